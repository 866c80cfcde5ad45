/*
 * Holds one ad platform's configuration: a display name, a key, a priority, the ad units it serves
 * and an optional Strategy with per-ad-type cache, request, show and timeout rules. It is a plain
 * serializable data holder whose fields are public and also have matching getters and setters, so
 * callers may use either. No method validates or derives anything.
 */
package com.velberia.shiyou.melvotor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 类描述：广告配置
 *
 */
public class AdPlatform implements Serializable {

    /**
     * 平台名称
     */
    public String platformName;

    /**
     * 广告位列表
     */
    public List<AdUnits> adUnits;

    /**
     * 优先级
     */
    public int priority;

    /**
     * 平台标识
     */
    public String platformKey;

    /**
     * Stays null unless it is set through setStrategy or by direct assignment, because neither
     * constructor fills it.
     */
    public Strategy strategy;

    public List<AdUnits> getAdUnits() {
        return adUnits;
    }

    public String getPlatformKey() {
        return platformKey;
    }

    public String getPlatformName() {
        return platformName;
    }

    public int getPriority() {
        return priority;
    }

    public Strategy getStrategy() {
        return strategy;
    }

    public void setAdUnits(List<AdUnits> adUnits) {
        this.adUnits = adUnits;
    }

    public void setPlatformKey(String platformKey) {
        this.platformKey = platformKey;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setStrategy(Strategy strategy) {
        this.strategy = strategy;
    }

    @Override
    public String toString() {
        // Leaves strategy out of the printed string.
        return "AdPlatform{" +
                "platformName='" + platformName + '\'' +
                ", adUnits=" + adUnits +
                ", priority=" + priority +
                ", platformKey='" + platformKey + '\'' +
                '}';
    }

    /**
     * Leaves platformKey and strategy null and stores priority exactly as given.
     */
    public AdPlatform(String platformName, List<AdUnits> adUnits, int priority) {
        this.platformName = platformName;
        this.adUnits = adUnits;
        this.priority = priority;
    }

    public AdPlatform() {
    }
}
