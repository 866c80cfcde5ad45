/*
 * Bridges a Unity game to the WELREVIO SDK and to a few device features, all from one Android
 * activity. Unity calls the public SG_ methods with plain strings, mostly JSON. Those strings are
 * parsed into PayInfo or RoleInfo objects, or into single fields, and handed to the SDK singleton.
 * SDK outcomes come back through listeners that answer by calling UnityAndroidUtility.CallUnity
 * with a method name and a string payload. Each lifecycle callback is forwarded to the SDK after
 * the superclass runs, and an image picker flow returns a chosen picture to Unity as Base64 text.
 */
package com.cydario.common;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.welrevio.client.api.WELREVIO;
import com.welrevio.client.api.callback.ExitCallBack;
import com.welrevio.client.api.callback.IAdShowListener;
import com.welrevio.client.api.callback.PayCallBack;
import com.welrevio.client.api.callback.UserCallBack;
import com.welrevio.client.api.entity.PayInfo;
import com.welrevio.client.api.entity.PayResult;
import com.welrevio.client.api.entity.RoleInfo;
import com.ss.android.common.lib.EventUtils;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with GunsoulXApplication when created, so ExitGame can close it together with the
 * application's other activities. Values crossing from Unity are strings, ints and booleans only,
 * so anything structured arrives as JSON text and is parsed here before it reaches the SDK.
 */
public class UnityCydarioActivity extends UnityPlayerActivity {
    public static final int PIC_TAKE_PHOTO = 1;//拍照
    public static final int PIC_TAKE_PICK = 2;//相册选取
    /**
     * MIME filter set together with the external images URI on the picker intent, so the chooser
     * offers every image subtype rather than one format.
     */
    private static final String IMAGE_TYPE = "image/*";

    /**
     * This holds the activity most recently created, until that activity is destroyed. onCreate
     * sets it before anything reads it, and the ad methods post their work through it.
     */
    private static UnityCydarioActivity instance;

