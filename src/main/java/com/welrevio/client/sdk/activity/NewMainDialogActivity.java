/*
 * Hosts the login, account and payment dialogs as fragments inside one fixed-size window. An
 * intent's "Action" string, or a later call to createFragmentForDialog, is mapped to a numeric tag
 * for FragmentFactory. switchDialog creates that fragment, stacks fragments according to a mode
 * and shows the new one through updateAllFragment, and goBack pops the stack to show an earlier
 * dialog again. onCreate stores the static instance and makes this activity LoginMgr's login
 * callback target, which onDestroy hands back to the SDK context. FunChannelIml also receives the
 * start, stop, result and destroy calls.
 */
package com.welrevio.client.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenredor.common.ui.RIdUtils;
import com.fenredor.ui.utils.RUtils;
import com.welrevio.client.sdk.api.SGHwSDKImpl;
import com.welrevio.client.sdk.fragment.BaseFragment;
import com.welrevio.client.sdk.fragment.LoginEntryNewFragment;
import com.welrevio.client.sdk.mgr.FragmentFactory;
import com.welrevio.client.sdk.mgr.LoginMgr;
import com.welrevio.client.sgoverseas.inner.FunChannelIml;
import com.welrevio.client.utils.SGHwUtil;

import java.util.Stack;

public class NewMainDialogActivity extends FragmentActivity {

	/**
	 * Holds the most recently created activity, returned by getInstance. onDestroy resets the
	 * login callback only while this still points to the instance being destroyed.
	 */
	private static NewMainDialogActivity mInstance;
	/**
	 * The fragment currently shown. updateAllFragment removes it before showing the next one, and
	 * onBackPressed checks its type.
	 */
	private BaseFragment mLastFrag;
	protected static final String TAG = "NewMainLoginActivity";
	private FragmentManager fragmentManager;
	/**
	 * Holds the dialogs goBack can return to; the top entry is the one shown.
	 */
	private Stack<BaseFragment> stack = null;
	public static NewMainDialogActivity getInstance() {
		return mInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setFinishOnTouchOutside(false);
		mInstance = this;
		setContentView(RIdUtils.getLayoutId(mInstance,"eg_new_account_fragment_layout"));
		stack = new Stack<BaseFragment>();
		fragmentManager = getSupportFragmentManager();
		LoginMgr.getInstance().setFunChannelLoginCallback(mInstance);
		changeDialogSize();
		FunChannelIml.onCreate(mInstance, savedInstanceState);
		// After recreation the fragment manager restores the shown fragment itself, so the intent
		// is parsed only on a first start.
		if (savedInstanceState == null) {
			parseIntent(getIntent());
		}
	}

	private void parseIntent(Intent intent) {
		String action = intent.getStringExtra("Action");
		createFragmentForDialog(action);
	}

	public void goBack() {
		// With fewer than two entries nothing happens, so the bottom dialog is never popped. For
		// example, with stack [A, B], B is removed and A is shown again.
		if (stack.size() >= 2) {
			stack.pop();
			updateAllFragment(stack.peek());
		}
	}

	@Override
	public void onBackPressed() {
		// The cancel callback fires only when the dialog closed this way was the login entry
		// fragment.
		super.onBackPressed();
		if(mLastFrag instanceof LoginEntryNewFragment){
			SGHwSDKImpl.getInstance().setUserCancelCallback();
		}
	}

	/**
	 * Mode 0 shows the fragment without touching the stack. Mode 1 pushes only the new fragment.
	 * Mode 2 pushes the current fragment and then the new one, so goBack from the new one returns
	 * to the current one.
	 */
	private void switchDialog(int tag, int mode) {
		BaseFragment current = FragmentFactory.createNewFragment(tag);
		if (mode > 1) {
			stack.add(mLastFrag);
		}
		if (mode > 0) {
			stack.add(current);
		}
		updateAllFragment(current);
	}

