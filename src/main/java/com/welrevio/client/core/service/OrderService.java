/*
 * Creates payment orders. The createOrder overloads fill in missing channel ids from SGInfo and
 * all end in the nine-argument method. That method throttles repeated requests, posts the signed
 * map from getCreateOrderParams to the create-order endpoint and passes the HTTP outcome to
 * process on the activity's UI thread. process turns a 200 reply with code "0" into a
 * CreateOrderResponse for OrderCallBack.onOrderCreated; any other status, code or parse error
 * becomes PayCallBack.onPayFail with result code 2010. The static isCreating flag and lastTime are
 * shared by all calls and form the throttle.
 */
package com.welrevio.client.core.service;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.fenredor.common.net.HttpUtils;
import com.fenredor.common.net.IHttpExecuteCallback;
import com.welrevio.client.api.callback.PayCallBack;
import com.welrevio.client.api.entity.PayInfo;
import com.welrevio.client.api.entity.PayResult;
import com.welrevio.client.api.utils.JSONUtils;
import com.welrevio.client.api.utils.SGInfo;
import com.welrevio.client.api.utils.SGLog;
import com.welrevio.client.core.entity.CreateOrderResponse;
import com.welrevio.client.core.utils.ParamsUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 创建订单（如果出错则调用PayCallBack的失败回调。如果成功返回，则结果会通过参数传给OrderCallBack的成功回调）
 */
public class OrderService {

    private static final String CONFIG_KEY_AD_CHANNEL_ID = "SgAdChannelId";
    private static final String PARAM_SG_PAY_NOTIFY_URL = "sgPayNotifyUrl";
    /**
     * Sent as order_type on every order and null until setOrderType is called.
     */
    private static String mOrderType;

    public static void setOrderType(String orderType) {
        mOrderType = orderType;
    }

    private static String getOrderType() {
        return mOrderType;
    }

    public static void createOrder(Activity activity,
                                   long cpUid,
                                   long sgUid,
                                   PayInfo payInfo,
                                   OrderCallBack orderCallBack,
                                   PayCallBack payCallBack) {
        // Uses SGInfo's channel id as gameChannel and its plan id as channel, with no channel
        // extension.
        createOrder(SGInfo.getChannelId(), SGInfo.getSGPlanId(), activity, cpUid, sgUid, payInfo, orderCallBack, payCallBack, null);
    }

    @Deprecated
    public static void createOrder(Activity activity,
                                   String gameChannel,
                                   long cpUid,
                                   long sgUid,
                                   PayInfo payInfo,
                                   OrderCallBack orderCallBack,
                                   PayCallBack payCallBack) {
        // The gameChannel argument is not passed on, so this behaves exactly like the six-argument
        // overload.
        createOrder(SGInfo.getChannelId(), SGInfo.getSGPlanId(), activity, cpUid, sgUid, payInfo, orderCallBack, payCallBack, null);
    }

    public static void createOrder(Activity activity,
                                   long cpUid,
                                   long sgUid,
                                   PayInfo payInfo,
                                   OrderCallBack orderCallBack,
                                   PayCallBack payCallBack,
                                   String gameChannelExt) {
        createOrder(SGInfo.getChannelId(), SGInfo.getSGPlanId(), activity, cpUid, sgUid, payInfo, orderCallBack, payCallBack, gameChannelExt);
    }

    @Deprecated
    public static void createOrder(String gameChannel,
                                   String channel,
                                   Activity activity,
                                   long cpUid,
                                   long sgUid,
                                   PayInfo payInfo,
                                   OrderCallBack orderCallBack,
                                   PayCallBack payCallBack) {
        createOrder(gameChannel, channel, activity, cpUid, sgUid, payInfo, orderCallBack, payCallBack, null);
    }

    /**
     * The main path. gameChannel and channel only feed the request parameters, and gameChannelExt
     * is sent as channel_ext_info.
     */
    public static void createOrder(final String gameChannel,
                                   String channel,
                                   final Activity activity,
                                   long cpUid,
                                   long sgUid,
                                   final PayInfo payInfo,
                                   final OrderCallBack orderCallBack,
                                   final PayCallBack payCallBack,
                                   String gameChannelExt) {
        try {
            IHttpExecuteCallback execListener = new IHttpExecuteCallback() {
                @Override
                public void onHttpError(int code) {
                    SGLog.e("create order error:" + code);
                    // The flag is cleared on the network callback thread before the UI hop, so a
                    // new order can start as soon as any reply arrives.
                    isCreating.set(false);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            process(code, "", payInfo, payCallBack, orderCallBack);
                        }
                    });
                }