    /**
     * The order matters here. super.onCreate comes first so the Unity player exists. instance is
     * set before InitKSSDK so that ad calls made from then on find a target. The storage
     * permission check runs last, after the SDK has received onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 调用父类的onCreate方法
        super.onCreate(savedInstanceState);
        instance = this;
        // Registers with the application object so that the removeALLActivity_ call in ExitGame
        // can reach this activity later.
        GunsoulXApplication.GetApplication().addActivity_(this);
        InitKSSDK(savedInstanceState);
        // If either storage permission is missing, both are requested together under request code
        // 0. The answer arrives in onRequestPermissionsResult, which also hands it to the SDK.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this,new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE },0);
        }

    }

    //初始化SDK
    public void InitKSSDK(Bundle savedInstanceState)
    {
        // Gives the SDK the saved state through its onCreate first, then installs the banner,
        // reward, interstitial and user listeners in that order. From that point on, SDK events
        // reaching those listeners are turned into Unity calls.
        Log.i("[UnityCydarioActivity]", "InitKSSDK");
        // 初始化游戏配置参数
        WELREVIO.getInstance().onCreate(this, savedInstanceState);

        // 设立广告回调函数
        SG_setBannerAdCallback();
        SG_setRewardAdCallback();
        SG_setIntersitalAdCallback();
        SG_setUserCallback();
    }
    //记录剪切板内容
    public void CopyTextToClipboard(String text)
    {
        // Calls from Unity may arrive on a thread that has no Looper, so one is prepared for the
        // calling thread first. The clipboard calls that follow then run on that thread. A thread
        // that already has a Looper keeps it.
        if(Looper.myLooper() == null)
        {
            Looper.prepare();
        }
        // Sets a new plain-text clip labelled data, replacing whatever the primary clip held
        // before. An empty text still replaces the old clip.
        ClipboardManager clipboardManager =(ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("data",text);
        clipboardManager.setPrimaryClip(clipData);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each lifecycle override from here to onNewIntent calls the superclass first and then the
        // SDK method of the same name with this activity. This keeps the SDK's view of the
        // activity's state in step with the Unity player's.
        WELREVIO.getInstance().onStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        WELREVIO.getInstance().onStop(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume go to the SDK just like start and stop, so the SDK sees every
        // visibility change this activity goes through.
        WELREVIO.getInstance().onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        WELREVIO.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WELREVIO.getInstance().onResume(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The superclass handles the back press first, and only then is the SDK told about it.
        WELREVIO.getInstance().onBackPressed(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The SDK's onDestroy runs before the static reference is cleared, so the instance is
        // still set while the SDK shuts down.
        WELREVIO.getInstance().onDestroy(this);
        // Clears the static reference only while it still points at this activity. If a newer
        // activity has already replaced it, destroying the older one must not wipe it, or the ad
        // methods would post their work to nothing.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Receives every permission result, including the request with code 0 from onCreate, and
        // passes it to the SDK unchanged.
        WELREVIO.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass and SDK handling are wrapped together. An exception from either is logged
        // with its stack trace, and the photo handling below still runs for the same result.
        try {
            super.onActivityResult(requestCode, resultCode, data);
            WELREVIO.getInstance().onActivityResult(this, requestCode, resultCode, data);
        }catch (Exception e)
        {
            Log.e("cydario", "Exception from com.velberia.sgsdkplugin.MainActivity");
            e.printStackTrace();
        }
        // Called for every activity result, not only the picker's. OnPhotoActivityResult itself
        // decides which request codes and result codes it acts on.
        OnPhotoActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the SDK add its own entries to the bundle. The same bundle later comes back through
        // onRestoreInstanceState and onCreate's savedInstanceState.
        WELREVIO.getInstance().onSaveInstanceState(this, outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        WELREVIO.getInstance().onRestoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards configuration changes, such as rotation, that this activity handles without
        // being recreated.
        WELREVIO.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to this running activity is passed to the SDK after the
        // superclass handles it.
        WELREVIO.getInstance().onNewIntent(this, intent);
    }

    //读取文件内容并转为base64编码
    public static String encodeBase64File(String path) throws Exception {
        // Reads the whole file into a single array sized from File.length, so the entire file is
        // held in memory before encoding. Any I/O failure propagates to the caller as an
        // exception.
        File  file = new File(path);
        FileInputStream inputFile = new FileInputStream(file);
        byte[] buffer = new byte[(int)file.length()];
        inputFile.read(buffer);
        inputFile.close();
        // Base64.DEFAULT inserts a line break every 76 characters and one at the end, and the
        // returned length counts them. A 3,000-byte file gives 4,000 encoded characters plus 53
        // line breaks, 4,053 in all.
        return Base64.encodeToString(buffer,Base64.DEFAULT);
    }

    public void InitAD(String appId)
    {
    }

    public void ExitGame()
    {
        // Delegates to GunsoulXApplication.removeALLActivity_, the counterpart of the addActivity_
        // call made in onCreate.
        GunsoulXApplication.GetApplication().removeALLActivity_();
    }

    // SDK用户回调设置
    public void SG_setUserCallback() {
        Log.i("[UnityCydarioActivity]", "SG_setUserCallback");
        // The int code each callback receives is only logged. Unity gets the string arguments, and
        // two-string callbacks join them with a pipe: onLoginFail with authInfo "a" and errorMsg
        // "b" sends "a|b".
        WELREVIO.getInstance().setUserCallBack(new UserCallBack() {
            //登录成功
            @Override
            public void onLoginSuccess(int code, String message) {
                Log.i("[UnityCydarioActivity]", "onLoginSuccess => code:" + code);
                // The success message string goes to Unity as is, with no parsing or wrapping
                // here.
                UnityAndroidUtility.CallUnity("SG_onLoginSuccess", message);
            }
            //登录失败
            @Override
            public void onLoginFail(int code, String authInfo, String errorMsg) {
                Log.i("[UnityCydarioActivity]", "onLoginFail => code:" + code + " msg:" + authInfo + " channelCode:" + errorMsg);
                UnityAndroidUtility.CallUnity("SG_onLoginFail", authInfo + "|" + errorMsg);
            }
            //登录取消或关闭SDK登录页面
            @Override
            public void onLoginCancel(int code, String authInfo) {
                Log.i("[UnityCydarioActivity]", "onLoginCancel => code:" + code + " msg:" + authInfo);
                // Cancel and logout each pass a single authInfo string, so no pipe is added.
                UnityAndroidUtility.CallUnity("SG_onLoginCancel", authInfo);
            }
            //退出登录
            @Override
            public void onLogoutFinish(int code, String authInfo)
            {
                Log.i("[UnityCydarioActivity]", "onLogoutFinish => code:" + code + " msg:" + authInfo);
                UnityAndroidUtility.CallUnity("SG_onLogoutFinish", authInfo);
            }
            //SDK初始化成功
            @Override
            public void onInitSuccess(int code, String message, String extra) {
                Log.i("[UnityCydarioActivity]", "onInitSuccess => code:" + code + " msg:" + message + " channelCode:" + extra);
                // Initialisation results are joined the same way, as message|extra or
                // msg|channelCode. A null part appears as the text null, because Java string
                // concatenation converts it.
                UnityAndroidUtility.CallUnity("SG_onInitSuccess", message + "|" + extra);
            }
            //SDK初始化失败
            @Override
            public void onInitFail(int code, String msg, String channelCode) {
                Log.i("[UnityCydarioActivity]", "onInitFail => code:" + code + " msg:" + msg + " channelCode:" + channelCode);
                UnityAndroidUtility.CallUnity("SG_onInitFail", msg + "|" + channelCode);
            }
        });
    }

    // SDK登录
    public void SG_Login(String sExtParamsJson) {
        Log.i("[UnityCydarioActivity]", "SG_Login => " + sExtParamsJson);

        // The JSON text is passed on without parsing here, and nothing is returned. The only path
        // back to Unity in this class for login events is the listener installed by
        // SG_setUserCallback.
        WELREVIO.getInstance().login(this, sExtParamsJson);
    }

    // SDK登出
    public void SG_Logout(String sParams) {
        Log.i("[UnityCydarioActivity]", "SG_Logout => " + sParams);

        // Like login, the parameter string goes to the SDK unparsed. The logout result reaches
        // Unity through onLogoutFinish on the user listener.
        WELREVIO.getInstance().logout(this, sParams);
    }

    // 游戏账号绑定用户中心
    public void SG_BindAccount(String sExtParamsJson) {
        Log.i("[UnityCydarioActivity]", "SG_BindAccount => " + sExtParamsJson);

        // Passes Unity's JSON text straight to the SDK with this activity. Whatever the SDK reads
        // from it is decided there.
        WELREVIO.getInstance().bindAccount(this, sExtParamsJson);
    }

    // SDK切换账号
    public void SG_SwitchAccount(String sExtParamsJson) {
        Log.i("[UnityCydarioActivity]", "SG_SwitchAccount => " + sExtParamsJson);

        // Account switching gets the raw parameter string, just like binding and login.
        WELREVIO.getInstance().switchAccount(this, sExtParamsJson);
    }

    // SDK退出游戏
    public void SG_Exit(final String sParams) {
        Log.i("[UnityCydarioActivity]", "SG_Exit => " + sParams);

        // The ExitCallBack maps its two outcomes to separate Unity methods, SG_onChannelExit and
        // SG_onExit, each with an empty payload. Unity can tell them apart only by method name.
        WELREVIO.getInstance().exit(UnityCydarioActivity.this,
                new ExitCallBack() {
                    // 渠道退出面板回调
                    @Override
                    public void onNoChannelExiter() {
                        UnityAndroidUtility.CallUnity("SG_onChannelExit", "");
                    }

                    // 游戏退出面板回调
                    @Override
                    public void doExit() {
                        UnityAndroidUtility.CallUnity("SG_onExit", "");
                    }
                }, sParams);
    }

    // SDK释放资源
    public void SG_ReleaseResource(String sParams) {
        Log.i("[UnityCydarioActivity]", "SG_ReleaseResource => " + sParams);
        // Passes the activity and the raw string. Nothing is reported back to Unity from this
        // call.
        WELREVIO.getInstance().releaseResource(this, sParams);
    }

    // SDK充值 结果通过回调通知unity
    public void SG_Pay(String sParams) {
        Log.i("[UnityCydarioActivity]", "SG_Pay => " + sParams);
        JSONObject jPayInfo = null;
        try {
            // If the text does not parse, the exception is logged, jPayInfo stays null, and the
            // check below ends the call.
            jPayInfo = new JSONObject(sParams);
        } catch (JSONException e) {
            Log.e("[UnityCydarioActivity]", "SG_Pay 拼装unity的json参数出错:" + e);
        }

        if (jPayInfo == null) {
            Log.e("[UnityCydarioActivity]", "SG_Pay json参数无效");
            // Returning here means pay is never called and no Unity callback fires, so Unity gets
            // no answer for a malformed request.
            return;
        }

        // PayInfo.parseJson turns the parsed object into the SDK's payment entity. Which keys are
        // needed is decided inside parseJson, not here.
        PayInfo kI = PayInfo.parseJson(jPayInfo);

        // Each of the five outcomes sends payResult.toJson() to a Unity method named after it:
        // SG_onPaySuccess, SG_onPayFail, SG_onPayCancel, SG_onPayOthers and SG_onPayProgress. The
        // PayInfo argument is ignored.
        WELREVIO.getInstance().pay(this, kI, new PayCallBack() {
            @Override
            public void onPaySuccess(PayInfo payInfo, PayResult payResult) {
                String ret = payResult.toJson();
                Log.i("[UnityCydarioActivity]", "SG_Pay => SG_onPaySuccess" + ret);
                UnityAndroidUtility.CallUnity("SG_onPaySuccess", ret);
            }

            @Override
            public void onPayFail(PayInfo payInfo, PayResult payResult) {
                String ret = payResult.toJson();
                Log.i("[UnityCydarioActivity]", "SG_Pay => SG_onPayFail" + ret);
                UnityAndroidUtility.CallUnity("SG_onPayFail", ret);
            }

            @Override
            public void onPayCancel(PayInfo payInfo, PayResult payResult) {
                String ret = payResult.toJson();
                Log.i("[UnityCydarioActivity]", "SG_Pay => SG_onPayCancel" + ret);
                UnityAndroidUtility.CallUnity("SG_onPayCancel", ret);
            }

            @Override
            public void onPayOthers(PayInfo payInfo, PayResult payResult) {
                String ret = payResult.toJson();
                Log.i("[UnityCydarioActivity]", "SG_Pay => SG_onPayOthers" + ret);
                UnityAndroidUtility.CallUnity("SG_onPayOthers", ret);
            }

            @Override
            public void onPayProgress(PayInfo payInfo, PayResult payResult) {
                String ret = payResult.toJson();
                Log.i("[UnityCydarioActivity]", "SG_Pay => SG_onPayProgress" + ret);
                UnityAndroidUtility.CallUnity("SG_onPayProgress", ret);
            }
        });
    }

    // SDK客户端购买完成通知
    public void SG_onPayFinish(String sParams) {
        // Uses the same parse-and-return guard as SG_Pay, but only notifies the SDK through
        // onPayFinish. Nothing is sent back to Unity on success or failure.
        Log.i("[UnityCydarioActivity]", "SG_onPayFinish => " + sParams);
        JSONObject jPayInfo = null;
        try {
            jPayInfo = new JSONObject(sParams);
        } catch (JSONException e) {
            Log.e("[UnityCydarioActivity]", "SG_onPayFinish 拼装unity的json参数出错:" + e);
        }

        if (jPayInfo == null) {
            Log.e("[UnityCydarioActivity]", "SG_onPayFinish json参数无效");
            return;
        }

        PayInfo kI = PayInfo.parseJson(jPayInfo);

        WELREVIO.getInstance().onPayFinish(kI);
    }

    // SDK创建角色
    public void SG_onCreateRole(String sParams) {
        // This method, SG_onRoleLevelup, SG_onEnterGame and SG_onNewUserMission treat the whole
        // parameter string as the role JSON. The event, mission and currency methods instead
        // expect the role nested under a RoleInfo key.
        Log.i("[UnityCydarioActivity]", "SG_onCreateRole => " + sParams);
        JSONObject jRoleInfo = null;
        try {
            jRoleInfo = new JSONObject(sParams);
        }catch (JSONException e) {
            Log.e("[UnityCydarioActivity]", "SG_onCreateRole 拼装unity的json参数出错:" + e);
        }

        if (jRoleInfo == null) {
            Log.e("[UnityCydarioActivity]", "SG_onCreateRole json参数无效");
            return;
        }

        RoleInfo kI = RoleInfo.parseJson(jRoleInfo);

        // The role data goes only to the SDK. Unity gets no reply, and a parse failure is visible
        // only in the log.
        WELREVIO.getInstance().onCreateRole(kI);
    }

    // SDK角色升级
    public void SG_onRoleLevelup(String sParams) {
        // Same single-object parsing as SG_onCreateRole; the parsed role is reported through
        // onRoleLevelup instead.
        Log.i("[UnityCydarioActivity]", "SG_onRoleLevelup => " + sParams);
        JSONObject jRoleInfo = null;
        try {
            jRoleInfo = new JSONObject(sParams);
        }catch (JSONException e) {
            Log.e("SG_onCreateRole", "SG_onCreateRole 拼装unity的json参数出错:" + e);
        }

        if (jRoleInfo == null) {
            Log.e("SG_onCreateRole", "SG_onCreateRole json参数无效");
            return;
        }

        RoleInfo kI = RoleInfo.parseJson(jRoleInfo);

        WELREVIO.getInstance().onRoleLevelup(kI);
    }

    // SDK进入游戏
    public void SG_onEnterGame(String sParams) {
        // Same role parsing as SG_onCreateRole; only the SDK method, onEnterGame, differs.
        Log.i("[UnityCydarioActivity]", "SG_onEnterGame => " + sParams);
        JSONObject jRoleInfo = null;
        try {
            jRoleInfo = new JSONObject(sParams);
        }catch (JSONException e) {
            Log.e("[UnityCydarioActivity]", "SG_onEnterGame 拼装unity的json参数出错:" + e);
        }

        if (jRoleInfo == null) {
            Log.e("[UnityCydarioActivity]", "SG_onEnterGame json参数无效");
            return;
        }

        RoleInfo kI = RoleInfo.parseJson(jRoleInfo);

        WELREVIO.getInstance().onEnterGame(kI);
    }

    // SDK记录事件
    public void SG_onEvent(String sParams) {
        // eventId, eventDesc and eventBody must all be present, with eventBody a JSON object. If
        // any of these get calls throws, the method returns before it looks at RoleInfo, unlike
        // the mission methods, which carry on with defaults.
        Log.i("[UnityCydarioActivity]", "SG_onEvent => " + sParams);
        JSONObject jSGEvent = null;
        String eventId;
        String eventDesc;
        JSONObject eventBody;
        try {
            jSGEvent = new JSONObject(sParams);

            eventId = jSGEvent.getString("eventId");
            eventDesc = jSGEvent.getString("eventDesc");
            eventBody = jSGEvent.getJSONObject("eventBody");
        }catch (JSONException e) {
            Log.e("SG_onEvent", "SG_onEvent 拼装unity的json参数出错:" + e);
            return;
        }

        JSONObject jRoleInfo = null;
        try {
            // getJSONObject throws when RoleInfo is missing or is not an object. jRoleInfo then
            // stays null, and the check below ends the call.
            jRoleInfo = jSGEvent.getJSONObject("RoleInfo");
        }catch (JSONException e) {
            Log.e("[UnityCydarioActivity]", "SG_onEvent 拼装unity的 RoleInfo json参数出错:" + e);
        }

        if (jRoleInfo == null) {
            Log.e("[UnityCydarioActivity]", "SG_onEvent RoleInfo json参数无效");
            return;
        }

        RoleInfo kI = RoleInfo.parseJson(jRoleInfo);
        // The fourth argument is the fixed value 1 for every event. The role, id, description and
        // body all come from the JSON read above.
        WELREVIO.getInstance().onEvent(kI, eventId, eventDesc, 1, eventBody);
    }

    // SDK新手任务完成
    public void SG_onNewUserMission(String sParams) {
        // Same whole-string role parsing as SG_onCreateRole, reported through onNewUserMission.
        Log.i("[UnityCydarioActivity]", "SG_onNewUserMission => " + sParams);
        JSONObject jRoleInfo = null;
        try {
            jRoleInfo = new JSONObject(sParams);
        }catch (JSONException e) {
            Log.e("[UnityCydarioActivity]", "SG_onNewUserMission 拼装unity的json参数出错:" + e);
        }

        if (jRoleInfo == null) {
            Log.e("[UnityCydarioActivity]", "SG_onNewUserMission json参数无效");
            return;
        }

        RoleInfo kI = RoleInfo.parseJson(jRoleInfo);
        WELREVIO.getInstance().onNewUserMission(kI);
    }

    // 游戏任务开始
    public void SG_onMissionBegin(String sParams) {
        // Fields are read in order inside one try, so a missing or wrongly typed key stops reading
        // at that point, and later fields keep their defaults. The call still goes ahead if the
        // text parsed and RoleInfo is present. For example, with no missionName key, missionId is
        // set while missionName and customParams stay empty and both counts stay 0.
        Log.i("[UnityCydarioActivity]", "SG_onMissionBegin" + sParams);
        JSONObject jRoleInfo = null;

        JSONObject jInfo = null;
        String missionId = "";
        String missionName = "";
        String customParams = "";
        int doMissionTimes =0;
        int roleCurrentPower = 0;
        try {
            jInfo = new JSONObject(sParams);

            missionId = jInfo.getString("missionId");
            missionName = jInfo.getString("missionName");
            customParams = jInfo.getString("customParams");
            // getInt also accepts a number written as a string, such as "3". A fractional number
            // is truncated toward zero, so 2.9 becomes 2.
            doMissionTimes = jInfo.getInt("doMissionTimes");
            roleCurrentPower = jInfo.getInt("roleCurrentPower");
        }catch (JSONException e) {
            Log.e("SG_onMissionBegin", "SG_onMissionBegin 拼装unity的json参数出错:" + e);
        }

        // jInfo is null only when the text itself failed to parse. A failure on a later key leaves
        // it set, so the call is not stopped here.
        if (jInfo == null) {
            Log.e("SG_onMissionBegin", "SG_onMissionBegin json参数无效");
            return;
        }

        try {
            // RoleInfo is looked up separately, after the mission fields, so it is found even when
            // an earlier field failed to read.
            jRoleInfo = jInfo.getJSONObject("RoleInfo");
        }catch (JSONException e) {
            Log.e("[UnityCydarioActivity]", "SG_onMissionBegin 拼装unity的 RoleInfo json参数出错:" + e);
        }

        if (jRoleInfo == null) {
            Log.e("[UnityCydarioActivity]", "SG_onMissionBegin RoleInfo json参数无效");
            return;
        }

        RoleInfo kI = RoleInfo.parseJson(jRoleInfo);
        WELREVIO.getInstance().onMissionBegin(kI, missionId, missionName, doMissionTimes, roleCurrentPower, customParams);
    }

    // SDK任务成功
    public void SG_onMissionSuccess(String sParams) {
        // Uses the same field order, defaults and RoleInfo lookup as SG_onMissionBegin; only the
        // SDK method called at the end differs.
        Log.i("[UnityCydarioActivity]", "SG_onMissionSuccess" + sParams);
        JSONObject jRoleInfo = null;

        JSONObject jInfo = null;
        String missionId = "";
        String missionName = "";
        String customParams = "";
        int doMissionTimes =0;
        int roleCurrentPower = 0;
        try {
            jInfo = new JSONObject(sParams);

            missionId = jInfo.getString("missionId");
            missionName = jInfo.getString("missionName");
            customParams = jInfo.getString("customParams");
            doMissionTimes = jInfo.getInt("doMissionTimes");
            roleCurrentPower = jInfo.getInt("roleCurrentPower");
        }catch (JSONException e) {
            Log.e("[UnityCydarioActivity]", "SG_onMissionSuccess 拼装unity的json参数出错:" + e);
        }

        if (jInfo == null) {
            Log.e("[UnityCydarioActivity]", "SG_onMissionSuccess json参数无效");
            return;
        }

        try {
            jRoleInfo = jInfo.getJSONObject("RoleInfo");
        }catch (JSONException e) {
            Log.e("[UnityCydarioActivity]", "SG_onMissionSuccess 拼装unity的 RoleInfo json参数出错:" + e);
        }

        if (jRoleInfo == null) {
            Log.e("[UnityCydarioActivity]", "SG_onMissionSuccess RoleInfo json参数无效");
            return;
        }

        RoleInfo kI = RoleInfo.parseJson(jRoleInfo);
        WELREVIO.getInstance().onMissionSuccess(kI, missionId, missionName, doMissionTimes, roleCurrentPower, customParams);
    }

    // 任务失败
    public void SG_onMissionFail(String sParams) {
        // Mirrors SG_onMissionBegin field for field, ending in onMissionFail. A missing key leaves
        // later values at their empty or zero defaults.
        Log.i("[UnityCydarioActivity]", "SG_onMissionFail" + sParams);
        JSONObject jRoleInfo = null;

        JSONObject jInfo = null;
        String missionId = "";
        String missionName = "";
        String customParams = "";
        int doMissionTimes =0;
        int roleCurrentPower = 0;
        try {
            jInfo = new JSONObject(sParams);

            missionId = jInfo.getString("missionId");
            missionName = jInfo.getString("missionName");
            customParams = jInfo.getString("customParams");
            doMissionTimes = jInfo.getInt("doMissionTimes");
            roleCurrentPower = jInfo.getInt("roleCurrentPower");
        }catch (JSONException e) {
            Log.e("SG_onMissionFail", "SG_onMissionFail 拼装unity的json参数出错:" + e);
        }

        if (jInfo == null) {
            Log.e("SG_onMissionFail", "SG_onMissionFail json参数无效");
            return;
        }

        try {
            jRoleInfo = jInfo.getJSONObject("RoleInfo");
        }catch (JSONException e) {
            Log.e("SG_onMissionFail", "SG_onMissionFail 拼装unity的 RoleInfo json参数出错:" + e);
        }

        if (jRoleInfo == null) {
            Log.e("SG_onMissionFail", "SG_onMissionFail RoleInfo json参数无效");
            return;
        }

        RoleInfo kI = RoleInfo.parseJson(jRoleInfo);
        WELREVIO.getInstance().onMissionFail(kI, missionId, missionName, doMissionTimes, roleCurrentPower, customParams);
    }

    /**
     * Reads amount, virtualCurrencyType, virtualCurrencyTotal and gameTradeNo in that order, with
     * the same stop-at-the-first-failure defaults as the mission methods. A missing
     * virtualCurrencyType therefore leaves both it and the following fields at their defaults.
     */
    public void SG_onVirtualCurrencyPurchase(String sParams) {
        Log.i("[UnityCydarioActivity]", "SG_onVirtualCurrencyPurchase" + sParams);
        JSONObject jRoleInfo = null;

        JSONObject jInfo = null;
        int amount = 0;
        String virtualCurrencyType = "";
        int virtualCurrencyTotal = 0;
        String gameTradeNo = "";

        try {
            jInfo = new JSONObject(sParams);

            amount = jInfo.getInt("amount");
            virtualCurrencyType = jInfo.getString("virtualCurrencyType");
            virtualCurrencyTotal = jInfo.getInt("virtualCurrencyTotal");
            gameTradeNo = jInfo.getString("gameTradeNo");
        }catch (JSONException e) {
            Log.e("SG_onVirtualCurrencyPurchase", "SG_onVirtualCurrencyPurchase 拼装unity的json参数出错:" + e);
        }

        if (jInfo == null) {
            Log.e("SG_onVirtualCurrencyPurchase", "SG_onVirtualCurrencyPurchase json参数无效");
            return;
        }

        try {
            // As in the mission methods, a failure in the fields above does not prevent this
            // lookup. The call proceeds whenever RoleInfo is a JSON object.
            jRoleInfo = jInfo.getJSONObject("RoleInfo");
        }catch (JSONException e) {
            Log.e("SG_onVirtualCurrencyPurchase", "SG_onVirtualCurrencyPurchase 拼装unity的 RoleInfo json参数出错:" + e);
        }

        if (jRoleInfo == null) {
            Log.e("SG_onVirtualCurrencyPurchase", "SG_onVirtualCurrencyPurchase RoleInfo json参数无效");
            return;
        }

        RoleInfo kI = RoleInfo.parseJson(jRoleInfo);
        WELREVIO.getInstance().onVirtualCurrencyPurchase(kI, amount, virtualCurrencyType, virtualCurrencyTotal, gameTradeNo);
    }

