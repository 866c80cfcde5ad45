/*
 * Final recovery step: reads the new and confirm passwords, checks them with
 * SGHwUtil.checkChangePwd, hashes the new one with md5, and submits it with the uid. The static
 * fields carry values from the previous step and must be set before the change button is clicked.
 * The callback shows a success toast and returns to Login on code 0, and otherwise shows the
 * mapped error.
 */
package com.welrevio.client.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.fenredor.common.ui.MoreClickListener;
import com.fenredor.common.ui.RIdUtils;
import com.fenredor.ui.utils.RUtils;
import com.welrevio.client.sdk.activity.NewMainDialogActivity;
import com.welrevio.client.sdk.mgr.NetWorkMgr;
import com.welrevio.client.utils.SGHwUtil;
import com.welrevio.client.utils.StateCodeUtil;
import com.welrevio.client.utils.UiUtil;

/**
 * @Description 新版本UI
 */
public class FindResetPwdFragment extends BaseFragment {
    private static String TAG = "FindPwdPhoneNewFragment";
    private EditText newPwd;
    private EditText confirmPwd;
    private Button changeBtn;
    private ImageButton backBtn;
    /**
     * Static, so shared by all instances and kept until overwritten. The earlier step writes
     * yzmNumber and uid here before this screen's button is used.
     */
    public static String phoneNumber = "";
    public static String yzmNumber = "";
    public static String uid = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(context, RIdUtils.getLayoutId(context, "eg_new_findpwd_phone_changepwd_fragment_layout"), null);
        backBtn = (ImageButton) getView(view, "eg_new_change_password_back");
        changeBtn = (Button) getView(view, "eg_new_change_pwd_btn");
        newPwd = (EditText) getView(view, "eg_new_input_pwd_new_et");
        confirmPwd = (EditText) getView(view, "eg_new_input_pwd_confirm_et");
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
                NewMainDialogActivity.getInstance().goBack();
            }
        });
        changeBtn.setOnClickListener(new MoreClickListener() {
            @Override
            public void onSingleClick(View view) {
                String newPwdStr = newPwd.getText().toString().trim();
                String confirmPwdStr = confirmPwd.getText().toString().trim();
                // Returns null when the pair is acceptable, and otherwise the message to show.
                String result = SGHwUtil.checkChangePwd(context, newPwdStr, confirmPwdStr);
                if (result != null) {
                    UiUtil.showToast(context, result);
                    return;
                }
                // Trimming happens before hashing, so leading and trailing spaces never become
                // part of the password. Only the hash is sent.
                newPwdStr = SGHwUtil.md5(newPwdStr);
                UiUtil.showLoading(context);
                // The same network method the email-request screen uses, here given the uid and
                // the hashed password as its two arguments.
                NetWorkMgr.getInstance().doChgPwdByEmail(uid,newPwdStr,mResetCallback);
            }
        });
    }

    /**
     * Always dismisses the loading dialog first. On success it returns to Login with the same
     * arguments the email-request screen uses.
     */
    private NetWorkMgr.EGNetCallBack mResetCallback = new NetWorkMgr.EGNetCallBack() {
        @Override
        public void onResult(int i, NetWorkMgr.NetworkResult networkResult) {
            UiUtil.dissmissLoading(context);
            if (i == 0) {
                UiUtil.showToast(context, RUtils.getString(context,"eg_new_reset_pwd_success_tips"));
                NewMainDialogActivity.getInstance().createFragmentForDialog("Login", true);
            } else {
                UiUtil.showToast(context, StateCodeUtil.getStringByCode(context, i));
            }
        }
    };

}
