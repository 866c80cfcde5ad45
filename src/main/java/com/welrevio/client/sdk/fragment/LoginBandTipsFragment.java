/*
 * Shown to a guest user, this screen offers two choices. The guest button logs in again, either
 * with user info already held or with a device token. The relate button switches the dialog to the
 * "Related" fragment. Network results return through mGetTokenCallback and mFbLoginCallBack.
 */
package com.welrevio.client.sdk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fenredor.common.ui.MoreClickListener;
import com.fenredor.common.ui.RIdUtils;
import com.welrevio.client.sdk.activity.NewMainDialogActivity;
import com.welrevio.client.sdk.api.SGHwSDK;
import com.welrevio.client.sdk.bean.TokenInfo;
import com.welrevio.client.sdk.mgr.LoginMgr;
import com.welrevio.client.sdk.mgr.NetWorkMgr;
import com.welrevio.client.sdk.mgr.WELREVIOMgr;
import com.welrevio.client.utils.SGHwUtil;
import com.welrevio.client.utils.UiUtil;

public class LoginBandTipsFragment extends BaseFragment {
    private static String TAG = "LoginBandTipsFragment";

    private View mView;
    private Activity mActivity;
    private Button guestLoginBtn;
    private Button relateBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int id = RIdUtils.getLayoutId(context, "eg_new_login_guest_bind_tips_fragment_layout");
        mView = inflater.inflate(id, null);
        // mActivity must be set before the getView calls below, because the ids are resolved
        // against it.
        mActivity = getActivity();
        guestLoginBtn = (Button) getView("eg_new_login_bind_tip_guest_login");
        relateBtn = (Button) getView("eg_new_login_bind_tip_relate_btn");

        return mView;
    }

    /**
     * Looks up a view id by resource name through mActivity and finds it inside mView; it works
     * only after mView is inflated.
     */
    private View getView(String resourceName) {
        int id = RIdUtils.getViewId(mActivity, resourceName);
        return mView.findViewById(id);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Listeners are attached before the super call runs.
        initListener();
        super.onActivityCreated(savedInstanceState);
    }

    private void initListener() {
        guestLoginBtn.setOnClickListener(new MoreClickListener() { //游客登录
            @Override
            public void onSingleClick(View view) {
                SGHwUtil.log(TAG, TAG + "-->click guest login again...");
                loginByUserinfoOrByDevice();
            }

        });
        relateBtn.setOnClickListener(new MoreClickListener() {  //关联登录
            @Override
            public void onSingleClick(View view) {
                SGHwUtil.log(TAG, TAG + "-->click relate...");
                // Clears isGameBind before the Related fragment opens.
                LoginMgr.getInstance().isGameBind = false;
                NewMainDialogActivity.getInstance().createFragmentForDialog("Related");
            }
        });
    }

    /**
     * 1>如果是其他方式登录时点，取入本地读出的Token信息去获取用户信息，如果没有，还得通过设备登录一次，拿到Token后再取用户信息做绑定
     * 2>如果是设备登录,判断SGSDK中是否有用户信息,如果没有，还得通过设备登录一次，拿到Token后再取用户信息做绑定
     */
    private void loginByUserinfoOrByDevice() {
        if (LoginMgr.getInstance().isFormAutoLoginDevice) {//2>
            SGHwSDK.UserInfo userInfo = WELREVIOMgr.getInstance().getUserInfo();
            // Device-login session with no user info: show loading and fetch a device token, whose
            // result goes to mGetTokenCallback.
            if (userInfo == null) {
                UiUtil.showLoading(context);
                NetWorkMgr.getInstance().getTokenDevice(mGetTokenCallback);
            } else {
                // Existing user info is passed on at once with code 0, and no loading or network
                // call happens.
                notifyFastLoginByFragment(0, userInfo);
            }
        } else {//1>
            TokenInfo tokenInfo = LoginMgr.getInstance().mTokenInfo;
            // The token, its id and its uid must all be present to fetch user info; if any is
            // missing, the code falls back to a device-token login.
            if (tokenInfo != null && tokenInfo.getId() != null && tokenInfo.getUid() != null) {
                UiUtil.showLoading(context);
                NetWorkMgr.getInstance().getUserInfo(tokenInfo.getUid(),
                        tokenInfo.getId(), mFbLoginCallBack);
            } else {
                UiUtil.showLoading(context);
                NetWorkMgr.getInstance().getTokenDevice(mGetTokenCallback);
            }
        }
    }
}
