/*
 * Mirrors the server reply to creating an order: a top-level code and trade number, and a nested
 * result whose orderInfo holds its own code and message, user id, two trade numbers and extra
 * info. Every field is a String with a plain getter and setter, so the class nesting must match
 * the reply's JSON shape for the fields to be filled. Parts the reply lacks stay null, so callers
 * must null-check result and orderInfo before reading through them.
 */
package com.welrevio.client.core.entity;

/**
 * 创建订单的返回（pchannel/order/create）：服务器的 code，及 result.orderInfo 里的订单
 */
public class CreateOrderResponse {
    /**
     * A String, so compare it as text with equals, not ==, and not as a number.
     */
    private String code;
    private String tradeNo;
    private ResultBean result;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /** The SG trade number of the order, as orderInfo carries it. */
    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * A wrapper around orderInfo alone; getResult is null until setResult is called.
     */
    public static class ResultBean {
        private OrderInfoBean orderInfo;

        public OrderInfoBean getOrderInfo() {
            return orderInfo;
        }

        public void setOrderInfo(OrderInfoBean orderInfo) {
            this.orderInfo = orderInfo;
        }

        /**
         * The order record itself; its code and msg are separate values from the outer code and
         * may differ.
         */
        public static class OrderInfoBean {
            private String code;
            private String msg;
            private String uid;
            private String tradeNo;
            /**
             * A separate field from tradeNo; no code here links or compares the two.
             */
            private String channelTradeNo;
            private String extInfo;

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getMsg() {
                return msg;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getTradeNo() {
                return tradeNo;
            }

            public void setTradeNo(String tradeNo) {
                this.tradeNo = tradeNo;
            }

            public String getChannelTradeNo() {
                return channelTradeNo;
            }

            public void setChannelTradeNo(String channelTradeNo) {
                this.channelTradeNo = channelTradeNo;
            }

            public String getExtInfo() {
                return extInfo;
            }

            public void setExtInfo(String extInfo) {
                this.extInfo = extInfo;
            }
        }
    }
}
