/*
 * Retrofit API for the banner list and for reporting a banner shown or clicked, the two reports
 * taking a request body. HomeSubscribe delegates to the instance RetrofitFactory creates, and
 * HomePresenter passes showBanner and clickBanner as function references with a body holding the
 * banner id.
 */
package com.solsavio.home.subscribe

import com.solsavio.common.http.factory.RetrofitFactory
import com.solsavio.common.http.repository.ApiResponse
import com.solsavio.home.model.BannerModel
import io.reactivex.rxjava3.core.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface HomeApi {
    @GET("swallow-home/banner/list")
    fun getBanners(): Observable<ApiResponse<ArrayList<BannerModel>>>

    @POST("swallow-home/banner/show")
    fun showBanner(@Body body: RequestBody): Observable<ApiResponse<Any>>

    @POST("swallow-home/banner/click")
    fun clickBanner(@Body body: RequestBody): Observable<ApiResponse<Any>>
}

object HomeSubscribe : HomeApi by RetrofitFactory.instance.create(HomeApi::class.java)
