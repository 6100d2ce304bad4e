/*
 * Mutable holder for a certify id and URL, both null by default.
 */
package com.solsavio.certification.model

class AliAuthModel(var certifyId: String? = null, var certifyUrl: String? = null)
