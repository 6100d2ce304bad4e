/*
 * Tests the KolActivity screen and its submit form. The tab bar and the pager follow each other,
 * and a bus event returns both to the first tab. The invite page loads its code and QR image,
 * copies a sign-up link and saves the picture. The commission list loads ten rows per page. The
 * form picks a certificate after a storage permission and an activity result, uploads it, and
 * applies once its checks pass. Requests are counted by path prefix on ApiServer.
 */
package com.solsavio.account

import android.app.Activity.RESULT_OK
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.widget.TextView
import com.solsavio.AppTest
import com.solsavio.account.activity.KolActivity
import com.solsavio.account.activity.KolSubmitActivity
import com.solsavio.account.fragment.CommissionFragment
import com.solsavio.account.fragment.InviteFragment
import com.solsavio.common.bus.RxBus
import com.solsavio.common.bus.RxEvent
import com.solsavio.common.model.AuthModel
import com.solsavio.common.utils.helper.AccountHelper
import com.solsavio.stub.ApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast as toast
import java.io.File

class KolTest : AppTest() {
    /**
     * The AuthModel's name is also the file name the QR picture is saved under.
     */
    private fun kol() = Robolectric.buildActivity(KolActivity::class.java, Intent().putExtra("bundleBean", AuthModel("小明"))).setup().get()

    /**
     * single() fails the test unless exactly one fragment of that type exists.
     */
    private inline fun <reified F> KolActivity.page() = supportFragmentManager.fragments.filterIsInstance<F>().single()

    private fun submit() = Robolectric.buildActivity(KolSubmitActivity::class.java).setup().get()

    /**
     * A prefix match, so paging parameters count only when the prefix includes them.
     */
    private fun calls(path: String) = ApiServer.requests.count { it.path.startsWith(path) }

