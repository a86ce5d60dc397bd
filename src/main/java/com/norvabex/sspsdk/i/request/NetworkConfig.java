/*
 * Holds process-wide network settings for the request package as static fields: a session token,
 * server, mixer, track, DSP and report URLs, a dimension string, per-attempt timeouts and a
 * failure counter. Getters fill an empty field on first use, either from SpStorage config or from
 * a built-in default, and the setters that persist write the field and storage together so a later
 * process start reads the value back. recordFailure and resetFailCount work as a pair that returns
 * the mixer URL to its default after a run of failures. The overall request timeout is kept apart
 * from the per-attempt timeouts.
 */
package com.norvabex.sspsdk.i.request;

import android.net.Uri;
import android.text.TextUtils;

import com.norvabex.sspsdk.component.webview.StringUtils;
import com.norvabex.sspsdk.core.SdkConfig;
import com.norvabex.sspsdk.storage.SpStorage;
import com.norvabex.sspsdk.utils.AppContext;
import com.norvabex.sspsdk.utils.Logger;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class NetworkConfig {
  /**
   * Never null once read, because getSessionToken replaces null with "".
   */
  private static String sessionToken;
  private static String serverUrl;
  private static String mixerUrl;
  private static String trackUrl;
  private static String reportUrl;

  /**
   * 超时时间
   */
  private static int timeout = 600000;

  private static String dims;
  private static String dspUrl;

  /**
   * Consecutive failures counted in memory since the last resetFailCount; only its reset values
   * are written to storage.
   */
  private static int failCount;
  /**
   * Cached per-attempt timeouts in milliseconds; null until getTimeouts or setTimeouts fills it.
   */
  private static int[] timeouts;

  /**
   * Empty input is ignored, so an existing token survives a blank value.
   */
  static void setSessionToken(String sessionToken) {
    if (StringUtils.isEmpty(sessionToken)) {
      return;
    }
    NetworkConfig.sessionToken = sessionToken;
  }

  public static String getSessionToken() {
    if (StringUtils.isEmpty(sessionToken)) {
      sessionToken = "";
    }
    return sessionToken;
  }

  /**
   * A stored empty value leaves the field empty, so storage is read again on each call until
   * something is saved.
   */
  static String getServerUrl() {
    if (StringUtils.isEmpty(serverUrl)) {
      serverUrl = SpStorage.getInstance(AppContext.getContext()).getConfig("");
    }
    return serverUrl;
  }

  static void setServerUrl(String serverUrl) {
    NetworkConfig.serverUrl = serverUrl;
    SpStorage.getInstance(AppContext.getContext()).putConfig("", serverUrl);
  }

  /**
   * Falls back to the built-in URL without persisting it.
   */
  public static String getTrackUrl() {
    if (StringUtils.isEmpty(trackUrl)) {
      trackUrl = "https://ads.sdk.example/track2";
    }
    return trackUrl;
  }

  static void setTrackUrl(String trackUrl) {
    if (StringUtils.isEmpty(trackUrl)) {
      return;
    }
    NetworkConfig.trackUrl = trackUrl;
  }

  static String getDims() {
    if (StringUtils.isEmpty(dims)) {
      dims = SpStorage.getInstance(AppContext.getContext()).getConfig("dims");
    }
    return dims;
  }

  static void setDims(String dims) {
    NetworkConfig.dims = dims;
    SpStorage.getInstance(AppContext.getContext()).putConfig("dims", dims);
  }

  static String getMixerUrl() {
    if (StringUtils.isEmpty(mixerUrl)) {
      mixerUrl = SpStorage.getInstance(AppContext.getContext()).getConfig("");
      if (StringUtils.isEmpty(mixerUrl)) {
        mixerUrl = "https://ads.sdk.example/mixer";
      }
    }
    return SdkConfig.useHttps ? mixerUrl : mixerUrl.replace("https://", "http://");
  }

  /**
   * Empty input is ignored, so this setter cannot clear the mixer URL; recordFailure is what
   * returns it to the default.
   */
  static void setMixerUrl(String mixerUrl) {
    if (StringUtils.isEmpty(mixerUrl)) {
      return;
    }
    NetworkConfig.mixerUrl = mixerUrl;
    SpStorage.getInstance(AppContext.getContext()).putConfig("", NetworkConfig.mixerUrl);
  }

  static void persistTrackUrl(String trackUrl) {
    if (StringUtils.isEmpty(trackUrl)) {
      return;
    }
    SpStorage.getInstance(AppContext.getContext()).putConfig("dspu", trackUrl);
  }

  public static String getDspUrl() {
    if (StringUtils.isEmpty(dspUrl)) {
      dspUrl = SpStorage.getInstance(AppContext.getContext()).getConfig("");
      if (StringUtils.isEmpty(dspUrl)) {
        dspUrl = "";
      }
    }
    return dspUrl;
  }

  static void setDspUrl(String dspUrl) {
    if (StringUtils.isEmpty(dspUrl)) {
      return;
    }
    NetworkConfig.dspUrl = dspUrl;
    SpStorage.getInstance(AppContext.getContext()).putConfig("", NetworkConfig.dspUrl);
  }

  public static String getReportHost() {
    if (StringUtils.isEmpty(reportUrl)) {
      reportUrl = "";
    }
    return Uri.parse(reportUrl).getHost();
  }

  static void setReportUrl(String reportUrl) {
    if (StringUtils.isEmpty(reportUrl)) {
      return;
    }
    NetworkConfig.reportUrl = reportUrl;
  }

  public static String getReportUrl() {
    if (StringUtils.isEmpty(reportUrl)) {
      reportUrl = "";
    }
    return reportUrl;
  }

  /**
   * Memoised: after the first successful read, storage is not consulted again. A stored JSON array
   * such as [3000,6000] becomes {3000, 6000}, with non-numeric entries read as 0 by optInt.
   */
  static int[] getTimeouts() {
    if (timeouts != null) {
      return timeouts;
    }

    String csatNodes = SpStorage.getInstance(AppContext.getContext()).getConfig("");
    try {
      if (!TextUtils.isEmpty(csatNodes)) {
        JSONArray jsonArray = new JSONArray(csatNodes);
        int len = jsonArray.length();
        if (len > 0) {
          int[] timeouts = new int[len];
          for (int i = 0; i < len; i++) {
            timeouts[i] = jsonArray.optInt(i);
          }
          NetworkConfig.timeouts = timeouts;
        }
      }
    } catch (JSONException e) {
      Logger.error("", "getTimeout: ", e);
      // Makes the code below fall back to the defaults when the stored text is not a JSON array.
      timeouts = null;
    }
    if (timeouts != null) {
      return timeouts;
    }

    // Defaults are kept in the field but not persisted, so a later setTimeouts still wins.
    return timeouts = new int[]{5000, 10000};
  }

  /**
   * Null or empty arrays are ignored; the raw JSON text is stored so getTimeouts can parse it
   * again after a restart.
   */
  static void setTimeouts(JSONArray timeouts) {
    if (timeouts != null && timeouts.length() > 0) {
      int[] t = new int[timeouts.length()];
      for (int i = 0; i < timeouts.length(); i++) {
        t[i] = timeouts.optInt(i);
      }
      NetworkConfig.timeouts = t;
      SpStorage.getInstance(AppContext.getContext()).putConfig("", timeouts.toString());
    }
  }

  static void resetFailCount() {
    // Skips the storage write when there is nothing to reset.
    if (failCount == 0) {
      return;
    }
    failCount = 0;
    SpStorage.getInstance(AppContext.getContext()).putConfig("dmec", "0");
  }

  static void recordFailure() {
    failCount++;
    // On the 20th failure since the last reset, the counter returns to 0 and the mixer URL reverts
    // to the default; both are written in one putConfigs call.
    if (failCount >= 20) {
      failCount = 0;
      mixerUrl = "https://ads.sdk.example/mixer";
      HashMap<String, String> map = new HashMap<>(2);
      map.put("", "https://ads.sdk.example/mixer");
      map.put("dmec", String.valueOf(failCount));
      SpStorage.getInstance(AppContext.getContext()).putConfigs(map);
    }
  }

  /**
   * 该方法用于设置超时。
   *
   * @param timeout 请求超时时间，单位：秒。
   */
  public static void setTimeout(int timeout) {
    // Converts seconds to milliseconds, e.g. 15 becomes 15000.
    NetworkConfig.timeout = timeout * 1000;
  }

  /**
   * 该方法用于获取超时时间。
   *
   * @return 超时时间，单位：毫秒
   */
  public static int getTimeout() {
    return timeout;
  }

}
