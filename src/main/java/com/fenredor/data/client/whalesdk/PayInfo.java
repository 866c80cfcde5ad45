/*
 * Mutable holder for one finished payment, which WhaleSDK sends as a pay.finish message with these
 * fields.
 */
package com.fenredor.data.client.whalesdk;

import java.util.Map;

/**
 * A finished payment for the data SDK.
 */
public class PayInfo {
    private String currency;
    /**
     * Always written to the message, as 0 when never set.
     */
    private int money;
    private String gameTradeNo;
    /**
     * A null ext is left out of the message; otherwise it becomes a nested JSON object under
     * "ext".
     */
    private Map<String, String> ext;

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getGameTradeNo() {
        return gameTradeNo;
    }

    public void setGameTradeNo(String gameTradeNo) {
        this.gameTradeNo = gameTradeNo;
    }

    public Map<String, String> getExt() {
        return ext;
    }

    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }
}
