/*
 * Shows the notice that the user's points are not enough for a game purchase. It offers a recharge
 * button that opens the H5 payment activity and a close button that returns to the payment view.
 * The balance text is filled in from the static points value held by NetWorkMgr.
 */
package com.welrevio.client.sdk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenredor.common.ui.RIdUtils;
import com.fenredor.ui.utils.RUtils;
import com.welrevio.client.sdk.activity.H5PayActivity;
import com.welrevio.client.sdk.mgr.NetWorkMgr;
import com.welrevio.client.sdk.mgr.WELREVIOMgr;

public class RechargeAndBuyNewFragment extends BaseFragment {

    private View view;
    private ImageButton closeBtn;
    private Button rechargeBtn;
    private TextView egpointTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = View.inflate(context, RIdUtils.getLayoutId(context,"eg_new_pay_gamepay_notenough_fragment_layout"), null);
        egpointTv = (TextView) getView(view, "eg_new_pay_eg_dian_tv");
        rechargeBtn = (Button) getView(view, "eg_new_pay_recharge2h5_btn");
        closeBtn = (ImageButton) getView(view,"eg_new_gamepay_close_img");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The views come from onCreateView, so text and listeners are set only after the activity
        // exists.
        super.onActivityCreated(savedInstanceState);
        initDatas();
        initListeners();
    }

    private void initListeners() {
        rechargeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, H5PayActivity.class);
                context.startActivity(intent);
                // context is the host activity. It is finished right after the H5 page starts, so
                // back from that page does not return to this notice.
                context.finish();
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WELREVIOMgr.getInstance().showPayviewByBack(getActivity());
            }
        });
    }

    private void initDatas(){
        String string = RUtils.getString(context, "eg_new_pay_tv_eg_dian");
        NetWorkMgr.getInstance();
        // Every "+++" placeholder in the localized text is replaced by the stored balance; for
        // example, "+++" with egpoint "150" becomes "150".
        String egpoint = string.replace("+++",NetWorkMgr.egpoint );
        egpointTv.setText(egpoint);
    }

}
