/*
 * A single shared instance wraps the Facebook SDK, and each login, share dialog and game-request
 * dialog registers its callback on one CallbackManager that init creates lazily. The hosting
 * activity must forward onActivityResult here, or none of those callbacks fire. Login and social
 * info both reuse a live token or go through logIn, then make an asynchronous Graph "me" request.
 * Login results are written into the static FbUserInfo fields before the LoginCallback is told.
 * Dialogs are built fresh on each call against the activity most recently set.
 */
package com.welrevio.client.fun.facebook.inner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.welrevio.client.api.callback.InviteCallback;
import com.welrevio.client.api.callback.ShareCallBack;
import com.welrevio.client.api.entity.ShareInfo;
import com.welrevio.client.api.utils.SGLog;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The fun channel's Facebook: login (with the business token the SDK server knows the user by),
 * link and image share, game requests and social info, all on one callback manager that the
 * channel's activity results go to.
 */
public class Fb {
    /**
     * Values passed as the error argument of LoginCallback. LOGIN_NO_USER_INFO means the Facebook
     * login worked but the Graph reply had no business token.
     */
    public static final int LOGIN_OK = 0;
    public static final int LOGIN_CANCEL = 1;
    public static final int LOGIN_FAIL = 2;
    public static final int LOGIN_NO_USER_INFO = 3;
    /**
     * Codes for SocailInfoCallback, kept in a range apart from the login codes.
     */
    public static final int SOCAIL_INFO_OK = 200;
    public static final int SOCAIL_INFO_FAIL = 1601;

    /**
     * Created eagerly; the constructor is private, so getInstance is the only way to reach it.
     */
    private static final Fb INSTANCE = new Fb();

    /**
     * Used for the login and every dialog; setActivity or init replaces it, and the last caller
     * wins.
     */
    private Activity activity;
    /**
     * Created on the first init and then reused, so registrations made by earlier calls stay on
     * the same manager.
     */
    private CallbackManager callbackManager;

    public interface LoginCallback {
        void onLoginResult(FbUserInfo userInfo, int error);
    }

    /** The user signed in last; the channel reads it through these fields. */
    public static class FbUserInfo {
        /**
         * These are static, so every FbUserInfo handed to a callback reads the same values, and a
         * later login overwrites them for all holders.
         */
        public static String Id;
        public static String Name;
        public static String Token;
        public static String Btoken;
    }

    private Fb() {
    }

