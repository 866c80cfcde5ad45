/*
 * Receives the outcome of a payment: success or failure, each with an order and code-message
 * pairs, or cancellation.
 */
package com.velberia.shiyou.omnisdk.api.callback

import androidx.annotation.Nullable
import com.velberia.shiyou.omnisdk.api.entity.Order

@Suppress("unused")
interface PayCallback {
    fun onSuccess(order: Order, @Nullable codeMsg: Pair<Pair<Int,String>,Pair<Int, String>>)
    /**
     * On failure both the order and the second code-message pair may be null; the first pair
     * cannot be.
     */
    fun onFailure(@Nullable order: Order?, @Nullable codeMsg: Pair<Pair<Int,String>,Pair<Int, String>?>)
    fun onCancel()

}
