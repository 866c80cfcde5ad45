/*
 * Exposes public methods whose results go back to Unity through CallUnity, to a Unity object named
 * SDKListener. Ad events use the method name onAWCallback, and account and payment events use
 * onOmniSDKCallback. Most lifecycle events are forwarded to OmniSDK after the matching super call.
 * MelvoTor receives only pause and resume, and only once its init has succeeded. Role reports,
 * login, switch, bind and payment turn Unity's JSON strings or call numbers into OmniSDK calls,
 * and every reply echoes the caller's sequence number. The activity also copies text to the
 * clipboard, opens a store or web URL for reviews, and ends the game through the application
 * object.
 */
package com.teltafen.common;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velberia.shiyou.melvotor.MelvoTor;
import com.velberia.shiyou.melvotor.IAdLoadListener;
import com.velberia.shiyou.melvotor.IMelvotorInitializeCallback;
import com.velberia.shiyou.omnisdk.api.OmniSDK;
import com.velberia.shiyou.omnisdk.api.callback.BindAccountCallback;
import com.velberia.shiyou.omnisdk.api.callback.LoginCallback;
import com.velberia.shiyou.omnisdk.api.callback.PayCallback;
import com.velberia.shiyou.omnisdk.api.callback.ResponseCallback;
import com.velberia.shiyou.omnisdk.api.callback.SwitchAccountCallback;
import com.velberia.shiyou.omnisdk.api.entity.Order;
import com.velberia.shiyou.omnisdk.api.entity.Product;
import com.velberia.shiyou.omnisdk.api.entity.RoleInfo;
import com.safedk.android.utils.Logger;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the Unity activity that bridges to OmniSDK (account, role reports, payment) and to
 * MelvoTor (reward ads). Every result goes back to Unity as a JSON string that holds cbName and
 * _callSeqNo, so the Unity side can match each reply to the call that caused it.
 */
public class UnityCydarioActivity extends UnityPlayerActivity {
	/**
	 * Static, so it outlives the instance and holds the activity most recently passed through
	 * onCreate, until that activity is destroyed. MelvoTor init gets this reference rather than
	 * the calling instance.
	 */
	private static Activity _this;
	/**
	 * Set to true only by a successful MelvoTor init callback, and nothing here sets it back to
	 * false. It gates showing ads, the readiness check and the MelvoTor pause/resume forwarding.
	 */
	private boolean _AdInited = false;

