/*
 * Stand-in server routes of the Flutter side's backends (part of the stand-in for the app's
 * backends): the app API's fusion-auth token (/authn/v1/api/fusion/token: the token that lets the
 * fusion-auth SDK run), the account service's login_verify grant (the half-way token of a fusion
 * sign-in scene, looked up in the fusion-auth stand-in, opens a session of that phone number's
 * user; AccountRoutes' token endpoint hands that grant here), and the IoT cloud app API's
 * AppDescribeLogLevel (the P2P link's log settings of a user: logging off).
 */
package standin.server;

import com.alibaba.fastjson.JSONObject;
import com.alicom.fusion.auth.AlicomFusionBusiness;

import java.util.Map;
import java.util.UUID;

public final class FlutterRoutes implements StandInServer.Routes {

    /** The token grant of a fusion sign-in: aliToken is the scene's half-way token. */
    static StandInServer.Reply loginVerify(Map<String, String> form) {
        String phoneNumber = AlicomFusionBusiness.phoneNumberOf(form.get("aliToken"));
        if (phoneNumber == null) {
            return StandInServer.Reply.json(400, new JSONObject().fluentPut("error", "invalid_grant")
                    .fluentPut("error_description", "Invalid aliToken"));
        }
        return AccountRoutes.tokens(AccountRoutes.signIn(phoneNumber));
    }

    @Override
    public void addTo(StandInServer server) {
        server.route("/authn/v1/api/fusion/token", request -> {
            JSONObject body = request.json();
            boolean ok = true;
            for (String key : new String[]{"platform", "packageName", "schemeCode"}) {
                ok &= body.getString(key) != null && !body.getString(key).isEmpty();
            }
            JSONObject data = new JSONObject().fluentPut("success", ok);
            if (ok) {
                data.put("token", "fusion-" + UUID.randomUUID());
            }
            return StandInServer.Reply.json(new JSONObject().fluentPut("code", 200).fluentPut("data", data));
        });
        server.action("AppDescribeLogLevel", (request, userId) -> Map.of("Data", new JSONObject()
                .fluentPut("P2PLogEnabled", false)
                .fluentPut("OpsLogEnabled", false)
                .fluentPut("P2PLogLevel", "")));
    }
}
