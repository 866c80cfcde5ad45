/*
 * Combines the lifecycle, account, pay, share, permission, action, ad, data-monitor and supported
 * interfaces into one contract for a channel implementation, which adds a single property of its
 * own.
 */
package com.velberia.shiyou.omnisdk.core.channel

import com.velberia.shiyou.omnisdk.core.interfaces.IAccount
import com.velberia.shiyou.omnisdk.core.interfaces.IAction
import com.velberia.shiyou.omnisdk.core.interfaces.IActivityLifeCycle
import com.velberia.shiyou.omnisdk.core.interfaces.IAd
import com.velberia.shiyou.omnisdk.core.interfaces.IApplicationLifeCycle
import com.velberia.shiyou.omnisdk.core.interfaces.IDataMonitor
import com.velberia.shiyou.omnisdk.core.interfaces.IPay
import com.velberia.shiyou.omnisdk.core.interfaces.IPermission
import com.velberia.shiyou.omnisdk.core.interfaces.IShare
import com.velberia.shiyou.omnisdk.core.interfaces.ISupported

interface IChannel : IApplicationLifeCycle, IActivityLifeCycle, IAccount, IPay, IShare, IPermission,
    IAction, IAd, IDataMonitor, ISupported {
    /**
     * This is a nullable string, so implementers may return null.
     */
    val channelPayExtInfo: String?
}
