/*
 * Builds the comma-separated field list for a social-info request and parses a profile response
 * into a SocailInfo. Both getInfo and isNeedRequest read the extra field list from
 * SGInfo.getSgSocialInfo. getResultInfo reads name, the nested picture.data size and url, and
 * gender.
 */
package com.welrevio.client.fun.facebook.inner;

import android.text.TextUtils;

import com.welrevio.client.api.entity.SocailInfo;
import com.welrevio.client.api.utils.SGInfo;
import com.welrevio.client.api.utils.SGLog;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    private static String GENDER = "gender";

    /**
     * "id,name" is always first. An extra list of "gender,picture" gives "id,name,gender,picture",
     * and an empty one gives just "id,name".
     */
    public static String getInfo() {
        String sgSocialInfo = SGInfo.getSgSocialInfo();
        if(TextUtils.isEmpty(sgSocialInfo))
            return "id,name";
        else
            return "id,name," + sgSocialInfo;
    }

    public static boolean isNeedRequest() {
        String sgSocialInfo = SGInfo.getSgSocialInfo();
        // This is a plain substring test, so any extra list that contains the text "gender"
        // anywhere returns true.
        if(!TextUtils.isEmpty(sgSocialInfo) && sgSocialInfo.contains(GENDER))
            return true;
        return false;
    }

    public static SocailInfo getResultInfo(JSONObject jsonObject) {
        SGLog.d("getResultInfo...");
        SocailInfo info = new SocailInfo();
        // optString returns an empty string when name is absent, so the nickname is never null.
        info.setNickName(jsonObject.optString("name"));
        try {
            if (jsonObject.has("picture")){
                JSONObject pictureObj = jsonObject.getJSONObject("picture");
                if (pictureObj.has("data")) {
                    JSONObject dataObj = pictureObj.getJSONObject("data");
                    if (dataObj.has("height")) {
                        // Height and width are read as strings and converted with Integer.valueOf.
                        // Only JSONException is caught below, so a NumberFormatException from a
                        // non-numeric value reaches the caller.
                        info.setHeight(Integer.valueOf(dataObj.getString("height")));
                    }
                    if (dataObj.has("url")) {
                        info.setImageUrl(dataObj.getString("url"));
                    }
                    if (dataObj.has("width")) {
                        info.setWidth(Integer.valueOf(dataObj.getString("width")));
                    }
                }
            }
            if (jsonObject.has("gender")){
                info.setGender(jsonObject.getString("gender"));
            }
        }catch (JSONException e) {
            // The fields set before a JSON error keep their values, and the partly filled info is
            // still returned.
            e.printStackTrace();
        }
        return info;
    }
}