	/**
	 * A null action returns at once, and an action that matches no branch leaves the dialog
	 * unchanged.
	 */
	public void createFragmentForDialog(String action){
		SGHwUtil.log(TAG, TAG+"--------->"+action);
		if (action == null) {
			return;
		}
		if (action != null && action.contentEquals("Loginentry")) {
			switchDialog(101, 0);
		} else if (action.contentEquals("Login")) {
			switchDialog(102, 0);
		} else if (action.contentEquals("Reg")) {
			switchDialog(103, 0);
		} else if (action.equals("ForgetPwd")) {
			switchDialog(1101, 2);
		} else if (action.equals("Phone")) {
			switchDialog(1102, 1);
		} else if (action.equals("Email")) {
			switchDialog(1103, 2);
		} else if (action.equals("ResetPwd")) {
			switchDialog(1104, 1);
		} else if (action.equals("GooglePay")) {
			switchDialog(2101, 0);
		} else if (action.equals("EGPointEnoughPay")) {
			switchDialog(2102, 0);
		} else if (action.equals("BandingSuccess")) {
			switchDialog(2103, 0);
		} else if (action.equals("Recharge")) {
			switchDialog(2104, 0);
		} else if(action.equals("Banding")) {
			switchDialog(2105, 0);
		} else if(action.equals("BindAccount")){
			switchDialog(2106, 0);
		} else if(action.equals("BindEmail")){
			switchDialog(2107, 0);
		} else if(action.equals("Related")){
			switchDialog(104, 0);
		} else if(action.equals("SwitchHad")){
			switchDialog(1105, 1);
		} else if(action.equals("BindTips")){
			switchDialog(1106, 1);
		}
	}

	private void changePaymentDialogHeader(){
		android.graphics.drawable.Drawable drawable = RUtils.getDrawable(mInstance, "eg_new_pay_bg");
		LinearLayout ll = (LinearLayout)findViewById(RIdUtils.getViewId(mInstance, "eg_new_account_login_ll"));
		ll.setBackground(drawable);
	}

	private void updateAllFragment(BaseFragment frag) {
		FragmentTransaction fragtranaction = fragmentManager.beginTransaction();
		// frag may be null; then the old fragment is removed and the frame is left empty.
		if (mLastFrag != null) {
			fragtranaction.remove(mLastFrag);
		}
		mLastFrag = frag;
		if (frag != null) {
			int id = RIdUtils.getViewId(mInstance, "eg_new_account_login_frame");
			fragtranaction.replace(id, frag);
		}
		// Unlike commit, this does not throw when called after the state has been saved, but the
		// change is lost if the activity is later restored.
		fragtranaction.commitAllowingStateLoss();
	}

	private void changeDialogSize() {
		LinearLayout ll = (LinearLayout)findViewById(RIdUtils.getViewId(mInstance, "eg_new_account_login_ll"));
		SGHwUtil.log(TAG, TAG + "--------->changeDialogSize");
		FrameLayout.LayoutParams params=(FrameLayout.LayoutParams)ll.getLayoutParams();
		float length = RIdUtils.getDimen(mInstance, "main_dialog_width");
		float height = RIdUtils.getDimen(mInstance, "main_dialog_height");
		// Adding 0.5 before the int cast rounds to the nearest pixel. For example, 300.6 becomes
		// 301.1 and then 301.
		height = height + 0.5f;
		length = length + 0.5f;
		params.height = (int)height;
		params.width = (int)length;
		ll.setLayoutParams(params);
	}

	private float getDensity() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.density;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		FunChannelIml.onActivityResult(mInstance, requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		if (stack != null) stack = null;
		FunChannelIml.onDestroy(mInstance);
		// The channel and the login callback are moved back to the SDK context so they keep
		// working after this dialog is gone.
		FunChannelIml.onCreate(SGHwSDKImpl.getInstance().getContext());
		if (mInstance == this) {
			LoginMgr.getInstance().setFunChannelLoginCallback(SGHwSDKImpl.getInstance().getContext());
		}
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		FunChannelIml.onStart(mInstance);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FunChannelIml.onStop(mInstance);
	}
    public void createFragmentForDialog(String action, boolean isShowPayInfo) {
	    // Clearing the stack first means goBack cannot return to dialogs shown before this one.
	    if(isShowPayInfo) stack.clear();
	    createFragmentForDialog(action);
    }
}
