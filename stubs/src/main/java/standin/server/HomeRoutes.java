/*
 * Stand-in server routes of the home and message screens (part of the stand-in for the app's
 * backends): the user's family and its devices (those IotCloudRoutes holds), device share invites,
 * the app API's user lookup by phone, the users' messages (family: share invites; notifications),
 * and the cameras' cloud-storage events with their thumbnails. State in memory; addUser and addEvent
 * put users and events in as sign-up and a camera would.
 */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public final class HomeRoutes implements StandInServer.Routes {
    private static final Map<String, String> userByPhone = new HashMap<>();
    private static final List<JSONObject> invites = new ArrayList<>();
    private static final List<JSONObject> messages = new ArrayList<>();
    private static final List<JSONObject> events = new ArrayList<>();
    /** An entry of a setting: key=value, then optional {properties}. */
    private static final Pattern ENTRY = Pattern.compile("([^=]+)=([^{]*)(?:\\{(.*)})?");

    /** A user the app API finds by phone number. */
    public static synchronized void addUser(String phone, String userId) {
        userByPhone.put(phone, userId);
    }

    /** An event the camera recorded to cloud storage: 30 s from startTime (epoch s). */
    public static synchronized void addEvent(String productId, String deviceName, long startTime, String eventId) {
        events.add(new JSONObject(new LinkedHashMap<>()).fluentPut("ProductId", productId)
                .fluentPut("DeviceName", deviceName).fluentPut("StartTime", startTime)
                .fluentPut("EndTime", startTime + 30).fluentPut("EventID", eventId)
                .fluentPut("Thumbnail", productId + "/" + deviceName + "/" + startTime + ".jpg")
                .fluentPut("UploadStatus", "SUCCESS"));
    }

    /** The share invites sent so far: FromUserID, ToUserID, ProductId, DeviceName. */
    public static synchronized List<JSONObject> invites() {
        return new ArrayList<>(invites);
    }

    /** A message to the user: category 2 family (share invites), 3 notification. */
    private static synchronized void message(String userId, int category, String title, String content, long time) {
        messages.add(new JSONObject().fluentPut("UserID", userId).fluentPut("Category", category)
                .fluentPut("MsgID", "msg-" + messages.size()).fluentPut("MsgTitle", title)
                .fluentPut("MsgContent", content).fluentPut("MsgTimestamp", time));
    }

    /** The device's owner invites the user to share it: recorded, and a family message to the user. */
    private static synchronized void invite(IotCloudRoutes.Device device, String to) {
        invites.add(new JSONObject().fluentPut("FromUserID", device.userId).fluentPut("ToUserID", to)
                .fluentPut("ProductId", device.productId).fluentPut("DeviceName", device.deviceName));
        message(to, 2, "设备分享邀请", device.aliasName, System.currentTimeMillis());
    }

    private static String familyOf(String userId) {
        return "family-" + userId;
    }

    /**
     * A run's state from settings, as sign-up, binding cameras, their recording and the vendor's
     * releases would make it (";" between entries): standin.devices
     * "user:ProductId/DeviceName=Alias{Property=value,...}" (the braces are optional: the
     * properties the camera reported; Online=0 also makes the device offline), standin.events "ProductId/DeviceName=EventId" (a minute
     * apart, the last a minute ago), standin.users "phone:userId", standin.products
     * "ProductId=Name{NetType=wifi,Config={...}}", standin.firmware "ProductId=version",
     * standin.wifi "ssid=password" (a network near the camera), standin.subdevices
     * "GatewayProductId/GatewayDeviceName=ProductId/DeviceName" (a sub-device behind a gateway), standin.shares
     * "ProductId/DeviceName=userId:nickName" (a device of standin.devices shared with the user, its
     * invite in the user's messages) and standin.notifications "userId:title|content" (a minute
     * apart, the last a minute ago).
     */
    private static void seed() {
        Map<String, IotCloudRoutes.Device> seeded = new HashMap<>();
        for (Matcher device : entries("standin.devices")) {
            String[] key = device.group(1).split("[:/]", 3);
            if (key.length == 3) {
                IotCloudRoutes.Device added = IotCloudRoutes.addDevice(key[0], key[1], key[2], device.group(2));
                Map<String, Object> properties = properties(device.group(3));
                properties.forEach(added::set);
                if (properties.get("Online") instanceof Number) {
                    added.online = ((Number) properties.get("Online")).intValue();
                }
                seeded.put(key[1] + "/" + key[2], added);
            }
        }
        for (Matcher product : entries("standin.products")) {
            Map<String, Object> about = properties(product.group(3));
            Object config = about.get("Config");
            BindingRoutes.addProduct(product.group(1), product.group(2), (String) about.get("NetType"),
                    config == null ? null : config.toString());
        }
        for (Matcher firmware : entries("standin.firmware")) {
            SettingsRoutes.releaseFirmware(firmware.group(1), firmware.group(2));
        }
        for (Matcher wifi : entries("standin.wifi")) {
            CameraActionRoutes.wifiNetwork(wifi.group(1), wifi.group(2));
        }
        for (Matcher sub : entries("standin.subdevices")) {
            String[] gateway = sub.group(1).split("/", 2), device = sub.group(2).split("/", 2);
            if (gateway.length == 2 && device.length == 2) {
                BindingRoutes.addSubDevice(gateway[0], gateway[1], device[0], device[1]);
            }
        }
        for (Matcher share : entries("standin.shares")) {
            String[] user = share.group(2).split(":", 2);
            if (seeded.containsKey(share.group(1)) && user.length == 2) {
                SettingsRoutes.share(seeded.get(share.group(1)), user[0], user[1]);
                invite(seeded.get(share.group(1)), user[0]);
            }
        }
        String[] notifications = System.getProperty("standin.notifications", "").split(";");
        for (int i = 0; i < notifications.length; i++) {
            String[] parts = notifications[i].split(":", 2);
            if (parts.length == 2) {
                String[] text = parts[1].split("\\|", 2);
                message(parts[0].trim(), 3, text[0], text.length == 2 ? text[1] : "",
                        System.currentTimeMillis() - 60_000L * (notifications.length - i));
            }
        }
        for (String user : System.getProperty("standin.users", "").split(";")) {
            String[] parts = user.split(":", 2);
            if (parts.length == 2) {
                addUser(parts[0].trim(), parts[1].trim());
            }
        }
        String[] events = System.getProperty("standin.events", "").split(";");
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < events.length; i++) {
            String[] parts = events[i].split("[/=]", 3);
            if (parts.length == 3) {
                addEvent(parts[0], parts[1], now - 60L * (events.length - i), parts[2]);
            }
        }
    }

    /** The entries "key=value{...}" of a setting (";" between them). */
    private static List<Matcher> entries(String setting) {
        List<Matcher> entries = new ArrayList<>();
        for (String entry : System.getProperty(setting, "").split(";")) {
            Matcher matcher = ENTRY.matcher(entry.trim());
            if (matcher.matches()) {
                entries.add(matcher);
            }
        }
        return entries;
    }

    /**
     * "Name=value,..." as properties (none for null): a value that is a number or starts with [ or
     * { is JSON (a comma inside brackets stays in its value), any other is text.
     */
    private static Map<String, Object> properties(String text) {
        Map<String, Object> properties = new LinkedHashMap<>();
        if (text == null) {
            return properties;
        }
        int depth = 0;
        int start = 0;
        for (int i = 0; i <= text.length(); i++) {
            char c = i < text.length() ? text.charAt(i) : ',';
            depth += c == '[' || c == '{' ? 1 : c == ']' || c == '}' ? -1 : 0;
            if (c == ',' && depth == 0) {
                String[] property = text.substring(start, i).split("=", 2);
                if (property.length == 2) {
                    String value = property[1].trim();
                    properties.put(property[0].trim(), value.matches("-?\\d+(\\.\\d+)?|[\\[{].*")
                            ? JSON.parse(value) : value);
                }
                start = i + 1;
            }
        }
        return properties;
    }

    @Override
    public void addTo(StandInServer server) {
        seed();
        server.action("AppGetFamilyList", (request, userId) -> Map.of("Total", 1, "FamilyList",
                List.of(Map.of("FamilyId", familyOf(userId), "FamilyName", "我的家", "Role", 1))));
        server.action("AppGetFamilyDeviceList", (request, userId) -> {
            if (!familyOf(userId).equals(request.json().getString("FamilyId"))) {
                throw new IotCloudRoutes.ActionError(-1000, "ResourceNotFound.FamilyNotExist", "family not found");
            }
            // The user's own devices, then those shared with the user (ShareDevice).
            List<IotCloudRoutes.Device> devices = IotCloudRoutes.devicesOf(userId);
            devices.addAll(SettingsRoutes.sharedTo(userId));
            List<Map<String, Object>> list = devices.stream()
                    .map(d -> Map.<String, Object>of("ProductId", d.productId, "DeviceName", d.deviceName,
                            "DeviceId", d.productId + "/" + d.deviceName, "AliasName", d.aliasName,
                            "UserID", d.userId, "Online", d.online, "ShareDevice", !d.userId.equals(userId)))
                    .collect(Collectors.toList());
            return Map.of("Total", list.size(), "DeviceList", list);
        });
        server.action("AppSendShareDeviceInvite", (request, userId) -> {
            JSONObject params = request.json();
            IotCloudRoutes.Device device = IotCloudRoutes.owned(params, userId);
            String to = params.getString("ToUserID");
            if (to == null || to.isEmpty() || to.equals(userId)) {
                throw new IotCloudRoutes.ActionError(-1000, "InvalidParameterValue.ToUserID", "no user to share with");
            }
            invite(device, to);
            return Map.of();
        });
        server.action("AppGetMessages", (request, userId) -> {
            JSONObject params = request.json();
            List<JSONObject> list;
            synchronized (HomeRoutes.class) {
                list = messages.stream().filter(m -> m.getString("UserID").equals(userId)
                                && m.getIntValue("Category") == params.getIntValue("Category"))
                        .sorted(Comparator.comparingLong((JSONObject m) -> m.getLongValue("MsgTimestamp")).reversed())
                        .limit(params.getIntValue("Limit")).collect(Collectors.toList());
            }
            return Map.of("Msgs", list, "Listover", true);
        });
        server.action("AppDescribeCloudStorageEvents", (request, userId) -> {
            JSONObject params = request.json();
            IotCloudRoutes.Device device = IotCloudRoutes.device(params, userId);
            String type = params.getString("EventId");
            List<JSONObject> list;
            synchronized (HomeRoutes.class) {
                list = events.stream().filter(e -> e.getString("ProductId").equals(device.productId)
                                && e.getString("DeviceName").equals(device.deviceName)
                                && e.getLongValue("StartTime") >= params.getLongValue("StartTime")
                                && (params.getLongValue("EndTime") == 0 || e.getLongValue("StartTime") <= params.getLongValue("EndTime"))
                                && (type == null || type.equals(e.getString("EventID"))))
                        .sorted(Comparator.comparingLong((JSONObject e) -> e.getLongValue("StartTime")).reversed())
                        .limit(params.getIntValue("Size")).collect(Collectors.toList());
            }
            return Map.of("Events", list, "Listover", true, "Context", "");
        });
        server.action("AppDescribeCloudStorageThumbnail", (request, userId) -> {
            JSONObject params = request.json();
            IotCloudRoutes.device(params, userId);
            return Map.of("ThumbnailURL", server.baseUrl() + "/cloud-storage/thumbnail?name="
                    + URLEncoder.encode(params.getString("Thumbnail"), StandardCharsets.UTF_8));
        });
        server.route("/cloud-storage/thumbnail", request -> StandInServer.Reply.bytes("image/png", picture()));
        // App API: who has this phone number (signed in).
        server.route("/secueye/v1/api/user/find", request -> {
            if (AccountRoutes.userOfAccessToken(request.bearer()) == null) {
                return AccountRoutes.unauthorized();
            }
            String userId;
            synchronized (HomeRoutes.class) {
                userId = userByPhone.get(request.json().getString("phone"));
            }
            return StandInServer.Reply.json(userId == null
                    ? new JSONObject().fluentPut("code", 1026).fluentPut("message", "user not found")
                    : new JSONObject().fluentPut("code", 200).fluentPut("message", "ok")
                            .fluentPut("data", new JSONObject().fluentPut("userId", userId)));
        });
    }

    /** A thumbnail: a small grey picture. */
    private static byte[] picture() throws IOException {
        BufferedImage image = new BufferedImage(16, 9, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.GRAY);
        g.fillRect(0, 0, 16, 9);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