    //------------------------------------------------------------
    // Lifecycle
    //------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Assigned after super.onCreate. Until the first onCreate runs, _this is null, and
		// InitMelvoTor would pass null to MelvoTor.
		_this = this;
        // 调用SDK
        OmniSDK.getInstance().onCreate(this, savedInstanceState);
        // GetApplication may return null. In that case registration with the application's
        // activity list is skipped rather than failing onCreate.
        if (LazerApplication.GetApplication() != null)
            LazerApplication.GetApplication().addActivity_(this);
    }

    //------------------------------------------------------------
    public void CopyTextToClipboard (String text) {
        // Looper.prepare throws if the thread already has a Looper, so it runs only when the
        // calling thread has none. The Looper it creates is never looped here.
        if(Looper.myLooper() == null) {
            Looper.prepare();
        }
        ClipboardManager clipboard = (android.content.ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
        // The label "data" is only a description of the clip; the copied content is the text
        // exactly as given. setPrimaryClip replaces whatever the clipboard held before.
        android.content.ClipData clip = android.content.ClipData.newPlainText("data",text);
        clipboard.setPrimaryClip(clip);
    }
    //------------------------------------------------------------
    //------------------------------------------------------------
    public void InitMelvoTor(final int callSeqNo, String appId, String appKey) {
        // appKey is masked in the log, while appId and the current flag are printed in full.
        Log.i("DEV:CydarioActivity InitMelvoTor Omni", "appId:" + appId + "appKey:***" + " _AdInited:" + _AdInited);
        // Once an init has succeeded, later calls return with no reply, so a second InitMelvoTor
        // with a new callSeqNo never gets onInitialized. A call made while an earlier init is
        // still pending is not blocked and starts another init.
        if (_AdInited) {
            return;
        }
        // Both this and _this are printed because MelvoTor receives the static _this. It can be a
        // different instance from the caller, or null.
        Log.i("DEV:CydarioActivity InitMelvoTor check this", "this:" + this + "_this:" + _this);
        /*
        * MelvoTor 初始化
        *
        * @param _this 当前 Activity 类实例
        * @param appId MelvoTor 管理后台配置 APPID
        * @param appKey MelvoTor 管理后台配置 APPKEY
        * @param listener 初始化回调接口
        * */
        MelvoTor.getInstance().initMelvoTor(_this, appId, appKey, new IMelvotorInitializeCallback() {
            @Override
            public void onInitializeCallback(boolean b) {
                // Only a successful init reaches Unity. When b is false no message is sent, so
                // Unity must treat silence as "not initialized" and may call InitMelvoTor again.
                if(b) {
					// b is true here, so this sets the flag that unlocks ShowRewardAd, IsAdReady
					// and the pause/resume forwarding. sceneId is present but empty, which gives
					// onInitialized the same keys as the ad events.
					_AdInited = b;
                    try {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("cbName","onInitialized");
                        jsonObj.put("sceneId","");
                        jsonObj.put("_callSeqNo",callSeqNo);
                        
                        // callSeqNo is captured from the InitMelvoTor call, so this reply carries
                        // that call's number even though it arrives later from the callback.
                        CallUnity("onAWCallback",jsonObj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    public void ShowRewardAd(final int callSeqNo, String sceneId)
    {
        // Before init succeeds, the call only logs and returns. Unity receives no onAWCallback at
        // all for this callSeqNo, not even a failure.
        if (!_AdInited) {
            Log.e("AdWork", "ShowRewardAd Err: not initialize!");
            return;
        }
        /*
         * 监听激励视频状态
         *
         * @param adType 广告类型 reward 激励视频广告
         * @param loadListener 广告监听接口
         * @param sceneId 广告ID 后台配置
         * */
        MelvoTor.getInstance().registerListenerByAdType("reward", new IAdLoadListener() {
            @Override
            public void onAdLoaded() {
                // Each listener method builds a fresh JSONObject holding only string and int
                // values. The catch exists because put declares JSONException, and any failure
                // ends in a stack trace with no message to Unity.
                try {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("cbName","onAdLoaded");
                    jsonObj.put("sceneId",sceneId);
                    jsonObj.put("_callSeqNo",callSeqNo);
                    
                    CallUnity("onAWCallback",jsonObj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onAdFailedToLoad(String s) {
                try {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("cbName","onAdFailedToLoad");
                    jsonObj.put("sceneId",sceneId);
                    // errmsg carries the text MelvoTor gives for the load failure. If s is null,
                    // the key is left out, because JSONObject.put with a null value removes the
                    // name.
                    jsonObj.put("errmsg",s);
                    jsonObj.put("_callSeqNo",callSeqNo);
                    
                    CallUnity("onAWCallback",jsonObj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onAdOpened() {
                try {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("cbName","onAdOpened");
                    jsonObj.put("sceneId",sceneId);
                    jsonObj.put("_callSeqNo",callSeqNo);
                    
                    CallUnity("onAWCallback",jsonObj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onAdLeaveApplication() {
                try {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("cbName","onAdLeaveApplication");
                    jsonObj.put("sceneId",sceneId);
                    jsonObj.put("_callSeqNo",callSeqNo);
                    
                    CallUnity("onAWCallback",jsonObj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onAdClosed() {
                try {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("cbName","onAdClosed");
                    jsonObj.put("sceneId",sceneId);
                    jsonObj.put("_callSeqNo",callSeqNo);
                    
                    CallUnity("onAWCallback",jsonObj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onAdFailedToShow(String s) {
                try {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("cbName","onAdFailedToShow");
                    jsonObj.put("sceneId",sceneId);
                    // Same shape as onAdFailedToLoad, but raised when an ad cannot be shown. Unity
                    // tells the two apart only by cbName.
                    jsonObj.put("errmsg",s);
                    jsonObj.put("_callSeqNo",callSeqNo);
                    
                    CallUnity("onAWCallback",jsonObj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onAdClicked() {
                try {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("cbName","onAdClicked");
                    jsonObj.put("sceneId",sceneId);
                    jsonObj.put("_callSeqNo",callSeqNo);
                    
                    CallUnity("onAWCallback",jsonObj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onAdImpression() {
                try {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("cbName","onAdImpression");
                    jsonObj.put("sceneId",sceneId);
                    jsonObj.put("_callSeqNo",callSeqNo);
                    
                    CallUnity("onAWCallback",jsonObj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onUserEarnedReward() {
                // This is the only event here that signals the reward was earned. Its message
                // holds no reward amount, only sceneId and callSeqNo.
                try {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("cbName","onUserEarnedReward");
                    jsonObj.put("sceneId",sceneId);
                    jsonObj.put("_callSeqNo",callSeqNo);
                    
                    CallUnity("onAWCallback",jsonObj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, sceneId);

        // The listener is registered before showRewardAd so that events raised while the ad loads
        // and plays reach it. Each call registers a new listener for sceneId bound to this
        // callSeqNo. Every event from it reaches Unity as onAWCallback with cbName set to the
        // event name, plus errmsg for the two failure events.
        MelvoTor.getInstance().showRewardAd(this, sceneId);
    }
    /**
     * Returns false before init. Otherwise it reports whether MelvoTor has a "reward" ad ready for
     * sceneId.
     */
    public boolean IsAdReady(String sceneId, String loadListener)
    {
        // Checked first so that MelvoTor is never queried before its init callback has reported
        // success.
        if (!_AdInited) {
            Log.e("AdWork", "ShowRewardAd Err: not initialize!");
            return false;
        }
        // Readiness is asked for the ad type "reward", the same type ShowRewardAd registers its
        // listener under for a sceneId.
        if (MelvoTor.getInstance().isAdReady(this, "reward", sceneId))
        {
            return true;
        }
        return false;
    }
    //------------------------------------------------------------

    @Override
    protected void onStart() {
        super.onStart();
        // OmniSDK's start and stop hooks run after the activity's own handling, the same order
        // used by most other forwarded lifecycle calls.
        OmniSDK.getInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        
        OmniSDK.getInstance().onStop(this);
    }

    @Override
    protected void onPause() {
        // MelvoTor is paused before super.onPause and resumed before super.onResume. Until init
        // succeeds there is nothing to forward, so MelvoTor lifecycle calls are skipped.
        if (_AdInited) {
            // MelvoTor 生命周期管理接口 onPause
            MelvoTor.getInstance().onPause(this);
        } else {
            Log.e("AdWork", "onPause Err: not initialize AdWork skip!");
        }

        super.onPause();
        // OmniSDK is told after super, whether or not the ad init has succeeded.
        OmniSDK.getInstance().onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        OmniSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        if (_AdInited) {
            // MelvoTor 生命周期管理接口 onResume
            MelvoTor.getInstance().onResume(this);
        } else {
            // A resume that happens before the init callback is skipped. MelvoTor first hears of
            // this activity's lifecycle at the first pause after init succeeded.
            Log.e("AdWork", "onPause Err: not initialize AdWork skip!");
        }

        super.onResume();
        OmniSDK.getInstance().onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        OmniSDK.getInstance().onDestroy(this);
        // Cleared only when _this still points to this instance, so destroying an older activity
        // does not wipe the reference a newer one set in its own onCreate. After clearing,
        // InitMelvoTor passes null until another onCreate runs.
        if (_this == this) {
            _this = null;
        }
        
        
    }

    @Override
    public void onLowMemory() {
        // Low-memory, memory-trim and focus-change events go only to the Unity player base class.
        // Neither OmniSDK nor MelvoTor is told of them.
        super.onLowMemory();
    }

    @Override public void onTrimMemory (int level) {
        super.onTrimMemory(level);
        
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        
        
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        OmniSDK.getInstance().onNewIntent(this,intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // OmniSDK writes into the same Bundle after super. onCreate hands that Bundle back to
        // OmniSDK through savedInstanceState.
        OmniSDK.getInstance().onSaveInstanceState(this,outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle inState) {
        super.onRestoreInstanceState(inState);
        OmniSDK.getInstance().onRestoreInstanceState(this,inState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        OmniSDK.getInstance().onConfigurationChanged(this,newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Every request code reaches OmniSDK, including codes this class never used; nothing here
        // filters them.
        OmniSDK.getInstance().onActivityResult(this,requestCode,resultCode,data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission arrays go to super and to OmniSDK exactly as received.
        OmniSDK.getInstance().onRequestPermissionsResult(this,requestCode,permissions,grantResults);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed runs first, so the Unity player's default back handling happens
        // before OmniSDK is told.
        OmniSDK.getInstance().onBackPressed(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // OmniSDK sees the key first. When it returns true, the event is consumed and the Unity
        // player never receives it.
        if (OmniSDK.getInstance().onKeyDown(this,keyCode,event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void CallUnity (String funcName, String funcParam) {
        // Every result in this class passes through here to the Unity GameObject named
        // SDKListener, calling its method funcName with funcParam as the single string argument.
        // Renaming that object on the Unity side stops all replies.
        UnityPlayer.UnitySendMessage("SDKListener",funcName,funcParam);
    }

    public void  ExitGame() {
    	// Ends the game through the application object that onCreate registers each activity with.
    	LazerApplication.GetApplication().removeALLActivity_();
    }

    public void DoEvaluation(String url) {
        // When the Play Store is installed, the view intent is pinned to its package so the URL
        // opens there. Otherwise any app that handles the URL may take it. If no app matches,
        // startActivity throws ActivityNotFoundException, which this method does not catch.
        if (IsInstalledPlayStore()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.setPackage("com.android.vending");
            // Both branches start the activity through the SafeDK wrapper rather than calling
            // startActivity directly.
            safedk_UnityFunovaActivity_startActivity_b7aa7532141ec809260dbc3149d3eb4d(this, intent);
        } else {
            Uri uri = Uri.parse(url);
            safedk_UnityFunovaActivity_startActivity_b7aa7532141ec809260dbc3149d3eb4d(this, new Intent(Intent.ACTION_VIEW, uri));
        }
    }
//------------------------------------------------------------  PlayGames

	public boolean IsInstalledPlayStore() {
		boolean isInstall = false;
	    PackageInfo packageInfo = null;
	    try {
	        // Flags 0 asks only for basic package info. A missing package throws
	        // NameNotFoundException, which is caught; packageInfo then stays null and the result
	        // is false. On Android 11 and later, the package must also be visible to this app, or
	        // it reads as not installed.
	        packageInfo = getPackageManager().getPackageInfo("com.android.vending", 0);
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    }
	    if (packageInfo != null) {
	        // info包含了安装到你手机上应用的包名，版本号，签名等信息
	        isInstall = true;
	    }
	    return isInstall;
	}

    //------------------------------------------------------------OmniSDK----------------------------------------------------------

    public void onCreateRole(String inCreateInfo) {
        try {
            // new JSONObject throws JSONException on malformed input, and each getString below
            // throws if its key is missing or null. One absent field cancels the whole report with
            // only a stack trace. Numbers are accepted and converted: "roleLevel": 12 becomes
            // "12".
            JSONObject jsonCreate = new JSONObject(inCreateInfo);

            
            
            // The 18 values are passed by position, so their order must match the RoleInfo
            // constructor. All are Strings, so swapping two lines would still compile but report
            // the wrong fields.
            RoleInfo createRole = new RoleInfo(jsonCreate.getString("uid")
                    ,jsonCreate.getString("roleId")
                    ,jsonCreate.getString("roleLevel")
                    ,jsonCreate.getString("roleName")
                    ,jsonCreate.getString("roleType")
                    ,jsonCreate.getString("roleVipLevel")
                    ,jsonCreate.getString("roleFigure")
                    ,jsonCreate.getString("roleCreateTime")
                    ,jsonCreate.getString("serverId")
                    ,jsonCreate.getString("serverName")
                    ,jsonCreate.getString("zoneId")
                    ,jsonCreate.getString("zoneName")
                    ,jsonCreate.getString("accountAgeInGame")
                    ,jsonCreate.getString("ageInGame")
                    ,jsonCreate.getString("balance")
                    ,jsonCreate.getString("gender")
                    ,jsonCreate.getString("partyName")
                    ,jsonCreate.getString("ext"));

            OmniSDK.getInstance().onCreateRole(createRole);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onRoleLevelUp(String inLevelUpInfo) {
        try {
            JSONObject jsonLevelUp = new JSONObject(inLevelUpInfo);

            // Uses the same 18-key JSON and argument order as onCreateRole; only the OmniSDK
            // report call differs.
            RoleInfo levelUpRole = new RoleInfo(jsonLevelUp.getString("uid")
                    ,jsonLevelUp.getString("roleId")
                    ,jsonLevelUp.getString("roleLevel")
                    ,jsonLevelUp.getString("roleName")
                    ,jsonLevelUp.getString("roleType")
                    ,jsonLevelUp.getString("roleVipLevel")
                    ,jsonLevelUp.getString("roleFigure")
                    ,jsonLevelUp.getString("roleCreateTime")
                    ,jsonLevelUp.getString("serverId")
                    ,jsonLevelUp.getString("serverName")
                    ,jsonLevelUp.getString("zoneId")
                    ,jsonLevelUp.getString("zoneName")
                    ,jsonLevelUp.getString("accountAgeInGame")
                    ,jsonLevelUp.getString("ageInGame")
                    ,jsonLevelUp.getString("balance")
                    ,jsonLevelUp.getString("gender")
                    ,jsonLevelUp.getString("partyName")
                    ,jsonLevelUp.getString("ext"));

            OmniSDK.getInstance().onRoleLevelUp(levelUpRole);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onEnterGame(String inEnterInfo) {
        try {
            JSONObject jsonEnter = new JSONObject(inEnterInfo);

            // The enter-game report builds an identical RoleInfo from the same keys. A missing key
            // skips the report, just as in onCreateRole.
            RoleInfo enterRole = new RoleInfo(jsonEnter.getString("uid")
                    ,jsonEnter.getString("roleId")
                    ,jsonEnter.getString("roleLevel")
                    ,jsonEnter.getString("roleName")
                    ,jsonEnter.getString("roleType")
                    ,jsonEnter.getString("roleVipLevel")
                    ,jsonEnter.getString("roleFigure")
                    ,jsonEnter.getString("roleCreateTime")
                    ,jsonEnter.getString("serverId")
                    ,jsonEnter.getString("serverName")
                    ,jsonEnter.getString("zoneId")
                    ,jsonEnter.getString("zoneName")
                    ,jsonEnter.getString("accountAgeInGame")
                    ,jsonEnter.getString("ageInGame")
                    ,jsonEnter.getString("balance")
                    ,jsonEnter.getString("gender")
                    ,jsonEnter.getString("partyName")
                    ,jsonEnter.getString("ext"));

            OmniSDK.getInstance().onEnterGame(enterRole);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //------------------------------------------------------------


    public void login(final int callSeqNo, int loginType) {
        Log.i("DEV:CydarioActivity login Omni", "type:" + loginType + " callSeqNo:" + callSeqNo);
        Map<String, Object> loginInfo = new HashMap<>();
        // loginType is the only entry in the options map, and its value is passed through
        // untouched.
        loginInfo.put("loginType",loginType);
        OmniSDK.getInstance().login(this, loginInfo, new LoginCallback() {
            @Override
            public void onSuccess() {
                // The success reply is built from getUserInfo, not from the callback, which
                // receives nothing. The info must be a JSON object string, since both Gson and
                // JSONObject parse it.
                String sAccountInfo = OmniSDK.getInstance().getUserInfo();
                Gson gsonMask = new Gson();
                Map<String,Object> mask = gsonMask.fromJson(sAccountInfo, new TypeToken<Map<String,Object>>(){}.getType());
                // Each lookup needs its key to be present. A missing uid, token, cpUid, type or
                // showName makes get return null, and toString throws NullPointerException. That
                // happens outside the try below, so Unity gets no login reply.
                String uid = mask.get("uid").toString();

                String token = mask.get("token").toString();
                
                String cpUid = mask.get("cpUid").toString();

                // Gson reads untyped JSON numbers into a Map as Double, so a type of 1 arrives as
                // 1.0. toString gives "1.0", parseDouble gives 1.0, and the cast yields 1. A
                // string such as "1" also parses, while a non-numeric value throws
                // NumberFormatException.
                int type = (int)Double.parseDouble(mask.get("type").toString());

                if(1 == type) {
                    Log.i("SDK", "Guest Account");
                }

                Log.i("SDK", "showName = " + mask.get("showName").toString());
                try {
                    // The reply is the whole user-info object with cbName and _callSeqNo added. If
                    // the user info already had either key, put replaces it.
                    JSONObject jsonObj = new JSONObject(sAccountInfo);
                    jsonObj.put("cbName","onOmniLoginOk");
                    jsonObj.put("_callSeqNo",callSeqNo);
                    
                    CallUnity("onOmniSDKCallback",jsonObj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Pair<Integer, String> pair) {
                try {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("cbName","onOmniLoginFail");
                    jsonObj.put("_callSeqNo",callSeqNo);
                    // errmsg is the Kotlin Pair's toString. For example, a pair of 1001 and
                    // "timeout" becomes "(1001, timeout)", so Unity must parse that text to get
                    // the code.
                    jsonObj.put("errmsg",pair.toString());
                    
                    CallUnity("onOmniSDKCallback",jsonObj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                try {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("cbName","onOmniLoginCancel");
                    jsonObj.put("_callSeqNo",callSeqNo);
                    
                    CallUnity("onOmniSDKCallback",jsonObj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void logout(final int callSeqNo) {
        // Logout reads no user info and handles only success and failure. Its failure reply
        // carries no errmsg, unlike login's.
        OmniSDK.getInstance().logout(this, new ResponseCallback() {
            @Override
            public void onSuccess() {
                try {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("cbName","onOmniLogoutOk");
                    jsonObj.put("_callSeqNo",callSeqNo);
                    
                    CallUnity("onOmniSDKCallback",jsonObj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Pair<Integer, String> pair) {
                try {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("cbName","onOmniLogoutFail");
                    jsonObj.put("_callSeqNo",callSeqNo);
                    
                    CallUnity("onOmniSDKCallback",jsonObj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void pay(final int callSeqNo, final String jsPayInfo) {
        try {
            JSONObject jsonPay = new JSONObject(jsPayInfo);

            // getString and getDouble throw JSONException on a missing key, so all eleven fields
            // are required. getDouble also accepts numeric strings: "productPrice": "4.99" gives
            // 4.99. Any throw skips pay entirely, and Unity receives no reply for this callSeqNo.
            String productId = jsonPay.getString("productId");
            String productName = jsonPay.getString("productName");
            String productDesc = jsonPay.getString("productDesc");
            double productPrice = jsonPay.getDouble("productPrice");
            double payAmount = jsonPay.getDouble("payAmount");
            String currency = jsonPay.getString("currency");

            String serverId = jsonPay.getString("serverId");
            String roleId = jsonPay.getString("roleId");
            // The tradeNo key is stored as extraInfo. With CallbackUrl (capital C), it becomes
            // Product's ninth and tenth arguments.
            String extraInfo = jsonPay.getString("tradeNo");
            String callbackUrl = jsonPay.getString("CallbackUrl");
            String extData = jsonPay.getString("extData");

            if(extraInfo == null){
                extraInfo = new String();
            }
            if(callbackUrl == null){
                callbackUrl = new String();
            }
            if(extData == null){
                extData = new String();
            }
            // Arguments are positional. The two doubles, or any two of the nine strings, could be
            // swapped without a compile error.
            Product product = new Product(productId
                    , productName
                    , productDesc
                    , productPrice
                    , payAmount
                    , currency
                    , serverId
                    , roleId
                    , extraInfo
                    , callbackUrl
                    , extData);

            // The full payment JSON goes to the log, as it also does in each pay callback below.
            Log.i("DEV:CydarioActivity Omni pay", "callSeqNo:" + callSeqNo + "json:" + jsPayInfo);
            OmniSDK.getInstance().pay(this, product, new PayCallback() {
                @Override
                public void onSuccess(Order order, Pair<Pair<Integer, String>, Pair<Integer, String>> pair) {
                    Log.i("DEV:CydarioActivity Omni pay success", "callSeqNo:" + callSeqNo + "json:" + jsPayInfo);
                    // The Order is read only on success; on failure it is ignored. msg is the
                    // nested pairs' text, for example "((0, ok), (0, ok))".
                    String orderID = order.getOrderId();

                    try {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("cbName", "onOmniSDKPayOk");
                        jsonObj.put("_callSeqNo", callSeqNo);
                        jsonObj.put("orderId", orderID);
                        jsonObj.put("msg", pair.toString());
                        
                        CallUnity("onOmniSDKCallback", jsonObj.toString());
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Order order, Pair<Pair<Integer, String>, Pair<Integer, String>> pair) {
                    Log.e("SDK", "err = " + pair.toString());
                    Log.i("DEV:CydarioActivity Omni pay fail", "callSeqNo:" + callSeqNo + "json:" + jsPayInfo);
                    try {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("cbName","onOmniSDKPayFail");
                        jsonObj.put("_callSeqNo",callSeqNo);
                        jsonObj.put("errmsg",pair.toString());
                        
                        CallUnity("onOmniSDKCallback",jsonObj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancel() {
                    Log.i("DEV:CydarioActivity Omni pay cancel", "callSeqNo:" + callSeqNo + "json:" + jsPayInfo);
                    try {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("cbName","onOmniSDKPayCancel");
                        jsonObj.put("_callSeqNo",callSeqNo);
                        
                        CallUnity("onOmniSDKCallback",jsonObj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void switchAccount(final int callSeqNo) {
        // The options map is left empty, so the switch runs with no settings from Unity.
        Map<String, Object> loginInfo = new HashMap<>();
        OmniSDK.getInstance().switchAccount(this, loginInfo, new SwitchAccountCallback() {
            @Override
            public void onSuccess() {
                // Same rule as login: uid, token and cpUid must be present, or toString throws
                // before any reply. type and showName are not read here.
                String sAccountInfo = OmniSDK.getInstance().getUserInfo();
                Gson gsonMask = new Gson();
                Map<String,Object> mask = gsonMask.fromJson(sAccountInfo, new TypeToken<Map<String,Object>>(){}.getType());
                String uid = mask.get("uid").toString();
                String token = mask.get("token").toString();
                String cpUid = mask.get("cpUid").toString();

                try {
                    JSONObject jsonObj = new JSONObject(sAccountInfo);
                    // Like onOmniLoginOk, the reply is the full user info, read after the switch
                    // succeeded.
                    jsonObj.put("cbName","onOmniSwitchOk");
                    jsonObj.put("_callSeqNo",callSeqNo);
                    
                    CallUnity("onOmniSDKCallback",jsonObj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Pair<Integer, String> pair) {
                Log.e("SDK", "err = " + pair.toString());
                try {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("cbName","onOmniSwitchFail");
                    jsonObj.put("_callSeqNo",callSeqNo);
                    jsonObj.put("errmsg",pair.toString());
                    
                    CallUnity("onOmniSDKCallback",jsonObj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                try {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("cbName","onOmniSwitchCancel");
                    jsonObj.put("_callSeqNo",callSeqNo);
                    
                    CallUnity("onOmniSDKCallback",jsonObj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void bindAccount(final int callSeqNo) {
        // Empty options map, as in switchAccount.
        Map<String, Object> loginInfo = new HashMap<>();
        OmniSDK.getInstance().bindAccount(this, loginInfo, new BindAccountCallback() {
            @Override
            public void onSuccess() {
                String sAccountInfo = OmniSDK.getInstance().getUserInfo();
                Gson gsonMask = new Gson();
                Map<String,Object> mask = gsonMask.fromJson(sAccountInfo, new TypeToken<Map<String,Object>>(){}.getType());
                // uid, token and cpUid must exist in the user info, as in switchAccount. The reply
                // then returns that info, read after the bind, under onOmniBindOk.
                String uid = mask.get("uid").toString();
                String token = mask.get("token").toString();
                
                String cpUid = mask.get("cpUid").toString();

                try {
                    JSONObject jsonObj = new JSONObject(sAccountInfo);
                    jsonObj.put("cbName","onOmniBindOk");
                    jsonObj.put("_callSeqNo",callSeqNo);
                    
                    CallUnity("onOmniSDKCallback",jsonObj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Pair<Integer, String> pair) {
                Log.e("SDK", "err = " + pair.toString());
                try {
                    JSONObject jsonObj = new JSONObject();
                    // The failure and cancel replies have the same shape as switchAccount's and
                    // differ only in cbName.
                    jsonObj.put("cbName","onOmniBindFail");
                    jsonObj.put("_callSeqNo",callSeqNo);
                    jsonObj.put("errmsg",pair.toString());
                    
                    CallUnity("onOmniSDKCallback",jsonObj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                try {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("cbName","onOmniBindCancel");
                    jsonObj.put("_callSeqNo",callSeqNo);
                    
                    CallUnity("onOmniSDKCallback",jsonObj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // SafeDK start-activity wrapper: logs the call and skips a null intent
    public static void safedk_UnityFunovaActivity_startActivity_b7aa7532141ec809260dbc3149d3eb4d(UnityCydarioActivity activity, Intent intent) {
        // The logged text is a fixed string and does not include the intent.
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/teltafen/common/UnityCydarioActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        // startActivity is called on the activity passed in, which lets this static method start
        // it without an instance of its own.
        activity.startActivity(intent);
    }
}
