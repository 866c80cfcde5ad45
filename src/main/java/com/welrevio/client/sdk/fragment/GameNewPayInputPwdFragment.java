/*
 * Shows a confirmation screen that pays for the current product with the account's point balance.
 * The confirm button opens a dialog that states the point cost. If the user accepts, doResume
 * either reuses an order id kept in StorageMgr or creates a new order; callback saves the new
 * trade number and then makes the same doResumeEGPoint call. payCallBack finishes the activity on
 * success, or after the third 2007 result, and toasts any other code. The stored order id is
 * shared between these steps, and onDestroy clears it so the next screen starts without one.
 */
package com.welrevio.client.sdk.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenredor.common.config.KeyConfig;
import com.fenredor.common.ui.MoreClickListener;
import com.fenredor.common.ui.RIdUtils;
import com.fenredor.ui.utils.RUtils;
import com.welrevio.client.api.entity.PayInfo;
import com.welrevio.client.api.utils.SGLog;
import com.welrevio.client.core.entity.CreateOrderResponse;
import com.welrevio.client.core.service.OrderCallBack;
import com.welrevio.client.sdk.api.SGHwSDKImpl;
import com.welrevio.client.sdk.mgr.NetWorkMgr;
import com.welrevio.client.sdk.mgr.SGPayMgr;
import com.welrevio.client.sdk.mgr.WELREVIOMgr;
import com.welrevio.client.sdk.mgr.StorageMgr;
import com.welrevio.client.utils.SGHwUtil;
import com.welrevio.client.utils.StateCodeUtil;
import com.welrevio.client.utils.UiUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class GameNewPayInputPwdFragment extends BaseFragment {

    private static String TAG = "GameNewPayInputPwdFragment";

    private View view;

    private ImageButton closeBtn;
    private TextView amountMoney;
    private Button confirmBtn;
    private TextView egpointTv;

    private String pwd;

    /**
     * Counts 2007 results from payCallBack for the life of this fragment instance; nothing here
     * resets it between attempts.
     */
    private int numberFlag = 0;

    private OrderCallBack callback = new OrderCallBack() {

        @Override
        public void onOrderCreated(PayInfo payInfo, CreateOrderResponse response) {
            // The response code arrives as a string and is parsed to an int; 0 means the order
            // exists and the point spend can go ahead.
            int code = Integer.valueOf(response.getCode());
            if (code == 0) {
                String orderId = response.getTradeNo();
                // The id is stored before the spend request, so a retry through doResume reuses
                // this order instead of creating another one.
                StorageMgr.saveOrderId(context, orderId);
                NetWorkMgr.getInstance().doResumeEGPoint(orderId, payCallBack);
            } else {
                // The loading shown by doResume is closed here because no spend request follows on
                // this path.
                UiUtil.dissmissLoading(context);
                UiUtil.showToast(context, StateCodeUtil.getStringByCode(context, code));
            }

        }

    };

    private NetWorkMgr.EGNetCallBack payCallBack = new NetWorkMgr.EGNetCallBack() {

        @Override
        public void onResult(int resultCode, NetWorkMgr.NetworkResult result) {
            SGLog.d(TAG + "   doResumeEGPoint ");
            // Loading is dismissed for every result code, before the branches below.
            UiUtil.dissmissLoading(context);
            if (resultCode == 0) {
                // 支付成功
                SGPayMgr.getInstance().notifyPayFinalResult(resultCode);
                context.finish();
                return;
            } else if (resultCode == 2007) {
                // Example: the first and second 2007 results only toast, and the count reaches 1
                // and then 2. The third makes it 3, which is greater than 2, so the final result 2
                // is reported and the activity finishes; the toast at the end still runs
                // afterwards.
                numberFlag++;
                if (numberFlag > 2) {

                	SGPayMgr.getInstance().notifyPayFinalResult(2);
                	context.finish();
                }
            }
            // Reached for every non-zero code, including the third 2007, which has already
            // finished the activity.
            UiUtil.showToast(context, StateCodeUtil.getStringByCode(context, resultCode));

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = View.inflate(context, RIdUtils.getLayoutId(context, "eg_new_pay_egpay_input_fragment_layout"), null);
        amountMoney = (TextView) getView(view, "eg_new_pay_input_orderid_number_tv");

        confirmBtn = (Button) getView(view, "eg_new_pay_input_ensure_buy_btn");

        egpointTv = (TextView) getView(view, "eg_new_pay_egpoint_remainder_tv");
        closeBtn = (ImageButton) getView(view, "eg_new_egpay_close_img");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initDatas runs before the listeners are attached, so the balance and amount text are
        // filled before the user can press confirm.
        initDatas();
        initListeners();
    }

    private void initListeners() {

        confirmBtn.setOnClickListener(new MoreClickListener() {
            @Override
            public void onSingleClick(View v) {
                // 点击了确认购买

                showAlertDialog();

            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing returns to the pay view instead of finishing the activity.
                WELREVIOMgr.getInstance().showPayviewByBack(getActivity());
                
            }
        });

    }

    private void doResume() {

        UiUtil.showLoading(context);

        String orderId = StorageMgr.getOrderid(context);
        SGHwUtil.log(TAG, "orderId " + orderId);
        // With no stored id an order is created first, and its callback continues the flow.
        // Otherwise the existing order is spent directly, and only payCallBack handles the result.
        if (TextUtils.isEmpty(orderId)) {
            // 1 创建订单
            SGPayMgr.getInstance().createOrder(context, KeyConfig.ORDER_TYPE_SG_POINT, callback);
        } else {
            NetWorkMgr.getInstance().doResumeEGPoint(orderId, payCallBack);
        }
    }

    private void showAlertDialog() {

        try {

            String tips = RUtils.getString(context, "ks_string_resume_sgpoint_tips");
        	// The cost in points is the unit price times 100, formatted by the "######" pattern
        	// with no decimals. For example, 2.5 becomes 250.0 and then "250". Any exception, such
        	// as a missing mPayInfo, is printed and no dialog appears.
        	double productUnitPrice = SGPayMgr.getInstance().mPayInfo.getProductUnitPrice();
        	BigDecimal bigDecimal = new BigDecimal(productUnitPrice);
        	DecimalFormat df = new DecimalFormat("######");
        	String sgPoint  = df.format(bigDecimal.doubleValue() * 100);
            // The tip resource must hold a format placeholder, which receives the point count.
            tips = String.format(tips, sgPoint);

            UiUtil.showAlertDialogWithSureAndCancle(context, tips, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    doResume();
                }
            });

        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
      
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the stored id means a later visit creates a fresh order instead of reusing this
        // one.
        StorageMgr.saveOrderId(context, "");
    }
    
    private void initDatas() {

        String sEgPoint = RUtils.getString(context, "eg_new_pay_tv_eg_dian");
        // "+++" in the balance template is replaced by the balance string held in NetWorkMgr.
        sEgPoint = sEgPoint.replace("+++", NetWorkMgr.getInstance().egpoint);
        egpointTv.setText(sEgPoint);

        PayInfo payInfo = SGPayMgr.getInstance().mPayInfo;


        // A price at or below zero triggers a request for the server price, but the text below is
        // built from the value held at this moment.
        if (payInfo.getProductUnitPrice() <= 0.0) {
            SGHwSDKImpl.getInstance().getServerPrice("only");
        }
        String sAmount = String.valueOf(payInfo.getProductUnitPrice());
        String sOrderIdNumber = RUtils.getString(context, "eg_new_pay_choose_orderId_number");
        // "+++" receives the price as given by String.valueOf, for example "2.5". "---" then
        // receives the point count, for example "250".
        sOrderIdNumber = sOrderIdNumber.replace("+++", sAmount);
        BigDecimal bigDecimal = new BigDecimal(sAmount);
        DecimalFormat df = new DecimalFormat("######");
        String sgPoint  = df.format(bigDecimal.doubleValue() * 100);
        sOrderIdNumber = sOrderIdNumber.replace("---", sgPoint);
        amountMoney.setText(sOrderIdNumber);
        SGHwUtil.log(TAG, "sOrderIdNumber = " + sOrderIdNumber);



    }

}
