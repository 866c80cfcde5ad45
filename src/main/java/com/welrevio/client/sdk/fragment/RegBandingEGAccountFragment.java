/*
 * Registers a new in-SDK account and binds it during payment. The bind button checks the account
 * and password, requires the terms box to be ticked, shows a loading indicator and sends the
 * register-and-bind request. The shared callback then logs in with the same credentials, saves the
 * account, turns on auto-login, reports login done, and picks the next step from the stored
 * third-party pay setting.
 */
package com.welrevio.client.sdk.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.fenredor.common.config.KeyConfig;
import com.fenredor.common.ui.MoreClickListener;
import com.fenredor.common.ui.RIdUtils;
import com.fenredor.ui.utils.RUtils;
import com.welrevio.client.sdk.activity.DisclaimersNewActivity;
import com.welrevio.client.sdk.activity.NewMainDialogActivity;
import com.welrevio.client.sdk.api.SGHwSDK;
import com.welrevio.client.sdk.bean.SGPointInfo;
import com.welrevio.client.sdk.callback.SGHwCallback;
import com.welrevio.client.sdk.mgr.AccountMgr;
import com.welrevio.client.sdk.mgr.NetWorkMgr;
import com.welrevio.client.sdk.mgr.WELREVIOMgr;
import com.welrevio.client.sdk.mgr.StorageMgr;
import com.welrevio.client.sdk.pay.egpoint.SGPointPay;
import com.welrevio.client.utils.SGHwUtil;
import com.welrevio.client.utils.StateCodeUtil;
import com.welrevio.client.utils.UiUtil;

public class RegBandingEGAccountFragment extends BaseFragment {

