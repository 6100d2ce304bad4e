/*
 * Checks the home tab of MainActivity under Robolectric against ApiServer. Each test builds the
 * activity through an ActivityController, then reads HomeV2Fragment (tag "0") and its binding
 * through getters, so they follow the latest start(). Server traffic is checked by filtering
 * ApiServer.requests by path and comparing request bodies. Started activities are read from the
 * shadow activity as route, requestId and the kol flag of the bundled AuthModel. RxBus events take
 * the com.solsavio.shzz. prefix and are followed by idling the main looper.
 */
package com.solsavio.home

import android.graphics.Typeface
import android.os.Looper
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import com.solsavio.AppTest
import com.solsavio.app.activity.MainActivity
import com.solsavio.common.bus.RxBus
import com.solsavio.common.bus.RxEvent
import com.solsavio.common.model.AuthModel
import com.solsavio.common.model.DictModel
import com.solsavio.common.utils.helper.ConfigHelper
import com.solsavio.home.fragment.HomeV2Fragment
import com.solsavio.home.fragment.OperateMethodFragment
import com.solsavio.stub.ApiServer
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

class HomeTest : AppTest() {
    /**
     * Replaced on each start(), so calling start() twice builds a second activity, and the getters
     * then read that one.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()
    private val home get() = activity.supportFragmentManager.findFragmentByTag("0") as HomeV2Fragment
    private val view get() = home.binding

    private fun start() {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    /**
     * Compares against the path logged without its leading slash; a query string would be part of
     * that path.
     */
    private fun calls(path: String) = ApiServer.requests.filter { it.path == path }.map { it.body }

    /**
     * Consumes the next started activity, and a missing AuthModel prints null, e.g.
     * "/account/FeedBackActivity null null".
     */
    private fun opened() = shadowOf(activity).nextStartedActivity.run { "$action ${getStringExtra("requestId")} ${(getSerializableExtra("bundleBean") as AuthModel?)?.kol}" }

