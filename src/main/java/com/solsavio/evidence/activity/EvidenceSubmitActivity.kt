/*
 * Shows the passed FileInfoModel's file name. The submit button calls presenter.upload, and the
 * pick button asks the presenter for permissions and a pick bounded by the capture's start and end
 * times. Results return through onEvidenceCreated, which shows the new id, and onAlbumResult,
 * which shows how many files were picked.
 */
package com.solsavio.evidence.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.solsavio.common.base.BaseTitleActivity
import com.solsavio.common.imageloader.album.MediaBean
import com.solsavio.common.model.FileInfoModel
import com.solsavio.evidence.databinding.ActivityEvidenceSubmitBinding
import com.solsavio.evidence.presenter.EvidenceSubmitPresenter
import contract.EvidenceSubmitContract

/** Submits the capture of "bundleBean": its hash to the server, then its file to the object store. */
@Route(path = "/evidence/EvidenceSubmitActivity")
class EvidenceSubmitActivity : BaseTitleActivity<ActivityEvidenceSubmitBinding>(), EvidenceSubmitContract.View {
    /**
     * The "bundleBean" extra must be a FileInfoModel, or the cast throws on first use.
     */
    private val bundle by lazy { intent.getSerializableExtra("bundleBean") as FileInfoModel }
    val presenter by lazy { createPresenter(EvidenceSubmitPresenter::class.java) }

    override fun initView() {
        titleBuilder.setTitle("提交存证").build()
        binding.tvFileName.text = bundle.fileName
    }

    override fun initListener() {
        binding.btnSubmit.setOnClickListener { presenter.upload(bundle) }
        binding.btnPick.setOnClickListener { presenter.requestPermissionsThenPick(this, bundle.startTime, bundle.endTime) }
    }

    override fun onEvidenceCreated(id: String) {
        // Hides the loading indicator before reporting the new id.
        hideLoading()
        showToast("存证已创建：$id")
    }

    override fun onAlbumResult(albumPaths: MutableList<MediaBean>) {
        // Only the count of picked files is shown.
        binding.tvPicked.text = "已选${albumPaths.size}个文件"
    }
}
