// Stand-in for the AMPS ad SDK's entry point: init checks the config and reports the outcome on
// the main thread; no ad network is contacted.
package xyz.calretra.amps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import xyz.calretra.amps.common.AMPSError;
import xyz.calretra.amps.init.AMPSInitConfig;
import xyz.calretra.amps.init.inter.IAMPSInitCallback;

public class AMPSSDK {
    private static String appId;

    public static void init(Context context, AMPSInitConfig config, IAMPSInitCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        String id = config.getAppId();
        if (id == null || id.isEmpty()) {
            main.post(() -> callback.failCallback(new AMPSError(AMPSError.CODE_INIT, "appId is empty")));
            return;
        }
        appId = id;
        Log.i("AMPSSDK", "init appId=" + id + " appName=" + config.getAppName());
        main.post(callback::successCallback);
    }

    /** The app id of the last successful init, or null before one. */
    public static String getAppId() {
        return appId;
    }
}
