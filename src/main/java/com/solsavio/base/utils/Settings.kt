package com.solsavio.base.utils

import java.util.Properties

/**
 * The build settings of settings.properties: flavour, channel, blockchain support, OSS region and the API's base
 * URL. The checks below read them each time, so a test may switch a value in [values].
 */
object Settings {
    val values = Properties().apply { Settings::class.java.getResourceAsStream("/settings.properties")?.use { load(it) } }

    operator fun get(key: String): String = values.getProperty(key, "")
}

object BuildFlavor {
    private fun isFlavor(name: String) = Settings["flavor"] == name
    fun isBaoquan() = isFlavor("baoquan")
    fun isTypeE() = isFlavor("typeE")
    fun isTypeF() = isFlavor("typeF")
    fun isTypeQ() = isFlavor("typeQ")
    fun isTypeH() = isFlavor("typeH")
    fun isTypeO() = isFlavor("typeO")
}

object FlavorUtil {
    fun isAlternate() = Settings["flavor"] == "alternate"
}

object FlavorHelper {
    fun isLite() = Settings["flavor"] == "lite"
}

object ChannelUtil {
    fun isIpChannel() = Settings["channel"] == "ip"
    fun isNotaryChannel() = Settings["channel"] == "notary"
}

object AppConfig {
    fun isSupportBlockchain() = Settings["blockchain"] == "true"
}
