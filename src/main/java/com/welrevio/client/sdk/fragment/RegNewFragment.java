/*
 * Registration screen of a login dialog: the user types a username and password, the input is
 * validated, and the password's MD5 hash is sent to NetWorkMgr to register. On success the
 * returned token is saved locally, user info is fetched with that token (retried on code -4), and
 * the result goes to handleRegOrBindRegGetUserInfo. The header's two tabs restyle themselves and
 * ask NewMainDialogActivity to swap in the "Login" or "Reg" fragment. onCreateView must run before
 * onActivityCreated, because the listeners use the views it stores in fields.
 */
package com.welrevio.client.sdk.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenredor.common.config.KeyConfig;
import com.fenredor.common.ui.MoreClickListener;
import com.fenredor.common.ui.RIdUtils;
import com.fenredor.ui.utils.RUtils;
import com.welrevio.client.sdk.activity.NewMainDialogActivity;
import com.welrevio.client.sdk.api.SGHwSDK;
import com.welrevio.client.sdk.bean.TokenInfo;
import com.welrevio.client.sdk.callback.SGHwCallback;
import com.welrevio.client.sdk.mgr.LoginMgr;
import com.welrevio.client.sdk.mgr.NetWorkMgr;
import com.welrevio.client.sdk.mgr.WELREVIOMgr;
import com.welrevio.client.utils.SGHwUtil;
import com.welrevio.client.utils.StateCodeUtil;
import com.welrevio.client.utils.UiUtil;

