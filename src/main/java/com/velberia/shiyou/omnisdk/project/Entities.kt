/*
 * Persists three version strings through SharePreferenceUtils extension setters and getters, each
 * under its own private key. Each getter passes an empty-string default, which it returns when
 * that key was never written. TRANSSION is a platform name that these helpers do not use.
 */
package com.velberia.shiyou.omnisdk.project

import com.velberia.shiyou.omnisdk.basic.SharePreferenceUtils

// For Platform Information
const val TRANSSION: String = "transsion"

/**
 * The keys are private, so only these accessors read or write them. Calling a setter again
 * replaces the stored value.
 */
private const val firstInstalled = "firstInstalled"
fun SharePreferenceUtils.setFirstInstalled(version: String) {
    putString(firstInstalled, version)
}

fun SharePreferenceUtils.getFirstInstalled(): String {
    return getString(firstInstalled, "")
}

private const val lastVersion = "lastVersion"
fun SharePreferenceUtils.setLastVersion(version: String) {
    putString(lastVersion, version)
}

fun SharePreferenceUtils.getLastVersion(): String {
    return getString(lastVersion, "")
}

private const val perVersion = "perVersion"
fun SharePreferenceUtils.setPerVersion(version: String) {
    putString(perVersion, version)
}

fun SharePreferenceUtils.getPerVersion(): String {
    return getString(perVersion, "")
}
