/*
 * Holds a payment outcome: a numeric code and message plus game-side, platform-side and channel
 * trade details. toJson serializes it by calling addField once per field in a fixed order.
 */
package com.welrevio.client.api.entity;

import android.text.TextUtils;

/**
 * 支付结果
 * 
 */
public class PayResult {
    private int code;
    private String msg;
    private String sgTradeNo;
    private String channelCode;
    private String channelMsg;
    private String gameTradeNo;

    /**
     * Leaves sgTradeNo, channelCode and channelMsg null; toJson then writes them as empty strings.
     */
    public PayResult(int code, String msg, String gameTradeNo) {
        this.code = code;
        this.msg = msg;
        this.gameTradeNo = gameTradeNo;
    }


    public PayResult(int code, String msg, String gameTradeNo, String sgTradeNo, String channelCode, String channelMsg) {
        this.code = code;
        this.msg = msg;
        this.gameTradeNo = gameTradeNo;
        this.sgTradeNo = sgTradeNo;
        this.channelCode = channelCode;
        this.channelMsg = channelMsg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }


    public String getSgTradeNo() {
        return sgTradeNo;
    }

    public void setSgTradeNo(String sgTradeNo) {
        this.sgTradeNo = sgTradeNo;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getChannelMsg() {
        return channelMsg;
    }

    public void setChannelMsg(String channelMsg) {
        this.channelMsg = channelMsg;
    }

    public String getGameTradeNo() {
        return gameTradeNo;
    }

    public void setGameTradeNo(String gameTradeNo) {
        this.gameTradeNo = gameTradeNo;
    }

    /**
     * Builds a flat JSON object in which every value, including the integer code, is a quoted
     * string; for code 0, msg "ok" and the rest null, the output is
     * {"code":"0","msg":"ok","gameTradeNo":"","sgTradeNo":"","channelCode":"","channelMsg":""}.
     */
    public String toJson() {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        addField(builder, "code", String.valueOf(getCode()));
        addField(builder, "msg", getMsg());
        addField(builder, "gameTradeNo", getGameTradeNo());
        addField(builder, "sgTradeNo", getSgTradeNo());
        addField(builder, "channelCode", getChannelCode());
        addField(builder, "channelMsg", getChannelMsg());
        // Every addField call ends with a comma, so after the six calls this drops the trailing
        // one; the length check only matters if no field were added.
        if (builder.length() > 1) {
            builder.deleteCharAt(builder.length()-1);
        }
        builder.append("}");
        return builder.toString();
    }

    private void addField(StringBuilder builder, String key, String value) {
        // TextUtils.isEmpty treats null and "" alike, so both produce an empty quoted value and
        // the key is never left out.
        if (!TextUtils.isEmpty(value)) {
            builder.append("\"");
            builder.append(key);
            builder.append("\":\"");
            builder.append(value);
            builder.append("\"");
            builder.append(",");
        } else {
            builder.append("\"");
            builder.append(key);
            builder.append("\":\"");
            builder.append("\"");
            builder.append(",");
        }

    }

}
