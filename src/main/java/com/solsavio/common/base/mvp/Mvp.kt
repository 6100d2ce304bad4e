package com.solsavio.common.base.mvp

/** The presenter of a contract, driving its view V. */
open class BasePresenter<V> : mvp.BasePresenter() {
    @Suppress("UNCHECKED_CAST")
    fun view(): V? = viewRef as V?
}

interface LoadingView {
    fun showDialog()

    fun hideDialog()

    fun showLoading(text: String?)

    fun hideLoading()

    fun showToast(text: String?)
}
