/*
 * Plain mutable data holders, all fields null by default; the withdrawal one is Serializable.
 */
package com.solsavio.account.model

import java.io.Serializable

class InvitationModel(var userName: String? = null, var createTime: String? = null, var commission: String? = null)

class WithdrawalInfoModel(var amount: Double? = null) : Serializable
