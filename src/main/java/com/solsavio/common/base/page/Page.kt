package com.solsavio.common.base.page

import android.os.Bundle
import com.solsavio.base.utils.ToastUtils
import com.solsavio.common.BaseApplication
import com.solsavio.common.widget.XRecyclerView
import java.io.Serializable

/** The extras handed to the screen that navigation(path, params) opens. */
class PageParams {
    val bundle = Bundle()

    fun append(key: String, value: Any?) = apply { bundle.putSerializable(key, value as Serializable?) }
}

/** Paging of a list: the page to load (from 1), its size and how many rows are loaded already. */
class PageList(var page: Int = 1, val pageLimit: Int = 10) {
    var currentCount = 0
}

/** Shows a request's failure message. */
fun String?.doResponse() {
    if (!isNullOrEmpty()) ToastUtils.showShort(this, BaseApplication.instance)
}

@JvmName("doResponseOf")
fun doResponse(msg: String?) = msg.doResponse()

/** A list's state after a failed load: with no rows the empty view shows the error, else the message is shown. */
fun XRecyclerView?.setState(msg: String?, count: Int) {
    this?.finishRefresh()
    if (count == 0 && this != null) emptyView.showError(-1, msg ?: "") else msg.doResponse()
}
