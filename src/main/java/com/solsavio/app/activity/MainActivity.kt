package com.solsavio.app.activity

import android.graphics.Color
import com.solsavio.common.base.BaseActivity
import com.solsavio.evidence.fragment.EvidenceFragment
import com.solsavio.home.fragment.HomeV2Fragment
import com.solsavio.shzz.R
import com.solsavio.app.databinding.ActivityMainBinding

/** The launcher: the home and evidence tabs; both fragments stay alive, the other one hidden. */
class MainActivity : BaseActivity<ActivityMainBinding>() {
    private val tabs get() = listOf(binding.tvHome, binding.tvEvidence)

    override fun initView() {
        if (supportFragmentManager.fragments.isEmpty()) supportFragmentManager.beginTransaction()
            .add(R.id.fl_main, HomeV2Fragment(), "0").add(R.id.fl_main, EvidenceFragment(), "1").commitNow()
        select(0)
    }

    override fun initListener() {
        setClickListener({ select(tabs.indexOf(it)) }, *tabs.toTypedArray())
    }

    private fun select(tab: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        tabs.forEachIndexed { i, view ->
            view.setTextColor(if (i == tab) Color.rgb(0xE6, 0x3B, 0x2E) else Color.DKGRAY)
            supportFragmentManager.findFragmentByTag("$i")?.let { if (i == tab) transaction.show(it) else transaction.hide(it) }
        }
        transaction.commitNow()
    }
}
