/*
 * Entry screen for choosing how to log in: own account, Facebook, Google or guest. Each row's
 * click sets loginType, and loginType() then dispatches to the matching method. The Facebook and
 * Google rows are hidden when HwSDKConfig does not enable those channels. A guest login first asks
 * the server which account type is linked to the device. Code 0 shows a dialog naming that type,
 * 1004 goes on to a device-token login, and any other code shows a toast. Setting up the listeners
 * also turns off auto login.
 */
package com.welrevio.client.sdk.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenredor.common.config.KeyConfig;
import com.fenredor.common.ui.MoreClickListener;
import com.fenredor.common.ui.RIdUtils;
import com.fenredor.ui.utils.RUtils;
import com.welrevio.client.inner.SGChannel;
import com.welrevio.client.sdk.activity.NewMainDialogActivity;
import com.welrevio.client.sdk.api.HwSDKConfig;
import com.welrevio.client.sdk.callback.SGHwCallback;
import com.welrevio.client.sdk.mgr.NetWorkMgr;
import com.welrevio.client.sdk.mgr.WELREVIOMgr;
import com.welrevio.client.sdk.mgr.StorageMgr;
import com.welrevio.client.utils.SGHwUtil;
import com.welrevio.client.utils.StateCodeUtil;
import com.welrevio.client.utils.UiUtil;

public class LoginEntryNewFragment extends BaseFragment {

	private static String TAG = LoginEntryNewFragment.class.getSimpleName();

	private View view;
	private Activity mActivity;

	// 登录
	private LinearLayout egLoginLl;
	private LinearLayout fbLoginLl;
	private LinearLayout fbParentLl;
	private LinearLayout gpLoginLl;
	private LinearLayout guestLoginLl;
	private LinearLayout gpParentLl;
	/**
	 * Any value other than "fb", "gp" or "guest", including this default, leads to egLogin.
	 */
	private String loginType = "eg";

	// 切换登录
	private ImageButton closeBtn;
	private TextView titleTv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = getActivity();

		int id = RIdUtils.getLayoutId(context, "eg_new_account_first_login_fragment_layout");
		view = View.inflate(context, id, null);

		fbLoginLl = (LinearLayout) getView("eg_new_entry_login_fb_ll");
		egLoginLl = (LinearLayout) getView("eg_new_entry_login_eg_ll");
		gpLoginLl = (LinearLayout) getView("eg_new_entry_login_gp_ll");
		closeBtn = (ImageButton) getView("eg_new_switch_login_entry_close");
		titleTv = (TextView) getView("eg_new_account_switch_title_tv");
		guestLoginLl = (LinearLayout) getView("eg_new_entry_login_guest_ll");
		fbParentLl = (LinearLayout) getView("eg_new_entry_login_fb_parent_ll");
		gpParentLl = (LinearLayout) getView("eg_new_entry_login_gp_parent_ll");

		// Hiding the parent layout removes the whole row, not just the clickable part.
		if (!HwSDKConfig.isFbFunChannel()) {
			fbParentLl.setVisibility(LinearLayout.GONE);
		}
		if (!HwSDKConfig.isGpFunChannel()) {
			gpParentLl.setVisibility(LinearLayout.GONE);
		}

