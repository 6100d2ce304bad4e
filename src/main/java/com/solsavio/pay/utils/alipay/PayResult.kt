/*
 * Splits the pay SDK's raw answer into named fields, with "" for any field that is missing.
 */
package com.solsavio.pay.utils.alipay

/** The pay SDK's answer: "resultStatus={..};result={..};memo={..}". */
class PayResult(rawResult: String) {
    /**
     * "resultStatus={A};memo={}" gives resultStatus "A" and memo "". A part with no "={" gives "".
     */
    private val fields = rawResult.split(";").associate { it.substringBefore("=").trim() to it.substringAfter("={", "").removeSuffix("}") }

    fun getResultStatus() = fields["resultStatus"] ?: ""

    fun getResult() = fields["result"] ?: ""

    fun getMemo() = fields["memo"] ?: ""
}
