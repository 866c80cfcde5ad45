/*
 * Runs an account-and-password login screen inside the dialog of NewMainDialogActivity. It fills
 * the inputs from AccountMgr's default account, offers a drop-down of saved accounts, and on the
 * login button either reuses the chosen saved account or builds a new one from the typed text with
 * hashed passwords. Login takes two network steps through NetWorkMgr: a token request, then a
 * user-info request with that token. Success saves the account as default, notifies WELREVIOMgr
 * and finishes the activity. The "********" placeholder and the username field's tag together mark
 * that a saved account is in use, and any edit to the username clears both.
 */
package com.welrevio.client.sdk.fragment;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenredor.common.config.KeyConfig;
import com.fenredor.common.ui.MoreClickListener;
import com.fenredor.common.ui.RIdUtils;
import com.fenredor.ui.utils.RUtils;
import com.welrevio.client.api.SDKFactory;
import com.welrevio.client.inner.SGDataMonitor;
import com.welrevio.client.sdk.activity.NewMainDialogActivity;
import com.welrevio.client.sdk.api.SGHwSDK;
import com.welrevio.client.sdk.bean.TokenInfo;
import com.welrevio.client.sdk.callback.SGHwCallback;
import com.welrevio.client.sdk.mgr.AccountMgr;
import com.welrevio.client.sdk.mgr.LoginMgr;
import com.welrevio.client.sdk.mgr.NetWorkMgr;
import com.welrevio.client.sdk.mgr.WELREVIOMgr;
import com.welrevio.client.utils.SGHwUtil;
import com.welrevio.client.utils.StateCodeUtil;
import com.welrevio.client.utils.UiUtil;

import java.util.List;

/**
 * Relies on the inherited context, which is an Activity since finish and runOnUiThread are called
 * on it, and on the inherited getView(view, name) lookup.
 */
public class LoginNewLoginFragment extends BaseFragment {
    private static final String TAG = "LoginNewLoginFragment";

    private View view;
    private Activity mActivity;

    /** 标记登录方式 */
    private String loginType = "eg";
    private Button egLogin;
    private EditText account_username, account_pwd;
    private Button forgetPwd;

    private PopupWindow popupWindow;

    /**
     * Account being logged in: set by loginOperator, then read by the token callbacks, which save
     * it as default on success or compare it on code 1002, and reset to null after success.
     */
    private AccountMgr.Account item_login;

    // account list
    private RelativeLayout popList;
    private LinearLayout list_ll;
    /**
     * Time in milliseconds of the last accepted login click; it starts at 0, so the first click
     * always passes.
     */
    private long lastClick;
    private ImageButton backBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        // 找到Fragment中的组件
        view = View.inflate(context,
                RIdUtils.getLayoutId(context, "eg_new_account_login_fragment_layout"), null);

        account_username = (EditText)this.getView(view, "eg_new_account_login_username");
        account_pwd = (EditText)this.getView(view, "eg_new_account_login_pwd");
        egLogin = (Button)this.getView(view, "eg_new_account_login_eglogin");
        forgetPwd = (Button)this.getView(view, "eg_new_account_login_forgetpwd");

        list_ll = (LinearLayout)this.getView(view, "eg_new_login_list_ll");
        popList = (RelativeLayout)this.getView(view, "eg_new_egaccount_list_image_btn");

        backBtn = (ImageButton)this.getView(view, "eg_new_login_back_btn");

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Listeners are attached here, before onResume calls initLoginInput, so the username
        // watcher is already active when saved values are filled in.
        initListeners();
        // Reads the view field, which is set in onCreateView and cleared only in onDestroyView.
        changeHeaderListeners();
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Fills the inputs only when a default account with a non-empty name exists; otherwise the
     * fields keep what they had.
     */
    private void initLoginInput() {
        AccountMgr.Account account = AccountMgr.getInstance().getDefault();
        if (account != null && !TextUtils.isEmpty(account.account)) {
            // Setting the username fires the text watcher, which empties the password and the tag,
            // so the placeholder and tag must be set after this line or they would be wiped.
            account_username.setText(account.account);
            if (!TextUtils.isEmpty(account.new_pwd)) {
                // The placeholder is what loginOperator checks to reuse the stored hash instead of
                // the typed text; it is shown only when a stored new_pwd exists.
                account_pwd.setText("********");
            } else {
                account_pwd.setText(null);
            }
            account_username.setTag(account);
        }
    }

