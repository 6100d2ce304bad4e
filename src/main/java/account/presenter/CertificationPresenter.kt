/*
 * Drives a certificate application screen. It asks for storage permission, lets the user pick one
 * image from the album, uploads it through OssFactory and hands the resulting object key and the
 * local path to the view. submitCertification then checks the key, a name and an agreement flag
 * before sending them with applyCertification. Both flows report through view() safe calls, so
 * nothing is shown once the view is gone.
 */
package account.presenter

import app.constants.AppConstants
import account.login.CertificationContract
import com.solsavio.account.subscribe.AccountSubscribe
import com.solsavio.common.base.page.doResponse
import com.solsavio.common.bus.RxBus
import com.solsavio.common.bus.RxEvent
import com.solsavio.common.bus.RxSchedulers
import com.solsavio.common.http.observer.ResponseObserver
import com.solsavio.common.http.repository.HttpParams
import com.solsavio.common.permission.PermissionCallback
import com.solsavio.common.permission.PermissionRequest
import com.solsavio.common.utils.file.oss.OssFactory
import com.solsavio.common.utils.file.oss.OssHelper
import com.solsavio.media.utils.album.AlbumHelper
import com.solsavio.media.utils.album.OnAlbumSelectedListener
import com.solsavio.common.imageloader.album.MediaBean
import constant.Permission

class CertificationPresenter : CertificationContract.CertificationPresenterBase() {

    override fun requestPermissionsAndPick() {
        // The album opens only from the permission callback, so the picker never starts before the
        // STORAGE group is granted; a denial leaves the screen unchanged with no message.
        PermissionRequest.with(getActivity()).setCallback(
            object : PermissionCallback {
                override fun onResult(granted: Boolean) {
                    if (granted) {
                        AlbumHelper.with(getActivity())
                            .start(object : OnAlbumSelectedListener {
                                override fun onAlbumSelected(
                                    albumPaths: MutableList<MediaBean>
                                ) {
                                    // No picked file skips the upload.
                                    albumPaths.firstOrNull()?.path?.apply {
                                        // The object key is built from the local path by
                                        // OssHelper.createObjectKey, so the same path is used
                                        // twice: once as the upload source and once to derive the
                                        // key.
                                        OssFactory.instance.upload(
                                            this,
                                            OssHelper.createObjectKey(this),
                                            object : OssFactory.OnUploadListener {
                                                // Progress is ignored; the user sees only the dialog
                                                // opened in onStart and closed in onComplete.
                                                override fun onProgress(progress: Int) {

                                                }

                                                override fun onUploadFailed(result: String) {
                                                    view()?.showToast("上传失败,请重试")
                                                }

                                                override fun onStart() {
                                                    view()?.showDialog()
                                                }

                                                override fun onComplete() {
                                                    view()?.hideDialog()
                                                }

                                                override fun onSuccess(objectKey: String) {
                                                    // this@apply is the picked local path, so the view
                                                    // receives both the remote object key needed for
                                                    // submission and the path that was uploaded.
                                                    view()?.onCertificateUploaded(objectKey, this@apply)
                                                }
                                            },
                                            true
                                        )
                                    }
                                }
                            })
                    }
                }
            }).request(
            *Permission.Group.STORAGE
        )
    }

    /**
     * The checks run in a fixed order: key, then name, then agreement. The first one that fails
     * shows its toast and returns, so at most one message appears and no request is sent; an empty
     * string counts as missing, just like null.
     */
    override fun submitCertification(ossKey: String?, name: String?, select: Boolean) {
        if (ossKey.isNullOrEmpty()) {
            view()?.showToast("请上传证书")
            return
        }
        if (name.isNullOrEmpty()) {
            view()?.showToast("请输入您的称谓")
            return
        }
        if (!select) {
            view()?.showToast("请查看“示例平台推广合作协议”并勾选")
            return
        }
        // The body carries the name and the uploaded object key under legalCertUrl; the local path
        // from the upload never reaches the server.
        addDisposable(
            AccountSubscribe.applyCertification(
                HttpParams()
                    .append("name", name)
                    .append("legalCertUrl", ossKey)
                    .params()
            )
                .compose(RxSchedulers.ioMain())
                .subscribeWith(object : ResponseObserver<Any>() {
                    override fun onStart() {
                        super.onStart()
                        view()?.showDialog()
                    }

                    override fun onFailed(e: Throwable?, msg: String?) {
                        super.onFailed(e, msg)
                        // The failure message is handed to doResponse; this override does not hide
                        // the dialog itself.
                        msg.doResponse()
                    }

                    override fun onComplete() {
                        super.onComplete()
                        view()?.hideDialog()
                    }

                    override fun onSuccess(msg: Any?) {
                        super.onSuccess(msg)
                        view()?.showToast("申请成功，请耐心等待认证结果")
                        //发送用户数据更新，更新用户信息
                        RxBus.instance.post(RxEvent(AppConstants.ACTION_APP_USER_INFO_UPDATE))
                        // After the user info update event is posted, the activity returns result
                        // code 10000 to its caller and closes; with no activity attached, the
                        // toast and event still happen but nothing finishes.
                        getActivity()?.apply {
                            setResult(10000)
                            finish()
                        }
                    }

                })
        )
    }
}
