// Part of the backend stand-in (stubs/server): the app's server, run on this machine for the start and the tests.
package com.galravo.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sign-in area: login/logout, SMS codes with account activation and password reset, the app
 * version check with its APK, the privacy agreement page, account unbind.
 * SMS codes are kept per phone number in the store document "smsCodes" (phone → code).
 */
public class LoginRoutes implements StubServer.Routes {
    static final int WRONG_PASSWORD = 2901;
    static final int WRONG_SMS_CODE = 2902;
    static final int ACCOUNT_HAS_ACTIVATE = 2923;
    static final int ACCOUNT_NO_IN_DATABASE = 2927;
    static final int ACCOUNT_NO_ACTIVATE = 2930;

    /** A 1x1 blue PNG for the icon URLs the seeded config names. */
    private static final byte[] ICON = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    private final SecureRandom random = new SecureRandom();

    @Override
    public void register(StubServer server) {
        Store store = server.store;
        server.on("auth/login", r -> login(store, r));
        server.on("auth/logout", r -> {
            Store.User user = store.userByToken(r.token());
            if (user != null) {
                user.token = null;
            }
            return null;
        });
        server.on("auth/unbind", r -> {
            Store.User user = server.user(r);
            user.token = null;
            return new JsonObject();
        });
        server.on("system/send/sms", r -> sendSms(store, r));
        server.on("auth/account/activate", r -> {
            Store.User user = checkCode(store, r);
            if (user.activated) {
                throw new StubServer.ApiError(ACCOUNT_HAS_ACTIVATE, "账号已被激活，请直接登录");
            }
            user.password = r.param("password");
            user.activated = true;
            return null;
        });
        server.on("system/reset/password", r -> {
            Store.User user = checkCode(store, r);
            user.password = r.param("password");
            user.token = null;
            return null;
        });
        server.on("system/app/version/update", r -> version(store));
        server.on("system/app/download", r -> new StubServer.Raw("application/vnd.android.package-archive", apk(store)));
        server.on("privacyAgreement", r -> agreement(r.query.get("url")));
        server.on("static/logo.png", r -> new StubServer.Raw("image/png", ICON));
        server.on("static/icon_agreement.png", r -> new StubServer.Raw("image/png", ICON));
    }

    private Object login(Store store, StubServer.Request r) throws StubServer.ApiError {
        String username = r.param("username");
        Store.User user = username == null ? null : store.user(username);
        if (user == null) {
            throw new StubServer.ApiError(ACCOUNT_NO_IN_DATABASE, "账号不存在");
        }
        if (!user.activated) {
            throw new StubServer.ApiError(ACCOUNT_NO_ACTIVATE, "账号未激活，请先激活账号");
        }
        if (!user.password.equals(r.param("password"))) {
            throw new StubServer.ApiError(WRONG_PASSWORD, "账号或密码错误");
        }
        // fields as LoginResult reads them
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("token", store.signIn(user));
        result.put("name", user.name);
        result.put("employeeId", user.agentNo);
        result.put("marketingChannel", "个险渠道");
        result.put("directlyAgencyName", "示例保险" + user.orgCode + "分公司");
        result.put("idCardType", "身份证");
        result.put("reset", 0);
        result.put("idCardNo", "");
        result.put("subBranchName", "示例支公司");
        result.put("licensed", "1");
        return result;
    }

    /** type "0" is activation (the account must not be active yet), others are password reset. */
    private Object sendSms(Store store, StubServer.Request r) throws StubServer.ApiError {
        String phone = r.param("phoneNum");
        Store.User user = phone == null ? null : store.user(phone);
        if (user == null) {
            throw new StubServer.ApiError(ACCOUNT_NO_IN_DATABASE, "账号不存在");
        }
        if ("0".equals(r.param("type")) && user.activated) {
            throw new StubServer.ApiError(ACCOUNT_HAS_ACTIVATE, "账号已被激活，请直接登录");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        synchronized (store) {
            codes(store).addProperty(phone, code);
        }
        System.out.println("stub sms to " + phone + ": " + code);
        return null;
    }

    private Store.User checkCode(Store store, StubServer.Request r) throws StubServer.ApiError {
        String phone = r.param("phoneNum");
        Store.User user = phone == null ? null : store.user(phone);
        if (user == null) {
            throw new StubServer.ApiError(ACCOUNT_NO_IN_DATABASE, "账号不存在");
        }
        synchronized (store) {
            JsonObject codes = codes(store);
            JsonElement code = codes.get(phone);
            if (code == null || !code.getAsString().equals(r.param("smsCode"))) {
                throw new StubServer.ApiError(WRONG_SMS_CODE, "验证码错误，请重新输入");
            }
            codes.remove(phone);
        }
        return user;
    }

    private static JsonObject codes(Store store) {
        JsonElement codes = store.data("smsCodes");
        if (codes == null || !codes.isJsonObject()) {
            codes = new JsonObject();
            store.put("smsCodes", codes);
        }
        return codes.getAsJsonObject();
    }

    /** The seeded version (data/version.json); fileMd5 is that of the APK served for download. */
    private Object version(Store store) throws Exception {
        JsonElement seed = store.data("version");
        JsonObject v = seed != null && seed.isJsonObject() ? seed.getAsJsonObject().deepCopy() : new JsonObject();
        if (!v.has("versionName")) {
            v.addProperty("versionName", "1.0.0");
        }
        if (!v.has("description")) {
            v.addProperty("description", "");
        }
        v.addProperty("fileUrl", "https://api.example/cl/system/app/download");
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(apk(store))) {
            md5.append(String.format("%02x", b));
        }
        v.addProperty("fileMd5", md5.toString());
        return v;
    }

    /** The uploaded "app.apk" when there is one, else fixed placeholder bytes. */
    private static byte[] apk(Store store) {
        byte[] apk = store.files.get("app.apk");
        return apk != null ? apk : "stub apk of the latest version".getBytes(StandardCharsets.UTF_8);
    }

    private static Object agreement(String url) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>隐私政策</title></head><body>"
                + "<h3>隐私政策</h3>"
                + "<p>我们仅在为您提供双录服务所必需的范围内收集和使用您的个人信息，"
                + "包括账号、设备标识、录制的音视频与签名文件，并采取加密等措施保护这些信息。</p>"
                + "<p>未经您的同意，我们不会向第三方提供您的个人信息。</p>"
                + "<p>协议地址：" + escape(url == null ? "" : url) + "</p>"
                + "</body></html>";
        return new StubServer.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
