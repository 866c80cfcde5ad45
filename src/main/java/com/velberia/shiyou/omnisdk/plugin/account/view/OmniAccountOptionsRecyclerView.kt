/*
 * Shows a vertical list of account option buttons whose height is capped. initialize(action)
 * records the action, rebuilds the option list from config flags and registered account plugins,
 * then attaches a layout manager and an adapter. Each option holds a type, a plugin name, and
 * background and text resource names built from the action and the plugin name. The adapter
 * resolves those names to ids when it binds a row, and sends a button tap to the listener with
 * that option's type. getPluginNameByType maps a reported type back to its plugin name.
 */
package com.velberia.shiyou.omnisdk.plugin.account.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velberia.shiyou.omnisdk.basic.LogUtils
import com.velberia.shiyou.omnisdk.basic.getDimen
import com.velberia.shiyou.omnisdk.basic.getDrawableId
import com.velberia.shiyou.omnisdk.basic.getId
import com.velberia.shiyou.omnisdk.basic.getInt
import com.velberia.shiyou.omnisdk.basic.getLayoutId
import com.velberia.shiyou.omnisdk.basic.getStringId
import com.velberia.shiyou.omnisdk.core.plugin.PluginManager
import com.velberia.shiyou.omnisdk.plugin.account.OmniAccountOption
import com.velberia.shiyou.omnisdk.plugin.account.action
import com.velberia.shiyou.omnisdk.plugin.account.utils.ConfigUtil

class OmniAccountOptionsRecyclerView : RecyclerView {

    /**
     * When this is null, taps on options do nothing.
     */
    var accountOptionClickListener: AccountOptionListener? = null
    private val accountOptions: MutableList<OmniAccountOption> = ArrayList()
    private val maxHeight: Int
    private val optionHeight: Float
    private val accountOptionLayoutId: Int
    private val maxOptionCount: Int
    /**
     * Stays LOGIN until initialize sets it; it decides the resource names and whether the guest
     * option appears.
     */
    private var currentAction: Action = Action.LOGIN

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        accountOptionLayoutId = "${PREFIX}_option_item".getLayoutId(context)
        maxOptionCount = "${PREFIX}_max_count".getInt(context)
        optionHeight = "${PREFIX}_option_item_height".getDimen(context)
        // Height of maxOptionCount items plus part of one more
        maxHeight = ((maxOptionCount + 0.65) * optionHeight).toInt()
    }

    /**
     * Must be called before the list shows anything, because the adapter is only attached here;
     * calling it again rebuilds the list for the new action.
     */
    fun initialize(action: Action) {
        currentAction = action
        initAccountOptions()
        layoutManager = LinearLayoutManager(context)
        adapter = AccountOptionsAdapter()
        adapter?.notifyDataSetChanged()
    }

    private fun initAccountOptions() {
        // Clearing first keeps repeated initialize calls from duplicating entries.
        accountOptions.clear()
        // The resulting order is sg first (type 2), then plugins in the registry's iteration
        // order, then guest (type 1) for LOGIN only. Comparing with true treats a null flag as
        // off.
        if (ConfigUtil.sgAvailable == true) {
            accountOptions.add(createOmniAccountOption(2, "sg"))
        }
        for (entry in PluginManager.getInstance().accountPlugins) {
            accountOptions.add(createOmniAccountOption(entry.value.first, entry.key))
        }
        if (currentAction == Action.LOGIN && ConfigUtil.guestAvailable == true) {
            accountOptions.add(createOmniAccountOption(1, "guest"))
        }
        LogUtils.debugI(TAG, "accountOptions = $accountOptions")
    }

    fun getPluginNameByType(accountType: Int): String {
        // The first match wins, so if a plugin shares type 2 with sg, "sg" is returned. An unknown
        // type yields an empty string.
        return accountOptions.find { accountType == it.type }?.pluginName ?: ""
    }

    private fun createOmniAccountOption(type: Int, pluginName: String): OmniAccountOption {
        // SWITCH reuses the login resource names, and only BIND uses the "link" names. For
        // example, LOGIN with "sg" gives "omni_sg_account_login_with_sg_account_bg".
        val (bgId, textId) = when (currentAction) {
            Action.LOGIN -> {
                Pair("omni_sg_account_login_with_${pluginName}_account_bg",
                    "omni_sg_account_login_with_${pluginName}_account_text")
            }
            Action.BIND -> {
                Pair("omni_sg_account_link_with_${pluginName}_account_bg",
                    "omni_sg_account_link_with_${pluginName}_account_text")
            }
            Action.SWITCH -> {
                Pair("omni_sg_account_login_with_${pluginName}_account_bg",
                    "omni_sg_account_login_with_${pluginName}_account_text")
            }
        }
        return OmniAccountOption(type, pluginName, bgId, textId)
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // The parent's height spec is replaced with AT_MOST maxHeight, so the list wraps its
        // content up to the cap and scrolls beyond it, even if the parent offered less space.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST))
    }

    private inner class AccountOptionsAdapter : RecyclerView.Adapter<ViewHolder>() {
        /**
         * Only ids in this range are applied, so a zero or negative lookup result leaves the
         * layout's default background or text.
         */
        private val resourceIdRange = 1..Int.MAX_VALUE

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(context).inflate(accountOptionLayoutId, parent, false)
            return ViewHolder(context, view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val accountOption = accountOptions[position]
            val btn = holder.optionBtn
            var resourceId = accountOption.drawableId.getDrawableId(context)
            if (resourceId in resourceIdRange) {
                btn.setBackgroundResource(resourceId)
            }
            resourceId = accountOption.textId.getStringId(context)
            if (resourceId in resourceIdRange) {
                btn.setText(resourceId)
            }
            // The lambda captures this row's option, so the listener gets the tapped row's type
            // even after the holder is recycled and rebound.
            btn.action = {
                accountOptionClickListener?.onAccountOptionClicked(accountOption.type)
            }
        }

        override fun getItemCount(): Int {
            return accountOptions.size
        }

        override fun getItemViewType(position: Int): Int {
            // Each option type becomes its own view type, but onCreateViewHolder ignores it and
            // inflates the same layout for all of them.
            return accountOptions[position].type
        }

    }

    private class ViewHolder(context: Context, view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The cast throws if the view with this id is not a Button.
         */
        val optionBtn: Button = view.findViewById<View>("omni_account_options_recycler_view_option_item_button".getId(context)) as Button

    }

    enum class Action {
        LOGIN, BIND, SWITCH
    }

    interface AccountOptionListener {
        fun onAccountOptionClicked(accountType: Int)
    }

    companion object {
        const val TAG = "OmniAccountOptionsRecyclerView# "
        const val PREFIX = "omni_account_options_recycler_view"
    }

}
