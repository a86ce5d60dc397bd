/*
 * Provides a rewarded-video ad for one placement: it loads an ad into the inherited cache, shows
 * it and reports bidding wins and losses. load() and show() both depend on checkReady(false) and
 * share mCacheAd, which load fills through mLoadListener. Show progress goes back to mDevListener
 * through a ShowCallback attached to the cached ad. Call setListener before load or show, or
 * failures are silently dropped.
 */
package cj.mobile.adky.sdk.api.format;

import android.app.Activity;
import android.content.Context;

import cj.mobile.adky.ad.AdLoadManager;
import cj.mobile.adky.ad.AdLoadListener;
import cj.mobile.adky.ad.AdLoadTask;
import cj.mobile.adky.ad.AdBase;
import cj.mobile.adky.ad.AdWrapper;
import cj.mobile.adky.cache.CacheAd;
import cj.mobile.adky.cache.RewardCacheAd;
import cj.mobile.adky.error.AdErrorFactory;
import cj.mobile.adky.display.AdDisplayer;
import cj.mobile.adky.info.AdInfo;
import cj.mobile.adky.show.ShowCallback;
import cj.mobile.adky.show.ShowFailEvent;
import cj.mobile.adky.reward.AlreadyLoadingTask;
import cj.mobile.adky.reward.RewardedLoadListener;
import cj.mobile.adky.reward.ShowListener;
import cj.mobile.adky.model.AdError;
import cj.mobile.adky.thread.TaskExecutor;
import cj.mobile.adky.util.ScenarioUtil;
import cj.mobile.adky.sdk.api.ADKYAdRequest;

import java.util.HashMap;
import java.util.Map;

public class ADKYRewardedVideoAd extends AdBase implements ADKYAdHandler {
	protected String mPlacementId;
	protected Context mContext;
	public ADKYRewardVideoListener mDevListener;
	/**
	 * Set to true under mLock in load; volatile so a write from another thread is seen by the next
	 * load call.
	 */
	public volatile boolean isLoading = false;
	/**
	 * One listener instance serves both the asynchronous load task and the cached-ad shortcut in
	 * load, so both paths report the same way.
	 */
	private final AdLoadListener mLoadListener = new RewardedLoadListener(this);
	private final AdLoadManager mSdmAdLoadManager;

	@Override
	public int getFormat() {
		return 1;
	}

	@Override
	public ADKYAd getADKYAd() {
		// Reads the field once so the null check and the wrapper use the same cached ad; each call
		// returns a new wrapper, or null when nothing is cached.
		CacheAd cacheAd = this.mCacheAd;
		if (cacheAd != null) {
			return new AdWrapper(cacheAd);
		}
		return null;
	}

	public ADKYRewardedVideoAd(Context context, String placementId) {
		this.mPlacementId = placementId;
		// With a null context, mContext stays null and is passed unchanged to AdLoadTask.
		if (context != null) {
			this.mContext = context.getApplicationContext();
		}
		// The format passed here is the same value that getFormat returns.
		this.mSdmAdLoadManager = new AdLoadManager(1, placementId);
	}

	public void load() {
		load(null);
	}

	/**
	 * 自定义设置请求参数
	 * @param request
	 */
	public void load(ADKYAdRequest request) {
		// The busy check, ready check and flag set share mLock, so two concurrent calls cannot
		// both start a load task.
		synchronized (mLock) {
			if (isLoading) {
				// A repeat call is answered asynchronously and starts no new load; its request
				// argument is ignored.
				TaskExecutor.getInstance().execute(new AlreadyLoadingTask(this));
				return;
			}
			if (checkReady(false)) {
				// A ready cached ad is reported at once on the caller's thread, with no network
				// request.
				mLoadListener.onAdLoaded(mCacheAd);
				return;
			}
			isLoading = true;
		}
		// Runs outside the lock; isLoading is not cleared here.
		TaskExecutor.getInstance().executeAsync(new AdLoadTask(mSdmAdLoadManager, mContext, 0, request, mLoadListener));
	}

	public void show(Activity activity) {
		if (checkReady(false)) {
			notifyShow();
			CacheAd cacheAd = this.mCacheAd;
			if (cacheAd instanceof RewardCacheAd) {
				ShowListener showListener = new ShowListener(this);
				// The callback is stored on the cached ad so the catch block below can find it,
				// and given to the displayer before show so display events reach ShowListener.
				ShowCallback showCallback = cacheAd.showCallback = new ShowCallback(cacheAd, showListener);
				AdDisplayer displayer = cacheAd.displayer;
				if (displayer != null) {
					displayer.setShowCallback(showCallback);
				}
				printApiLog("show", "start", "");
				try {
					AdInfo adInfo = cacheAd.adInfo;
					// Id of this show: slot ids, ad id and the current time
					String showId = cacheAd.adSlot.appId + cacheAd.adSlot.slotId + cacheAd.adSlot.unitId + adInfo.id + System.currentTimeMillis();
					// Falls back to an empty map, so ScenarioUtil and the displayer never receive
					// a null map.
					Map extraMap = cacheAd.extraMap == null ? new HashMap<>(2) : cacheAd.extraMap;
					String networkSlot = cacheAd.adSlot != null ? cacheAd.adSlot.network + cacheAd.adSlot.slotId : "";
					String scenario = (String) ScenarioUtil.getValue("", "extra_scenario", extraMap);
					cacheAd.displayer.show(activity, extraMap, showId, scenario, networkSlot);
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception while building the ids or displaying becomes an asynchronous
					// show-failed event with code "-9999" and the exception message.
					ShowCallback callback = cacheAd.showCallback;
					if (callback != null) {
						AdError error = new AdError("-9999", e.getMessage());
						TaskExecutor.getInstance().execute(new ShowFailEvent(callback, error));
					}
				}
			} else {
				// A cached ad that is not a RewardCacheAd fails with code 20002, naming the cached
				// object.
				if (mDevListener != null) {
					mDevListener.onAdPlayFailed(AdErrorFactory.create("20002", String.format("show fail by %s", mCacheAd)));
				}
			}
		} else {
			if (mDevListener != null) {
				mDevListener.onAdPlayFailed(AdErrorFactory.create("20002", "show fail without ad cache"));
			}
		}
	}

	public void setListener(ADKYRewardVideoListener listener) {
		this.mDevListener = listener;
	}

	@Override
	public void onDestroy() {
		// Only the developer listener is dropped; the cached ad and isLoading are kept.
		this.mDevListener = null;
	}

	@Override
	public String getPlacementId() {
		return mPlacementId;
	}

	@Override
	public void notifyWin(ADKYWinInfo winInfo) {
		sendWin(winInfo);
	}

	@Override
	public void notifyLoss(ADKYLossInfo lossInfo) {
		sendLoss(lossInfo);
	}

}
