/*
 * Shows the image at the passed model's fileUrl and hands it to the presenter when the save button
 * is pressed. The presenter answers through onPictureSaved, which shows the saved path in a toast.
 */
package com.solsavio.evidence.activity

import com.solsavio.common.base.BaseTitleActivity
import com.solsavio.common.imageloader.ImageLoader
import com.solsavio.evidence.databinding.ActivityEvidencePicBinding
import com.solsavio.evidence.model.EvidenceDetailModel
import com.solsavio.evidence.presenter.EvidenceFileCallback
import contract.PictureContract
import java.io.File

/** Shows an evidence picture; saving puts it in the gallery. */
class EvidencePicActivity : BaseTitleActivity<ActivityEvidencePicBinding>(), PictureContract.View {
    private val presenter by lazy { createPresenter(EvidenceFileCallback::class.java) }
    /**
     * The "bundleBean" extra must be an EvidenceDetailModel, or the cast throws. The lazy read
     * happens on first use, after the intent is set.
     */
    private val fileUrl by lazy { (intent.getSerializableExtra("bundleBean") as EvidenceDetailModel).fileUrl }

    override fun initView() {
        titleBuilder.setTitle("查看图片").build()
        ImageLoader.getInstance().loadImageUrl(binding.ivPic, fileUrl)
    }

    override fun initListener() {
        binding.btnSave.setOnClickListener {
            // The first argument is the URL itself when it names an existing local file, and null
            // otherwise. The URL goes along in both cases for the presenter to choose from.
            presenter.onImageReady(fileUrl.takeIf { File(it).isFile }, fileUrl)
        }
    }

    override fun onPictureSaved(filePath: String) = showToast("图片已保存至$filePath")
}
