/*
 * Drives account screens under Robolectric. Each activity is built with an optional serializable
 * under bundleBean. Bus events are collected by action, and started activities are read back from
 * the shadow. The tests cover the help screen's hotline per channel and the screens its entries
 * open, the company screen's fields and images, switching between the seeded roles, and the
 * withdrawal form. For the form they check its refusal of an empty field and the exact body it
 * sends to ApiServer.
 */
package com.solsavio.account

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import app.constants.AppConstants
import com.solsavio.AppTest
import com.solsavio.account.activity.*
import com.solsavio.account.model.WithdrawalInfoModel
import com.solsavio.base.utils.Settings
import com.solsavio.common.bus.RxBus
import com.solsavio.common.model.*
import com.solsavio.common.utils.helper.*
import com.solsavio.shzz.R
import com.solsavio.stub.ApiServer
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.io.Serializable

class AccountScreensTest : AppTest() {
    /**
     * setup() takes the activity through create, start and resume, so its binding is filled before
     * the test reads it.
     */
    private fun <A : Activity> start(type: Class<A>, bean: Serializable? = null, intent: Intent = Intent()) =
        Robolectric.buildActivity(type, intent.putExtra("bundleBean", bean)).setup().get()

    /**
     * Subscribes when called, so only events posted after this point are recorded.
     */
    private fun events() = mutableListOf<String>().also { list -> RxBus.instance.subscribe { list += it.action } }

    /**
     * Each call takes the next started activity, so it returns null once none is left, which the
     * untagged image check relies on.
     */
    private fun opened(a: Activity) = shadowOf(a).nextStartedActivity

    @Test
    fun helpShowsTheInfoOfItsChannel() {
        ConfigHelper.saveDict(DictModel(DictModel.FrontPlatformInfo(DictModel.PlatformInfo("400-1", "平台")), DictModel.NotaryInfo("010-2", "公证处")))
        // Each pair is a channel and its expected number followed by the int visibility of
        // tvIpReg. View.GONE is 8 and View.VISIBLE is 0, so that line shows only on the ip
        // channel.
        for ((channel, shown) in listOf("notary" to "010-2 8", "ip" to "400-1 0")) {
            Settings.values["channel"] = channel
            val b = start(HelpActivity::class.java).binding
            assertEquals("电话热线: $shown", "${b.tvCall.text} ${b.tvIpReg.visibility}")
        }
    }

    @Test
    fun helpEntriesOpenTheirScreens() {
        val a = start(HelpActivity::class.java)
        assertEquals("电话热线", a.binding.tvCall.text)
        // The four entries open the help video screen with pageType 0 to 3, in this order.
        listOf(a.binding.llTakePicture, a.binding.llVideoTape, a.binding.llRecord, a.binding.llScreen).forEachIndexed { i, v ->
            v.performClick()
            assertEquals("/account/HelpVideoActivity $i", opened(a).run { "$action ${getStringExtra("pageType")}" })
        }
        a.binding.llFeedback.performClick()
        assertEquals("/account/FeedBackActivity", opened(a).action)
        a.binding.llCall.performClick()
        assertEquals("android.intent.action.DIAL tel:", opened(a).run { "$action $data" })
    }

