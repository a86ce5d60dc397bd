/*
 * Loads splash ads through AdRequest and keeps a local fallback for slots that support
 * pre-request. preloadSplash fetches upcoming creatives in the background. parsePreloadResponse
 * turns the reply into PreloadData for PreloadManager and caches both the raw response ("csar")
 * and a per-day encoded summary ("csabr"). requestAd sends today's summary plus a recent-request
 * flag as extra parameters. When the provider registers itself as the callback, an error of type 1
 * replays the cached raw response once through the same AdRequest.
 */
package com.norvabex.sspsdk.i.request;

import android.text.TextUtils;
import android.util.Pair;

import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.ad.preload.PreloadData;
import com.norvabex.sspsdk.ad.preload.PreloadManager;
import com.norvabex.sspsdk.component.webview.StringUtils;
import com.norvabex.sspsdk.constant.AdFormat;
import com.norvabex.sspsdk.core.SdkConfig;
import com.norvabex.sspsdk.core.model.AdCreative;
import com.norvabex.sspsdk.core.model.AdResult;
import com.norvabex.sspsdk.net.HttpCallback;
import com.norvabex.sspsdk.net.HttpClient;
import com.norvabex.sspsdk.net.HttpRequest2;
import com.norvabex.sspsdk.storage.RequestRecorder;
import com.norvabex.sspsdk.storage.SpStorage;
import com.norvabex.sspsdk.utils.AppContext;
import com.norvabex.sspsdk.utils.CommonUtils2;
import com.norvabex.sspsdk.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开屏广告加载器。
 */
public class SplashProvider implements SplashCallback {

  /**
   * Fixed slot id list passed to every AdRequest built here.
   */
  private static final int[] slotIds = new int[]{1380};
  /**
   * Per-attempt timeouts for the preload request only, independent of NetworkConfig.getTimeouts.
   */
  private static final int[] timeouts = new int[]{5000, 10000};

  private SplashCallback callback = null;
  private AdRequest request = null;
  /**
   * Ensures the cached response is replayed at most once per provider instance.
   */
  private volatile boolean localUsed = false;
  /**
   * Set by requestAd; onError only falls back to the cache after a request has been made.
   */
  private boolean requested = false;

  public void requestAd(QyAdSlot adSlot, int channel, SplashCallback callback) {
    requested = true;

    long localReqTime = RequestRecorder.getInstance(AppContext.getContext()).getLastRequestTime();
    long interval = 60000L;
    // "0" if the previous request was under 60 s ago, else "1"; e.g. a request 30 s ago gives "0",
    // while no recorded request (time 0) gives "1".
    String ie =
        localReqTime > 0 && System.currentTimeMillis() - localReqTime < interval ? "0" : "1";

    // support pre-request
    if (adSlot.isSupportPreRequest()) {
      String extraParams = SpStorage.getInstance(AppContext.getContext()).getCache("csabr");
      if (!StringUtils.isEmpty(extraParams)) {
        try {
          JSONObject json = new JSONObject(extraParams);
          // The summary cache is a JSON object keyed by start date; only today's entry is sent.
          extraParams = json.optString(CommonUtils2.formatDate(System.currentTimeMillis(), "yyyy-MM-dd"));
        } catch (JSONException e) {
          Logger.error("ssp_splash_provider", "requestAd: ", e);
        }
      }
      // E.g. today's entry "abc" with ie "0" gives "abc&0"; no entry gives "&0".
      extraParams = (StringUtils.isEmpty(extraParams) ? "" : extraParams) + "&" + ie;

      // Only this branch routes results through the provider, which is what lets onError fall back
      // to the cache; the request is kept for that replay.
      this.callback = callback;
      request = AdRequest.builder()
          .setCallback(this)
          .setAdSlot(adSlot)
          .setAdFormat(AdFormat.SPLASH)
          .setExtraParams(extraParams)
          .setChannel(channel)
          .setSlotIds(slotIds)
          .build();
      request.execute();
    } else {
      // Without pre-request support the caller's callback is used directly, so no cache fallback
      // happens and request stays null.
      AdRequest.builder()
          .setCallback(callback)
          .setAdSlot(adSlot)
          .setAdFormat(AdFormat.SPLASH)
          .setExtraParams("" + ie)
          .setChannel(channel)
          .setSlotIds(slotIds)
          .build().execute();
    }
  }

