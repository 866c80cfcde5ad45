package com.welrevio.client.fun.google.inner;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.welrevio.client.api.utils.SGInfo;
import com.welrevio.client.api.utils.SGLog;

/**
 * Google Sign-In for the google fun channel: the account chooser opened from the channel's
 * activity, its result (onActivityResult) read into GpUserInfo for the SG server's login and bind.
 * The id token is asked for the config's GpServerClientId.
 */
public class Gp {
    private static final String CONFIG_KEY_CLIENT_ID = "GpServerClientId";
    static final int RC_SIGN_IN = 9001;
    private static Gp mInstance;
    private Activity mActivity;
    private GoogleSignInClient mSignInClient;
    private GpLoginCallback mLoginCallback;

    public interface GpLoginCallback {
        /** error 0: signed in, GpUserInfo holds the account; otherwise the sign-in status code. */
        void OnLoginResult(GpUserInfo userinfo, int error);
    }

    /** The account last signed in. */
    public static class GpUserInfo {
        public static String Idtoken;
        public static String Name;
        public static String UserId;
    }

    public static Gp getInstance() {
        if (mInstance == null) {
            mInstance = new Gp();
        }
        return mInstance;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void init(Activity activity) {
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(SGInfo.getValue(CONFIG_KEY_CLIENT_ID))
                .requestProfile()
                .build();
        mSignInClient = GoogleSignIn.getClient(activity, options);
    }

    /**
     * With needCheckState an account still signed in on this device is used at once; otherwise the
     * account chooser opens.
     */
    public void login(boolean needCheckState, GpLoginCallback callback) {
        mLoginCallback = callback;
        if (needCheckState) {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mActivity);
            if (account != null) {
                signedIn(account);
                return;
            }
        }
        if (mSignInClient == null) {
            init(mActivity);
        }
        mActivity.startActivityForResult(mSignInClient.getSignInIntent(), RC_SIGN_IN);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_SIGN_IN) {
            return;
        }
        try {
            signedIn(GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class));
        } catch (ApiException e) {
            SGLog.w("google sign-in failed: " + e.getStatusCode());
            if (mLoginCallback != null) {
                mLoginCallback.OnLoginResult(null, e.getStatusCode());
            }
        }
    }

    private void signedIn(GoogleSignInAccount account) {
        GpUserInfo.Idtoken = account.getIdToken();
        GpUserInfo.Name = account.getDisplayName();
        GpUserInfo.UserId = account.getId();
        if (mLoginCallback != null) {
            mLoginCallback.OnLoginResult(new GpUserInfo(), 0);
        }
    }

    /** Forgets the signed-in account, so the next login asks again. */
    public void revokeAccess() {
        if (mSignInClient != null) {
            mSignInClient.revokeAccess();
        }
    }

    public void onDestroy() {
        mLoginCallback = null;
    }
}
