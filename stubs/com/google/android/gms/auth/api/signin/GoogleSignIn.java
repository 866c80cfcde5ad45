// Stand-in for Google Sign-In's GoogleSignIn (not served). The account chooser is an outside
// screen; its result intent carries the chosen account as data
// (e.g. "google://account?id=1077&name=Ann&token=abc"). No account in the result is a cancel.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    static volatile GoogleSignInAccount lastSignedIn;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedIn;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        Uri account = data == null ? null : data.getData();
        String id = account == null || account.isOpaque() ? null : account.getQueryParameter("id");
        if (id == null || id.isEmpty()) {
            return Task.failed(new ApiException(GoogleSignInStatusCodes.SIGN_IN_CANCELLED));
        }
        lastSignedIn = new GoogleSignInAccount(id, account.getQueryParameter("name"), account.getQueryParameter("token"));
        return Task.done(lastSignedIn);
    }
}
