/*
 * Collects an account name and an email address, checks them locally, and asks the server for an
 * email password reset. Views are bound in onCreateView and listeners are attached in
 * onActivityCreated. The click handler checks in a fixed order: both fields filled, then account
 * length 3 to 30, then email pattern. Only the first failure is shown, as a toast. A passing
 * request shows a loading dialog. The findPwdByEmail callback dismisses it and either switches the
 * dialog activity to the Login fragment on code 0 or shows the message mapped from the error code.
 */
package com.welrevio.client.sdk.fragment;

import android.os.Bundle;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Description 新版本UI
 */
public class FindEmailNewFragment extends BaseFragment {
    private static String TAG = "FindEmailNewFragment";
    private EditText egAccount;
    private EditText emailAddr;
    private ImageButton backBtn;
    private Button findPwdBtn;
    private TextView versionTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(context, RIdUtils.getLayoutId(context, "eg_new_email_findpwd_fragment_layout"), null);
        egAccount = (EditText) getView(view, "eg_new_email_change_pwd_et_account");
        emailAddr = (EditText) getView(view, "eg_new_email_change_pwd_et_email_add");
        backBtn = (ImageButton) getView(view, "eg_new_change_pwd_email_back_btn");
        findPwdBtn = (Button) getView(view, "eg_new_email_findpwd_btn");
        versionTv = (TextView) getView(view, "eg_new_version");
        // Fills the version label from SGHwUtil so it is visible on this screen.
        versionTv.setText(SGHwUtil.getVersionCode());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initListeners();
        setBackImage(backBtn);
    }

    private void initListeners() {
        SGHwUtil.log(TAG, "initListeners...");
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is delegated to the dialog activity's own navigation, not handled by this
                // fragment.
                NewMainDialogActivity.getInstance().goBack();
            }
        });

        findPwdBtn.setOnClickListener(new MoreClickListener() {
            @Override
            public void onSingleClick(View view) {
                String egAccountStr = egAccount.getText().toString().trim();
                String emailStr = emailAddr.getText().toString().trim();
                String regEx = "(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w+)+)";
                Pattern p = Pattern.compile(regEx);
                // The matcher is built up front, but matches() runs only if the emptiness and
                // length checks pass.
                Matcher m = p.matcher(emailStr);
                if (TextUtils.isEmpty(egAccountStr) || TextUtils.isEmpty(emailStr)) {
                    UiUtil.showToast(context, RUtils.getString(context,"eg_new_string_email_chgpwd_tip1"));
                } else if (egAccountStr.length() < 3 || egAccountStr.length() > 30) {
                    UiUtil.showToast(context, RUtils.getString(context,"eg_new_string_phone_chgpwd_account_tip"));
                } else if (!m.matches()) {
                    UiUtil.showToast(context, RUtils.getString(context,"eg_new_string_email_chgpwd_tip2"));
                } else {
                    UiUtil.showLoading(context,RUtils.getString(context,"eg_string_user_login_loading"));
                    NetWorkMgr.getInstance().doChgPwdByEmail(egAccountStr, emailStr, findPwdByEmail);

                }
            }
        });
    }
    /**
     * Shared by every reset request from this screen, and it runs whatever the outcome, so the
     * loading dialog shown before the call is always dismissed here.
     */
    private NetWorkMgr.EGNetCallBack findPwdByEmail = new NetWorkMgr.EGNetCallBack() {

        @Override
        public void onResult(int code, NetWorkMgr.NetworkResult result) {
            UiUtil.dissmissLoading(context);
            if (code == 0) {
                NewMainDialogActivity.getInstance().createFragmentForDialog("Login", true);
            } else {
                // Non-zero codes are turned into user text by StateCodeUtil, and the user stays on
                // this screen to retry.
                UiUtil.showToast(context, StateCodeUtil.getStringByCode(context, code));
            }
        }
    };

}