    @Test
    fun companyShowsTheModel() {
        // The empty sixth and null seventh arguments leave ivIdCardReverse and ivIdCard untagged,
        // and clicking an untagged image opens nothing.
        val model = AuthModel("n", "s", "j", "i", "f.png", "", null, "c", "k", "a", "d", "l.png", "t.png", "p.png")
        val a = start(CompanyActivity::class.java, model)
        val b = a.binding
        assertEquals("n s j i c k a 复制 d",
            listOf(b.tvName, b.tvSex, b.tvOccupation, b.tvIdCard, b.tvCompanyName, b.tvCreditCode, b.tvCompanyAddress, b.tvIndustry).joinToString(" ") { it.text })
        assertEquals(listOf("f.png", null, null, "l.png", "t.png", "p.png"),
            listOf(b.ivIdCardFront, b.ivIdCardReverse, b.ivIdCard, b.ivBusinessLicense, b.ivAttorney, b.ivLeagleLicense).map { it.tag })
        b.ivIdCardFront.performClick()
        // The enlarge screen gets the tag's path inside a list under filePath.
        assertEquals("/home/ScaleActivity [f.png]", opened(a).run { "$action ${getSerializableExtra("filePath")}" })
        b.ivIdCardReverse.performClick()
        assertNull(opened(a))
        assertEquals(View.VISIBLE, b.llLeagle.visibility)
        // The channel is read when the screen is built, so only a new instance shows llLeagle
        // hidden.
        Settings.values["channel"] = "ip"
        assertEquals(View.GONE, start(CompanyActivity::class.java, model).binding.llLeagle.visibility)
    }

    @Test
    fun switchMovesToTheOtherRole() {
        login()
        val events = events()
        val a = start(SwitchActivity::class.java)
        assertEquals("切换至企业子账号", a.binding.tvTitle.text)
        // login() seeds two roles with role 0 current, and only the other role is listed.
        assertEquals(1, a.binding.xrvUser.recyclerView.childCount)
        a.binding.xrvUser.recyclerView.getChildAt(0).performClick()
        // The switch goes through ApiServer, so the switch event is awaited before the finish and
        // the new token are checked.
        waitFor { events == listOf(AppConstants.ACTION_APP_USER_SWITCH) }
        assertTrue(a.isFinishing && AccountHelper.getToken()!!.startsWith("token-1001-1-"))
        // A new screen now starts from role 1 and lists role 0.
        val b = start(SwitchActivity::class.java).binding
        assertEquals("切换至个人账号 个人账号", "${b.tvTitle.text} ${(b.xrvUser.recyclerView.getChildAt(0) as TextView).text}")
    }

    @Test
    fun withdrawalRefusesAnEmptyField() {
        // An empty model shows the amount as 0.00. With only the bank extras filled, the first
        // empty field is refused by a toast before any dialog opens.
        val b = start(WithdrawalSubmitActivity::class.java, WithdrawalInfoModel()).binding
        assertEquals("0.00", b.tvMoney.text)
        b.etBankExtras.setText("z")
        b.btnSubmit.performClick()
        assertEquals("请输入银行卡号", ShadowToast.getTextOfLatestToast())
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun withdrawalSubmitsTheFields() {
        login()
        val events = events()
        // The filePath extra supplies file keys that the request sends as fileUrls.
        val a = start(WithdrawalSubmitActivity::class.java, WithdrawalInfoModel(1234.5), Intent().putExtra("filePath", arrayListOf("oss/a.png")))
        val b = a.binding
        // The screen shows the amount with a thousands separator and two decimals, while the body
        // sends the raw 1234.5.
        assertEquals("1,234.50", b.tvMoney.text)
        a.findViewById<View>(R.id.title_right)!!.performClick()
        assertEquals("/home/WebActivity", opened(a).action)
        listOf(b.etBankExtras, b.etBankCode, b.etBank, b.etBankName).zip(listOf("z", "6", "b", "n")).forEach { (e, t) -> e.setText(t) }
        b.btnSubmit.performClick()
        // The latest dialog is the loading one shown during the request; it must be closed by the
        // time the screen finishes.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        waitFor { events == listOf(AppConstants.ACTION_APP_USER_COMMISSION_UPDATE) }
        assertTrue(a.isFinishing && !dialog.isShowing)
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast())
        // single() also requires that exactly one request was made, and the body's field order and
        // names are compared exactly.
        assertEquals("""{"bankExtras":"z","bankCode":"6","bank":"b","bankName":"n","amount":"1234.5","fileUrls":["oss/a.png"]}""",
            ApiServer.requests.single().body)
    }
}
