/*
 * Runtime permission helpers that check granted state, request permissions under one fixed request
 * code and handle the result. onRequestPermissionResult returns true when every result is granted
 * and otherwise shows one of two dialogs. When the user can still be asked, the tips dialog
 * requests the permissions again with READ_EXTERNAL_STORAGE added. When the system will no longer
 * ask, the resume dialog sends the user to the app's settings screen. Both dialogs have an exit
 * button that ends the app through SGAcManager.
 */
package com.fenredor.ui.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.fenredor.common.ui.RIdUtils;

public class PermissionUtils {

    /**
     * Added, unless already present, to the list that the tips dialog requests again.
     */
    private static final String SDK_PERMISSION = Manifest.permission.READ_EXTERNAL_STORAGE;
    /**
     * Shared by both request methods, so onRequestPermissionResult cannot tell an activity request
     * from a fragment request.
     */
    private static final int MULTILE_SDKPER_REQUEST_CODE = 100;


    /**
     * 判断是否具备相应的权限
     * @param context
     * @param permission
     * @return
     */
    public static boolean isHasPermissions(Context context, String[] permission) {
        // Stops at the first permission that is not granted; an empty array yields true.
        for (String per : permission) {
            if (ContextCompat.checkSelfPermission(context, per) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断是否给予相应的权限
     * @param grantResults
     * @return
     */
    public static boolean isGrantedResult(int[] grantResults) {
        // An empty result array counts as not granted, so an interrupted request is not taken as
        // approval.
        if (grantResults.length <= 0) {
            return false;
        }
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    /**
     * 判断是否显示权限申请提示对话框
     * @param activity
     * @param permission
     * @return
     */
    public static boolean shouldShowRequestRational(Activity activity, String[] permission) {
        // True if any permission still calls for a rationale; false for all of them also covers
        // permissions that were never requested.
        for (String per : permission) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, per)){
                return true;
            }
        }
        return false;
    }
    /**
     * 主动请求权限
     * @param activity
     * @param permission
     */
    public static void requestPermissionActivity(Activity activity, String[] permission){
        ActivityCompat.requestPermissions(activity, permission, MULTILE_SDKPER_REQUEST_CODE);
    }

    /**
     * 主动Fragment请求权限
     * @param fragment
     * @param permission
     */
    public static void requestPermissionFragment(Fragment fragment, String[] permission){
        fragment.requestPermissions(permission, MULTILE_SDKPER_REQUEST_CODE);
    }

    /**
     * 添加权限
     * @param permission
     * @param per
     * @return
     */
    public static String[] addPermission(String[] permission, String per){
        // A null or empty array yields a one-element array holding per, even when per itself is
        // empty.
        if (permission == null || permission.length == 0) {
            return new String[]{per};
        }
        if (TextUtils.isEmpty(per)) {
            return permission;
        }
        int length = permission.length;
        String[] perArray = new String[length + 1];
        // Copies while scanning for a duplicate; if per is already present, the input array is
        // returned and the partial copy is dropped. For example, {A, B} plus C gives {A, B, C},
        // while {A, B} plus B returns the input array.
        for (int i = 0; i < length; i++){
            if (permission[i].equals(per)) {
                return permission;
            }
            perArray[i] = permission[i];
        }
        perArray[length] = per;
        return perArray;
    }

    /**
     * 显示权限提醒弹窗
     * @param activity
     * @param message
     * @param permission
     */
    public static void showTipsDialog(final Activity activity, String message, final String[] permission){
        // Computed up front and final so the click listener can capture it.
        final String[] finalPers = addPermission(permission, SDK_PERMISSION);
        // An empty message falls back to the default tips text resource.
        if (TextUtils.isEmpty(message)) {
            message = RIdUtils.getString(activity,"sg_string_user_permission_tips_content");
        }
        AlertDialog dialog = new AlertDialog.Builder(activity, RIdUtils.getStyleId(activity, "SGAlertTheme"))
                .setTitle(RIdUtils.getString(activity,"sg_string_user_permission_tips"))
                .setMessage(message)
                .setPositiveButton(RIdUtils.getString(activity,"sg_string_user_permission_btn_yes"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        requestPermissionActivity(activity, finalPers);
                    }
                })
                .setNegativeButton(RIdUtils.getString(activity,"sg_string_user_permission_btn_exist"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        SGAcManager.getInstance().existApp();
                    }
                })
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Back ends the app on its first key event, ignoring auto-repeats;
                        // returning false leaves further handling of the key to the dialog.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                            SGAcManager.getInstance().existApp();
                        }
                        return false;
                    }
                })
                .create();
        // Touches outside do not close the dialog, so the user must pick a button or press back.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 显示权限提醒弹窗（设置打开）
     * @param activity
     * @param message
     */
    public static AlertDialog showResumeDialog(final Activity activity, String message){
        if (TextUtils.isEmpty(message)) {
            message = RIdUtils.getString(activity,"sg_string_user_permission_tips_content");
        }
        AlertDialog dialog = new AlertDialog.Builder(activity, RIdUtils.getStyleId(activity, "SGAlertTheme"))
                .setTitle(RIdUtils.getString(activity,"sg_string_user_permission_tips"))
                .setMessage(message)
                .setPositiveButton(RIdUtils.getString(activity,"sg_string_user_permission_btn_setting"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        skipSetting(activity);
                    }
                })
                .setNegativeButton(RIdUtils.getString(activity,"sg_string_user_permission_btn_exist"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                         SGAcManager.getInstance().existApp();
                    }
                })
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                        // Here the exit fires on the key release of back, while the tips dialog
                        // reacts to the first non-repeated key event.
                        if (i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                            SGAcManager.getInstance().existApp();
                        }
                        return false;
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(false);
        // Unlike showTipsDialog, the dialog is returned unshown, so the caller decides when to
        // show it.
        return dialog;

    }

    /**
     * 跳转系统设置app界面
     * @param activity
     */
    private static void skipSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI opens the settings screen on this app's details page, where denied
        // permissions can be granted.
        Uri uri = Uri.parse( "package:" + activity.getPackageName());
        intent.setData(uri);
        activity.startActivity(intent);
    }

    /**
     * 权限申请返回结果
     * @param activity
     * @param requestCode
     * @param permission
     * @param grantResults
     * @param message
     * @return true同意申请的权限，false禁止这个权限
     */
    public static boolean onRequestPermissionResult(Activity activity, int requestCode, String[] permission, int[] grantResults, String message) {
        if (TextUtils.isEmpty(message)) {
            message = RIdUtils.getString(activity,"sg_string_user_permission_tips_content");
        }
        // Only results for the shared request code are handled; any other code falls through to
        // false with no dialog.
        if (requestCode == MULTILE_SDKPER_REQUEST_CODE) {
            if (isGrantedResult(grantResults)) {
                //同意
                return true;
            } else {
                // When no permission calls for a rationale, the system will no longer prompt, so
                // only the settings route is offered; otherwise the tips dialog asks again.
                if (!shouldShowRequestRational(activity, permission)) {
                    //被禁止再次申请
                    showResumeDialog(activity, message).show();
                } else {
                    //没有被禁止
                    showTipsDialog(activity, message, permission);
                }
            }
        }
        // False is also returned after a dialog is shown, because the permission is still not
        // granted at this point.
        return false;
    }

}
