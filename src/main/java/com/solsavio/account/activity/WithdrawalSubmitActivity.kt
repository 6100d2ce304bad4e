/*
 * Collects bank details for a commission withdrawal and hands them to the presenter. The amount
 * model and the file path list come lazily from intent extras and are first read when initView
 * shows the amount or when a submit happens. The title's right icon opens the rules web page. The
 * submit button reads the four input fields and passes them along with the model and the paths.
 */
package com.solsavio.account.activity

import account.presenter.WithdrawalSubmitPresenter
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.solsavio.account.databinding.ActivityWithdrawalSubmitBinding
import com.solsavio.account.model.WithdrawalInfoModel
import com.solsavio.common.base.BaseTitleActivity
import com.solsavio.common.base.page.PageParams
import com.solsavio.common.utils.FormatUtil
import res.R

/**
 * 佣金提现页面
 */
@Route(path = "/account/WithdrawalSubmitActivity")
class WithdrawalSubmitActivity : BaseTitleActivity<ActivityWithdrawalSubmitBinding>() {

    /**
     * 文件路径集合
     */
    private val urlList by lazy {
        // A missing or non-list extra gives an empty list rather than null.
        return@lazy intent.getSerializableExtra("filePath") as? ArrayList<String> ?: arrayListOf()
    }

    /**
     * 提现信息初始化模型
     */
    private val model by lazy {
        return@lazy intent.getSerializableExtra("bundleBean") as WithdrawalInfoModel
    }

    private val presenter: WithdrawalSubmitPresenter by lazy {
        return@lazy createPresenter(WithdrawalSubmitPresenter::class.java)
    }

    override fun initView() {
        super.initView()
        titleBuilder.setTitle("佣金提现")
            .setRightIcon(R.drawable.ic_warning)
            .setRightListener { openRuleWebPage(it) }
            .build()
        // A null amount is shown as a formatted 0.0.
        binding.tvMoney.text = FormatUtil.formatAmount(model.amount ?: 0.0)
    }

    override fun initListener() {
        super.initListener()
        binding.btnSubmit.setOnClickListener {
            submitWithdrawal(it)
        }
    }

    /**
     * 提交提现申请
     */
    private fun submitWithdrawal(view: View) {
        // The arguments are positional (extras, code, bank, name, then model and paths), so
        // reordering them here swaps the values the presenter receives.
        presenter.submit(
            getInputText(binding.etBankExtras),
            getInputText(binding.etBankCode),
            getInputText(binding.etBank),
            getInputText(binding.etBankName),
            model, urlList)
    }

    private fun openRuleWebPage(view: View) {
        navigation(
            "/home/WebActivity",
            PageParams()
                .append("pageTitle", "活动规则")
                .append("webUrl", "https://web.example/app/kol/rule")
        )
    }
}
