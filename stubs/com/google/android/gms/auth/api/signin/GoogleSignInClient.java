// Stand-in for Google Sign-In's GoogleSignInClient (not served): the intent that opens the account
// chooser, and sign-out (or revoked access) of the account signed in on this device.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public final class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.putExtra("requestIdToken", options.serverClientId != null);
        intent.putExtra("serverClientId", options.serverClientId);
        intent.putExtra("requestProfile", options.profile);
        return intent;
    }

    public Task<Void> revokeAccess() {
        GoogleSignIn.lastSignedIn = null;
        return Task.done(null);
    }

    public Task<Void> signOut() {
        GoogleSignIn.lastSignedIn = null;
        return Task.done(null);
    }
}
