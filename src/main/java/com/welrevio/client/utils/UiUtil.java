/*
 * Shared UI helpers for the SDK's activities: toasts, a single loading dialog, alert and
 * permission dialogs, immersive-mode flags and a decor-view screenshot. Resources are looked up by
 * name through RUtils and RIdUtils rather than by compile-time ids. The toast, loading and several
 * alert helpers post their work with runOnUiThread; showAlertDialog, showSwitchAccTips,
 * showPermissionTisDialog and showResumePermissionDialog build their dialogs directly on the
 * calling thread. The loading dialog is one static instance: showLoading replaces it and
 * dissmissLoading dismisses and clears it, so calls from different activities act on the same
 * dialog. Both permission dialogs route their negative actions through isExisApp, which either
 * dismisses or exits the app depending on SGInfo.isMustPermission.
 */
package com.welrevio.client.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.fenredor.common.ui.RIdUtils;
import com.fenredor.ui.utils.RUtils;
import com.fenredor.ui.utils.SGAcManager;
import com.welrevio.client.api.utils.SGInfo;
import com.welrevio.client.sdk.activity.NewMainDialogActivity;
import com.welrevio.client.sdk.api.SGHwSDKImpl;
import com.welrevio.client.sdk.mgr.WELREVIOMgr;

/**
 * Description:提供ui相关的帮助类
 */
public class UiUtil {


    /**
     * The one loading dialog for the whole process. It keeps a reference to the activity it was
     * built for until dissmissLoading clears it.
     */
    private static Dialog mDialog;

    /**
     * 显示toast
     */
    public static void showToast(Activity activity, int resIdMsg) {

        // A null activity is ignored rather than throwing.
        if (activity == null) {
            return;
        }

        // The string id is resolved on the calling thread; only the Toast itself is posted.
        String msg = activity.getResources().getString(resIdMsg);
        showToast(activity, msg);

    }