		return view;
	}

	private View getView(String resourceName) {
		int id = RIdUtils.getViewId(context, resourceName);
		return view.findViewById(id);
	}

	private void loginType() {
		if ("fb".equals(loginType)) {
			fbLogin();
		} else if ("gp".equals(loginType)) {
			gpLogin();
		} else if ("guest".equals(loginType)) {
			guestLogin();
		} else {
			egLogin();
		}
	}

	private void guestLogin() {
		checkBindType();
	}

	private void checkBindType() {
		UiUtil.showLoading(context);
		NetWorkMgr.getInstance().getRelateTypeByDeviceId(context, new SGHwCallback.RelatTypeCallback() {

			@Override
			public void onRelatType(int resultCode, int type) {
				// Loading is dismissed on 0 and on other errors but not on 1004, because that path
				// goes straight on to the device token request.
				if (resultCode == 0) {
					UiUtil.dissmissLoading(context);
					showDialogByType(type);
				} else if (resultCode == 1004) {
					deviceLogin();
				} else {
					UiUtil.dissmissLoading(context);
					UiUtil.showToast(context, StateCodeUtil.getStringByCode(context, resultCode));
				}

			}
		});
	}

	private void showDialogByType(int type) {
		String msg = null;
		// Any type other than Facebook or Google gets the generic linked-account message.
		if (type == KeyConfig.LOGIN_TYPE_FB) {
			msg = RUtils.getString(context, "eg_new_login_guest_related_dialog_msg_fb");
		} else if (type == KeyConfig.LOGIN_TYPE_GP) {
			msg = RUtils.getString(context, "eg_new_login_guest_related_dialog_msg_gp");
		} else {
			msg = RUtils.getString(context, "eg_new_login_guest_related_dialog_msg_fenredor");
		}
		UiUtil.showGuestLoginRelatedTips(context, msg);
	}

	private void deviceLogin() {
		// The last login type is recorded before the token request is sent.
		WELREVIOMgr.getInstance().setLastLoginType(KeyConfig.LOGIN_TYPE_GUEST);
		NetWorkMgr.getInstance().getTokenDevice(mGetTokenCallback);
	}

	private void gpLogin() {
		WELREVIOMgr.getInstance().setLastLoginType(KeyConfig.LOGIN_TYPE_GP);
		// The channel is looked up by name. If it is null, no login starts, but the last login
		// type has already been set to Google.
		SGChannel channel = HwSDKConfig.getFunChannel("google");
		if (channel != null) {
			channel.login(context, "false");
		}
	}

	private void fbLogin() {
		WELREVIOMgr.getInstance().setLastLoginType(KeyConfig.LOGIN_TYPE_FB);
		SGChannel channel = HwSDKConfig.getFunChannel("facebook");
		if (channel != null)
			channel.login(context, "false");
	}

	private void egLogin() {
		// loginBackFlag is cleared before the dialog switches to the "Login" fragment.
		WELREVIOMgr.getInstance().loginBackFlag = false;
		NewMainDialogActivity.getInstance().createFragmentForDialog("Login");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Listeners are attached before the super call runs, and the row images are set after it.
		initListeners();
		super.onActivityCreated(savedInstanceState);

		setLoginBtnImage(egLoginLl, fbLoginLl, gpLoginLl, guestLoginLl);

	}

	private void initListeners() {
		SGHwUtil.log(TAG, TAG + "--------->initListeners");
        // Auto login is switched off as soon as this entry screen wires its buttons.
        WELREVIOMgr.getInstance().setAutoLogin(false);
		fbLoginLl.setOnClickListener(new MoreClickListener() {

			@Override
			public void onSingleClick(View v) {
				SGHwUtil.log(TAG, TAG + "---- egLogin");
				loginType = "fb";
				loginType();
			}

		});
		egLoginLl.setOnClickListener(new MoreClickListener() {

			@Override
			public void onSingleClick(View v) {
				Log.i(TAG, TAG + "---- fastLogin");
				loginType = "eg";
				loginType();
			}

		});
		gpLoginLl.setOnClickListener(new MoreClickListener() {

			@Override
			public void onSingleClick(View v) {
				Log.i(TAG, TAG + "---- googleLogin");
				loginType = "gp";
				loginType();
			}

		});
		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The close button finishes the host activity instead of switching to another
				// fragment.
				mActivity.finish();
			}
		});

		guestLoginLl.setOnClickListener(new MoreClickListener() {

			@Override
			public void onSingleClick(View v) {
				Log.i(TAG, TAG + "---- guestLogin");
				loginType = "guest";
				loginType();
			}
		});
	}

	/**
	 * Wires two header tabs that act as a toggle. A click highlights the tab that was clicked with
	 * the selected background, icon and text colour, and resets the other tab.
	 */
	private void changeHeaderListeners() {
		final LinearLayout left_ll = (LinearLayout) getView("eg_new_fragment_header_left_btn");
		final ImageView left_image = (ImageView) getView("eg_new_fragment_header_left_image");
		final TextView left_tv = (TextView) getView("eg_new_fragment_header_left_tv");
		final LinearLayout right_ll = (LinearLayout) getView("eg_new_fragment_header_right_btn");
		final ImageView right_image = (ImageView) getView("eg_new_fragment_header_right_image");
		final TextView right_tv = (TextView) getView("eg_new_fragment_header_right_tv");
		final Drawable drawable_blue = RUtils.getDrawable(context, "eg_new_login_unselected_logo");
		final Drawable drawable_write = RUtils.getDrawable(context, "eg_new_login_selected_logo");
		final int selected = RUtils.getColor(context, "eg_new_fragment_header_right_tv_selected");
		final int unSelected = RUtils.getColor(context, "eg_new_fragment_header_right_tv_unselected");
		final Drawable bg_selected = RUtils.getDrawable(context, "eg_new_login_header_selected");
		left_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				left_ll.setBackground(bg_selected);
				left_image.setBackground(drawable_write);
				left_tv.setTextColor(selected);
				right_ll.setBackground(null);
				right_image.setBackground(drawable_blue);
				right_tv.setTextColor(unSelected);
				// The left tab opens "Login" when the stored first-run flag reads "nofirst", and
				// "Loginentry" otherwise.
				if (StorageMgr.readStrFirst(context).equals("nofirst")) {
					NewMainDialogActivity.getInstance().createFragmentForDialog("Login");
				} else {
					NewMainDialogActivity.getInstance().createFragmentForDialog("Loginentry");
				}

			}
		});

		right_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				right_ll.setBackground(bg_selected);
				right_image.setBackground(drawable_write);
				right_tv.setTextColor(selected);
				left_ll.setBackground(null);
				left_image.setBackground(drawable_blue);
				left_tv.setTextColor(unSelected);
				// The right tab always opens the "Reg" fragment.
				NewMainDialogActivity.getInstance().createFragmentForDialog("Reg");
			}
		});
	}

}
