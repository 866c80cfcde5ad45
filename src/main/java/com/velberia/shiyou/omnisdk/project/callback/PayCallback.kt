/*
 * Reports a payment's outcome: success with the order and two code-message pairs, failure where
 * the order and the second pair may be null, or cancellation.
 */
package com.velberia.shiyou.omnisdk.project.callback

import androidx.annotation.Nullable
import com.velberia.shiyou.omnisdk.core.entity.Order

interface PayCallback {

    fun onSuccess(order: Order, @Nullable codeMsg: Pair<Pair<Int, String>, Pair<Int, String>>)
    fun onFailure(@Nullable order: Order?, @Nullable codeMsg: Pair<Pair<Int, String>, Pair<Int, String>?>)
    fun onCancel()

}
