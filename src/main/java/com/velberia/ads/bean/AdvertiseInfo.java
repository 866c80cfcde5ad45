package com.velberia.ads.bean;

import java.io.Serializable;

/**
 * One ad placement: the ad source (network name) that serves it.
 */
public class AdvertiseInfo implements Serializable {

    private String source;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
