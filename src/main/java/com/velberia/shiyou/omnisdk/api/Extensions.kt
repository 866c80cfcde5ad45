/*
 * These top-level convert overloads bridge the public api layer and the core and project layers.
 * Data models (products, share parameters, pay info and role info) are copied field by field into
 * new core instances, and enums are mapped case by case with exhaustive when expressions. Order is
 * the one model converted the other way, from core to api, and the pay callback wrapper relies on
 * that. Each callback converter returns an anonymous object that implements the inner interface
 * and forwards every event, with the same arguments, to the api callback it captured. The compiler
 * picks the overload from the argument's type, which is how nested calls such as the sku and share
 * type conversions resolve.
 */
package com.velberia.shiyou.omnisdk.api

import com.velberia.shiyou.omnisdk.api.entity.Order
import com.velberia.shiyou.omnisdk.core.callback.inner.AdLoadCallback
import com.velberia.shiyou.omnisdk.core.callback.inner.AdShowCallback
import com.velberia.shiyou.omnisdk.core.callback.inner.ResponseCallback
import com.velberia.shiyou.omnisdk.core.callback.inner.ResultCallback
import com.velberia.shiyou.omnisdk.core.entity.PayInfo
import com.velberia.shiyou.omnisdk.core.entity.Product
import com.velberia.shiyou.omnisdk.core.entity.RoleInfo
import com.velberia.shiyou.omnisdk.core.entity.ShareImageType
import com.velberia.shiyou.omnisdk.core.entity.ShareParam
import com.velberia.shiyou.omnisdk.core.entity.ShareType
import com.velberia.shiyou.omnisdk.core.entity.SkuType
import com.velberia.shiyou.omnisdk.project.callback.BindAccountCallback
import com.velberia.shiyou.omnisdk.project.callback.ExitCallback
import com.velberia.shiyou.omnisdk.project.callback.LoginCallback
import com.velberia.shiyou.omnisdk.project.callback.PayCallback
import com.velberia.shiyou.omnisdk.project.callback.SwitchAccountCallback

/**
 * A null core order yields null. Otherwise a new api Order is built from orderId and extJson only,
 * so no other data on the core order reaches the api side.
 */
fun convert(order: com.velberia.shiyou.omnisdk.core.entity.Order?): Order? {
    return order?.let { 
        Order(it.orderId, it.extJson)
    }
}

/**
 * Arguments are positional, so they must follow the core Product constructor's parameter order.
 * Swapping two fields of the same type would still compile but put data in the wrong slot. skuType
 * goes through the enum overload first and fills the first slot.
 */
fun convert(product: com.velberia.shiyou.omnisdk.api.entity.Product): Product {
    return Product(
        convert(product.skuType), product.productId,
        product.productName, product.productDesc, product.productPrice, product.payAmount, product.currency, product.serverId, product.roleId,
        product.gameTradeNo, product.gameCallbackUrl, product.extJson)
}

/**
 * type and imageType go through their enum overloads. title, description, link and imageUri are
 * copied as they are.
 */
fun convert(shareParam: com.velberia.shiyou.omnisdk.api.entity.ShareParam): ShareParam {
    return ShareParam(
        convert(shareParam.type), shareParam.title, shareParam.description, shareParam.link, convert(shareParam.imageType), shareParam.imageUri
    )
}

fun convert(shareParam: com.velberia.shiyou.omnisdk.api.entity.ShareType): ShareType {
    // The when has no else branch, so adding a value to the api ShareType stops compilation here
    // until that value is mapped.
    return when (shareParam) {
        com.velberia.shiyou.omnisdk.api.entity.ShareType.LINK -> ShareType.LINK
        com.velberia.shiyou.omnisdk.api.entity.ShareType.GROUP_LINK -> ShareType.GROUP_LINK
        com.velberia.shiyou.omnisdk.api.entity.ShareType.IMAGE -> ShareType.IMAGE
    }
}

fun convert(skuType: com.velberia.shiyou.omnisdk.api.entity.SkuType): SkuType {
    // Values map by name: api INAPP becomes core INAPP, and SUBS becomes SUBS.
    return when (skuType) {
        com.velberia.shiyou.omnisdk.api.entity.SkuType.INAPP -> SkuType.INAPP
        com.velberia.shiyou.omnisdk.api.entity.SkuType.SUBS -> SkuType.SUBS
    }
}

