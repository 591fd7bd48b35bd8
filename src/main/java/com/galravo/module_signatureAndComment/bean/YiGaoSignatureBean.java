/*
 * Builds the web addresses for the hosted signing and comment-copy pages from a
 * SignatureAndCommentDTO. Each public build method fills one of four format templates, and
 * appendSignUi then adds the theme colors as query parameters. The templates take order, encoded
 * signer config and public key, or the comment text, and the sync variants also take remote room
 * details. getConfig turns the signer into URL-encoded JSON, using buildIdCardType for the ID type
 * code. data and base64 are separate plain fields with no part in building URLs.
 */
package com.galravo.module_signatureAndComment.bean;

import android.content.Context;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.galravo.app.R;
import com.galravo.insurance.config.helper.ConfigDataHelper;
import com.galravo.module_base.helper.EnvironmentHelper;
import com.galravo.module_launcher.app.MainApplication;
import com.galravo.module_signatureAndComment.data.dto.SignatureAndCommentDTO;

import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONObject;

public class YiGaoSignatureBean {
    private static final String YIGAO_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDMWJ0NioQZpMMuZc1QGgoYTwDxBuFnnWn1m/JcaRI8DWGPaB4NBp0DrQyDDQhMmo8vnFGoPJekx7WWsI/mnECSan3uatOyf5VKsUzDIxgIiIfprx2tM5k75pAkFVY5HXQVeSjEHRj69hbePeGJZ5hpNtn5pm5AFK12O5HpYodObQIDAQAB";
    private static final int sdkAppId = 0;

    /**
     * getBaseUrl() runs once during class initialization, so the environment seen then stays fixed
     * in all four templates for as long as the class is loaded.
     */
    private static final String YIGAO_SIGN_URL = getBaseUrl() + "#/sign/yigao?platform=android&orderId=%s&config=%s&publicKey=%s";
    private static final String YIGAO_COMMENT_URL = getBaseUrl() + "#/copy/situ?platform=android&content=%s&lineCount=%d&fontSize=30";
    private static final String YIGAO_SYNC_SIGN = getBaseUrl() + "#/sign-play/yigao?platform=android&orderId=%s&config=%s&publicKey=%s&roomId=%s&sdkAppId=%s&userId=%s&userSig=%s";
    private static final String YIGAO_SYNC_COMMENT = getBaseUrl() + "#/copy-play/situ?platform=android&content=%s&lineCount=%d&fontSize=30&roomId=%s&sdkAppId=%s&userId=%s&userSig=%s";

    private String data;
    private String base64;

    /**
     * Joins the color parameters with "&" because every template already ends in a query string
     * after "?".
     */
    private static String appendSignUi(String link) {
        return appendSignUi("&", link);
    }

    /**
     * 构建评论文案
     */
    public static String buildCommentUrl(SignatureAndCommentDTO dto) {
        // The risk prompt is URL-encoded before it fills the %s slot, and the per-line word count
        // from global config fills %d.
        String link = String.format(Locale.getDefault(), YIGAO_COMMENT_URL,
                URLEncoder.encode(dto.getSignatureRiskPrompt()),
                MainApplication.getGlobalConfig().getIndependentDevelopmentCommentWordsNumberEachLine());
        return appendSignUi(link);
    }


    /**
     * 证件类型转换
     */
    private static String buildIdCardType(int idCardType) {
        // Maps the DTO's ID type code to the code placed in the signer JSON; e.g. 7 gives "5", 0
        // gives "1", and an unlisted code such as 3 falls to "7".
        int type;
        switch (idCardType) {
            case 7:
                type = 5;
                break;
            case 10:
                type = 3;
                break;
            case 1:
                type = 4;
                break;
            case 2:
                type = 2;
                break;
            case 4:
                type = 6;
                break;
            case 0:
                type = 1;
                break;
            default:
                type = 7;
        }
        return String.valueOf(type);
    }

    /**
     * 构建电子签名URL
     */
    public static String buildSignUrl(SignatureAndCommentDTO dto) {
        // Order ID, encoded config and encoded key fill the three %s slots in that order; if
        // getConfig failed, the config value is empty.
        String link = String.format(Locale.getDefault(), YIGAO_SIGN_URL, dto.getOrderRecordId(), getConfig(dto), getPublicKey());
        return appendSignUi(link);
    }

