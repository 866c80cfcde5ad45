package com.welrevio.client.inner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account a fun channel (Facebook, Google) signed in with, as the channel hands it to the
 * overseas SDK: built into json by the channel, parsed back by the SDK's login and bind screens.
 */
public class SGChannelInfo {

    private String idtoken;
    private String name;
    private String userId;

    public static String buildJson(String idtoken, String name, String userId) {
        JSONObject json = new JSONObject();
        try {
            json.put("idtoken", idtoken);
            json.put("name", name);
            json.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static SGChannelInfo parseJson(String json) {
        SGChannelInfo info = new SGChannelInfo();
        try {
            JSONObject object = new JSONObject(json);
            info.setIdtoken(object.optString("idtoken", null));
            info.setName(object.optString("name", null));
            info.setUserId(object.optString("userId", null));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    public String getIdtoken() {
        return idtoken;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIdtoken(String idtoken) {
        this.idtoken = idtoken;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
