/*
 * A FragmentPagerAdapter over a fixed list of fragments, in which only the current fragment is
 * resumed. The secondary constructor builds one EvidencePageFragment per title and gives each its
 * requestId as an argument.
 */
package com.solsavio.evidence.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.solsavio.base.utils.FlavorUtil
import com.solsavio.evidence.fragment.EvidencePageFragment

class EvidencePagerAdapter(fm: FragmentManager, private val fragments: List<Fragment>) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /** Each title's EvidencePageFragment, with the requestId that the page reads for that kind. */
    constructor(activity: FragmentActivity, titles: List<String>) : this(activity.supportFragmentManager, titles.map {
        // The flavor swaps the first two kinds. The first title gets "1" normally and "0" in the
        // alternate flavor, the second gets the reverse, and any other title gets "2".
        val alternate = FlavorUtil.isAlternate()
        val requestId = when (it) {
            "区块链存证" -> if (alternate) "0" else "1"
            "现场取证" -> if (alternate) "1" else "0"
            else -> "2"
        }
        // Arguments are set before the fragment is added, as fragments require.
        EvidencePageFragment().apply { arguments = Bundle().apply { putString("requestId", requestId) } }
    })

    override fun getCount() = fragments.size

    override fun getItem(position: Int) = fragments[position]
}
