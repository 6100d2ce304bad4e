/*
 * Submits an evidence file in a fixed chain: upload refreshes user info, UserInfoSubscriber then
 * calls prepareUpload, a worker thread builds the hash request in uploadEvidence, and a successful
 * response starts the OSS upload and branches on flavor and media type. hashDialog is the shared
 * progress state: it is shown when the user-info request starts and hidden on either failure and
 * in the lite and non-photo success branches. mainHandler puts the hash-response handling on the
 * main looper's queue. Separately, requestPermissionsThenPick opens a time-filtered album once
 * storage permission is granted.
 */
package com.solsavio.evidence.presenter

import android.app.Activity
import android.os.Build
import android.os.Looper
import android.text.TextUtils
import app.constants.AppConstants
import com.solsavio.base.utils.DateUtils
import com.solsavio.base.utils.FlavorHelper
import com.solsavio.base.utils.MainThreadHandler
import com.solsavio.common.base.page.doResponse
import com.solsavio.common.bus.RxBus
import com.solsavio.common.bus.RxEvent
import com.solsavio.common.bus.RxSchedulers
import com.solsavio.common.http.repository.HttpParams
import com.solsavio.common.imageloader.album.MediaBean
import com.solsavio.common.model.FileInfoModel
import com.solsavio.common.model.HashModel
import com.solsavio.common.model.UserInfoModel
import com.solsavio.common.subscribe.CommonSubscribe
import com.solsavio.common.utils.file.FileHashUtil
import com.solsavio.common.utils.file.FileUtil
import com.solsavio.common.utils.file.oss.OssFactory
import com.solsavio.common.utils.helper.AccountHelper
import com.solsavio.evidence.subscribe.EvidenceSubscribe
import dialog.HashDialog
import dialog.TipsDialog
import com.solsavio.common.http.observer.ResponseObserver
import com.solsavio.media.utils.album.AlbumHelper
import com.solsavio.media.utils.album.OnAlbumSelectedListener
import com.solsavio.common.permission.PermissionRequest
import com.solsavio.common.permission.PermissionCallback
import constant.Permission
import utils.EvidenceRule
import java.io.File
import java.math.BigDecimal
import java.util.UUID
import contract.EvidenceSubmitContract

class EvidenceSubmitPresenter : EvidenceSubmitContract.Presenter() {

    /**
     * Created on first access; getContext()!! throws if the presenter has no context by then.
     */
    val hashDialog by lazy { HashDialog(getContext()!!) }
    private val tipsDialog by lazy { TipsDialog(getContext()!!) }
    private val mainHandler by lazy { MainThreadHandler(Looper.getMainLooper()) }

    /**
     * Only the user-info request happens here; UserInfoSubscriber continues the chain from its
     * onNext.
     */
    override fun upload(bundle: FileInfoModel) {
        addDisposable(
            EvidenceSubscribe.getUserInfo().compose(RxSchedulers.ioMain()).subscribeWith(
                UserInfoSubscriber(bundle, this)
            )
        )
    }

    /**
     * The mapping id uses the bundle's capture start time, not the current time, plus a UUID, and
     * is sent as the mappingId parameter.
     */
    private fun prepareUpload(bundle: FileInfoModel) {
        val mappingId = (AccountHelper.getUserId() + "_" +
                DateUtils.format("yyyy-MM-dd HH:mm:ss", bundle.startTime) +
                "_" + UUID.randomUUID().toString())

        // Zip bundles send the archive, others the source file; a null path becomes File(""),
        // whose length reads as 0.
        val file = if (bundle.isZip) {
            File(bundle.zipPath ?: "")
        } else {
            File(bundle.sourcePath ?: "")
        }

        // The hash and file length are computed on a separate thread. Results come back to the
        // main looper through mainHandler.
        Thread {
            uploadEvidence(file, bundle, mappingId, this@EvidenceSubmitPresenter)
        }.start()
    }