fun convert(imageType: com.velberia.shiyou.omnisdk.api.entity.ShareImageType): ShareImageType {
    // Each of the four api image types maps to the core value with the same name. For example,
    // SCREENSHOT stays SCREENSHOT.
    return when (imageType) {
        com.velberia.shiyou.omnisdk.api.entity.ShareImageType.LOCAL -> ShareImageType.LOCAL
        com.velberia.shiyou.omnisdk.api.entity.ShareImageType.NETWORK -> ShareImageType.NETWORK
        com.velberia.shiyou.omnisdk.api.entity.ShareImageType.SCREENSHOT -> ShareImageType.SCREENSHOT
        com.velberia.shiyou.omnisdk.api.entity.ShareImageType.NO -> ShareImageType.NO
    }
}

fun convert(payInfo: com.velberia.shiyou.omnisdk.api.entity.PayInfo): PayInfo {
    // All 23 values are passed by position, so their order must match the core PayInfo constructor
    // exactly. Adding or moving a field on either side means updating this list in the same
    // position.
    return PayInfo(
        payInfo.uid,
        payInfo.productId,
        payInfo.productName,
        payInfo.productDesc,
        payInfo.productUnit,
        payInfo.productUnitPrice,
        payInfo.productQuantity,
        payInfo.totalAmount,
        payInfo.payAmount,
        payInfo.currencyName,
        payInfo.roleId,
        payInfo.roleName,
        payInfo.roleLevel,
        payInfo.roleVipLevel,
        payInfo.serverId,
        payInfo.zoneId,
        payInfo.partyName,
        payInfo.virtualCurrencyBalance,
        payInfo.customInfo,
        payInfo.gameTradeNo,
        payInfo.gameCallbackUrl,
        payInfo.additionalParams,
        payInfo.platTradeNo
    )
}

fun convert(roleInfo: com.velberia.shiyou.omnisdk.api.entity.RoleInfo): RoleInfo {
    // Named arguments tie each value to its parameter, so this call does not depend on constructor
    // order. A field added to either RoleInfo still has to be listed here to be carried across.
    return RoleInfo(
        uid = roleInfo.uid,
        roleId = roleInfo.roleId,
        roleLevel = roleInfo.roleLevel,
        roleName = roleInfo.roleName,
        roleType = roleInfo.roleType,
        roleVipLevel = roleInfo.roleVipLevel,
        roleFigure = roleInfo.roleFigure,
        roleCreateTime = roleInfo.roleCreateTime,
        serverId = roleInfo.serverId,
        serverName = roleInfo.serverName,
        zoneId = roleInfo.zoneId,
        zoneName = roleInfo.zoneName,
        accountAgeInGame = roleInfo.accountAgeInGame,
        ageInGame = roleInfo.ageInGame,
        balance = roleInfo.balance,
        gender = roleInfo.gender,
        partyName = roleInfo.partyName,
        ext = roleInfo.ext,
    )
}

fun convert(callback: com.velberia.shiyou.omnisdk.api.callback.LoginCallback): LoginCallback {
    // The wrapper keeps the api callback and forwards success, failure and cancel as they are. The
    // failure's code and message pair is passed unchanged.
    return object : LoginCallback {
        override fun onSuccess() {
            callback.onSuccess()
        }

        override fun onFailure(responseCode: Pair<Int, String>) {
            callback.onFailure(responseCode)
        }

        override fun onCancel() {
            callback.onCancel()
        }
    }
}

fun convert(callback: com.velberia.shiyou.omnisdk.api.callback.SwitchAccountCallback): SwitchAccountCallback {
    // Forwards the same three events as the login wrapper, with no change to the response pair.
    return object: SwitchAccountCallback {
        override fun onSuccess() {
            callback.onSuccess()
        }

        override fun onFailure(responseCode: Pair<Int, String>) {
            callback.onFailure(responseCode)
        }

        override fun onCancel() {
            callback.onCancel()
        }
    }
}

