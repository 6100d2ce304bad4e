/*
 * Contract for the invite screen: the view receives a possibly null code with its QR bitmap, and
 * the presenter shares and saves them.
 */
package account.login

import android.graphics.Bitmap
import com.solsavio.common.base.PageView
import com.solsavio.common.base.mvp.BasePresenter

interface InviteContract {
    interface View : PageView {
        fun onQrCodeCreated(code: String?, bitmap: Bitmap)
    }

    abstract class InvitePresenter : BasePresenter<View>() {
        abstract fun shareInviteLink(inviteCode: String?)

        abstract fun saveQrCode(kolName: String, bitmap: Bitmap?)

        abstract fun generateQrCode()

        abstract fun saveQrCodeToAlbum(kolName: String, bitmap: Bitmap?)
    }
}
