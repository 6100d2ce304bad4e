/*
 * Contract for the paged invitation list: the presenter loads the page a PageList describes, and
 * the view gets a result that may be null.
 */
package account.login

import com.solsavio.account.model.InvitationModel
import com.solsavio.common.base.PageView
import com.solsavio.common.base.mvp.BasePresenter
import com.solsavio.common.base.page.PageList
import com.solsavio.common.model.PageModel

interface InvitationListContract {
    interface View : PageView {
        fun onInvitationsLoaded(result: PageModel<InvitationModel>?)
    }

    abstract class InvitationListPresenterBase : BasePresenter<View>() {
        abstract fun loadInvitations(pageList: PageList)
    }
}
