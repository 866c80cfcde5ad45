/*
 * Holds a show rule for one ad type: a count and a time limit, listed by Strategy. Only the
 * implicit no-argument constructor exists.
 */
package com.velberia.shiyou.melvotor.bean;

import java.io.Serializable;

public class Show implements Serializable{

    public String adType;

    public int count;

    /**
     * Stored as a long, unlike the int count.
     */
    public long timeLimit;

    public String getAdType() {
        return adType;
    }

    public int getCount() {
        return count;
    }

    public long getTimeLimit() {
        return timeLimit;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTimeLimit(long timeLimit) {
        this.timeLimit = timeLimit;
    }
}
