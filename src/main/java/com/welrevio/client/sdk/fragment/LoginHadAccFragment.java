/*
 * Shows a sign-in chooser for a player who already has an account, offering the native account
 * flow, Facebook or Google. onCreateView inflates the layout by resource name and hides the
 * Facebook and Google rows when HwSDKConfig reports those channels are off. onActivityCreated then
 * wires the click handlers. Each row handler stores a type string in loginType and calls
 * loginType(), which dispatches to one login method. The native path swaps in the "Login" fragment
 * through NewMainDialogActivity, while the Facebook and Google paths record the last login type on
 * WELREVIOMgr and start that channel's login.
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
import com.welrevio.client.inner.SGChannel;
import com.welrevio.client.sdk.activity.NewMainDialogActivity;
import com.welrevio.client.sdk.api.HwSDKConfig;
import com.welrevio.client.sdk.mgr.WELREVIOMgr;
import com.welrevio.client.sdk.mgr.StorageMgr;
import com.welrevio.client.utils.SGHwUtil;

//已有账号 选择账号登录方式fragment
public class LoginHadAccFragment extends BaseFragment {

    private static String TAG = LoginHadAccFragment.class.getSimpleName();

    private LinearLayout egLoginLl;

    private LinearLayout fbLoginLl;

    private LinearLayout gpLoginLl;

    private ImageButton backBtn;

    private TextView titleTv;

    private View view;

    private Activity mActivity;

    private LinearLayout gpParentLl;

    /**
     * Starts as "eg". Any value other than "fb" or "gp" falls through to the native login in
     * loginType().
     */
    private String loginType = "eg";

    private LinearLayout fbParentLl;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mActivity = getActivity();
        // The layout is resolved by name at runtime through RIdUtils using the inherited context,
        // so renaming the layout resource breaks this lookup without a compile error.
        view = View.inflate(context, RIdUtils.getLayoutId(context, "eg_new_account_had_relate_fragment_layout"), null);
        fbLoginLl = (LinearLayout) getView(view, "eg_new_entry_login_fb_ll");
        egLoginLl = (LinearLayout) getView(view, "eg_new_entry_login_eg_ll");
        gpLoginLl = (LinearLayout) getView(view, "eg_new_entry_login_gp_ll");
        backBtn = (ImageButton) getView(view, "eg_new_switch_login_entry_back");
        titleTv = (TextView) getView(view, "eg_new_account_switch_title_tv");
        fbParentLl = (LinearLayout) getView(view, "eg_new_had_login_fb_parent_ll");
        gpParentLl = (LinearLayout) getView(view, "eg_new_had_login_gp_parent_ll");
        // The parent containers are hidden with GONE so they take no space. The inner rows still
        // receive listeners in initListeners but cannot be tapped while hidden.
        if (!HwSDKConfig.isFbFunChannel()) {
            fbParentLl.setVisibility(View.GONE);
        }
        if (!HwSDKConfig.isGpFunChannel()) {
            gpParentLl.setVisibility(View.GONE);
        }
        return view;

    }

    /**
     * Routes on the string set by the row handler just before this call. For example, tapping the
     * Google row sets "gp", which reaches gpLogin().
     */
    private void loginType() {
        if ("fb".equals(loginType)) {
            fbLogin();
        } else if ("gp".equals(loginType)) {
            gpLogin();
        } else {
            egLogin();
        }
    }


    private void gpLogin() {
        SGHwUtil.log(TAG, "gpLogin...connet");
        // The login type is recorded on the shared manager before the channel lookup. If
        // getFunChannel returns null, the type is still stored but no login starts.
        WELREVIOMgr.getInstance().setLastLoginType(KeyConfig.LOGIN_TYPE_GP);
        SGChannel fun = HwSDKConfig.getFunChannel("google");
        if (fun != null) {
            fun.login(context, "false");
        }
    }

    private void fbLogin() {
        WELREVIOMgr.getInstance().setLastLoginType(KeyConfig.LOGIN_TYPE_FB);
        SGChannel fun = HwSDKConfig.getFunChannel("facebook");
        if (fun != null) {
            fun.login(context, "false");
        }
    }

    private void egLogin() {
        // The flag is set on the manager singleton before the fragment swap, so it is already in
        // place when the "Login" fragment is created.
        WELREVIOMgr.getInstance().loginBackFlag = true;
        NewMainDialogActivity.getInstance().createFragmentForDialog("Login");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Listeners are attached before the superclass call, and setLoginBtnImage receives the
        // three rows with null as its fourth argument.
        initListeners();
        setLoginBtnImage(egLoginLl, fbLoginLl, gpLoginLl, null);
        super.onActivityCreated(savedInstanceState);
    }

    private void initListeners() {
        SGHwUtil.log(TAG, TAG + "--------->initListeners");
        // Turns off auto login whenever this screen wires its listeners, so reaching this chooser
        // clears any pending automatic sign-in.
        WELREVIOMgr.getInstance().setAutoLogin(false);
        // The login rows use MoreClickListener and receive onSingleClick, whereas the back button
        // below uses a plain View.OnClickListener.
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

        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back returns to the "Related" fragment rather than popping a back stack.
                NewMainDialogActivity.getInstance().createFragmentForDialog("Related");
            }
        });
    }

    /**
     * Builds a two-tab header toggle. All view ids, drawables and colours are looked up by name
     * with getIdentifier against the app package, so a missing name yields id 0 and a failed
     * lookup. Each tab's listener marks itself selected and the other unselected, then asks
     * NewMainDialogActivity to show a fragment.
     */
    private void changeHeaderListeners() {
        final LinearLayout left_ll = (LinearLayout) view.findViewById(
                res.getIdentifier("eg_new_fragment_header_left_btn", "id", context.getPackageName()));
        final ImageView left_image = (ImageView) view.findViewById(
                res.getIdentifier("eg_new_fragment_header_left_image", "id", context.getPackageName()));
        final TextView left_tv = (TextView) view.findViewById(
                res.getIdentifier("eg_new_fragment_header_left_tv", "id", context.getPackageName()));

        final LinearLayout right_ll = (LinearLayout) view.findViewById(
                res.getIdentifier("eg_new_fragment_header_right_btn", "id", context.getPackageName()));
        final ImageView right_image = (ImageView) view.findViewById(
                res.getIdentifier("eg_new_fragment_header_right_image", "id", context.getPackageName()));
        final TextView right_tv = (TextView) view.findViewById(
                res.getIdentifier("eg_new_fragment_header_right_tv", "id", context.getPackageName()));
        final Drawable drawable_blue = this.res.getDrawable(
                res.getIdentifier("eg_new_login_unselected_logo", "drawable", context.getPackageName()));
        final Drawable drawable_write = this.res.getDrawable(
                res.getIdentifier("eg_new_login_selected_logo", "drawable", context.getPackageName()));
        final int selected = this.res.getColor(
                res.getIdentifier("eg_new_fragment_header_right_tv_selected", "color", context.getPackageName()));
        final int unSelected = this.res.getColor(
                res.getIdentifier("eg_new_fragment_header_right_tv_unselected", "color", context.getPackageName()));
        final Drawable bg_selected = this.res.getDrawable(
                res.getIdentifier("eg_new_login_header_selected", "drawable", context.getPackageName()));

        left_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                left_ll.setBackground(bg_selected);
                left_image.setBackground(drawable_write);
                left_tv.setTextColor(selected);
                right_ll.setBackground(null);
                right_image.setBackground(drawable_blue);
                right_tv.setTextColor(unSelected);
                // The left tab picks its target from stored state: when readStrFirst returns
                // "nofirst" it opens "Login", and any other value opens "Loginentry".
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
                // The right tab always opens the "Reg" fragment after restyling both tabs.
                NewMainDialogActivity.getInstance().createFragmentForDialog("Reg");
            }
        });
    }

}
