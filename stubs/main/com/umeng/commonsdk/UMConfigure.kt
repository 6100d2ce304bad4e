// Stands in for the Umeng analytics SDK (com.umeng.commonsdk): nothing is sent, the init channel is kept.
package com.umeng.commonsdk

import android.content.Context

object UMConfigure {
    const val DEVICE_TYPE_PHONE = 1
    var channel: String? = null
        private set

    @JvmStatic
    fun init(context: Context, appKey: String, channel: String, deviceType: Int, pushSecret: String) { this.channel = channel }

    @JvmStatic
    fun submitPolicyGrantResult(context: Context, granted: Boolean) {}
}
