/*
 * Declares the shared endpoints and exposes them as one object delegating to a Retrofit
 * implementation built when the object is first used.
 */
package com.solsavio.common.subscribe

import com.solsavio.common.http.factory.RetrofitFactory
import com.solsavio.common.http.repository.ApiResponse
import com.solsavio.common.model.DictModel
import com.solsavio.common.model.HashModel
import io.reactivex.rxjava3.core.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

interface CommonApi {
    @POST("swallow-evidence/hash")
    fun submitHash(@Body body: RequestBody): Observable<ApiResponse<HashModel>>

    @POST("swallow-common/dict")
    fun getDict(@Body body: RequestBody): Observable<ApiResponse<DictModel>>
}

/**
 * Calls go through RetrofitFactory's client, so signed-in calls carry the token.
 */
object CommonSubscribe : CommonApi by RetrofitFactory.instance.create(CommonApi::class.java)
