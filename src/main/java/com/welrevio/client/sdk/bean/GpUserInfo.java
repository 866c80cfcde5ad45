/*
 * Holds a user's name, user id and Idtoken; all six accessors override those of SGChannelInfo, so
 * each reads and writes a field declared in this class.
 */
package com.welrevio.client.sdk.bean;

import com.welrevio.client.inner.SGChannelInfo;

public class GpUserInfo extends SGChannelInfo {

    private String Name;
    private String UserId;
    private String Idtoken;

    @Override
    public String getName() {
        return Name;
    }

    @Override
    public void setName(String name) {
        Name = name;
    }
    @Override
    public String getUserId() {
        return UserId;
    }
    @Override
    public void setUserId(String userId) {
        UserId = userId;
    }

    @Override
    public String getIdtoken() {
        return Idtoken;
    }

    @Override
    public void setIdtoken(String idtoken) {
        Idtoken = idtoken;
    }
}
