/*
 * Carries the identity of an app for one integration channel: a name, the package name, the
 * channel and that channel's app id. The fields are public and also have plain accessors.
 */
package com.velberia.shiyou.melvotor.bean;

import java.io.Serializable;

/**
 * 类描述：cp相关配置
 *
 */
public class CP implements Serializable {

    /**
     * cp 名称
     */
    public String name;

    /**
     * 包名
     */
    public String packageName;


    /**
     * 每个集成渠道的 appId
     */
    public String appId;

    /**
     * 集成渠道
     */
    public String channel;

    public String getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        // The channel field is not part of the printed string.
        return "CP{" +
                "name='" + name + '\'' +
                ", packageName='" + packageName + '\'' +
                ", appId='" + appId + '\'' +
                '}';
    }

    /**
     * Parameters run name, packageName, channel, appId, so callers must pass channel before appId
     * even though appId is assigned first. Swapping the two strings still compiles without any
     * error.
     */
    public CP(String name, String packageName, String channel, String appId) {
        this.name = name;
        this.packageName = packageName;
        this.appId = appId;
        this.channel = channel;
    }

    public CP() {
    }
}
