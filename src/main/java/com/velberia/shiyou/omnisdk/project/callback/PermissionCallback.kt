/*
 * Receives which permissions were granted or denied for one request code.
 */
package com.velberia.shiyou.omnisdk.project.callback

interface PermissionCallback {
    fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>)

    fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>)
}
