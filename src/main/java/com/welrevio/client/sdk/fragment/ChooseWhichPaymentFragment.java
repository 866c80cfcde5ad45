/*
 * Shows a payment-method chooser with two pay buttons and a back button. Views are looked up by
 * resource name in onCreateView, and listeners are attached later in onActivityCreated, so the
 * view fields are set before any click can reach them. The Google button starts the purchase
 * through the payment manager and then finishes the host activity. The point-pay button calls the
 * point payment with a "yes" flag and does not finish the activity itself. Back only finishes the
 * activity.
 */
package com.welrevio.client.sdk.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.fenredor.common.ui.MoreClickListener;
import com.fenredor.common.ui.RIdUtils;
import com.welrevio.client.sdk.mgr.SGPayMgr;
import com.welrevio.client.sdk.pay.egpoint.SGPointPay;

public class ChooseWhichPaymentFragment extends BaseFragment {

    private static String TAG = "ChooseWhichPaymentFragment";
    private View view;
    private Button egPay;
    private Button googlePay;
    private ImageButton backBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout id is resolved by name at runtime, and the view is inflated with no parent.
        view = View.inflate(context, RIdUtils.getLayoutId(context, "eg_new_pay_choose_fragment_layout"), null);
        egPay = (Button) getView(view, "eg_new_choose_payment_egpay_btn");
        googlePay = (Button) getView(view, "eg_new_choose_payment_google_pay_btn");
        backBtn = (ImageButton) getView(view, "eg_new_pay_choose_back_img");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initListeners();
    }

    private void initListeners() {
        egPay.setOnClickListener(new MoreClickListener() {
            @Override
            protected void onSingleClick(View v) {
                Log.d(TAG, TAG + "thirdpay ----> eg pay");
                SGPointPay.payEGPoint("yes",context);
            }
        });

        googlePay.setOnClickListener(new MoreClickListener() {
            @Override
            public void onSingleClick(View view) {
                Log.d(TAG, TAG + "thirdpay ----> google pay");
                SGPayMgr.getInstance().payGoogle(context);
                // The host activity is closed right after the Google purchase is started, so the
                // chooser is not left behind it.
                context.finish();
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the whole host activity rather than stepping to an earlier fragment.
                context.finish();
            }
        });
    }
}
