/*
 * Saves still frames from a video as full-quality JPEG files using MediaMetadataRetriever, either
 * one per whole second or a single chosen second. Each method opens its own retriever, creates the
 * target directory if it is absent, takes the nearest sync frame and writes it. Write errors are
 * swallowed, so a failed frame is simply left out of the result. captureFrame is synchronized on
 * the object, so two captures never overlap; extractFrames has no such lock.
 */
package com.solsavio.media.utils.helper

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object VideoFrameExtractor {
    /**
     * 按秒提取帧图像
     * @param videoPath 视频文件路径
     * @param savePath 提取帧图像保存路径
     */
    @JvmStatic
    fun extractFrames(videoPath: String, savePath: String): List<String> {
        val paths: MutableList<String> = ArrayList()
        val media = MediaMetadataRetriever()
        media.setDataSource(videoPath)
        val duration =
            media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) // 获得视频时长(毫秒)
        // The duration comes in milliseconds, and null is treated as 0. Integer division drops the
        // remainder, so "3500" gives 3 and frames are taken at 1, 2 and 3 s. A clip under one
        // second gives an empty loop and an empty list.
        val seconds = (duration ?: "0").toInt() / 1000
        if (!File(savePath).exists()) {
            File(savePath).mkdirs()
        }
        // The range starts at 1, so the frame at 0 s is never taken. Converting to Long before
        // multiplying keeps the microsecond value from overflowing Int.
        for (second in 1..seconds) {
            // 取每一秒处最近的关键帧
            val bitmap = media.getFrameAtTime(
                second.toLong() * 1000 * 1000,
                MediaMetadataRetriever.OPTION_CLOSEST_SYNC
            )
            val path = "$savePath/$second.jpg"
            var fos: FileOutputStream? = null
            try {
                fos = FileOutputStream(path)
                // The file is created even when the bitmap is null or compression fails, but its
                // path is only listed on success.
                if (bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, fos) == true) paths.add(path)
            } catch (exception: Exception) {
                // 忽略，继续处理下一帧
            } finally {
                try {
                    fos?.close()
                } catch (e: IOException) {
                    // 忽略
                }
            }
        }
        media.release()
        return paths
    }

    /**
     * 按秒提取帧图像
     * @param videoPath 视频文件路径
     * @param savePath 提取帧图像保存路径
     * @param second 要截取的秒数
     */
    @JvmStatic
    @Synchronized
    fun captureFrame(videoPath: String, savePath: String, second: Int): String? {
        val media = MediaMetadataRetriever()
        media.setDataSource(videoPath)
        if (!File(savePath).exists()) {
            File(savePath).mkdirs()
        }
        val bitmap = media.getFrameAtTime(
            second.toLong() * 1000 * 1000,
            MediaMetadataRetriever.OPTION_CLOSEST_SYNC
        )
        // The retriever can be released here because the bitmap has already been obtained.
        media.release()
        // For example, video "/a/clip.mp4" at second 5 gives "<savePath>/clip.mp4_5s.jpg".
        val path = savePath + "/" + File(videoPath).name + "_" + second + "s.jpg"
        var fos: FileOutputStream? = null
        var saved = false
        try {
            fos = FileOutputStream(path)
            saved = bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, fos) == true
        } catch (exception: Exception) {
            // 忽略，未写成时返回 null
        } finally {
            try {
                fos?.close()
            } catch (e: IOException) {
                // 忽略
            }
        }
        // The result is null when no frame was returned or the write failed, even if an empty file
        // was left behind.
        return if (saved) path else null
    }
}
