/*
 * Lets the user pick phone or email for password recovery. Each button asks the dialog activity to
 * show the fragment registered under "Phone" or "Email", and back calls the activity's goBack.
 * Views are bound in onCreateView. Listeners and the back image are applied in onActivityCreated,
 * after the view exists.
 */
package com.welrevio.client.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.fenredor.common.ui.RIdUtils;
import com.welrevio.client.sdk.activity.NewMainDialogActivity;
import com.welrevio.client.utils.SGHwUtil;

/**
 * @Description 找回密码方式选择页面
 */
public class FindPwdStyleNewFragment extends BaseFragment {
    private static String TAG = "FindPwdStyleNewFragment";
    private Button phoneStyle;
    private Button emailStyle;
    private ImageButton back;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(context, RIdUtils.getLayoutId(context, "eg_new_findpwd_style_fragment_layout"), null);
        phoneStyle = (Button) getView(view, "eg_new_find_pwd_style_phone_btn");
        emailStyle = (Button) getView(view, "eg_new_find_pwd_style_email_btn");
        back = (ImageButton) getView(view, "eg_new_find_pwd_style_back_btn");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initListeners();
        setBackImage(back);
    }

    private void initListeners() {
        SGHwUtil.log(TAG, "initListeners...");
        // A plain View.OnClickListener, so every tap calls createFragmentForDialog.
        phoneStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewMainDialogActivity.getInstance().createFragmentForDialog("Phone");
            }
        });

        emailStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewMainDialogActivity.getInstance().createFragmentForDialog("Email");
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation history is owned by the dialog activity, so this fragment keeps no
                // state of its own for going back.
                NewMainDialogActivity.getInstance().goBack();
            }
        });
    }
}
