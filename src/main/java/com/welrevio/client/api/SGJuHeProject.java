/*
 * Routes every SDK call a game makes to the channel implementations and data monitors that
 * SDKFactory supplies, and where needed to a KSAdsApi instance, a share service, a questionnaire
 * service and a pay selector. Lifecycle calls go to every channel and usually to every monitor.
 * Account and game-progress calls go only to the login channel, picked by comparing channel ids
 * with SGChannelUtil's login id. Payments go to the channels whose ids appear in SGChannelUtil's
 * pay id list, and ad calls go to KSAdsApi when it exists and otherwise to the login channel.
 * SDKFactory.load runs in onApplicationAttachBaseContext, in the main process, ahead of the loops
 * there that read the factory's lists. Most entry points catch exceptions and log them with one
 * shared message instead of throwing them back to the game.
 */
package com.welrevio.client.api;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.fenredor.common.utils.DataJsonUtils;
import com.welrevio.client.api.callback.AnnounceCallback;
import com.welrevio.client.api.callback.ExitCallBack;
import com.welrevio.client.api.callback.IAdLoadListener;
import com.welrevio.client.api.callback.IAdShowListener;
import com.welrevio.client.api.callback.InviteCallback;
import com.welrevio.client.api.callback.PayCallBack;
import com.welrevio.client.api.callback.QuestionnaireCallBack;
import com.welrevio.client.api.callback.RealNameCallback;
import com.welrevio.client.api.callback.RequestChallengeCallback;
import com.welrevio.client.api.callback.SGGenericCallBack;
import com.welrevio.client.api.callback.ShareCallBack;
import com.welrevio.client.api.callback.ShowAchivementCallback;
import com.welrevio.client.api.callback.UpdateAchivementCallback;
import com.welrevio.client.api.callback.UserCallBack;
import com.welrevio.client.api.entity.AchivementInfo;
import com.welrevio.client.api.entity.InviteInfo;
import com.welrevio.client.api.entity.PayInfo;
import com.welrevio.client.api.entity.QuestInfo;
import com.welrevio.client.api.entity.RequestChallengeInfo;
import com.welrevio.client.api.entity.RoleInfo;
import com.welrevio.client.api.entity.ShareInfo;
import com.welrevio.client.api.utils.SGChannelUtil;
import com.welrevio.client.api.utils.SGInfo;
import com.welrevio.client.api.utils.SGLog;
import com.welrevio.client.inner.KSAdsApi;
import com.fenredor.common.report.SGReportDataManager;
import com.welrevio.client.inner.SGChannel;
import com.welrevio.client.inner.SGDataMonitor;
import com.welrevio.client.inner.SGQuestionnaire;
import com.welrevio.client.inner.SGShare;
import com.welrevio.client.inner.SGWatchDog;
import com.welrevio.client.inner.callback.ExitCallBackWrapper;
import com.welrevio.client.inner.callback.PayCallBackWrapper;
import com.welrevio.client.inner.callback.UserCallBackWrapper;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements each Project entry point by delegation. Apart from the user callback wrapper it keeps
 * no channel state of its own: channel, monitor, ads and service lookups all go back to SDKFactory
 * or SGChannelUtil on each call.
 */
public class SGJuHeProject extends Project {

    /**
     * The instance is created lazily. volatile lets the double-checked locking in getInstance hand
     * other threads a fully constructed object.
     */
    private static volatile SGJuHeProject sInstance = null;
    /**
     * One message is shared by every catch block, so all caught exceptions are logged with the
     * same text plus their stack trace.
     */
    private static final String CATCH_UNEXPECT_EXCEPTION = "catch unexpect exception";
    /**
     * Created together with the instance and never reassigned. onApplicationCreate gives this same
     * object to the login channel, and setUserCallBack only changes the game callback held inside
     * it, so the channel's reference stays the same.
     */
    private UserCallBackWrapper userCallbackWrapper = new UserCallBackWrapper();
    private SGGenericCallBack sgGenericCallBack;

    /**
     * The constructor is private, so getInstance is the only way to get an instance.
     */
    private SGJuHeProject() {
    }

    /**
     * The first null check runs without a lock so that the common path stays cheap. The second
     * check inside the lock stops two threads that both saw null from each creating an instance.
     */
    public static SGJuHeProject getInstance() {
        if (sInstance == null) {
            synchronized (SGJuHeProject.class) {
                if (sInstance == null) {
                    sInstance = new SGJuHeProject();
                }
            }
        }
        return sInstance;
    }

    /**
     * Dispatches by method name. The first channel in SDKFactory order whose isMethodSupported
     * returns true handles the call, and its return value is passed back; if no channel supports
     * the name the result is null. An empty or null name throws IllegalArgumentException before
     * any channel is asked. There is no try/catch here, so exceptions from the channel reach the
     * caller.
     */
    @Override
    public Object callSGMethod(String methodName, Object params, SGGenericCallBack genericCallBack, String customParams) {
        SGLog.i("SGJuHeProject call sg method start:" + methodName);
        Object ret = null;
        if (TextUtils.isEmpty(methodName)) {
            throw new IllegalArgumentException("method name must not be empty");
        }
        List<SGChannel> sdks = getChannels();
        // An empty list is only logged. The loop below then does nothing and null is returned.
        if (sdks.isEmpty()) {
            SGLog.e("sg channel not found");
        }
        for (SGChannel sdk : sdks) {
            if (sdk.isMethodSupported(methodName)) {
                ret = sdk.handleOpenCall(methodName, params, genericCallBack, customParams);
                break;
            }
        }

        SGLog.i("SGJuHeProject call sg method end:" + methodName);

        return ret;
    }

    /**
     * All channel iteration in this class goes through this getter, which asks SDKFactory for the
     * list each time rather than keeping a copy.
     */
    List<SGChannel> getChannels() {
        return SDKFactory.getSDKs();
    }

    /**
     * Uses three separate try blocks, so a failure while collecting device information does not
     * stop channel setup, and a channel failure does not stop ad id setup. shareInit and
     * initQuestionnaire run afterwards and have their own try blocks.
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        SGLog.d(MessageFormat.format("SGJuHeProject  begin to onCreate. activity={0}", activity));
        try {
            // The screen size is stored as width*height in pixels. For example, a 1080 by 2340
            // display gives the string "1080*2340".
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            SGInfo.setScreenSize(metrics.widthPixels + "*" + metrics.heightPixels);
            SGInfo.setPackageName(activity.getPackageName());
            // Flag 0 asks for no optional package details, because only versionName and
            // versionCode are read. A lookup failure for the app's own package falls into the
            // catch below and skips the monitor loop.
            PackageInfo packageInfo = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0);
            SGInfo.setAppVersion(packageInfo.versionName);
            SGInfo.setAppVersionCode(String.valueOf(packageInfo.versionCode));
            // Monitors get onCreate only after SGInfo has been filled with the screen size,
            // package name and version values set just above.
            for (SGDataMonitor monitor : getDataMonitors()) {
                monitor.onCreate(activity);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
        try {
                    SGLog.i("***********SGJuHeProject version is 1.0.5");
            List<SGChannel> sdks = getChannels();
            if (sdks.isEmpty()) {
                // Logs that no channel implementation was found and tells the developer to check
                // that SgChannelId is set in the sgsdk_config.properties file.
                SGLog.e("未发现任何渠道实现,请检查sgsdk_config.properties文件中是否已经配置了SgChannelId");
            } else {
                for (SGChannel sdk : sdks) {
                    // Each channel receives both onCreate overloads, the one-argument form first,
                    // so a channel may implement either. If the first call throws, the rest of the
                    // channels are skipped.
                    sdk.onCreate(activity);
                    sdk.onCreate(activity, savedInstanceState);
                }
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }

        try {
            // The ads setup is skipped when SDKFactory has no KSAdsApi. Each call to getKSAdsApi
            // asks the factory again.
            if (getKSAdsApi() != null) {
                getKSAdsApi().initAdid(activity);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
        // Share and questionnaire setup run after all channels have had onCreate.
        shareInit(activity);
        initQuestionnaire();
        SGLog.d(MessageFormat.format("SGJuHeProject end to onCreate. activity={0}", activity));
    }

    /**
     * Asks SDKFactory for the monitor list each time it is used.
     */
    private List<SGDataMonitor> getDataMonitors() {
        return SDKFactory.getDataMonitors();
    }

    /**
     * Returns whatever SDKFactory holds. Every caller checks for null before using it.
     */
    private KSAdsApi getKSAdsApi() {
        return SDKFactory.getKSAdsApi();
    }

