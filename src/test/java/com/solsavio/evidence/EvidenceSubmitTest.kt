/*
 * Tests the evidence submit screen, built from a FileInfoModel around a temp file of five bytes. A
 * submit refreshes the stored user info, hashes the file under the hash dialog, posts the hash,
 * and then uploads through the storage factory's pending list. The tests cover zip uploads under
 * the returned attestation id and the events that follow, first and later photos, the lite
 * flavour's tips dialog and result, refusals at each step, and the storage permission asked before
 * the picker. Events are logged as the action without its prefix, followed by the payload.
 */
package com.solsavio.evidence

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.constants.AppConstants
import com.google.gson.JsonParser
import com.solsavio.AppTest
import com.solsavio.base.utils.Settings
import com.solsavio.common.bus.RxBus
import com.solsavio.common.model.FileInfoModel
import com.solsavio.common.utils.file.oss.OssFactory
import com.solsavio.common.utils.helper.ConfigHelper
import com.solsavio.evidence.activity.EvidenceSubmitActivity
import com.solsavio.stub.ApiServer
import dialog.TipsDialog
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast as toast
import java.io.File

class EvidenceSubmitTest : AppTest() {
    private val pending = OssFactory.instance.pending

    /**
     * Every call makes a new file holding "bytes", so its fileSize is 5.
     */
    private fun temp(ext: String = ".mp4") = File.createTempFile("evidence", ext).apply { writeText("bytes") }

    /**
     * A 60-second capture of type "2" by default, with endTime 60 000 ms after startTime.
     */
    private fun bundle(type: String = "2", photo: Boolean = false, first: Boolean = false) = FileInfoModel(
        type, "a.mp4", temp().path, isPhoto = photo, isFirstPhoto = first, label = "L", timerCount = 60,
        startTime = 1_700_000_000_000, endTime = 1_700_000_060_000, address = "上海", dirType = 1, parentId = "P1",
    )

    private fun start(b: FileInfoModel) =
        Robolectric.buildActivity(EvidenceSubmitActivity::class.java, Intent().putExtra("bundleBean", b)).setup().get()

    private fun submit(b: FileInfoModel) = start(b).also { it.binding.btnSubmit.performClick() }

    /**
     * substring(22) cuts the 22-character action prefix ending in APP_, so an action ending
     * APP_USER_INFO_UPDATE is logged as USER_INFO_UPDATE.
     */
    private fun events() = mutableListOf<String>().also { l -> RxBus.instance.subscribe { l += it.action.substring(22) + " " + it.getSerializable() } }

    /**
     * The JSON body of the latest request whose path ends in hash.
     */
    private fun hash() = JsonParser.parseString(ApiServer.requests.last { it.path.endsWith("hash") }.body).asJsonObject

    @Test
    fun zipIsHashedUploadedUnderItsAttestationIdThenMainOpens() {
        login()
        // An empty stored user info makes the refresh that submit triggers visible.
        ConfigHelper.putString("keyUserInfoModel", "{}")
        val zip = temp(".zip")
        val b = bundle().apply { isZip = true; zipName = "a.zip"; zipPath = zip.path }
        val events = events()
        val a = submit(b)
        assertTrue(a.presenter.hashDialog.isShowing)
        waitFor("user info stored") { ConfigHelper.getString("keyUserInfoModel") != "{}" }
        // Waits off the looper for the first two requests before taking the lock.
        while (ApiServer.requests.size < 2) Thread.sleep(5)
        synchronized(ApiServer) { // holds the upload back
            waitFor("upload started") { pending.isNotEmpty() }
            // While the upload is held back, it is pending under ATT1, the source file is already
            // gone and the zip still exists.
            assertEquals("ATT1 false true", "${pending[0].attestationId} ${File(b.sourcePath!!).exists()} ${zip.exists()}")
        }
        // The zip is deleted once the upload is done, and progress 100 for ATT1 then arrives on
        // the bus.
        waitFor("upload done") { pending.isEmpty() && !zip.exists() && "EVIDENCE_EXTRAS_PROGRESS Tuple2(first=ATT1, second=100)" in events }
        assertEquals("/app/MainActivity", shadowOf(a).nextStartedActivity.action)
        assertFalse(a.presenter.hashDialog.isShowing)
        // Apart from progress, the events must come in exactly this order with these payloads.
        assertEquals("USER_INFO_UPDATE null, EVIDENCE_CURRENT null, EVIDENCE_CURRENT_CHILD 2, EVIDENCE_CURRENT 0", events.filterNot { "EXTRAS" in it }.joinToString())
        val h = hash() // fileHash: the SHA-256 of "bytes"
        // The hash body has 20 fields, and its mappingId begins with the user id 1001 and an
        // underscore.
        assertEquals("20 a.zip 5 277089d91c0bdf4f2e6862ba7e4a07605119431f5d13f726dd352b06f1b206a9 1 P1 1001_",
            "${h.size()} " + "fileName fileSize fileHash dirType parentId".split(" ").joinToString(" ") { h[it].asString } + " " + h["mappingId"].asString.take(5))
        // The upload is a PUT of the zip's contents to a key built from type 2 and the attestation
        // id.
        assertEquals("PUT oss/domestic/evidence/2/ATT1.zip bytes", ApiServer.requests.last().run { "$method $path $body" })
    }

