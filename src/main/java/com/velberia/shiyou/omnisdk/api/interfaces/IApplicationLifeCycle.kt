package com.velberia.shiyou.omnisdk.api.interfaces

import android.app.Application
import android.content.Context

/**
 * Application 生命周期相关方法
 */
interface IApplicationLifeCycle {
    /**
     * Application onCreate 调用
     */
    fun onApplicationCreate(application: Application)

    /**
     * Application attachBaseContext 调用
     */
    fun onApplicationAttachBaseContext(base: Context?)

    /**
     * Application onTrimMemory 调用
     */
    fun onApplicationTrimMemory()

    /**
     * Application onLowMemory 调用
     */
    fun onApplicationLowMemory()

    /**
     * Application onTerminate 调用
     */
    fun onApplicationTerminate()
}
