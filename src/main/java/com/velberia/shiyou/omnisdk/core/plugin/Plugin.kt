package com.velberia.shiyou.omnisdk.core.plugin

import com.velberia.shiyou.omnisdk.core.interfaces.IAccount
import com.velberia.shiyou.omnisdk.core.interfaces.IActivityLifeCycle
import com.velberia.shiyou.omnisdk.core.interfaces.IApplicationLifeCycle
import com.velberia.shiyou.omnisdk.core.interfaces.IPay
import com.velberia.shiyou.omnisdk.core.interfaces.IShare
import com.velberia.shiyou.omnisdk.core.interfaces.ISocial
import com.velberia.shiyou.omnisdk.core.interfaces.ISupported

/**
 * What every plugin that PluginManager loads by class name offers: lifecycle, account, pay, social
 * and share hooks, and the supported-feature checks.
 */
abstract class Plugin : IApplicationLifeCycle, IActivityLifeCycle, IAccount, IPay, ISocial, IShare,
    ISupported
