// Stand-in for the Google sign-in client. GoogleSignIn keeps the options it was made with.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInClient {
    GoogleSignInClient() {
    }
}
