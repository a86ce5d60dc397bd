// Stand-in for the Cognito identity pool credentials provider: it trades the sign-in tokens it is
// given (logins: provider -> token) for an identity id and short-lived AWS credentials. It accepts
// only tokens the stand-in sign-in services signed (standin.auth.StandInTokens); with no logins the
// identity is a guest one. Calls run on the caller's thread, as the app calls them off the main one.
package com.amazonaws.auth;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.amazonaws.regions.Regions;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import standin.auth.StandInTokens;

public class CognitoCachingCredentialsProvider {
    private static final SecureRandom RANDOM = new SecureRandom();
    private final String identityPoolId;
    private final String region;
    private Map<String, String> logins;
    private String identityId;
    private Credentials credentials;

    /** Temporary AWS credentials of an identity. */
    public static final class Credentials {
        private final String accessKeyId;
        private final String secretKey;
        private final String sessionToken;

        Credentials(String accessKeyId, String secretKey, String sessionToken) {
            this.accessKeyId = accessKeyId;
            this.secretKey = secretKey;
            this.sessionToken = sessionToken;
        }

        public String getAWSAccessKeyId() {
            return accessKeyId;
        }

        public String getAWSSecretKey() {
            return secretKey;
        }

        public String getSessionToken() {
            return sessionToken;
        }
    }

    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
        this.identityPoolId = identityPoolId;
        this.region = region.name().toLowerCase().replace('_', '-');
    }

    public Map<String, String> getLogins() {
        return logins;
    }

    public void setLogins(Map<String, String> logins) {
        this.logins = logins;
        credentials = null;
    }

    /** Checks every login token, then gets the identity and fresh credentials. */
    public void refresh() {
        StringBuilder who = new StringBuilder();
        for (Map.Entry<String, String> login : (logins == null ? Collections.<String, String>emptyMap() : logins).entrySet()) {
            JSONObject claims = StandInTokens.claims(login.getValue());
            if (claims == null) throw new IllegalArgumentException("Invalid login token for " + login.getKey());
            who.append(login.getKey()).append('=').append(claims.getString("sub")).append(';');
        }
        identityId = region + ":" + (who.length() == 0 ? UUID.randomUUID()
                : UUID.nameUUIDFromBytes((identityPoolId + ";" + who).getBytes(StandardCharsets.UTF_8)));
        Map<String, Object> claims = new HashMap<>();
        claims.put("identity_id", identityId);
        claims.put("identity_pool_id", identityPoolId);
        credentials = new Credentials("ASIA" + random(12), random(30), StandInTokens.issue(claims, 3600));
    }

    public Credentials getCredentials() {
        if (credentials == null) refresh();
        return credentials;
    }

    public String getIdentityId() {
        if (identityId == null) refresh();
        return identityId;
    }

    private static String random(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b).toUpperCase();
    }
}
