// Stand-in for Google auth tokens: it signs a token for the named account
// (standin.auth.StandInTokens), the audience taken from an "audience:server:client_id:" scope.
package com.google.android.gms.auth;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import standin.auth.StandInTokens;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope) {
        if (accountName == null || accountName.isEmpty()) throw new IllegalArgumentException("Account name is empty");
        Map<String, Object> claims = new HashMap<>();
        claims.put("iss", "accounts.google.com");
        claims.put("sub", UUID.nameUUIDFromBytes(accountName.getBytes(StandardCharsets.UTF_8)).toString());
        claims.put("email", accountName);
        claims.put("aud", scope.startsWith("audience:server:client_id:") ? scope.substring(26) : scope);
        return StandInTokens.issue(claims, 3600);
    }
}
