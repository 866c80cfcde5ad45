/*
 * Shows a bind-success screen whose continue button switches the host dialog to the "GooglePay"
 * fragment.
 */
package com.welrevio.client.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fenredor.common.ui.RIdUtils;
import com.welrevio.client.sdk.activity.NewMainDialogActivity;

public class LoginBandingNewFragment extends BaseFragment {
    private View view;
    private Button payContinue;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = View.inflate(context, RIdUtils.getLayoutId(context, "eg_new_pay_gamepay_banding_fragment_layout"), null);
        payContinue = (Button) getView(view, "eg_new_pay_banding_success_btn");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initListeners();
    }

    private void initListeners(){

    	payContinue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The name passed here selects which fragment NewMainDialogActivity shows next.
				NewMainDialogActivity.getInstance().createFragmentForDialog("GooglePay");
			}
		});
    	
    }
}
