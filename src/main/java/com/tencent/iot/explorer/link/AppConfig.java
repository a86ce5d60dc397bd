package com.tencent.iot.explorer.link;

import com.tencent.iot.explorer.link.core.auth.entity.DeviceEntity;
import com.tencent.iot.explorer.link.mvp.model.VIPLevelModel;
import com.tencent.iot.explorer.link.mvp.model.VIPRightsList;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide settings and state. The server URLs are settings: each reads the system property
 * "appconfig.NAME", else "appconfig.server" (one base URL for every backend, e.g. the local
 * stand-in server), else its default host. They are plain fields, so a test can also assign them.
 */
public class AppConfig {
    /** Start of the current timing measurement (ms), for the "打开耗时" logs. */
    public static long time;

    /** Account service: the OpenID Connect realm "secueye" lives under this base. */
    public static String baseURL = setting("baseURL", "https://account.example");
    /** Exchanges the app access token for the IoT cloud token (/v1/api/token). */
    public static String tokenURL = setting("tokenURL", "https://api.vendor.example/app");
    /** The same exchange for accounts signed in through Cognito (/v1/token). */
    public static String cognitoURL = setting("cognitoURL", "https://api.vendor.example/app");
    public static String appURL = setting("appURL", "https://api.vendor.example/app");
    /** App API (/secueye/..., /authn/..., /acmecam/...) in China and elsewhere. */
    public static String apiURL = setting("apiURL", "https://api.vendor.example/app");
    public static String apiAWSURL = setting("apiAWSURL", "https://api.vendor.example/app");
    /** The IoT cloud whose Action API HttpRequest calls (/api/exploreropen/...). */
    public static String iotCloudURL = setting("iotCloudURL", "https://iot.cloud.tencent.com");
    /** The 4G data plan shop (SettingActivity's purchase page, "?iccid=" of the camera's SIM). */
    public static String trafficURL = setting("trafficURL", "https://traffic.vendor.example");
    /** The SIM card's data plan shop (Net4GSwitchActivity's purchase page, "?iccid=" of the SIM). */
    public static String simTrafficURL = setting("simTrafficURL", "https://traffic.simvendor.example");
    /** The cell-location lookup of the live view's base-station position (BaseStationInfoParser). */
    public static String cellocationURL = setting("cellocationURL", "http://api.cellocation.com:83/cell/");
    /** The membership shop (MembershipHelper's subscription page, "?userid&pk&dn&ability"). */
    public static String memberURL = setting("memberURL", "https://member.vendor.example/");
    /**
     * Issuer of the Cognito user pool's hosted sign-in (OpenID Connect discovery through AppAuth,
     * which accepts https only): "appconfig.cognitoIssuer", else the pool's issuer.
     */
    public static String cognitoIssuer = System.getProperty("appconfig.cognitoIssuer",
            "https://cognito-idp.us-east-1.amazonaws.com/YOUR_USER_POOL_ID");
    /** Pages the consent dialog links to, served by the app API host. */
    public static String UserAgreementURL = apiURL + "/agreement/user.html";
    public static String PrivacyPolicyURL = apiURL + "/agreement/privacy.html";

    /** China build: SMS login, ads and the China API host; elsewhere e-mail login and no ads. */
    public static boolean isChina = Boolean.parseBoolean(System.getProperty("appconfig.isChina", "true"));

    public static String WX_APP_ID = System.getProperty("appconfig.WX_APP_ID", "YOUR_WX_APP_ID");
    public static String AD_APP_ID = System.getProperty("appconfig.AD_APP_ID", "YOUR_AD_APP_ID");

    /** Bearer token of the app's own account service. */
    public static String AccessToken = "";
    /** Token of the IoT cloud (AccessToken field of its Action API). */
    public static String TencentToken = "";

    /** Devices of the current family as the home list last loaded them. */
    public static List<DeviceEntity> deviceEntities = new ArrayList<>();
    /** Shares received, for the message pages; cleared once they have shown them. */
    public static List<Object> shareList = new ArrayList<>();

    public static VIPLevelModel vipLevelModel;
    public static List<VIPRightsList> vIPRightsList;

    private static String setting(String name, String defaultValue) {
        return System.getProperty("appconfig." + name,
                System.getProperty("appconfig.server", defaultValue));
    }
}