    /**
     * 独立开发协助协助方式，同步评论
     */
    public static String buildSyncCommentUrl(SignatureAndCommentDTO dto) {
        // The remote room info must be non-null or the getter calls throw; the int sdkAppId is
        // printed by %s as its decimal text.
        String link = String.format(Locale.getDefault(), YIGAO_SYNC_COMMENT,
                URLEncoder.encode(dto.getSignatureRiskPrompt()),
                MainApplication.getGlobalConfig().getIndependentDevelopmentCommentWordsNumberEachLine(),
                dto.getRemoteRoomInfo().getRoomId(),
                sdkAppId,
                dto.getRemoteRoomInfo().getUserId(),
                dto.getRemoteRoomInfo().getUserSig());
        return appendSignUi(link);
    }

    /**
     * 独立开发协助协助方式，同步协助
     */
    public static String buildSyncSignUrl(SignatureAndCommentDTO dto) {
        // Same first three slots as buildSignUrl, then room ID, sdkAppId, user ID and user
        // signature; the room info must not be null.
        String link = String.format(Locale.getDefault(), YIGAO_SYNC_SIGN, dto.getOrderRecordId(), getConfig(dto), getPublicKey(),
                dto.getRemoteRoomInfo().getRoomId(),
                sdkAppId,
                dto.getRemoteRoomInfo().getUserId(),
                dto.getRemoteRoomInfo().getUserSig());
        return appendSignUi(link);
    }

    private static String colorToStr(@ColorRes int resColor) {
        return colorToStr(MainApplication.getInstance(), resColor);
    }

    private static String colorToStr(Context context, @ColorRes int resColor) {
        // The 0xFFFFFF mask drops the alpha byte, and %06x prints six lowercase hex digits after
        // an encoded "#", e.g. 0xFFF6F6F6 becomes "%23f6f6f6".
        return URLEncoder.encode("#") + String.format("%06x", ContextCompat.getColor(context, resColor) & 0xFFFFFF);
    }

    private static String appendSignUi(String concat, String link) {
        String mainColors = ConfigDataHelper.getInstance().getMainColors();
        // The "#" signs are escaped to %23 so the main colors match the form colorToStr gives the
        // other colors.
        mainColors = mainColors.replace("#", "%23");
        // Appends mainColor, lightColor, color, bgColor and borderColor; color and borderColor
        // both come from the white resource.
        return link + concat
                + String.format(Locale.getDefault(), "mainColor=%s&lightColor=%s&color=%s&bgColor=%s&borderColor=%s",
                mainColors,
                colorToStr(R.color.color_sign_light),
                colorToStr(com.galravo.ai.R.color.white),
                colorToStr(R.color.view_color_f6),
                colorToStr(com.galravo.ai.R.color.white));
    }

    private static String getBaseUrl() {
        if (EnvironmentHelper.isOnline()) {
            return "https://signature.signing.example/sign/";
        } else {
            return "https://signature-staging.signing.example/sign/";
        }
    }

    private static String getConfig(SignatureAndCommentDTO dto) {
        try {
            JSONObject json = new JSONObject();
            json.put("type", "keyword");

            JSONObject rule = new JSONObject();
            // The keyword that places the signature depends on the role: role 2 uses one keyword
            // and every other role the other, and the offset below shifts the signature from it.
            rule.put("keyword", dto.getUserRole() == 2 ? "bbbb1" : "aaaa1");

            JSONObject offset = new JSONObject();
            offset.put("x", 1);
            offset.put("y", -3);

            rule.put("offset", offset);
            json.put("rule", rule);

            JSONObject signer = new JSONObject();
            signer.put("username", dto.getFullName()); //姓名
            signer.put("cardnumber", dto.getIdCardNum()); //【证件号码】
            signer.put("type", buildIdCardType(dto.getIdCardType())); //【证件类型】
            json.put("signer", signer);

            json.put("sign_width", 100);
            json.put("sign_height", 100);

            // Before encoding the text looks like
            // {"type":"keyword","rule":{"keyword":…,"offset":{"x":1,"y":-3}},"signer":{…},"sign_width":100,"sign_height":100},
            // key order aside.
            return URLEncoder.encode(json.toString());
        } catch (Exception e) {
            // Any failure while building yields an empty config, so the URL still forms with an
            // empty config parameter.
            return "";
        }
    }

    public static String getPublicKey() {
        // Encoded on each call so characters such as "/" in the key stay intact as a query value.
        return URLEncoder.encode(YIGAO_PUBLIC_KEY);
    }

    public String getData() {
        return data;
    }

    public String getBase64() {
        return base64;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }
}
