/*
 * Saves a remote picture into local media. When onImageReady gets no local path it downloads
 * fileUrl under a generated name and hands the saved path to the view; otherwise it passes the
 * existing file to PictureHelper.insertMedia.
 */
package com.solsavio.evidence.presenter

import android.text.TextUtils
import com.solsavio.base.utils.DateUtils
import com.solsavio.common.utils.helper.AccountHelper
import com.solsavio.media.utils.helper.PictureHelper
import java.util.UUID
import contract.PictureContract

class EvidenceFileCallback : PictureContract.Presenter() {

    override fun saveImage(fileUrl: String) {
        // The target name joins the user id, this time formatted to the second, and a random UUID
        // with underscores, so two saves in the same second still get distinct names.
        val time = System.currentTimeMillis()
        PictureHelper.download(
            fileUrl,
            AccountHelper.getUserId() + "_" +
                    DateUtils.format("yyyy-MM-dd HH:mm:ss", time)
                    + "_" + UUID.randomUUID().toString() + ".jpg",
            object : PictureHelper.OnDownloadListener {
                override fun onSuccess(filePath: String) {
                    // With no view attached the safe call skips the notification and the path is
                    // dropped.
                    view()?.onPictureSaved(filePath)
                }
            }
        )
    }

    override fun onImageReady(filePath: String?, fileUrl: String) {
        if (TextUtils.isEmpty(filePath)) saveImage(fileUrl) else
            PictureHelper.insertMedia(
                filePath
            )
    }
}
