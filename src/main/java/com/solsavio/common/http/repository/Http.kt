package com.solsavio.common.http.repository

import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class ApiResponse<T>(val code: Int, val msg: String?, val data: T) {
    companion object {
        const val SUCCESS = 200
    }
}

/** A request's parameters: text values (null ones left out) for a query map or a JSON body, any values for JSON. */
class HttpParams {
    val map = LinkedHashMap<String, String>()
    private val anyMap = LinkedHashMap<String, Any>()

    fun append(key: String, value: Any?) = apply { if (value != null) map[key] = value.toString() }

    fun appendAny(key: String, value: Any?) = apply { if (value != null) anyMap[key] = value }

    fun params(): RequestBody = json(map)

    fun paramsAny(): RequestBody = json(map + anyMap)

    private fun json(values: Map<String, Any>) = Gson().toJson(values).toRequestBody("application/json".toMediaType())
}
