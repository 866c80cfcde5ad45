/*
 * Groups thirteen non-null strings into an immutable value object that Android can write into a
 * Parcel and rebuild on the other side.
 */
package com.velberia.shiyou.omnisdk.core.manager

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The parcelize plugin generates the Parcel code from the constructor properties, in declaration
 * order.
 */
@Parcelize
data class AccountUrl(
    val deviceUniqueId : String,
    val deviceBoundState : String,
    val guestLogin : String,
    val userInfo : String,
    val emailAccountReg : String,
    val emailAccountLogin : String,
    val channelAccountLogin : String,
    val getVerificationCode : String,
    val checkVerificationCode : String,
    val resetPassword : String,
    val bindEmailAccount : String,
    val bindThirdPartyAccount : String,
    val logout: String
) : Parcelable
