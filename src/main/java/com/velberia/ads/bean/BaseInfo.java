package com.velberia.ads.bean;

import java.io.Serializable;

/**
 * Base of the ad server's parsed answers: the answer's code (0 is success).
 */
public class BaseInfo implements Serializable {

    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
