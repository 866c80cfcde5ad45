/*
 * Pairs an ad type with a timeout-protection value for the timeout rules in Strategy.
 */
package com.velberia.shiyou.melvotor.bean;

import java.io.Serializable;

public class TimeOut implements Serializable {

    public String adType;

    /**
     * Is an int, so it is 0 when the object is built with the no-argument constructor.
     */
    public int timeoutProtect;


    public String getAdType() {
        return adType;
    }

    public int getTimeoutProtect() {
        return timeoutProtect;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setTimeoutProtect(int timeoutProtect) {
        this.timeoutProtect = timeoutProtect;
    }

    /**
     * Takes timeoutProtect before adType, the same order as the Cache constructor.
     */
    public TimeOut(int timeoutProtect, String adType) {
        this.timeoutProtect = timeoutProtect;
        this.adType = adType;
    }

    public TimeOut() {
    }
}