public class RegNewFragment extends BaseFragment {
    private static final String TAG = "RegNewFragment";
    private View view;
    private Button reg_btn;
    private Activity mActivity;
    private EditText et_username;
    private EditText et_pwd;
    /**
     * Attempt counter for the user-info request; it starts at 1 and is set back to 1 after a
     * success or after giving up, and the check count < 3 allows three requests in total.
     */
    private int count = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mActivity = getActivity();
        // Layout and view ids are resolved by resource name at runtime; the layout is inflated
        // without a parent, and the returned root becomes the fragment's view.
        view = View.inflate(context,
                RIdUtils.getLayoutId(context, "eg_new_account_reg_fragment_layout"), null);
        reg_btn = (Button) getView(view, "eg_reg_btn_register");
        et_username = (EditText) getView(view, "eg_reg_et_input_username");
        et_pwd = (EditText) getView(view, "eg_reg_et_input_pwd");
        return view;
    }

    /**
     * Builds "eg" plus the random number padded to at least six digits; Math.random() * 10000000
     * gives 0..9999999, so 42 becomes "eg000042" and 5123456 becomes "eg5123456".
     */
    private void initDatas() {
        String prefix = "eg";
        String accountName = prefix + String.format("%06d",(int)(Math.random() * 10000000));
        et_username.setText(accountName);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Listeners are attached before super.onActivityCreated, using the views found in
        // onCreateView.
        initListeners();
        changeHeaderListeners();
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 一速注册新账号
     */
    private void initListeners() {
        Log.i(TAG, "RegNewFragment----> initListeners");
        // Auto-login is turned off as soon as this screen is set up, and again at each
        // registration attempt.
        WELREVIOMgr.getInstance().setAutoLogin(false);
        reg_btn.setOnClickListener(new MoreClickListener() {
            @Override
            public void onSingleClick(View v) {
                doReg();
            }
        });
    }

    private void doReg(){
        WELREVIOMgr.getInstance().setAutoLogin(false);
        final String username = et_username.getText().toString().trim();
        final String pwd = et_pwd.getText().toString().trim();
        // checkRegisterPwd returns null when the input is acceptable, otherwise the message to
        // show; on a message, no loading indicator is shown and no request is sent.
        String errorMsg = SGHwUtil.checkRegisterPwd(context, username, pwd);
        if (errorMsg != null) {
            UiUtil.showToast(context, errorMsg);
            return;
        }
        // The indicator shown here is hidden in reqRegAcc's callbacks, either when registration
        // fails or when the user-info request answers.
        UiUtil.showLoading(context);
        reqRegAcc(username, pwd);
    }

    private void reqRegAcc(final String username, final String pwd) {
        // Only the MD5 of the password goes to the server; the plain pwd is kept for
        // handleRegOrBindRegGetUserInfo.
        NetWorkMgr.getInstance().registAcc(username, SGHwUtil.md5(pwd),
                new SGHwCallback.GetTokenCallback() {
                    @Override
                    public void onTokenResult(final int resultCode, final TokenInfo tokenInfo) {
                        // 0 means registration succeeded and tokenInfo holds the new token.
                        if (resultCode == 0) {
                            WELREVIOMgr.getInstance().setLastLoginType(KeyConfig.LOGIN_TYPE_SG);
                            // 保存本地
                            LoginMgr.getInstance().saveTokenInfo(tokenInfo, context);
                            // Token id is captured once so each retry and the final userInfo use
                            // the same value.
                            final String token = tokenInfo.getId();
                            NetWorkMgr.getInstance().getUserInfo(tokenInfo.getUid(), token,
                                    new SGHwSDK.LoginCallback() {
                                        @Override
                                        public void onLoginResult(int resultCode, SGHwSDK.UserInfo userInfo) {
                                            // Hidden on every answer, including one that leads to
                                            // a retry, so a retried request runs with the
                                            // indicator already gone.
                                            UiUtil.dissmissLoading(context);
                                            if (resultCode == 0) {
                                                count = 1;
                                                // Marks the new account as bound and attaches the
                                                // token before it is handed on.
                                                userInfo.accountBound = true;
                                                userInfo.token = token;
                                                handleRegOrBindRegGetUserInfo("reg", username, pwd,
                                                        resultCode, userInfo);
                                            } else {
                                                // Passing this reuses the same callback, so the
                                                // retry's answer comes back here; with count 1, the
                                                // first -4 makes it 2 and retries, the second makes
                                                // it 3 and retries, the third finds count not below
                                                // 3 and shows the error.
                                                if (resultCode == -4) { //一速账号获取用户信息失败时重试
                                                    if (count < 3) {
                                                        count++;
                                                        NetWorkMgr.getInstance().getUserInfo(tokenInfo.getUid(), token, this);
                                                        return;
                                                    }
                                                    WELREVIOMgr.getInstance().setAutoLogin(false);
                                                    UiUtil.showToast(context, StateCodeUtil.getStringByCode(context, resultCode));
                                                    count = 1;
                                                } else {
                                                    UiUtil.showToast(context, StateCodeUtil.getStringByCode(context, resultCode));
                                                }
                                            }
                                        }
                                    });
                        } else {
                            // Registration itself failed: no token is saved and the state code
                            // becomes a message.
                            UiUtil.dissmissLoading(context);
                            WELREVIOMgr.getInstance().setAutoLogin(false);
                            UiUtil.showToast(context, StateCodeUtil.getStringByCode(context, resultCode));
                        }
                    }
                });
    }

    /**
     * Wires the header tabs: left opens "Login", right opens "Reg"; the chosen tab gets no
     * background and the selected color, the other gets the bg_selected drawable and the
     * unselected color.
     */
    private void changeHeaderListeners() {
        final LinearLayout left_ll = (LinearLayout) getView(view, "eg_new_fragment_header_left_btn");
        ImageView leftImage = (ImageView) getView(view, "eg_new_fragment_header_left_image");
        final TextView left_tv = (TextView) getView(view, "eg_new_fragment_header_left_tv");
        final LinearLayout right_ll = (LinearLayout) getView(view, "eg_new_fragment_header_right_btn");
        ImageView rightImage = (ImageView) getView(view, "eg_new_fragment_header_right_image");
        final TextView right_tv = (TextView) getView(view, "eg_new_fragment_header_right_tv");
        final int selected = RUtils.getColor(context, "eg_new_fragment_header_right_tv_selected");
        final int unSelected = RUtils.getColor(context, "eg_new_fragment_header_right_tv_unselected");
        final Drawable bg_selected = RUtils.getDrawable(context, "eg_new_login_header_selected");

        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                left_ll.setBackground(null);
                left_tv.setTextColor(selected);
                right_ll.setBackground(bg_selected);
                right_tv.setTextColor(unSelected);
                NewMainDialogActivity.getInstance().createFragmentForDialog("Login");
            }
        });
        right_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                right_ll.setBackground(null);
                right_tv.setTextColor(selected);
                left_ll.setBackground(bg_selected);
                left_tv.setTextColor(unSelected);
                NewMainDialogActivity.getInstance().createFragmentForDialog("Reg");
            }
        });
        //设置默认选中
        right_ll.setBackground(null);
        // Same styling as a right-tab click, but without asking the activity to create a fragment.
        right_tv.setTextColor(selected);
        left_ll.setBackground(bg_selected);
        left_tv.setTextColor(unSelected);
    }
}
