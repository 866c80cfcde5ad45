/*
 * Holds one token result: creation and expiry times, a status code, a uid, an id that callers use
 * as the token, a device id and a new-user flag. The fragments read getUid, getId and isNewUser
 * after a token request succeeds.
 */
package com.welrevio.client.sdk.bean;

public class TokenInfo {

    private long createTime;
    private long expireTime;
    /**
     * Starts at -1 rather than Java's default 0, and clear() leaves it as set.
     */
    private int code =-1;
    private String uid;
    private String id;
    private String deviceId;

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    private boolean newUser;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Resets only the times, uid and id; code, deviceId and newUser keep their values.
     */
    public void clear(){
        createTime = 0;
        expireTime = 0;
        uid = null;
        id = null;
    }

}
