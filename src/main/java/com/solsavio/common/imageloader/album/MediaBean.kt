package com.solsavio.common.imageloader.album

/** A picked media file and when it was taken (ms). */
class MediaBean(val path: String, val time: Long)
