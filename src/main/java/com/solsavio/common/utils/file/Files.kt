package com.solsavio.common.utils.file

import java.io.File
import java.security.MessageDigest

object FileHashUtil {
    /** The file's SHA-256 as lower-case hex; null when the file cannot be read. */
    fun getFileHash(file: File): String? = runCatching {
        val digest = MessageDigest.getInstance("SHA-256")
        file.forEachBlock { buffer, read -> digest.update(buffer, 0, read) }
        digest.digest().joinToString("") { "%02x".format(it) }
    }.getOrNull()
}

object FileUtil {
    /** The processor's name from /proc/cpuinfo ("Hardware", "model name" or "Processor"), else the ABI. */
    fun getCpuModel(): String = runCatching {
        File("/proc/cpuinfo").readLines().firstOrNull { it.matches(Regex("(Hardware|model name|Processor)\\s*:.*")) }
            ?.substringAfter(":")?.trim()
    }.getOrNull() ?: android.os.Build.SUPPORTED_ABIS.firstOrNull().orEmpty()

    fun deleteFile(path: String?): Boolean = !path.isNullOrEmpty() && File(path).delete()
}