                @Override
                public void onHttpResponse(final String data) {
                    SGLog.d("create order:" + data);
                    isCreating.set(false);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The success callback carries no status, so 200 is passed in to steer
                            // process into parsing.
                            process(200, data, payInfo, payCallBack, orderCallBack);
                        }
                    });
                }
            };

            // A call is rejected only when a request is still marked in flight and the last one
            // started at most 2000 ms ago. For example, start at t=0 with no reply yet: a call at
            // t=1500 fails with 2070, while one at t=2500 goes ahead. Once a reply clears the
            // flag, timing no longer matters.
            long now = System.currentTimeMillis();
            long duration = now - lastTime;
            if (isCreating.get() && duration <= 2000) {
                payCallBack.onPayFail(payInfo, new PayResult(2070,
                    "Pay failed : order create too frequently",
                    payInfo.getGameTradeNo()));
                return;
            }

            // Flag and timestamp are set before the params are built, so the throttle counts from
            // this moment.
            isCreating.set(true);
            lastTime = now;
            HttpUtils.executeHttpPost(
                getRechargeUrl(),
                getCreateOrderParams(activity, cpUid, sgUid, payInfo, gameChannelExt, gameChannel, channel),
                execListener);
        } catch (Exception e) {
            // Reached synchronously on the caller's thread. Unlike process, there is no null check
            // here, so payCallBack must not be null.
            payCallBack.onPayFail(payInfo, new PayResult(2010,
                "[SG]order created failed, " + e.getMessage(),
                payInfo.getGameTradeNo()));
        }
    }

    /**
     * AtomicBoolean because it is written from the network callback thread and read by callers.
     * lastTime starts at class-load time but only matters while the flag is true.
     */
    private static AtomicBoolean isCreating = new AtomicBoolean(false);
    private static long lastTime = System.currentTimeMillis();

    /**
     * Exactly one callback fires per call: onPayFail on any failure (skipped if payCallback is
     * null), or onOrderCreated on success.
     */
    private static void process(
        int code,
        String data,
        final PayInfo payInfo,
        final PayCallBack payCallback,
        final OrderCallBack orderCallBack
    ) {
        if (code!= HttpURLConnection.HTTP_OK) {
            SGLog.e("sdkserver http code is not correct, http code is " + code);

            PayResult payResult = new PayResult(2010,
                "[SG]order created failed, http code is " + code,
                payInfo.getGameTradeNo());
            if (payCallback != null) {
                payCallback.onPayFail(payInfo, payResult);
            }
            return;
        }

        CreateOrderResponse createOrderResponse;
        try {
            createOrderResponse = new CreateOrderResponse();
            JSONObject jsonObject = new JSONObject(data);
            String code2 = JSONUtils.getString(jsonObject, "code");
            createOrderResponse.setCode(code2);
            // Success depends only on the outer code. The inner orderInfo code and msg must be
            // present but are copied without being checked.
            if ("0".equals(code2)) {
                JSONObject jsonObject1 = jsonObject.getJSONObject("result");
                CreateOrderResponse.ResultBean resultBean = new CreateOrderResponse.ResultBean();
                CreateOrderResponse.ResultBean.OrderInfoBean orderInfoBean = new CreateOrderResponse.ResultBean.OrderInfoBean();
                resultBean.setOrderInfo(orderInfoBean);
                JSONObject jsonOrderInfo = jsonObject1.getJSONObject("orderInfo");
                String code3 = jsonOrderInfo.getString("code");
                orderInfoBean.setCode(code3);
                orderInfoBean.setMsg(jsonOrderInfo.getString("msg"));
                // Optional fields. When tradeNo is absent, the response's tradeNo is left null.
                if (jsonOrderInfo.has("channelUid")){
                    orderInfoBean.setUid(jsonOrderInfo.getString("channelUid"));
                }
                if (jsonOrderInfo.has("tradeNo")){
                    orderInfoBean.setTradeNo(jsonOrderInfo.getString("tradeNo"));
                }
                if (jsonOrderInfo.has("channelTradeNo")){
                    orderInfoBean.setChannelTradeNo(jsonOrderInfo.getString("channelTradeNo"));
                }
                if (jsonOrderInfo.has("extInfo")) {
                    orderInfoBean.setExtInfo(jsonOrderInfo.getString("extInfo"));
                }
                createOrderResponse.setResult(resultBean);
                createOrderResponse.setTradeNo(orderInfoBean.getTradeNo());
            } else {
                SGLog.e("sdkserver response code is not correct, response is " + data);
                // A reply without "reason" throws here and lands in the catch below, still
                // yielding a single 2010 failure.
                SGLog.e("创建订单失败:" + jsonObject.getString("reason"));

                PayResult payResult = new PayResult(2010,
                    "[SG]order created failed, response code is " + code2,
                    payInfo.getGameTradeNo());
                if (payCallback != null) {
                    payCallback.onPayFail(payInfo, payResult);
                }
                return;
            }
        } catch (Exception e) {
            SGLog.e("parse sdkserver ret failed, data = " + data, e);

            PayResult payResult = new PayResult(2010,
                "[SG]order created failed, " + e,
                payInfo.getGameTradeNo());
            if (payCallback != null) {
                payCallback.onPayFail(payInfo, payResult);
            }
            return;
        }
        // orderCallBack is not null-checked and is only reached after a successful parse.
        orderCallBack.onOrderCreated(payInfo, createOrderResponse);
    }

    public static void cancelOrder(CreateOrderResponse createOrderResponse) {
        // Fills in the channel ids from SGInfo, as the createOrder overloads do.
        cancelOrder(SGInfo.getChannelId(), SGInfo.getSGPlanId(), createOrderResponse);
    }

    public static void cancelOrder(String gameChannel, String channel, CreateOrderResponse createOrderResponse) {
    }

    public static void testChannelNotify(CreateOrderResponse createOrderResponse) {
        // Fills in the channel ids from SGInfo, as the createOrder overloads do.
        testChannelNotify(SGInfo.getChannelId(), SGInfo.getSGPlanId(), createOrderResponse);
    }

    public static void testChannelNotify(String gameChannel, String channel, CreateOrderResponse createOrderResponse) {
    }


    public static String getSgPayNotifyUrl() {
        // Returns whatever the SGInfo configuration holds under "sgPayNotifyUrl".
        String sgPayNotifyUrl = SGInfo.getValue(PARAM_SG_PAY_NOTIFY_URL);
        return sgPayNotifyUrl;
    }

    /**
     * The primitive sgUid from createOrder is autoboxed into Long here. addSignParams is called
     * after every other field, so new fields belong above it.
     */
    private static Map getCreateOrderParams(Activity activity,
                                            long cpUid,
                                            Long sgUid,
                                            PayInfo payInfo,
                                            String gameChannelExt,
                                            String gameChannel,
                                            String channel) throws Exception {
        HashMap params = new HashMap();

        ParamsUtils.addParam(params, "cp_uid", String.valueOf(cpUid));
        ParamsUtils.addParam(params, "order_type", getOrderType());
        ParamsUtils.addParam(params, "role_id", payInfo.getRoleId());
        ParamsUtils.addParam(params, "goods_id", payInfo.getProductId());
        ParamsUtils.addParam(params, "pay_description", payInfo.getProductDesc());
        ParamsUtils.addParam(params, "server_id", payInfo.getServerId());
        ParamsUtils.addParam(params, "cp_order_id", payInfo.getGameTradeNo());
        ParamsUtils.addParam(params, "notify_cp_url", payInfo.getGameCallbackUrl());
        ParamsUtils.addParam(params, "channel_ext_info", gameChannelExt);
        ParamsUtils.addPublicAppParams(params);
        ParamsUtils.addPublicDeviceParams(params);
        ParamsUtils.addOrderPlatUserParams(params, SGInfo.getAuthToken(), sgUid);

        // A null channel id throws inside the split; createOrder catches that and reports it as a
        // 2010 failure.
        String packageChannels = SGInfo.getChannelId();
        if (isMultipleChannelsPackage(packageChannels)) {
            ParamsUtils.addParam(params, "packageChannels", packageChannels);
        }
        // The configured value wins. The private "welrevio" preferences are read only when it is null
        // or empty, and adChannelId may still end up null.
        String adChannelId = SGInfo.getValue(CONFIG_KEY_AD_CHANNEL_ID);
        if (adChannelId == null || adChannelId.length() == 0) {
            SharedPreferences preferences = activity.getSharedPreferences("welrevio", Context.MODE_PRIVATE); //获取私有的share
            adChannelId = preferences.getString(CONFIG_KEY_AD_CHANNEL_ID, null);
        }

        ParamsUtils.addParam(params, "adChannelId", adChannelId);
        ParamsUtils.addSignParams(params);

        return params;
    }

    private static boolean isMultipleChannelsPackage(String sgChannelIds) {
        // Splits on ';' or ','. "a;b" gives two entries, so the list is sent. "a" and "a;" give
        // one entry, because trailing empty strings are dropped, so it is not sent.
        String[] channelList = sgChannelIds.split("[;,]");
        return channelList.length > 1;
    }

    private static String getRechargeUrl() {
        // Base address and "pchannel/order/create" are joined with no separator.
        return SGInfo.getSgSafeApi() + UrlConst.CREATE_ORDER;
    }
}
