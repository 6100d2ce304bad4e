/*
 * Asks an activity for runtime permissions and reports one yes-or-no answer: missing ones park the
 * request in a shared slot before the system asks, and the activity must pass its
 * onRequestPermissionsResult to the companion, which empties the slot and answers.
 */
package com.solsavio.common.permission

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

interface PermissionCallback {
    fun onResult(granted: Boolean)
}

/** Asks the screen for permissions: granted ones answer at once, others after the user's answer reaches the screen. */
class PermissionRequest private constructor(private val context: Context?) {
    private var callback: PermissionCallback? = null

    fun setCallback(callback: PermissionCallback) = apply { this.callback = callback }

    fun request(vararg permissions: String) {
        // A context that is not an Activity ends the call with no answer.
        val activity = context as? Activity ?: return
        val missing = permissions.filter { ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isEmpty()) {
            callback?.onResult(true)
        } else {
            // A second request before the answer replaces this one, which then never hears back.
            pending = this
            ActivityCompat.requestPermissions(activity, missing.toTypedArray(), REQUEST_CODE)
        }
    }

    companion object {
        private const val REQUEST_CODE = 0x7e01
        private var pending: PermissionRequest? = null

        fun with(context: Context?) = PermissionRequest(context)

        /** The screen's onRequestPermissionsResult. */
        fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
            if (requestCode != REQUEST_CODE) return
            val request = pending
            pending = null
            // Granted only when every result is; an empty array counts as refused.
            request?.callback?.onResult(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
        }
    }
}
