// Stand-in for Facebook Login's LoginManager (Facebook Login can't be had here). Logging in starts
// the login dialog, an outside screen, for a result; its result intent carries the account that
// signed in as data (e.g. "facebook://account?id=1077&name=Ann&token=abc", optionally with gender,
// picture, width, height and friends=id:name,...). The permissions asked for are granted. No
// account in the result is a cancel; an "error" parameter is a failed login.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;

public final class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    /** The request code the login dialog is started with. */
    public static final int REQUEST_CODE = 0xface;

    private static final LoginManager INSTANCE = new LoginManager();

    private final Collection<String> asked = new LinkedHashSet<>();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.register(REQUEST_CODE, (resultCode, data) -> {
            Uri account = data == null ? null : data.getData();
            String error = account == null || account.isOpaque() ? null : account.getQueryParameter("error");
            String id = account == null || account.isOpaque() ? null : account.getQueryParameter("id");
            if (error != null) {
                callback.onError(new FacebookException(error));
            } else if (resultCode != Activity.RESULT_OK || id == null || id.isEmpty()) {
                callback.onCancel();
            } else {
                String token = account.getQueryParameter("token");
                AccessToken accessToken = new AccessToken(token == null ? "" : token, id, new LinkedHashSet<>(asked), account);
                AccessToken.setCurrentAccessToken(accessToken);
                callback.onSuccess(new LoginResult(accessToken));
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        asked.clear();
        asked.addAll(permissions);
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
