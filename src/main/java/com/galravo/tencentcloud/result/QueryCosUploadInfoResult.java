/*
 * Result type whose onJsonParsed hook is empty, so it adds nothing to the base parse.
 */
package com.galravo.tencentcloud.result;

import com.galravo.module_base.result.BaseResult;

/**
 * 腾讯云COS上传信息查询；上传所需字段随上传功能补充，目前只读取code和msg
 */
public class QueryCosUploadInfoResult extends BaseResult {
    @Override
    protected void onJsonParsed() {
    }
}
