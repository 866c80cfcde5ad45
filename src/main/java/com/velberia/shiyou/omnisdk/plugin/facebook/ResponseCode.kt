/*
 * Builds the Facebook plugin's response code pairs, each from a local code value plus module id 3,
 * through the framework's OmniResponseCode factories. Values 1 and 2 use the account category, and
 * 10 to 41 use the social category. Within social, each feature has its own tens group, with x0
 * for failure and x1 for cancel or invalid content. Every property is a getter, so each read calls
 * the factory again.
 */
package com.velberia.shiyou.omnisdk.plugin.facebook

import com.velberia.shiyou.omnisdk.core.config.OmniResponseCode

/**
 * 模块：plugin, facebook
 */
internal object ResponseCode {

    /**
     * Passed as the second argument of every factory call in this object.
     */
    private const val moduleId = 3

    val failedToLogin: Pair<Int, String> get() = accountStateCode(1)
    val failedToGetUserInfo: Pair<Int, String> get() = accountStateCode(2)

    val failedToShare: Pair<Int, String> get() = socialStateCode(10)
    val sharedContentIsInvalid: Pair<Int, String> get() = socialStateCode(11)
    val facebookSdkFailedToShare: Pair<Int, String> get() = socialStateCode(12)

    val failedToGetSocialInfo: Pair<Int, String> get() = socialStateCode(20)
    val cancelToGetSocialInfo: Pair<Int, String> get() = socialStateCode(21)

    val failedToGetFriendInfo: Pair<Int, String> get() = socialStateCode(30)
    val cancelToGetFriendInfo: Pair<Int, String> get() = socialStateCode(31)

    val failedToInvite: Pair<Int, String> get() = socialStateCode(40)
    val cancelToInvite: Pair<Int, String> get() = socialStateCode(41)


    /**
     * The account category is used only by the two login-related codes above. All the others go
     * through socialStateCode.
     */
    private fun accountStateCode(codeValue: Int): Pair<Int, String> = OmniResponseCode.Code.ACCOUNT_CODE(codeValue, moduleId)
    private fun socialStateCode(codeValue: Int): Pair<Int, String> = OmniResponseCode.Code.SOCIAL_CODE(codeValue, moduleId)

}