    /**
     * The value defaults to null, and idling runs the bus handlers before the assertions.
     */
    private fun post(action: String, value: Any? = null) {
        RxBus.instance.post(RxEvent("com.solsavio.shzz.$action", value))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun tabsShowHomeOrEvidenceAndPauseTheHidden() {
        login()
        start()
        // One show report for the first banner is expected before the tab switch.
        waitFor("the first banner shown") { calls("swallow-home/banner/show").size == 1 }
        activity.binding.tvEvidence.performClick()
        assertTrue(home.isHidden)
        assertFalse(activity.supportFragmentManager.findFragmentByTag("1")!!.isHidden)
        // Five seconds of looper time pass while home is hidden, and the gallery is expected to
        // stay on item 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(0, view.adGallery.currentItem)
        activity.binding.tvHome.performClick()
        // Showing home again is expected to send a second show report.
        waitFor("shown again") { calls("swallow-home/banner/show").size == 2 }
        // CURRENT "0" is expected to switch to the evidence tab, which hides home again.
        post("APP_EVIDENCE_CURRENT", "0")
        assertTrue(home.isHidden)
    }

    @Test
    fun pricesShowBoldNumberAndUnit() {
        // Only the photograph and att prices are set, so the video price is expected to default to
        // 0.
        ConfigHelper.saveDict(DictModel(DictModel.FrontPlatformInfo(price = DictModel.PriceModel(appPhotographPrice = "12", attPrice = "5"))))
        start()
        val photo = view.tvPhotoPrice.text as Spanned
        // Exactly one StyleSpan is expected, with style 1 (Typeface.BOLD) ending at 2, the end of
        // "12".
        val bold = photo.getSpans(0, photo.length, StyleSpan::class.java).single()
        assertEquals("12积分/张 1 2", "$photo ${bold.style} ${photo.getSpanEnd(bold)}")
        assertEquals("0积分/分钟", view.tvVideoPrice.text.toString())
        assertEquals("5积分/个", view.tvHashPrice.text.toString())
    }

    @Test
    fun loggedOutDefaultBannerFromTheDictionary() {
        // When logged out, the app banner image is expected to come from oss/ and the dictionary
        // request to name type1 示例存证.
        start()
        waitFor("the app banner image") { calls("oss/public/banner.png").isNotEmpty() }
        assertTrue(calls("swallow-common/dict").single().startsWith("""{"type1":"示例存证""""))
        assertEquals(1, view.llPoint.childCount)
        // A second start is expected to show one gallery page and the price 1积分/张 without a second
        // dict request.
        start()
        assertEquals("1 1积分/张", "${view.adGallery.adapter!!.count} ${view.tvPhotoPrice.text}")
        assertEquals(1, calls("swallow-common/dict").size)
    }

    @Test
    fun loggedInBannersReportShowsAndClicks() {
        login()
        start()
        waitFor("the first banner shown") { calls("swallow-home/banner/show").isNotEmpty() }
        // When logged in, two banners are expected, which gives two dots.
        assertEquals(2, view.llPoint.childCount)
        view.adGallery.getChildAt(0).performClick()
        // Clicking banner 1 is expected to report its id and open WebActivity with its title and
        // URL.
        waitFor("the click") { calls("swallow-home/banner/click") == listOf("""{"id":"1"}""") }
        val web = shadowOf(activity).nextStartedActivity
        assertEquals("/home/WebActivity 新用户存证优惠 https://portal.example/app/activity/1",
            "${web.action} ${web.getStringExtra("pageTitle")} ${web.getStringExtra("webUrl")}")
        view.adGallery.currentItem = 1
        // After moving to item 1 and a pause-resume cycle, exactly three show reports are
        // expected, with ids 1, 2 and 2.
        controller.pause().resume()
        waitFor("shows") { calls("swallow-home/banner/show") == listOf("""{"id":"1"}""", """{"id":"2"}""", """{"id":"2"}""") }
    }

    @Test
    fun entriesOpenTheirRoutes() {
        login()
        start()
        waitFor("the KOL icon and the message entry") { view.ivKol.isShown && view.llMessage.isShown }
        // Each string is route, requestId and kol: the capture entries pass no requestId, while
        // the file and hash entries both open ChainSubmitActivity, with 0 and 8.
        mapOf(
            view.llTakePicture to "/home/TakePictureActivity null true", view.llVideoTape to "/home/VideoTapeActivity null true",
            view.llRecord to "/home/RecordActivity null true", view.llScreen to "/home/ScreenActivity null true",
            view.llFile to "/evidence/ChainSubmitActivity 0 true", view.llHash to "/evidence/ChainSubmitActivity 8 true",
            view.tvFeedback to "/account/FeedBackActivity null null", view.llMessage to "/account/MessageActivity null null"
        ).forEach { (entry, route) -> entry.performClick(); assertEquals(route, opened()) }
        view.ivKol.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("/account/KolActivity null true", opened())
        // A user-info update is expected to fetch the auth info a second time.
        post("APP_USER_INFO_UPDATE")
        waitFor("the auth info again") { calls("swallow-user/user/auth").size == 2 }
    }

    @Test
    fun loggedOutEntriesAskForLogin() {
        start()
        // When logged out, even kol = true keeps the icon GONE, and the file entry is expected to
        // open LoginActivity.
        post("APP_USER_AUTH_INFO_UPDATE", AuthModel(kol = true))
        assertEquals(View.GONE, view.ivKol.visibility)
        view.llFile.performClick()
        assertEquals("/account/LoginActivity null null", opened())
    }

    @Test
    fun messageCountShowsOrHidesTheEntry() {
        start()
        // A null count after 3 leaves the entry visible, and only 0 hides it.
        post("APP_USER_MESSAGE_UPDATE", 3L)
        post("APP_USER_MESSAGE_UPDATE")
        assertEquals(View.VISIBLE, view.llMessage.visibility)
        post("APP_USER_MESSAGE_UPDATE", 0L)
        assertEquals(View.GONE, view.llMessage.visibility)
    }

    @Test
    fun pullToRefreshReloadsBanners() {
        login()
        start()
        waitFor("the banners") { calls("swallow-home/banner/list").size == 1 }
        // onRefresh is expected to stop the spinner at once and request the banner list again.
        view.xRefresh.isRefreshing = true
        home.onRefresh()
        assertFalse(view.xRefresh.isRefreshing)
        waitFor("the reload") { calls("swallow-home/banner/list").size == 2 }
    }

    @Test
    fun operateMethodKeepsPageTypeAndShowsNotices() {
        start()
        val fragment = OperateMethodFragment.newInstance("2")
        activity.supportFragmentManager.beginTransaction().add(activity.binding.flMain.id, fragment).commitNow()
        assertEquals("2", fragment.requireArguments().getString("pageType"))
        // Resolves tv_operate_notice1 to tv_operate_notice7 by name at run time, and each text
        // must start with its own number.
        val ids = (1..7).map { activity.resources.getIdentifier("tv_operate_notice$it", "id", activity.packageName) }
        assertEquals("1234567", ids.joinToString("") { fragment.requireView().findViewById<TextView>(it)!!.text.take(1) })
    }
}
