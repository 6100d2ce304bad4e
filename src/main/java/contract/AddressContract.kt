/*
 * Page view that receives search tip results, which may be null.
 */
package contract

import com.amap.api.services.help.Tip
import com.solsavio.common.base.PageView

interface AddressContract {
    interface AddressView : PageView {
        fun showSearchResults(data: MutableList<Tip>?)
    }
}