    private View view;
    private EditText accountEt;
    private EditText pwdEt;
    private Button serviceBtn;
    private Button bandingBtn;
    /**
     * account and pwd are written by the bind button's click handler and read later in the async
     * callback, so they hold the values from the last click.
     */
    private String account;
    private String pwd;
    private ImageButton closeBtn;
    private static String TAG = "RegBandingEGAccountFragment";
    private ImageView selectIb;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = View.inflate(context, RIdUtils.getLayoutId(context,"eg_new_pay_reg_or_banding_fragment_layout"), null);
        bandingBtn = (Button) getView(view, "eg_new_pay_reg_or_banding_btn");
        serviceBtn = (Button) getView(view, "eg_new_pay_reg_banding_service_btn");
        selectIb = (ImageView) getView(view, "eg_new_pay_reg_banding_select_ib");
        pwdEt = (EditText) getView(view, "eg_new_pay_reg_banding_input_pwd_et");
        accountEt = (EditText) getView(view, "eg_new_pay_reg_banding_account_et");
        closeBtn = (ImageButton) getView(view,"eg_new_pay_reg_bind_close_btn");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initListeners();
    }

    /**
     * Every path through this callback dismisses the loading indicator that the bind click showed:
     * the failure branch below does it, and so does the nested login callback on both outcomes.
     */
    private NetWorkMgr.EGNetCallBack callback = new NetWorkMgr.EGNetCallBack() {

        @Override
        public void onResult(int code, NetWorkMgr.NetworkResult result) {
            if(code == 0){
                // For example, pwd "abc" and account "user" give md5("abcuser") as the account
                // hash and md5("abc") as the password hash.
                String safeAccount = SGHwUtil.md5(pwd + account);
                String safePassword = SGHwUtil.md5(pwd);

                NetWorkMgr.getInstance().doLogin(account, safePassword, safeAccount, "0", new SGHwSDK.LoginCallback() {
                    @Override
                    public void onLoginResult(int code, SGHwSDK.UserInfo userInfo) {
                        UiUtil.dissmissLoading(context);
                        if(code == 0) {
                            // The saved account carries the same two hashes, recomputed, and the
                            // same "0" that was passed to doLogin.
                            AccountMgr.Account newAccount = new AccountMgr.Account(account, SGHwUtil.md5(pwd + account), SGHwUtil.md5(pwd), "0");
                            //保存账号
                            AccountMgr.getInstance().addDefault(newAccount);
                            StorageMgr.saveStrFirst(context,"nofirst");
                            // 自动登录字段
                            WELREVIOMgr.getInstance().setAutoLogin(true);
                            WELREVIOMgr.getInstance().setLastLoginType(KeyConfig.LOGIN_TYPE_SG);
                            WELREVIOMgr.getInstance().notifyLoginDone(code, userInfo);
                            // "yes" opens the bind-success page, and "only" first checks the
                            // points balance. Any other value, null included, ends the flow after
                            // login is reported.
                            String cfgThirdPay = StorageMgr.getCfgThirdPay(context);
                            if ("yes".equals(cfgThirdPay)){
                                NewMainDialogActivity.getInstance().createFragmentForDialog("BandingSuccess");
                            }else if ("only".equals(cfgThirdPay)){
                                NetWorkMgr.getInstance().doRequestEGPoint(new SGHwCallback.GetSGPointInfoCallback() {
                                    @Override
                                    public void onSgPointResult(SGPointInfo sgPointInfo) {
                                        // This code belongs to the points response; it is not the
                                        // login result code of the outer callback.
                                        int code = sgPointInfo.getCode();
                                        if (code == 0) {
                                            isJudge();
                                        } else {
                                            UiUtil.showToast(context, StateCodeUtil.getStringByCode(context, code));
                                        }
                                    }
                                });
                            }
                        }else{
                            UiUtil.showToast(context, StateCodeUtil.getStringByCode(context, code));
                        }
                    }
                });
            }else{
                UiUtil.dissmissLoading(context);
                UiUtil.showToast(context, StateCodeUtil.getStringByCode(context, code));
            }
        }
    };

    private void initListeners() {

        SGHwUtil.log(TAG,"initListeners...");
        bandingBtn.setOnClickListener(new MoreClickListener() {
            @Override
            public void onSingleClick(View v) {
                pwd = pwdEt.getText().toString();
                account = accountEt.getText().toString();

                // A null result means the account and password passed validation; anything else is
                // the message to show.
                String tipMsg = SGHwUtil.checkRegisterPwd(context, account, pwd);
                if (tipMsg != null) {
                    UiUtil.showToast(context, tipMsg);
                    return;
                }
                //判断是否选中服务协议
                boolean isTured = "no".equals((String) selectIb.getTag())?false:true;
                if(!isTured){
                    UiUtil.showToast(context,RUtils.getString(context,"eg_string_user_reg_not_checked_hint"));
                    return;
                }

                UiUtil.showLoading(context);
                // Only the MD5 of the password is sent to the bind register call; the plain
                // password is kept in pwd for the login that follows.
                NetWorkMgr.getInstance().doBindingRegister(account, SGHwUtil.md5(pwd), callback);
            }
        });


        // Both drawables are loaded once here and reused on every toggle.
        final Drawable selectDrawable = RUtils.getDrawable(context, "eg_new_reg_fuwu_selected_gb");

        final Drawable unSelectedDrawable = RUtils.getDrawable(context,"eg_new_reg_fuwu_unselected_gb");
        selectIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tag of "yes" switches the box to "no" and the unselected image. Any other tag,
                // including none, switches it to "yes" and the selected image.
                boolean isTured = "yes".equals((String) selectIb.getTag());
                //如果选中状态
                if(isTured){
                    selectIb.setTag("no");
                    selectIb.setBackground(unSelectedDrawable);
                }else{
                    selectIb.setTag("yes");
                    selectIb.setBackground(selectDrawable);
                }
            }
        });
        serviceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DisclaimersNewActivity.class);
                context.startActivity(intent);
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WELREVIOMgr.getInstance().showPayviewByBack(getActivity());
            }
        });
    }

    /**
     * Delegates to the static SGPointPay check; it runs only after the points request returns code
     * 0.
     */
    public void isJudge() {

        SGPointPay.isJudge();
    }


}
