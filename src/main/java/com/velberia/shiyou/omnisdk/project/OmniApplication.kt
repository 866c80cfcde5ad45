/*
 * Forwards each Application lifecycle event to the SdkProject singleton, calling super first in
 * every override. onTrimMemory does not pass the level on, so SdkProject cannot tell trim levels
 * apart. Apps extend this open class to get the SDK hooks.
 */
package com.velberia.shiyou.omnisdk.project

import android.app.Application
import android.content.Context

import androidx.multidex.MultiDex

/**
 * Application中加载[SdkProject]来调用SDK中各个周期方法以及基建环境
 */
open class OmniApplication : Application() {
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // MultiDex is installed before SdkProject sees the context, so SDK classes in secondary
        // dex files can load.
        MultiDex.install(this)
        SdkProject.getInstance().onApplicationAttachBaseContext(base)
    }

    override fun onCreate() {
        super.onCreate()
        SdkProject.getInstance().onApplicationCreate(this)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        SdkProject.getInstance().onApplicationLowMemory()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        SdkProject.getInstance().onApplicationTrimMemory()
    }

    override fun onTerminate() {
        super.onTerminate()
        SdkProject.getInstance().onApplicationTerminate()
    }
}
