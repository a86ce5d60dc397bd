// Token maker shared by the sign-in stand-ins (Cognito user pool and identity pool, Google auth):
// JWT-shaped tokens (header.claims.signature, base64url, HMAC-SHA256 under one fixed stand-in key),
// so the stand-in server can read and check a token the app sends back in "Authorization: Bearer".
// The stand-in server signs its camera labels with the same key (mac).
package standin.auth;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class StandInTokens {
    private static final byte[] KEY = "stand-in sign-in services".getBytes(StandardCharsets.UTF_8);
    private static final String HEADER = b64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));

    private StandInTokens() {
    }

    /** A token carrying the claims plus iat and exp (seconds), valid for the given seconds. */
    public static String issue(Map<String, Object> claims, long validSeconds) {
        long now = System.currentTimeMillis() / 1000;
        JSONObject body = new JSONObject(claims);
        body.put("iat", now);
        body.put("exp", now + validSeconds);
        String unsigned = HEADER + "." + b64(body.toJSONString().getBytes(StandardCharsets.UTF_8));
        return unsigned + "." + mac(unsigned);
    }

    /** The claims of a token this class issued and that has not expired, else null. */
    public static JSONObject claims(String token) {
        if (token == null) return null;
        String[] parts = token.split("\\.");
        if (parts.length != 3 || !parts[2].equals(mac(parts[0] + "." + parts[1]))) return null;
        JSONObject body = JSON.parseObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
        return body.getLongValue("exp") > System.currentTimeMillis() / 1000 ? body : null;
    }

    /** The signature of text under the stand-in key (HMAC-SHA256, base64url). */
    public static String mac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
            return b64(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}
