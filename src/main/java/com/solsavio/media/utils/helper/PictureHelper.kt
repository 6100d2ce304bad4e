/*
 * saveBitmap writes a JPEG into the app's Pictures directory and can also add it to the album.
 * download fetches a URL on a new thread with the shared OkHttp client, writes the file, adds it
 * to the album and calls the listener on the main thread. insertMedia adds an images row to
 * MediaStore. Failures in download and insertMedia are only logged, and the listener hears
 * nothing.
 */
package com.solsavio.media.utils.helper

import android.content.ContentValues
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.solsavio.base.utils.LogUtils
import com.solsavio.base.utils.MainThreadHandler
import com.solsavio.common.BaseApplication
import com.solsavio.common.http.factory.RetrofitFactory
import okhttp3.Request
import java.io.File
import kotlin.concurrent.thread

/** Pictures kept in the app's external Pictures dir and, when asked, in the device's album. */
object PictureHelper {
    interface OnDownloadListener {
        fun onSuccess(filePath: String)
    }

    /**
     * getExternalFilesDir returns null when external storage is unavailable, and !! then throws.
     * mkdirs runs on every call so the directory exists before writing.
     */
    private fun dir() = BaseApplication.instance.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.apply { mkdirs() }

    fun saveBitmap(bitmap: Bitmap, name: String, toAlbum: Boolean) {
        // ".jpg" is appended to the name, and an existing file of that name is overwritten.
        val file = File(dir(), "$name.jpg")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        if (toAlbum) insertMedia(file.path)
    }

    fun download(url: String, fileName: String, listener: OnDownloadListener) {
        thread {
            try {
                // fileName is used exactly as given, with no extension added.
                val file = File(dir(), fileName)
                RetrofitFactory.instance.client.newCall(Request.Builder().url(url).build()).execute().use {
                    // A non-2xx response throws into the catch below with its HTTP code, so the
                    // listener is not called.
                    check(it.isSuccessful) { "HTTP ${it.code}" }
                    file.outputStream().use { out -> it.body!!.byteStream().copyTo(out) }
                }
                insertMedia(file.path)
                // The listener runs on the main thread, not on the download thread.
                MainThreadHandler().post { listener.onSuccess(file.path) }
            } catch (e: Exception) {
                LogUtils.d("PictureHelper", "download $url: $e")
            }
        }
    }

    fun insertMedia(filePath: String?) {
        val file = File(filePath ?: return)
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        // From API 29 the media row cannot point at a file path.
        val legacy = Build.VERSION.SDK_INT < 29
        // Below 29 the row points at the existing file by path. From 29 a new entry is made under
        // Pictures and the bytes are copied into it, so the album holds a copy.
        if (legacy) values.put(MediaStore.Images.Media.DATA, file.path)
        else values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
        val resolver = BaseApplication.instance.contentResolver
        try {
            // A null URI from insert ends silently.
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return
            if (!legacy) resolver.openOutputStream(uri)?.use { out -> file.inputStream().use { it.copyTo(out) } }
        } catch (e: Exception) {
            LogUtils.d("PictureHelper", "album $filePath: $e")
        }
    }
}
