package com.solsavio.evidence.model

/** A capture whose hash is submitted and whose file upload has not finished (isSubmit). */
class EvidenceModel(
    val attestationId: String,
    val fileName: String,
    var progress: Int = 0,
    var isSubmit: Boolean = true,
)
