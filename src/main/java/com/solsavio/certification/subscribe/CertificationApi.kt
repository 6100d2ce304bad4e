/*
 * Declares the Retrofit endpoints for certification: a POST that sends a prepared request body and
 * returns an AliAuthModel, and a GET that looks up a result by certifyId.
 */
package com.solsavio.certification.subscribe

import io.reactivex.rxjava3.core.Observable
import com.solsavio.certification.model.AliAuthModel
import com.solsavio.common.http.repository.ApiResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import okhttp3.RequestBody

interface CertificationApi {
    @POST("swallow-user/personal/ali/certify")
    fun certify(@Body requestBody: RequestBody): Observable<ApiResponse<AliAuthModel>>

    /**
     * The result payload is typed as Any, so callers must interpret its data themselves.
     */
    @GET("swallow-user/personal/ali/query")
    fun queryCertify(@Query("certifyId") certifyId: String): Observable<ApiResponse<Any>>
}
