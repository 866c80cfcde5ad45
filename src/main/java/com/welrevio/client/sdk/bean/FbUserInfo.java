/*
 * Holds a user's name and a Btoken string, overriding the inherited name accessors so they read
 * and write the Name field declared here instead.
 */
package com.welrevio.client.sdk.bean;

import com.welrevio.client.inner.SGChannelInfo;

public class FbUserInfo extends SGChannelInfo {

    private String Name;
    private String Btoken;

    @Override
    public String getName() {
        return Name;
    }

    @Override
    public void setName(String name) {
        Name = name;
    }

    public String getBtoken() {
        return Btoken;
    }

    public void setBtoken(String btoken) {
        Btoken = btoken;
    }

}
