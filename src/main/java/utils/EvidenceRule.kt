package utils

/** The lite (free) flavour's limits. */
object EvidenceRule {
    /** A capture of up to 5 minutes is kept 30 days, a longer one 7. */
    fun getKeepDay(timerCount: Int) = if (timerCount <= 300) 30 else 7

    /** Per 30 days kept: 10 photos (type "1") or 3 other captures; at least 1. */
    fun getLimitCount(fileType: String, keepDay: Int) = maxOf(1, (if (fileType == "1") 10 else 3) * keepDay / 30)
}
