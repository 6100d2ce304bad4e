/*
 * Keeps settings and the account in MMKV: ConfigHelper stores strings and Gson-encoded models
 * under keys, and AccountHelper reads and writes the token, user info and roles through it.
 * ConfigHelper.init must run first, as the store is set there.
 */
package com.solsavio.common.utils.helper

import android.content.Context
import app.constants.AppConstants
import com.google.gson.Gson
import com.solsavio.common.model.DictModel
import com.solsavio.common.model.UserInfoModel
import com.solsavio.common.model.UserRoleModel
import com.tencent.mmkv.MMKV

/** The app's stored settings and the dictionary of the server, kept in MMKV (models as JSON). */
object ConfigHelper {
    private val gson = Gson()
    private lateinit var kv: MMKV

    fun init(context: Context) {
        kv = MMKV.defaultMMKV()
    }

    fun hasKey(key: String) = kv.containsKey(key)

    /**
     * A missing key reads as an empty string, never null.
     */
    fun getString(key: String): String = kv.decodeString(key) ?: ""

    fun putString(key: String, value: String?) = kv.encode(key, value)

    /**
     * Null when the key is absent, else the stored JSON decoded into the class given.
     */
    fun <T> get(key: String, type: Class<T>): T? = kv.decodeString(key)?.let { gson.fromJson(it, type) }

    fun put(key: String, value: Any?) = kv.encode(key, gson.toJson(value))

    fun getPhone() = AccountHelper.getUserInfo()?.phone

    fun saveDict(model: DictModel) = put(AppConstants.KEY_APP_GLOBAL_CONFIG_JSON, model)

    /**
     * Decoded anew from the store on each call, so readers see the last saved dictionary.
     */
    private fun dict() = get(AppConstants.KEY_APP_GLOBAL_CONFIG_JSON, DictModel::class.java)

    fun getNotaryInfo() = dict()?.notary

    fun getPlatformInfo() = dict()?.frontPlatformInfo?.platformInfo

    fun getFrontPlatformInfoPrice() = dict()?.frontPlatformInfo?.price

    fun getFrontPlatformInfoImgList() = dict()?.frontPlatformInfo?.imgList
}

/** The signed-in user: token, info, roles and the current role. */
object AccountHelper {
    /**
     * An empty stored token counts as none, so requests then go without the header.
     */
    fun getToken(): String? = ConfigHelper.getString(AppConstants.KEY_USER_MODEL).ifEmpty { null }

    fun setToken(token: String?) = ConfigHelper.putString(AppConstants.KEY_USER_MODEL, token)

    fun getUserInfo() = ConfigHelper.get(AppConstants.KEY_USER_INFO_MODEL, UserInfoModel::class.java)

    fun setUserInfo(model: UserInfoModel?) = ConfigHelper.put(AppConstants.KEY_USER_INFO_MODEL, model)

    fun getUserId(): String = getUserInfo()?.userId ?: ""

    /**
     * Saved as a JSON array, read back as an array, then copied into a list; null when never
     * saved.
     */
    fun getRoleList(): MutableList<UserRoleModel>? =
        ConfigHelper.get(AppConstants.KEY_USER_ROLE_LIST_JSON, Array<UserRoleModel>::class.java)?.toMutableList()

    fun getRole(): String? = ConfigHelper.get(AppConstants.KEY_USER_ROLE_MODEL, UserRoleModel::class.java)?.role

    fun setRole(role: UserRoleModel) = ConfigHelper.put(AppConstants.KEY_USER_ROLE_MODEL, role)
}
