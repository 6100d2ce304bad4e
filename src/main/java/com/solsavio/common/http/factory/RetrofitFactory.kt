/*
 * Builds one lazily created OkHttp client and Retrofit instance that API interfaces are turned
 * into.
 */
package com.solsavio.common.http.factory

import com.solsavio.base.utils.Settings
import com.solsavio.common.utils.helper.AccountHelper
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/** Retrofit for the API at the base URL setting; signed-in requests carry the stored token. */
class RetrofitFactory private constructor() {
    /**
     * Public so other code, such as image loading, sends requests through the same client and
     * token header.
     */
    val client: OkHttpClient = OkHttpClient.Builder().addInterceptor { chain ->
        val token = AccountHelper.getToken()
        // Without a stored token the request goes out unchanged; with one, a copy of it carries
        // the token header.
        chain.proceed(if (token == null) chain.request() else chain.request().newBuilder().header("token", token).build())
    }.build()

    private val retrofit = Retrofit.Builder()
        .baseUrl(Settings["api.base.url"])
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
        .build()

    fun <T> create(service: Class<T>): T = retrofit.create(service)

    companion object {
        val instance by lazy { RetrofitFactory() }
    }
}
