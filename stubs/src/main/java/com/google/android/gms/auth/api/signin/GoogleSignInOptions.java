// Stand-in for Google sign-in options: what the app asks of the sign-in.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    /**
     * In this stub every flag is false, whereas Google's default requests the ID and basic
     * profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, false, false, null);

    final boolean id;
    final boolean profile;
    final boolean email;
    final String serverClientId;

    private GoogleSignInOptions(boolean id, boolean profile, boolean email, String serverClientId) {
        this.id = id;
        this.profile = profile;
        this.email = email;
        this.serverClientId = serverClientId;
    }

    public static final class Builder {
        private boolean id;
        private boolean profile;
        private boolean email;
        private String serverClientId;

        public Builder(GoogleSignInOptions options) {
            id = options.id;
            profile = options.profile;
            email = options.email;
            serverClientId = options.serverClientId;
        }

        public Builder requestId() {
            id = true;
            return this;
        }

        public Builder requestProfile() {
            profile = true;
            return this;
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        /**
         * In this stub any value passes, unlike Google's builder, which rejects an empty client
         * id.
         */
        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(id, profile, email, serverClientId);
        }
    }
}
