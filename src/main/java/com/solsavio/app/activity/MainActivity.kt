/*
 * Hosts two tab fragments, added once under tags "0" and "1". select shows one and hides the
 * other, and the tab views map to those tags by list index. Bus events reload user data, open the
 * KOL route with the last auth model, or switch to the evidence tab. loadUser broadcasts what it
 * fetches so the fragments can update.
 */
package com.solsavio.app.activity

import android.graphics.Color
import androidx.lifecycle.Lifecycle
import app.constants.AppConstants
import app.constants.RouteConstants
import com.solsavio.account.subscribe.AccountSubscribe
import com.solsavio.base.utils.LoginHelper
import com.solsavio.common.base.BaseActivity
import com.solsavio.common.base.page.PageParams
import com.solsavio.common.bus.RxBus
import com.solsavio.common.bus.RxEvent
import com.solsavio.common.bus.RxSchedulers
import com.solsavio.common.http.observer.ResponseObserver
import com.solsavio.common.model.AuthModel
import com.solsavio.common.utils.helper.ConfigHelper
import com.solsavio.evidence.fragment.EvidenceFragment
import com.solsavio.home.fragment.HomeV2Fragment
import com.solsavio.shzz.R
import com.solsavio.app.databinding.ActivityMainBinding

/** The launcher: the home and evidence tabs; both fragments stay alive, the hidden one paused. */
class MainActivity : BaseActivity<ActivityMainBinding>() {
    /**
     * This is a getter, so binding is read at use time; the list order must match the fragment
     * tags.
     */
    private val tabs get() = listOf(binding.tvHome, binding.tvEvidence)
    /**
     * Null until the auth info arrives; a KOL event before that passes null.
     */
    private var auth: AuthModel? = null

    override fun initView() {
        ConfigHelper.putString(AppConstants.KEY_APPLICATION_NAME, AppConstants.APP_NAME)
        // On recreation the fragment manager already holds the restored fragments, so they are
        // added only the first time. commitNow makes them findable by tag in select right away.
        if (supportFragmentManager.fragments.isEmpty()) supportFragmentManager.beginTransaction()
            .add(R.id.fl_main, HomeV2Fragment(), "0").add(R.id.fl_main, EvidenceFragment(), "1").commitNow()
        // Runs on every creation, so the home tab is selected even after recreation.
        select(0)
    }

    override fun initListener() {
        // The clicked view's index in tabs is the tab number.
        setClickListener({ select(tabs.indexOf(it)) }, *tabs.toTypedArray())
        addDisposable(RxBus.instance.subscribe {
            when (it.action) {
                AppConstants.ACTION_APP_USER_INFO_UPDATE -> loadUser()
                AppConstants.ACTION_APP_USER_KOL_INFO_UPDATE -> navigation(RouteConstants.ROUTE_KOL, PageParams().append("bundleBean", auth))
                AppConstants.ACTION_APP_EVIDENCE_CURRENT -> select(1)
            }
        })
    }

    override fun initData() = loadUser()

    /** The signed-in user's auth info and unread message count, told to the tabs. */
    private fun loadUser() {
        // When not logged in, nothing is fetched and no event is posted.
        if (!LoginHelper.isLogin) return
        // The two requests are independent; either result is broadcast whether or not the other
        // succeeds.
        addDisposable(AccountSubscribe.getAuthInfo().compose(RxSchedulers.ioMain()).subscribeWith(object : ResponseObserver<AuthModel>() {
            override fun onSuccess(model: AuthModel) {
                auth = model
                RxBus.instance.post(RxEvent(AppConstants.ACTION_APP_USER_AUTH_INFO_UPDATE, model))
            }
        }))
        addDisposable(AccountSubscribe.getUnreadCount().compose(RxSchedulers.ioMain()).subscribeWith(object : ResponseObserver<Long>() {
            override fun onSuccess(count: Long) = RxBus.instance.post(RxEvent(AppConstants.ACTION_APP_USER_MESSAGE_UPDATE, count))
        }))
    }

    private fun select(tab: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        tabs.forEachIndexed { i, view ->
            view.setTextColor(if (i == tab) Color.rgb(0xE6, 0x3B, 0x2E) else Color.DKGRAY)
            // The index doubles as the tag given in initView.
            supportFragmentManager.findFragmentByTag("$i")?.let {
                // The shown fragment may resume. The hidden one is capped at STARTED, so it pauses
                // but stays alive.
                if (i == tab) transaction.show(it).setMaxLifecycle(it, Lifecycle.State.RESUMED)
                else transaction.hide(it).setMaxLifecycle(it, Lifecycle.State.STARTED)
            }
        }
        // Applied at once, so colours and visibility change together.
        transaction.commitNow()
    }
}
