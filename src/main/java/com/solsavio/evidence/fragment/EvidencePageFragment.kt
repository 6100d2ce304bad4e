/*
 * Hosts a tabbed ViewPager whose child fragments, tab titles and search hint depend on the
 * "requestId" argument, read as pageType. Three layouts exist: two chain tabs, five evidence tabs
 * (one EvidenceExtrasFragment and four EvidenceCompleteFragment) or three online tabs. Which of
 * "0" and "1" picks the first two layouts flips with FlavorUtil.isAlternate(). The indicator and
 * the pager are wired both ways so each follows the other. The search bar opens a search screen
 * with a requestId that matches the current tab. RxBus events switch tabs and put the not-uploaded
 * count into a title.
 */
package com.solsavio.evidence.fragment

import app.constants.AppConstants
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.solsavio.base.utils.FlavorUtil
import com.solsavio.common.base.BaseFragment
import com.solsavio.common.base.page.PageParams
import com.solsavio.common.bus.RxBus
import com.solsavio.common.bus.RxEvent
import com.solsavio.evidence.adapter.EvidencePagerAdapter
import com.solsavio.evidence.databinding.FragmentEvidencePageBinding

class EvidencePageFragment : BaseFragment<FragmentEvidencePageBinding>() {

    /**
     * Read lazily, and "" when there are no arguments or no such key. "" and any other unmatched
     * value build the online layout in initView, but the search click handles only "2" for that
     * layout.
     */
    private val pageType: String by lazy {
        arguments?.getString("requestId", "") ?: ""
    }

    override fun initView() {
        super.initView()
        val fragments: MutableList<Fragment> = mutableListOf()
        // The meaning of page types "0" and "1" swaps with the flavor flag
        when (pageType) {
            if (FlavorUtil.isAlternate()) {
                "0"
            } else {
                "1"
            } -> {
                binding.tvSearch.text = "输入关键词搜索文件名称/标签"
                binding.ilTitle.setIndicatorData(
                    listOf(
                        "文件存证",
                        "hash存证",
                    )
                )
                // Tab 0 gets requestId "0" and tab 1 gets "8", and the search click maps the
                // current tab to the same values.
                for (i in 0 until 2) {
                    val fragment = ChainFragment()
                    val bundle = Bundle()
                    bundle.putString("requestId", if (i == 0) "0" else "8")
                    fragment.arguments = bundle
                    fragments.add(fragment)
                }
            }
            if (!FlavorUtil.isAlternate()) {
                "0"
            } else {
                "1"
            } -> {
                binding.tvSearch.text = "在取证成功的证据库内搜索"
                binding.ilTitle.setIndicatorData(
                    listOf(
                        "未上传",
                        "拍照取证",
                        "录像取证",
                        "录音取证",
                        "录屏取证",
                    )
                )
                // Tab 0 is EvidenceExtrasFragment with no arguments, and tabs 1 to 4 take
                // requestId "1" to "4" from their index.
                for (i in 0 until 5) {
                    if (i == 0) {
                        fragments.add(EvidenceExtrasFragment())
                    } else {
                        val fragment = EvidenceCompleteFragment()
                        val bundle = Bundle()
                        bundle.putString("requestId", i.toString())
                        fragment.arguments = bundle
                        fragments.add(fragment)
                    }
                }
            }
            else -> {
                binding.tvSearch.text = "输入关键词搜索取证名称/标签"
                binding.ilTitle.setIndicatorData(
                    listOf(
                        "电商取证",
                        "短视频取证",
                        "网页取证",
                    )
                )
                // Tabs 0, 1 and 2 receive requestId "1", "2" and "0", and the search click repeats
                // this mapping.
                for (i in 0 until 3) {
                    val fragment = OnlineFragment()
                    val bundle = Bundle()
                    bundle.putString(
                        "requestId",
                        if (i < 2) {
                            (i + 1).toString()
                        } else {
                            "0"
                        },
                    )
                    fragment.arguments = bundle
                    fragments.add(fragment)
                }
            }
        }
        binding.vpPage.adapter = EvidencePagerAdapter(
            childFragmentManager,
            fragments,
        )
        // The limit is one less than the page count, for example 4 for five tabs. With it,
        // ViewPager keeps every page alive from any position, so the hidden tabs still receive
        // their RxBus events.
        binding.vpPage.offscreenPageLimit = fragments.size - 1
    }

