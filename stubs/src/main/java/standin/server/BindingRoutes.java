/*
 * Stand-in server routes for adding a camera (part of the stand-in for the app's backends): the
 * products (list and network config), the signature the app API makes for a camera's label
 * (/acmecam/v1/api/device/generate/signature), binding a camera by its signature, by a Wi-Fi bind
 * token the camera read from the phone's QR code, and a gateway's sub-devices. A bound camera is
 * put with IotCloudRoutes.addDevice, where the device endpoints read it. A signature is
 * "ProductId;DeviceName;MAC" (StandInTokens.mac), so only the stand-in's own signatures bind.
 */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;

import standin.auth.StandInTokens;

public final class BindingRoutes implements StandInServer.Routes {
    /** Bind token states the app polls: 1 made, 2 a camera bound itself with it. */
    static final int TOKEN_NEW = 1, TOKEN_BOUND = 2;

    private static final Map<String, JSONObject> products = new LinkedHashMap<>();
    private static final Map<String, List<String[]>> subDevices = new HashMap<>();
    /** Bind token -> {userId, state}. */
    private static final Map<String, Object[]> bindTokens = new HashMap<>();

    /**
     * Adds a product as the product list gives it: NetType ("wifi", "4g"...) says how it joins;
     * config is the JSON text of its network configuration (or null).
     */
    public static synchronized void addProduct(String productId, String name, String netType, String config) {
        products.put(productId, new JSONObject().fluentPut("ProductId", productId).fluentPut("Name", name)
                .fluentPut("NetType", netType).fluentPut("Description", name + " (" + netType + ")")
                .fluentPut("Config", config));
    }

    /** Makes a device a gateway with this sub-device behind it. */
    public static synchronized void addSubDevice(String gatewayProductId, String gatewayDeviceName,
                                                 String productId, String deviceName) {
        subDevices.computeIfAbsent(gatewayProductId + "/" + gatewayDeviceName, k -> new ArrayList<>())
                .add(new String[]{productId, deviceName});
    }

    /** The signature of a camera, as its label carries it and the signature endpoint makes it. */
    public static String sign(String productId, String deviceName) {
        String text = productId + ";" + deviceName;
        return text + ";" + StandInTokens.mac(text);
    }

    /**
     * Run side: a camera that read the phone's QR code (Wi-Fi and bind token) joins and binds
     * itself with the token. False for a token the server did not make or already used.
     */
    public static synchronized boolean cameraBinds(String token, String productId, String deviceName) {
        Object[] entry = bindTokens.get(token);
        if (entry == null || (int) entry[1] != TOKEN_NEW) {
            return false;
        }
        bind((String) entry[0], productId, deviceName);
        entry[1] = TOKEN_BOUND;
        return true;
    }

    /** Puts the device in the user's family (unless it is there already) and describes it. */
    private static synchronized JSONObject bind(String userId, String productId, String deviceName) {
        JSONObject product = products.get(productId);
        if (product == null) {
            throw new IllegalStateException("unknown product " + productId);
        }
        try {
            IotCloudRoutes.device(key(productId, deviceName), userId);
        } catch (IotCloudRoutes.ActionError notYours) {
            IotCloudRoutes.addDevice(userId, productId, deviceName, product.getString("Name"));
        }
        boolean gateway = subDevices.containsKey(productId + "/" + deviceName);
        return new JSONObject().fluentPut("ProductId", productId).fluentPut("DeviceName", deviceName)
                .fluentPut("AliasName", product.getString("Name")).fluentPut("DeviceType", gateway ? "1" : "0");
    }

    private static JSONObject key(String productId, String deviceName) {
        return new JSONObject().fluentPut("ProductId", productId).fluentPut("DeviceName", deviceName);
    }

    private static Map<String, Object> bound(String userId, String productId, String deviceName)
            throws IotCloudRoutes.ActionError {
        try {
            return Map.of("Data", Map.of("AppDeviceInfo", bind(userId, productId, deviceName)));
        } catch (IllegalStateException e) {
            throw new IotCloudRoutes.ActionError(-1000, "ResourceNotFound.ProductNotExist", e.getMessage());
        }
    }

