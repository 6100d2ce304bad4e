/*
 * Drives the evidence screens under Robolectric by starting activities or hosting fragments in a
 * bare FragmentActivity, then posting RxBus events whose action names carry the com.solsavio.shzz.
 * prefix. After each step the main looper is idled, so bus handlers and fragment transactions have
 * run before anything is read. Pages are read through each ViewPager's FragmentPagerAdapter, and a
 * page's requestId argument identifies its kind. Settings.values keys blockchain and flavor are
 * set before a screen is built, which changes the tabs the assertions expect. ApiServer serves the
 * pictures and answers uploads.
 */
package com.solsavio.evidence

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.MediaStore.Images.Media
import android.widget.TextView
import androidx.fragment.app.*
import androidx.viewpager.widget.ViewPager
import com.solsavio.AppTest
import com.solsavio.app.activity.MainActivity
import com.solsavio.base.utils.Settings
import com.solsavio.common.bus.*
import com.solsavio.common.utils.file.oss.OssFactory
import com.solsavio.evidence.activity.EvidencePicActivity
import com.solsavio.evidence.adapter.EvidenceAdapter
import com.solsavio.evidence.fragment.*
import com.solsavio.evidence.model.*
import com.solsavio.stub.ApiServer
import constant.Permission.Group.STORAGE
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast
import java.io.ByteArrayOutputStream
import java.io.File

class EvidenceTabsTest : AppTest() {
    /**
     * Receives what EvidencePicActivity writes to the gallery URI registered in save(); its size
     * is compared with the saved file's length.
     */
    private val gallery = ByteArrayOutputStream()
    /**
     * A getter, so it is built from ApiServer.url at the moment of use; that URL carries the port
     * the server was given when it started.
     */
    private val pic get() = ApiServer.url + "oss/public/banner.png"

    /**
     * Runs every task queued on the main looper; called after each start and post so that results
     * are in place before the assertions.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * setup() takes the activity through create, start, resume and visible, then idle() lets the
     * work those steps posted finish.
     */
    private fun <A : Activity> start(type: Class<A>, intent: Intent = Intent()) =
        Robolectric.buildActivity(type, intent).setup().get().also { idle() }

    /**
     * Short names get the com.solsavio.shzz. prefix, e.g. post("APP_EVIDENCE_CURRENT", "2") sends
     * com.solsavio.shzz.APP_EVIDENCE_CURRENT with "2".
     */
    private fun post(action: String, value: Any?) = RxBus.instance.post(RxEvent("com.solsavio.shzz.$action", value)).also { idle() }

    /**
     * Arguments must be set before the fragment is added; commitNow attaches it to
     * android.R.id.content synchronously, so its binding is usable when this returns.
     */
    private fun <F : Fragment> host(f: F, key: String, value: java.io.Serializable?) = f.also {
        it.arguments = Bundle().apply { putSerializable(key, value) }
        start(FragmentActivity::class.java).supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow()
        idle()
    }

    /**
     * Lists the adapter's pages as getItem returns them, for positions 0 until count.
     */
    private fun pages(pager: ViewPager) = (pager.adapter as FragmentPagerAdapter).let { a -> List(a.count) { a.getItem(it) } }

    /**
     * Renders each page's requestId as one list string, such as "[1, 0, 2]", so page order is
     * checked in a single assertion.
     */
    private fun ids(pager: ViewPager) = pages(pager).map { it.requireArguments()["requestId"] }.toString()

    /**
     * Opens the evidence tab of a fresh MainActivity; the evidence fragment is found by tag "1",
     * while HomeTest finds home by tag "0".
     */
    private fun tab() = start(MainActivity::class.java).run {
        binding.tvEvidence.performClick()
        idle()
        supportFragmentManager.findFragmentByTag("1") as EvidenceFragment
    }

    /**
     * Binding of the outer pager's second page, which has requestId 0 when blockchain is on,
     * because the order is then [1, 0, 2].
     */
    private fun EvidenceFragment.scene() = (pages(binding.evidenceContent)[1] as EvidencePageFragment).binding

