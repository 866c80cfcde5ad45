package com.welrevio.client.sdk.bean;

/**
 * The account's SG points and the price of the good in points (info/sg_pay/pre_data).
 */
public class SGPointInfo {

    private int code = -1;
    private String sgPoint;
    private String price;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getSgPoint() {
        return sgPoint;
    }

    public void setSgPoint(String sgPoint) {
        this.sgPoint = sgPoint;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