    /**
     * Adds gainChannel and gainChannelType between the totals and gameTradeNo. If reading stops at
     * gainChannel, it and the two fields after it stay empty strings.
     */
    public void SG_onVirtualCurrencyReward(String sParams) {
        Log.i("[UnityCydarioActivity]", "SG_onVirtualCurrencyReward " + sParams);
        JSONObject jRoleInfo = null;

        JSONObject jInfo = null;
        int amount = 0;
        String virtualCurrencyType = "";
        int virtualCurrencyTotal = 0;
        String gainChannel = "";
        String gainChannelType = "";
        String gameTradeNo = "";

        try {
            jInfo = new JSONObject(sParams);

            amount = jInfo.getInt("amount");
            virtualCurrencyType = jInfo.getString("virtualCurrencyType");
            virtualCurrencyTotal = jInfo.getInt("virtualCurrencyTotal");
            gainChannel = jInfo.getString("gainChannel");
            gainChannelType = jInfo.getString("gainChannelType");
            gameTradeNo = jInfo.getString("gameTradeNo");
        }catch (JSONException e) {
            Log.e("SG_onVirtualCurrencyReward", "SG_onVirtualCurrencyReward 拼装unity的json参数出错:" + e);
        }

        if (jInfo == null) {
            Log.e("SG_onVirtualCurrencyReward", "SG_onVirtualCurrencyReward json参数无效");
            return;
        }

        try {
            jRoleInfo = jInfo.getJSONObject("RoleInfo");
        }catch (JSONException e) {
            Log.e("SG_onVirtualCurrencyReward", "SG_onVirtualCurrencyReward 拼装unity的 RoleInfo json参数出错:" + e);
        }

        if (jRoleInfo == null) {
            Log.e("SG_onVirtualCurrencyReward", "SG_onVirtualCurrencyReward RoleInfo json参数无效");
            return;
        }

        RoleInfo kI = RoleInfo.parseJson(jRoleInfo);
        WELREVIO.getInstance().onVirtualCurrencyReward(kI, amount, virtualCurrencyType, virtualCurrencyTotal, gainChannel, gainChannelType, gameTradeNo);
    }

