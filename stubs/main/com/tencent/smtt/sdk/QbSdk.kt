// Stands in for the Tencent X5 browser SDK (com.tencent.smtt): no engine to load, only the initialized flag.
package com.tencent.smtt.sdk

import android.content.Context

object QbSdk {
    var isInitialized = false
        private set

    @JvmStatic
    fun initX5Environment(context: Context, callback: Any?) { isInitialized = true }
}
