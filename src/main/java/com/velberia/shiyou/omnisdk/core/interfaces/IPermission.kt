/*
 * Reports runtime permissions to request, as permission name strings.
 */
package com.velberia.shiyou.omnisdk.core.interfaces

interface IPermission {
    /**获取运行时申请的权限列表*/
    fun permissions(): Array<String>
}