    override fun initEvent() {
        super.initEvent()
        addDisposable(RxBus.instance.subscribe { handleRxEvent(this, it) })
        // Tapping an indicator item selects that page. The page listener below forwards selection
        // and scroll progress back to the indicator, so the two stay in step whichever one the
        // user moves.
        binding.ilTitle.setOnIndicatorListener { position ->
            binding.vpPage.currentItem = position
        }
        binding.vpPage.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                binding.ilTitle.onPageSelected(position)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                binding.ilTitle.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageScrollStateChanged(state: Int) {
                binding.ilTitle.onPageScrollStateChanged(state)
            }
        })
        binding.llSearch.setOnClickListener {
            // The branches use the same key expressions as initView, so the search target matches
            // the layout built there. A pageType other than those two keys and "2" opens nothing.
            when (pageType) {
                if (FlavorUtil.isAlternate()) {
                    "0"
                } else {
                    "1"
                } -> {
                    navigation(
                        "/evidence/ChainSearchActivity",
                        PageParams().append(
                            "requestId",
                            if (binding.vpPage.currentItem != 0) {
                                "8"
                            } else {
                                "0"
                            },
                        ),
                    )
                }
                if (!FlavorUtil.isAlternate()) {
                    "0"
                } else {
                    "1"
                } -> navigation("/evidence/EvidenceSearchActivity")
                "2" -> {
                    navigation(
                        "/evidence/OnlineSearchActivity",
                        PageParams().append(
                            "requestId",
                            if (binding.vpPage.currentItem < 2) {
                                (binding.vpPage.currentItem + 1).toString()
                            } else {
                                "0"
                            },
                        ),
                    )
                }
                else -> {}
            }
        }
    }

    companion object {
        private fun handleRxEvent(fragment: EvidencePageFragment, event: RxEvent) {
            when (event.action) {
                AppConstants.ACTION_APP_EVIDENCE_CURRENT -> {
                    // The second condition is evaluated only when the flavor is alternate, so it
                    // reduces to pageType == "0", the chain layout in that flavor. That page goes
                    // back to its first tab.
                    if (FlavorUtil.isAlternate() && fragment.pageType == if (FlavorUtil.isAlternate()) "0" else "1") {
                        fragment.binding.vpPage.currentItem = 0
                    }
                }
                AppConstants.ACTION_APP_EVIDENCE_CURRENT_CHILD -> {
                    // Acts only in the non-alternate flavor, where "0" is the five-tab evidence
                    // layout and "1" is the chain layout. For "0", an event string of "1" or "3"
                    // selects that tab and anything else selects tab 0. For "1", "0" selects tab 0
                    // and anything else selects tab 1.
                    if (!FlavorUtil.isAlternate()) {
                        if (fragment.pageType == "0") {
                            when (event.getString()) {
                                "1" -> fragment.binding.vpPage.currentItem = 1
                                "3" -> fragment.binding.vpPage.currentItem = 3
                                else -> fragment.binding.vpPage.currentItem = 0
                            }
                        } else if (fragment.pageType == "1") {
                            if (event.getString() == "0") {
                                fragment.binding.vpPage.currentItem = 0
                            } else {
                                fragment.binding.vpPage.currentItem = 1
                            }
                        }
                    }
                }
                AppConstants.ACTION_APP_EVIDENCE_EXTRAS_UPLOAD -> {
                    // Matches only the page that holds EvidenceExtrasFragment, which is where that
                    // fragment's posted count belongs.
                    if (fragment.pageType == if (!FlavorUtil.isAlternate()) "0" else "1") {
                        val count = event.getInt(0)
                        // The count is appended only when it is non-zero: 2 gives "未上传 (2)" and 0
                        // keeps the plain label. If titleView is null, nothing changes.
                        fragment.binding.ilTitle.titleView?.text = if (count == 0) {
                            "未上传"
                        } else {
                            "未上传 ($count)"
                        }
                    }
                }
                else -> {}
            }
        }
    }
}
