/*
 * Lets a user bind an account name and password to the current session, then logs in with that
 * account. A click validates the input, shows loading and sends bind2Account with the MD5 of the
 * password to callback. On success it records an SG login type, exchanges the credentials for a
 * token, fetches user info and hands it to BaseFragment's handleRegOrBindRegGetUserInfo to store
 * the account and finish. A -4 from the bind first renews the device token and repeats the bind,
 * while a -4 from user info repeats the token request a bounded number of times using the count
 * field.
 */
package com.welrevio.client.sdk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.fenredor.common.config.KeyConfig;
import com.fenredor.common.ui.MoreClickListener;
import com.fenredor.common.ui.RIdUtils;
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

/**
 * 绑定运营商账号
 */
public class BandingEGAccountFragment extends BaseFragment {
    private static String TAG = "BandingEGAccountFragment";
    private View view;
    private Activity mActivity;
    private Button bandingBtn;
    private ImageView closeBtn;
    private EditText pwdEt,accountEt;
    /**
     * Set on each click and read later by the asynchronous callback and its retries, so they hold
     * the last submitted input; pwd keeps the raw text and is hashed at each request.
     */
    private String pwd,account;

    /**
     * 绑定失败后重新绑定用 次数太多重新登录
     */
    private int count = 1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity=getActivity();
        // The layout and each view id are resolved by name at runtime through RIdUtils, so these
        // names must match the packaged resources.
        int drawId = RIdUtils.getLayoutId(context, "eg_new_account_banding_eg_fragment_layout");
        view = View.inflate(context,drawId,null);
        bandingBtn=(Button) getView(view,"eg_new_pay_reg_or_banding_btn");
        pwdEt=(EditText) getView(view,"eg_new_pay_reg_banding_input_pwd_et");
        accountEt=(EditText) getView(view,"eg_new_pay_reg_banding_account_et");
        closeBtn=(ImageView) getView(view,"eg_new_bind_eg_close_btn");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are attached here, after onCreateView has filled the view fields they use.
        initListeners();
    }

    /**
     * 初始化事件监听
     */
    private void initListeners() {
        SGHwUtil.log(TAG, "initListeners...");
        bandingBtn.setOnClickListener(new MoreClickListener() {
            @Override
            protected void onSingleClick(View view) {
                pwd=pwdEt.getText().toString();
                account=accountEt.getText().toString();
                // A non-null result is the message to show, and no request is sent.
                String errorTips = SGHwUtil.checkRegisterPwd(context, account, pwd);
                if (errorTips != null) {
                    UiUtil.showToast(context, errorTips);
                    return;
                }
                UiUtil.showLoading(context);
                NetWorkMgr.getInstance().bind2Account(account, SGHwUtil.md5(pwd),callback);
            }
        });
        res.getDrawable(RIdUtils.getDrawId(context, "eg_new_reg_fuwu_selected_gb"));
        res.getDrawable(RIdUtils.getDrawId(context, "eg_new_reg_fuwu_unselected_gb"));
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the host dialog to the fragment named Related.
                NewMainDialogActivity.getInstance().createFragmentForDialog("Related");
            }
        });

    }
    /**
     * Handles the bind result: 0 continues to the token request, -4 saves a fresh device token and
     * calls bind2Account again with this same callback, and any other code ends loading with the
     * message for that code.
     */
    NetWorkMgr.EGNetCallBack callback = new NetWorkMgr.EGNetCallBack() {
        @Override
        public void onResult(int code, NetWorkMgr.NetworkResult result) {

            if (code == 0) {
                // Recorded before the token request so later reads of the last login type see an
                // SG login.
                WELREVIOMgr.getInstance().setLastLoginType(KeyConfig.LOGIN_TYPE_SG);
                getTokenByBindAcc(account,pwd);
            } else if(code==-4){
                NetWorkMgr.getInstance().getTokenDevice(new SGHwCallback.GetTokenCallback() {
                    @Override
                    public void onTokenResult(int code, TokenInfo tokenInfo) {
                        if (code == 0) {
                            LoginMgr.getInstance().saveTokenInfo(tokenInfo, context);
                            SGHwUtil.log(TAG, "uid = " + tokenInfo.getUid());
                            NetWorkMgr.getInstance().bind2Account(account, SGHwUtil.md5(pwd), callback);
                        } else {
                            UiUtil.dissmissLoading(context);
                            UiUtil.showToast(context, StateCodeUtil.getStringByCode(context, code));
                        }
                    }
                });
            } else{
                UiUtil.dissmissLoading(context);
                UiUtil.showToast(context, StateCodeUtil.getStringByCode(context, code));
            }

        }

    };
    /**
     * Exchanges the account and hashed password for a token and passes the result on unchanged.
     */
    private void getTokenByBindAcc(String account,String pwd) {
        NetWorkMgr.getInstance().getTokenAccount(account,SGHwUtil.md5(pwd),new SGHwCallback.GetTokenCallback() {
            @Override
            public void onTokenResult(int code, TokenInfo tokenInfo) {
                handleRegOrBindRegToken(account,pwd,code, tokenInfo);
            }
        });

    }
    /**
     * Saves the token, then requests user info with its uid and id; on success the user is marked
     * as bound and the id is attached as the token before the account is stored.
     */
    private void handleRegOrBindRegToken(String account,String pwd,int code, TokenInfo tokenInfo) {
        if (code == 0) {
            LoginMgr.getInstance().saveTokenInfo(tokenInfo, context);
            final String token = tokenInfo.getId();
            NetWorkMgr.getInstance().getUserInfo(tokenInfo.getUid(), token, new SGHwSDK.LoginCallback() {
                @Override
                public void onLoginResult(int code, SGHwSDK.UserInfo userInfo) {
                    UiUtil.dissmissLoading(context);
                    if (code == 0) {
                        userInfo.accountBound = true;
                        userInfo.token = token;
                        handleRegOrBindRegGetUserInfo("bind",account,pwd,code, userInfo);
                    } else if (code == -4) {
                        // Trace with count starting at 1: the first -4 retries and sets count to
                        // 2, the second retries and sets 3, the third reports code 2 with no user
                        // and resets count to 1 for the next attempt.
                        if (count >= 3) {
                            WELREVIOMgr.getInstance().notifyLoginDone(2, null);
                            count = 1;
                            return;
                        }
                        if (count > 0) {
                            getTokenByBindAcc(account,pwd);
                            count++;
                        }
                    } else {
                        // Any other failure turns off auto-login and reports code 2 with no user
                        // before showing the message.
                        WELREVIOMgr.getInstance().setAutoLogin(false);
                        WELREVIOMgr.getInstance().notifyLoginDone(2, null);
                        UiUtil.showToast(context, StateCodeUtil.getStringByCode(context, code));
                    }
                }

            });
        } else {
            UiUtil.dissmissLoading(context);
            UiUtil.showToast(context, StateCodeUtil.getStringByCode(context, code));
        }

    }

}
