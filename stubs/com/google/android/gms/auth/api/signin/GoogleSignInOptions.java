// Stand-in for Google Sign-In's GoogleSignInOptions (not served): whether an id token (for which
// server client id) and the profile are asked for.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInOptions {
    /**
     * Profile is off in this stub's default, unlike the library's DEFAULT_SIGN_IN, which asks for
     * the basic profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null, false);

    final String serverClientId;
    final boolean profile;

    private GoogleSignInOptions(String serverClientId, boolean profile) {
        this.serverClientId = serverClientId;
        this.profile = profile;
    }

    public static final class Builder {
        private String serverClientId;
        private boolean profile;

        public Builder(GoogleSignInOptions options) {
            this.serverClientId = options.serverClientId;
            this.profile = options.profile;
        }

        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder requestProfile() {
            this.profile = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverClientId, profile);
        }
    }
}
