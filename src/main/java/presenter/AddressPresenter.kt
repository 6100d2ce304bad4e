/*
 * Asks the map SDK's Inputtips for place suggestions that match a keyword within a city, and
 * passes them to the view when the answer arrives. Without a context the query is never sent. Only
 * result code 1000 with a non-empty list reaches the view as tips.
 */
package presenter

import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.InputtipsQuery
import com.amap.api.services.help.Tip
import com.solsavio.common.base.mvp.BasePresenter
import contract.AddressContract

class AddressPresenter : BasePresenter<AddressContract.AddressView>() {
    /** The tips of the keyword in the city; none found answers null. */
    fun queryTips(keyword: String, city: String) {
        val inputTips = Inputtips(getContext() ?: return, InputtipsQuery(keyword, city))
        inputTips.setInputtipsListener(object : Inputtips.InputtipsListener {
            override fun onGetInputtips(tips: MutableList<Tip>?, resultCode: Int) {
                view()?.showSearchResults(if (resultCode == 1000 && !tips.isNullOrEmpty()) tips else null)
            }
        })
        inputTips.requestInputtipsAsyn()
    }
}
