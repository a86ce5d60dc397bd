/*
 * Stand-in server routes (part of the stand-in for the app's backends) for the camera settings of
 * the alarm, alert voice, SD card and Wi-Fi screens: the device actions the camera answers through
 * the IoT cloud (query, sd_format, custom_voice_op, QueryAPList, SetWifi; see
 * IotCloudRoutes.deviceAction) and the app API's motion push subscriptions
 * (/secueye/v1/api/check/subscribe, /subscribe, /unsubscribe). The camera's state is its
 * properties: sd_storage "total|used|free" (MB), ap_list (JSON array of {ssid, quality,
 * currentWifi}), custom_voice_list ("a;b;"; the voices uploaded over P2P are listed too),
 * alarm_list (Base64 of {"alarm_audio_list": [...]}).
 */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.tencent.xnet.StandInCamera;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class CameraActionRoutes implements StandInServer.Routes {
    /** The voices built into the camera (its system alert sounds). */
    public static final int SYSTEM_VOICES = 4;

    private static final Map<String, String> wifiPasswords = new HashMap<>();
    private static final Set<String> subscriptions = new HashSet<>();

    /** A Wi-Fi network near the camera and its password (what SetWifi must be given to join it). */
    public static synchronized void wifiNetwork(String ssid, String password) {
        wifiPasswords.put(ssid, password);
    }

    @Override
    public void addTo(StandInServer server) {
        // {"property": name} -> {"value": the property's value, "" for one the camera never
        // reported}; commands go to SettingsRoutes
        IotCloudRoutes.deviceAction("query", (device, in) -> {
            if (SettingsRoutes.isCommand(in)) {
                return SettingsRoutes.answerCommand(device, in);
            }
            synchronized (device) {
                JSONObject property = device.properties.get(in.getString("property"));
                return new JSONObject().fluentPut("code", 0)
                        .fluentPut("value", property == null ? "" : property.get("Value"));
            }
        });
        // Formatting empties the card: its free space becomes its size.
        IotCloudRoutes.deviceAction("sd_format", (device, in) -> {
            synchronized (device) {
                String[] sd = value(device, "sd_storage", "").split("\\|");
                if (sd.length != 3) {
                    return new JSONObject().fluentPut("code", 1);
                }
                device.set("sd_storage", sd[0] + "|0|" + sd[0]);
                return new JSONObject().fluentPut("code", 0);
            }
        });
        // cmd 0 lists the voices (custom ones: those reported and those uploaded to the camera over
        // P2P), cmd 2 makes data (the alarm_list form) the alarm voice.
        IotCloudRoutes.deviceAction("custom_voice_op", (device, in) -> {
            synchronized (device) {
                int cmd = in.getIntValue("cmd");
                if (cmd == 2) {
                    device.set("alarm_list", in.getString("data"));
                    return new JSONObject().fluentPut("code", 0);
                }
                return new JSONObject().fluentPut("code", cmd == 0 ? 0 : 1)
                        .fluentPut("sys_voice_num", SYSTEM_VOICES)
                        .fluentPut("custom_voice_list", customVoices(device))
                        .fluentPut("alarm_list", value(device, "alarm_list", ""));
            }
        });
        IotCloudRoutes.deviceAction("QueryAPList", (device, in) -> {
            synchronized (device) {
                String list = value(device, "ap_list", "[]");
                return new JSONObject().fluentPut("code", 0).fluentPut("data",
                        Base64.getEncoder().encodeToString(list.getBytes(StandardCharsets.UTF_8)));
            }
        });
        // Joins a listed network whose password is right: it becomes the current one.
        IotCloudRoutes.deviceAction("SetWifi", (device, in) -> {
            String ssid = in.getString("Ssid");
            String password;
            synchronized (CameraActionRoutes.class) {
                password = wifiPasswords.get(ssid);
            }
            synchronized (device) {
                JSONArray list = JSON.parseArray(value(device, "ap_list", "[]"));
                boolean listed = list.stream().anyMatch(ap -> ssid.equals(((JSONObject) ap).getString("ssid")));
                if (!listed || password == null || !password.equals(in.getString("Password"))) {
                    return new JSONObject().fluentPut("code", 1);
                }
                list.forEach(ap -> ((JSONObject) ap).put("currentWifi", ssid.equals(((JSONObject) ap).getString("ssid"))));
                device.set("ap_list", list.toJSONString());
                return new JSONObject().fluentPut("code", 0);
            }
        });

        server.route("/secueye/v1/api/check/subscribe", request -> subscription(request, null));
        server.route("/secueye/v1/api/subscribe", request -> subscription(request, true));
        server.route("/secueye/v1/api/unsubscribe", request -> subscription(request, false));
    }

    /** The custom_voice_list property ("a;b;") and after it each voice uploaded whole and not in it. */
    private static String customVoices(IotCloudRoutes.Device device) {
        StringBuilder voices = new StringBuilder(value(device, "custom_voice_list", ""));
        for (String voice : StandInCamera.files(device.productId + "/" + device.deviceName).split(";")) {
            if (!voice.isEmpty() && !Arrays.asList(voices.toString().split(";")).contains(voice)) {
                voices.append(voice).append(';');
            }
        }
        return voices.toString();
    }

    private static String value(IotCloudRoutes.Device device, String property, String otherwise) {
        JSONObject value = device.properties.get(property);
        return value == null ? otherwise : value.getString("Value");
    }

    /** subscribe null: tells whether the user's device is subscribed; true/false: (un)subscribes it. */
    static StandInServer.Reply subscription(StandInServer.Request request, Boolean subscribe) {
        String userId = AccountRoutes.userOfAccessToken(request.bearer());
        if (userId == null) {
            return AccountRoutes.unauthorized();
        }
        JSONObject body = request.json();
        String key = userId + "/" + body.getString("productId") + "/" + body.getString("deviceId")
                + "/" + body.getString("eventId") + "/" + body.getString("channelId");
        synchronized (CameraActionRoutes.class) {
            if (subscribe == null) {
                return StandInServer.Reply.json(new JSONObject().fluentPut("code", 200).fluentPut("msg", "ok")
                        .fluentPut("data", new JSONObject().fluentPut("isSubscribed", subscriptions.contains(key))));
            }
            if (subscribe) {
                subscriptions.add(key);
            } else {
                subscriptions.remove(key);
            }
        }
        return StandInServer.Reply.json(new JSONObject().fluentPut("code", 200).fluentPut("msg", "ok")
                .fluentPut("success", true));
    }
}
