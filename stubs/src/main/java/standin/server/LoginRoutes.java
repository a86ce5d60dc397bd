/*
 * Stand-in server routes of the sign-in screens' backends (part of the stand-in for the app's
 * backends). Codes "sent" by SMS or e-mail live in memory; a code stays good until a new one is
 * sent to the same number or address (tests read it with lastCodeSentTo).
 * - app API: /authn/v1/api/sms/send (a code to an 11-digit number), /authn/v1/api/forget/password
 *   (a new password with that code);
 * - account service: the code grant (login_verify, mobile or email + code) of realm "exampleapp", which
 *   opens a session as AccountRoutes does (its refresh then goes through realm "secueye");
 * - IoT cloud app API: AppSendVerificationCode, AppCheckVerificationCode (SMS),
 *   AppSendEmailVerificationCode;
 * - for accounts of the Cognito user pool (tokens of standin.auth.StandInTokens, from the pool or
 *   its hosted sign-in, HostedSignIn): /oauth2/userInfo and /v1/token (the IoT cloud token of the
 *   pool's user, as /v1/api/token gives it).
 */
package standin.server;

import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.auth.StandInTokens;

public final class LoginRoutes implements StandInServer.Routes {
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** The last code sent to this phone number or e-mail address, or null. */
    public static String lastCodeSentTo(String destination) {
        return codes.get(destination);
    }

    private static void send(String destination) {
        codes.put(destination, String.format("%06d", RANDOM.nextInt(1_000_000)));
    }

    private static boolean codeMatches(String destination, String code) {
        return destination != null && code != null && code.equals(codes.get(destination));
    }

    private static boolean isPhone(String number) {
        return number != null && number.matches("[0-9]{11}");
    }

    private static StandInServer.Reply appReply(int code, String msg) {
        return StandInServer.Reply.json(new JSONObject().fluentPut("code", code).fluentPut("msg", msg));
    }

    @Override
    public void addTo(StandInServer server) {
        server.route("/authn/v1/api/sms/send", request -> {
            String mobile = request.json().getString("mobile");
            if (!isPhone(mobile)) {
                return appReply(400, "invalid mobile");
            }
            send(mobile);
            return appReply(200, "success");
        });
        server.route("/authn/v1/api/forget/password", request -> {
            JSONObject body = request.json();
            String password = body.getString("password");
            if (!codeMatches(body.getString("mobile"), body.getString("code"))) {
                return appReply(400, "invalid code");
            }
            if (password == null || password.length() < 8) {
                return appReply(400, "password too short");
            }
            return appReply(200, "success");
        });
        server.route("/realms/exampleapp/protocol/openid-connect/token", request -> {
            Map<String, String> form = request.form();
            String user = form.containsKey("email") ? form.get("email") : form.get("mobile");
            if (!"login_verify".equals(form.get("grant_type")) || !codeMatches(user, form.get("code"))) {
                return StandInServer.Reply.json(400, new JSONObject().fluentPut("error", "invalid_grant")
                        .fluentPut("error_description", "Invalid code"));
            }
            return AccountRoutes.tokens(AccountRoutes.signIn(user));
        });

        server.action("AppSendVerificationCode", (request, userId) -> {
            String phone = request.json().getString("PhoneNumber");
            if (!isPhone(phone)) {
                throw new IotCloudRoutes.ActionError(-1000, "InvalidParameterValue.PhoneNumber", "phone number invalid");
            }
            send(phone);
            return Map.of("Data", "OK");
        });
        server.action("AppCheckVerificationCode", (request, userId) -> {
            JSONObject params = request.json();
            if (!codeMatches(params.getString("PhoneNumber"), params.getString("VerificationCode"))) {
                throw new IotCloudRoutes.ActionError(-1000, "InvalidParameterValue.VerificationCode", "验证码错误");
            }
            return Map.of("Data", "OK");
        });
        server.action("AppSendEmailVerificationCode", (request, userId) -> {
            String email = request.json().getString("Email");
            if (email == null || !email.contains("@")) {
                throw new IotCloudRoutes.ActionError(-1000, "InvalidParameterValue.Email", "email invalid");
            }
            send(email);
            return Map.of("Data", "OK");
        });

        server.route("/oauth2/userInfo", request -> {
            JSONObject claims = StandInTokens.claims(request.bearer());
            return claims == null ? AccountRoutes.unauthorized() : StandInServer.Reply.json(new JSONObject()
                    .fluentPut("sub", claims.getString("sub")).fluentPut("email", claims.getString("email"))
                    .fluentPut("email_verified", true));
        });
        // The pool's user gets an account session, and its IoT cloud token from /v1/api/token.
        server.route("/v1/token", request -> {
            JSONObject claims = StandInTokens.claims(request.bearer());
            if (claims == null) {
                return AccountRoutes.unauthorized();
            }
            AccountRoutes.Session session = AccountRoutes.signIn(claims.getString("sub"));
            HttpURLConnection exchange = (HttpURLConnection) new URL(server.baseUrl() + "/v1/api/token").openConnection();
            exchange.setRequestProperty("Authorization", "Bearer " + session.accessToken);
            try (InputStream in = exchange.getInputStream()) {
                return StandInServer.Reply.json(JSONObject.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            }
        });
    }
}
