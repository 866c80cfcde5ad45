/*
 * Holds a push message's id, process, type, open action, device token and alias with alias type.
 * It has getters only and no setters or parser, so nothing in this class assigns the fields.
 */
package com.welrevio.client.api.entity;

/**
 * 推送消息信息
 */
public class PushInfo {
    private String msgId;
    private String process;
    private String msgType;
    private String afterOpen;
    private String deviceToken;
    private String alias;
    private String aliasType;

    public String getMsgId() {
        return msgId;
    }

    public String getProcess() {
        return process;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getAfterOpen() {
        return afterOpen;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getAlias() {
        return alias;
    }

    public String getAliasType() {
        return aliasType;
    }
}
