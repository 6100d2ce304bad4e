package com.solsavio.certification.subscribe

import io.reactivex.rxjava3.core.Observable as m
import com.solsavio.certification.model.AliAuthModel
import com.solsavio.common.http.repository.ApiResponse
import retrofit2.http.Body as a
import retrofit2.http.GET as f
import retrofit2.http.POST as o
import retrofit2.http.Query as t
import okhttp3.RequestBody

/**
 * Paths are relative and resolve against the base URL of the Retrofit instance that creates this
 * interface.
 */
interface CertificationApi {
    @o("swallow-user/personal/ali/certify")
    fun certify(@a requestBody: RequestBody): m<ApiResponse<AliAuthModel>>

    @f("swallow-user/personal/ali/query")
    fun queryCertify(@t("certifyId") certifyId: String): m<ApiResponse<Any>>
}
