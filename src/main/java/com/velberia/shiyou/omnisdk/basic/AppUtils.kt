/*
 * Gathers app-level helpers: package queries through PackageManager, permission checks and
 * requests passed to EasyPermissions, external storage state and process exit. The version getters
 * go through the private getPackageInfo, which returns null for a rejected context, an empty
 * package name or a lookup that throws; each getter then turns that null into an empty string.
 * Most lookups catch exceptions, log them through LogUtils and return a neutral value instead of
 * throwing. Permission requests need onRequestPermissionsResult called from the Activity's
 * callback so EasyPermissions can report the outcome.
 */
package com.velberia.shiyou.omnisdk.basic

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Environment
import android.text.TextUtils
import androidx.annotation.IntRange
import pub.devrel.easypermissions.EasyPermissions
import kotlin.system.exitProcess

/**
 * 应用相关工具类
 *
 */
object AppUtils {
    private const val TAG = "AppUtils# "

    /**
     * 获取sdk的版本号
     */
    fun getSDKVersion(): String {
        //这里的版本号为OmniSDK版本号
        LogUtils.debugD(TAG, "getSDKVersion: 1.0.6.2352")
        // Returns a fixed string, so it has to be edited by hand, together with the log message
        // above.
        return "1.0.6.2352"
    }

    /**
     * 获取APP的版本名字
     *
     * @param context           上下文
     * @param packageName       包名
     */
    fun getAppVersionName(context: Context, packageName: String): String {
        // A null PackageInfo skips the let block and falls through to the empty string; a null
        // versionName also yields an empty string.
        getPackageInfo(context, packageName)?.let {
            LogUtils.debugD(TAG, "getAppVersionName: ${it.versionName}")
            return it.versionName ?: ""
        }
        return ""
    }

    /**
     * 获取APP的版本号
     *
     * @param context           上下文
     * @param packageName       包名
     */
    fun getAppVersionCode(context: Context, packageName: String): String {
        getPackageInfo(context, packageName)?.let {
            LogUtils.debugD(TAG, "getAppVersionCode packageInfo: $it")
            // longVersionCode exists only from API 28; below that the deprecated int versionCode
            // is used. Either way the number is returned as text, e.g. 10203 becomes "10203".
            return if (PlatformUtils.is28OrHigher()) {
                it.longVersionCode.toString()
            } else it.versionCode.toString()
        }
        return ""
    }

    /**
     * 获取APP的名字
     *
     * @param context       上下文
     *
     * @return              APP名字
     */
    fun getAppName(context: Context): String {
        // When ActivityUtils.checkNotNull rejects the context, the name comes from the app_name
        // string resource through RIdUtils instead of PackageManager.
        if (!ActivityUtils.checkNotNull(context)) {
            return RIdUtils.getString(context, "app_name")
        }
        try {
            val packageManager = context.getPackageManager()
            if (packageManager != null) {
                val applicationInfo =
                    packageManager.getApplicationInfo(context.getPackageName(), 0)
                if (applicationInfo != null) {
                    LogUtils.debugD(TAG, "getAppName applicationInfo: $applicationInfo")
                    return applicationInfo.loadLabel(packageManager).toString()
                }
            }
            // Reached only when PackageManager or ApplicationInfo is null; this path returns an
            // empty string, not the resource fallback used after an exception.
            return ""
        } catch (e: PackageManager.NameNotFoundException) {
            LogUtils.debugD(TAG, e.toString())
        } catch (e: Exception) {
            LogUtils.debugD(TAG, e.toString())
        }
        // Resource fallback after getApplicationInfo or loadLabel throws.
        return RIdUtils.getString(context, "app_name")
    }

    /**
     * 根据包名获取分享item的ResolveInfo
     * @param context       上下文
     * @param packageName   分享应用的包名
     * @return 分享Item
     */
    fun getShareResolveInfo(context: Context, packageName: String): ResolveInfo? {
        // An empty package name cannot match any share target, so the PackageManager query is
        // skipped.
        if (packageName.length == 0) {
            return null
        }
        try {
            // Queries activities that accept ACTION_SEND with plain text in the default category;
            // only apps exposing such a target can be found.
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.addCategory(Intent.CATEGORY_DEFAULT)
            shareIntent.setType("text/plain")
            val resolveInfoList = context.packageManager.queryIntentActivities(shareIntent, 0)
            for (resolveInfo in resolveInfoList) {
                val ai = resolveInfo.activityInfo
                // Package names are compared case-sensitively and the first matching activity
                // wins, so an app with several share targets returns only the first one the query
                // lists.
                if (packageName == ai.packageName) {
                    return resolveInfo
                }
            }
        } catch (e: Exception) {
            e.printDebugStackTrace()
        }
        return null
    }

