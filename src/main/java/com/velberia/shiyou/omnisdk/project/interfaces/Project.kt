package com.velberia.shiyou.omnisdk.project.interfaces

import com.velberia.shiyou.omnisdk.core.interfaces.IActivityLifeCycle
import com.velberia.shiyou.omnisdk.core.interfaces.IAd
import com.velberia.shiyou.omnisdk.core.interfaces.IApplicationLifeCycle
import com.velberia.shiyou.omnisdk.core.interfaces.IDataMonitor

/**
 * What the project layer offers the public API: lifecycle, account, pay, ads and data reports.
 */
interface Project : IApplicationLifeCycle, IActivityLifeCycle, IAccount, IPay, IAd, IDataMonitor