    /**
     * 不再显示时，释放视图引用
     */
    @Override
    public void onDestroyView() {
        if (null != view) {
            view = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Restores the retry counter used by the -4 branch of getTokenByAcc to its starting value.
        count = 1;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Refills on every resume, so coming back from another fragment shows the current default
        // account.
        initLoginInput();
        super.onResume();
    }

    private void initListeners() {
        SGHwUtil.log(TAG, "LoginNewLoginFragment--------->initListeners");

        // Entering this screen turns auto login off; only a fully successful login turns it back
        // on.
        WELREVIOMgr.getInstance().setAutoLogin(false);

        RUtils.getDrawable(context, "eg_new_account_otherlogin_none");
        RUtils.getDrawable(context, "eg_new_account_otherlogin_other");

        forgetPwd.setOnClickListener(new MoreClickListener() {
            @Override
            public void onSingleClick(View v) {
                Log.i(TAG, "LoginNewLoginFragment----> forget password btn");
                // "Phone" is the fragment name the dialog uses for the forgotten-password screen.
                NewMainDialogActivity.getInstance().createFragmentForDialog("Phone");
            }
        });

        egLogin.setOnClickListener(new MoreClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Example: clicks at 0 ms and 600 ms after an accepted click, the second is
                // ignored; a click at 1200 ms is accepted and becomes the new lastClick.
                if (System.currentTimeMillis() - lastClick > 1000) {
                    lastClick = System.currentTimeMillis();
                    SGHwUtil.log(TAG, "eg login");
                    loginType = "eg";
                    loginOperator();
                }
            }
        });

