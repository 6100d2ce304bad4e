/*
 * Produces and shares an invite code. shareInviteLink copies a sign-up link carrying the
 * URL-encoded code to the clipboard. generateQrCode fetches the code, renders a QR bitmap on a
 * worker thread and posts it back to the main thread for the view. The share and both save methods
 * fall back to generateQrCode when their input is missing, so a missing code or bitmap starts a
 * fresh fetch instead of an error.
 */
package account.presenter

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import com.solsavio.account.R
import account.login.InviteContract
import com.solsavio.account.subscribe.AccountSubscribe
import com.solsavio.base.utils.MainThreadHandler
import com.solsavio.base.utils.copyToClipboard
import com.solsavio.common.base.page.doResponse
import com.solsavio.common.bus.RxSchedulers
import com.solsavio.common.utils.QrCodeUtil
import com.solsavio.common.http.observer.ResponseObserver
import com.solsavio.media.utils.helper.PictureHelper
import java.net.URLEncoder

class InviteSharePresenter : InviteContract.InvitePresenter() {

    /**
     * With no code there is nothing to put in the link, so a QR fetch starts instead and nothing
     * is copied.
     */
    override fun shareInviteLink(inviteCode: String?) {
        if (inviteCode == null) {
            generateQrCode()
            return
        }
        // Without a context, nothing is copied and nothing is reported.
        getContext()?.apply {
            //编写分享信息，并使用URL编码
            copyToClipboard(
                "inviteCode",
                "示例app，专业的区块链电子取证软件，完成注册可获50示例币，打开链接和我一起固定证据吧：https://invite.example/app/sign-up?inviteCode=" + URLEncoder.encode(inviteCode, "UTF-8")
            )
        }

    }

    /**
     * saveQrCode and saveQrCodeToAlbum differ only in the last flag passed to
     * PictureHelper.saveBitmap; kolName goes in as the second argument.
     */
    override fun saveQrCode(
        kolName: String,
        bitmap: Bitmap?
    ) {
        if (bitmap == null) {
            generateQrCode()
        } else {
            PictureHelper.saveBitmap(
                bitmap,
                kolName,
                false
            )
        }
    }

    override fun generateQrCode() {
        addDisposable(
            AccountSubscribe.getInviteCode()
                .compose(RxSchedulers.ioMain())
                .subscribeWith(object : ResponseObserver<String>() {
                    override fun onStart() {
                        super.onStart()
                        view()?.showDialog()
                    }

                    override fun onFailed(e: Throwable?, msg: String?) {
                        super.onFailed(e, msg)
                        msg.doResponse()
                        // The dialog is hidden here because the success path hides it only after
                        // encoding, in showQrCode.
                        view()?.hideDialog()
                    }

                    override fun onSuccess(code: String?) {
                        super.onSuccess(code)
                        // A null code has nothing to encode, so it ends as a failure.
                        if (code == null) return onFailed(null, null)
                        //耗时的操作，另起线程处理
                        kotlin.concurrent.thread {
                            encodeQrCode(code)
                        }
                    }
                })
        )
    }

    /**
     * 生成二维码图片
     */
    private fun encodeQrCode(code: String?) {

        // 编写分享信息，并使用URL编码
        val shareContent = "https://invite.example/app/sign-up?inviteCode=" + URLEncoder.encode(code, "UTF-8")

        // The encoded link matches the one shareInviteLink copies, minus the text before it; the
        // decoded ic_qr_tips drawable is the last argument to QrCodeUtil.create.
        val bitmap = QrCodeUtil.create(
            shareContent,
            400,
            Color.BLACK,
            Color.WHITE,
            BitmapFactory.decodeResource(
                getContext()?.resources,
                R.drawable.ic_qr_tips
            )
        )
        // Android views may only be touched on the main thread, so the view callback is posted
        // through the main looper rather than run on this worker thread.
        MainThreadHandler(Looper.getMainLooper()).execute {
            showQrCode(code, bitmap)
        }
    }

    /**
     * 展示二维码图片
     */
    private fun showQrCode(code: String?, bitmap: Bitmap) {
        view()?.hideDialog()
        view()?.onQrCodeCreated(code, bitmap)
    }


    override fun saveQrCodeToAlbum(
        kolName: String,
        bitmap: Bitmap?
    ) {
        if (bitmap == null) {
            generateQrCode()
        } else {
            PictureHelper.saveBitmap(bitmap, kolName, true)
        }
    }
}
