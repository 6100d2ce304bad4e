package com.solsavio.common.utils.file.oss

import app.constants.AppConstants
import com.solsavio.base.utils.DateUtils
import com.solsavio.base.utils.MainThreadHandler
import com.solsavio.base.utils.Settings
import com.solsavio.common.bus.RxBus
import com.solsavio.common.bus.RxEvent
import com.solsavio.common.bus.Tuple2
import com.solsavio.evidence.model.EvidenceModel
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okio.BufferedSink
import java.io.File
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

object OssRegion {
    fun isOverseas() = Settings["oss.region"] == "overseas"
}

/** An object store: a bucket of the API server's storage, where files are put by key. */
abstract class OssProvider(val bucket: String) {
    fun objectUrl(objectKey: String) = Settings["api.base.url"] + "oss/$bucket/$objectKey"
}

class DomesticOss : OssProvider("domestic")

class OverseasOss : OssProvider("overseas")

class SpecialOss : OssProvider("special")

object OssHelper {
    /** A new key for the file: app/<day>/<uuid>.<extension>. */
    fun createObjectKey(path: String) =
        "app/" + DateUtils.format("yyyyMMdd", System.currentTimeMillis()) + "/" + UUID.randomUUID() + "." + File(path).extension
}

/** Uploads files to the flavour's provider; evidence uploads stay pending until they are done. */
class OssFactory private constructor() {
    var provider: OssProvider? = null
        private set
    private lateinit var client: OkHttpClient
    val pending = CopyOnWriteArrayList<EvidenceModel>()

    fun setProvider(provider: OssProvider) {
        this.provider = provider
    }

    fun initialize() {
        client = OkHttpClient()
    }

    /** Uploads a file under the key (public/ first when public), answering the listener on the main thread. */
    fun upload(path: String, objectKey: String, listener: OnUploadListener, isPublic: Boolean) {
        val key = if (isPublic) "public/$objectKey" else objectKey
        listener.onStart()
        Schedulers.io().scheduleDirect {
            val error = put(path, key) { progress -> MainThreadHandler().post { listener.onProgress(progress) } }
            MainThreadHandler().post {
                if (error == null) listener.onSuccess(key) else listener.onUploadFailed(error)
                listener.onComplete()
            }
        }
    }

    /** Uploads an evidence file, posting its progress and the list's changes; the file is deleted when done if isDelete. */
    fun upload(path: String, attestationId: String, fileType: String, isDelete: Boolean = false) {
        val model = EvidenceModel(attestationId, File(path).name)
        pending.add(model)
        RxBus.instance.post(RxEvent(AppConstants.ACTION_APP_EVIDENCE_EXTRAS_UPDATE))
        Schedulers.io().scheduleDirect {
            val error = put(path, "evidence/$fileType/$attestationId.${File(path).extension}") { progress ->
                model.progress = progress
                RxBus.instance.post(RxEvent(AppConstants.ACTION_APP_EVIDENCE_EXTRAS_PROGRESS, Tuple2(attestationId, progress)))
            }
            if (error == null) {
                pending.remove(model)
                if (isDelete) File(path).delete()
                RxBus.instance.post(RxEvent(AppConstants.ACTION_APP_EVIDENCE_EXTRAS_UPDATE))
            }
        }
    }

    /** Puts the file's bytes, reporting whole percents; the failure's message, or null when stored. */
    private fun put(path: String, objectKey: String, onProgress: (Int) -> Unit): String? = runCatching {
        val file = File(path)
        val body = object : RequestBody() {
            override fun contentType(): MediaType? = null

            override fun contentLength() = file.length()

            override fun writeTo(sink: BufferedSink) {
                var sent = 0L
                var percent = -1
                file.forEachBlock { buffer, read ->
                    sink.write(buffer, 0, read)
                    sent += read
                    val now = (sent * 100 / file.length()).toInt()
                    if (now != percent) onProgress(now.also { percent = it })
                }
            }
        }
        client.newCall(Request.Builder().url(provider!!.objectUrl(objectKey)).put(body).build()).execute().use {
            if (it.isSuccessful) null else "HTTP ${it.code}"
        }
    }.getOrElse { it.message ?: it.toString() }

    interface OnUploadListener {
        fun onStart()

        fun onProgress(progress: Int)

        fun onSuccess(objectKey: String)

        fun onUploadFailed(result: String)

        fun onComplete()
    }

    companion object {
        val instance by lazy { OssFactory() }
    }
}
