/*
 * Sets up the evidence screen, where a title indicator and a view pager show the same list of tabs
 * and follow each other. initView picks the tab titles and wires the pager to the indicator, and
 * initListener wires the indicator back to the pager. initListener also listens on RxBus for
 * events that show or hide llPoint and switch the current tab.
 */
package com.solsavio.evidence.fragment

import app.constants.AppConstants
import android.annotation.SuppressLint
import android.text.TextUtils
import com.solsavio.base.utils.AppConfig
import com.solsavio.common.base.BaseFragment
import com.solsavio.common.bus.RxBus
import com.solsavio.common.utils.Resize
import com.solsavio.evidence.adapter.EvidencePagerAdapter
import com.solsavio.evidence.databinding.FragmentEvidenceBinding

@SuppressLint("SetTextI18n", "UseRequireInsteadOfGet")
class EvidenceFragment : BaseFragment<FragmentEvidenceBinding>() {
    /**
     * 初始化界面
     */
    override fun initView() {
        super.initView()
        Resize.adapt(binding.root)

        // Blockchain support gives three titles with the blockchain tab first. Without it there
        // are two titles and that tab comes second, so a tab index can mean a different tab in
        // each mode.
        val titles  =if(AppConfig.isSupportBlockchain()){
            listOf("区块链存证", "现场取证", "在线取证")
        }else {
            listOf("现场取证", "区块链存证")
        }

        // 初始化指示器
        binding.ilTitle.setIndicatorData(titles)

        // 初始化内容页
        binding.evidenceContent.setAdapter(EvidencePagerAdapter(hostActivity()!!, titles))
        binding.evidenceContent.addOnPageChangeListener(binding.ilTitle)
        // In the three-tab mode both views open on index 1, the second title. Otherwise they keep
        // the pager's default page.
        if (AppConfig.isSupportBlockchain()) {
            binding.ilTitle.setCurrentItem(1)
            binding.evidenceContent.setCurrentItem(1)
        }

    }
    
    /**
     * 初始化监听
     */
    override fun initListener() {
        super.initListener()
        // 初始化事件总线
        addDisposable(RxBus.instance.subscribe {
            if (it.action == AppConstants.ACTION_APP_EVIDENCE_EXTRAS_UPLOAD) {
                // A zero value hides llPoint, and any other value shows it.
                if (it.getInt(0) == 0) {
                    gone(binding.llPoint)
                } else {
                    visible(binding.llPoint)
                }
            } else if (it.action == AppConstants.ACTION_APP_EVIDENCE_CURRENT) {
                val page = it.getString()
                // An empty or null string selects the first tab. Otherwise the string must be a
                // decimal index, because toInt throws on anything else.
                if (TextUtils.isEmpty(page)) {
                    binding.ilTitle.setCurrentItem(0)
                    binding.evidenceContent.setCurrentItem(0)
                } else {
                    binding.ilTitle.setCurrentItem(page.toInt())
                    binding.evidenceContent.setCurrentItem(page.toInt())
                }
            }
        })
        // 绑定指示器与VP的动作
        binding.ilTitle.setOnIndicatorListener {
            binding.evidenceContent.setCurrentItem(it, true)
        }
    }
}