        account_username.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change to the username, including a programmatic setText, clears the
                // password and the saved-account tag, so a placeholder can't stay paired with a
                // different name.
                account_pwd.setText("");
                account_username.setTag(null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        popList.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Activity activity = context;
                ListView listView = new ListView(context);
                listView.setBackgroundResource(RIdUtils.getDrawId(context, "eg_new_account_list_unselected"));
                listView.setVerticalScrollBarEnabled(false);

                // 为listView指定适配器
                AccountAdapter adapter = new AccountAdapter(AccountMgr.getInstance().mAccounts);
                listView.setAdapter(adapter);

                // Width matches list_ll and height is 3.5 times its height; since each row is
                // sized to list_ll, a 120 px row gives 420 px, room for three and a half rows
                // before scrolling.
                popupWindow = new PopupWindow(listView, list_ll.getWidth(), (int) (list_ll.getHeight() * 3.5));
                popupWindow.setOutsideTouchable(true);
                // A background drawable is set because on older platform versions PopupWindow only
                // dismisses on outside touches when it has one.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setFocusable(true);
                popupWindow.showAsDropDown(list_ll, 0, 0);
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 根据loginBackFlag决定返回的界面
                if (WELREVIOMgr.getInstance().loginBackFlag) {
                    NewMainDialogActivity.getInstance().createFragmentForDialog("SwitchHad");
                } else {
                    NewMainDialogActivity.getInstance().createFragmentForDialog("Loginentry");
                }
            }
        });
    }

    /**
     * Chooses between two paths: the placeholder means a saved account is selected, so its tagged
     * Account with stored hashes is used; otherwise the typed values are checked and a new Account
     * is built.
     */
    private void loginOperator() {
        String username = account_username.getText().toString().trim();
        // Both values are trimmed, so leading or trailing spaces never reach the validation or the
        // hashes.
        String password = account_pwd.getText().toString().trim();

        if ("********".equals(password)) {
            item_login = (AccountMgr.Account) account_username.getTag();
            SGHwUtil.log(TAG, "item_login " + item_login);
        } else {
            // A non-null message means the input failed validation; the toast shows it and returns
            // before the loading indicator is shown.
            String errorMsg = SGHwUtil.checkLoginNamePwd(context, username, password);
            if (errorMsg != null) {
                UiUtil.showToast(context, errorMsg);
                return;
            }

            item_login = new AccountMgr.Account();
            item_login.account = username;
            // For example, name "tom" and password "abc" give new_pwd = md5("abc") and old_pwd =
            // md5("abctom").
            item_login.new_pwd = SGHwUtil.md5(password);
            item_login.old_pwd = SGHwUtil.md5(password + username);
        }

        UiUtil.showLoading(context);

        // 获取token并登录
        getTokenByAcc(item_login.account, item_login.new_pwd);
    }

    /**
     * Retry tracker for loginState -4; it only ever holds 1 or more, since it starts at 1, is
     * incremented, or is reset to 1.
     */
    private int count = 1;

    private void getTokenByAcc(final String account, final String pwd) {
        NetWorkMgr.getInstance().getTokenAccount(account, pwd,
                new SGHwCallback.GetTokenCallback() {
                    @Override
                    public void onTokenResult(int stateCode, final TokenInfo tokenInfo) {
                        // The login type and token are saved before the user-info request, so they
                        // are stored even if that request fails.
                        if (stateCode == 0) {
                            WELREVIOMgr.getInstance().setLastLoginType(KeyConfig.LOGIN_TYPE_SG);

                            LoginMgr.getInstance().saveTokenInfo(tokenInfo, context);
                            final String token = tokenInfo.getId();

                            NetWorkMgr.getInstance().getUserInfo(tokenInfo.getUid(), token,
                                    new SGHwSDK.LoginCallback() {
                                        @Override
                                        public void onLoginResult(int loginState, final SGHwSDK.UserInfo user) {
                                            // Dismissed before any branch, including a -4 retry,
                                            // so a retried request runs without the loading
                                            // indicator.
                                            UiUtil.dissmissLoading(context);

                                            if (loginState == 0) {
                                                // The account is stored as default only after user
                                                // info succeeds, then the field is cleared for the
                                                // next attempt.
                                                AccountMgr.getInstance().addDefault(item_login);
                                                item_login = null;

                                                WELREVIOMgr.getInstance().setAutoLogin(true);
                                                WELREVIOMgr.getInstance().setLastLoginType(KeyConfig.LOGIN_TYPE_SG);
                                                // The user passed to the caller is flagged as bound
                                                // and carries the token from the first step.
                                                user.accountBound = true;
                                                user.token = token;
                                                // For a new user, each data monitor from SDKFactory
                                                // receives a "regist" event with the method
                                                // KeyConfig gives for LOGIN_TYPE_SG.
                                                if (tokenInfo.isNewUser()) {
                                                    List<SGDataMonitor> sgDataMonitors = SDKFactory
                                                            .getDataMonitors();
                                                    for (SGDataMonitor sgDataMonitor : sgDataMonitors) {
                                                        sgDataMonitor.onEvent(null, "regist",
                                                                KeyConfig.getLogRigestMethod(KeyConfig.LOGIN_TYPE_SG),
                                                                0, null);
                                                    }
                                                }
                                                WELREVIOMgr.getInstance().notifyLoginDone(loginState, user);
                                                // Closes the hosting activity once the caller has
                                                // been notified.
                                                context.finish();

                                            } else if (loginState == -4) {
                                                // Trace: first -4 with count 1 retries and count
                                                // becomes 2; second retries and count becomes 3;
                                                // third gives up, shows the message, reports failure
                                                // and resets count to 1.
                                                if (count >= 3) {
                                                    WELREVIOMgr.getInstance().setAutoLogin(false);
                                                    UiUtil.showToast(context,
                                                            StateCodeUtil.getStringByCode(context, loginState));

                                                    WELREVIOMgr.getInstance().notifyLoginDone(loginState, null);
                                                    count = 1;
                                                    return;
                                                }

                                                if (count > 0) {
                                                    getTokenByAcc(account, pwd);
                                                    count++;
                                                }

                                            } else {

                                                // Any other user-info failure only shows a toast;
                                                // the activity stays open, item_login is kept, and
                                                // auto login stays off.
                                                UiUtil.showToast(context,
                                                        StateCodeUtil.getStringByCode(context, loginState));
                                            }
                                        }
                                    });

                        } else if (stateCode == 2) {
                            // Code 2 shows a generic failure string rather than a code-specific
                            // one.
                            UiUtil.dissmissLoading(context);
                            UiUtil.showToast(context,
                                    RUtils.getString(context, "fb_txt_login_fail"));
                        } else {// 密码错误时要清除已经存在的密码
                            UiUtil.dissmissLoading(context);
                            // Every other non-zero code turns auto login off and ends with a toast
                            // built from the code.
                            WELREVIOMgr.getInstance().setAutoLogin(false);
                            AccountMgr.Account defAccount = AccountMgr.getInstance().getDefault();
                            if (stateCode == 1002) {
                                // 密码错误时要清除已经存在的和登录相关保存的信息
                                if (defAccount != null && item_login.account.equals(defAccount.account)) {
                                    AccountMgr.getInstance().delDefaultPwd();
                                }

                                // Posted to the UI thread so the field can be cleared whichever
                                // thread delivers this callback.
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        account_pwd.setText(null);
                                    }
                                });

                            }

                            UiUtil.showToast(context, StateCodeUtil.getStringByCode(context, stateCode));
                        }
                    }
                });
    }

    /**
     * Acts as a two-tab header: the clicked side loses its background and takes the selected text
     * color, the other side gets bg_selected and the unselected color, then the dialog swaps to
     * "Login" or "Reg".
     */
    private void changeHeaderListeners() {

        final LinearLayout left_ll = (LinearLayout) this.getView(view, "eg_new_fragment_header_left_btn");
        final ImageView leftImage = (ImageView) this.getView(view, "eg_new_fragment_header_left_image");
        final TextView left_tv = (TextView) this.getView(view, "eg_new_fragment_header_left_tv");

        final LinearLayout right_ll = (LinearLayout) this.getView(view, "eg_new_fragment_header_right_btn");
        final ImageView rightImage = (ImageView) this.getView(view, "eg_new_fragment_header_right_image");
        final TextView right_tv = (TextView) this.getView(view, "eg_new_fragment_header_right_tv");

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
    }

    /**
     * Lists saved accounts in the drop-down; it keeps the list it is given rather than a copy.
     */
    class AccountAdapter extends BaseAdapter {

        private List<AccountMgr.Account> listDatas = null;

        public AccountAdapter(List<AccountMgr.Account> mList) {
            listDatas = mList;
        }

        @Override
        public int getCount() {
            return listDatas.size();
        }

        @Override
        public AccountMgr.Account getItem(int position) {
            return listDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A new row is inflated, sized to list_ll so each entry matches the input row, and its
            // holder is stored in the tag so recycled rows skip the lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                View view = View
                        .inflate(
                                context,
                                RIdUtils.getLayoutId(context,
                                        "eg_new_login_list_app_item"), null);

                LinearLayout linearLayout = (LinearLayout) view.findViewById(RIdUtils.getViewId(context, "eg_new_login_list_account_ll"));
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(list_ll.getWidth(), list_ll.getHeight()));

                holder.accountTV = (TextView) view.findViewById(RIdUtils
                        .getViewId(context, "eg_new_login_list_account_tv"));
                holder.closeBtn = (RelativeLayout) view.findViewById(RIdUtils
                        .getViewId(context, "eg_new_login_list_close_ib"));

                view.setTag(holder);

                convertView = view;
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Text and listeners are rebound on every call, so a recycled row always acts on its
            // current position.
            final AccountMgr.Account item = getItem(position);

            holder.accountTV.setText(item.account);
            holder.accountTV.setTag(item);
            holder.accountTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 填入账号名和密码占位，tag为当前账号
                    account_username.setText(item.account);
                    account_username.setTag(item);
                    if (!TextUtils.isEmpty(item.new_pwd)) {
                        account_pwd.setText("********");
                    } else {
                        account_pwd.setText(null);
                    }
                    // 输入帐号后，将当前帐号设为默认帐号
                    AccountMgr.getInstance().setDefault(position);

                    popupWindow.dismiss();
                }
            });

            holder.closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Removes by position from the shared list; notifyDataSetChanged rebinds the
                    // rows so their captured positions match the shorter list, and an empty list
                    // closes the popup.
                    listDatas.remove(position);
                    notifyDataSetChanged();
                    if (listDatas.size() == 0) {
                        popupWindow.dismiss();
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView accountTV;
            RelativeLayout closeBtn;
        }
    }
}
