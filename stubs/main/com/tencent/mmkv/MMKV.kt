// Stands in for Tencent MMKV (com.tencent:mmkv), whose AAR needs native code: one SharedPreferences file "mmkv".
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences

class MMKV private constructor(private val prefs: SharedPreferences) {
    fun encode(key: String, value: String?): Boolean = prefs.edit().putString(key, value).commit()
    fun decodeString(key: String): String? = prefs.getString(key, null)
    fun containsKey(key: String): Boolean = prefs.contains(key)

    companion object {
        private var app: Context? = null

        @JvmStatic
        fun initialize(context: Context): String {
            app = context.applicationContext ?: context
            return context.filesDir.absolutePath + "/mmkv"
        }

        @JvmStatic
        fun defaultMMKV() = MMKV(checkNotNull(app) { "MMKV.initialize() first" }.getSharedPreferences("mmkv", Context.MODE_PRIVATE))
    }
}