    /**
     * 检测应用是否安装
     * <p>`true` 安装,反之未安装
     *
     * @param context           上下文
     * @param packageName       包名
     *
     * @return `true` 安装，反之未安装
     */
    fun checkAppInstalled(context: Context, packageName: String): Boolean {
        // Returns false, rather than throwing, for a rejected context, an empty name or any
        // exception during the scan.
        if (!ActivityUtils.checkNotNull(context)) {
            return false
        }
        if (TextUtils.isEmpty(packageName)) {
            LogUtils.debugD(TAG, "checkAppInstalled packageName con't be null")
            return false
        }
        try {
            val packageInfos: List<PackageInfo>
            // GET_SIGNING_CERTIFICATES is defined only from API 28, so older platforms request
            // GET_SIGNATURES instead; both also add meta-data.
            packageInfos = if (PlatformUtils.is28OrHigher()) {
                context.packageManager.getInstalledPackages(
                    PackageManager.GET_SIGNING_CERTIFICATES
                            or PackageManager.GET_META_DATA
                )
            } else {
                context.packageManager.getInstalledPackages(
                    PackageManager.GET_SIGNATURES
                            or PackageManager.GET_META_DATA
                )
            }
            // Linear scan over every installed package; the match ignores case, so
            // "Com.Example.App" matches "com.example.app".
            for (i in packageInfos.indices) {
                val pn = packageInfos[i].packageName
                if (pn != null && packageName.equals(pn, true)) {
                    return true
                }
            }
        } catch (e: Exception) {
            LogUtils.debugD(TAG, e.toString())
        }
        return false
    }

    /**
     * 检测当前是否权限已被授予
     *
     * @param context          上下文
     * @param permissionNames   要申请的权限
     *
     * @return `true` 成功，反之则false
     */
    fun hasPermissions(context: Context, vararg permissionNames: String): Boolean {
        // A rejected context reports the permissions as not granted.
        if (!ActivityUtils.checkNotNull(context)) {
            return false
        }
        LogUtils.debugD(TAG, "checkPermission: $permissionNames")
        return EasyPermissions.hasPermissions(context, *permissionNames)
    }

    /**
     * 申请权限
     * @param activity          activity
     * @param requestRationale  用户拒绝权限时候的说明
     * @param permissionNames   要申请的权限
     * @param requestCode       requestCode
     */
    fun requestPermissions(
        activity: Activity, requestRationale: String, vararg permissionNames: String,
        @IntRange(from = 0) requestCode: Int
    ) {
        // An empty permission list or a negative request code is logged and dropped without
        // calling EasyPermissions, so no result callback follows.
        if (permissionNames.isEmpty()) {
            LogUtils.debugE(TAG, "requestPermissions permissionNames con't be null")
            return
        }
        if (requestCode < 0) {
            LogUtils.debugD(TAG, "requestPermissions requestCode should be >= 0")
            return
        }

        // Because permissionNames is a vararg placed before requestCode, Kotlin callers must pass
        // requestCode by name; EasyPermissions takes the code before the permissions.
        EasyPermissions.requestPermissions(activity, requestRationale, requestCode, *permissionNames)
    }

    /**
     * 请求结果权限回调
     *
     * @param activity         回调所在 [Activity]
     * @param requestCode      权限请求的结果ID
     * @param permissions      请求的权限
     * @param grantResults     权限授予结果
     * @param receivers        接收回调的对象
     */
    fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
        vararg receivers: Any
    ) {
        // EasyPermissions splits the results into granted and denied permissions and reports them
        // to the given receivers.
        EasyPermissions.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults,
            *receivers
        )
    }

    /**
     * 判断申请的权限中是否有已经被拒绝（否决）的权限。
     *
     * @param activity        调用的Activity
     * @param permissionNames 申请的权限
     * @return 是否有权限被拒绝,true则可以弹出对话框
     */
    fun shouldShowRequestPermissionRationale(activity: Activity, vararg permissionNames: String): Boolean {
        // The result comes from EasyPermissions.somePermissionDenied: true when at least one of
        // the listed permissions has been denied.
        return EasyPermissions.somePermissionDenied(activity, *permissionNames)
    }

    /**
     * 检测设备是否有可用的SD卡
     *
     * @return `true` 存在可读写的SD卡 ,反之为false
     */
    fun checkSDCardAvailable(): Boolean {
        // Only MEDIA_MOUNTED counts, so a read-only mount returns false, in line with the
        // read-write promise above.
        return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
    }

    /**
     * 结束进程
     */
    fun existProcess() {
        // Ends the whole process with status 0; code after this call does not run.
        exitProcess(0)
    }

    /**
     * 获取应用包信息，含权限，版本号等等信息
     *
     * @param context       上下文
     * @param packageName   包名
     *
     * @return  成功则返回包信息，否则null
     */
    private fun getPackageInfo(context: Context, packageName: String): PackageInfo? {
        // A rejected context or an empty name returns null before PackageManager is touched.
        if (!ActivityUtils.checkNotNull(context)) {
            return null
        }
        if (TextUtils.isEmpty(packageName)) {
            LogUtils.debugD(TAG, "packageName con't be null")
            return null
        }
        val packageInfo: PackageInfo?
        try {
            val packageManager = context.getPackageManager()
            packageInfo = if (packageManager != null) {
                // Flags 0 asks only for basic fields such as version name and code; a missing
                // package throws NameNotFoundException, which the catch below turns into null.
                packageManager.getPackageInfo(packageName, 0)
            } else {
                null
            }
        } catch (e: Exception) {
            LogUtils.debugD(TAG, "package: $packageName not found")
            return null
        }
        return packageInfo
    }
}
