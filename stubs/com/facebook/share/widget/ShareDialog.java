// Stand-in for Facebook Share's ShareDialog (Facebook Share can't be had here). Showing content
// starts the share dialog, an outside screen, for a result that carries what was posted as data
// (e.g. "facebook://share?post_id=123"); a cancelled result is a cancel, an "error" parameter a
// failed share. Links and photos can be shown; a photo share needs at least one photo.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;

public final class ShareDialog {
    public static final String ACTION_SHARE = "com.facebook.platform.SHARE";
    public static final int REQUEST_CODE = 0xface + 1;

    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class || contentType == SharePhotoContent.class;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
        callbackManager.register(REQUEST_CODE, (resultCode, data) -> {
            Uri answer = data == null ? null : data.getData();
            String error = answer == null || answer.isOpaque() ? null : answer.getQueryParameter("error");
            if (error != null) {
                callback.onError(new FacebookException(error));
            } else if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Sharer.Result(answer == null || answer.isOpaque() ? null : answer.getQueryParameter("post_id")));
            } else {
                callback.onCancel();
            }
        });
    }

    /** The dialog is a screen: it is started on the main thread whichever thread asks for it. */
    public void show(Object content) {
        final Intent intent = new Intent(ACTION_SHARE);
        if (content instanceof ShareLinkContent) {
            ShareLinkContent link = (ShareLinkContent) content;
            intent.putExtra("link", String.valueOf(link.getContentUrl()));
            intent.putExtra("title", link.getContentTitle());
            intent.putExtra("description", link.getContentDescription());
        } else if (content instanceof SharePhotoContent) {
            ArrayList<String> photos = new ArrayList<>();
            for (SharePhoto photo : ((SharePhotoContent) content).getPhotos()) {
                photos.add(photo.getImageUrl() != null ? photo.getImageUrl().toString()
                        : "bitmap " + photo.getBitmap().getWidth() + "x" + photo.getBitmap().getHeight());
            }
            if (photos.isEmpty()) {
                fail("no photo to share");
                return;
            }
            intent.putStringArrayListExtra("photos", photos);
        } else {
            fail("content can't be shared");
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> activity.startActivityForResult(intent, REQUEST_CODE));
    }

    private void fail(String message) {
        if (callback != null) {
            callback.onError(new FacebookException(message));
        }
    }
}
