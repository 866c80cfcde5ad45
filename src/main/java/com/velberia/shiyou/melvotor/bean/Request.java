/*
 * Pairs an ad type with an interval for the request rules in Strategy. No constructor is declared,
 * so only the implicit no-argument one exists.
 */
package com.velberia.shiyou.melvotor.bean;

import java.io.Serializable;

public class Request implements Serializable{


    public int interval;

    public String adType;


    public String getAdType() {
        return adType;
    }

    public int getInterval() {
        return interval;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }
}
