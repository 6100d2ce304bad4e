package com.solsavio.certification.subscribe

import io.reactivex.rxjava3.core.Observable as m
import com.solsavio.certification.model.AliAuthModel
import com.solsavio.common.http.factory.RetrofitFactory
import com.solsavio.common.http.repository.ApiResponse
import retrofit2.http.Body as a
import okhttp3.RequestBody

object CertificationSubscribe : CertificationApi {
    /**
     * Built on first use, so RetrofitFactory is not touched until a call is made; Kotlin's default
     * lazy is synchronized, giving one shared instance.
     */
    private val certificationApiLazy: Lazy<CertificationApi>
            = lazy { RetrofitFactory.instance.create(CertificationApi::class.java)}
    private fun certificationApi(): CertificationApi = certificationApiLazy.value

    override fun certify(@a requestBody: RequestBody): m<ApiResponse<AliAuthModel>> {
        return certificationApi().certify(requestBody)
    }

    override fun queryCertify(certifyId: String): m<ApiResponse<Any>> {
        return certificationApi().queryCertify(certifyId)
    }
}
