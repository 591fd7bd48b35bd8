package com.galravo.module_recording.module_videoRecordBase.result;

import com.galravo.module_base.result.BaseResult;

/**
 * Built by VideoRecordCommonServiceImpl (certCheck/queryAll): the salesman's certificate images that
 * card-show phases pop up on screen.
 */
public class GetFilePopInformationResult extends BaseResult {
    private String salesLicenseUrl;//销售从业证图片
    private String idCardFrontUrl;//销售身份证正面
    private String idCardBackUrl;//销售身份证反面

    @Override
    protected void onJsonParsed() {
    }

    public String getSalesLicenseUrl() {
        return salesLicenseUrl;
    }

    public String getIdCardFrontUrl() {
        return idCardFrontUrl;
    }

    public String getIdCardBackUrl() {
        return idCardBackUrl;
    }
}
