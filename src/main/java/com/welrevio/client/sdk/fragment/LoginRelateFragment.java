/*
 * Shows the account-linking screen, where the user ties the current session to a Facebook, Google
 * or in-SDK account. onCreateView inflates the layout, hides the back button when LoginMgr marks
 * binding as forced, and hides the Facebook or Google rows whose channel HwSDKConfig reports as
 * off. onActivityCreated then wires the clicks: each login row stores a channel string in
 * loginType and calls loginType(), which sends control to fbLogin, gpLogin or egLogin. The two
 * third-party paths register a callback on the channel, start its login, pass the returned token
 * to the matching server bind call, and on success record the login type and hand over to
 * LoginMgr.doSGAuth.
 */
package com.welrevio.client.sdk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.fenredor.common.config.KeyConfig;
import com.fenredor.common.ui.MoreClickListener;
import com.fenredor.common.ui.RIdUtils;
import com.fenredor.ui.utils.RUtils;
import com.welrevio.client.api.utils.SGLog;
import com.welrevio.client.inner.SGChannel;
import com.welrevio.client.inner.SGChannelInfo;
import com.welrevio.client.inner.callback.UserCallBackWrapper;
import com.welrevio.client.sdk.activity.NewMainDialogActivity;
import com.welrevio.client.sdk.api.HwSDKConfig;
import com.welrevio.client.sdk.bean.TokenInfo;
import com.welrevio.client.sdk.callback.SGHwCallback;
import com.welrevio.client.sdk.mgr.LoginMgr;
import com.welrevio.client.sdk.mgr.NetWorkMgr;
import com.welrevio.client.sdk.mgr.WELREVIOMgr;
import com.welrevio.client.utils.SGHwUtil;
import com.welrevio.client.utils.StateCodeUtil;
import com.welrevio.client.utils.UiUtil;

/**
 * @ClassName: LoginRelateFragment
 * @Description: 账号关联页面
 */
public class LoginRelateFragment extends BaseFragment{