  public static void preloadSplash(QyAdSlot adSlot, int channel) {
    String buid = CommonUtils2.getRequestId(adSlot.getSlotId());
    boolean isDebug = SdkConfig.isDebug;
    // A fresh request id is generated for each preload.
    String url = AdRequest.buildUrl(AdFormat.SPLASH, adSlot, buid, null, "", isDebug, channel);

    HttpRequest2 request2 = new HttpRequest2.HttpRequestBuilder()
        .setMethod("GET")
        .setTimeouts(timeouts)
        .setUrl(url)
        .setRequestId(buid)
        .setDebug(isDebug).setCallback(new HttpCallback() {
          @Override
          public void onSuccess(String data, HttpResponse response) {
            // The parsed data may be null and is handed to PreloadManager as is.
            PreloadData preloadData = parsePreloadResponse(data);
            PreloadManager.getInstance().updatePreloadData(preloadData);
          }

          @Override
          public void onFailure(HttpResponse response) {
            // For failures other than code -4, and only when "csalio" is cached, today's summary
            // is removed so requestAd then finds no entry for today.
            if (-4 != response.code) {
              try {
                String csalio = SpStorage.getInstance(AppContext.getContext()).getCache("csalio");
                if (!StringUtils.isEmpty(csalio)) {
                  String adSlotsCache = SpStorage.getInstance(AppContext.getContext()).getCache("csabr");
                  JSONObject j = new JSONObject(adSlotsCache);
                  SimpleDateFormat format =
                      new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                  // The date for the key is computed in GMT+08:00.
                  format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));

                  String today = format.format(new Date());
                  if (j.has(today)) {
                    j.remove(today);
                    j.toString();
                    SpStorage.getInstance(AppContext.getContext()).putCache("csabr", j.toString());
                  }
                }
              } catch (Throwable t) {
                Logger.error("", "updateLocalResponse(): ", t);
              }
            }
          }
        })
        .build();
    HttpClient.getInstance().enqueue(request2);
  }

  /**
   * 解析预加载接口响应数据。
   *
   * @param adJson 预加载接口原始响应数据字符串。
   * @return 预加载数据实体。
   */
  static PreloadData parsePreloadResponse(String adJson) {
    try {
      JSONObject response = new JSONObject(adJson);
      PreloadData preloadData = new PreloadData();
      JSONObject savedMap = new JSONObject();

      JSONArray adSlotsArray = response.optJSONArray("adSlots");
      // With no ad slots, both caches are still overwritten: the raw response and an empty
      // summary.
      if (adSlotsArray == null || adSlotsArray.length() <= 0) {
        saveLocalResponse(adJson, "");
        return null;
      }

      // Slots with no order items add nothing to the summary.
      for (int i = 0, size = adSlotsArray.length(); i < size; i++) {
        JSONObject adSlot = adSlotsArray.optJSONObject(i);
        JSONArray orderItems =
            adSlot != null ? adSlot.optJSONArray("") : null;
        if (orderItems == null || orderItems.length() == 0) {
          continue;
        }

        // All creatives of a slot share its start and end times, in seconds.
        long startTimeSeconds = adSlot.optLong("orderItemStartTime");
        long endTimeSeconds = adSlot.optLong("orderItemEndTime");
        int itemLength = orderItems.length();
        StringBuilder creatives = new StringBuilder();
        for (int j = 0; j < itemLength; j++) {
          JSONObject orderItem = orderItems.optJSONObject(j);
          if (orderItem == null) {
            continue;
          }

          JSONObject creative = orderItem.optJSONObject("creativeObject");
          if (creative == null) {
            continue;
          }

          AdCreative creativeData = new AdCreative();
          creativeData.startTime = startTimeSeconds;
          creativeData.endTime = endTimeSeconds;
          Pair<String, String> materialAndType =
              parseCreative(creative, orderItem.optString("templateType"));
          // Creatives with no usable URL are skipped and left out of the summary.
          if (materialAndType != null) {
            creativeData.renderType = materialAndType.first;
            creativeData.url = materialAndType.second;
          } else {
            continue;
          }

          // 取素材地址中去掉查询参数后的文件名
          String name;
          String path = creativeData.url;
          if (StringUtils.isEmpty(path)) {
            name = "";
          } else {
            int queryIndex = path.indexOf('?');
            if (queryIndex > 0) {
              path = path.substring(0, queryIndex);
            }
            int slashIndex = path.lastIndexOf('/');
            name = slashIndex > 0 ? path.substring(slashIndex + 1) : "";
          }
          name = name.length() > 4 ? name.substring(0, 4) : name;

          preloadData.creatives.add(creativeData);

          // Each creative adds orderItemId, creativeId and the short name, ending with ";".
          creatives.append(orderItem.optString("orderItemId"));
          creatives.append("");
          creatives.append(orderItem.optString("creativeId"));
          creatives.append("");
          creatives.append(name);
          creatives.append(";");
        }

        // Keyed by the slot's start date (seconds times 1000 for milliseconds); a later slot with
        // the same start date replaces an earlier one.
        savedMap.put(
            CommonUtils2.formatDate(startTimeSeconds * 1000L, "yyyy-MM-dd"),
            "" + CommonUtils2.encode(creatives.toString()));
      }
      // Caches are written only when the whole loop finishes; an exception leaves the previous
      // caches in place and returns null.
      saveLocalResponse(adJson, savedMap.toString());
      return preloadData;

    } catch (Exception e) {
      Logger.error("ssp_splash_provider", "getPreLoadCreative: ", e);
    }
    return null;
  }

  /**
   * Both cache entries are written in a single putCaches call.
   */
  private static void saveLocalResponse(String adResponse, String adSlotsCache) {
    HashMap<String, String> map = new HashMap<>(2);
    map.put("csar", adResponse);
    map.put("csabr", adSlotsCache);
    SpStorage.getInstance(AppContext.getContext()).putCaches(map);
  }

  private static Pair<String, String> parseCreative(JSONObject creative, String templateType) {
    if (creative == null) {
      return null;
    }
    // A videoSource of 1 selects the vertical variant in selectVideoUrl.
    boolean isVertical = creative.optInt("videoSource") == 1;
    String renderType = creative.optString("renderType"); // image:静态, video:动态
    String contentUrl = "";
    // Any template type containing "interstitial" keeps the creative's own render type;
    // "mobile_flow_new" forces image, "roll" forces video, and any other type yields no URL.
    if (templateType != null && templateType.contains("interstitial")) {
      // interstitial 模板取素材
      if (TextUtils.equals("video", renderType)) {
        contentUrl = CommonUtils2
            .selectVideoUrl(creative.optString("dynamicUrl"), isVertical);
      } else if (TextUtils.equals("image", renderType)) {
        contentUrl = creative.optString("portraitUrl");
      }
    } else if ("mobile_flow_new".equals(templateType)) {
      renderType = "image";
      contentUrl = creative.optString("url");
    } else if ("roll".equals(templateType)) {
      renderType = "video";
      contentUrl =
          CommonUtils2.selectVideoUrl(creative.optString(""), isVertical);
    }

    // A null result tells the caller to skip this creative.
    if (TextUtils.isEmpty(contentUrl)) {
      return null;
    }
    return new Pair<>(renderType, contentUrl);
  }

  @Override
  public void onSuccess(AdResult adResult) {
    if (callback != null) {
      callback.onSuccess(adResult);
    }
  }

  @Override
  public void onError(AdResult adResult, int errorType, String errorMsg) {
    // Only type 1 errors after a request, and before any replay, try the cache; once replayed, a
    // second type 1 error goes straight to the caller with its original message.
    if (requested && !localUsed && 1 == errorType) {
      String cached = SpStorage.getInstance(AppContext.getContext()).getCache("csar");
      if (StringUtils.isEmpty(cached)) {
        if (callback != null) {
          callback.onError(adResult, errorType, "local data is empty");
        }
      } else {
        localUsed = true;

        // 使用本地缓存的响应继续后续解析流程
        HttpCallback.HttpResponse response = new HttpCallback.HttpResponse(1380, 3);
        // Replays the cached raw response through the same request, so parsing and callbacks
        // follow the normal success path.
        request.handleResponse(cached, response);
      }
    } else {
      // Other error types are forwarded unchanged.
      callback.onError(adResult, errorType, errorMsg);
    }
  }

}