    @Test
    fun evidenceTabsFollowBlockchainSupportAndTheBus() {
        // With blockchain off, only the pages with requestIds 0 and 1 appear, and position 0 is
        // current.
        Settings.values["blockchain"] = "false"
        assertEquals("[0, 1] 0", tab().binding.run { "${ids(evidenceContent)} ${evidenceContent.currentItem}" })
        Settings.values["blockchain"] = "true"
        val tab = tab()
        val b = tab.binding
        // With blockchain on, page 1 is expected first and the pager opens on position 1, the
        // requestId 0 page, with the title row following it.
        assertEquals("[1, 0, 2] 1 1", "${ids(b.evidenceContent)} ${b.evidenceContent.currentItem} ${b.ilTitle.currentItem}")
        // A positive upload count shows llPoint (visibility 0 is VISIBLE), and CURRENT_CHILD "3"
        // moves the inner pager of the requestId 0 page to position 3.
        post("APP_EVIDENCE_EXTRAS_UPLOAD", 3)
        post("APP_EVIDENCE_CURRENT_CHILD", "3")
        assertEquals("0 3", "${b.llPoint.visibility} ${tab.scene().vpPage.currentItem}")
        // A count of 0 hides llPoint (8 is GONE), and CURRENT "2" selects outer position 2, with
        // the title row following.
        post("APP_EVIDENCE_EXTRAS_UPLOAD", 0)
        post("APP_EVIDENCE_CURRENT", "2")
        assertEquals("8 2 2", "${b.llPoint.visibility} ${b.evidenceContent.currentItem} ${b.ilTitle.currentItem}")
        // An empty CURRENT value is expected to fall back to position 0.
        post("APP_EVIDENCE_CURRENT", "")
        assertEquals(0, b.evidenceContent.currentItem)
    }

    @Test
    fun eachPageKindBuildsItsTabsAndSearch() {
        // Each row gives the requestId, then the expected inner page labels, search hint, title
        // child count and offscreen limit, then the search route and the requestId it carries. A
        // label is the class's capitals without the last one, plus its requestId:
        // EvidenceExtrasFragment with no requestId gives EEnull.
        for ((type, kinds, search) in listOf(
            listOf("1", "[C0, C8] 输入关键词搜索文件名称/标签 2 1", "ChainSearchActivity 8"),
            listOf("0", "[EEnull, EC1, EC2, EC3, EC4] 在取证成功的证据库内搜索 5 4", "EvidenceSearchActivity null"),
            listOf("2", "[O1, O2, O0] 输入关键词搜索取证名称/标签 3 2", "OnlineSearchActivity 0"),
        )) {
            val b = host(EvidencePageFragment(), "requestId", type).binding
            val list = pages(b.vpPage).map { it.javaClass.simpleName.filter(Char::isUpperCase).dropLast(1) + it.arguments?.get("requestId") }
            assertEquals(kinds, "$list ${b.tvSearch.text} ${b.ilTitle.childCount} ${b.vpPage.offscreenPageLimit}")
            // The search click is made with the last inner tab selected.
            b.vpPage.currentItem = list.size - 1
            b.llSearch.performClick()
            val next = shadowOf(b.root.context as Activity).nextStartedActivity
            assertEquals("/evidence/$search", next.action + " " + next.getStringExtra("requestId"))
        }
        // With flavor "alternate", the requestId 0 page is expected to have 2 title children
        // instead of 4.
        Settings.values["flavor"] = "alternate"
        assertEquals(2, host(EvidencePageFragment(), "requestId", "0").binding.ilTitle.childCount)
    }