    private View view;
    private static String TAG = LoginRelateFragment.class.getSimpleName();
    private LinearLayout fbLoginLl;
    private LinearLayout egLoginLl;
    private ImageButton entry_back;
    private Activity mActivity;
    private LinearLayout gpLoginLl;
    private Button hasAccBtn;
    /**
     * Channel picked by the last row clicked; loginType() treats any value other than "fb" or
     * "gp", this default included, as the in-SDK account path.
     */
    private String loginType = "eg";
    private ImageButton bind_back;
    //判断三方渠道按钮的所在布局
    private LinearLayout fbParentLl;
    private LinearLayout gpParentLl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Host activity, captured here so the back and "already has account" buttons, wired later
        // in initListeners, can act on it.
        mActivity=getActivity();
        // Views are found by their string names from the layout, so a renamed layout entry must be
        // renamed here too.
        view = View.inflate(context, RIdUtils.getLayoutId(context, "eg_new_account_relate_fragment_layout"), null);
        //fb登录
        fbLoginLl = (LinearLayout) getView(view, "eg_new_entry_login_fb_ll");
        egLoginLl = (LinearLayout) getView(view, "eg_new_entry_login_eg_ll");
        //返回登录页面
        entry_back = (ImageButton) getView(view, "eg_new_login_entry_back");
        //Google登录
        gpLoginLl = (LinearLayout) getView(view, "eg_new_entry_login_gp_ll");
        hasAccBtn = (Button) getView(view, "eg_new_account_relate_aleady_has");
        //返回
        bind_back = (ImageButton) getView(view,"eg_new_releate_login_back");
        //判断游戏强制绑定
        if(LoginMgr.getInstance().isGameBind){
            bind_back.setVisibility(View.GONE);
        }else {
            bind_back.setVisibility(View.VISIBLE);
        }
        fbParentLl = (LinearLayout) getView(view,"eg_new_relate_fb_parent_ll");
        gpParentLl = (LinearLayout) getView(view,"eg_new_relate_gp_parent_ll");
        // Rows are only ever hidden here, never shown, so a channel that is on keeps the
        // visibility set in the layout.
        if (!HwSDKConfig.isFbFunChannel()){
            fbParentLl.setVisibility(View.GONE);
        }
        if (!HwSDKConfig.isGpFunChannel()){
            gpParentLl.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * description:根据不同的渠道设置不同的登录选项
     */
    private void loginType() {
        // Auto-login is turned off on every dispatch, before any of the three paths runs.
        WELREVIOMgr.getInstance().setAutoLogin(false);
        if ("fb".equals(loginType)) {

            fbLogin();
        } else if ("gp".equals(loginType)) {

            gpLogin();
        } else {
            egLogin();
        }
    }
    /**
     * description:Google登录
     */
    private void gpLogin() {
        try {
            // An unknown or missing channel returns null, and then the click does nothing and
            // shows no message.
            SGChannel mFunChannel = HwSDKConfig.getFunChannel("google");
            if (null != mFunChannel) {

                // The callback is set before login() below, so the channel's result reaches this
                // handler and not one left over from an earlier call.
                mFunChannel.setUserCallBack(new UserCallBackWrapper() {

                                                @Override
                                                public void onLoginChannleInfo(int stateCode, String json) {
                                                    SGLog.d(TAG + " onLoginChannleInfo: " + stateCode);
                                                    // The parsed channel info is kept on the shared
                                                    // LoginMgr singleton as well as used here for the
                                                    // bind request.
                                                    final SGChannelInfo channelInfo = SGChannelInfo.parseJson(json);

                                                    LoginMgr.getInstance().channelInfo = channelInfo;

                                                    // The loading indicator shown here is dismissed
                                                    // first thing in onResult, whatever code the server
                                                    // returns.
                                                    UiUtil.showLoading(context);
                                                    NetWorkMgr.getInstance().bind2Google(channelInfo.getUserId(),
                                                            channelInfo.getIdtoken(),
                                                            channelInfo.getName(), new NetWorkMgr.EGNetCallBack() {
                                                                @Override
                                                                public void onResult(int code, NetWorkMgr.NetworkResult result) {
                                                                    UiUtil.dissmissLoading(context);
                                                                    // Result codes are handled as follows: 0 binds and
                                                                    // continues to SDK auth, -4 renews the device token
                                                                    // and retries, 2 shows the generic login-failure
                                                                    // text, and any other code is turned into a message
                                                                    // by StateCodeUtil.
                                                                    if (code == 0) {
                                                                        // The last login type is saved before doSGAuth runs,
                                                                        // so anything that reads it during auth sees Google.
                                                                        WELREVIOMgr.getInstance().setLastLoginType(KeyConfig.LOGIN_TYPE_GP);
                                                                        LoginMgr.getInstance().doSGAuth(context);
                                                                    } else if (code == -4) {
                                                                        //get_device_token
                                                                        //设备已过期,重新注册
                                                                        NetWorkMgr.getInstance().getTokenDevice(new SGHwCallback.GetTokenCallback() {
                                                                            @Override
                                                                            public void onTokenResult(int code, TokenInfo tokenInfo) {
                                                                                if (code == 0) {
                                                                                    // The fresh token is saved before the retry so the
                                                                                    // repeated bind request goes out under the new
                                                                                    // device identity.
                                                                                    LoginMgr.getInstance().saveTokenInfo(tokenInfo, context);
                                                                                    SGHwUtil.log(TAG, "uid = " + tokenInfo.getUid());
                                                                                    // The retry starts the whole flow again, including
                                                                                    // the channel login and a newly registered callback,
                                                                                    // not just the bind request.
                                                                                    gpLogin();
                                                                                } else {
                                                                                    UiUtil.showToast(context, StateCodeUtil.getStringByCode(context, code));
                                                                                }
                                                                            }
                                                                        });
                                                                    } else if (code == 2) {
                                                                        UiUtil.showToast(context, RUtils.getString(context, "fb_txt_login_fail"));
                                                                    } else {
                                                                        UiUtil.showToast(context, StateCodeUtil.getStringByCode(context, code));
                                                                    }
                                                                }
                                                            });

                                                }


                                                @Override
                                                public void onLoginFail(int stateCode, String stateMessage, String json) {
                                                    // Covers both a failed login and one the user
                                                    // cancelled at the channel.
                                                    SGLog.d(TAG + "onLoginFail:" + stateCode + " msg" + stateMessage);
                                                    //登录取消或这登录失败，设置登录状态为注销状态，取消自动登录
                                                    WELREVIOMgr.getInstance().setLoginOut(true);
                                                    WELREVIOMgr.getInstance().setAutoLogin(false);

                                                    // The toast is skipped when the context is null; the
                                                    // logout and auto-login flags above are still set.
                                                    if (context != null) {
                                                        UiUtil.showToast(context, RUtils.getString(context, "eg_new_error_get_fb_login_tips"));
                                                    }
                                                }
                                            }
                );
                mFunChannel.login(context, "false");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * description:Fb登录
     */
    private void fbLogin() {
        // Follows the same flow as gpLogin, except that the Facebook bind call sends only the
        // token and name, with no user id, and success records the Facebook login type.
        try {
            SGChannel mFunChannel = HwSDKConfig.getFunChannel("facebook");
            if (null != mFunChannel) {

                mFunChannel.setUserCallBack(new UserCallBackWrapper() {
                                                @Override
                                                public void onLoginChannleInfo(int stateCode, String json) {
                                                    SGChannelInfo channelInfo = SGChannelInfo.parseJson(json);
                                                    LoginMgr.getInstance().channelInfo = channelInfo;

                                                    UiUtil.showLoading(context);
                                                    NetWorkMgr.getInstance().binding2Fb(channelInfo.getIdtoken(), channelInfo.getName(), new NetWorkMgr.EGNetCallBack() {
                                                        @Override
                                                        public void onResult(int code, NetWorkMgr.NetworkResult result) {
                                                            UiUtil.dissmissLoading(context);
                                                            if (code == 0) {
                                                                WELREVIOMgr.getInstance().setLastLoginType(KeyConfig.LOGIN_TYPE_FB);
                                                                // The last login type is saved before auth starts,
                                                                // as in the Google path.
                                                                LoginMgr.getInstance().doSGAuth(context);
                                                            } else if (code == -4) {
                                                                //设备已过期,重新注册
                                                                NetWorkMgr.getInstance().getTokenDevice(new SGHwCallback.GetTokenCallback() {
                                                                    @Override
                                                                    public void onTokenResult(int code, TokenInfo tokenInfo) {
                                                                        if (code == 0) {
                                                                            LoginMgr.getInstance().saveTokenInfo(tokenInfo, context);
                                                                            SGHwUtil.log(TAG, "uid = " + tokenInfo.getUid());
                                                                            fbLogin();
                                                                        } else {
                                                                            UiUtil.showToast(context, StateCodeUtil.getStringByCode(context, code));
                                                                        }
                                                                    }
                                                                });
                                                            } else if (code == 2) {
                                                                UiUtil.showToast(context, RUtils.getString(context, "fb_txt_login_fail"));
                                                            } else {
                                                                UiUtil.showToast(context, StateCodeUtil.getStringByCode(context, code));
                                                            }
                                                        }
                                                    });

                                                }

                                                @Override
                                                public void onLoginFail(int stateCode, String stateMessage, String json) {
                                                    SGLog.d(TAG + "onLoginFail:" + stateCode + " msg" + stateMessage);
                                                    //登录取消或这登录失败，设置登录状态为注销状态，取消自动登录
                                                    WELREVIOMgr.getInstance().setLoginOut(true);
                                                    WELREVIOMgr.getInstance().setAutoLogin(false);

                                                    if (context != null) {
                                                        UiUtil.showToast(context, RUtils.getString(context, "eg_new_error_get_fb_login_tips"));
                                                    }
                                                }
                                            }
                );
                mFunChannel.login(context, "false");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * description:跳转绑定EG账号页面
     */
    private void egLogin() {
        // Swaps the dialog activity's content to the page registered as "BindAccount", where the
        // user binds an in-SDK account.
        NewMainDialogActivity.getInstance().createFragmentForDialog("BindAccount");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Listeners are attached here, after onCreateView has filled in every view field, because
        // each setOnClickListener call below needs a non-null view.
        initListeners();
        setRelateBtnImage(egLoginLl,fbLoginLl,gpLoginLl);
        super.onActivityCreated(savedInstanceState);
    }
    /**
     * description:账号关联跳转事件
     */
    private void initListeners() {
        SGHwUtil.log(TAG,TAG+"--------->initListeners");
        // The three login rows use MoreClickListener's onSingleClick, while the navigation buttons
        // use a plain OnClickListener.
        fbLoginLl.setOnClickListener(new MoreClickListener() {
            @Override
            public void onSingleClick(View v) {
                SGHwUtil.log(TAG,TAG+"---- egLogin");
                // loginType is set before the dispatch call because loginType() reads the field,
                // not an argument.
                loginType = "fb";
                loginType();
            }
        });
        egLoginLl.setOnClickListener(new MoreClickListener() {
            @Override
            public void onSingleClick(View v) {
                Log.i(TAG,TAG+"---- fastLogin");
                loginType = "eg";
                loginType();
            }
        });
        gpLoginLl.setOnClickListener(new MoreClickListener() {
            @Override
            public void onSingleClick(View v) {
                Log.i(TAG,TAG+"---- GpLogin");
                loginType = "gp";
                loginType();
            }
        });
        entry_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the whole host activity, not just this page.
                mActivity.finish();
            }
        });
        hasAccBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtil.showSwitchAccTips(mActivity);
            }
        });
        bind_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                     // Going back from the bind page leads to the "BindTips" page; this button is
                     // hidden when binding is forced.
                     NewMainDialogActivity.getInstance().createFragmentForDialog("BindTips");
            }
        });
    }
}
