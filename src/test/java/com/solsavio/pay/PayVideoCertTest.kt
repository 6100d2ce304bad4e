/*
 * Covers the Alipay flow, video frame extraction and identity certification. pay() sets PayTask's
 * answer, subscribes to RxBus, starts a payment and waits for the first event, then returns that
 * event's last name part with the latest toast. Its finally block resets the answer and disposes
 * the subscription, so later tests get PayTask's default. The frame tests register a 3.5-second
 * video with three frames in Robolectric's media shadow, and the certification tests call
 * ApiServer.
 */
package com.solsavio.pay

import android.app.Activity
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever.METADATA_KEY_DURATION
import com.alipay.sdk.app.PayTask
import com.solsavio.AppTest
import com.solsavio.certification.subscribe.CertificationSubscribe
import com.solsavio.common.bus.RxBus
import com.solsavio.common.http.repository.HttpParams
import com.solsavio.media.utils.helper.VideoFrameExtractor
import com.solsavio.pay.utils.alipay.AlipayFactory
import com.solsavio.pay.utils.alipay.PayResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File

class PayVideoCertTest : AppTest() {
    private fun pay(answer: String?): String {
        val events = mutableListOf<String>()
        // Records every bus action from this point on, so events[0] is the first one sent after
        // the payment starts.
        val d = RxBus.instance.subscribe { events += it.action }
        PayTask.answer = answer
        try {
            AlipayFactory.instance.pay(Robolectric.buildActivity(Activity::class.java).setup().get(), "order")
            assertEquals("正在打开支付宝…", ShadowToast.getTextOfLatestToast())
            waitFor("pay result") { events.isNotEmpty() }
        } finally {
            PayTask.answer = null
            d.dispose()
        }
        // Keeps only the part after the last dot, e.g. x.y.APP_PAY_SUCCESS gives APP_PAY_SUCCESS.
        return events[0].substringAfterLast('.') + " " + ShadowToast.getTextOfLatestToast()
    }

    /**
     * With a null answer, PayTask returns resultStatus 6001, which is expected to be reported as a
     * cancel.
     */
    @Test
    fun unpaidAnswerCancels() = assertEquals("APP_PAY_FAILURE 支付已取消", pay(null))

    /**
     * An empty answer is expected to be reported as a failure.
     */
    @Test
    fun emptyAnswerFails() = assertEquals("APP_PAY_FAILURE 支付失败", pay(""))

    @Test
    fun paidAnswerSucceeds() {
        // A status of 9000 is expected to succeed, and PayResult to read the braced result and
        // memo.
        val answer = "resultStatus={9000};result={ok};memo={done}"
        assertEquals("APP_PAY_SUCCESS 支付成功", pay(answer))
        assertEquals("ok done", PayResult(answer).run { getResult() + " " + getMemo() })
    }

    /**
     * The video path is only a key for the data registered with the shadow.
     */
    private val video = File(RuntimeEnvironment.getApplication().cacheDir, "clip.mp4").path
    private val dir = File(RuntimeEnvironment.getApplication().cacheDir, "frames").path

    private fun registerVideo() {
        // The duration is 3500 ms, with frames at 1, 2 and 3 seconds given in microseconds; the
        // expectation is one JPEG per whole second, 1.jpg to 3.jpg.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(video), METADATA_KEY_DURATION, "3500")
        for (s in 1..3L) ShadowMediaMetadataRetriever.addFrame(video, s * 1_000_000, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))
    }

    @Test
    fun extractFramesWritesOneJpegPerWholeSecond() {
        registerVideo()
        val paths = VideoFrameExtractor.extractFrames(video, dir)
        assertEquals((1..3).map { "$dir/$it.jpg" }, paths)
        assertTrue(paths.all { File(it).length() > 0 })
    }

    @Test
    fun captureFrameWritesThatSecond() {
        registerVideo()
        // The frame file is named after the video and the second: clip.mp4_2s.jpg.
        val path = VideoFrameExtractor.captureFrame(video, dir, 2)
        assertEquals("$dir/clip.mp4_2s.jpg", path)
        assertTrue(File(path).length() > 0)
    }

    @Test
    fun certifyThenQueryReachTheServer() {
        // certify returns a new CERT id, which queryCertify is then expected to report as passed.
        val body = HttpParams().append("name", "张三").append("idCard", "110101199001011234").params()
        val id = CertificationSubscribe.certify(body).blockingFirst().data.certifyId!!
        val answer = CertificationSubscribe.queryCertify(id).blockingFirst()
        assertEquals(true, (answer.data as Map<*, *>)["passed"])
    }

    @Test
    fun unknownCertifyIdFails() {
        // An id that was never issued is expected to give code 404.
        val answer = CertificationSubscribe.queryCertify("CERT0").blockingFirst()
        assertEquals("404 认证记录不存在", "${answer.code} ${answer.msg}")
    }
}