    /**
     * The item fields follow the currency fields. itemNum is read as an int, like amount and
     * virtualCurrencyTotal, and all three stay 0 if reading stops before them.
     */
    public void SG_onVirtualCurrencyConsume(String sParams) {
        Log.i("[UnityCydarioActivity]", "SG_onVirtualCurrencyConsume " + sParams);
        JSONObject jRoleInfo = null;

        JSONObject jInfo = null;
        int amount = 0;
        String virtualCurrencyType = "";
        int virtualCurrencyTotal = 0;
        String itemName = "";
        int itemNum = 0;
        String itemType = "";

        try {
            jInfo = new JSONObject(sParams);

            amount = jInfo.getInt("amount");
            virtualCurrencyType = jInfo.getString("virtualCurrencyType");
            virtualCurrencyTotal = jInfo.getInt("virtualCurrencyTotal");
            itemName = jInfo.getString("itemName");
            itemNum = jInfo.getInt("itemNum");
            itemType = jInfo.getString("itemType");

        }catch (JSONException e) {
            Log.e("SG_onVirtualCurrencyConsume", "SG_onVirtualCurrencyConsume 拼装unity的json参数出错:" + e);
        }

        if (jInfo == null) {
            Log.e("SG_onVirtualCurrencyConsume", "SG_onVirtualCurrencyConsume json参数无效");
            return;
        }

        try {
            jRoleInfo = jInfo.getJSONObject("RoleInfo");
        }catch (JSONException e) {
            Log.e("SG_onVirtualCurrencyConsume", "SG_onVirtualCurrencyConsume 拼装unity的 RoleInfo json参数出错:" + e);
        }

        if (jRoleInfo == null) {
            Log.e("SG_onVirtualCurrencyConsume", "SG_onVirtualCurrencyConsume RoleInfo json参数无效");
            return;
        }

        RoleInfo kI = RoleInfo.parseJson(jRoleInfo);
        WELREVIO.getInstance().onVirtualCurrencyConsume(kI, amount, virtualCurrencyType, virtualCurrencyTotal, itemName, itemNum, itemType);
    }

