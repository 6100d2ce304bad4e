package mvp

import com.solsavio.common.base.mvp.BasePresenter
import com.solsavio.evidence.model.EvidenceModel

/** Loads a list into its view; after a reset the next load starts afresh. */
abstract class ListPresenter : BasePresenter<ListPresenter.Callback>() {
    protected var fresh = false

    fun setReset(reset: Boolean) {
        fresh = reset
    }

    abstract fun loadList()

    interface Callback {
        fun onListLoaded(list: List<EvidenceModel>)
    }
}
