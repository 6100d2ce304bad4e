package com.solsavio.common.imageloader

import android.graphics.BitmapFactory
import android.widget.ImageView
import com.solsavio.base.utils.MainThreadHandler
import com.solsavio.common.http.factory.RetrofitFactory
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.Request

/** Loads an image (an http URL or a file path) off the main thread into a view; the view's tag is its URL. */
class ImageLoader private constructor() {
    fun loadImageUrl(view: ImageView, url: String?) {
        if (url.isNullOrEmpty()) return
        view.tag = url
        Schedulers.io().scheduleDirect {
            val bitmap = runCatching {
                if (!url.startsWith("http")) BitmapFactory.decodeFile(url)
                else RetrofitFactory.instance.client.newCall(Request.Builder().url(url).build()).execute()
                    .use { BitmapFactory.decodeStream(it.body!!.byteStream()) }
            }.getOrNull()
            MainThreadHandler().post { if (view.tag == url && bitmap != null) view.setImageBitmap(bitmap) }
        }
    }

    companion object {
        private val instance = ImageLoader()

        @JvmStatic
        fun getInstance() = instance
    }
}
