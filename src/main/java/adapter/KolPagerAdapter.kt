/*
 * Gives a ViewPager two fixed pages through the activity's fragment manager. With this behaviour,
 * only the visible page is resumed.
 */
package adapter

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentPagerAdapter
import com.solsavio.account.fragment.CommissionFragment
import com.solsavio.account.fragment.InviteFragment
import com.solsavio.common.model.AuthModel

/** The KOL screen's pages: the invite code, then the commission records. */
class KolPagerAdapter(activity: FragmentActivity, private val model: AuthModel) :
    FragmentPagerAdapter(activity.supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getCount() = 2

    /**
     * Position 0 gets a new invite page carrying the model; any other position gets the commission
     * list.
     */
    override fun getItem(position: Int) = if (position == 0) InviteFragment.of(model) else CommissionFragment()
}
