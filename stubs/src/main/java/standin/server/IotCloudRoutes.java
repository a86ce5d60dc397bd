/*
 * Stand-in server routes of the IoT cloud "Action" API (part of the stand-in for the app's
 * backends). POST JSON {"Action": ..., "AccessToken": ..., "RequestId": ..., params} to
 * /api/exploreropen/tokenapi (signed in: AccessToken is an IoT cloud token) or
 * /api/exploreropen/appapi (no sign-in); the answer is {"code", "msg", "data": {..., "RequestId"}},
 * with data.Error {Code, Message} on failure. Any area adds Actions with StandInServer.action().
 * This class holds the devices (in memory) and answers the device data and device action calls,
 * and the app API's P2P configuration of a device.
 */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

public final class IotCloudRoutes implements StandInServer.Routes {

    /** A failed Action: reported as code with data.Error {Code, Message}. */
    public static final class ActionError extends Exception {
        final int code;
        final String errorCode;

        public ActionError(int code, String errorCode, String message) {
            super(message);
            this.code = code;
            this.errorCode = errorCode;
        }
    }

    /** One device: who has it, how it is shown, and its properties (the device "shadow"). */
    public static final class Device {
        public final String productId;
        public final String deviceName;
        public final String userId;
        public volatile String aliasName;
        public volatile int online = 1;
        /** Property name -> {"Value": ..., "LastUpdate": ms}. */
        public final Map<String, JSONObject> properties = new LinkedHashMap<>();

        Device(String userId, String productId, String deviceName, String aliasName) {
            this.userId = userId;
            this.productId = productId;
            this.deviceName = deviceName;
            this.aliasName = aliasName;
        }

        public synchronized void set(String property, Object value) {
            properties.put(property, new JSONObject().fluentPut("Value", value)
                    .fluentPut("LastUpdate", System.currentTimeMillis()));
        }
    }

    private static final Map<String, Device> devices = new LinkedHashMap<>();
    private static final Map<String, BiFunction<Device, JSONObject, JSONObject>> deviceActions =
            new LinkedHashMap<>();

    /** Adds a device to the user's family, online, with no properties yet. */
    public static synchronized Device addDevice(String userId, String productId, String deviceName,
                                                String aliasName) {
        Device device = new Device(userId, productId, deviceName, aliasName);
        devices.put(productId + "/" + deviceName, device);
        return device;
    }

    /** Takes the device out of its owner's family. */
    public static synchronized void removeDevice(Device device) {
        devices.remove(device.productId + "/" + device.deviceName);
    }

    /**
     * Teaches the stand-in camera how to answer a device action: the function gets the device and
     * the InputParams and returns the OutputParams. An action with no answer returns {"code":0}.
     */
    public static synchronized void deviceAction(String actionId,
                                                 BiFunction<Device, JSONObject, JSONObject> answer) {
        deviceActions.put(actionId, answer);
    }

    /** Whether the camera (productId-deviceName, as the app API names it) is known and online. */
    static synchronized boolean online(String camera) {
        for (Device device : devices.values()) {
            if ((device.productId + "-" + device.deviceName).equals(camera)) return device.online == 1;
        }
        return false;
    }

    /** The user's devices, in the order they were added. */
    public static synchronized List<Device> devicesOf(String userId) {
        List<Device> list = new ArrayList<>();
        for (Device device : devices.values()) {
            if (device.userId.equals(userId)) {
                list.add(device);
            }
        }
        return list;
    }

    /** The user's device named in the request, or one shared with the user, or an error. */
    public static Device device(JSONObject params, String userId) throws ActionError {
        Device device;
        synchronized (IotCloudRoutes.class) {
            device = devices.get(params.getString("ProductId") + "/" + params.getString("DeviceName"));
        }
        if (device == null || !device.userId.equals(userId) && !SettingsRoutes.sharedWith(device).containsKey(userId)) {
            throw new ActionError(-1000, "ResourceNotFound.DeviceNotExist", "device not found");
        }
        return device;
    }

    /** The user's own device named in the request (not one shared with the user), or an error. */
    public static Device owned(JSONObject params, String userId) throws ActionError {
        Device device = device(params, userId);
        if (!device.userId.equals(userId)) {
            throw new ActionError(-1000, "ResourceNotFound.DeviceNotExist", "device not found");
        }
        return device;
    }

