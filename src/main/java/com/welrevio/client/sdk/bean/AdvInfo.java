package com.welrevio.client.sdk.bean;

/**
 * The advertisement the server has for this app (ad/get): its code and its data as the server
 * sent it.
 */
public class AdvInfo {

    private int code = -1;
    private String data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
