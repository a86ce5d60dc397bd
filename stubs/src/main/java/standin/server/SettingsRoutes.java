/*
 * Stand-in server routes for a camera's settings screens (part of the stand-in for the app's
 * backends), beside IotCloudRoutes' device data: firmware check, upgrade and its progress, device
 * rename and removal, the users a device is shared with, and what the stand-in camera answers to
 * its "Reset" action and to the "query" action's commands ({"property": Base64 of {"c", "d"}}, handed
 * here by CameraActionRoutes: 30001/30002 set/get the alarm schedule, 30009/30010 set/get the
 * auto-sleep setting). State in memory, answers computed from the requests.
 */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SettingsRoutes implements StandInServer.Routes {
    /** Newest firmware per product, as released with releaseFirmware. */
    private static final Map<String, String> firmware = new LinkedHashMap<>();
    /** Per device: its running upgrade {"Dst", "Percent"}, users it is shared with, "query" state. */
    private static final Map<IotCloudRoutes.Device, JSONObject> upgrades = new LinkedHashMap<>();
    private static final Map<IotCloudRoutes.Device, Map<String, String>> shares = new LinkedHashMap<>();
    private static final Map<IotCloudRoutes.Device, JSONObject> queryState = new LinkedHashMap<>();

    /** What the camera answers to a "get" command before anything was set: no schedule, no auto sleep. */
    private static final Map<Integer, Object> DEFAULTS = Map.of(30002, JSON.parseObject("{\"sch\":[]}"),
            30010, JSON.parseObject("{\"type\":0,\"si\":0}"));

    /** The "d" the camera holds for a "get" command (30002, 30010), or null. */
    public static synchronized Object queryValue(IotCloudRoutes.Device device, int c) {
        return queryState.getOrDefault(device, new JSONObject()).get(String.valueOf(c));
    }

    /** Makes a firmware version available to the product's devices. */
    public static synchronized void releaseFirmware(String productId, String version) {
        firmware.put(productId, version);
    }

    /** Shares the device with a user, shown under the nick name. */
    public static synchronized void share(IotCloudRoutes.Device device, String userId, String nickName) {
        shares.computeIfAbsent(device, d -> new LinkedHashMap<>()).put(userId, nickName);
    }

    public static synchronized Map<String, String> sharedWith(IotCloudRoutes.Device device) {
        return new LinkedHashMap<>(shares.getOrDefault(device, Map.of()));
    }

    /** The devices shared with the user, in the order they were first shared. */
    public static synchronized List<IotCloudRoutes.Device> sharedTo(String userId) {
        List<IotCloudRoutes.Device> list = new ArrayList<>();
        shares.forEach((device, users) -> {
            if (users.containsKey(userId)) {
                list.add(device);
            }
        });
        return list;
    }

    @Override
    public void addTo(StandInServer server) {
        server.action("AppCheckFirmwareUpdate", (request, userId) -> {
            IotCloudRoutes.Device device = IotCloudRoutes.device(request.json(), userId);
            String current = version(device);
            synchronized (SettingsRoutes.class) {
                return Map.of("CurrentVersion", current,
                        "DstVersion", firmware.getOrDefault(device.productId, current));
            }
        });
        server.action("AppPublishFirmwareUpdateMessage", (request, userId) -> {
            IotCloudRoutes.Device device = IotCloudRoutes.device(request.json(), userId);
            synchronized (SettingsRoutes.class) {
                String dst = firmware.get(device.productId);
                if (dst == null || dst.equals(version(device))) {
                    throw new IotCloudRoutes.ActionError(-1000, "FailedOperation.NoNewFirmware",
                            "no newer firmware");
                }
                upgrades.put(device, new JSONObject().fluentPut("Dst", dst).fluentPut("Percent", 0));
            }
            return Map.of();
        });
        // Each status request moves the upgrade on by half: 50 % (Status 2), then done (Status 6),
        // when the device runs the new version.
        server.action("AppDescribeFirmwareUpdateStatus", (request, userId) -> {
            IotCloudRoutes.Device device = IotCloudRoutes.device(request.json(), userId);
            String original = version(device);
            synchronized (SettingsRoutes.class) {
                JSONObject upgrade = upgrades.get(device);
                if (upgrade == null) {
                    throw new IotCloudRoutes.ActionError(-1000, "FailedOperation.NoUpgrade", "no upgrade running");
                }
                int percent = Math.min(100, upgrade.getIntValue("Percent") + 50);
                upgrade.put("Percent", percent);
                if (percent == 100) {
                    upgrades.remove(device);
                    setVersion(device, upgrade.getString("Dst"));
                }
                return Map.of("Status", percent == 100 ? 6 : 2, "Percent", percent,
                        "OriginalVersion", original, "DstVersion", upgrade.getString("Dst"));
            }
        });
        server.action("AppUpdateDeviceInFamily", (request, userId) -> {
            IotCloudRoutes.Device device = IotCloudRoutes.owned(request.json(), userId);
            device.aliasName = request.json().getString("AliasName");
            return Map.of();
        });
        server.action("AppDeleteDeviceInFamily", (request, userId) -> {
            IotCloudRoutes.Device device = IotCloudRoutes.owned(request.json(), userId);
            IotCloudRoutes.removeDevice(device);
            synchronized (SettingsRoutes.class) {
                shares.remove(device);
            }
            return Map.of();
        });
        server.action("AppListShareDeviceUsers", (request, userId) -> {
            IotCloudRoutes.Device device = IotCloudRoutes.owned(request.json(), userId);
            JSONArray users = new JSONArray();
            sharedWith(device).forEach((id, nick) ->
                    users.add(new JSONObject().fluentPut("UserID", id).fluentPut("NickName", nick)));
            return Map.of("Users", users, "Total", users.size());
        });
        server.action("AppRemoveShareDeviceUser", (request, userId) -> {
            IotCloudRoutes.Device device = IotCloudRoutes.owned(request.json(), userId);
            synchronized (SettingsRoutes.class) {
                shares.getOrDefault(device, new LinkedHashMap<>()).remove(request.json().getString("RemoveUserID"));
            }
            return Map.of();
        });
        // The user gives back a device shared with them.
        server.action("AppRemoveUserShareDevice", (request, userId) -> {
            JSONObject params = request.json();
            synchronized (SettingsRoutes.class) {
                for (Map.Entry<IotCloudRoutes.Device, Map<String, String>> entry : shares.entrySet()) {
                    IotCloudRoutes.Device device = entry.getKey();
                    if (device.productId.equals(params.getString("ProductId"))
                            && device.deviceName.equals(params.getString("DeviceName"))
                            && entry.getValue().remove(userId) != null) {
                        return Map.of();
                    }
                }
            }
            throw new IotCloudRoutes.ActionError(-1000, "ResourceNotFound.DeviceNotExist", "device not shared with you");
        });

        // A factory reset forgets every property the camera reported.
        IotCloudRoutes.deviceAction("Reset", (device, input) -> {
            synchronized (device) {
                device.properties.clear();
            }
            return new JSONObject().fluentPut("code", 0);
        });
    }

    /** Whether the "query" action's property is a command (Base64 of {"c", "d"}) rather than a property name. */
    public static boolean isCommand(JSONObject input) {
        try {
            return command(input).containsKey("c");
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static JSONObject command(JSONObject input) {
        return JSON.parseObject(new String(Base64.getDecoder().decode(input.getString("property")),
                StandardCharsets.UTF_8));
    }

    /** The camera's answer to a "query" command: {"value": Base64 of {"c", "d"}}. */
    public static JSONObject answerCommand(IotCloudRoutes.Device device, JSONObject input) {
        int c = command(input).getIntValue("c");
        Object d;
        synchronized (SettingsRoutes.class) {
            JSONObject state = queryState.computeIfAbsent(device, k -> new JSONObject());
            if (c == 30001 || c == 30009) {
                state.put(String.valueOf(c + 1), command(input).get("d"));
                d = "success";
            } else {
                d = state.getOrDefault(String.valueOf(c), DEFAULTS.getOrDefault(c, ""));
            }
        }
        String value = new JSONObject().fluentPut("c", c).fluentPut("d", d).toJSONString();
        return new JSONObject().fluentPut("code", 0).fluentPut("value",
                Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8)));
    }

    /** The device's firmware: ipc_version of its HWInfo property, 1.0.0 if it reported none. */
    private static String version(IotCloudRoutes.Device device) {
        synchronized (device) {
            JSONObject info = device.properties.get("HWInfo");
            JSONObject value = info == null ? null : info.getJSONObject("Value");
            String version = value == null ? null : value.getString("ipc_version");
            return version == null ? "1.0.0" : version;
        }
    }

    private static void setVersion(IotCloudRoutes.Device device, String version) {
        synchronized (device) {
            JSONObject info = device.properties.get("HWInfo");
            JSONObject value = info == null || info.getJSONObject("Value") == null
                    ? new JSONObject() : info.getJSONObject("Value");
            device.set("HWInfo", value.fluentPut("ipc_version", version));
        }
    }
}
