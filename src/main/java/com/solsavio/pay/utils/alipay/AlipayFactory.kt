/*
 * Runs an Alipay payment through PayTask on a background thread and reports the outcome as a toast
 * plus an RxBus event. pay stores the activity weakly, shows a loading toast and starts the
 * worker. If the result is empty, the worker reports failure directly. Otherwise the raw result is
 * posted to MainThreadHandler, whose callback parses the status and maps it to success, cancel or
 * failure. The shared instance keeps only the latest activity, so a second pay call changes which
 * activity an earlier payment's toasts use.
 */
package com.solsavio.pay.utils.alipay

import app.constants.AppConstants
import android.app.Activity
import android.os.Message
import android.text.TextUtils
import resources.R
import com.alipay.sdk.app.PayTask
import com.solsavio.base.utils.LogUtils
import com.solsavio.base.utils.MainThreadHandler
import com.solsavio.base.utils.ToastUtils
import com.solsavio.common.bus.RxBus
import com.solsavio.common.bus.RxEvent
import java.lang.ref.WeakReference

/**
 * 支付宝支付
 */
class AlipayFactory {

    /**
     * The activity is held weakly so the payment thread does not keep it alive. runPay and
     * showToast dereference it with !!, which throws if it has been collected.
     */
    private var weakActivity: WeakReference<Activity>? = null

    private val TAG: String = "AlipayFactory"

    /**
     * This tag lets handlePayResult recognise messages posted by runPay and ignore any others.
     */
    private val SDK_PAY_FLAG: Int = 1

    private val mainHandler = MainThreadHandler { msg -> handlePayResult(msg) }

    companion object {
        /**
         * The single instance is created lazily and shared by every caller.
         */
        @JvmStatic
        val instance: AlipayFactory by lazy { AlipayFactory() }
    }

    /**
     * @param payInfo 获取订单支付相关的信息的参数
     */
    fun pay(activity: Activity, payInfo: String) {
        weakActivity = WeakReference(activity)
        showToast(activity.getString(R.string.toast_alipay_pay_loading))
        Thread {
            runPay(payInfo)
        }.start()
    }

    private fun runPay(payInfo: String) {
        val alipay = PayTask(weakActivity?.get()!!)
        // This call blocks until the payment flow ends, which is why it runs on its own thread
        // rather than the caller's.
        val result: String = alipay.pay(payInfo, true)
        LogUtils.d(TAG, "支付结果:\n$result")
        // An empty result is reported straight from the worker thread, without going through
        // mainHandler.
        if (TextUtils.isEmpty(result)) {
            notifyPayResult(
                weakActivity?.get()?.getString(R.string.toast_pay_failure),
                AppConstants.ACTION_APP_PAY_FAILURE
            )
        }else {
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mainHandler.sendMessage(msg)
        }
    }

    private fun handlePayResult(msg: Message): Boolean {
        if (msg.what == SDK_PAY_FLAG) {
            val result = msg.obj as String
            val payResult = PayResult(result)
            // 返回码
            val resultStatus: String = payResult.getResultStatus()
            // "9000" maps to the success action. "6001" uses the cancel text but still posts the
            // failure action. Any other status, including an empty one, is a failure.
            when {
                TextUtils.equals(resultStatus, "9000") -> {
                    notifyPayResult(
                        weakActivity?.get()?.getString(R.string.toast_pay_success),
                        AppConstants.ACTION_APP_PAY_SUCCESS
                    )
                }
                TextUtils.equals(resultStatus, "6001") -> {
                    notifyPayResult(
                        weakActivity?.get()?.getString(R.string.toast_pay_cancel),
                        AppConstants.ACTION_APP_PAY_FAILURE
                    )
                }
                else -> {
                    notifyPayResult(
                        weakActivity?.get()?.getString(R.string.toast_pay_failure),
                        AppConstants.ACTION_APP_PAY_FAILURE
                    )
                }
            }
        }
        return false
    }

    private fun notifyPayResult(text: String?, action: String) {
        showToast(text)
        // The event is posted even when the toast was skipped.
        RxBus.instance.post(RxEvent(action))
    }

    private fun showToast(text: String?) {
        // Null or empty text skips the toast. This happens, for example, when the activity is gone
        // and getString was never called.
        if (!TextUtils.isEmpty(text))
            ToastUtils.showShort(text!!, weakActivity?.get()!!)
    }

}
