// Stand-in for the Facebook SDK's GraphRequest (the Graph API can't be had here): /me and
// /me/friends are answered from the signed-in account that the login result carried, with the
// fields asked for and allowed by the granted permissions (gender needs user_gender, friends need
// user_friends). A token that isn't the signed-in one (logged out) or has expired gets an error.
package com.facebook;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private final AccessToken token;
    private final String path;
    private final GraphJSONObjectCallback objectCallback;
    private final GraphJSONArrayCallback arrayCallback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, String path, GraphJSONObjectCallback objectCallback, GraphJSONArrayCallback arrayCallback) {
        this.token = token;
        this.path = path;
        this.objectCallback = objectCallback;
        this.arrayCallback = arrayCallback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, "me", callback, null);
    }

    public static GraphRequest newMyFriendsRequest(AccessToken token, GraphJSONArrayCallback callback) {
        return new GraphRequest(token, "me/friends", null, callback);
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Answers on the main thread, as the SDK's async task does. */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(this::answer);
    }

    private void answer() {
        String error = null;
        Object data = null;
        try {
            AccessToken current = AccessToken.getCurrentAccessToken();
            // Unlike the Graph API, which accepts any valid token, this stub treats any token
            // other than the current one as invalid.
            if (token == null || current == null || !token.getToken().equals(current.getToken()) || token.isExpired()) {
                error = "Error validating access token";
            } else if ("me".equals(path)) {
                data = profile(token.account, fields());
            } else if (!token.getPermissions().contains("user_friends")) {
                error = "user_friends permission not granted";
            } else {
                data = friends(token.account);
            }
        } catch (JSONException e) {
            error = e.getMessage();
        }
        GraphResponse response = new GraphResponse(String.valueOf(data), error);
        if (objectCallback != null) {
            objectCallback.onCompleted(error == null ? (JSONObject) data : null, response);
        } else {
            arrayCallback.onCompleted(error == null ? (JSONArray) data : null, response);
        }
    }

    private String[] fields() {
        String fields = parameters.getString("fields");
        return fields == null || fields.isEmpty() ? new String[]{"id", "name"} : fields.split(",");
    }

    private JSONObject profile(Uri account, String[] fields) throws JSONException {
        JSONObject me = new JSONObject();
        String id = account.getQueryParameter("id");
        for (String field : fields) {
            String name = field.contains(".") ? field.substring(0, field.indexOf('.')) : field;
            switch (name) {
                case "id":
                    me.put("id", id);
                    break;
                case "name":
                    me.put("name", account.getQueryParameter("name"));
                    break;
                case "token_for_business":
                    // Facebook issues token_for_business itself. This stub derives it from the
                    // account id as a name-based UUID without dashes, so the same id always gives
                    // the same value.
                    me.put("token_for_business", UUID.nameUUIDFromBytes(("business:" + id).getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""));
                    break;
                case "gender":
                    if (token.getPermissions().contains("user_gender") && account.getQueryParameter("gender") != null) {
                        me.put("gender", account.getQueryParameter("gender"));
                    }
                    break;
                case "picture":
                    if (account.getQueryParameter("picture") != null) {
                        JSONObject picture = new JSONObject().put("url", account.getQueryParameter("picture"));
                        for (String size : new String[]{"width", "height"}) {
                            if (account.getQueryParameter(size) != null) {
                                picture.put(size, Integer.parseInt(account.getQueryParameter(size)));
                            }
                        }
                        me.put("picture", new JSONObject().put("data", picture));
                    }
                    break;
                // Any other field is copied straight from the account. It skips the permission
                // checks the Graph API applies, such as email needing the email permission.
                default:
                    if (account.getQueryParameter(name) != null) {
                        me.put(name, account.getQueryParameter(name));
                    }
                    break;
            }
        }
        return me;
    }

    /** The account's friends, carried as "friends=id:name,id:name". */
    private static JSONArray friends(Uri account) throws JSONException {
        JSONArray list = new JSONArray();
        String friends = account.getQueryParameter("friends");
        if (friends != null && !friends.isEmpty()) {
            for (String friend : friends.split(",")) {
                int colon = friend.indexOf(':');
                list.put(new JSONObject().put("id", colon < 0 ? friend : friend.substring(0, colon))
                        .put("name", colon < 0 ? "" : friend.substring(colon + 1)));
            }
        }
        return list;
    }
}
