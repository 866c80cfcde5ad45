/*
 * Bundles the account, pay and function URL sets into one value that @Parcelize makes Parcelable.
 */
package com.velberia.shiyou.omnisdk.core.manager

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class SDKUrl(
    val account: AccountUrl,
    val pay: PayUrl,
    val function: FunctionUrl
) : Parcelable
