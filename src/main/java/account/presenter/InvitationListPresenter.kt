/*
 * Loads one page of invitations for a paged list. It sends the page number and page size from
 * PageList, passes a successful page to the view and routes failures to the shared page state.
 */
package account.presenter

import account.login.InvitationListContract
import com.solsavio.account.model.InvitationModel
import com.solsavio.account.subscribe.AccountSubscribe
import com.solsavio.common.base.page.PageList
import com.solsavio.common.base.page.setState
import com.solsavio.common.bus.RxSchedulers
import com.solsavio.common.http.observer.ResponseObserver
import com.solsavio.common.http.repository.HttpParams
import com.solsavio.common.model.PageModel

class InvitationListPresenter : InvitationListContract.InvitationListPresenterBase() {

    /**
     * pageList.page is read when the request is built and stepped back by one on failure, so a
     * failure on page 3 leaves page at 2. Page 1 is never lowered, so a failed first load stays at
     * 1.
     */
    override fun loadInvitations(pageList: PageList) {
        addDisposable(
            AccountSubscribe.getInvitationList(
                HttpParams()
                    .append("current", pageList.page.toString())
                    .append("size", pageList.pageLimit)
                    .map
            )
                .compose(RxSchedulers.ioMain())
                .subscribeWith(object : ResponseObserver<PageModel<InvitationModel>>() {

                    override fun onFailed(e: Throwable?, msg: String?) {
                        super.onFailed(e, msg)
                        // The message and the number of items already loaded go to the page state,
                        // which decides how the failure is shown. A failed later page is asked again.
                        pageState().setState(msg, pageList.currentCount)
                        if (pageList.page > 1) pageList.page--
                    }

                    override fun onSuccess(result: PageModel<InvitationModel>?) {
                        super.onSuccess(result)
                        // hideLoading is called only on this path; the failure path does not call
                        // it.
                        hideLoading()
                        view()?.onInvitationsLoaded(result)
                    }
                })
        )
    }
}