    /**
     * Permission is requested through getActivity() but the album opens with the passed context;
     * on denial nothing else happens.
     */
    fun requestPermissionsThenPick(context: Activity, startTime: Long, endTime: Long) {
        PermissionRequest.with(getActivity()).setCallback(object : PermissionCallback {
            override fun onResult(isGranted: Boolean) {
                if (isGranted) AlbumHelper
                    .with(context)
                    .setFilter(
                        true,
                        startTime,
                        endTime
                    )
                    .start(object : OnAlbumSelectedListener {
                        override fun onAlbumSelected(albumPaths: MutableList<MediaBean>) {
                            view()?.onAlbumResult(albumPaths)
                        }
                    })
            }
        }).request(
            *Permission.Group.STORAGE
        )
    }

    companion object {

        /**
         * Runs on the thread started in prepareUpload, so the file hash and length are computed
         * off the main thread before the request is subscribed.
         */
        private fun uploadEvidence(
            file: File, bundle: FileInfoModel, mappingId: String,
            presenter: EvidenceSubmitPresenter
        ) {
            // toPlainString keeps the byte count as plain digits, e.g. a length of 1048576 is sent
            // as "1048576" with no exponent.
            val hashParams = HttpParams()
                .append("evidenceType", bundle.fileType)
                .append("fileName", if (bundle.isZip) bundle.zipName else bundle.fileName)
                .append("fileSize", BigDecimal(file.length()).toPlainString())
                .append("fileLabel", bundle.label)
                .append("fileHash", FileHashUtil.getFileHash(file))
                .append("evidenceTimeLen", if (bundle.isPhoto) "0" else bundle.timerCount.toString())
                .append("evidenceStartTime", DateUtils.format("yyyy-MM-dd HH:mm:ss", bundle.startTime))
                .append("evidenceEndTime", DateUtils.format("yyyy-MM-dd HH:mm:ss", bundle.endTime))
                .append("evidenceLocation", bundle.address)
                .append("evidenceDeviceName", Build.BRAND)
                .append("evidenceDeviceModel", Build.MODEL)
                .append("evidenceDeviceSystemVersion", Build.VERSION.RELEASE)
                .append("evidenceDeviceProcessor", FileUtil.getCpuModel())
                .append("evidenceDeviceKernelVersion", Build.VERSION.INCREMENTAL)
                .append("evidenceGpsLongitude", bundle.lng.toString())
                .append("evidenceGpsLatitude", bundle.lat.toString())
                .append("operateSystem", "1")
                .append("mappingId", mappingId)
            // In the lite flavor a device id is added only when currentPhone is non-empty.
            if (FlavorHelper.isLite() && !TextUtils.isEmpty(AppConstants.currentPhone)) {
                hashParams.append("evidenceDeviceId", AppConstants.currentPhone)
            }
            // Other flavors add dirType, plus parentId only when the bundle has one.
            if (!FlavorHelper.isLite()) {
                hashParams.append("dirType", bundle.dirType.toString())
                bundle.parentId?.let {
                    hashParams.append("parentId", it)
                }
            }
            presenter.addDisposable(
                CommonSubscribe.submitHash(hashParams.params()).compose(RxSchedulers.ioMain()).subscribeWith(
                    object : ResponseObserver<HashModel?>() {

                        // The response is handed to onHashSuccess through mainHandler rather than
                        // handled inline.
                        override fun onNext(model: HashModel?) {
                            super.onNext(model)
                            presenter.mainHandler.post {
                                onHashSuccess(presenter, bundle, model)
                            }
                        }

                        // super.onError runs first; hiding the dialog and reporting the message
                        // are posted to the main looper.
                        override fun onError(e: Throwable?, errorMsg: String?) {
                            super.onError(e, errorMsg)
                            presenter.mainHandler.post {
                                showFailure(presenter, errorMsg)
                            }
                        }

                        private fun onHashSuccess(
                            presenter: EvidenceSubmitPresenter, bundle: FileInfoModel,
                            model: HashModel?
                        ) {
                            presenter.view()?.showLoading("上传中，请勿退出应用后台")
                            // Uploads the same path chosen in prepareUpload under the returned
                            // attestationId, or an empty id if the model is null; isDelete is set
                            // only for zip bundles.
                            OssFactory.instance
                                .upload(
                                    if (bundle.isZip) bundle.zipPath ?: "" else bundle.sourcePath ?: "",
                                    model?.attestationId ?: "",
                                    bundle.fileType ?: "",
                                    isDelete = bundle.isZip
                                )

                            // For zip bundles the original source file is deleted right after the
                            // upload call, since only the archive was submitted.
                            if (bundle.isZip) FileUtil.deleteFile(bundle.sourcePath)
                            // The lite check comes first, so in the lite flavor photos also take
                            // the tips-dialog path.
                            when {
                                FlavorHelper.isLite() -> {
                                    RxBus.instance.post(
                                        RxEvent(AppConstants.ACTION_APP_USER_INFO_UPDATE),
                                        RxEvent(AppConstants.ACTION_APP_EVIDENCE_CURRENT)
                                    )
                                    presenter.hashDialog.hide()
                                    // The keep period comes from the recorded duration, and the
                                    // limit count from the file type and that period; confirming
                                    // the tips dialog finishes the activity.
                                    val finalKeepDay: Int = EvidenceRule.getKeepDay(bundle.timerCount)
                                    val limitCount: Int = EvidenceRule.getLimitCount(bundle.fileType ?: "", finalKeepDay)
                                    presenter.tipsDialog.setParams(
                                        finalKeepDay, bundle.timerCount, limitCount
                                    ) { finishWithResult(presenter) }

                                    presenter.tipsDialog.shown(false)
                                }
                                bundle.isPhoto -> {
                                    // The first photo reports its new id to the view, or -1 when
                                    // the model or id is null; later photos post EVIDENCE_NEXT
                                    // with their file name. hashDialog is never shown for these,
                                    // so it is not hidden.
                                    if (bundle.isFirstPhoto) presenter.view()?.onEvidenceCreated(
                                        (model?.id ?: -1).toString()
                                    ) else
                                        RxBus.instance.post(RxEvent(AppConstants.ACTION_APP_EVIDENCE_NEXT, bundle.fileName))
                                }
                                else -> {
                                    // Non-photo evidence refreshes user info and the current list,
                                    // closes the dialog and navigates to the main page, then posts
                                    // the child event with the file type (default "1") and CURRENT
                                    // with "0".
                                    RxBus.instance.post(
                                        RxEvent(AppConstants.ACTION_APP_USER_INFO_UPDATE),
                                        RxEvent(AppConstants.ACTION_APP_EVIDENCE_CURRENT)
                                    )
                                    presenter.hashDialog.hide()
                                    presenter.view()?.navigation("/app/MainActivity")
                                    RxBus.instance.post(RxEvent(AppConstants.ACTION_APP_EVIDENCE_CURRENT_CHILD, bundle.fileType ?: "1"))
                                    RxBus.instance.post(RxEvent(AppConstants.ACTION_APP_EVIDENCE_CURRENT, "0"))
                                }
                            }
                        }

                        // Failure only closes the dialog and passes the message to doResponse; no
                        // upload is attempted.
                        private fun showFailure(presenter: EvidenceSubmitPresenter, errorMsg: String?) {
                            presenter.hashDialog.hide()
                            doResponse(errorMsg)
                        }

                        private fun finishWithResult(presenter: EvidenceSubmitPresenter) {
                            // Both calls are skipped when no activity is attached.
                            presenter.getActivity()?.setResult(10000)
                            presenter.getActivity()?.finish()
                        }
                    })
            )
        }
    }

    /**
     * Carries the bundle so a successful user-info response can continue straight into
     * prepareUpload.
     */
    class UserInfoSubscriber(
        private val bundle: FileInfoModel,
        private val presenter: EvidenceSubmitPresenter
    ) : ResponseObserver<UserInfoModel>() {

        override fun onStart() {
            super.onStart()
            // The dialog is shown for non-photo bundles and for every bundle in the lite flavor,
            // the same cases whose success branches hide it again.
            if (!bundle.isPhoto || FlavorHelper.isLite()) presenter.hashDialog.shown(false)
        }

        override fun onNext(model: UserInfoModel?) {
            super.onNext(model)
            // The account is updated before prepareUpload, which reads AccountHelper.getUserId()
            // for the mapping id.
            AccountHelper.setUserInfo(model)
            presenter.prepareUpload(bundle)
        }

        override fun onError(e: Throwable?, errorMsg: String?) {
            super.onError(e, errorMsg)
            // A failed user-info request ends the chain here: the message is reported and the
            // dialog closed without uploading.
            doResponse(errorMsg)
            presenter.hashDialog.hide()
        }
    }
}
