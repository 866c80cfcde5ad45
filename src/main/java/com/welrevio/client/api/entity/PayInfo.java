/*
 * Holds one payment order as the game supplies it: role, server, product, prices, trade number,
 * callback address and extension text. parseJson fills a new instance from a JSONObject. Setters
 * then let code change the role id, server id, product id and name, unit price, trade number and
 * the two extra strings. copy gives a separate instance whose changes leave the source untouched.
 * Prices are doubles read with optDouble and every other field is a String; toString lists every
 * field except virtualCurrencyBalance and additionalParams.
 */
package com.welrevio.client.api.entity;

import com.welrevio.client.api.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 支付订单信息，由游戏传入的 JSON 解析而来
 */
public class PayInfo implements Cloneable {
    private String uid; // SG帐号id
    private String roleId; // 角色id
    private String roleName; // 角色名
    private String roleLevel; // 角色等级
    private String roleVipLevel; // VIP等级
    private String zoneId; // 大区id
    private String serverId; // 服务器id
    private String partyName; // 帮派
    private String productId; // 商品id
    private String productName; // 商品名
    private String productDesc; // 商品描述
    private String productUnit; // 商品单位(游戏币)
    /**
     * A double; parseJson stores 0 when the key is missing or not numeric.
     */
    private double productUnitPrice; // 商品单价
    /**
     * Same fallback as the unit price, so a parsed 0 can't tell an absent key from an explicit 0;
     * as a double, 0.1 + 0.2 gives 0.30000000000000004, so exact sums need care.
     */
    private double payAmount; // 支付金额
    private String currencyName; // 币种
    private String gameTradeNo; // 游戏订单号
    private String gameCallbackUrl; // 游戏服务器通知地址
    private String ext; // 扩展字段
    /**
     * parseJson does not read it and toString does not print it; only setVirtualCurrencyBalance
     * writes it.
     */
    private String virtualCurrencyBalance; // 商品价格折合的点数
    /**
     * Written only by setAdditionalParams; this class has no getter for it, and parseJson and
     * toString skip it.
     */
    private String additionalParams; // 附加参数

    public String getUid() {
        return uid;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleVipLevel() {
        return roleVipLevel;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductUnit() {
        return productUnit;
    }

    public double getProductUnitPrice() {
        return productUnitPrice;
    }

    public void setProductUnitPrice(double productUnitPrice) {
        this.productUnitPrice = productUnitPrice;
    }

    public String getVirtualCurrencyBalance() {
        return virtualCurrencyBalance;
    }

    public void setVirtualCurrencyBalance(String virtualCurrencyBalance) {
        this.virtualCurrencyBalance = virtualCurrencyBalance;
    }

    public double getPayAmount() {
        return payAmount;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public String getGameTradeNo() {
        return gameTradeNo;
    }

    public String getGameCallbackUrl() {
        return gameCallbackUrl;
    }

    public String getExt() {
        return ext;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setGameTradeNo(String gameTradeNo) {
        this.gameTradeNo = gameTradeNo;
    }

    public void setAdditionalParams(String additionalParams) {
        this.additionalParams = additionalParams;
    }

    /** A copy of this pay, field for field. */
    public PayInfo copy() {
        // Object.clone copies each field as it stands; since they are all primitives and Strings,
        // setting a field on the copy leaves this instance unchanged.
        try {
            return (PayInfo) clone();
        } catch (CloneNotSupportedException e) {
            // Not reached while PayInfo implements Cloneable; the catch exists because clone
            // declares the checked exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Every key equals its field name; an absent key leaves the field at its default.
     */
    public static PayInfo parseJson(JSONObject jsonobj) {
        // jsonobj must not be null, since optDouble below is called on it directly and would throw
        // NullPointerException; each call returns a fresh instance.
        PayInfo info = new PayInfo();
        // Each key string must match the game's JSON exactly; renaming a field without its key, or
        // the reverse, silently leaves that field at its default.
        info.uid = JSONUtils.getString(jsonobj, "uid");
        info.roleId = JSONUtils.getString(jsonobj, "roleId");
        info.roleName = JSONUtils.getString(jsonobj, "roleName");
        info.roleLevel = JSONUtils.getString(jsonobj, "roleLevel");
        info.roleVipLevel = JSONUtils.getString(jsonobj, "roleVipLevel");
        info.zoneId = JSONUtils.getString(jsonobj, "zoneId");
        info.serverId = JSONUtils.getString(jsonobj, "serverId");
        info.partyName = JSONUtils.getString(jsonobj, "partyName");
        info.productId = JSONUtils.getString(jsonobj, "productId");
        info.productName = JSONUtils.getString(jsonobj, "productName");
        info.productDesc = JSONUtils.getString(jsonobj, "productDesc");
        info.productUnit = JSONUtils.getString(jsonobj, "productUnit");
        // optDouble accepts numbers and numeric strings, so 6 and "6" both give 6.0, while a
        // missing key or text like "abc" gives the fallback 0.
        info.productUnitPrice = jsonobj.optDouble("productUnitPrice", 0);
        info.payAmount = jsonobj.optDouble("payAmount", 0);
        info.currencyName = JSONUtils.getString(jsonobj, "currencyName");
        info.gameTradeNo = JSONUtils.getString(jsonobj, "gameTradeNo");
        info.gameCallbackUrl = JSONUtils.getString(jsonobj, "gameCallbackUrl");
        info.ext = JSONUtils.getString(jsonobj, "ext");
        return info;
    }

    @Override
    public String toString() {
        // Plain concatenation, so a null String field prints as null and doubles print in Java
        // form, e.g. payAmount=6.0.
        return "PayInfo [uid=" + uid
                + ", roleId=" + roleId
                + ", roleName=" + roleName
                + ", roleLevel=" + roleLevel
                + ", roleVipLevel=" + roleVipLevel
                + ", zoneId=" + zoneId
                + ", serverId=" + serverId
                + ", partyName=" + partyName
                + ", productId=" + productId
                + ", productName=" + productName
                + ", productDesc=" + productDesc
                + ", productUnit=" + productUnit
                + ", productUnitPrice=" + productUnitPrice
                + ", payAmount=" + payAmount
                + ", currencyName=" + currencyName
                + ", gameTradeNo=" + gameTradeNo
                + ", gameCallbackUrl=" + gameCallbackUrl
                + ", ext=" + ext + "]";
    }
}