    @Test
    fun notUploadedListFollowsTheUploads() {
        val tab = tab()
        // Page 0 of the inner pager is the not-uploaded list, whose empty view is clicked to load
        // it.
        val f = pages(tab.scene().vpPage)[0] as EvidenceExtrasFragment
        val empty = f.binding.xrvEvidence.emptyView
        // The first click asks for storage permission, and answering -1 (PERMISSION_DENIED) for
        // both permissions is expected to put a hint into the empty view's second child.
        empty.performClick()
        val asked = shadowOf(f.requireActivity()).lastRequestedPermission
        f.requireActivity().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(-1, -1))
        assertEquals("请授予读写权限后再操作", (empty.getChildAt(1) as TextView).text)
        val uploading = EvidenceModel("A2", "b.mp4")
        OssFactory.instance.pending += listOf(EvidenceModel("A1", "a.jpg", isSubmit = false), uploading)
        // Once the permission is granted, a second click is expected to list OssFactory's pending
        // models, hide the empty view and show llPoint.
        shadowOf(getApplication()).grantPermissions(*STORAGE)
        empty.performClick()
        idle()
        assertEquals("8 0 未上传 (1)", "${empty.visibility} ${tab.binding.llPoint.visibility} ${tab.scene().ilTitle.titleView!!.text}")
        // Progress is set on the model and announced through PROGRESS as (id, percent); row 1, the
        // A2 model, is then expected to read 上传中 40%.
        uploading.progress = 40
        post("APP_EVIDENCE_EXTRAS_PROGRESS", Tuple2("A2", 40))
        val row = f.binding.xrvEvidence.recyclerView.findViewHolderForAdapterPosition(1) as EvidenceAdapter.Holder
        assertEquals("b.mp4 上传中 40%", "${row.name.text} ${row.progress.text}")
        // A model added without any event is expected to appear only after APP_USER_SWITCH, which
        // brings the list to 3 rows.
        OssFactory.instance.pending += EvidenceModel("A3", "c.jpg")
        post("APP_USER_SWITCH", null)
        val list = f.binding.xrvEvidence.recyclerView.adapter!!
        assertEquals(3, list.itemCount)
        synchronized(ApiServer) { // holds the upload back
            // ApiServer answers each request inside synchronized(ApiServer), so holding that lock
            // leaves the upload's request unanswered while the new fourth row is checked.
            OssFactory.instance.upload(File.createTempFile("upload", ".jpg").apply { writeText("d") }.path, "A4", "1")
            waitFor("the new upload listed") { list.itemCount == 4 }
        }
        // Once the lock is released, the upload can finish and its row is expected to leave the
        // list.
        waitFor("the stored upload gone") { list.itemCount == 3 }
        // Clearing pending and posting UPDATE is expected to empty the list and show the empty
        // view (0 is VISIBLE).
        OssFactory.instance.pending.clear()
        post("APP_EVIDENCE_EXTRAS_UPDATE", null)
        assertEquals("0 0", "${f.binding.xrvEvidence.recyclerView.childCount} ${empty.visibility}")
    }

    @Test
    fun picturesOpenTheViewerThatSavesThem() {
        login()
        // A fragment given no filePaths argument is expected to show no pictures.
        assertEquals(0, host(ShowPicFragment(), "", null).binding.xrvOnline.recyclerView.adapter!!.itemCount)
        // Two copies of the banner picture are shown, and position 1 is clicked after storage
        // permission is granted.
        val grid = host(ShowPicFragment(), "filePaths", arrayListOf(pic, pic)).binding.xrvOnline.recyclerView
        shadowOf(getApplication()).grantPermissions(*STORAGE)
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val next = shadowOf(grid.context as Activity).nextStartedActivity
        val model = next.getSerializableExtra("bundleBean") as EvidenceDetailModel
        // The model's fileName is expected to be the URL from its last slash onward, and isShare
        // false.
        assertEquals("/evidence/EvidencePicActivity false /banner.png", "${next.action} ${next.extras!!["isShare"]} ${model.fileName}")
        val b = save(next)
        // The viewer is expected to load the picture and then toast the saved path after the
        // 图片已保存至 prefix.
        waitFor("the saved picture") { b.ivPic.drawable != null && getTextOfLatestToast() != null }
        val file = File(getTextOfLatestToast().removePrefix("图片已保存至"))
        // The saved name must be 1001_, any text, an underscore and 36 hex digits or dashes,
        // ending .jpg. The file's length must also equal the bytes written to the gallery stream.
        assertEquals(true to file.length(), file.name.matches(Regex("1001_.+_[-0-9a-f]{36}\\.jpg")) to gallery.size().toLong())
    }

    /**
     * registerOutputStream makes the content resolver hand gallery to writes on
     * EXTERNAL_CONTENT_URI/1, so it is registered before the save button is clicked.
     */
    private fun save(intent: Intent) = start(EvidencePicActivity::class.java, intent).binding.also {
        shadowOf(getApplication().contentResolver).registerOutputStream(Uri.parse("${Media.EXTERNAL_CONTENT_URI}/1"), gallery)
        it.btnSave.performClick()
    }

    @Test
    fun savingALocalPictureInsertsIt() {
        // A 10-byte local file goes through the same save path, and all 10 bytes are expected to
        // reach the gallery stream.
        val file = File(getApplication().cacheDir, "p.jpg").apply { writeBytes(ByteArray(10)) }
        save(Intent().putExtra("bundleBean", EvidenceDetailModel().apply { fileUrl = file.path }))
        assertEquals(10, gallery.size())
    }
}