    public static Fb getInstance() {
        return INSTANCE;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    /**
     * Can be called repeatedly: the activity is replaced each time, but the callback manager is
     * created only once.
     */
    public void init(Activity activity) {
        this.activity = activity;
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Does nothing before the first init; before that point no Facebook callback has been
     * registered.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onDestroy() {
    }

    /**
     * With needCheckState a valid login is used as it is; otherwise (binding) the login dialog
     * always asks which account.
     */
    public void login(boolean needCheckState, final LoginCallback callback) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        // For example, with needCheckState true and an unexpired token the dialog is skipped and
        // the Graph request runs directly. An expired or missing token, or needCheckState false,
        // opens the login dialog.
        if (needCheckState && token != null && !token.isExpired()) {
            requestUserInfo(token, callback);
            return;
        }
        logIn(new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                requestUserInfo(result.getAccessToken(), callback);
            }

            @Override
            public void onCancel() {
                // On cancel and on error the user info is null; only the code tells the two apart.
                callback.onLoginResult(null, LOGIN_CANCEL);
            }

            @Override
            public void onError(FacebookException error) {
                SGLog.e("Fb login failed: " + error.getMessage());
                callback.onLoginResult(null, LOGIN_FAIL);
            }
        });
    }

    private void logIn(FacebookCallback<LoginResult> facebookCallback) {
        // init runs first because the callback manager may not exist yet when registerCallback is
        // called below.
        init(activity);
        List<String> permissions = new ArrayList<>();
        permissions.add("public_profile");
        // user_gender is requested only when Utils.isNeedRequest returns true; public_profile is
        // always asked.
        if (Utils.isNeedRequest()) {
            permissions.add("user_gender");
        }
        LoginManager.getInstance().registerCallback(callbackManager, facebookCallback);
        LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
    }

    private void requestUserInfo(final AccessToken token, final LoginCallback callback) {
        GraphRequest request = GraphRequest.newMeRequest(token, (me, response) -> {
            // A null me (the request failed) and an empty token_for_business both end as
            // LOGIN_NO_USER_INFO, since the business token is required.
            String btoken = me == null ? "" : me.optString("token_for_business");
            if (TextUtils.isEmpty(btoken)) {
                SGLog.e("Fb user info failed: " + response);
                callback.onLoginResult(null, LOGIN_NO_USER_INFO);
                return;
            }
            // Falls back to the access token's user id when the reply carries no id.
            FbUserInfo.Id = me.optString("id", token.getUserId());
            FbUserInfo.Name = me.optString("name");
            FbUserInfo.Token = token.getToken();
            FbUserInfo.Btoken = btoken;
            // The new object holds nothing of its own; readers get the static fields set just
            // above.
            callback.onLoginResult(new FbUserInfo(), LOGIN_OK);
        });
        Bundle fields = new Bundle();
        // Graph returns only the listed fields, so token_for_business must stay in this list or
        // every login ends as LOGIN_NO_USER_INFO.
        fields.putString("fields", "id,name,token_for_business");
        request.setParameters(fields);
        // Returns at once; the lambda above runs later, when the reply arrives.
        request.executeAsync();
    }

    /** Shares the info's link with its title and caption. */
    public void feed(ShareInfo shareInfo, ShareCallBack shareCallBack) {
        // A null or empty link fails before any dialog is built; the title and caption may be
        // empty.
        if (TextUtils.isEmpty(shareInfo.getShareLinkUrl())) {
            shareCallBack.onShareFail("no link to share");
            return;
        }
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentTitle(shareInfo.getShareTitle())
                .setContentDescription(shareInfo.getShareCaption())
                .setContentUrl(Uri.parse(shareInfo.getShareLinkUrl()))
                .build();
        // The outcome arrives through the callback registered in shareDialog, which depends on
        // onActivityResult being forwarded.
        shareDialog(shareCallBack).show(content);
    }

    /** Shares the bitmap, else the info's picture url; with neither the share fails. */
    public void fbImageShare(Bitmap bitmap, ShareInfo shareInfo, ShareCallBack shareCallBack) {
        SharePhoto.Builder photo = new SharePhoto.Builder();
        if (bitmap != null) {
            photo.setBitmap(bitmap);
        } else if (shareInfo != null && !TextUtils.isEmpty(shareInfo.getSharePictureUrl())) {
            photo.setImageUrl(Uri.parse(shareInfo.getSharePictureUrl()));
        } else {
            shareCallBack.onShareFail("no image to share");
            return;
        }
        shareDialog(shareCallBack).show(new SharePhotoContent.Builder().addPhoto(photo.build()).build());
    }

    /**
     * A new dialog is built for each share, and each one registers its own callback on the shared
     * manager.
     */
    private ShareDialog shareDialog(final ShareCallBack shareCallBack) {
        init(activity);
        ShareDialog dialog = new ShareDialog(activity);
        dialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                shareCallBack.onShareSuccess(result.getPostId());
            }

            @Override
            public void onCancel() {
                // Cancelling is reported as a failure carrying the text "cancelled", so callers
                // can only tell it apart from an error by that message.
                shareCallBack.onShareFail("cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                shareCallBack.onShareFail(error.getMessage());
            }
        });
        return dialog;
    }

    /** Sends the message as a game request to the friends the user picks. */
    public void request(final String message, InviteCallback inviteCallback) {
        // init first so the manager exists before the dialog registers on it.
        init(activity);
        GameRequestDialog dialog = new GameRequestDialog(activity);
        dialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                SGLog.d("Fb request " + result.getRequestId() + " sent to " + result.getRequestRecipients());
            }

            @Override
            public void onCancel() {
                SGLog.d("Fb request cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                SGLog.e("Fb request failed: " + error.getMessage());
            }
        });
        dialog.show(new GameRequestContent.Builder().setMessage(message).build());
    }

    /** The user's social info (the configured fields); logs in first when there is no login. */
    public void getSocailInfo(final SocailInfoCallback callback) {
        // Unlike login, there is no needCheckState flag: a live, unexpired token is always reused.
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null && !token.isExpired()) {
            requestSocailInfo(token, callback);
            return;
        }
        // Goes through the same logIn as login, so the same permission list is requested.
        logIn(new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                requestSocailInfo(result.getAccessToken(), callback);
            }

            @Override
            public void onCancel() {
                // Cancel and error both map to SOCAIL_INFO_FAIL; the second argument carries the
                // reason as a string.
                callback.onGetSocailInfoResult(SOCAIL_INFO_FAIL, "cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                callback.onGetSocailInfoResult(SOCAIL_INFO_FAIL, error.getMessage());
            }
        });
    }

    private void requestSocailInfo(AccessToken token, final SocailInfoCallback callback) {
        GraphRequest request = GraphRequest.newMeRequest(token, (JSONObject me, com.facebook.GraphResponse response) -> {
            // Only a null me counts as a failure; fields missing from a non-null reply still go to
            // Utils.getResultInfo.
            if (me == null) {
                // The response's string form is passed on as the failure reason.
                callback.onGetSocailInfoResult(SOCAIL_INFO_FAIL, String.valueOf(response));
            } else {
                callback.onGetSocailInfoResult(SOCAIL_INFO_OK, Utils.getResultInfo(me));
            }
        });
        Bundle fields = new Bundle();
        // The requested field list comes from Utils.getInfo instead of being fixed here, so it
        // must match what getResultInfo reads.
        fields.putString("fields", Utils.getInfo());
        request.setParameters(fields);
        request.executeAsync();
    }
}
