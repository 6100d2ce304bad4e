package com.solsavio.evidence.presenter

import com.solsavio.common.utils.file.oss.OssFactory
import mvp.ListPresenter

/** The captures whose upload has not finished: OssFactory's pending uploads. */
class EvidenceExtrasPresenter : ListPresenter() {
    override fun loadList() {
        if (fresh) view()?.onListLoaded(emptyList())
        fresh = false
        view()?.onListLoaded(ArrayList(OssFactory.instance.pending))
        hideLoading()
    }
}