    @Test
    fun firstPhotoCreatesTheEvidenceAndLaterOnesAnnounceTheirName() {
        login()
        // A first photo shows no hash dialog, and a toast confirms the created evidence.
        val a = submit(bundle("1", true, true))
        assertFalse(a.presenter.hashDialog.isShowing)
        waitFor("created") { toast() == "存证已创建：1" }
        assertFalse(a.loadingDialog.isShowing)
        val events = events()
        // A later photo only announces its file name on the bus.
        submit(bundle("1", true).apply { fileName = "b.jpg" })
        waitFor("next") { "EVIDENCE_NEXT b.jpg" in events }
    }

    @Test
    fun liteShowsTheTipsThenEndsWithResult10000() {
        login()
        Settings.values["flavor"] = "lite"
        // Runs once with a current phone and once without; evidenceDeviceId in the hash body
        // follows it and is absent when the phone is null.
        for (phone in listOf("139", null)) {
            AppConstants.currentPhone = phone
            val events = events()
            val a = submit(bundle())
            waitFor("tips") { ShadowDialog.getLatestDialog().let { it is TipsDialog && it.isShowing } }
            val tips = ShadowDialog.getLatestDialog() as TipsDialog
            // 60 seconds is within 300, so EvidenceRule keeps the capture 30 days. Type "2" is not
            // a photo, so the limit is 3 × 30 / 30 = 3.
            assertEquals("已提交（时长60秒），免费保存30天；同类证据还可免费提交3条。", tips.text.text)
            // Lite posts no child or reset events, and its hash body has neither dirType nor
            // parentId.
            assertEquals("USER_INFO_UPDATE null, EVIDENCE_CURRENT null", events.filterNot { "EXTRAS" in it }.joinToString())
            assertEquals("$phone false false", hash().run { "${get("evidenceDeviceId")?.asString} ${has("dirType")} ${has("parentId")}" })
            tips.close.performClick()
            assertTrue(a.isFinishing && shadowOf(a).resultCode == 10000)
        }
    }

    @Test
    fun refusalsHideTheDialogShowTheMessageAndStoreNothing() {
        // Without login the user-info request is refused and nothing more is sent.
        val a = submit(bundle())
        waitFor("user info refused") { toast() == "请先登录" }
        login()
        // A null fileName, and then a missing file that yields no hash, are each refused by the
        // hash request for the missing parameter.
        val b = submit(bundle().apply { fileName = null })
        waitFor("hash refused") { toast() == "缺少参数 fileName" }
        val c = submit(bundle().apply { sourcePath = "/missing.mp4" })
        waitFor("no hash of a missing file") { toast() == "缺少参数 fileHash" }
        assertFalse(a.presenter.hashDialog.isShowing || b.presenter.hashDialog.isShowing || c.presenter.hashDialog.isShowing)
        // The three GETs are the user-info requests and the two POSTs are the hashes; no upload is
        // pending.
        assertEquals("[GET, GET, POST, GET, POST] 0", "${ApiServer.requests.map { it.method }} ${pending.size}")
        // An empty file passes hashing and starts a PUT; the sleep lets the refused upload settle
        // before pending is counted.
        submit(bundle().apply { File(sourcePath!!).writeText("") })
        waitFor("the empty file refused") { ApiServer.requests.any { it.method == "PUT" } }
        Thread.sleep(300)
        assertEquals(1, pending.size)
    }

    @Test
    fun pickAsksForStorageThenTheAlbumWithinTheCaptureTime() {
        val b = bundle()
        val a = start(b)
        a.binding.btnPick.performClick()
        val ask = shadowOf(a).lastRequestedPermission
        assertEquals("android.permission.READ_EXTERNAL_STORAGE", ask.requestedPermissions[0])
        // IntArray(2) is all zeros, PERMISSION_GRANTED, for both requested permissions.
        a.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, IntArray(2))
        // The picked file's last-modified time equals endTime, so it lies within the capture
        // window.
        val data = Intent().setData(Uri.fromFile(temp(".jpg").apply { setLastModified(b.endTime) }))
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK, data)
        assertEquals("已选1个文件", a.binding.tvPicked.text)
    }
}