    //客户端与SDK的扩展接口
    public void SG_callSGMethod(String sParams)
    {
        JSONObject jInfo = null;

        try {
            jInfo = new JSONObject(sParams);
        }catch (JSONException e) {
            Log.e("SG_callSGMethod", "SG_callSGMethod 拼装unity的json参数出错:" + e);
        }

        if (jInfo == null) {
            Log.e("SG_callSGMethod", "SG_callSGMethod json参数无效");
            return;
        }

        Log.e("SG_callSGMethod", "SG_callSGMethod 尚未实现");
    }

    //SDK获取渠道号
    public String SG_getChannelId()
    {
        Log.i("[UnityCydarioActivity]", "SG_getChannelId ");
        // Returns the SDK's value directly on the calling thread, so Unity receives it as the
        // method's return value rather than through a callback.
        return WELREVIO.getInstance().getChannelId();
    }

    // 横幅广告回调设置
    public void SG_setBannerAdCallback() {
        Log.i("[UnityCydarioActivity]", "SG_setBannerAdCallback");
        // Every event sends a JSON object with the same six keys: adMode, adId, adSource, errCode,
        // reason and type, with unused keys set to empty strings. The banner, reward and
        // interstitial listeners call the same Unity method names and differ only in adMode, so
        // Unity must read adMode to know which ad format sent an event.
        WELREVIO.getInstance().setBannerAdCallback(new IAdShowListener() {
            // 广告显示失败
            @Override
            public void onAdShowFailed(String adId, String source, String reason) {
                Log.i("[UnityCydarioActivity]", "SG_setBannerAdCallback onAdShowFailed adId:" + adId + " source:" + source + " reason:" + reason);
                JSONObject jObj = new JSONObject();
                try {
                    jObj.put("adMode", "banner");
                    jObj.put("adId", adId);
                    jObj.put("adSource", source);
                    jObj.put("errCode", "");
                    // Only show and load failures fill reason. Every other event sends it as an
                    // empty string.
                    jObj.put("reason", reason);
                    jObj.put("type", "");
                } catch (JSONException e) {
                    Log.e("[UnityCydarioActivity]", "SG_onAdShowFailed 拼装unity的json参数出错:" + e);
                }
                String ret = jObj.toString();
                UnityAndroidUtility.CallUnity("SG_onAdShowFailed", ret);
            }

            // 广告显示
            @Override
            public void onAdShown(String adId, String source) {
                Log.i("[UnityCydarioActivity]", "SG_setBannerAdCallback onAdShown adId:" + adId + " source:" + source);
                JSONObject jObj = new JSONObject();
                try {
                    jObj.put("adMode", "banner");
                    jObj.put("adId", adId);
                    jObj.put("adSource", source);
                    jObj.put("errCode", "");
                    jObj.put("reason", "");
                    jObj.put("type", "");
                } catch (JSONException e) {
                    Log.e("[UnityCydarioActivity]", "SG_onAdShown 拼装unity的json参数出错:" + e);
                }
                String ret = jObj.toString();
                UnityAndroidUtility.CallUnity("SG_onAdShown", ret);
            }

            // 广告离开程序
            @Override
            public void onAdLeftApplication(String adId, String source) {
                Log.i("[UnityCydarioActivity]", "SG_setBannerAdCallback onAdLeftApplication adId:" + adId + " source:" + source);
                JSONObject jObj = new JSONObject();
                try {
                    jObj.put("adMode", "banner");
                    jObj.put("adId", adId);
                    jObj.put("adSource", source);
                    jObj.put("errCode", "");
                    jObj.put("reason", "");
                    jObj.put("type", "");
                } catch (JSONException e) {
                    Log.e("[UnityCydarioActivity]", "SG_onAdLeftApplication 拼装unity的json参数出错:" + e);
                }
                String ret = jObj.toString();
                UnityAndroidUtility.CallUnity("SG_onAdLeftApplication", ret);
            }

            // 广告关闭
            @Override
            public void onAdClosed(String adId, String source) {
                Log.i("[UnityCydarioActivity]", "SG_setBannerAdCallback onAdClosed adId:" + adId + " source:" + source);
                JSONObject jObj = new JSONObject();
                try {
                    jObj.put("adMode", "banner");
                    jObj.put("adId", adId);
                    jObj.put("adSource", source);
                    jObj.put("errCode", "");
                    jObj.put("reason", "");
                    jObj.put("type", "");
                } catch (JSONException e) {
                    Log.e("[UnityCydarioActivity]", "SG_onAdClosed 拼装unity的json参数出错:" + e);
                }
                String ret = jObj.toString();
                UnityAndroidUtility.CallUnity("SG_onAdClosed", ret);
            }

            // 广告加载
            @Override
            public void onAdLoaded(String adId, String source) {
                Log.i("[UnityCydarioActivity]", "SG_setBannerAdCallback onAdLoaded adId:" + adId + " source:" + source);
                JSONObject jObj = new JSONObject();
                try {
                    jObj.put("adMode", "banner");
                    jObj.put("adId", adId);
                    jObj.put("adSource", source);
                    jObj.put("errCode", "");
                    jObj.put("reason", "");
                    jObj.put("type", "");
                } catch (JSONException e) {
                    Log.e("[UnityCydarioActivity]", "SG_onAdLoaded 拼装unity的json参数出错:" + e);
                }
                String ret = jObj.toString();
                UnityAndroidUtility.CallUnity("SG_onAdLoaded", ret);
            }

            // 广告加载失败
            @Override
            public void onAdLoadFailed(String adId, String source, int errCode, String reason) {
                Log.i("[UnityCydarioActivity]", "SG_setBannerAdCallback onAdLoadFailed adId:" + adId + "|" + source + "|" + errCode + "|" + reason);
                JSONObject jObj = new JSONObject();
                try {
                    jObj.put("adMode", "banner");
                    jObj.put("adId", adId);
                    jObj.put("adSource", source);
                    // errCode is the only key whose type varies: here it is the SDK's int, while
                    // the other events send an empty string. A Unity parser must therefore accept
                    // both {"errCode":3} and {"errCode":""}.
                    jObj.put("errCode", errCode);
                    jObj.put("reason", reason);
                    jObj.put("type", "");
                } catch (JSONException e) {
                    Log.e("[UnityCydarioActivity]", "SG_onAdLoadFailed 拼装unity的json参数出错:" + e);
                }
                String ret = jObj.toString();
                UnityAndroidUtility.CallUnity("SG_onAdLoadFailed", ret);
            }

            // 广告点击时调用
            @Override
            public void onAdClicked(String adId, String source) {
                Log.i("[UnityCydarioActivity]", "SG_setBannerAdCallback onAdClicked adId:" + adId + " source:" + source);
                JSONObject jObj = new JSONObject();
                try {
                    jObj.put("adMode", "banner");
                    jObj.put("adId", adId);
                    jObj.put("adSource", source);
                    jObj.put("errCode", "");
                    jObj.put("reason", "");
                    jObj.put("type", "");
                } catch (JSONException e) {
                    Log.e("[UnityCydarioActivity]", "SG_onAdClicked 拼装unity的json参数出错:" + e);
                }
                String ret = jObj.toString();
                UnityAndroidUtility.CallUnity("SG_onAdClicked", ret);
            }

            // 广告奖励
            @Override
            public void onAdHadRewared(String adId, String source, String type) {
                Log.i("[UnityCydarioActivity]", "SG_setBannerAdCallback onAdHadRewared adId:" + adId + " source:" + source + " type" + type);
                JSONObject jObj = new JSONObject();
                try {
                    jObj.put("adMode", "banner");
                    jObj.put("adId", adId);
                    jObj.put("adSource", source);
                    jObj.put("errCode", "");
                    jObj.put("reason", "");
                    // Here type carries the SDK's string. In every other event the key is present
                    // but empty.
                    jObj.put("type", type);
                } catch (JSONException e) {
                    Log.e("[UnityCydarioActivity]", "SG_onAdHadRewared 拼装unity的json参数出错:" + e);
                }
                String ret = jObj.toString();
                UnityAndroidUtility.CallUnity("SG_onAdHadRewared", ret);
            }
        });
    }

