// Stand-in for Google Sign-In: the client, and the account read back from a sign-in result
// intent. The result carries the chosen account's address in the extra "email"; the account's
// ID token is signed by the stand-in (GoogleAuthUtil) for the client id the options named. A
// result without an account (sign-in cancelled) gives a failed task with status 12501.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    private static GoogleSignInOptions lastOptions = GoogleSignInOptions.DEFAULT_SIGN_IN;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        lastOptions = options;
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra("email");
        if (email == null || email.isEmpty()) return new Task<>(null, new ApiException(12501));
        String clientId = lastOptions.serverClientId;
        String idToken = clientId == null ? null
                : GoogleAuthUtil.getToken(null, email, "audience:server:client_id:" + clientId);
        return new Task<>(new GoogleSignInAccount(idToken), null);
    }
}
