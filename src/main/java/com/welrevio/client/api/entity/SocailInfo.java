/*
 * Holds a user's nickname, gender, picture url and picture size, with a getter and setter for
 * each. The three strings start empty rather than null and width and height start at 0. toString
 * serializes the five values as one JSON object.
 */
package com.welrevio.client.api.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Facebook user's social info as the fun channel hands it to the game: nickname, gender and
 * picture (url and size). toString gives it as json.
 */
public class SocailInfo {
    /**
     * Starts as an empty string, so an unset name serializes as "" instead of disappearing.
     */
    private String nickName = "";
    private String gender = "";
    private String imageUrl = "";
    private int width;
    private int height;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public String toString() {
        try {
            // JSONObject.put with a null value removes the key, so a string set to null through
            // its setter is left out; e.g. setGender(null) gives JSON without a gender key.
            return new JSONObject().put("nickName", nickName).put("gender", gender).put("imageUrl", imageUrl)
                    .put("width", width).put("height", height).toString();
        } catch (JSONException e) {
            // Falls back to class name and hash code; put throws only for a null key or a
            // non-finite number, and these keys and int values are neither.
            return super.toString();
        }
    }
}
