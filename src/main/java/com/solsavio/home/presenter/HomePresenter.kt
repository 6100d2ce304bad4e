/*
 * Drives the home screen. It loads banners when logged in, reports banner shows and clicks, and
 * opens a clicked banner's link as a web page. jump maps a numeric code to a route and optional
 * tab. Every request is registered through addDisposable and switched to the main thread before it
 * reaches the view.
 */
package com.solsavio.home.presenter

import app.constants.RouteConstants
import com.solsavio.base.utils.LoginHelper
import com.solsavio.common.base.mvp.BasePresenter
import com.solsavio.common.base.page.PageParams
import com.solsavio.common.base.page.doResponse
import com.solsavio.common.bus.RxSchedulers
import com.solsavio.common.http.observer.ResponseObserver
import com.solsavio.common.http.repository.ApiResponse
import com.solsavio.common.http.repository.HttpParams
import com.solsavio.common.model.AuthModel
import com.solsavio.home.model.BannerModel
import com.solsavio.home.subscribe.HomeSubscribe
import contract.HomeContract
import io.reactivex.rxjava3.core.Observable
import okhttp3.RequestBody

class HomePresenter : BasePresenter<HomeContract.View>() {
    /** jump's codes 0..8: the screen and the tab (requestId) it opens on. */
    private val routes = RouteConstants.run {
        // Index is the code. For example, code 5 opens ROUTE_CHAIN_SUBMIT with requestId "8", and
        // codes 0 to 3 pass no requestId.
        arrayOf(ROUTE_TAKE_PICTURE to null, ROUTE_VIDEO_TAPE to null, ROUTE_RECORD to null, ROUTE_SCREEN to null,
            ROUTE_CHAIN_SUBMIT to "0", ROUTE_CHAIN_SUBMIT to "8", ROUTE_ONLINE to "1", ROUTE_ONLINE to "2", ROUTE_ONLINE to "0")
    }

    fun getBanner() {
        // When logged out no request is made, and the view keeps whatever banners it has.
        if (LoginHelper.isLogin) addDisposable(HomeSubscribe.getBanners().compose(RxSchedulers.ioMain())
            .subscribeWith(object : ResponseObserver<ArrayList<BannerModel>>() {
                override fun onSuccess(banners: ArrayList<BannerModel>) {
                    view()?.setBanner(banners)
                }

                // The failure message goes to doResponse; the view gets no banner call.
                override fun onFailed(e: Throwable?, msg: String?) = msg.doResponse()
            }))
    }

    fun refresh() = getBanner()

    fun showBanner(banner: BannerModel) {
        report(banner.id, HomeSubscribe::showBanner)
    }

    fun clickBanner(banner: BannerModel) {
        // A null id makes report return null, so a banner without an id is neither reported nor
        // opened.
        report(banner.id, HomeSubscribe::clickBanner) ?: return
        view()?.navigation(RouteConstants.ROUTE_WEB, PageParams().append("pageTitle", banner.title).append("webUrl", banner.linkUrl))
    }

    /** The logged-out default banner has no id: it is not the server's, nothing is reported. */
    private fun report(id: Long?, call: (RequestBody) -> Observable<ApiResponse<Any>>) = id?.let {
        // The observer overrides nothing, so the report's result is ignored.
        addDisposable(call(HttpParams().append("id", it).params()).compose(RxSchedulers.ioMain()).subscribeWith(object : ResponseObserver<Any>() {}))
    }

    fun updateAuth(auth: AuthModel?) {
        // A null auth or kol passes null through to the view.
        view()?.showKol(auth?.kol)
    }

    fun jump(code: Int, auth: AuthModel? = null) {
        // getOrNull turns any code outside 0 to 8, such as 9 or -1, into null, which sends the
        // user to login just as being logged out does.
        val route = routes.getOrNull(code)
        if (!LoginHelper.isLogin || route == null) {
            view()?.navigation(RouteConstants.ROUTE_LOGIN)
            return
        }
        val params = PageParams()
        route.second?.let { params.append("requestId", it) }
        // The auth is added under "bundleBean" only when given.
        auth?.let { params.append("bundleBean", it) }
        view()?.navigation(route.first, params)
    }
}
