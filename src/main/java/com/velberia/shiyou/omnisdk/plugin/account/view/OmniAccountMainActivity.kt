/*
 * Hosts the account login, bind and switch flows in one activity. The companion starters put an
 * "action" string and a type int into an intent. onCreate inflates the layout and finds the
 * navigation host, then picks a navigation graph by action and passes the type as that graph's
 * start arguments. A missing or unknown action closes the activity at once. Activity results are
 * forwarded by hand to every fragment inside the navigation host.
 */
package com.velberia.shiyou.omnisdk.plugin.account.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.velberia.shiyou.omnisdk.basic.LogUtils
import com.velberia.shiyou.omnisdk.basic.RIdUtils
import com.velberia.shiyou.omnisdk.basic.getId
import com.velberia.shiyou.omnisdk.basic.getLayoutId
import com.safedk.android.utils.Logger

class OmniAccountMainActivity : AppCompatActivity() {

    private val TAG = "OmniAccountMainActivity"

    companion object {
        /**
         * 拉起登录页面
         */
        fun login(context: Context, type: Int) {
            val intent = Intent(context, OmniAccountMainActivity::class.java)
            intent.putExtra("action", "login")
            intent.putExtra("loginType", type)
            // The new-task flag is needed because the caller may pass a non-activity context, such
            // as the application context; Android refuses to start an activity from one without
            // it.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context, intent)
        }

        /**
         * 拉起绑定页面
         */
        fun bind(context: Context, type: Int) {
            val intent = Intent(context, OmniAccountMainActivity::class.java)
            intent.putExtra("action", "bind")
            intent.putExtra("bindType", type)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context, intent)
        }

        /**
         * 拉起切换页面
         */
        fun switch(context: Context, type: Int) {
            val intent = Intent(context, OmniAccountMainActivity::class.java)
            intent.putExtra("action", "switch")
            intent.putExtra("switchType", type)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context, intent)
        }

        // Starts the activity through SafeDK's logging wrapper
        @JvmStatic
        fun safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context: Context, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            // A null intent is dropped silently after the log line, so nothing starts.
            if (intent == null) {
                return
            }
            context.startActivity(intent)
        }
    }

    /**
     * Read once in onCreate from the launching intent; only "login", "bind" and "switch" lead
     * anywhere.
     */
    private var action: String? = null

    private lateinit var navHostFragment: NavHostFragment
    private lateinit var navController: NavController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // init must run before executeAction, because the do* methods use the lateinit
        // navController and would throw if it were not yet assigned.
        init()
        action = intent.getStringExtra("action")
        executeAction()
    }

    private fun init() {
        setContentView("omni_account_main_activity".getLayoutId(baseContext))
        val navHostFragmentId = "omni_account_nav_host_fragment".getId(baseContext)
        // The cast throws if the layout has no NavHostFragment at this id, so the layout and the
        // id name must stay in step.
        navHostFragment = supportFragmentManager.findFragmentById(navHostFragmentId) as NavHostFragment
        navController = navHostFragment.navController
    }

    private fun executeAction() {
        when (action) {
            "login" -> {
                doLogin()
            }
            "bind" -> {
                doBind()
            }
            "switch" -> {
                doSwitch()
            }
            else -> {
                // Reached when the activity was launched without one of the three starters, so it
                // closes instead of showing an empty host.
                finish()
            }
        }
    }

    private fun doLogin() {
        val navigationId = RIdUtils.getNavigationId(baseContext, "omni_login_nav_graph")
        val bundle = Bundle()
        // A missing extra falls back to 0. For example, login(ctx, 3) gives loginType 3 in the
        // bundle that setGraph hands to the graph's start destination.
        bundle.putInt("loginType", intent.getIntExtra("loginType", 0))
        navController.setGraph(navigationId, bundle)
    }

    private fun doBind() {
        val navigationId = RIdUtils.getNavigationId(baseContext, "omni_bind_nav_graph")
        val bundle = Bundle()
        bundle.putInt("bindType", intent.getIntExtra("bindType", 0))
        navController.setGraph(navigationId, bundle)
    }

    private fun doSwitch() {
        val navigationId = RIdUtils.getNavigationId(baseContext, "omni_switch_nav_graph")
        val bundle = Bundle()
        bundle.putInt("switchType", intent.getIntExtra("switchType", 0))
        navController.setGraph(navigationId, bundle)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        LogUtils.debugI(TAG, "onActivityResult(...) called")
        super.onActivityResult(requestCode, resultCode, data)

        // Every child fragment receives the same request code, result and data, so each fragment
        // must check requestCode itself and ignore results that are not its own.
        val fragmentManager = navHostFragment.childFragmentManager
        val fragments = fragmentManager.fragments
        for (fragment in fragments) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }
}
