/*
 * Holds the code, message and parsed JSON common to server responses, along with constants for the
 * JSON keys and the known result codes. buildCodeMsg fills the three fields without any subclass
 * hook. Parse failures are rethrown unchecked, so callers do not need to declare JSONException.
 */
package com.galravo.module_base.result;

import org.json.JSONObject;

public class RootResult {
    public static final int RESULT_OK = 0;
    public static final int RESULT_CUSTOM = 101;
    public static final int RESULT_JSON_TXT_MISSED = -4;

    public static final String CODE_STR = "code";
    public static final String MSG_STR = "msg";
    public static final String RESULT_STR = "result";

    public final static int RESULT_LOGIN_TIMEOUT = 2909; // 登录超时

    public final static int RESULT_VIDEO_ORDER_INFORMATION_EXISTED = 2918; // 视频单信息已录入

    public final static int ACCOUNT_HAS_ACTIVATE = 2923; // 账号已被激活

    public final static int ACCOUNT_NO_IN_DATABASE = 2927; // 账号不存在

    public final static int ACCOUNT_HAS_RESIGN = 2929; // 账号已离职

    public final static int ACCOUNT_NO_ACTIVATE = 2930; // 账号未激活

    public final static int RESULT_OSS_PATH_NOT_AVAILABLE = 2935; // oss路径不可用

    /**
     * optLong yields 0 when "code" is absent, which matches RESULT_OK.
     */
    protected long code;
    /**
     * optString yields an empty string when "msg" is absent.
     */
    protected String msg;
    protected JSONObject json;

    public void buildCodeMsg(String json) {
        try {
            this.json = new JSONObject(json);
            code = this.json.optLong(CODE_STR);
            msg = this.json.optString(MSG_STR);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public long getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(long code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
