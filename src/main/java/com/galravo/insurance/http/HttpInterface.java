/*
 * Holds relative endpoint paths and request key names as string constants, grouped into nested
 * interfaces by area: login and system calls, account unbinding, order and document calls, the
 * middle-layer token check, and parameter keys. Fields declared in an interface are implicitly
 * public, static and final, so callers read them as HttpInterface.Login.LOGIN without any
 * instance. The paths carry no host and no leading slash, so whatever sends them must join them to
 * a base address.
 */
package com.galravo.insurance.http;

/**
 * description：网络请求
 */

public class HttpInterface {

    /**
     * PRIVACY_AGREEMENT in this group ends with "?url=", so the caller must append the query value
     * itself; the other paths are complete as they stand.
     */
    public interface Login {
        /**
         * 登录验证
         */
        String LOGIN = "auth/login";

        /**
         * 登录退出
         */
        String LOGIN_OUT = "auth/logout";

        /**
         * 账户激活
         */
        String ACCOUNT_ACTIVATION = "auth/account/activate";

        /**
         * 重置密码
         */
        String RESET_PASSWORD = "system/reset/password";

        /**
         * 获取短信验证码
         */
        String VERIFICATION_CODE = "system/send/sms";

        /**
         * SDK更新&格式转换升级
         */
        String CHECK_UPDATE = "system/app/version/update";

        /**
         * 用户协议
         */
        String PRIVACY_AGREEMENT = "privacyAgreement?url=";

        /**
         * 获取用户执业证号
         */
        String LICENSE_MANAGE_BY_ORG = "agent/LicenseManagementByOrg";

        /**
         * 获取表单配置
         */
        String FORM = "formconf/form";

        /**
         * 获取全局变量
         */
        String GLOBAL_CONFIG = "switch/list";

        /**
         * 自定义检测token合法性
         */
        String CHECK_TOKEN = "auth/tokenCheck";

    }

    public interface Me {
        /**
         * 解绑
         */
        String ACCOUNT_UNBIND = "auth/unbind";
    }

    public interface Order {

        /**
         * 创建订单
         */
        String CREATE_ORDER = "order/add";

        String ADD_QUOTA = "order/addQuota";

        /**
         * 获取订单类型
         */
        String PRODUCT_TYPES = "product/types";

        String QUOTA_DETAIL = "order/quotaDetail";

        /**
         * 创建单证 续传查询单证任务详情
         */
        String CREATE_RECORD_TASK = "order/hand/add";

        /**
         * 订单状态
         */
        String QR_ORDER_INFO = "order/or/code";

        /**
         * 更新单证 文件不变
         */
        String UPDATE_RECORD_TASK = "order/update/correction/info";

        /**
         * 手工录入回显接口
         */
        String PAPERINPUT_DATA_ECHO = "order/hand/info";
    }

    public interface Layer {
        /**
         * 中间层验证token
         */
        String TOKEN_VERIFY = "sinosig/token/verify";

    }

    /**
     * These are names of request fields and headers rather than paths; TOKEN's value has the form
     * of an HTTP header name, while the others are plain camel-case keys.
     */
    public interface ParamKeys {

        String TOKEN = "X-Auth-Token";
        String MD5 = "md5";

        String PLATFORM_TYPE = "platformType";

        /**
         * The constant is named PHOTONUM but the key it holds is "phoneNum", so search by the
         * value when matching a server field.
         */
        String PHOTONUM = "phoneNum";

        String DEVICE_ID = "deviceId";

        /**
         * 终端设备
         */
        String DEVICE_TYPE = "deviceType";

        /**
         * 录单类型
         */
        String TYPE = "type";

        String BUSINESS_TYPE = "businessType";
        String ORDER_RECORD_ID = "orderRecordId";
        String IDENTIFIER = "identifier";
    }
}
