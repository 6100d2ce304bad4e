/*
 * Two-tab pager screen whose tabs are labelled invite code and commission records, with the
 * AuthModel from the intent handed to the page adapter. The indicator and the pager are kept in
 * step in both directions, and an RxBus event returns both to the first tab.
 */
package com.solsavio.account.activity

import app.constants.AppConstants
import com.alibaba.android.arouter.facade.annotation.Route
import com.solsavio.account.databinding.ActivityKolBinding
import com.solsavio.common.base.BaseActivity
import com.solsavio.common.base.page.PageParams
import com.solsavio.common.bus.RxBus
import com.solsavio.common.model.AuthModel
import com.solsavio.common.utils.applyStatusBarPadding

import adapter.KolPagerAdapter

@Route(path = "/account/KolActivity")
class KolActivity : BaseActivity<ActivityKolBinding>() {

    private val bundle by lazy {
        intent.getSerializableExtra("bundleBean") as AuthModel
    }

    override fun initView() {
        super.initView()
        getStatusBarBuilder().setLightStatusBar(true)
        binding.rlTitle.applyStatusBarPadding(false)
        binding.ilTitle.setIndicatorData(listOf("邀请码", "佣金记录"))
        // The adapter needs the AuthModel, so a missing "bundleBean" extra fails the lazy cast
        // here.
        binding.kolContent.adapter = KolPagerAdapter(this,bundle)
        binding.kolContent.addOnPageChangeListener(binding.ilTitle)
    }

    override fun initListener() {
        super.initListener()
        addDisposable(RxBus.instance.subscribe {
            // Any other action is ignored. Index 0 is the first label, the invite-code tab.
            if (it.action == AppConstants.ACTION_APP_KOL_CURRENT){
                binding.ilTitle.setCurrentItem(0)
                binding.kolContent.currentItem = 0
            }
        })
        binding.ilTitle.setOnIndicatorListener {
            binding.kolContent.currentItem = it
        }
        binding.llCancel.setOnClickListener {
            finish()
        }
        binding.llTips.setOnClickListener {
            navigation("/home/WebActivity", PageParams().append("pageTitle", "活动规则").append("webUrl", "https://portal.example/app/kol/rule"))
        }
    }
}
