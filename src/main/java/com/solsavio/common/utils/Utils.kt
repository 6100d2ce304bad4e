package com.solsavio.common.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.widget.TextView
import app.constants.AppConstants
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.solsavio.base.utils.copyToClipboard
import java.io.File
import java.text.DecimalFormat

object FormatUtil {
    /** An amount with two decimals and thousands separators, e.g. 1234.5 -> "1,234.50". */
    fun formatAmount(amount: Double): String = DecimalFormat("#,##0.00").format(amount)
}

/** The app's log file, in its files dir. */
object LogFile {
    private var file: File? = null

    fun init(context: Context) {
        file = File(context.filesDir, "app.log")
    }

    @Synchronized
    fun write(line: String) {
        file?.appendText("$line\n")
    }
}

object Resize {
    /** Fits the page to the screen: the root as wide as the screen once its width is known. */
    fun adapt(root: View) {
        if (AppConstants.screenWidth > 0) root.minimumWidth = AppConstants.screenWidth
    }
}

/** Adds a copy button after the text: a tap on it puts the text on the clipboard. */
fun TextView.addCopyButton() {
    append(" 复制")
    setOnClickListener { context.copyToClipboard("copy", text.removeSuffix(" 复制")) }
}

/** Moves the view's content below the status bar, and grows its height by as much when fixed. */
fun View.applyStatusBarPadding(fixedHeight: Boolean) {
    setPadding(paddingLeft, paddingTop + AppConstants.statusBarHeight, paddingRight, paddingBottom)
    if (fixedHeight && layoutParams != null && layoutParams.height > 0) layoutParams.height += AppConstants.statusBarHeight
}

object QrCodeUtil {
    /** A size x size QR code of the content, foreground on background, with the logo a fifth as wide in its centre. */
    fun create(content: String, size: Int, foreground: Int, background: Int, logo: Bitmap?): Bitmap {
        val hints = mapOf(EncodeHintType.MARGIN to 1, EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H)
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints)
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(IntArray(size * size) { if (matrix[it % size, it / size]) foreground else background }, 0, size, 0, 0, size, size)
        if (logo != null) {
            val side = size / 5
            Canvas(bitmap).drawBitmap(logo, null, Rect((size - side) / 2, (size - side) / 2, (size + side) / 2, (size + side) / 2), null)
        }
        return bitmap
    }
}
