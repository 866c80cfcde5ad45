package com.velberia.shiyou.omnisdk.plugin.account.view

/**
 * Switch: the login options without guest; the chosen account logs in and becomes the current one.
 */
class OmniSwitchAccountFragment : OmniLoginEntryFragment() {
    override val action = OmniAccountOptionsRecyclerView.Action.SWITCH
}
