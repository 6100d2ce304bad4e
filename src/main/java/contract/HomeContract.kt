/*
 * View side of the home screen: receives the banner list and a nullable kol flag.
 */
package contract

import com.solsavio.common.base.PageView
import com.solsavio.home.model.BannerModel

interface HomeContract {
    interface View : PageView {
        fun setBanner(banners: ArrayList<BannerModel>)

        fun showKol(show: Boolean?)
    }
}
