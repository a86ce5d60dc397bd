/*
 * Holds the shared setup and load/show flow for the SDK's ad types. A subclass is set up through
 * setters for the pos id, listener, timeout, channels and landing-page options. loadZFCJAd checks
 * or waits for SDK initialisation, then passes the pos id to an AdLoader created once in the
 * constructor. Failures reach the listener's onAdFailed (code 100 for loading, 101 for showing)
 * instead of being thrown. A lifecycle listener forwards pause, resume and destroy of the owning
 * Activity to the loader, and bid results go back through ApiManager as win or loss notices.
 */
package cj.mobile.zf.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cj.mobile.zf.ActivityLifecycleListener;
import cj.mobile.zf.ActivityLifecycleManager;
import cj.mobile.zf.AdProvider;
import cj.mobile.zf.ZFCJAdSdk;
import cj.mobile.zf.ad.bean.AdSize;
import cj.mobile.zf.ad.impl.ZFCJBannerAd;
import cj.mobile.zf.ad.impl.ZFCJRewardVideoAd;
import cj.mobile.zf.ad.impl.ZFCJSplashAd;
import cj.mobile.zf.ad.loader.AdLoader;
import cj.mobile.zf.api.ApiManager;
import cj.mobile.zf.api.bean.PriceNoticeBean;
import cj.mobile.zf.exception.ZFCJAdError;
import cj.mobile.zf.util.ALog;
import cj.mobile.zf.util.DeviceUtil;
import cj.mobile.zf.util.LocationUtils;

import java.util.HashSet;
import java.util.Map;

/**
 * T fixes the listener type that getAdListener hands to subclasses; createAdLoader is the hook a
 * subclass overrides to supply its own loader.
 */
public abstract class BaseAd<T extends AdListener> implements AdProvider {
    protected Activity mActivity;
    protected T mAdListener;
    private AdSize mAdSize;
    protected AdLoader mAdLoader;
    private ActivityLifecycleListener mLifecycleListener;
    /**
     * Set only by onDestroyed; volatile so a read on another thread sees the latest value.
     */
    private volatile boolean mIsReleased;
    protected String mPosId; // 代码位id
    protected boolean isLoadLocation = true; // 默认可以读取GPS
    protected long mTimeOut = 3000;
    /**
     * Starts true; doNoShow clears it for banner, splash and reward video ads, and showAd does its
     * work only while it is false.
     */
    protected boolean mIsShow = true;
    private Map<String, String> mScenesMap;
    /**
     * Together with mIsShow this lets the loader's showAd run at most once per instance.
     */
    private boolean mIsCallShow = false; // 调用过展示
    /**
     * Lower-cased channel names from setZFCJChannel, matched against the device brand in
     * hasContainsProduct; the set ignores duplicates.
     */
    private HashSet<String> channelList = new HashSet<>();
    private boolean toggleFullLandingPage = true;
    /**
     * Kept within 0 to 100 by setLandingPageAlpha.
     */
    private int landingPageAlpha=0;
    private boolean isLandingPageFlowSystem=true;//全面屏进入落地页设置 跟随系统
    private boolean isLandingVertical =true;//true表示竖屏方向

    /**
     * Fetches the request id from DeviceUtil on the first call and caches it in reqId, so later
     * calls and getZFCJReqId return the same value; a Throwable yields an empty string and leaves
     * the cache empty, so the next call tries again.
     */
    public String createReqId(){//支持外部获取reqId
        try{
            if (TextUtils.isEmpty(reqId)){
                reqId = cj.mobile.zf.util.DeviceUtil.getReqId(getContext());
            }
            return reqId;
        }catch (Throwable throwable){

        }
        return "";
    }
    private String  reqId = "";

    private int bidPrice = 0;

    public BaseAd(Activity activity) {
        this(activity, true);
    }

