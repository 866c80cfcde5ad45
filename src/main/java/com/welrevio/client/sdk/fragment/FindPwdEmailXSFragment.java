/*
 * Runs a two-step account recovery: request a verification code, then submit it for checking. The
 * code button validates the account with SGHwUtil.checkEmailAccount, sets isValid and asks the
 * server to send a code. On success a Timer posts a per-second countdown to the handler, which
 * disables the button and shows the remaining seconds until zero. The next button needs the same
 * account check, a prior code request and a non-empty code before calling doCheckYZM. A successful
 * check opens ResetPwd and passes the code and returned uid through FindResetPwdFragment's static
 * fields.
 */
package com.welrevio.client.sdk.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenredor.common.ui.MoreClickListener;
import com.fenredor.common.ui.RIdUtils;
import com.fenredor.ui.utils.RUtils;
import com.welrevio.client.sdk.activity.NewMainDialogActivity;
import com.welrevio.client.sdk.mgr.NetWorkMgr;
import com.welrevio.client.utils.SGHwUtil;
import com.welrevio.client.utils.StateCodeUtil;
import com.welrevio.client.utils.UiUtil;

import java.util.Timer;
import java.util.TimerTask;

public class FindPwdEmailXSFragment extends BaseFragment {
    private static String TAG = "FindPwdEmailXSFragment";

    private EditText egAccount;
    private EditText yzmET;
    private Button yzmBtn;
    private ImageButton backBtn;
    private Button nextBtn;
    private TextView versionTv;
    private String yzmGetAgain;//倒计时期间按钮上的文字
    /**
     * Restored on the button when the countdown ends. initListeners loads it and yzmGetAgain from
     * the same string resource, so the countdown shows that label with the seconds appended.
     */
    private String yzmText;
    /**
     * Created on each successful send, and cancelled either by the handler at zero or in
     * onDestroyView.
     */
    private Timer timer;
    private boolean isValid = false;//是否已通过账号校验并请求验证码
    /**
     * The clickable-state background, put back when the countdown ends. wait_bg is the background
     * shown while the button is disabled.
     */
    private Drawable selector_bg;
    private Drawable wait_bg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(context, RIdUtils.getLayoutId(context, "eg_new_findpwd_phone_fragment_layout"), null);
        egAccount = (EditText) getView(view, "eg_new_findpwd_egaccount");
        yzmET = (EditText) getView(view, "eg_new_findpwd_input_yanzma_tv");
        yzmBtn = (Button) getView(view, "eg_new_findpwd_input_yanzma_btn");
        nextBtn = (Button) getView(view, "eg_new_findpwd_next_btn");
        backBtn = (ImageButton) getView(view, "eg_new_find_pwd_phone_back_btn");
        wait_bg = RUtils.getDrawable(context, "eg_new_get_yanzm_bg_wait");
        selector_bg = RUtils.getDrawable(context, "eg_new_getyzm_phone_selector");
        versionTv = (TextView) getView(view, "eg_new_version");
        versionTv.setText(SGHwUtil.getVersionCode());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initListeners();
        setBackImage(backBtn);
    }

    @Override
    public void onDestroyView() {
        // Stops further ticks so no new countdown messages are posted once the view is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Drops ticks already queued, so handleMessage does not touch yzmBtn after the view is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    private void initListeners() {
        yzmText = RUtils.getString(context, "eg_new_string_phone_change_pwd_get_yzm");
        yzmGetAgain = RUtils.getString(context, "eg_new_string_phone_change_pwd_get_yzm");
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewMainDialogActivity.getInstance().createFragmentForDialog("Login", true);
            }
        });

        nextBtn.setOnClickListener(new MoreClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Despite the variable name, this is the account text, checked as an email
                // account.
                String phone = egAccount.getText().toString().trim();
                String result = SGHwUtil.checkEmailAccount(context, phone);
                if (result != null) {
                    UiUtil.showToast(context, result);
                    return;
                }
                String yzm = yzmET.getText().toString().trim();
                // isValid becomes true as soon as a code is requested, before the server answers.
                // A tap while that request is pending therefore passes this guard.
                if (!isValid) {
                    UiUtil.showToast(context, RUtils.getString(context, "eg_new_string_yzm_tip1"));
                    return;
                }
                if (TextUtils.isEmpty(yzm)) {
                    UiUtil.showToast(context, RUtils.getString(context, "eg_new_string_yzm_tip2"));
                    return;
                }
                UiUtil.showLoading(context);
                NetWorkMgr.getInstance().doCheckYZM(phone, yzm, mCheckYzmCallback);
            }
        });

        yzmBtn.setOnClickListener(new MoreClickListener() {
            @Override
            public void onSingleClick(View view) {
                String phone = egAccount.getText().toString().trim();
                String result = SGHwUtil.checkEmailAccount(context, phone);
                if (result != null) {
                    UiUtil.showToast(context, result);
                    return;
                }
                // Set before the response arrives, and cleared again by mSentYZMCallBack on a
                // non-zero code.
                isValid = true;
                UiUtil.showLoading(context);
                NetWorkMgr.getInstance().sentCheckYZM(phone, mSentYZMCallBack);
            }
        });
    }

    /**
     * msg.what carries the remaining seconds. Positive values keep the button disabled with text
     * such as "label(42)", and 0 takes the else branch, which stops the timer and re-enables the
     * button.
     */
    final Handler handler = new Handler() {//验证码定时器
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what > 0) {
                yzmBtn.setText(yzmGetAgain + "(" + msg.what + ")");
                yzmBtn.setFocusable(false);
                yzmBtn.setClickable(false);
                yzmBtn.setBackground(wait_bg);
            } else {
                timer.cancel();
                yzmBtn.setBackground(selector_bg);
                yzmBtn.setFocusable(true);
                yzmBtn.setClickable(true);
                yzmBtn.setText(yzmText);
            }
        }
    };

    /**
     * 发送验证码的返回值判断
     */
    private NetWorkMgr.EGNetCallBack mSentYZMCallBack = new NetWorkMgr.EGNetCallBack() {
        @Override
        public void onResult(int code, NetWorkMgr.NetworkResult result) {
            UiUtil.dissmissLoading(context);
            if (code == 0) {
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    // Post-decrement sends 60, 59, … 0, which is 61 messages. The first comes
                    // after 60 ms, so the button stays disabled for about a minute.
                    int countdown = 60;

                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = countdown--;
                        handler.sendMessage(msg);
                    }
                }, 60, 1000);//timer.schedule( TimerTask task, long delay, long period) 计时器对象延迟60 每隔1秒调用一次task

            } else {
                // Resets the guard so the next button again requires a successful code request.
                isValid = false;
                UiUtil.showToast(context, StateCodeUtil.getStringByCode(context, code));
            }
        }
    };

    private NetWorkMgr.EGNetCallBack mCheckYzmCallback = new NetWorkMgr.EGNetCallBack() {
        @Override
        public void onResult(int code, NetWorkMgr.NetworkResult result) {
            UiUtil.dissmissLoading(context);
            if (code == 0) {
                // Switches to the reset screen, then fills the static hand-off fields.
                // FindResetPwdFragment reads uid only when its change button is clicked, so
                // setting them after the switch still reaches it.
                NewMainDialogActivity.getInstance().createFragmentForDialog("ResetPwd");
                FindResetPwdFragment.yzmNumber = yzmET.getText().toString().trim();
                // The uid for the reset call is taken from the result string of the code check.
                FindResetPwdFragment.uid = result.result;
            } else {
                UiUtil.showToast(context, StateCodeUtil.getStringByCode(context, code));
            }
        }
    };

}
