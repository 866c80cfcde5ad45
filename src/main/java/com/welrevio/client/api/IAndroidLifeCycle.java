/*
 * Lists the Application and Activity callbacks an implementer receives; each Activity callback
 * also takes the activity it comes from.
 */
package com.welrevio.client.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Application 与 Activity 生命周期接口
 */
public interface IAndroidLifeCycle {
    void onApplicationAttachBaseContext(Context context);

    void onApplicationCreate(Context context);

    void onApplicationTerminate(Context context);

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    /**
     * This form returns nothing; the variant below also reports whether some channel handled the
     * result.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * @return true 表示结果已被某个渠道处理
     */
    boolean onActivityResultWithPropagationStopRet(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onBackPressed(Activity activity);

    /**
     * Along with the propagation variant, this is one of only two callbacks here that answer with
     * a boolean.
     */
    boolean onKeyDown(Activity activity, int keyCode, KeyEvent event);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onRestoreInstanceState(Activity activity, Bundle savedInstanceState);
}
