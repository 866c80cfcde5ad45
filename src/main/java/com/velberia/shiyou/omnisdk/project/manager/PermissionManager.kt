/*
 * Checks and requests the storage and camera runtime permissions, then passes the system's answer
 * to a caller-supplied PermissionCallback or shows an app-settings prompt. The task methods only
 * start a request through AppUtils and return at once. The outcome comes later, when the host
 * activity passes its own permission result into onRequestPermissionsResult, which forwards it to
 * AppUtils with an EasyPermissions adapter. Request codes 1002 (storage) and 1001 (camera) tell
 * the two requests apart in that result.
 */
package com.velberia.shiyou.omnisdk.project.manager

import android.Manifest
import android.app.Activity
import android.content.Context
import com.velberia.shiyou.omnisdk.basic.AppUtils
import com.velberia.shiyou.omnisdk.basic.LogUtils
import com.velberia.shiyou.omnisdk.project.callback.PermissionCallback
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

/**
 * 权限管理
 */
object PermissionManager {

    private const val TAG = "PermissionManager# "

    /**
     * 是否获取Sd卡权限
     */
    fun hasSdCardPermission(context: Context) =
        AppUtils.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * 申请SD设置访问权限
     */
    @AfterPermissionGranted(1002)
    fun sdCardTask(
        activity: Activity,
        requestRationale: String = "sdk_default",
    ): Boolean {

        // Only the write permission is checked, though both read and write are requested below, so
        // holding write alone returns true.
        if (hasSdCardPermission(activity)) {
            // 已经授予此权限
            return true
        } else {
            // 请求
            AppUtils.requestPermissions(
                activity,
                requestRationale,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                requestCode = 1002
            )
        }
        // False means a request was started, not that it was refused.
        return false
    }

    /**
     * 是否获取相机权限
     */
    fun hasCameraPermission(context: Context) =
        AppUtils.hasPermissions(context, Manifest.permission.CAMERA)

    /**
     * 申请相机权限
     */
    @AfterPermissionGranted(1001)
    fun cameraTask(
        activity: Activity,
        requestRationale: String = "sdk_default"
    ): Boolean {

        if (hasCameraPermission(activity)) {
            // 已经授予此权限
            return true
        } else {
            // 请求
            AppUtils.requestPermissions(
                activity,
                requestRationale,
                Manifest.permission.CAMERA,
                requestCode = 1001
            )
        }
        // As with storage, false only means the camera request is pending.
        return false
    }

    /**
     * 权限回掉
     *
     */
    fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
        rationaleAskStrings: Pair<String, String>? = null,
        callback: PermissionCallback? = null
    ) {

        // Expects the exact requestCode, permissions and grantResults the activity received, and
        // the anonymous adapter below routes the outcome.
        AppUtils.onRequestPermissionsResult(
            activity,
            requestCode,
            permissions,
            grantResults,
            object : EasyPermissions.PermissionCallbacks {
                override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
                    LogUtils.d(TAG, "onPermissionsGranted:${requestCode}:${perms.size}")
                    // Grants go only to the optional callback, and with none a grant is just
                    // logged.
                    callback?.onPermissionsGranted(requestCode, perms)
                }

                override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
                    LogUtils.d(TAG, "onPermissionsDenied:${requestCode}:${perms.size}")
                    // A supplied callback takes over denial handling completely. The settings
                    // dialog appears only when no callback is given and EasyPermissions reports a
                    // permission permanently denied. A plain one-time denial with no callback does
                    // nothing beyond the log.
                    if (callback != null) {
                        callback.onPermissionsDenied(requestCode, perms)
                    } else if (EasyPermissions.somePermissionPermanentlyDenied(activity, perms)) {
                        // The pair gives the dialog title first and its rationale second, and
                        // without a pair the library's default dialog text is used.
                        rationaleAskStrings?.let {
                            AppSettingsDialog.Builder(activity)
                                .setTitle(it.first)
                                .setRationale(it.second)
                                .build().show()
                        } ?: AppSettingsDialog.Builder(activity)
                            .build()
                            .show()
                    }
                }

                override fun onRequestPermissionsResult(
                    requestCode: Int,
                    permissions: Array<String>,
                    grantResults: IntArray
                ) {

                }
            })
    }
}
