/*
 * Retrofit API with one GET for the user's info. EvidenceSubscribe delegates every call to the
 * instance RetrofitFactory creates, so callers call it directly.
 */
package com.solsavio.evidence.subscribe

import com.solsavio.common.http.factory.RetrofitFactory
import com.solsavio.common.http.repository.ApiResponse
import com.solsavio.common.model.UserInfoModel
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.GET

interface EvidenceApi {
    @GET("swallow-user/user/info")
    fun getUserInfo(): Observable<ApiResponse<UserInfoModel>>
}

object EvidenceSubscribe : EvidenceApi by RetrofitFactory.instance.create(EvidenceApi::class.java)
