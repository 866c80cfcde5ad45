// Stand-in for Facebook Share's GameRequestDialog (Facebook Share can't be had here). Showing a
// request starts the friend picker, an outside screen, for a result that carries the request sent
// as data (e.g. "facebook://request?request=55&to=2001,2002"); a cancelled result is a cancel, an
// "error" parameter a failed request.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts an outside screen for REQUEST_CODE with the message alone, then reads the request id and
 * the comma-split recipients from the result data's query; an empty or missing "to" gives an empty
 * list.
 */
public final class GameRequestDialog {
    public static final String ACTION_REQUEST = "com.facebook.platform.GAME_REQUEST";
    public static final int REQUEST_CODE = 0xface + 2;

    public static final class Result {
        private final String requestId;
        private final List<String> recipients;

        Result(String requestId, List<String> recipients) {
            this.requestId = requestId;
            this.recipients = recipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }

    private final Activity activity;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        callbackManager.register(REQUEST_CODE, (resultCode, data) -> {
            Uri answer = data == null ? null : data.getData();
            String error = answer == null || answer.isOpaque() ? null : answer.getQueryParameter("error");
            String request = answer == null || answer.isOpaque() ? null : answer.getQueryParameter("request");
            if (error != null) {
                callback.onError(new FacebookException(error));
            } else if (resultCode != Activity.RESULT_OK || request == null) {
                callback.onCancel();
            } else {
                String to = answer.getQueryParameter("to");
                callback.onSuccess(new Result(request, to == null || to.isEmpty() ? new ArrayList<>() : Arrays.asList(to.split(","))));
            }
        });
    }

    public void show(GameRequestContent content) {
        Intent intent = new Intent(ACTION_REQUEST);
        intent.putExtra("message", content.getMessage());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
