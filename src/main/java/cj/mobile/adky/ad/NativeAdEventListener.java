/*
 * Relays native ad callbacks to the app's listener, first logging each one through the owning
 * NativeAdImpl's reportEvent. Clicks and impressions from network 67 also update the primary and
 * secondary frequency counters, and each update is gated by the slot state's shouldRecord. Raw
 * status codes are reported only for tracked sources of type 2. The app listener may be null, in
 * which case only the reporting and counting take place.
 */
package cj.mobile.adky.ad;

import cj.mobile.adky.core.SdkCore;
import cj.mobile.adky.error.AdError;
import cj.mobile.adky.errorinfo.AdErrorFactory;
import cj.mobile.adky.errorinfo.ErrorInfo;
import cj.mobile.adky.frequency.PrimaryFrequencyCounter;
import cj.mobile.adky.frequency.SecondaryFrequencyCounter;
import cj.mobile.adky.nativead.NativeAdCallback;
import cj.mobile.adky.nativead.NativeAdEvent;
import cj.mobile.adky.report.TrackingReporter;
import cj.mobile.adky.sdk.api.format.ADKYNativeAdListener;
import cj.mobile.adky.source.TrackedAdSource;
import cj.mobile.adky.tracking.TrackingEvent;
import cj.mobile.adky.tracking.TrackingInfo;

public final class NativeAdEventListener implements NativeAdCallback {
    public final ADKYNativeAdListener listener;
    public final NativeAdImpl owner;

    public NativeAdEventListener(NativeAdImpl owner, ADKYNativeAdListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onStatusCode(int statusCode) {
        // All three conditions must hold, so a type-2 source that is not a TrackedAdSource reports
        // nothing.
        if (owner.cacheAd.adSource != null && owner.cacheAd.adSource.getType() == 2 && owner.cacheAd.adSource instanceof TrackedAdSource) {
            TrackingInfo info = owner.cacheAd.trackingInfo;
            TrackingEvent event = new TrackingEvent(null, null);
            event.message = "";
            // fill runs before the assignments below, so format, the ids and the status come from
            // this ad and this callback rather than from whatever fill copied.
            event.fill(info);
            event.format = String.valueOf(info.format);
            event.requestId = info.requestId;
            event.placementId = info.placementId;
            event.unitId = owner.cacheAd.adSource.unitId;
            event.sourceId = owner.cacheAd.adSource.sourceId;
            event.statusCode = String.valueOf(statusCode);
            event.statusType = "1";
            TrackingReporter.report(event);
        }
    }

    @Override
    public final void onShowFailed(AdError error) {
        // These default to empty strings when error is null, and that keeps reportEvent and
        // ErrorInfo away from a null error object.
        String errorMsg = "";
        String errorCode = "";
        String errorMsgDesc = "";
        if (error != null) {
            errorMsg = error.message;
            errorCode = error.code;
        }
        if (error != null) errorMsgDesc = error.getDetailMessage();
        owner.reportEvent("show_failed", "fail",errorMsgDesc, new ErrorInfo(errorCode, errorMsg));

        if (listener != null) {
            if (error != null) {
                // The app receives a new error with an empty code and only the message, while the
                // code and the detail text go only to the report.
                listener.onShowFailed(AdErrorFactory.create("", error.message));
            } else {
                listener.onShowFailed(AdErrorFactory.create("", ""));
            }
        }
    }

    @Override
    public final void onAdClick(NativeAdEvent event) {
        owner.reportEvent("click", "success","", null);
        // clicks are only counted for network 67
        if (owner.slotState.adSource.networkId == 67) {
            // The first argument of shouldRecord picks the counter (true for primary, false for
            // secondary), and the second is false on this click path.
            if (owner.slotState.shouldRecord(true, false)) {
                // A click is recorded as (1, 0), and the impression path below records (0, 1).
                PrimaryFrequencyCounter.getInstance(SdkCore.getInstance().getContext()).record(owner.slotState.adSource.sourceId, 1, 0);
            }
            if (owner.slotState.shouldRecord(false, false)) {
                SecondaryFrequencyCounter.getInstance(SdkCore.getInstance().getContext()).record(owner.slotState.adSource.sourceId, 1, 0);
            }
        }
        if (listener != null) {
            listener.onAdClick();
        }
    }

    @Override
    public final void onAdClosed() {
        owner.reportEvent("close", "success","", null);
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    @Override
    public final void onAdShow(NativeAdEvent event) {
        owner.reportEvent("impression", "success","", null);
        // impressions are only counted for network 67
        if (owner.cacheAd.adSource.networkId == 67) {
            // Here the second argument of shouldRecord is true, the impression counterpart of the
            // click checks.
            if (owner.slotState.shouldRecord(true, true)) {
                PrimaryFrequencyCounter.getInstance(SdkCore.getInstance().getContext()).record(owner.slotState.adSource.sourceId, 0, 1);
            }
            if (owner.slotState.shouldRecord(false, true)) {
                SecondaryFrequencyCounter.getInstance(SdkCore.getInstance().getContext()).record(owner.slotState.adSource.sourceId, 0, 1);
            }
        }
        if (listener != null) {
            listener.onAdShow();
        }
    }

    @Override
    public final void onDeeplinkCallback(boolean success) {
        // After the outcome is logged, the listener is told as well, so a failed deeplink still
        // reaches it with false.
        owner.reportEvent("deeplink",  success? "success": "fail" , "",null);
        if (listener != null) {
            listener.onDeeplinkCallback(success);
        }
    }
}
