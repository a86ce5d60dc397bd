/*
 * Stand-in server routes of the account/token service (part of the stand-in for the app's
 * backends): the OpenID Connect token endpoint of realm "secueye" (refresh grant, rotating refresh
 * tokens; an access token is a JWT whose "sub" is the user's id) and the exchange of an access
 * token for an IoT cloud token (/v1/api/token). Users, sessions and tokens live in memory;
 * signIn() opens a session as a login would.
 */
package standin.server;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import standin.auth.StandInTokens;

public final class AccountRoutes implements StandInServer.Routes {
    /** Lifetime of an access token, as the token endpoint reports it in expires_in. */
    public static final long ACCESS_SECONDS = 300;
    /** Lifetime of an IoT cloud token. */
    private static final long IOT_TOKEN_SECONDS = 7 * 24 * 3600;

    /** The tokens of one session, as the token endpoint hands them out. */
    public static final class Session {
        public final String userId;
        public final String accessToken;
        public final String refreshToken;
        final long accessExpiresAtMs;

        Session(String userId) {
            this.userId = userId;
            this.accessToken = StandInTokens.issue(new HashMap<>(Map.of("sub", userId, "jti", UUID.randomUUID().toString())),
                    ACCESS_SECONDS);
            this.refreshToken = "rt-" + UUID.randomUUID();
            this.accessExpiresAtMs = System.currentTimeMillis() + ACCESS_SECONDS * 1000;
        }
    }

    private static final Map<String, Session> byAccess = new HashMap<>();
    private static final Map<String, Session> byRefresh = new HashMap<>();
    private static final Map<String, String> iotTokenUser = new HashMap<>();
    private static final Map<String, Long> iotTokenExpireAt = new HashMap<>();

    /** Opens a session for the user (as a login does) and returns its tokens. */
    public static synchronized Session signIn(String userId) {
        Session session = new Session(userId);
        byAccess.put(session.accessToken, session);
        byRefresh.put(session.refreshToken, session);
        return session;
    }

    /** The user of a valid, unexpired access token (a session's, or the Cognito pool's), or null. */
    public static synchronized String userOfAccessToken(String accessToken) {
        Session session = accessToken == null ? null : byAccess.get(accessToken);
        if (session == null) {
            JSONObject cognito = StandInTokens.claims(accessToken);
            return cognito != null && "access".equals(cognito.getString("token_use")) ? cognito.getString("sub") : null;
        }
        return session.accessExpiresAtMs <= System.currentTimeMillis() ? null : session.userId;
    }

    /** The user of a valid, unexpired IoT cloud token, or null. */
    public static synchronized String userOfIotToken(String token) {
        Long expireAt = token == null ? null : iotTokenExpireAt.get(token);
        return expireAt == null || expireAt <= System.currentTimeMillis() / 1000
                ? null : iotTokenUser.get(token);
    }

    /** Ends every session and token of the user, as a sign-out on the server does. */
    public static synchronized void signOut(String userId) {
        byAccess.values().removeIf(s -> s.userId.equals(userId));
        byRefresh.values().removeIf(s -> s.userId.equals(userId));
        iotTokenExpireAt.keySet().removeIf(t -> userId.equals(iotTokenUser.get(t)));
        iotTokenUser.values().removeIf(userId::equals);
    }

    /** The token endpoint's answer that hands out the session's tokens. */
    static StandInServer.Reply tokens(Session session) {
        return StandInServer.Reply.json(new JSONObject()
                .fluentPut("access_token", session.accessToken)
                .fluentPut("refresh_token", session.refreshToken)
                .fluentPut("token_type", "Bearer")
                .fluentPut("expires_in", ACCESS_SECONDS));
    }

    /** The app API's answer to a request without a valid access token. */
    static StandInServer.Reply unauthorized() {
        return StandInServer.Reply.json(401, new JSONObject().fluentPut("code", 401).fluentPut("msg", "Unauthorized"));
    }

    private static synchronized Session refresh(String refreshToken) {
        Session old = refreshToken == null ? null : byRefresh.remove(refreshToken);
        if (old == null) {
            return null;
        }
        byAccess.remove(old.accessToken);
        return signIn(old.userId);
    }

    private static synchronized String[] issueIotToken(String userId) {
        String token = "iot-" + UUID.randomUUID();
        long expireAt = System.currentTimeMillis() / 1000 + IOT_TOKEN_SECONDS;
        iotTokenUser.put(token, userId);
        iotTokenExpireAt.put(token, expireAt);
        return new String[]{token, Long.toString(expireAt)};
    }

    @Override
    public void addTo(StandInServer server) {
        server.route("/realms/secueye/protocol/openid-connect/token", request -> {
            Map<String, String> form = request.form();
            if ("login_verify".equals(form.get("grant_type"))) return FlutterRoutes.loginVerify(form);
            if (!"refresh_token".equals(form.get("grant_type"))) {
                return StandInServer.Reply.json(400, new JSONObject()
                        .fluentPut("error", "unsupported_grant_type"));
            }
            Session session = refresh(form.get("refresh_token"));
            if (session == null) {
                return StandInServer.Reply.json(400, new JSONObject()
                        .fluentPut("error", "invalid_grant")
                        .fluentPut("error_description", "Token is not active"));
            }
            return tokens(session);
        });
        // The IoT cloud token, nested twice as JSON text: data -> "Data" -> Token/UserID/ExpireAt.
        server.route("/v1/api/token", request -> {
            String userId = userOfAccessToken(request.bearer());
            if (userId == null) {
                return unauthorized();
            }
            String[] token = issueIotToken(userId);
            JSONObject inner = new JSONObject().fluentPut("Token", token[0])
                    .fluentPut("UserID", userId).fluentPut("ExpireAt", Long.parseLong(token[1]));
            JSONObject data = new JSONObject().fluentPut("Data", inner.toJSONString())
                    .fluentPut("RequestId", UUID.randomUUID().toString());
            return StandInServer.Reply.json(new JSONObject().fluentPut("code", 0)
                    .fluentPut("msg", "").fluentPut("data", data.toJSONString()));
        });
    }
}
