// Stands in for the Alipay SDK's PayTask (com.alipay.sdk): no wallet, so a payment answers "cancelled" unless
// a test set answer.
package com.alipay.sdk.app

import android.app.Activity

class PayTask(activity: Activity) {
    fun pay(orderInfo: String, showPayLoading: Boolean): String = answer ?: "resultStatus={6001};memo={用户取消};result={}"

    companion object {
        @Volatile
        var answer: String? = null
    }
}
