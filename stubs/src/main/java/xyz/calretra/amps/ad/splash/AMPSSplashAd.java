// Stand-in for the AMPS ad SDK's AMPSSplashAd: a splash ad request. This stand-in serves no ad:
// a load reports "no fill" (or what is wrong with the request) to the listener on the main thread,
// so the app goes on; show has nothing to show.
package xyz.calretra.amps.ad.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import xyz.calretra.amps.AMPSSDK;
import xyz.calretra.amps.common.AMPSError;
import xyz.calretra.amps.config.AMPSRequestParameters;

public class AMPSSplashAd {
    private final AMPSRequestParameters request;
    private final AMPSSplashLoadEventListener listener;
    private volatile boolean destroyed;

    public AMPSSplashAd(Activity activity, AMPSRequestParameters request, AMPSSplashLoadEventListener listener) {
        this.request = request;
        this.listener = listener;
    }

    public void loadAd() {
        AMPSError error;
        if (AMPSSDK.getAppId() == null) {
            error = new AMPSError(AMPSError.CODE_NOT_INIT, "AMPSSDK is not initialised");
        } else if (request.getSpaceId() == null || request.getSpaceId().isEmpty()) {
            error = new AMPSError(AMPSError.CODE_PARAMS, "spaceId is empty");
        } else {
            error = new AMPSError(AMPSError.CODE_NO_FILL, "no ad fill for " + request);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed) listener.onAmpsAdFailed(error);
        });
    }

    /** Nothing is loaded, so nothing is shown. */
    public void show(ViewGroup container) {
        Log.w("AMPSSplashAd", "show: no ad loaded");
    }

    /** Ends the request: a load result not yet delivered is dropped. */
    public void destroy() {
        destroyed = true;
    }
}