fun convert(callback: com.velberia.shiyou.omnisdk.api.callback.BindAccountCallback): BindAccountCallback {
    // Forwards the same three events to the api bind callback.
    return object : BindAccountCallback {
        override fun onSuccess() {
            callback.onSuccess()
        }

        override fun onFailure(responseCode: Pair<Int, String>) {
            callback.onFailure(responseCode)
        }

        override fun onCancel() {
            callback.onCancel()
        }
    }
}

fun convert(callback: com.velberia.shiyou.omnisdk.api.callback.PayCallback): PayCallback {
    // Converts the core order in each pay result to the api Order before passing it to the
    // caller's callback.
    return object : PayCallback {
        override fun onSuccess(
            order: com.velberia.shiyou.omnisdk.core.entity.Order,
            codeMsg: Pair<Pair<Int, String>, Pair<Int, String>>
        ) {
            // The core order here is non-null, so convert returns non-null and the !! assertion
            // holds. Both code and message pairs in codeMsg are forwarded unchanged.
            callback.onSuccess(convert(order)!!, codeMsg)
        }

        override fun onFailure(
            order: com.velberia.shiyou.omnisdk.core.entity.Order?,
            codeMsg: Pair<Pair<Int, String>, Pair<Int, String>?>
        ) {
            // On failure the order may be null, and convert passes null through. The second pair
            // in codeMsg may also be null.
            callback.onFailure(convert(order), codeMsg)
        }

        override fun onCancel() {
            callback.onCancel()
        }
    }
}

fun convert(callback: com.velberia.shiyou.omnisdk.api.callback.ResponseCallback): ResponseCallback {
    // Forwards success and failure only, because this interface has no cancel event.
    return object : ResponseCallback {
        override fun onSuccess() {
            callback.onSuccess()
        }

        override fun onFailure(responseCode: Pair<Int, String>) {
            callback.onFailure(responseCode)
        }
    }
}

fun convert(callback: com.velberia.shiyou.omnisdk.api.callback.ResultCallback): ResultCallback {
    return object : ResultCallback {
        /**
         * The result JSON string is handed over as it is, without parsing.
         */
        override fun onSuccess(resultJson: String) {
            callback.onSuccess(resultJson)
        }

        override fun onFailure(responseCode: Pair<Int, String>) {
            callback.onFailure(responseCode)
        }
    }
}

fun convert(callback: com.velberia.shiyou.omnisdk.api.callback.ExitCallback): ExitCallback {
    // The single exit event is forwarded to the api callback.
    return object : ExitCallback {
        override fun onExit() {
            callback.onExit()
        }
    }
}

fun convert(callback: com.velberia.shiyou.omnisdk.api.callback.AdLoadCallback): AdLoadCallback{
    // Forwards the load result with the ad id and source, or the ad id and failure pair, in the
    // same order.
    return object : AdLoadCallback{
        override fun onLoadSucceed(adId: String, adSource: String) {
            callback.onLoadSucceed(adId, adSource)
        }

        override fun onLoadFailed(adId: String, responseCode: Pair<Int, String>) {
            callback.onLoadFailed(adId, responseCode)
        }
    }
}

fun convert(callback: com.velberia.shiyou.omnisdk.api.callback.AdShowCallback): AdShowCallback{
    // All six ad display events are forwarded one to one, and each keeps adId first and adSource
    // second.
    return object : AdShowCallback{
        override fun onShownSucceed(adId: String, adSource: String) {
            callback.onShownSucceed(adId, adSource)
        }

        override fun onShowFailed(adId: String, responseCode: Pair<Int, String>) {
            callback.onShowFailed(adId, responseCode)
        }

        override fun onClicked(adId: String, adSource: String) {
            callback.onClicked(adId, adSource)
        }

        override fun onClosed(adId: String, adSource: String) {
            callback.onClosed(adId, adSource)
        }

        /**
         * The reward type string is passed as the third argument, after adId and adSource.
         */
        override fun onHaveRewarded(adId: String, adSource: String, type: String) {
            callback.onHaveRewarded(adId, adSource, type)
        }

        override fun onLeaveActivity(adId: String, adSource: String) {
            callback.onLeaveActivity(adId, adSource)
        }

    }
}
