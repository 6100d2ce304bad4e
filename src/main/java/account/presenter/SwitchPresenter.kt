/*
 * Switches the user's role on the server. On success it stores the returned role and token,
 * broadcasts the switch on the event bus and closes the host screen. The request runs through
 * RxSchedulers.ioMain and is registered with addDisposable.
 */
package account.presenter

import app.constants.AppConstants
import com.solsavio.account.subscribe.AccountSubscribe
import com.solsavio.common.base.PageView
import com.solsavio.common.base.mvp.BasePresenter
import com.solsavio.common.base.page.doResponse
import com.solsavio.common.bus.RxBus
import com.solsavio.common.bus.RxEvent
import com.solsavio.common.bus.RxSchedulers
import com.solsavio.common.http.observer.ResponseObserver
import com.solsavio.common.http.repository.HttpParams
import com.solsavio.common.model.UserRoleModel
import com.solsavio.common.utils.helper.AccountHelper

class SwitchPresenter : BasePresenter<PageView>() {
    fun switchRole(model: UserRoleModel) {
        addDisposable(
            AccountSubscribe.switchRole(HttpParams().append("role", model.role).params())
                .compose(RxSchedulers.ioMain())
                .subscribeWith(object : ResponseObserver<UserRoleModel>() {
                    override fun onFailed(e: Throwable?, msg: String?) = msg.doResponse()

                    override fun onSuccess(role: UserRoleModel) {
                        // Role and token are both set before the event is posted, so handlers of
                        // the switch event run after both setters have been called.
                        AccountHelper.setRole(role)
                        AccountHelper.setToken(role.token)
                        RxBus.instance.post(RxEvent(AppConstants.ACTION_APP_USER_SWITCH))
                        // The result is null when no host activity is available, and then nothing
                        // is closed.
                        getActivity()?.finish()
                    }
                })
        )
    }
}