    // 在UI线程中显示toast
    public static void showToast(final Activity context, final String info) {
        if (context == null) {
            return;
        }
        // A Toast needs a Looper thread, so posting lets background callers use this method. On
        // the UI thread, runOnUiThread runs the task at once.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Each call builds a new dialog and replaces mDialog, dismissing any loading dialog still
     * showing first, so only the most recently shown one remains.
     */
    public static void showLoading(final Activity mActivity, final String dialogString, final boolean cancelable) {
        // Skipped for a null, finishing or destroyed activity, since a dialog cannot be attached
        // to that activity's window.
        if (isFinish(mActivity)) return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int styleId = RIdUtils.getStyleId(mActivity, "EGThemeDialog");
                if (mDialog != null && mDialog.isShowing()) {
                    // Dismiss failures, such as a window that went away with its old activity, are
                    // logged so that the new dialog is still built.
                    try {
                        mDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mDialog = new Dialog(mActivity, styleId);

                if (mDialog != null) {
                    try {
                        // Layout and view ids are resolved by name. If the text view is not found,
                        // the NullPointerException skips show() but mDialog stays assigned, and
                        // dissmissLoading still clears it.
                        mDialog.setContentView(RIdUtils.getLayoutId(mActivity, "eg_progress_dialog"));
                        TextView progressTv = (TextView) mDialog.findViewById(RIdUtils.getViewId(mActivity, "eg_progress_text"));
                        progressTv.setText(dialogString);
                        progressTv.setTextColor(Color.WHITE);
                        // With cancelable set to false, the back key is blocked too, so the dialog
                        // stays until dissmissLoading runs.
                        mDialog.setCancelable(cancelable);

                        if (!mDialog.isShowing()) {
                            mDialog.show();
                        }

                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (WindowManager.BadTokenException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }


    /**
     * Also returns true for null, so callers can use it as their only guard before touching the
     * activity.
     */
    public static boolean isFinish(Activity mActivity) {
        return mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed();
    }

    /**
     * Falls back to the SDK singleton's context. It returns true only when both the argument and
     * that context are null.
     */
    public static boolean isContextNull(Context context) {
        Context utilContext = context;
        if (context == null) {
            utilContext = SGHwSDKImpl.getInstance().getContext();
        }
        return utilContext == null;
    }

    public static void showLoading(final Activity activity, final String dialogString) {
        if (isFinish(activity)) {
            return;
        }
        // A loading dialog started through this overload can be dismissed with the back key.
        showLoading(activity, dialogString, true);
    }

    public static void showLoading(Activity activity) {
        if (isFinish(activity)) {
            return;
        }
        // The default text comes from the login-loading string resource.
        showLoading(activity, RUtils.getString(activity, "eg_string_user_login_loading"));
    }

    /**
     * A finishing activity still dismisses the tracked dialog and clears mDialog.
     */
    public static void dissmissLoading(final Activity mActivity) {
        if (mActivity == null) return;
        try {
            // A live activity always posts, so a show still pending on the UI thread runs first;
            // a finishing one posts only when a dialog is tracked. Null is checked on the UI thread.
            if (!isFinish(mActivity) || mDialog != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // mDialog is cleared only after dismiss succeeds. If dismiss throws, the
                        // reference stays and a later call tries again.
                        if (mDialog != null) {
                            try {
                                mDialog.dismiss();
                                mDialog = null;
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            } catch (WindowManager.BadTokenException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        } catch (NullPointerException e) {
            e.printStackTrace();

        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showAlertDialog(final Activity activity, String message) {
        // The dialog is built and shown directly without posting, so call this from the UI thread
        // with a live activity.
        new AlertDialog.Builder(activity,
                RIdUtils.getStyleId(activity, "Theme.AppCompat.Light.Dialog.Alert"))
                .setMessage(message)
                .setPositiveButton(RUtils.getString(activity, "mol_pay_yes"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming closes the dialog and then finishes the calling
                                // activity, so this suits messages that end the current screen.
                                dialog.dismiss();
                                activity.finish();
                            }
                        }).create().show();
    }

    /**
     * 显示切换账号提示
     */
    public static void showSwitchAccTips(Activity activity) {
        new AlertDialog.Builder(activity,
                RIdUtils.getStyleId(activity, "Theme.AppCompat.Light.Dialog.Alert"))
                .setTitle(RUtils.getString(activity, "eg_new_login_switch_already_has_tips_title"))
                .setMessage(RUtils.getString(activity, "eg_new_login_switch_already_has_tips_message"))
                .setPositiveButton(RUtils.getString(activity, "mol_pay_yes"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming hands off to the "SwitchHad" fragment through the
                                // NewMainDialogActivity instance; AlertDialog's default button
                                // behaviour closes this dialog.
                                NewMainDialogActivity.getInstance().createFragmentForDialog("SwitchHad");
                            }
                        })
                .setNegativeButton(RUtils.getString(activity, "eg_string_user_permission_dilog_nag_onece"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .create().show();
    }

    /**
     * 显示guest账户注销提示信息
     */
    public static void showGuestLogoutTips(final Activity activity, final boolean isSwitch) {

        // The builder is created on the calling thread; setting it up, creating the dialog and
        // showing it all happen in the posted runnable.
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity,
                RIdUtils.getStyleId(activity, "Theme.AppCompat.Light.Dialog.Alert"));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog dialog = builder.setTitle(RUtils.getString(activity, "eg_new_login_switch_already_has_tips_title"))
                        .setMessage(RUtils.getString(activity, "ks_string_guest_logout_tips_msg"))
                        .setPositiveButton(RUtils.getString(activity, "eg_string_login_guest_bind_tips_relate_btn"),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // The positive path dismisses the dialog and then calls
                                        // the SDK's AssociaAccount.
                                        SGHwSDKImpl.getInstance().AssociaAccount();
                                    }
                                })
                        .setNegativeButton(RUtils.getString(activity, "ks_string_guest_logout_tips_goon"),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Continuing logs out through the manager with the SDK's
                                        // login callback hook. When isSwitch is true, a new login
                                        // starts right after.
                                        WELREVIOMgr.getInstance().logOut(SGHwSDKImpl.getInstance().mLoginCallbackHook);
                                        if (isSwitch) {
                                            SGHwSDKImpl.getInstance().login();
                                        }
                                    }
                                })
                        .create();
                // Outside taps are ignored so the user must pick a button; the back key can still
                // cancel because the dialog stays cancelable.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });
    }

    public static void hideBottomUiMenu(Activity activity) {
        // API 12 to 18 get only HIDE_NAVIGATION, which the system clears on the next touch. API 19
        // and up add IMMERSIVE, so the bar stays hidden until the user swipes. At API 11 or below
        // neither branch runs and nothing changes.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            View v = activity.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 19) {
            View decorView = activity.getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }


    /**
     * 显示requestPermission对话框
     */
    public static void showPermissionTisDialog(final Activity activity, final String[] permission) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity,
                RIdUtils.getStyleId(activity, "Theme.AppCompat.Light.Dialog.Alert"));
        // Holds a resource name, not display text; it is resolved when the negative button is set.
        String perNegBtnString = getPerNegBtnString();
        AlertDialog dialog = builder.setTitle(RUtils.getString(activity, "eg_string_user_permission_tips"))
                .setMessage(RUtils.getString(activity, "eg_string_user_permission_tips_content"))
                .setPositiveButton(RUtils.getString(activity, "eg_string_user_permission_dilog_pro"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The activity's onRequestPermissionsResult receives request code
                                // 200 for this request.
                                ActivityCompat.requestPermissions(activity, permission, 200);
                            }
                        }).setNegativeButton(RUtils.getString(activity, perNegBtnString),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                isExisApp(dialog);
                            }
                        }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Only a back event with zero repeats is acted on. Returning false lets
                        // the dialog's default back handling run as well.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                            isExisApp(dialog);
                        }
                        return false;
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private static String getPerNegBtnString() {
        // When the permission is mandatory, the negative button label matches isExisApp's exit
        // behaviour instead of a plain dismissal.
        return SGInfo.isMustPermission() ? "eg_new_permis_kill_progress_btn_tv" : "eg_string_user_permission_dilog_nag_onece";
    }

    /**
     * Shared by the negative button and the back key of both permission dialogs. A mandatory
     * permission exits through SGAcManager; otherwise the dialog just closes.
     */
    private static void isExisApp(DialogInterface dialog) {
        if (SGInfo.isMustPermission()) {
            SGAcManager.getInstance().existApp();
        } else {
            dialog.dismiss();
        }
    }

    /**
     * 恢复Permission授权的对话框
     */
    public static AlertDialog showResumePermissionDialog(final Activity activity, final String[] permission) {
        // Reset each time this dialog is built; it is set to true only when the user chooses to
        // open the system settings.
        isDoCheck = false;
        // The dialog is returned without being shown, so the caller shows it and can keep it to
        // dismiss later.
        AlertDialog dialog = new AlertDialog.Builder(activity,
                RIdUtils.getStyleId(activity, "Theme.AppCompat.Light.Dialog.Alert"))
                .setTitle(RUtils.getString(activity, "eg_string_user_permission_tips"))
                .setMessage(RUtils.getString(activity, "eg_string_user_permission_tips_content"))
                .setNegativeButton(RUtils.getString(activity, getPerNegBtnString()),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                isExisApp(dialog);
                            }
                        }).setPositiveButton(RUtils.getString(activity, "eg_string_user_permission_dilog_nag"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // A package: URI opens this app's details page in system settings,
                                // where permissions can be granted by hand.
                                i.setData(Uri.parse("package:" + activity.getPackageName()));
                                isDoCheck = true;
                                activity.startActivity(i);
                            }
                        }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Here only the key-up of a back press triggers isExisApp, unlike
                        // showPermissionTisDialog, which checks the repeat count instead.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                            isExisApp(dialog);
                        }
                        return false;
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Static, so while the process lives the flag is shared across activities and survives the
     * trip to the settings screen.
     */
    private static boolean isDoCheck = false;