    /**
     * Storage is granted first so the click goes straight to the picker; the file's URI is then
     * fed back as the picked result.
     */
    private fun pick(a: KolSubmitActivity, file: File) {
        shadowOf(a.application).grantPermissions(*constant.Permission.Group.STORAGE)
        a.binding.ivCertificate.performClick()
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    @Test
    fun tabsRuleAndCancel() {
        val a = kol()
        a.binding.ilTitle.getChildAt(1).performClick()
        assertEquals(1, a.binding.kolContent.currentItem)
        // Handling of the event is awaited for both views; the sum is 0 only when the pager and
        // the tab bar are both back at 0.
        RxBus.instance.post(RxEvent("com.solsavio.shzz.APP_KOL_CURRENT"))
        waitFor("first tab") { a.binding.kolContent.currentItem + a.binding.ilTitle.currentItem == 0 }
        // Moving the pager without any tab click must move the tab bar too.
        a.binding.kolContent.currentItem = 1 // as a swipe
        assertEquals(1, a.binding.ilTitle.currentItem)
        a.binding.llTips.performClick()
        val web = shadowOf(a).nextStartedActivity
        assertEquals("/home/WebActivity 活动规则 https://portal.example/app/kol/rule",
            "${web.action} ${web.getStringExtra("pageTitle")} ${web.getStringExtra("webUrl")}")
        a.binding.llCancel.performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun inviteShowsQrCopiesAndSaves() {
        login()
        val a = kol()
        val p = a.page<InviteFragment>().binding
        waitFor("qr code") { p.tvCode.text == "INV1001" }
        assertTrue(p.ivQr.drawable is BitmapDrawable)
        p.btnCopy.performClick()
        assertTrue(a.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.endsWith("sign-up?inviteCode=INV1001"))
        p.btnSave.performClick()
        val file = File(a.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "小明.jpg")
        // A successful delete proves Save wrote the file; the album button must then write it
        // again.
        assertTrue(file.delete())
        p.btnAlbum.performClick()
        assertTrue(file.exists())
    }

    @Test
    fun failuresThenEachActionWithoutQrMakesIt() {
        val a = kol()
        val empty = a.page<CommissionFragment>().binding.xrvCommission.emptyView.getChildAt(1) as TextView
        // Before login the screen's requests are refused, and the test waits until the toast, the
        // closed dialog and the commission empty view all show it.
        waitFor("failures") { toast() == "请先登录" && !a.loadingDialog.isShowing && empty.text == "请先登录" }
        login()
        a.page<InviteFragment>().binding.run { listOf(btnCopy, btnSave, btnAlbum).forEach { it.performClick() } }
        // After login each of the three buttons, finding no QR code, asks for the invite code
        // again; with the refused first request that makes 4 calls.
        waitFor("three codes") { calls("swallow-user/kol/invite-code") == 4 }
    }

    @Test
    fun commissionLoadsNextPageAtTheEnd() {
        login()
        val list = kol().page<CommissionFragment>().binding.xrvCommission.recyclerView
        // Pages hold 10 rows, so reaching row 9 of a full first page asks for page 2.
        waitFor("page 1") { list.adapter!!.itemCount == 10 }
        AccountHelper.setToken(null)
        list.scrollToPosition(9)
        // Clearing the token makes that page-2 request fail; the list must still ask again later.
        waitFor("page 2 refused") { toast() == "请先登录" }
        login()
        list.scrollToPosition(0)
        // Returning to the top first lets the end be reached anew; page 2 then brings 2 more rows,
        // 12 in all.
        waitFor("top") { !list.canScrollVertically(-1) }
        list.scrollToPosition(9)
        waitFor("page 2 asked again") { list.adapter!!.itemCount == 12 }
        // Both page-2 requests count: the refused one and the retry.
        assertEquals(2, calls("swallow-user/kol/invitations?current=2&size=10"))
    }

    @Test
    fun pickRefusedThenUploadFails() {
        val a = submit()
        a.binding.ivCertificate.performClick()
        val asked = shadowOf(a).lastRequestedPermission
        // -1 is PERMISSION_DENIED, given for each of the two requested permissions.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(2) { -1 })
        // The first call drains any started activity, so the second must find none; refusing the
        // permission opened no picker.
        shadowOf(a).nextStartedActivityForResult
        assertNull(shadowOf(a).nextStartedActivityForResult)
        // A file that does not exist still passes the picker, but its upload fails and the loading
        // dialog closes.
        pick(a, File(a.cacheDir, "missing.png"))
        waitFor("upload failure") { toast() == "上传失败,请重试" && !a.loadingDialog.isShowing }
    }

    @Test
    fun submitRefusesInOrderThenApplies() {
        login()
        val a = submit()
        val b = a.binding
        val events = mutableListOf<String>().also { l -> RxBus.instance.subscribe { l += it.action } }
        // Each tap returns the latest toast, so the refusals are checked in order: certificate,
        // then name, then agreement.
        val tap = { b.btnSubmit.performClick(); toast() }
        assertEquals("请上传证书", tap())
        // A real image from the test resources, so that the upload succeeds.
        val file = File(a.cacheDir, "cert.png").apply { writeBytes(ApiServer::class.java.getResource("/banner.png")!!.readBytes()) }
        pick(a, file)
        assertTrue(a.loadingDialog.isShowing)
        // After the upload, the image view's tag holds the local path.
        waitFor("upload") { b.ivCertificate.tag == file.path && !a.loadingDialog.isShowing }
        assertEquals("请输入您的称谓", tap())
        b.etName.setText("小明")
        assertEquals("请查看“示例平台推广合作协议”并勾选", tap())
        // None of the refused taps reached the apply endpoint.
        assertEquals(0, calls("swallow-user/kol/apply"))
        b.cbAgreement.isChecked = true
        b.btnSubmit.performClick()
        waitFor("applied") { a.isFinishing }
        assertEquals("申请成功，请耐心等待认证结果 10000", "${toast()} ${shadowOf(a).resultCode}")
        assertTrue("com.solsavio.shzz.APP_USER_INFO_UPDATE" in events)
        // The apply body carries the uploaded certificate's key under public/app/.
        assertTrue("legalCertUrl\":\"public/app/" in ApiServer.requests.last().body)
    }
}