    /**
     * The loader is created before the listener so the callbacks can reach it, and each callback
     * acts only when the event's Activity is the one this ad was built with. With isPause false no
     * listener is registered, so the loader gets no pause, resume or destroy calls.
     */
    public BaseAd(Activity activity, boolean isPause) {
        mActivity = activity;
        mAdLoader = createAdLoader();
        mLifecycleListener = new ActivityLifecycleListener() {
            @Override
            public boolean onActivityDestroyed(Activity activity) {
                if (mAdLoader != null && activity == mActivity) {
                    mAdLoader.release();
                    return true;
                }
                return false;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (mAdLoader != null && activity == mActivity) {
                    mAdLoader.onPaused();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (mAdLoader != null && activity == mActivity) {
                    mAdLoader.onResumed();
                }
            }
        };
        if (isPause) {
            ActivityLifecycleManager.getInstance().addListener(mLifecycleListener);
        }
    }

    /**
     * Clamps the value, e.g. 150 becomes 100 and -5 becomes 0.
     */
    public void setLandingPageAlpha(int alpha){
        alpha = Math.min(100,alpha);
        alpha = Math.max(0,alpha);
       landingPageAlpha = alpha;
    }

    public int getLandingPageAlpha(){
        return landingPageAlpha;
    }

    private void checkAdSettings() {
        if (TextUtils.isEmpty(mPosId)) {
            ALog.i(getClass().getSimpleName(), "posId为空（调用setAdId('广告位的posId')）");
        }
    }


    public void doNoShow() {
        if (this instanceof ZFCJBannerAd ||
                this instanceof ZFCJSplashAd ||
                this instanceof ZFCJRewardVideoAd) {
            mIsShow = false;
        }
    }

    public long getTimeout() {
        return mTimeOut;
    }

    /**
     * Can only shorten the timeout: from the default 3000, setTimeout(5000) keeps 3000 while
     * setTimeout(1500) sets 1500; zero or negative values are ignored.
     */
    public void setTimeout(long timeout) {
        if (timeout > 0) {
            mTimeOut = Math.min(mTimeOut, timeout);
        }
    }

    protected BaseAdLoader createAdLoader() {
        return new BaseAdLoader(this);
    }

    public Context getContext() {
        if (mActivity != null) {
            return mActivity;
        }
        return null;
    }

    public String getPosId() {
        return mPosId;
    }

    public boolean hasContainsProduct() {
        // The brand is lower-cased because channels are stored lower-cased, so the match ignores
        // case.
        if (channelList.contains(Build.BRAND.toLowerCase())) {
            return true;
        }
        return false;
    }

    public boolean isReleased() {
        return mIsReleased;
    }

    public boolean isShow() {
        return mIsShow;
    }

    /**
     * If the SDK is ready, the ad loads at once. If initialisation is still running, it reports
     * 10004 and parks a callback under the pos id; the callback removes itself, then loads or
     * fails. Otherwise it fails with "init error" and reports 10003.
     */
    public void loadZFCJAd() {
        if (ApiManager.checkAdSdkInitStatus()) {
            ALog.innerD("init===", "初始化已经成功，开始请求广告");
            realLoadAd();
        } else if (ApiManager.isUninitialized()) {
            ALog.innerD("init===", "初始化未结束，等待请求广告");
            ApiManager.reportError("10004",mPosId);
            ApiManager.putInnerCallback(mPosId, new ZFCJAdSdk.ZFCJInitCallback() {
                @Override
                public void onInitResult(boolean isSuccess) {
                    ApiManager.removeInnerCallback(mPosId);
                    if (isSuccess) {
                        ALog.innerD("init===", "初始化结束，准备请求广告");
                        realLoadAd();
                    } else {
                        if (getAdListener() != null) {
                            getAdListener().onAdFailed(new ZFCJAdError(100, "init error"));
                        }
                    }
                }
            });
        } else {
            if (getAdListener() != null) {
                getAdListener().onAdFailed(new ZFCJAdError(100, "init error"));
            }
            ApiManager.reportError("10003",mPosId);
        }
    }

    /**
     * Pushes this ad's GPS flag to LocationUtils before each load so the load uses it.
     */
    protected void realLoadAd() {
        try {
            LocationUtils.getInstance().setIsAdLoadLocation(isLoadLocation);
            checkAdSettings();
            // checkAdSettings only logs an empty pos id, so an empty string still reaches the
            // loader while null fails with "do not support".
            if (mAdLoader != null && mPosId != null) {
                mAdLoader.loadAd(mPosId);
            } else {
                if (getAdListener() != null) {
                    getAdListener().onAdFailed(new ZFCJAdError(100, "do not support " + getClass().getSimpleName()));
                }
            }
        } catch (Throwable throwable) {
            // Any Throwable from the loader is turned into a listener failure instead of reaching
            // the caller.
            if (getAdListener() != null) {
                getAdListener().onAdFailed(new ZFCJAdError(100, "load ad error"));
            }
        }
    }

    /**
     * Unregisters the lifecycle listener first so later destroy events no longer reach the loader,
     * then releases it. mIsReleased is set only in onDestroyed, so release can run again until
     * then; Throwables are swallowed.
     */
    public void release() {
        try {
            ALog.innerD("", "release......" + mIsReleased);
            if (!mIsReleased) {
                ActivityLifecycleManager.getInstance().removeListener(mLifecycleListener);
                mAdLoader.release();
            }
        } catch (Throwable throwable) {

        }
    }

    /**
     * Drops the Activity reference, after which getContext returns null.
     */
    protected void onDestroyed() {
        mIsReleased = true;
        if (mActivity != null) {
            mActivity = null;
        }
    }

    /**
     * Notices are silently dropped while the SDK is not initialised; the same holds for win
     * notices.
     */
    public void sendZFCJLossNotice(int i) {
        if (!ApiManager.checkAdSdkInitStatus()) {
            return;
        }


        setNoticePrice("loss",i);
    }

    /**
     * The price is sent as a decimal string, e.g. 120 becomes "120", together with the pos id and
     * "win" or "loss".
     */
    private void setNoticePrice(String result, int price) {
        cj.mobile.zf.api.bean.PriceNoticeBean bean = new PriceNoticeBean(mPosId, result, String.valueOf(price));
        ApiManager.noticeBinPrice(bean);
    }

    public void sendZFCJWinNotice(int i) {
        if (!ApiManager.checkAdSdkInitStatus()) {
            return;
        }

        setNoticePrice("win",i);
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public AdSize getAdSize() {
        return mAdSize;
    }

    public void setZFCJAdId(String posid) {
        mPosId = posid;
    }

    public void setZFCJAdListener(T adListener) {
        mAdListener = adListener;
    }

    public T getAdListener() {
        return mAdListener;
    }

    public Map<String, String> getScenes() {
        return mScenesMap;
    }

    public void setZFCJScenes(Map<String, String> scenesMap) {
        mScenesMap = scenesMap;
    }

    public void setZFCJChannel(String channel) {
        if (!TextUtils.isEmpty(channel)) {
            channelList.add(channel.toLowerCase());
        }
    }

    /**
     * Acts only after doNoShow has cleared mIsShow; the first call sets mIsCallShow and a second
     * call only logs. Other ad types, a null loader or a null pos id fail with code 101, as does
     * any Throwable.
     */
    public void showAd() {
        try {

            if (!mIsShow) {
                if (mIsCallShow) {
                    ALog.d("", "广告素材只能展示一次");
                    return;
                }
                mIsCallShow = true;
                if (this instanceof ZFCJBannerAd ||
                        this instanceof ZFCJSplashAd ||
                        this instanceof ZFCJRewardVideoAd) {
                    if (mAdLoader != null && mPosId != null) {
                        mAdLoader.showAd();
                    } else {
                        if (getAdListener() != null) {
                            getAdListener().onAdFailed(new ZFCJAdError(101, "show ad error"));
                        }
                    }
                } else {
                    if (getAdListener() != null) {
                        getAdListener().onAdFailed(new ZFCJAdError(101, "show ad error"));
                    }
                }
            }
        } catch (Throwable throwable) {
            if (getAdListener() != null) {
                getAdListener().onAdFailed(new ZFCJAdError(101, "show ad error"));
            }
        }
    }

    /**
     * Forwards to the loader when present; errors are swallowed so the caller is never
     * interrupted.
     */
    public void shakeClick() {
        try {
            if (mAdLoader != null) {
                mAdLoader.shakeClick();
            }
        } catch (Throwable throwable) {

        }
    }

    public boolean getToggleFullLandingPage() {
        return toggleFullLandingPage;
    }

    public void setToggleFullLandingPage(boolean toggleFullLandingPage) {
        this.toggleFullLandingPage = toggleFullLandingPage;
    }

    public String getZFCJReqId(){
        return reqId;
    }

    public void setBidPrice(int price){
        bidPrice = price;
    }

    public int getZFCJBidPrice(){
        return bidPrice;
    }

    /**
     * Switches off following the system orientation; nothing in this class turns it back on.
     */
    public void setLandingPageDirection(boolean isVertical){//默认跟随系统方向
        isLandingPageFlowSystem=false;
        isLandingVertical =isVertical;
    }

    public boolean isLandingPageFlowSystem() {
        return isLandingPageFlowSystem;
    }

    public boolean isLandingVertical() {
        return isLandingVertical;
    }

}
