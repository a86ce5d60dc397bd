/*
 * Stand-in server routes (part of the stand-in for the app's backends) for the home-screen
 * widget's actions: the camera's PlayAudio device action (it plays one of its sound files; the
 * files played are kept per device) and the app API's push subscription paths under /v1/api/ that
 * the widget calls, answered from the same subscriptions as CameraActionRoutes.
 */
package standin.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class WidgetRoutes implements StandInServer.Routes {
    private static final Map<String, List<String>> played = new HashMap<>();

    /** The sound files the camera played, oldest first. */
    public static synchronized List<String> played(IotCloudRoutes.Device device) {
        return new ArrayList<>(played.getOrDefault(device.productId + "/" + device.deviceName, List.of()));
    }

    @Override
    public void addTo(StandInServer server) {
        // {"file_name": name} -> the camera plays that file.
        IotCloudRoutes.deviceAction("PlayAudio", (device, in) -> {
            String file = in.getString("file_name");
            if (file == null || file.isEmpty()) {
                return new JSONObject().fluentPut("code", 1);
            }
            synchronized (WidgetRoutes.class) {
                played.computeIfAbsent(device.productId + "/" + device.deviceName, k -> new ArrayList<>()).add(file);
            }
            return new JSONObject().fluentPut("code", 0);
        });
        server.route("/v1/api/check/subscribe", request -> CameraActionRoutes.subscription(request, null));
        server.route("/v1/api/subscribe", request -> CameraActionRoutes.subscription(request, true));
        server.route("/v1/api/unsubscribe", request -> CameraActionRoutes.subscription(request, false));
    }
}
