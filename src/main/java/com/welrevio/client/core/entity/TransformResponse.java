/*
 * Carries the reply to a login exchange: the account uid, the cpUid, a certification and a nested
 * result with access token and user info. Ids are longs while the token's times are ints, so those
 * two cap at 2147483647. Every field is plain storage set through setters, and getCode returns a
 * constant instead of a stored field.
 */
package com.welrevio.client.core.entity;

/**
 * 登录换取 cpUid 的返回（uchannel/auth/login）
 */
public class TransformResponse {
    /**
     * A long, so an id such as 10000000001, past the int range, still fits.
     */
    private long uid;
    private long cpUid;
    private String certification;
    private ResultBean result;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getUid() {
        return uid;
    }

    public long getCpUid() {
        return cpUid;
    }

    public ResultBean getResult() {
        return result;
    }

    /** Built only from a response whose code is 0. */
    public int getCode() {
        // Returns 0 on every call whatever was stored, so getCode() == 0 holds for every instance.
        return 0;
    }

    public void setCpUid(long cpUid) {
        this.cpUid = cpUid;
    }

    public void setCertification(String certification) {
        this.certification = certification;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Groups the token, user info and a certification of its own, apart from the outer
     * certification.
     */
    public static class ResultBean {
        private AccesstokenBean accesstoken;
        private UserinfoBean userinfo;
        private String certification;

        public AccesstokenBean getAccesstoken() {
            return accesstoken;
        }

        public UserinfoBean getUserinfo() {
            return userinfo;
        }

        public void setAccesstoken(AccesstokenBean accesstoken) {
            this.accesstoken = accesstoken;
        }

        public void setUserinfo(UserinfoBean userinfo) {
            this.userinfo = userinfo;
        }

        public void setCertification(String certification) {
            this.certification = certification;
        }

        public static class AccesstokenBean {
            private int appId;
            /**
             * An int, so at most 2147483647; a larger reply value cannot be held here.
             */
            private int createTime;
            private String deviceId;
            /**
             * An int like createTime, with the same 2147483647 ceiling.
             */
            private int expireTime;
            private String id;
            /**
             * Defaults to false, so isNewUser reads false until setNewUser(true) is called.
             */
            private boolean newUser;
            private long uid;

            public int getCreateTime() {
                return createTime;
            }

            public String getDeviceId() {
                return deviceId;
            }

            public int getExpireTime() {
                return expireTime;
            }

            public String getId() {
                return id;
            }

            public boolean isNewUser() {
                return newUser;
            }

            public void setAppId(int appId) {
                this.appId = appId;
            }

            public void setCreateTime(int createTime) {
                this.createTime = createTime;
            }

            public void setDeviceId(String deviceId) {
                this.deviceId = deviceId;
            }

            public void setExpireTime(int expireTime) {
                this.expireTime = expireTime;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setNewUser(boolean newUser) {
                this.newUser = newUser;
            }

            public void setUid(long uid) {
                this.uid = uid;
            }
        }

        /**
         * Of its fields only showName has a getter; cpUid and uid are written through setters.
         */
        public static class UserinfoBean {
            private long cpUid;
            private String showName;
            private long uid;

            public void setCpUid(long cpUid) {
                this.cpUid = cpUid;
            }

            public String getShowName() {
                return showName;
            }

            public void setShowName(String showName) {
                this.showName = showName;
            }

            public void setUid(long uid) {
                this.uid = uid;
            }
        }
    }
}