    @Override
    public void addTo(StandInServer server) {
        server.route("/api/exploreropen/tokenapi", request -> call(server, request, true));
        server.route("/api/exploreropen/appapi", request -> call(server, request, false));

        server.action("AppGetDeviceData", (request, userId) -> {
            Device device = device(request.json(), userId);
            synchronized (device) {
                return Map.of("Data", JSON.toJSONString(device.properties));
            }
        });
        // Data is JSON text {"Property": value, ...}; each value becomes the property's Value.
        server.action("AppControlDeviceData", (request, userId) -> {
            Device device = device(request.json(), userId);
            JSONObject data = JSON.parseObject(request.json().getString("Data"));
            if (data == null || data.isEmpty()) {
                throw new ActionError(-1000, "InvalidParameterValue", "Data is empty");
            }
            data.forEach(device::set);
            return Map.of();
        });
        // The P2P link's configuration of a device (app API, asked by ConfigUtil): no STUN or TURN
        // server stands in here, so the camera is reached over TCP.
        server.action("AppDescribeConfigureDeviceP2P", (request, userId) -> {
            JSONObject params = request.json();
            synchronized (IotCloudRoutes.class) {
                if (!devices.containsKey(params.getString("ProductId") + "/" + params.getString("DeviceName"))) {
                    throw new ActionError(-1000, "ResourceNotFound.DeviceNotExist", "device not found");
                }
            }
            return Map.of("Config", Map.of("EnableCrossStunTurn", 0, "StunPort", 0, "StunHost", "",
                    "StunIP", "", "Protocol", "TCP"));
        });
        server.action("AppCallDeviceActionSync", (request, userId) -> {
            JSONObject params = request.json();
            Device device = device(params, userId);
            if (device.online != 1) {
                throw new ActionError(-1000, "FailedOperation.DeviceOffline", "device offline");
            }
            String input = params.getString("InputParams");
            JSONObject inputParams = input == null || input.isEmpty()
                    ? new JSONObject() : JSON.parseObject(input);
            BiFunction<Device, JSONObject, JSONObject> answer;
            synchronized (IotCloudRoutes.class) {
                answer = deviceActions.get(params.getString("ActionId"));
            }
            JSONObject output = answer == null
                    ? new JSONObject().fluentPut("code", 0) : answer.apply(device, inputParams);
            return Map.of("ClientToken", params.getString("RequestId") + "",
                    "OutputParams", output.toJSONString(),
                    "Status", "action execute success");
        });
    }

    private static StandInServer.Reply call(StandInServer server, StandInServer.Request request,
                                            boolean signedIn) {
        JSONObject params = request.json();
        String requestId = params.getString("RequestId");
        String action = params.getString("Action");
        try {
            String userId = null;
            if (signedIn) {
                userId = AccountRoutes.userOfIotToken(params.getString("AccessToken"));
                if (userId == null) {
                    throw new ActionError(-1000, "InvalidParameterValue.InvalidAccessToken",
                            "AccessToken is invalid or expired");
                }
            }
            StandInServer.ActionHandler handler = server.actionHandler(action);
            if (handler == null) {
                throw new ActionError(-1000, "InvalidAction", "no such action: " + action);
            }
            JSONObject data = new JSONObject(new LinkedHashMap<>(handler.handle(request, userId)));
            data.put("RequestId", requestId);
            return StandInServer.Reply.json(new JSONObject().fluentPut("code", 0)
                    .fluentPut("msg", "").fluentPut("data", data));
        } catch (ActionError e) {
            JSONObject error = new JSONObject().fluentPut("Code", e.errorCode)
                    .fluentPut("Message", e.getMessage());
            return StandInServer.Reply.json(new JSONObject().fluentPut("code", e.code)
                    .fluentPut("msg", e.getMessage())
                    .fluentPut("data", new JSONObject().fluentPut("Error", error)
                            .fluentPut("RequestId", requestId)));
        } catch (Exception e) {
            return StandInServer.Reply.json(500, new JSONObject().fluentPut("code", 500)
                    .fluentPut("msg", String.valueOf(e)));
        }
    }
}