    /**
     * Channels are torn down first, then KSAdsApi, then monitors. All three steps share one try
     * block, so an exception from a channel skips the ads and monitor steps.
     */
    @Override
    public void onDestroy(Activity activity) {
        SGLog.d(MessageFormat.format("SGJuHeProject begin to onDestroy. activity={0}", activity));
        try {
            for (SGChannel sdk : getChannels()) {
                sdk.onDestroy(activity);
            }
            if (getKSAdsApi() != null) {
                getKSAdsApi().onDestory();
            }

            for (SGDataMonitor monitor : getDataMonitors()) {
                monitor.onDestroy(activity);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
        SGLog.d(MessageFormat.format("SGJuHeProject end to onDestroy. activity={0}", activity));
    }

    /**
     * The order is KSAdsApi, then channels, then monitors. They share one try block, so an early
     * exception skips the remaining receivers.
     */
    @Override
    public void onResume(Activity activity) {
        SGLog.d(MessageFormat.format("SGJuHeProject begin to onResume. activity={0}", activity));
        try {
            if (getKSAdsApi() != null) {
                getKSAdsApi().onResume(activity);
            }
            for (SGChannel sdk : getChannels()) {
                sdk.onResume(activity);
            }
            for (SGDataMonitor monitor : getDataMonitors()) {
                monitor.onResume(activity);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
        SGLog.d(MessageFormat.format("SGJuHeProject end to onResume. activity={0}", activity));
    }

    /**
     * Uses the same order as onResume: KSAdsApi first, then channels, then monitors, all in one
     * try block.
     */
    @Override
    public void onPause(Activity activity) {
        SGLog.d(MessageFormat.format("SGJuHeProject begin to onPause. activity={0}", activity));
        try {
            if (getKSAdsApi() != null) {
                getKSAdsApi().onPause(activity);
            }
            for (SGChannel sdk : getChannels()) {
                sdk.onPause(activity);
            }
            for (SGDataMonitor monitor : getDataMonitors()) {
                monitor.onPause(activity);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
        SGLog.d(MessageFormat.format("SGJuHeProject end to onPause. activity={0}", activity));
    }

    /**
     * Only channels and monitors are told; KSAdsApi has no start hook here.
     */
    @Override
    public void onStart(Activity activity) {
        SGLog.d(MessageFormat.format("SGJuHeProject begin to onStart. activity={0}", activity));
        try {
            for (SGChannel sdk : getChannels()) {
                sdk.onStart(activity);
            }
            for (SGDataMonitor monitor : getDataMonitors()) {
                monitor.onStart(activity);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
        SGLog.d(MessageFormat.format("SGJuHeProject SGJuHeProject end to onStart. activity={0}", activity));
    }

    /**
     * Forwards to every channel and then every monitor; a throwing channel stops the rest.
     */
    @Override
    public void onRestart(Activity activity) {
        SGLog.d(MessageFormat.format("SGJuHeProject begin to onRestart. activity={0}", activity));
        try {
            for (SGChannel sdk : getChannels()) {
                sdk.onRestart(activity);
            }
            for (SGDataMonitor monitor : getDataMonitors()) {
                monitor.onRestart(activity);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
        SGLog.d(MessageFormat.format("SGJuHeProject end to onRestart. activity={0}", activity));
    }

    /**
     * After channels and monitors, SGReportDataManager is also told to stop. It is skipped if any
     * earlier receiver throws, because all of them share one try block.
     */
    @Override
    public void onStop(Activity activity) {
        SGLog.d(MessageFormat.format("SGJuHeProject begin to onStop. activity={0}", activity));
        try {
            for (SGChannel sdk : getChannels()) {
                sdk.onStop(activity);
            }
            for (SGDataMonitor monitor : getDataMonitors()) {
                monitor.onStop(activity);
            }
            SGReportDataManager.getInstance().onStop();
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
        SGLog.d(MessageFormat.format("SGJuHeProject end to onStop. activity={0}", activity));
    }

    /**
     * Forwards the new intent to every channel and then to every monitor.
     */
    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        SGLog.d(MessageFormat.format("SGJuHeProject begin to onNewIntent. activity={0},intent={1}", activity, intent));
        try {
            for (SGChannel sdk : getChannels()) {
                sdk.onNewIntent(activity, intent);
            }
            for (SGDataMonitor monitor : getDataMonitors()) {
                monitor.onNewIntent(activity, intent);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
        SGLog.d(MessageFormat.format("SGJuHeProject end to onNewIntent. activity={0},intent={1}", activity, intent));
    }

    /**
     * Every channel sees the result whether or not another channel has handled it. For the variant
     * that stops once a channel takes the result, see onActivityResultWithPropagationStopRet.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SGLog.d(MessageFormat.format(
                "SGJuHeProject begin to onactivityresult. " +
                        "activity={0},requestCode={1},resultCode={2},data={3}",
                activity, requestCode, resultCode, data));
        try {
            for (SGChannel sdk : getChannels()) {
                sdk.onActivityResult(activity, requestCode, resultCode, data);
            }
            for (SGDataMonitor monitor : getDataMonitors()) {
                monitor.onActivityResult(activity, requestCode, resultCode, data);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
        SGLog.d(MessageFormat.format(
                "SGJuHeProject end to onactivityresult. " +
                        "activity={0},requestCode={1},resultCode={2},data={3}",
                activity, requestCode, resultCode, data));
    }

    /**
     * Permission results go to channels only; monitors are not called.
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        SGLog.d(MessageFormat.format("SGJuHeProject begin to onRequestPermissionsResult. requestCode={0},permissions={2},grantResults={3}",
                requestCode, permissions, grantResults));
        try {
            for (SGChannel sdk : getChannels()) {
                sdk.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
        SGLog.d(MessageFormat.format("SGJuHeProject end to onRequestPermissionsResult. requestCode={0},permissions={2},grantResults={3}",
                requestCode, permissions, grantResults));
    }

    /**
     * Returns true as soon as one channel reports that it consumed the result, and later channels
     * do not see it. Monitors are told afterwards either way, unless a channel threw. For example,
     * with channels A and B where A returns true, B is never called and the method returns true.
     */
    @Override
    public boolean onActivityResultWithPropagationStopRet(Activity activity, int requestCode, int resultCode, Intent data) {
        SGLog.d(MessageFormat.format("SGJuHeProject begin to onActivityResultWithPropagationStopRet. activity={0},requestCode={1},resultCode={2},data={3}", activity, requestCode, resultCode, data));
        boolean result = false;
        // isServiceCalled holds only the answer of the channel most recently asked. result is the
        // value the caller receives.
        boolean isServiceCalled = false;
        try {
            // stops at the first channel that consumes the result
            for (SGChannel channel : getChannels()) {
                isServiceCalled = channel.onActivityResultWithPropagationStopRet(activity, requestCode, resultCode, data);
                if (isServiceCalled) {
                    result = true;
                    break;
                }
            }

            for (SGDataMonitor monitor : getDataMonitors()) {
                monitor.onActivityResult(activity, requestCode, resultCode, data);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
        SGLog.d(MessageFormat.format("SGJuHeProject end to onActivityResultWithPropagationStopRet. activity={0},requestCode={1},resultCode={2},data={3}", activity, requestCode, resultCode, data));
        return result;
    }

    /**
     * Only channels are told about the back press; monitors and KSAdsApi are not.
     */
    @Override
    public void onBackPressed(Activity activity) {
        SGLog.d(MessageFormat.format("SGJuHeProject begin to onBackPressed. activity={0}", activity));
        try {
            for (SGChannel sdk : getChannels()) {
                sdk.onBackPressed(activity);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
        SGLog.d(MessageFormat.format("SGJuHeProject end to onBackPressed. activity={0}", activity));
    }

    /**
     * Returns the first true from a channel and stops there. It returns false when no channel
     * handled the key, or when an exception came before any channel returned true.
     */
    @Override
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        SGLog.d("SGJuHeProject begin to onKeyDown.");
        boolean isServiceCalled = false;
        try {
            for (SGChannel sdk : getChannels()) {
                isServiceCalled = sdk.onKeyDown(activity, keyCode, event);
                if (isServiceCalled) {
                    break;
                }
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
        SGLog.d("SGJuHeProject end to onKeyDown.");
        return isServiceCalled;
    }

    /**
     * Only channels receive configuration changes.
     */
    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        SGLog.d(MessageFormat.format("SGJuHeProject begin to onConfigurationChanged. activity={0}, newConfig={1}", activity, newConfig));
        try {
            for (SGChannel sdk : getChannels()) {
                sdk.onConfigurationChanged(activity, newConfig);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
        SGLog.d(MessageFormat.format("SGJuHeProject end to onConfigurationChanged. activity={0}, newConfig={1}", activity, newConfig));
    }

    /**
     * Only channels write into outState, in channel list order.
     */
    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        SGLog.d(MessageFormat.format("SGJuHeProject begin to onSaveInstanceState. activity={0}, outState={1}", activity, outState));
        try {
            for (SGChannel sdk : getChannels()) {
                sdk.onSaveInstanceState(activity, outState);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
        SGLog.d(MessageFormat.format("SGJuHeProject end to onSaveInstanceState. activity={0}, outState={1}", activity, outState));
    }

    /**
     * Only channels read from the saved state bundle.
     */
    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        SGLog.d(MessageFormat.format("SGJuHeProject begin to onRestoreInstanceState. activity={0}, outState={1}", activity, savedInstanceState));
        try {
            for (SGChannel sdk : getChannels()) {
                sdk.onRestoreInstanceState(activity, savedInstanceState);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
        SGLog.d(MessageFormat.format("SGJuHeProject end to onRestoreInstanceState. activity={0}, outState={1}", activity, savedInstanceState));
    }

    /**
     * Application-level setup, bracketed by SGWatchDog start and end markers. Monitors are set up
     * first, then the login channel, then KSAdsApi, each in its own try block so that one failure
     * does not block the next step.
     */
    @Override
    public void onApplicationCreate(Context context) {
        SGLog.i("SGJuHeProject packageName is: " + context.getPackageName() + "; processName is"+getCurProcessName(context));
        // Sorts processes into three cases. The main process, whose name equals the package name,
        // runs the full setup. The process named package plus ":channel" returns at once. Any
        // other process still runs the full setup. For example, for package a.b the process
        // a.b:channel exits here, while a.b:push continues.
        boolean IsForeGround = isForegroundProcess(context); 
        if(!IsForeGround){
			if(isUmengChannelProcess(context)){
		        SGLog.i("SGJuHeProject background packageName is: " + context.getPackageName() + "; background processName is"+getCurProcessName(context));
			    return;
			}
        }

        SGWatchDog.onStart(SGWatchDog.SGAPI.SG_ApplicationCreate);
        SGLog.d(MessageFormat.format("SGJuHeProject begin to onApplicationCreate. context={0}", context));
        try {
            for (SGDataMonitor monitor : getDataMonitors()) {
                monitor.onApplicationCreate(context);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }

        try{
            if (getLoginChannel() != null) {
                // The wrapper is registered before the channel's own onApplicationCreate, so any
                // user callback the channel raises during creation already has an object to
                // receive it.
                getLoginChannel().setUserCallBack(userCallbackWrapper);
                getLoginChannel().onApplicationCreate(context);
            }
        }catch (Exception e){
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }

        try{
            if (getKSAdsApi() != null) {
                // KSAdsApi gets an application context here, and an Activity again later in
                // onCreate.
                getKSAdsApi().initAdid(context);
            }
        }catch (Exception e){
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }

        SGLog.d(MessageFormat.format("SGJuHeProject end to onApplicationCreate. context={0}", context));
        SGWatchDog.onEnd(SGWatchDog.SGAPI.SG_ApplicationCreate);
    }

    /**
     * Runs only in the main process. Other processes return before SDKFactory loads anything.
     */
    @Override
    public void onApplicationAttachBaseContext(Context context) {
        if(!isForegroundProcess(context)){
            return;
        }

        SGWatchDog.onStart(SGWatchDog.SGAPI.SG_ApplicationAttachBaseContext);
        SGLog.d(MessageFormat.format("SGJuHeProject begin to onApplicationAttachBaseContext. context={0}", context));
        try {
            // load comes first in the try because both loops below read their lists from
            // SDKFactory. If load throws, neither loop runs.
            SDKFactory.load(context);
            for(SGChannel channel : getChannels()){
                channel.onApplicationAttachBaseContext(context);
            }
            for (SGDataMonitor monitor : getDataMonitors()){
                monitor.onApplicationAttachBaseContext(context);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }

        // The watchdog end marker sits outside the try, so it is recorded even when loading or a
        // receiver throws.
        SGWatchDog.onEnd(SGWatchDog.SGAPI.SG_ApplicationAttachBaseContext);
        SGLog.d(MessageFormat.format("SGJuHeProject end to onApplicationAttachBaseContext. context={0}", context));
    }

    /**
     * Main process only. Termination is forwarded to channels but not to monitors.
     */
    @Override
    public void onApplicationTerminate(Context context) {
        if(!isForegroundProcess(context)){
            return;
        }

        SGWatchDog.onStart(SGWatchDog.SGAPI.SG_ApplicationTerminate);
        SGLog.d(MessageFormat.format("SGJuHeProject begin to onApplicationTerminate. context={0}", context));
        try {
            for (SGChannel channel : getChannels()) {
                channel.onApplicationTerminate(context);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }

        SGWatchDog.onEnd(SGWatchDog.SGAPI.SG_ApplicationTerminate);
        SGLog.d(MessageFormat.format("SGJuHeProject end to onApplicationTerminate. context={0}", context));
    }

    /**
     * Only the login channel opens the announcement. When no channel matches the login id, the
     * call does nothing apart from logging.
     */
    @Override
    public void openAnnounce(Activity activity, AnnounceCallback announceCallback, String params) {
        SGLog.d(MessageFormat.format("SGJuHeProject begin to openAnnounce. activity={0}, customParams={1}", activity, params));
        try {
            if (getLoginChannel() != null) {
                getLoginChannel().openAnnounce(activity, announceCallback, params);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
        SGLog.d(MessageFormat.format("SGJuHeProject end to openAnnounce. activity={0}, customParams={1}", activity, params));
    }

    /**
     * Called from onCreate. It runs the questionnaire service's no-argument init when SDKFactory
     * provides the service; otherwise it logs that the service was not enabled when the APK was
     * packed.
     */
    private void initQuestionnaire() {
        try {
            SGQuestionnaire questionnaireService = getQuestionnaireService();
            SGLog.d("[SGJuHeProject]initQuestionnaire,questionnaireService is-->" + questionnaireService);
            if (questionnaireService != null) {
                questionnaireService.init();
            } else {
                SGLog.e("[SGJuHeProject]sgQuestionnaire, SG Questionnaire service is not available, please check if enabled questionnaire service before pack apk.");
            }
        }
        catch(Exception e)
        {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
    }

    /**
     * The game-facing overload passes the activity and callback to the service. When there is no
     * service, only an error is logged and the callback is not invoked from here.
     */
    @Override
    public void initQuestionnaire(Activity activity, QuestionnaireCallBack questionnaireCallBack) {
        try {
            SGQuestionnaire questionnaireService = getQuestionnaireService();
            SGLog.d("[SGJuHeProject]initQuestionnaire questionnaireCallBack,questionnaireService is-->" + questionnaireService);
            if (questionnaireService != null) {
                questionnaireService.initQuestionnaire(activity, questionnaireCallBack);
            } else {
                SGLog.e("[SGJuHeProject]sgQuestionnaire, SG Questionnaire service is not available, please check if enabled questionnaire service before pack apk.");
            }
        }
        catch(Exception e)
        {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
    }

    /**
     * Forwards the questionnaire type, subtype and JSON parameters unchanged.
     */
    @Override
    public void openSgQuestionnaire(Activity activity, int questionnaireType, int questionnaireSubType, String jsonParams) {
        try {
            SGQuestionnaire questionnaireService = getQuestionnaireService();
            if (questionnaireService != null) {
                SGLog.d("[SGJuHeProject]sgQuestionnaire");
                questionnaireService.openSgQuestionnaire(activity, questionnaireType, questionnaireSubType, jsonParams);
            } else {
                SGLog.e("[SGJuHeProject]sgQuestionnaire, SG Questionnaire service is not available, please check if enabled questionnaire service before pack apk.");
            }
        }
        catch(Exception e)
        {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
    }

    /**
     * Forwards the role and question fields unchanged. The debug line labels them as mission
     * fields.
     */
    @Override
    public void refreshQuestionnaire(RoleInfo roleInfo, String questionId,
                                     String questionTitle, String customParams) {
        try {
            SGQuestionnaire questionnaireService = getQuestionnaireService();
            if (questionnaireService != null) {
                SGLog.d("[SGJuHeProject]questionnaireService, roleInfo/missionId/missionName/customParams is: " + roleInfo + "/" + questionId + "/" + questionTitle + "/" + customParams);
                questionnaireService.refreshQuestionnaire(roleInfo, questionId, questionTitle, customParams);
            } else {
                SGLog.e("[SGJuHeProject]questionnaireService, SG questionnaire service is not available, please check if enabled questionnaire service before pack apk.");
            }
        }
        catch(Exception e)
        {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
    }

    /**
     * Same as refreshQuestionnaire, but the quest data arrives as a single QuestInfo object.
     */
    @Override
    public void refreshQuestionnaireByQuestInfo(RoleInfo roleInfo, QuestInfo questInfo) {
        try {
            SGQuestionnaire questionnaireService = getQuestionnaireService();
            if (questionnaireService != null) {
                SGLog.d("[SGJuHeProject]questionnaireService, roleInfo/questInfo is: " + roleInfo + "/" + questInfo);
                questionnaireService.refreshQuestionnaireByQuestInfo(roleInfo, questInfo);
            } else {
                SGLog.e("[SGJuHeProject]questionnaireService, SG questionnaire service is not available, please check if enabled questionnaire service before pack apk.");
            }
        }
        catch(Exception e)
        {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
    }

    /**
     * Looks up the web activity by class name at run time instead of by a compile-time reference.
     * When the class is absent, the error is logged (the message says the activity service is
     * unavailable) and nothing starts. The five arguments travel as intent extras keyed uid,
     * activityType, roleId, zoneId and serverId.
     */
    @Override
    public void openWebActivity(Context context, String uid, String activityType, String roleId, String zoneId, String serverId) {
        Intent intent = new Intent();
        intent.putExtra("activityType", activityType);
        intent.putExtra("roleId", roleId);
        intent.putExtra("zoneId", zoneId);
        intent.putExtra("serverId", serverId);
        intent.putExtra("uid", uid);
        Class<?> activity = null;
        try {
            // Uses this class's own class loader, so the activity class has to be reachable from
            // the same loader as this class.
            ClassLoader loader = getClass().getClassLoader();
            activity = loader.loadClass("com.welrevio.client.webactivity.SGWebActivity");
            intent.setClass(context, activity);
        } catch (ClassNotFoundException e) {
            SGLog.e("com.welrevio.client.webactivity.SGWebActivity 未找到, 活动服务不可用");
            return;
        }
        // Reached only when the class was found. Exceptions from startActivity are not caught
        // here.
        context.startActivity(intent);
    }

    /**
     * inviteInfo.toString runs in log lines outside the try, so inviteInfo must not be null. The
     * invite itself goes only to the login channel.
     */
    @Override
    public void invite(InviteInfo inviteInfo, InviteCallback inviteCallback) {
        SGLog.d(MessageFormat.format("SGJuHeProject begin to invite. InviteInfo={0}, callback={1}", inviteInfo.toString(), inviteCallback));
        try {
            if (getLoginChannel() != null) {
                getLoginChannel().invite(inviteInfo, inviteCallback);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
        SGLog.d(MessageFormat.format("SGJuHeProject end to invite. InviteInfo={0}, callback={1}", inviteInfo.toString(), inviteCallback));
    }

    /**
     * As with invite, requestChallengeInfo is dereferenced for logging outside the try and must be
     * non-null. Only the login channel handles the challenge.
     */
    @Override
    public void requestChallenge(RequestChallengeInfo requestChallengeInfo, RequestChallengeCallback requestChallengeCallback) {
        SGLog.d(MessageFormat.format("SGJuHeProject begin to requestChallenge. RequestChallengeInfo={0}, callback={1}", requestChallengeInfo.toString(), requestChallengeCallback));
        try {
            if (getLoginChannel() != null) {
                getLoginChannel().requestChallenge(requestChallengeInfo, requestChallengeCallback);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
        SGLog.d(MessageFormat.format("SGJuHeProject end to requestChallenge. RequestChallengeInfo={0}, callback={1}", requestChallengeInfo.toString(), requestChallengeCallback));
    }

    /**
     * achivementInfo must be non-null because its toString runs outside the try. The update goes
     * only to the login channel.
     */
    @Override
    public void updateAchivement(AchivementInfo achivementInfo, UpdateAchivementCallback updateAchivementCallback) {
        SGLog.d(MessageFormat.format("SGJuHeProject begin to updateAchivement. AchivementInfo={0}, callback={1}", achivementInfo.toString(), updateAchivementCallback));
        try {
            if (getLoginChannel() != null) {
                getLoginChannel().updateAchivement(achivementInfo, updateAchivementCallback);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
        SGLog.d(MessageFormat.format("SGJuHeProject end to updateAchivement. AchivementInfo={0}, callback={1}", achivementInfo.toString(), updateAchivementCallback));
    }

    /**
     * No argument is dereferenced here; both the callback and the JSON string are passed unchanged
     * to the login channel.
     */
    @Override
    public void showAchivement(ShowAchivementCallback showAchivementCallback, String extJsonParam) {
        SGLog.d(MessageFormat.format("SGJuHeProject begin to showAchivement. ShowAchivementCallback={0}, extJsonParams={1}", showAchivementCallback, extJsonParam));
        try {
            if (getLoginChannel() != null) {
                getLoginChannel().showAchivement(showAchivementCallback, extJsonParam);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
        SGLog.d(MessageFormat.format("SGJuHeProject end to showAchivement. ShowAchivementCallback={0}, extJsonParams={1}", showAchivementCallback, extJsonParam));
    }

    /**
     * The login channel receives the RoleInfo object, while monitors receive the role as JSON text
     * from DataJsonUtils. Both steps share one try block, so an exception from the channel means
     * no monitor is told.
     */
    @Override
    public void onMissionBegin(RoleInfo roleInfo, String missionId, String missionName, int type, int difficulty, String level) {
        SGLog.d(MessageFormat.format("SGJuHeProject begin to onMissionBegin. roleInfo={0}, missionId={1}, missionName={2}, doMissionTimes={3}, roleCurrentPower={4}, customParams={5}", roleInfo, missionId, missionName, type, difficulty, level));
        try {
            if (getLoginChannel() != null) {
                getLoginChannel().onMissionBegin(roleInfo, missionId, missionName, type, difficulty, level);
            }
            // The role is serialised to JSON once per monitor.
            for (SGDataMonitor monitor : getDataMonitors()) {
                String roleInfo0 = DataJsonUtils.buildJSONObject(roleInfo).toString();
                monitor.onMissionBegin(roleInfo0, missionId, missionName, type, difficulty, level);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
        SGLog.d(MessageFormat.format("SGJuHeProject end to onMissionBegin. roleInfo={0}, missionId={1}, missionName={2}, doMissionTimes={3}, roleCurrentPower={4}, customParams={5}", roleInfo, missionId, missionName, type, difficulty, level));
    }

    /**
     * Same routing as onMissionBegin: the login channel gets the object and monitors get JSON
     * text, in one shared try block.
     */
    @Override
    public void onMissionSuccess(RoleInfo roleInfo, String missionId, String missionName, int type, int difficulty, String level) {
        SGLog.d(MessageFormat.format("SGJuHeProject begin to onMissionSuccess. roleInfo={0}, missionId={1}, missionName={2}, doMissionTimes={3}, roleCurrentPower={4}, customParams={5}", roleInfo, missionId, missionName, type, difficulty, level));
        try {
            if (getLoginChannel() != null) {
                getLoginChannel().onMissionSuccess(roleInfo, missionId, missionName, type, difficulty, level);
            }
            for (SGDataMonitor monitor : getDataMonitors()) {
                String roleInfo0 = DataJsonUtils.buildJSONObject(roleInfo).toString();
                monitor.onMissionSuccess(roleInfo0, missionId, missionName, type, difficulty, level);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
        SGLog.d(MessageFormat.format("SGJuHeProject end to onMissionSuccess. roleInfo={0}, missionId={1}, missionName={2}, doMissionTimes={3}, roleCurrentPower={4}, customParams={5}", roleInfo, missionId, missionName, type, difficulty, level));
    }

    /**
     * Same routing as onMissionBegin and onMissionSuccess, reporting a failed mission instead.
     */
    @Override
    public void onMissionFail(RoleInfo roleInfo, String missionId, String missionName, int type, int difficulty, String level) {
        SGLog.d(MessageFormat.format("SGJuHeProject begin to onMissionFail. roleInfo={0}, missionId={1}, missionName={2}, doMissionTimes={3}, roleCurrentPower={4}, customParams={5}", roleInfo, missionId, missionName, type, difficulty, level));
        try {
            if (getLoginChannel() != null) {
                getLoginChannel().onMissionFail(roleInfo, missionId, missionName, type, difficulty, level);
            }
            for (SGDataMonitor monitor : getDataMonitors()) {
                String roleInfo0 = DataJsonUtils.buildJSONObject(roleInfo).toString();
                monitor.onMissionFail(roleInfo0, missionId, missionName, type, difficulty, level);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
        SGLog.d(MessageFormat.format("SGJuHeProject end to onMissionFail. roleInfo={0}, missionId={1}, missionName={2}, doMissionTimes={3}, roleCurrentPower={4}, customParams={5}", roleInfo, missionId, missionName, type, difficulty, level));
    }

    /**
     * Monitors only; the login channel is not told about currency purchases. The role is turned
     * into JSON text for each monitor.
     */
    @Override
    public void onVirtualCurrencyPurchase(RoleInfo roleInfo, int inGameCurrencyValue, String currencyName, int realReward, String currencyAmount) {
        SGLog.d(MessageFormat.format("SGJuHeProject begin to onVirtualCurrencyPurchase. roleInfo={0}, amount={1}, virtualCurrencyType={2}, virtualCurrencyTotal={3}, gameTradeNo={4}", roleInfo, inGameCurrencyValue, currencyName, realReward, currencyAmount));
        try {
            for (SGDataMonitor monitor : getDataMonitors()) {
                String roleInfo0 = DataJsonUtils.buildJSONObject(roleInfo).toString();
                monitor.onVirtualCurrencyPurchase(roleInfo0, inGameCurrencyValue, currencyName, realReward, currencyAmount);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
        SGLog.d(MessageFormat.format("SGJuHeProject end to onVirtualCurrencyPurchase. roleInfo={0}, amount={1}, virtualCurrencyType={2}, virtualCurrencyTotal={3}, gameTradeNo={4}", roleInfo, inGameCurrencyValue, currencyName, realReward, currencyAmount));
    }

    /**
     * Monitors only. All seven arguments pass through unchanged except the role, which becomes
     * JSON text.
     */
    @Override
    public void onVirtualCurrencyReward(RoleInfo roleInfo, int inGameCurrencyValue, String currencyName, int currencyTotal, String gainChannel, String gainChannelType, String gameTradeNo) {
        SGLog.d(MessageFormat.format("SGJuHeProject begin to onVirtualCurrencyReward. roleInfo={0}, amount={1}, virtualCurrencyType={2}, virtualCurrencyTotal={3}, gainChannel={4}, gainChannelType={5}, gameTradeNo={6}", roleInfo, inGameCurrencyValue, currencyName, currencyTotal, gainChannel, gainChannelType, gameTradeNo));
        try {
            for (SGDataMonitor monitor : getDataMonitors()) {
                String roleInfo0 = DataJsonUtils.buildJSONObject(roleInfo).toString();
                monitor.onVirtualCurrencyReward(roleInfo0, inGameCurrencyValue, currencyName, currencyTotal, gainChannel, gainChannelType, gameTradeNo);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
        SGLog.d(MessageFormat.format("SGJuHeProject end to to onVirtualCurrencyReward. roleInfo={0}, amount={1}, virtualCurrencyType={2}, virtualCurrencyTotal={3}, gainChannel={4}, gainChannelType={5}, gameTradeNo={6}", roleInfo, inGameCurrencyValue, currencyName, currencyTotal, gainChannel, gainChannelType, gameTradeNo));
    }

    /**
     * Monitors only. The item name, count and id pass through alongside the role's JSON text.
     */
    @Override
    public void onVirtualCurrencyConsume(RoleInfo roleInfo, int inGameCurrencyValue, String currencyName, int realReward, String itemName, int itemNumber, String itemGameServiceID) {
        SGLog.d(MessageFormat.format("SGJuHeProject begin to onVirtualCurrencyConsume. roleInfo={0}, amount={1}, virtualCurrencyType={2}, virtualCurrencyTotal={3}, itemName={4}, itemNum={5}, itemType={6}", roleInfo, inGameCurrencyValue, currencyName, realReward, itemName, itemNumber, itemGameServiceID));
        try {
            for (SGDataMonitor monitor : getDataMonitors()) {
                String roleInfo0 = DataJsonUtils.buildJSONObject(roleInfo).toString();
                monitor.onVirtualCurrencyConsume(roleInfo0, inGameCurrencyValue, currencyName, realReward, itemName, itemNumber, itemGameServiceID);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
        SGLog.d(MessageFormat.format("SGJuHeProject end to onVirtualCurrencyConsume. roleInfo={0}, amount={1}, virtualCurrencyType={2}, virtualCurrencyTotal={3}, itemName={4}, itemNum={5}, itemType={6}", roleInfo, inGameCurrencyValue, currencyName, realReward, itemName, itemNumber, itemGameServiceID));
    }

    /**
     * Monitors only. The role becomes JSON text, while customParams is passed on as the JSONObject
     * argument itself.
     */
    @Override
    public void onEvent(RoleInfo roleInfo, String eventId, String eventLabel, int eventValue, JSONObject customParams) {
        SGLog.d(MessageFormat.format("SGJuHeProject begin to onEvent. roleInfo={0}, eventId={1}, eventCatalog={2}, eventVal={3}, eventBody={4}", roleInfo, eventId, eventLabel, eventValue, customParams));
        try {
            for (SGDataMonitor monitor : getDataMonitors()) {
                String roleInfo0 = DataJsonUtils.buildJSONObject(roleInfo).toString();
                monitor.onEvent(roleInfo0, eventId, eventLabel, eventValue, customParams);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
        SGLog.d(MessageFormat.format("SGJuHeProject end to onEvent. roleInfo={0}, eventId={1}, eventCatalog={2}, eventVal={3}, eventBody={4}", roleInfo, eventId, eventLabel, eventValue, customParams));
    }

    /**
     * Hands the server value to every monitor; channels are not involved.
     */
    @Override
    public void setPingServer(String pingServer) {
        SGLog.d(MessageFormat.format("SGJuHeProject begin to setPingServer. host={0}", pingServer));
        try {
            for (SGDataMonitor monitor : getDataMonitors()) {
                monitor.setPingServer(pingServer);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
        SGLog.d(MessageFormat.format("SGJuHeProject end to setPingServer. host={0}", pingServer));
    }

    /**
     * payInfo.toString runs in log lines outside the try, so payInfo must not be null. Monitors
     * receive the pay data as JSON text.
     */
    @Override
    public void onPayFinish(PayInfo payInfo) {
        SGLog.d(MessageFormat.format("SGJuHeProject begin to onPayFinish. payInfo={0}", payInfo.toString()));
        try {
            for (SGDataMonitor monitor : getDataMonitors()) {
                monitor.onPayFinish(DataJsonUtils.buildJSONObject(payInfo).toString());
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
        SGLog.d(MessageFormat.format("SGJuHeProject end to onPayFinish. payInfo={0}", payInfo.toString()));
    }

    /**
     * Monitors only; this is a progress marker with no arguments.
     */
    @Override
    public void onGameLoadResource() {
        SGLog.d("SGJuHeProject begin to onGameLoadResource.");
        try {
            for (SGDataMonitor monitor : getDataMonitors()) {
                monitor.onGameLoadResource();
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
        SGLog.d("SGJuHeProject end to onGameLoadResource.");
    }

    /**
     * Monitors only; like onGameLoadResource, it is a marker with no arguments.
     */
    @Override
    public void onGameLoadConfig() {
        SGLog.d("SGJuHeProject begin to onGameLoadConfig.");
        try {
            for (SGDataMonitor monitor : getDataMonitors()) {
                monitor.onGameLoadConfig();
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
        SGLog.d("SGJuHeProject end to onGameLoadConfig.");
    }

    /**
     * Monitors only. Opening the announcement screen itself is handled by openAnnounce, not here.
     */
    @Override
    public void onOpenAnnouncement() {
        SGLog.d("SGJuHeProject begin to onOpenAnnouncement.");
        try {
            for (SGDataMonitor monitor : getDataMonitors()) {
                monitor.onOpenAnnouncement();
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
        SGLog.d("SGJuHeProject end to onOpenAnnouncement.");
    }

    /**
     * Monitors only; this pairs with onOpenAnnouncement.
     */
    @Override
    public void onCloseAnnouncement() {
        SGLog.d("SGJuHeProject begin to onCloseAnnouncement.");
        try {
            for (SGDataMonitor monitor : getDataMonitors()) {
                monitor.onCloseAnnouncement();
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
        SGLog.d("SGJuHeProject end to onCloseAnnouncement.");
    }

    /**
     * Monitors only, with the role sent as JSON text.
     */
    @Override
    public void onNewUserMission(RoleInfo roleInfo) {
        SGLog.d(MessageFormat.format("SGJuHeProject begin to onNewUserMission. roleInfo={0}", roleInfo));
        try {
            for (SGDataMonitor monitor : getDataMonitors()) {
                String roleInfo0 = DataJsonUtils.buildJSONObject(roleInfo).toString();
                monitor.onNewUserMission(roleInfo0);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
        SGLog.d(MessageFormat.format("SGJuHeProject end to onNewUserMission. roleInfo={0}", roleInfo));

    }

    /**
     * Monitors only, with the role sent as JSON text and the four code fields passed on unchanged.
     */
    @Override
    public void onPrivateFunCodeUse(RoleInfo roleInfo, String funcode, String functiontype, String cooperation, String num) {
        SGLog.d(MessageFormat.format("SGJuHeProject begin to onPublicFunCodeUse. roleInfo={0} funCode={1} funCodeDesc={2} funCodeType={3} funCodeBatchId=",roleInfo,funcode,functiontype,cooperation,num));
        try {
            for (SGDataMonitor monitor : getDataMonitors()) {
                String roleInfo0 = DataJsonUtils.buildJSONObject(roleInfo).toString();
                monitor.onPrivateFunCodeUse(roleInfo0, funcode, functiontype, cooperation, num);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
        SGLog.d(MessageFormat.format("SGJuHeProject end to onPublicFunCodeUse. roleInfo={0} funCode={1} funCodeDesc={2} funCodeType={3} funCodeBatchId=",roleInfo,funcode,functiontype,cooperation,num));

    }

    /**
     * Same routing as onPrivateFunCodeUse, calling the monitors' public-code hook.
     */
    @Override
    public void onPublicFunCodeUse(RoleInfo roleInfo, String funcode, String functiontype, String cooperation, String num) {
        SGLog.d(MessageFormat.format("SGJuHeProject begin to onPublicFunCodeUse. roleInfo={0} funCode={1} funCodeDesc={2} funCodeType={3} funCodeBatchId=",roleInfo,funcode,functiontype,cooperation,num));
        try {
            for (SGDataMonitor monitor : getDataMonitors()) {
                String roleInfo0 = DataJsonUtils.buildJSONObject(roleInfo).toString();
                monitor.onPublicFunCodeUse(roleInfo0, funcode, functiontype, cooperation, num);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
        SGLog.d(MessageFormat.format("SGJuHeProject end to onPublicFunCodeUse. roleInfo={0} funCode={1} funCodeDesc={2} funCodeType={3} funCodeBatchId=",roleInfo,funcode,functiontype,cooperation,num));

    }
    /**
     * Every monitor gets the key/value pair. Nothing here checks for duplicate or empty keys.
     */
    @Override
    public void addCommonAttribute(String key, String value) {
        SGLog.d(MessageFormat.format("SGJuHeProject begin to addCommonAttribute. key={0} value={1}",key,value));
        try {
            for (SGDataMonitor monitor : getDataMonitors()) {
                monitor.addCommonAttribute(key, value);
            }

        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
        SGLog.d(MessageFormat.format("SGJuHeProject end to addCommonAttribute. key={0} value={1}",key,value));
    }

    /**
     * Only changes the callback held by userCallbackWrapper. The login channel was given that
     * wrapper in onApplicationCreate and is not contacted here.
     */
    @Override
    public void setUserCallBack(UserCallBack userCallBack) {
        SGLog.d(MessageFormat.format("SGJuHeProject begin to setUserCallBack. userCallBack={0}", userCallBack));
        try {
            userCallbackWrapper.setUserCallBack(userCallBack);
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
        SGLog.d(MessageFormat.format("SGJuHeProject end to setUserCallBack. userCallBack={0}", userCallBack));
    }

    @Override
    public void bindSGAcount(Activity activity, String email, String params) {
    }

    /**
     * Monitors are told first, then the login channel starts the login. The two steps use separate
     * try blocks, so a monitor failure cannot block the login.
     */
    @Override
    public void login(Activity activity, String params) {
        SGLog.d(MessageFormat.format("SGJuHeProject begin to login. activity={0}, customParams={1}", activity, params));
        try {
            for (SGDataMonitor monitor : getDataMonitors()) {
                monitor.login(activity, params);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
        try {
            SGChannel loginChannel = getLoginChannel();
            if (loginChannel != null) {
                loginChannel.login(activity, params);
            } else {
                // Logged at info level when no channel id matches the configured login id. The
                // message suggests that the lifecycle methods were not called.
                SGLog.i("can not find SGJuHeProject channel implement, please check if your main activity is inherited from WELREVIO activity or call WELREVIO application lifecyle interfaces(such as onCreate, onStart and etc.)");
            }

        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }

        SGLog.d(MessageFormat.format("SGJuHeProject end to login. activity={0}, customParams={1}", activity, params));
    }

    /**
     * Runs in the reverse order of login: the login channel logs out first, then monitors are
     * told. Any exception from the channel step is caught and logged, and the monitors are still
     * told.
     */
    @Override
    public void logout(Activity activity, String params) {
        SGLog.d(MessageFormat.format("SGJuHeProject begin to logout. activity={0}, customParams={1}", activity, params));
        try {
            getLoginChannel().logout(activity, params);
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }

        try {
            for (SGDataMonitor monitor : getDataMonitors()) {
                monitor.logout(activity, params);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
        SGLog.d(MessageFormat.format("SGJuHeProject end to logout. activity={0}, customParams={1}", activity, params));
    }

    /**
     * Monitors are told about the payment first, as JSON text with a null third argument. The
     * payment is then routed according to how many pay channels match the configured ids.
     */
    @Override
    public void pay(Activity activity, PayInfo payInfo, PayCallBack returnCallBack) {
        SGLog.d(MessageFormat.format("SGJuHeProject begin to pay. activity={0}, payInfo={1}, payCallBack={2}", activity, payInfo, returnCallBack));
        try {
            for (SGDataMonitor monitor : getDataMonitors()) {
                monitor.onPay(activity, DataJsonUtils.buildJSONObject(payInfo).toString(), null);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
        try {
            List<SGChannel> channels = getPayChannels();
            // With no match, an error is logged saying no pay channel implementation was found and
            // asking to make sure the SDK initialized. With one match, that channel is called
            // directly. With more than one, the whole list goes to SDKFactory's SGPay, which
            // chooses. For example, configured ids a and b that both exist give two channels and
            // take the SGPay path.
            if (channels.size() == 0) {
                SGLog.e("未找到支付渠道的实现，请确保SGSDK成功初始化。");
            } else if(channels.size() == 1){
                // Both paying branches wrap the game's callback together with the monitor list, so
                // the result reaches the game through PayCallBackWrapper rather than straight from
                // the channel.
                PayCallBackWrapper callBackWrapper = new PayCallBackWrapper(returnCallBack, getDataMonitors());
                channels.get(0).pay(activity, payInfo, callBackWrapper);
            } else {
                PayCallBackWrapper callBackWrapper = new PayCallBackWrapper(returnCallBack, getDataMonitors());
                SDKFactory.getSGPay().pay(activity, payInfo, callBackWrapper, channels);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
        SGLog.d(MessageFormat.format("SGJuHeProject end to pay. activity={0}, payInfo={1}, payCallBack={2}", activity, payInfo, returnCallBack));
    }

    /**
     * Each channel receives its own ExitCallBackWrapper built around the same game callback and
     * monitor list, so two channels mean two wrappers.
     */
    @Override
    public void exit(Activity activity, ExitCallBack exitCallBack, String params) {
        SGLog.d(MessageFormat.format("SGJuHeProject begin to exit. activity={0}, exitCallBack={1}, customParams={2}", activity, exitCallBack, params));
        try {
            //这里遍历了所有的channel,让他们自己去处理该方法
            for (SGChannel sdk : getChannels()) {
                sdk.exit(activity, new ExitCallBackWrapper(exitCallBack, getDataMonitors()), params);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
        SGLog.d(MessageFormat.format("SGJuHeProject end to exit. activity={0}, exitCallBack={1}, customParams={2}", activity, exitCallBack, params));
    }

    /**
     * KSAdsApi is released first, then every channel. They share one try block, so an ads failure
     * means no channel is released.
     */
    @Override
    public void releaseResource(Activity activity, String params) {
        SGLog.d(MessageFormat.format("SGJuHeProject begin to releaseResource. activity={0}, customParams={1}", activity, params));
        try {
            if (getKSAdsApi() != null) {
                getKSAdsApi().onDestory();
            }
            for (SGChannel sdk : getChannels()) {
                sdk.releaseResource(activity, params);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
        SGLog.d(MessageFormat.format("SGJuHeProject end to releaseResource. activity={0}, customParams={1}", activity, params));
    }

    /**
     * Reads the packaged channel ids from SGChannelUtil on each call, and logs the value returned.
     */
    @Override
    public String getChannelId() {
        SGLog.d("SGJuHeProject begin to getChannelId.");
        String channelId = SGChannelUtil.getPackageChannelIds();
        SGLog.d(MessageFormat.format("SGJuHeProject end to getChannelId. channelId={0}", channelId));
        return channelId;
    }

    /**
     * The login channel gets the RoleInfo object. Each monitor gets JSON text plus an empty second
     * argument.
     */
    @Override
    public void onCreateRole(RoleInfo roleInfo) {
        SGLog.d(MessageFormat.format("SGJuHeProject begin to onCreateRole. roleInfo={0}", roleInfo));
        try {
            if (getLoginChannel() != null) {
                getLoginChannel().onCreateRole(roleInfo);
            }
            for(SGDataMonitor monitor : getDataMonitors()){
                String roleInfo0 = DataJsonUtils.buildJSONObject(roleInfo).toString();
                monitor.onCreateRole(roleInfo0, "");
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
        SGLog.d(MessageFormat.format("SGJuHeProject end to onCreateRole. roleInfo={0}", roleInfo));
    }

    /**
     * Follows the same pattern as onCreateRole, then passes the role to the questionnaire service.
     * That refresh is inside the same try block, so it is skipped if the channel or a monitor
     * throws.
     */
    @Override
    public void onEnterGame(RoleInfo roleInfo) {
        SGLog.d(MessageFormat.format("SGJuHeProject begin to onEnterGame. roleInfo={0}", roleInfo));
        try {
            if (getLoginChannel() != null) {
                getLoginChannel().onEnterGame(roleInfo);
            }
            for(SGDataMonitor monitor : getDataMonitors()){
                String roleInfo0 = DataJsonUtils.buildJSONObject(roleInfo).toString();
                monitor.onEnterGame(roleInfo0, "");
            }
            refreshQuestionnaireRoleInfo(roleInfo);
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
        SGLog.d(MessageFormat.format("SGJuHeProject end to onEnterGame. roleInfo={0}", roleInfo));
    }

    /**
     * The login channel gets the object and monitors get JSON text with an empty second argument.
     * Note that the monitor hook is spelled onRoleLevelUp.
     */
    @Override
    public void onRoleLevelup(RoleInfo roleInfo) {
        SGLog.d(MessageFormat.format("SGJuHeProject begin to onRoleLevelup. roleInfo={0}", roleInfo));
        try {
            if (getLoginChannel() != null) {
                getLoginChannel().onRoleLevelup(roleInfo);
            }
            for(SGDataMonitor monitor : getDataMonitors()){
                String roleInfo0 = DataJsonUtils.buildJSONObject(roleInfo).toString();
                monitor.onRoleLevelUp(roleInfo0, "");
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
        SGLog.d(MessageFormat.format("SGJuHeProject end to onRoleLevelup. roleInfo={0}", roleInfo));
    }

    /**
     * Called only from onEnterGame. Its own try block keeps a questionnaire failure from reaching
     * onEnterGame's catch.
     */
    private void refreshQuestionnaireRoleInfo(RoleInfo roleInfo) {
        try {
            SGQuestionnaire questionnaireService = getQuestionnaireService();
            if (questionnaireService != null) {
                SGLog.d("[SGJuHeProject]questionnaireService, roleInfo is: " + roleInfo);
                questionnaireService.refreshQuestionnaireRoleInfo(roleInfo);
            } else {
                SGLog.e("[SGJuHeProject]questionnaireService, SG questionnaire service is not available, please check if enabled questionnaire service before pack apk.");
            }
        }
        catch(Exception e)
        {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
    }

    /**
     * Opening the user center is handled entirely by the login channel.
     */
    @Override
    public void openUserCenter(Activity activity, String params) {
        SGLog.d(MessageFormat.format("SGJuHeProject begin to openUserCenter. activity={0}, customParams={1}", activity, params));
        try {
            if (getLoginChannel() != null) {
                getLoginChannel().openUserCenter(activity, params);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
        SGLog.d(MessageFormat.format("SGJuHeProject end to openUserCenter. activity={0}, customParams={1}", activity, params));
    }

    /**
     * This overload delegates to the login channel and starts nothing itself, unlike the Context
     * overload above, which launches an activity by class name.
     */
    @Override
    public void openWebActivity(Activity activity, String type, String params) {
        SGLog.d(MessageFormat.format("SGJuHeProject begin to openWebActivity. activity={0}, customParams={1}", activity, params));
        try {
            if (getLoginChannel() != null) {
                getLoginChannel().openWebActivity(activity, type, params);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
        SGLog.d(MessageFormat.format("SGJuHeProject end to openWebActivity. activity={0}, customParams={1}", activity, params));
    }

    /**
     * Switching accounts goes only to the login channel. Monitors are not told here.
     */
    @Override
    public void switchAccount(Activity activity, String params) {
        SGLog.d(MessageFormat.format("SGJuHeProject begin to switchAccount. activity={0}, customParams={1}", activity, params));
        try {
            if (getLoginChannel() != null) {
                getLoginChannel().switchAccount(activity, params);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
        SGLog.d(MessageFormat.format("SGJuHeProject end to switchAccount. activity={0}, customParams={1}", activity, params));
    }

    /**
     * Binding goes only to the login channel.
     */
    @Override
    public void bindAccount(Activity activity, String params) {
        SGLog.d(MessageFormat.format("SGJuHeProject begin to bindAccount. activity={0}, customParams={1}", activity, params));
        try {
            if (getLoginChannel() != null) {
                getLoginChannel().bindAccount(activity, params);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
        SGLog.d(MessageFormat.format("SGJuHeProject end to bindAccount. activity={0}, customParams={1}", activity, params));
    }

    /**
     * Returns the login channel's state, or 0 when there is no login channel or it throws. On the
     * normal path the method returns from inside the try, so the end log line is written only on
     * the fallback path.
     */
    @Override
    public int getUserState() {
        SGLog.d("SGJuHeProject begin to getUserState.");
        try {
            if (getLoginChannel() != null) {
                return getLoginChannel().getUserState();
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
        SGLog.d("SGJuHeProject end to getUserState.");
        return 0;
    }

    /**
     * True when any channel supports the name. It uses the same isMethodSupported test as
     * callSGMethod, so true here means callSGMethod will find a handler. It returns false if a
     * channel throws during the check.
     */
    @Override
    public boolean isMethodSupport(String methodName) {
        SGLog.d(MessageFormat.format("SGJuHeProject begin to isMethodSupport. methodName={0}", methodName));
        boolean result = false;
        try {
            List<SGChannel> sdks = getChannels();
            for (SGChannel sdk : sdks) {
                if (sdk.isMethodSupported(methodName)) {
                    result = true;
                    break;
                }
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
        SGLog.d(MessageFormat.format("SGJuHeProject end to isMethodSupport. methodName={0}, returnValue={1}", methodName, result));
        return result;
    }

    /**
     * True exactly when getChannelId returns a non-null value.
     */
    @Override
    public boolean hasPackedChannel() {
        String channelId = getChannelId();
        return channelId != null;
    }

    /**
     * Stores the raw properties text in SGInfo. Nothing here parses or checks it.
     */
    @Override
    public void setConfigProperties(String configProperties) {
        SGInfo.setConfigProperties(configProperties);

    }

   /**
    * Real-name information comes only from the login channel. With no login channel, the callback
    * is not invoked from here.
    */
   @Override
   public void getSGRealNameInfo(RealNameCallback realNameCallback) {
       SGLog.d("SGJuHeProject begin to getSGRealNameInfo");
       try {
           if (getLoginChannel() != null) {
               getLoginChannel().getSGRealNameInfo(realNameCallback);
           }
       }catch (Exception e){
           SGLog.e(CATCH_UNEXPECT_EXCEPTION, e);
       }
       SGLog.d("SGJuHeProject end to  getSGRealNameInfo");
   }

    /**
     * Goes through the share service from SDKFactory, not through the channels. With no service,
     * only an error is logged and shareCallBack is not invoked from here.
     */
    @Override
    public void sgShare(ShareInfo shareInfo, ShareCallBack shareCallBack) {
        try {
            SGShare shareService = getShareService();
            if (shareService != null) {
                SGLog.d("[SGJuHeProject]sgShare, sgShare is: " + shareInfo);
                shareService.sgShare(shareInfo, shareCallBack);
            } else {
                SGLog.e("[SGJuHeProject]sgShare, SG share service is not available, please check if enabled share service before pack apk.");
            }
        }
        catch(Exception e)
        {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
    }

    /**
     * Same as sgShare, but also passes an Activity to the share service.
     */
    @Override
    public void openSgShare(Activity activity,ShareInfo shareInfo, ShareCallBack shareCallBack) {
        try{
            SGShare shareService = getShareService();
            if (shareService != null) {
                SGLog.d("[SGJuHeProject]sgShare, sgShare is: " + shareInfo);
                shareService.openSgShare(activity,shareInfo, shareCallBack);
            } else {
                SGLog.e("[SGJuHeProject]sgShare, SG share service is not available, please check if enabled share service before pack apk.");
            }
        }catch(Exception e){
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }

    }

    /**
     * Asks the channels rather than the share service; a channel's share returns true when it
     * handled the request. There is no try/catch here, so channel exceptions reach the caller. If
     * no channel returns true, nothing else happens.
     */
    @Override
    public void sgShareViaChannel(Activity activity,ShareInfo shareInfo, ShareCallBack shareCallBack) {
        List<SGChannel> sdks = getChannels();
        // stops at the first channel that handles the share
        for (SGChannel sdk : sdks) {
            if (sdk.share(activity,shareInfo,shareCallBack)) {
                break;
            }
        }
    }

    /**
     * Runs from onCreate. It builds a map of three app ids from SGInfo config values, each
     * defaulting to an empty string when unset, and passes the map to the share service's init.
     */
    private void shareInit(Activity activity){
        try {
            SGShare sgs = getShareService();
            SGLog.d("[SGJuHeProject]shareInit,shareService is-->" + sgs);
            if (sgs != null) {
                // The map keys are the names the share service is given, and for two of the three
                // values they differ from the SGInfo keys the values are read from.
                Map<String, String> map = new HashMap<String, String>();
                String wt = SGInfo.getValue("wechatid", "");
                SGLog.d("wechatappid is-->" + wt);
                map.put("wechatappid", wt);

                String wb = SGInfo.getValue("weiboid", "");
                SGLog.d("weiboappid is-->" + wb);
                map.put("weiboappid", wb);

                String qq = SGInfo.getValue("qqappid", "");
                SGLog.d("qqappid is-->" + qq);
                map.put("qqappid", qq);
                sgs.sgShareinit(activity,map);
            }
        }
        catch(Exception e)
        {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
    }

    /**
     * Looked up in SDKFactory on each call. Every caller checks for null and logs that the service
     * is unavailable.
     */
    private SGShare getShareService() {
        return SDKFactory.getSGShare();
    }

    /**
     * Looked up in SDKFactory on each call. Every questionnaire method checks for null before
     * using it.
     */
    private SGQuestionnaire getQuestionnaireService() {
        return SDKFactory.getSGQuestionnaire();
    }

    /**
     * Searches in order for the first channel whose id equals the configured login id, and returns
     * null when none matches. Each channel's getChannelId must be non-null because equals is
     * called on it. Most delegating methods call this twice, once for the null check and once for
     * the call, so the search runs twice.
     */
    private SGChannel getLoginChannel() {
        String loginChannelId = SGChannelUtil.getLoginChannelId();
        List<SGChannel> channels = getChannels();
        for (SGChannel channel : channels) {
            if (channel.getChannelId().equals(loginChannelId)) {
                return channel;
            }
        }
        return null;
    }

    /**
     * Keeps the channels whose id appears in the configured pay id list, in the order of the
     * channel list rather than the id list. Ids with no matching channel are ignored. For example,
     * ids [b, a] with channels [a, b, c] give [a, b].
     */
    private List<SGChannel> getPayChannels() {
        List<SGChannel> payChannels = new ArrayList<SGChannel>();
        List<String> payChannelIds = SGChannelUtil.getPayChannelIds();
        List<SGChannel> channels = getChannels();
        for (SGChannel channel : channels) {
            if (payChannelIds.contains(channel.getChannelId())) {
                payChannels.add(channel);
            }
        }
        return payChannels;
    }

    /**
     * Returns the name of the running process whose pid matches this one, or null when the system
     * list does not include it.
     */
    private String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * True only for the app's main process: the pid matches and the process name equals the
     * package name exactly. For example, with package a.b the process a.b gives true and
     * a.b:channel gives false.
     */
    private boolean isForegroundProcess(Context context) {
        boolean isRunning = false;
        int pid = android.os.Process.myPid();
        String packName = context.getPackageName();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid && TextUtils.equals(packName, appProcess.processName)) {
                isRunning = true;
                break;
            }
        }

        if(isRunning){
            SGLog.d("Current process is foreground process.");
        }
        return isRunning;
    }

    /**
     * True when the current process name is exactly the package name followed by ":channel". It is
     * false when the name cannot be found, so a lookup failure counts as not matching.
     */
    private boolean isUmengChannelProcess(Context context){
        String packName = context.getPackageName();
		String processName = getCurProcessName(context);
        if(processName==null){return false;}
        String umengProcess = packName+":channel";
        if( processName.equals(umengProcess) ){
			return true;
		}
		return false;
    }

    /**
     * Every ad call below prefers KSAdsApi from SDKFactory and falls back to the login channel
     * only when KSAdsApi is absent. With neither, nothing happens. Exceptions are caught and
     * logged.
     */
    @Override
    public void loadIntersitalAd(Context context, String sgAdsSpot) {
        try {
            if (getKSAdsApi() != null) {
                getKSAdsApi().loadIntersitalAd(context, sgAdsSpot);
            } else if (getLoginChannel() != null) {
                getLoginChannel().loadIntersitalAd(context, sgAdsSpot);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
    }

    /**
     * Same routing as loadIntersitalAd, for the overload that has no Context.
     */
    @Override
    public void showIntersitalAd(String sgAdsSpot) {
        try {
            if (getKSAdsApi() != null) {
                getKSAdsApi().showIntersitalAd(sgAdsSpot);
            } else if (getLoginChannel() != null) {
                getLoginChannel().showIntersitalAd(sgAdsSpot);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
    }

    /**
     * Same routing, passing the Context to whichever target is chosen.
     */
    @Override
    public void showIntersitalAd(Context context, String sgAdsSpot) {
        try {
            if (getKSAdsApi() != null) {
                getKSAdsApi().showIntersitalAd(context, sgAdsSpot);
            } else if (getLoginChannel() != null) {
                getLoginChannel().showIntersitalAd(context, sgAdsSpot);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
    }

    /**
     * The listener is registered on only one target: KSAdsApi if present, otherwise the login
     * channel.
     */
    @Override
    public void setIntersitalAdCallback(IAdShowListener adShowListener) {
        try {
            if (getKSAdsApi() != null) {
                getKSAdsApi().setIntersitalAdCallback(adShowListener);
            } else if (getLoginChannel() != null) {
                getLoginChannel().setIntersitalAdCallback(adShowListener);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
    }

    /**
     * The reward listener follows the same single-target rule as the interstitial listener.
     */
    @Override
    public void setRewardAdCallback(IAdShowListener adShowListener) {
        try {
            if (getKSAdsApi() != null) {
                getKSAdsApi().setRewardAdCallback(adShowListener);
            } else if (getLoginChannel() != null) {
                getLoginChannel().setRewardAdCallback(adShowListener);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
    }

    /**
     * The load listener is passed to whichever target is chosen.
     */
    @Override
    public void loadRewardAd(Context context, String sgAdsSpot, IAdLoadListener listener) {
        try {
            if (getKSAdsApi() != null) {
                getKSAdsApi().loadRewardAd(context, sgAdsSpot, listener);
            } else if (getLoginChannel() != null) {
                getLoginChannel().loadRewardAd(context, sgAdsSpot, listener);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
    }

    /**
     * Same routing as the listener overload, with no listener passed.
     */
    @Override
    public void loadRewardAd(Context context, String sgAdsSpot) {
        try {
            if (getKSAdsApi() != null) {
                getKSAdsApi().loadRewardAd(context, sgAdsSpot);
            } else if (getLoginChannel() != null) {
                getLoginChannel().loadRewardAd(context, sgAdsSpot);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
    }

    /**
     * Shows the reward ad on KSAdsApi when present, otherwise on the login channel.
     */
    @Override
    public void showRewardAd(Context context, String sgAdsSpot) {
        try {
            if (getKSAdsApi() != null) {
                getKSAdsApi().showRewardAd(context, sgAdsSpot);
            } else if (getLoginChannel() != null) {
                getLoginChannel().showRewardAd(context, sgAdsSpot);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
    }

    /**
     * Returns false when neither target exists or the check throws. The varargs are passed on as a
     * single array.
     */
    @Override
    public boolean isIntersitalAdReady(Object... adChannelId) {
        try {
            if (getKSAdsApi() != null) {
                return getKSAdsApi().isIntersitalAdReady(adChannelId);
            } else if (getLoginChannel() != null) {
                return getLoginChannel().isIntersitalAdReady(adChannelId);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
        return false;
    }

    /**
     * Same fallback as isIntersitalAdReady, for reward ads.
     */
    @Override
    public boolean isRewardAdReady(Object... adChannelId) {
        try {
            if (getKSAdsApi() != null) {
                return getKSAdsApi().isRewardAdReady(adChannelId);
            } else if (getLoginChannel() != null) {
                return getLoginChannel().isRewardAdReady(adChannelId);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
        return false;
    }


    /**
     * Loads the banner on KSAdsApi when present, otherwise on the login channel, using the given
     * Activity.
     */
    @Override
    public void loadBannerAd(Activity activity, String sgAdsSpot){
        try {
            if (getKSAdsApi() != null) {
                getKSAdsApi().loadBannerAd(activity, sgAdsSpot);
            } else if (getLoginChannel() != null) {
                getLoginChannel().loadBannerAd(activity, sgAdsSpot);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
    }

    /**
     * rates, ratetype and ratioLayout are passed unchanged to the chosen target.
     */
    @Override
    public void showBannerAd(Activity activity,String rates,int ratetype,ViewGroup ratioLayout){
        try {
            if (getKSAdsApi() != null) {
                getKSAdsApi().showBannerAd(activity,rates,ratetype,ratioLayout);
            } else if (getLoginChannel() != null) {
                getLoginChannel().showBannerAd(activity, rates,ratetype,ratioLayout);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
    }
    
    /**
     * The banner listener goes to a single target, like the other ad listeners.
     */
    @Override
    public void setBannerAdCallback(IAdShowListener adShowListener){
        try {
            if (getKSAdsApi() != null) {
                getKSAdsApi().setBannerAdCallback(adShowListener);
            } else if (getLoginChannel() != null) {
                getLoginChannel().setBannerAdCallback(adShowListener);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
    }
    
    /**
     * Hides the banner on the chosen target without an Activity.
     */
    @Override
    public void hideBanner(String rate){
        try {
            if (getKSAdsApi() != null) {
                getKSAdsApi().hideBanner(rate);
            } else if (getLoginChannel() != null) {
                getLoginChannel().hideBanner(rate);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
    }
    /**
     * Same as the overload above, but also passes the Activity.
     */
    @Override
    public void hideBanner(Activity activity, String rate){
        try {
            if (getKSAdsApi() != null) {
                getKSAdsApi().hideBanner(activity,rate);
            } else if (getLoginChannel() != null) {
                getLoginChannel().hideBanner(activity,rate);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
    }
    /**
     * Returns false when neither target exists or the check throws.
     */
    @Override
    public boolean isBannerAdReady(Object... adChannelId){
       try {
            if (getKSAdsApi() != null) {
                return getKSAdsApi().isBannerAdReady(adChannelId);
            } else if (getLoginChannel() != null) {
                return getLoginChannel().isBannerAdReady(adChannelId);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
        return false;
    }
    /**
     * The device list is handed unchanged to the chosen target.
     */
    @Override
    public void setDevice(List<String> devices){
        try {
            if (getKSAdsApi() != null) {
                getKSAdsApi().setDevice(devices);
            } else if (getLoginChannel() != null) {
                getLoginChannel().setDevice(devices);
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
    }
    /**
     * Returns false when neither KSAdsApi nor a login channel exists, or when the check throws.
     */
    @Override
    public boolean isAdInit(){
        try {
            if (getKSAdsApi() != null) {
                return getKSAdsApi().isAdInit();
            } else if (getLoginChannel() != null) {
                return getLoginChannel().isAdInit();
            }
        } catch (Exception e) {
            SGLog.e(CATCH_UNEXPECT_EXCEPTION,e);
        }
        return false;
    }
}
