/*
 * Declares the account HTTP endpoints as Retrofit methods that return RxJava Observables of
 * wrapped responses. POST bodies are ready-built RequestBody values; the invitation query takes a
 * string map. Paths are relative, so Retrofit resolves them against the factory's base URL.
 */
package com.solsavio.account.subscribe

import com.solsavio.account.model.InvitationModel
import com.solsavio.common.http.factory.RetrofitFactory
import com.solsavio.common.http.repository.ApiResponse
import com.solsavio.common.model.AuthModel
import com.solsavio.common.model.PageModel
import com.solsavio.common.model.UserRoleModel
import io.reactivex.rxjava3.core.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface AccountApi {
    @POST("swallow-user/kol/apply")
    fun applyCertification(@Body body: RequestBody): Observable<ApiResponse<Any>>

    @GET("swallow-user/kol/invitations")
    fun getInvitationList(@QueryMap params: Map<String, String>): Observable<ApiResponse<PageModel<InvitationModel>>>

    @GET("swallow-user/kol/invite-code")
    fun getInviteCode(): Observable<ApiResponse<String>>

    @POST("swallow-user/role/switch")
    fun switchRole(@Body body: RequestBody): Observable<ApiResponse<UserRoleModel>>

    @GET("swallow-user/user/auth")
    fun getAuthInfo(): Observable<ApiResponse<AuthModel>>

    @GET("swallow-user/message/unread-count")
    fun getUnreadCount(): Observable<ApiResponse<Long>>

    @POST("swallow-user/kol/withdrawal")
    fun submitWithdrawal(@Body body: RequestBody): Observable<ApiResponse<Any>>
}

/**
 * Every call is delegated to the service RetrofitFactory creates. That service is built once, when
 * this object is first used, so the factory must be usable by then.
 */
object AccountSubscribe : AccountApi by RetrofitFactory.instance.create(AccountApi::class.java)
