package com.galravo.module_createorder.bq.service;

import com.galravo.base.db.entity.FormBean;
import com.galravo.module_createorder.bq.bean.BQCreateBean;
import com.galravo.module_createorder.bq.bean.BQRootBeanResult;

/**
 * 电子保全 接口
 */
public interface BQService {

    /**
     * 电子保全 获取需要填写的表单信息
     *
     * @param bqUrl
     * @param parms
     */
    FormBean getBQFormInformation(String bqUrl, String parms);

    //电子保全 获取详细信息
    BQRootBeanResult getBQDetailInformation(String bqUrl, String parms);

    //电子保全 点击给我加额度
    BQCreateBean addAlreZa(String parms);

}