    public void SG_loadBannerAd(final String adId) {
        Log.i("[UnityCydarioActivity]", "SG_loadBannerAd " + adId);

        // The SDK call is posted to the UI thread of the activity held in instance, so it runs
        // there whatever thread Unity calls from. This method returns before the load starts. Any
        // outcome the SDK reports to the banner listener reaches Unity as SG_onAdLoaded or
        // SG_onAdLoadFailed.
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WELREVIO.getInstance().loadBannerAd(instance, adId);
            }
        });
    }

    public void SG_showBannerAd(final String adId, final int position) {
        Log.i("[UnityCydarioActivity]", "SG_showBannerAd adId:" + adId + " gravity:" + position);

        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // position is passed through as an int without any range check, and the final null
                // is handed to the SDK as given.
                WELREVIO.getInstance().showBannerAd(instance, adId, position, null);
            }
        });
    }

    public void SG_hideBanner(final String adId) {
        Log.i("[UnityCydarioActivity]", "SG_hideBanner adId:" + adId);
        // Hiding is posted to the UI thread like loading and showing, but the SDK call takes only
        // adId, not the activity.
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WELREVIO.getInstance().hideBanner(adId);
            }
        });
    }

    public boolean SG_isBannerAdReady(final String adId, final String sub) {
        Log.i("[UnityCydarioActivity]", "SG_isBannerAdReady adId:" + adId);
        // Runs on the calling thread, unlike load, show and hide, because the boolean must be
        // returned to Unity synchronously. sub is passed through without being inspected.
        return WELREVIO.getInstance().isBannerAdReady(adId, sub);
    }

    // 激励广告回调设置
    public void SG_setRewardAdCallback() {
        Log.i("[UnityCydarioActivity]", "SG_setRewardAdCallback");
        // Uses the same six-key payload and Unity method names as the banner listener, with adMode
        // set to reward.
        WELREVIO.getInstance().setRewardAdCallback(new IAdShowListener() {
            // 广告显示失败
            @Override
            public void onAdShowFailed(String adId, String source, String reason) {
                Log.i("[UnityCydarioActivity]", "SG_setRewardAdCallback onAdShowFailed adId:" + adId + " source:" + source + " reason:" + reason);
                JSONObject jObj = new JSONObject();
                try {
                    jObj.put("adMode", "reward");
                    jObj.put("adId", adId);
                    jObj.put("adSource", source);
                    jObj.put("errCode", "");
                    jObj.put("reason", reason);
                    jObj.put("type", "");
                } catch (JSONException e) {
                    Log.e("[UnityCydarioActivity]", "SG_onAdShowFailed 拼装unity的json参数出错:" + e);
                }
                String ret = jObj.toString();
                UnityAndroidUtility.CallUnity("SG_onAdShowFailed", ret);
            }

            // 广告显示
            @Override
            public void onAdShown(String adId, String source) {
                Log.i("[UnityCydarioActivity]", "SG_setRewardAdCallback onAdShown adId:" + adId + " source:" + source);
                JSONObject jObj = new JSONObject();
                try {
                    jObj.put("adMode", "reward");
                    jObj.put("adId", adId);
                    jObj.put("adSource", source);
                    jObj.put("errCode", "");
                    jObj.put("reason", "");
                    jObj.put("type", "");
                } catch (JSONException e) {
                    Log.e("[UnityCydarioActivity]", "SG_onAdShown 拼装unity的json参数出错:" + e);
                }
                String ret = jObj.toString();
                UnityAndroidUtility.CallUnity("SG_onAdShown", ret);
            }

            // 广告离开程序
            @Override
            public void onAdLeftApplication(String adId, String source) {
                Log.i("[UnityCydarioActivity]", "SG_setRewardAdCallback onAdLeftApplication adId:" + adId + " source:" + source);
                JSONObject jObj = new JSONObject();
                try {
                    jObj.put("adMode", "reward");
                    jObj.put("adId", adId);
                    jObj.put("adSource", source);
                    jObj.put("errCode", "");
                    jObj.put("reason", "");
                    jObj.put("type", "");
                } catch (JSONException e) {
                    Log.e("[UnityCydarioActivity]", "SG_onAdLeftApplication 拼装unity的json参数出错:" + e);
                }
                String ret = jObj.toString();
                UnityAndroidUtility.CallUnity("SG_onAdLeftApplication", ret);
            }

            // 广告关闭
            @Override
            public void onAdClosed(String adId, String source) {
                Log.i("[UnityCydarioActivity]", "SG_setRewardAdCallback onAdClosed adId:" + adId + " source:" + source);
                JSONObject jObj = new JSONObject();
                try {
                    jObj.put("adMode", "reward");
                    jObj.put("adId", adId);
                    jObj.put("adSource", source);
                    jObj.put("errCode", "");
                    jObj.put("reason", "");
                    jObj.put("type", "");
                } catch (JSONException e) {
                    Log.e("[UnityCydarioActivity]", "SG_onAdClosed 拼装unity的json参数出错:" + e);
                }
                String ret = jObj.toString();
                UnityAndroidUtility.CallUnity("SG_onAdClosed", ret);
            }

            // 广告加载
            @Override
            public void onAdLoaded(String adId, String source) {
                Log.i("[UnityCydarioActivity]", "SG_setRewardAdCallback onAdLoaded adId:" + adId + " source:" + source);
                JSONObject jObj = new JSONObject();
                try {
                    jObj.put("adMode", "reward");
                    jObj.put("adId", adId);
                    jObj.put("adSource", source);
                    jObj.put("errCode", "");
                    jObj.put("reason", "");
                    jObj.put("type", "");
                } catch (JSONException e) {
                    Log.e("[UnityCydarioActivity]", "SG_onAdLoaded 拼装unity的json参数出错:" + e);
                }
                String ret = jObj.toString();
                UnityAndroidUtility.CallUnity("SG_onAdLoaded", ret);
            }

            // 广告加载失败
            @Override
            public void onAdLoadFailed(String adId, String source, int errCode, String reason) {
                Log.i("[UnityCydarioActivity]", "SG_setRewardAdCallback onAdLoadFailed adId:" + adId + "|" + source + "|" + errCode + "|" + reason);
                JSONObject jObj = new JSONObject();
                try {
                    jObj.put("adMode", "reward");
                    jObj.put("adId", adId);
                    jObj.put("adSource", source);
                    jObj.put("errCode", errCode);
                    jObj.put("reason", reason);
                    jObj.put("type", "");
                } catch (JSONException e) {
                    Log.e("[UnityCydarioActivity]", "SG_onAdLoadFailed 拼装unity的json参数出错:" + e);
                }
                String ret = jObj.toString();
                UnityAndroidUtility.CallUnity("SG_onAdLoadFailed", ret);
            }

            // 广告点击时调用
            @Override
            public void onAdClicked(String adId, String source) {
                Log.i("[UnityCydarioActivity]", "SG_setRewardAdCallback onAdClicked adId:" + adId + " source:" + source);
                JSONObject jObj = new JSONObject();
                try {
                    jObj.put("adMode", "reward");
                    jObj.put("adId", adId);
                    jObj.put("adSource", source);
                    jObj.put("errCode", "");
                    jObj.put("reason", "");
                    jObj.put("type", "");
                } catch (JSONException e) {
                    Log.e("[UnityCydarioActivity]", "SG_onAdClicked 拼装unity的json参数出错:" + e);
                }
                String ret = jObj.toString();
                UnityAndroidUtility.CallUnity("SG_onAdClicked", ret);
            }

            // 广告奖励
            @Override
            public void onAdHadRewared(String adId, String source, String type) {
                Log.i("[UnityCydarioActivity]", "SG_setRewardAdCallback onAdHadRewared adId:" + adId + " source:" + source + " type" + type);
                JSONObject jObj = new JSONObject();
                try {
                    jObj.put("adMode", "reward");
                    jObj.put("adId", adId);
                    jObj.put("adSource", source);
                    jObj.put("errCode", "");
                    jObj.put("reason", "");
                    jObj.put("type", type);
                } catch (JSONException e) {
                    Log.e("[UnityCydarioActivity]", "SG_onAdClicked 拼装unity的json参数出错:" + e);
                }
                String ret = jObj.toString();
                // This is the event a reward flow watches for. It is the only one that fills type,
                // and it sends it under SG_onAdHadRewared.
                UnityAndroidUtility.CallUnity("SG_onAdHadRewared", ret);
            }
        });
    }

    public void SG_loadRewardAd(final String adId) {
        // In this method the log call sits inside the posted runnable, so the line appears only
        // once the UI thread actually runs the load.
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("[UnityCydarioActivity]", "SG_loadRewardAd adId:" + adId);
                WELREVIO.getInstance().loadRewardAd(instance, adId);
            }
        });
    }

    public boolean SG_isRewardAdReady(final String adId, final String adNetworkName, final String sub) {
        Log.i("[UnityCydarioActivity]", "SG_isRewardAdReady adId:" + adId);
        // Synchronous like the banner check, with an extra adNetworkName that is passed through
        // unchanged.
        return WELREVIO.getInstance().isRewardAdReady(adId, adNetworkName, sub);
    }

    public void SG_showRewardAd(final String adId) {
        Log.i("[UnityCydarioActivity]", "SG_showRewardAd adId:" + adId);
        // Showing is posted to the UI thread, and what follows arrives as SG_onAdShown,
        // SG_onAdShowFailed and SG_onAdHadRewared events on the reward listener.
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WELREVIO.getInstance().showRewardAd(instance, adId);
            }
        });
    }

    // 插屏广告回调设置
    public void SG_setIntersitalAdCallback() {
        Log.i("[UnityCydarioActivity]", "SG_setIntersitalAdCallback");
        // adMode is spelled intersital in every payload from this listener, so Unity code
        // comparing adMode must use exactly that spelling.
        WELREVIO.getInstance().setIntersitalAdCallback(new IAdShowListener() {
            // 广告显示失败
            @Override
            public void onAdShowFailed(String adId, String source, String reason) {
                Log.i("[UnityCydarioActivity]", "SG_setIntersitalAdCallback onAdShowFailed adId:" + adId + " source:" + source + " reason:" + reason);
                JSONObject jObj = new JSONObject();
                try {
                    jObj.put("adMode", "intersital");
                    jObj.put("adId", adId);
                    jObj.put("adSource", source);
                    jObj.put("errCode", "");
                    jObj.put("reason", reason);
                    jObj.put("type", "");
                } catch (JSONException e) {
                    Log.e("[UnityCydarioActivity]", "onAdShowFailed 拼装unity的json参数出错:" + e);
                }
                String ret = jObj.toString();
                UnityAndroidUtility.CallUnity("SG_onAdShowFailed", ret);
            }

            // 广告显示
            @Override
            public void onAdShown(String adId, String source) {
                Log.i("[UnityCydarioActivity]", "SG_setIntersitalAdCallback onAdShown adId:" + adId + " source:" + source);
                JSONObject jObj = new JSONObject();
                try {
                    jObj.put("adMode", "intersital");
                    jObj.put("adId", adId);
                    jObj.put("adSource", source);
                    jObj.put("errCode", "");
                    jObj.put("reason", "");
                    jObj.put("type", "");
                } catch (JSONException e) {
                    Log.e("[UnityCydarioActivity]", "SG_onAdShown 拼装unity的json参数出错:" + e);
                }
                String ret = jObj.toString();
                UnityAndroidUtility.CallUnity("SG_onAdShown", ret);
            }

            // 广告离开程序
            @Override
            public void onAdLeftApplication(String adId, String source) {
                Log.i("[UnityCydarioActivity]", "SG_setIntersitalAdCallback onAdLeftApplication adId:" + adId + " source:" + source);
                JSONObject jObj = new JSONObject();
                try {
                    jObj.put("adMode", "intersital");
                    jObj.put("adId", adId);
                    jObj.put("adSource", source);
                    jObj.put("errCode", "");
                    jObj.put("reason", "");
                    jObj.put("type", "");
                } catch (JSONException e) {
                    Log.e("[UnityCydarioActivity]", "SG_onAdLeftApplication 拼装unity的json参数出错:" + e);
                }
                String ret = jObj.toString();
                UnityAndroidUtility.CallUnity("SG_onAdLeftApplication", ret);
            }

            // 广告关闭
            @Override
            public void onAdClosed(String adId, String source) {
                Log.i("[UnityCydarioActivity]", "SG_setIntersitalAdCallback onAdClosed adId:" + adId + " source:" + source);
                JSONObject jObj = new JSONObject();
                try {
                    jObj.put("adMode", "intersital");
                    jObj.put("adId", adId);
                    jObj.put("adSource", source);
                    jObj.put("errCode", "");
                    jObj.put("reason", "");
                    jObj.put("type", "");
                } catch (JSONException e) {
                    Log.e("[UnityCydarioActivity]", "SG_onAdClosed 拼装unity的json参数出错:" + e);
                }
                String ret = jObj.toString();
                UnityAndroidUtility.CallUnity("SG_onAdClosed", ret);
            }

            // 广告加载
            @Override
            public void onAdLoaded(String adId, String source) {
                Log.i("[UnityCydarioActivity]", "SG_setIntersitalAdCallback onAdLoaded adId:" + adId + " source:" + source);
                JSONObject jObj = new JSONObject();
                try {
                    jObj.put("adMode", "intersital");
                    jObj.put("adId", adId);
                    jObj.put("adSource", source);
                    jObj.put("errCode", "");
                    jObj.put("reason", "");
                    jObj.put("type", "");
                } catch (JSONException e) {
                    Log.e("[UnityCydarioActivity]", "SG_onAdLoaded 拼装unity的json参数出错:" + e);
                }
                String ret = jObj.toString();
                UnityAndroidUtility.CallUnity("SG_onAdLoaded", ret);
            }

            // 广告加载失败
            @Override
            public void onAdLoadFailed(String adId, String source, int errCode, String reason) {
                Log.i("[UnityCydarioActivity]", "SG_setIntersitalAdCallback onAdLoadFailed adId:" + adId + "|" + source + "|" + errCode + "|" + reason);
                JSONObject jObj = new JSONObject();
                try {
                    jObj.put("adMode", "intersital");
                    jObj.put("adId", adId);
                    jObj.put("adSource", source);
                    jObj.put("errCode", errCode);
                    jObj.put("reason", reason);
                    jObj.put("type", "");
                } catch (JSONException e) {
                    Log.e("[UnityCydarioActivity]", "SG_onAdLoadFailed 拼装unity的json参数出错:" + e);
                }
                String ret = jObj.toString();
                UnityAndroidUtility.CallUnity("SG_onAdLoadFailed", ret);
            }

            // 广告点击时调用
            @Override
            public void onAdClicked(String adId, String source) {
                Log.i("[UnityCydarioActivity]", "SG_setIntersitalAdCallback onAdClicked adId:" + adId + " source:" + source);
                JSONObject jObj = new JSONObject();
                try {
                    jObj.put("adMode", "intersital");
                    jObj.put("adId", adId);
                    jObj.put("adSource", source);
                    jObj.put("errCode", "");
                    jObj.put("reason", "");
                    jObj.put("type", "");
                } catch (JSONException e) {
                    Log.e("[UnityCydarioActivity]", "SG_onAdClicked 拼装unity的json参数出错:" + e);
                }
                String ret = jObj.toString();
                UnityAndroidUtility.CallUnity("SG_onAdClicked", ret);
            }

            // 广告奖励
            @Override
            public void onAdHadRewared(String adId, String source, String type) {
                Log.i("[UnityCydarioActivity]", "SG_setIntersitalAdCallback onAdHadRewared adId:" + adId + " source:" + source + " type" + type);
                JSONObject jObj = new JSONObject();
                try {
                    jObj.put("adMode", "intersital");
                    jObj.put("adId", adId);
                    jObj.put("adSource", source);
                    jObj.put("errCode", "");
                    jObj.put("reason", "");
                    jObj.put("type", type);
                } catch (JSONException e) {
                    Log.e("[UnityCydarioActivity]", "SG_onAdClicked 拼装unity的json参数出错:" + e);
                }
                String ret = jObj.toString();
                UnityAndroidUtility.CallUnity("SG_onAdHadRewared", ret);
            }
        });
    }

    public void SG_loadIntersitalAd(final String adId) {
        Log.i("[UnityCydarioActivity]", "SG_loadIntersitalAd adId:" + adId);
        // Loading follows the same UI-thread posting as the banner and reward loads. Results
        // arrive tagged with the intersital adMode.
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WELREVIO.getInstance().loadIntersitalAd(instance, adId);
            }
        });
    }

    public boolean SG_isIntersitalAdReady(final String adId, final String sub) {
        Log.i("[UnityCydarioActivity]", "SG_isIntersitalAdReady adId:" + adId);
        // Synchronous readiness check; adId and sub are passed unchanged.
        return WELREVIO.getInstance().isIntersitalAdReady(adId, sub);
    }

    public void SG_showIntersitalAd(final String adId) {
        Log.i("[UnityCydarioActivity]", "SG_showIntersitalAd adId:" + adId);
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // showIntersitalAd receives only adId, without the activity, unlike the banner and
                // reward show calls.
                WELREVIO.getInstance().showIntersitalAd(adId);
            }
        });

    }

    public void SG_setTestDevice(final String deviceId) {
        // Each call sends a fresh one-element list, so the SDK receives only this deviceId, not
        // those from earlier calls.
        List<String> list = new ArrayList<String>();
        list.add(deviceId);
        WELREVIO.getInstance().setDevice(list);
    }

    public void SG_openWebActivity(final String sURL, final String sParams)
    {
        Log.i("[UnityCydarioActivity]", "SG_openWebActivity url:" + sURL + " sParams:" + sParams);
        // The URL and parameter string go to the SDK unchanged, with this activity as the host.
        WELREVIO.getInstance().openWebActivity(this, sURL, sParams);
    }

    public void Registered(String Activity, boolean success)
    {
        // Forwards the string and flag unchanged to EventUtils.setRegister.
        EventUtils.setRegister(Activity,success);
    }

    //从相册选取图片
    public void TakePickChoose()
    {
        //调用相册
        Intent intent = new Intent(Intent.ACTION_PICK,null);
        // ACTION_PICK over the external images collection opens a gallery chooser. The choice
        // comes back through onActivityResult with request code PIC_TAKE_PICK (2), which
        // OnPhotoActivityResult checks for.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_TYPE);
        startActivityForResult(intent, PIC_TAKE_PICK);
    }

    //选择响应
    private void OnPhotoActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Checked before the request code, so any cancelled result, including one from an SDK
        // request, sends CancelShowPhoto to Unity. A result that is neither cancelled nor
        // PIC_TAKE_PICK does nothing here.
        if (resultCode == RESULT_CANCELED) {
            UnityAndroidUtility.CallUnity("CancelShowPhoto","");
            return;
        }
        else if(requestCode == PIC_TAKE_PICK){
            //发送照片
            ContentResolver resolver = getContentResolver();
            //照片的原始资源地址,这里是content://的形式
            Uri originalUri = data.getData();
            // The path starts as the URI's own path and is replaced by the DATA column of the
            // first row when the query returns one. encodeBase64File and PhotoUtil both need a
            // file-system path, not a content URI.
            Cursor cursor = resolver.query(originalUri, null,null, null, null);
            String path = originalUri.getPath();
            Log.i("unity","path:" + path);
            if(cursor != null) {
                if(cursor.moveToFirst())
                    path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                cursor.close();
            }
            try {

                // If the file cannot be read, the exception is caught below, and control falls
                // through to the resize step using the same path.
                String resultBase64 = encodeBase64File(path) ;
                // The check runs on the Base64 text itself: the prefix is tested on the encoded
                // output, and the 136192 limit counts encoded characters including line breaks. A
                // 100,000-byte GIF gives 133,336 characters plus 1,755 line breaks, 135,091 in
                // all, and is sent as is. A 101,000-byte GIF gives 136,440 and is resized.
                Log.i("unity","base64 len:" + resultBase64.length());
                // 较小的GIF直接发送原图，其余图片缩放后发送
                if(resultBase64.startsWith("R0lGO") && resultBase64.length() < 136192.0)
                {
                    // Returning here keeps the resized copy from also being sent as a second
                    // ShowPhoto call.
                    UnityAndroidUtility.CallUnity("ShowPhoto",resultBase64);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i("unity","resize~~");
            // Every other image, and any GIF that failed the test or could not be read, goes
            // through PhotoUtil. The result is sent under the same ShowPhoto name, so Unity
            // receives Base64 text either way.
            Bitmap bitmap = PhotoUtil.getImageFromPath(path,40, 100f,100f);
            String bitmapStrBase64 = PhotoUtil.getBitmapStrBase64(bitmap);
            UnityAndroidUtility.CallUnity("ShowPhoto",bitmapStrBase64);
        }
    }
}
