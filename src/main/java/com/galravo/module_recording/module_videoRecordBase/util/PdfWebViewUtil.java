/*
 * Assembles the address of a web page that shows PDF documents for an order, as a base URL
 * followed by a query string. Each instance method creates a fresh Builder keyed by the order's
 * record id, passes on the base URL stored through setBaseUrl, and differs only in the role and
 * room parameters it sets. Builder.buildUrl then merges business, room, colour and extra
 * parameters in that order and joins them with '&'. setBaseUrl affects only URLs built after it,
 * and while the stored value is null or empty the Builder keeps its environment default.
 */
package com.galravo.module_recording.module_videoRecordBase.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.galravo.ai.R;
import com.galravo.insurance.config.helper.ConfigDataHelper;
import com.galravo.module_base.activity.StBaseActivity;
import com.galravo.module_base.entity.Order;
import com.galravo.module_base.helper.EnvironmentHelper;
import com.galravo.module_launcher.app.MainApplication;
import com.galravo.rtc2.entity.RemoteRoomInfo;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PdfWebViewUtil {

  private final StBaseActivity activity;
  private final boolean remote;
  private String baseUrl;

  public PdfWebViewUtil(StBaseActivity activity, boolean remote) {
    this.activity = activity;
    this.remote = remote;
  }

  /**
   * Picks the production or staging page from the current environment; the Builder uses it as its
   * default.
   */
  private static String getBaseUrl() {
    return EnvironmentHelper.isOnline() ?
        "https://signature.example/1.0.0/#/" :
        "https://signature-staging.example/1.0.0/#/";
  }

  public static String colorToStr(@ColorRes int colorResId) {
    return colorToStr(MainApplication.getInstance(), colorResId);
  }

  /**
   * Gives a URL-encoded hex colour: URLEncoder turns '#' into %23 and the mask drops the alpha
   * byte, so opaque white 0xFFFFFFFF becomes %23ffffff.
   */
  public static String colorToStr(Context context, @ColorRes int colorResId) {
    return URLEncoder.encode("#")
        + String.format("%06x", ContextCompat.getColor(context, colorResId) & 0xffffff);
  }

  /**
   * Keeps the recorder role but adds the room parameters.
   */
  public String buildLocalRemote(Order order, RemoteRoomInfo info, String urls) {
    PdfWebViewUtil.Builder builder = new PdfWebViewUtil
        .Builder(String.valueOf(order.getOrderRecordId()));
    builder.setLocalRemote(info)
        .setBaseUrl(baseUrl)
        .setUrls(urls);
    return builder.buildUrl();
  }

  /**
   * Same as buildLocalRemote except the role is player.
   */
  public String buildRemote(Order order, RemoteRoomInfo info, String urls) {
    PdfWebViewUtil.Builder builder = new PdfWebViewUtil
        .Builder(String.valueOf(order.getOrderRecordId()));
    builder.setRemote(info)
        .setBaseUrl(baseUrl)
        .setUrls(urls);
    return builder.buildUrl();
  }

  /**
   * No room parameters: role recorder, remote off.
   */
  public String buildUrl(Order order, String urls) {
    PdfWebViewUtil.Builder builder = new PdfWebViewUtil
        .Builder(String.valueOf(order.getOrderRecordId()));
    builder.setBaseUrl(baseUrl)
        .setUrls(urls);
    return builder.buildUrl();
  }

  public void setBaseUrl(String baseUrl) {
    this.baseUrl = baseUrl;
  }

  // RTC SDK app id
  private static final int sdkAppId = 0;

  /**
   * 远程房间参数
   */
  public static Map<String, String> buildRemoteParams(RemoteRoomInfo info) {
    // A null info yields an empty map, so a remote Builder without room info adds no room keys.
    Map<String, String> params = new HashMap<>();
    if (info != null) {
      params.put("roomId", String.valueOf(info.getRoomId()));
      params.put("userId", info.getUserId());
      params.put("userSig", info.getUserSig());
      params.put("sdkAppId", String.valueOf(PdfWebViewUtil.sdkAppId));
    }
    return params;
  }

  /**
   * 提供给 web 的 UI 显示
   */
  private static Map<String, String> buildUiParams() {
    // Reads the configured main colour on every call and encodes its '#' by hand, matching the %23
    // form colorToStr gives the other colours.
    String mainColor = ConfigDataHelper.getInstance().getMainColors()
        .replace("#", "%23");
    Map<String, String> params = new HashMap<>();
    //--webView Web端颜色样式--
    params.put("mainColor", mainColor);
    params.put("color", colorToStr(R.color.white));
    params.put("resultBgColor", colorToStr(R.color.white));
    params.put("resultHolderColor", colorToStr(com.galravo.app.R.color.color5));
    return params;
  }

  /**
   * Collects query parameters for one page address; setters return this for chaining and buildUrl
   * turns the state into the final string.
   */
  public static class Builder {

    /**
     * 业务参数
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    /**
     * Caller-supplied extras, merged last in buildUrl.
     */
    private final Map<String, String> otherParams = new LinkedHashMap<>();

    private String urls;
    /**
     * 可选
     */
    private int minPage = 9999;
    private int stayTime = 5;
    private boolean prefetch = true;
    /**
     * 场景、身份
     */
    private String scene;
    private String role;
    private String orderId;
    /**
     * 页面地址，默认按当前环境选择
     */
    private String baseUrl;
    /**
     * 远程协助
     */
    private boolean remote;
    private RemoteRoomInfo info;

    /**
     * Starts as a local recorder in the pdfReader scene on the environment's default page.
     */
    public Builder(String orderId) {
      scene = "pdfReader";
      baseUrl = getBaseUrl();
      role = "recorder";
      this.orderId = orderId;
    }

    public Builder setRemote(RemoteRoomInfo info) {
      this.role = "player";
      this.remote = true;
      this.info = info;
      return this;
    }

    public Builder setLocalRemote(RemoteRoomInfo info) {
      this.role = "recorder";
      this.remote = true;
      this.info = info;
      return this;
    }

    /**
     * Null or empty values are ignored so the environment default survives, which is what lets the
     * outer class pass an unset baseUrl.
     */
    public Builder setBaseUrl(String baseUrl) {
      if (!TextUtils.isEmpty(baseUrl)) {
        this.baseUrl = baseUrl;
      }
      return this;
    }

    public Builder setUrls(String urls) {
      this.urls = urls;
      return this;
    }

    public Builder setPreloadPage(boolean prefetch) {
      this.prefetch = prefetch;
      return this;
    }

    public Builder setMinPage(int minPage) {
      this.minPage = minPage;
      return this;
    }

    public Builder setStayTime(int stayTime) {
      this.stayTime = stayTime;
      return this;
    }

    /**
     * Later calls add to or overwrite earlier extras by key.
     */
    public Builder builderOther(Map<String, String> other) {
      if (other != null) {
        this.otherParams.putAll(other);
      }
      return this;
    }

    /**
     * 添加参数拼接成 url
     */
    public String buildUrl() {
      // LinkedHashMap keeps insertion order, so the query lists role, scene, orderId, urls,
      // minPage, stayTime, prefetch, then room, colour and extra keys; a later putAll with an
      // existing key replaces the value but keeps its first position, so otherParams can override
      // any built-in value.
      params.put("role", role);
      params.put("scene", scene);
      params.put("orderId", orderId);
      // Only urls is encoded here; the colour values arrive already encoded and every other value
      // is appended as given.
      params.put("urls", URLEncoder.encode(urls));
      params.put("minPage", String.valueOf(minPage));
      params.put("stayTime", String.valueOf(stayTime));
      params.put("prefetch", String.valueOf(prefetch));
      StringBuilder sb = new StringBuilder();
      if (remote) {
        params.putAll(PdfWebViewUtil.buildRemoteParams(info));
      }
      params.putAll(buildUiParams());
      if (!otherParams.isEmpty()) {
        params.putAll(otherParams);
      }
      for (Map.Entry<String, String> entry : params.entrySet()) {
        if (sb.length() > 0) {
          sb.append("&");
        }
        sb.append(entry.getKey());
        sb.append("=");
        sb.append(entry.getValue());
      }
      // The base URL ends in #/, so the query string sits inside the fragment, e.g.
      // …#/?role=recorder&scene=pdfReader&orderId=42&….
      return baseUrl + "?" + sb;
    }
  }

}
