/*
 * Parcelable pair of strings, with its parceling code generated by Parcelize.
 */
package com.velberia.shiyou.omnisdk.core.manager

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class FunctionUrl(
    val channelParams: String,
    val crash: String
) : Parcelable
