/*
 * Forwards both certification calls to a Retrofit-generated CertificationApi and exposes the same
 * interface as a singleton, so callers need no Retrofit setup of their own.
 */
package com.solsavio.certification.subscribe

import io.reactivex.rxjava3.core.Observable
import com.solsavio.certification.model.AliAuthModel
import com.solsavio.common.http.factory.RetrofitFactory
import com.solsavio.common.http.repository.ApiResponse
import okhttp3.RequestBody

object CertificationSubscribe : CertificationApi {
    /**
     * Created on the first certification call rather than when the object loads, using the shared
     * RetrofitFactory instance.
     */
    private val certificationApi by lazy { RetrofitFactory.instance.create(CertificationApi::class.java) }

    override fun certify(requestBody: RequestBody): Observable<ApiResponse<AliAuthModel>> {
        return certificationApi.certify(requestBody)
    }

    override fun queryCertify(certifyId: String): Observable<ApiResponse<Any>> {
        return certificationApi.queryCertify(certifyId)
    }
}
