/*
 * Checks the four bank fields of a withdrawal, then posts them with the amount and uploaded file
 * URLs. The view shows a dialog at the start of the request and hides it on completion. On success
 * the view shows a toast, a commission update is broadcast and the screen closes.
 */
package account.presenter

import app.constants.AppConstants
import com.solsavio.account.model.WithdrawalInfoModel
import com.solsavio.account.subscribe.AccountSubscribe
import com.solsavio.common.base.PageView
import com.solsavio.common.base.mvp.BasePresenter
import com.solsavio.common.base.page.doResponse
import com.solsavio.common.bus.RxBus
import com.solsavio.common.bus.RxEvent
import com.solsavio.common.bus.RxSchedulers
import com.solsavio.common.http.observer.ResponseObserver
import com.solsavio.common.http.repository.HttpParams

class WithdrawalSubmitPresenter : BasePresenter<PageView>() {
    fun submit(extras: String, code: String, bank: String, name: String, model: WithdrawalInfoModel, urlList: List<String>) {
        // The pairs are checked in order, so only the first empty field is named. If extras and
        // code are both empty, the toast names the extras label. A string of only spaces passes,
        // since isEmpty is the only test.
        val missing = listOf(extras to "收款人姓名", code to "银行卡号", bank to "开户银行", name to "开户支行").firstOrNull { it.first.isEmpty() }
        // An early return here sends no request and shows no dialog.
        if (missing != null) {
            view()?.showToast("请输入${missing.second}")
            return
        }
        // The URL list goes in through appendAny, and the body is built with paramsAny, because
        // one value is a list rather than a string.
        addDisposable(
            AccountSubscribe.submitWithdrawal(
                HttpParams().append("bankExtras", extras).append("bankCode", code).append("bank", bank)
                    .append("bankName", name).append("amount", model.amount).appendAny("fileUrls", urlList).paramsAny()
            )
                .compose(RxSchedulers.ioMain())
                .subscribeWith(object : ResponseObserver<Any>() {
                    override fun onStart() {
                        view()?.showDialog()
                    }

                    override fun onFailed(e: Throwable?, msg: String?) = msg.doResponse()

                    override fun onComplete() {
                        view()?.hideDialog()
                    }

                    override fun onSuccess(result: Any) {
                        view()?.showToast("提现申请已提交")
                        RxBus.instance.post(RxEvent(AppConstants.ACTION_APP_USER_COMMISSION_UPDATE))
                        getActivity()?.finish()
                    }
                })
        )
    }
}
