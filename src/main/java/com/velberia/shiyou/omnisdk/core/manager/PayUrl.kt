/*
 * Immutable payment data holder, parcelable to pass between Android components.
 */
package com.velberia.shiyou.omnisdk.core.manager

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PayUrl(val order: String, val channelPayNotify: String, val saveChannelOrderId: String) : Parcelable
