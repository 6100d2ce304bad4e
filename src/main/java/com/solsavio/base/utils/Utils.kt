/*
 * Helpers built around the main looper, plus shortcuts for logging, dates, login state and the
 * clipboard. ToastUtils relies on MainThreadHandler to move work onto the main thread.
 */
package com.solsavio.base.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import com.solsavio.common.utils.LogFile
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executor

class MainThreadHandler(looper: Looper = Looper.getMainLooper(), callback: Handler.Callback? = null) :
    Handler(looper, callback), Executor {
    constructor(callback: Handler.Callback) : this(Looper.getMainLooper(), callback)

    override fun execute(command: Runnable) {
        // Always posts, so commands run later on the looper even when called from it.
        post(command)
    }
}

object ToastUtils {
    /** Shows at once on the main thread, else from the main looper. */
    fun showShort(text: String, context: Context) {
        val show = Runnable { Toast.makeText(context.applicationContext, text, Toast.LENGTH_SHORT).show() }
        // Off the main thread, a new handler is made per call to post the toast.
        if (Looper.myLooper() == Looper.getMainLooper()) show.run() else MainThreadHandler().post(show)
    }
}

object LogUtils {
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
        // Each message goes to both logcat and the log file.
        LogFile.write("$tag: $msg")
    }
}

object DateUtils {
    /**
     * A new formatter per call means no SimpleDateFormat state is shared between threads.
     */
    fun format(pattern: String, time: Long): String = SimpleDateFormat(pattern, Locale.CHINA).format(Date(time))
}

object LoginHelper {
    /**
     * A null or empty token counts as logged out; the value is recomputed on every read.
     */
    val isLogin: Boolean
        get() = !com.solsavio.common.utils.helper.AccountHelper.getToken().isNullOrEmpty()
}

fun Context.copyToClipboard(label: String, text: CharSequence) {
    (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(label, text))
}