    public static void showExistProgress(Activity activity) {

        // Asks for confirmation first. Only the positive button exits the app; the negative one
        // just dismisses.
        UiUtil.showAlertDialogWithSureAndCancle(activity, RUtils.getString(activity, "eg_new_anno_backPress"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SGAcManager.getInstance().existApp();

                    }
                });
    }


    /**
     * 显示guest账号进行游戏的提示
     */
    public static void showGuestLoginRelatedTips(final Activity activity, final String msg) {
        // A null activity returns without posting anything.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int styleId = RIdUtils.getStyleId(activity, "Theme.AppCompat.Light.Dialog.Alert");
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, styleId)
                        .setTitle(RUtils.getString(activity, "eg_new_login_switch_already_has_tips_title"))
                        .setMessage(msg)
                        .setNegativeButton(RUtils.getString(activity, "mol_pay_yes"),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                builder.create();
                builder.show();


            }
        });
    }

    //显示带确定带有返回操作的提示框
    public static void showAlertDialogWithSureAndCancle(final Activity activity, final String message, final DialogInterface.OnClickListener posListener) {
        // The check runs before posting, so the activity can still finish before the runnable
        // executes.
        if (isFinish(activity)) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int styleId = RIdUtils.getStyleId(activity, "Theme.AppCompat.Light.Dialog.Alert");
                new AlertDialog.Builder(activity, styleId)
                        .setTitle(RUtils.getString(activity, "eg_new_login_switch_already_has_tips_title"))
                        .setMessage(message)
                        .setPositiveButton(RUtils.getString(activity, "mol_pay_yes"),
                                posListener)
                        .setNegativeButton(RUtils.getString(activity, "eg_string_user_permission_dilog_nag_onece"),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                        .create().show();
            }
        });
    }

    /**
     * 截屏
     */
    public static Bitmap sceenShot(Activity activity) {
        Bitmap bitmap = null;
        // Returns null for a null or finishing activity.
        if (activity != null && !activity.isFinishing()) {
            View dView = activity.getWindow().getDecorView();
            dView.setDrawingCacheEnabled(true);
            dView.buildDrawingCache();
            // The result is the decor view's drawing cache, and the cache is left enabled
            // afterwards. It can be null when the view cannot build a cache, such as before
            // layout.
            bitmap = dView.getDrawingCache();
        }
        return bitmap;
    }

}
