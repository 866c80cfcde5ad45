/*
 * Pairs an ad type, as named by the AdUnits constants, with a cache count. Strategy keeps a list
 * of these, one rule per entry.
 */
package com.velberia.shiyou.melvotor.bean;

import java.io.Serializable;

public class Cache implements Serializable{


    /**
     * 缓存容量
     */
    public int count;

    /**
     * 广告类型  在 AdUnits中定义
     */
    public String adType;

    public String getAdType() {
        return adType;
    }

    public int getCount() {
        return count;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Takes count before adType.
     */
    public Cache(int count, String adType) {
        this.count = count;
        this.adType = adType;
    }

    public Cache() {
    }
}