    /** An entry {"ProductId", ...} for each product of the request's ProductIds, filled by merge. */
    private static List<JSONObject> withProducts(StandInServer.Request request,
                                                 BiConsumer<JSONObject, JSONObject> merge) {
        List<JSONObject> list = new ArrayList<>();
        for (String id : request.json().getJSONArray("ProductIds").toJavaList(String.class)) {
            JSONObject product;
            synchronized (BindingRoutes.class) {
                product = products.get(id);
            }
            if (product != null) {
                JSONObject entry = new JSONObject().fluentPut("ProductId", id);
                merge.accept(entry, product);
                list.add(entry);
            }
        }
        return list;
    }

    @Override
    public void addTo(StandInServer server) {
        server.route("/acmecam/v1/api/device/generate/signature", request -> {
            if (AccountRoutes.userOfAccessToken(request.bearer()) == null) {
                return AccountRoutes.unauthorized();
            }
            JSONObject body = request.json();
            String productId = body.getString("productId");
            synchronized (BindingRoutes.class) {
                if (!products.containsKey(productId)) {
                    return StandInServer.Reply.json(new JSONObject().fluentPut("code", 404).fluentPut("msg", "no such product"));
                }
            }
            return StandInServer.Reply.json(new JSONObject().fluentPut("code", 200).fluentPut("msg", "ok")
                    .fluentPut("data", sign(productId, body.getString("deviceName"))));
        });
        server.action("AppGetProducts", (request, userId) -> Map.of("Products",
                withProducts(request, (entry, product) -> {
                    entry.putAll(product);
                    entry.remove("Config");
                })));
        server.action("AppGetProductsConfig", (request, userId) -> Map.of("Data",
                withProducts(request, (entry, product) -> {
                    JSONObject config = JSON.parseObject(product.getString("Config"));
                    entry.put("Config", (config == null ? new JSONObject() : config).toJSONString());
                })));
        server.action("AppSecureAddDeviceInFamily", (request, userId) -> {
            String[] parts = String.valueOf(request.json().getString("DeviceSignature")).split(";");
            if (parts.length != 3 || !StandInTokens.mac(parts[0] + ";" + parts[1]).equals(parts[2])) {
                throw new IotCloudRoutes.ActionError(-1000, "InvalidParameterValue.DeviceSignature", "signature is invalid");
            }
            return bound(userId, parts[0], parts[1]);
        });
        server.action("AppCreateDeviceBindToken", (request, userId) -> {
            String token = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            synchronized (BindingRoutes.class) {
                bindTokens.put(token, new Object[]{userId, TOKEN_NEW});
            }
            return Map.of("Token", token);
        });
        server.action("AppGetDeviceBindTokenState", (request, userId) -> {
            Object[] entry;
            synchronized (BindingRoutes.class) {
                entry = bindTokens.get(request.json().getString("Token"));
            }
            if (entry == null || !entry[0].equals(userId)) {
                throw new IotCloudRoutes.ActionError(-1000, "InvalidParameterValue.Token", "no such token");
            }
            return Map.of("Data", List.of(Map.of("State", entry[1])));
        });
        server.action("AppGetGatewayBindDeviceList", (request, userId) -> {
            JSONObject params = request.json();
            IotCloudRoutes.device(params, userId);
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (BindingRoutes.class) {
                for (String[] sub : subDevices.getOrDefault(params.getString("ProductId") + "/" + params.getString("DeviceName"), List.of())) {
                    int status = 1;
                    try {
                        IotCloudRoutes.device(key(sub[0], sub[1]), userId);
                    } catch (IotCloudRoutes.ActionError notBound) {
                        status = 0;
                    }
                    list.add(Map.of("ProductId", sub[0], "DeviceName", sub[1], "BindStatus", status));
                }
            }
            return Map.of("DeviceList", list);
        });
        server.action("AppBindSubDeviceInFamily", (request, userId) -> {
            JSONObject params = request.json();
            String gateway = params.getString("GatewayProductId") + "/" + params.getString("GatewayDeviceName");
            IotCloudRoutes.device(key(params.getString("GatewayProductId"), params.getString("GatewayDeviceName")), userId);
            synchronized (BindingRoutes.class) {
                boolean behind = subDevices.getOrDefault(gateway, List.of()).stream().anyMatch(sub ->
                        sub[0].equals(params.getString("ProductId")) && sub[1].equals(params.getString("DeviceName")));
                if (!behind) {
                    throw new IotCloudRoutes.ActionError(-1000, "ResourceNotFound.SubDeviceNotExist", "not behind this gateway");
                }
            }
            return bound(userId, params.getString("ProductId"), params.getString("DeviceName"));
        });
    }
}
