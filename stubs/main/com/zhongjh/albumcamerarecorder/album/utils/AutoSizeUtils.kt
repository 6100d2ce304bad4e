// Stands in for the size util of the album library (com.zhongjh albumcamerarecorder).
package com.zhongjh.albumcamerarecorder.album.utils

import android.content.Context
import android.util.TypedValue

object AutoSizeUtils {
    @JvmStatic
    fun mm2px(context: Context, value: Float): Int =
        (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, value, context.resources.displayMetrics) + 0.5f).toInt()
}
