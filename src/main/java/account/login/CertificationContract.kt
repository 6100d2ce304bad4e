/*
 * Declares what the certification screen and its presenter exchange: the view receives an uploaded
 * certificate's object key and path.
 */
package account.login

import com.solsavio.common.base.PageView
import com.solsavio.common.base.mvp.BasePresenter

interface CertificationContract {
    interface View : PageView {
        fun onCertificateUploaded(objectKey: String, filePath: String)
    }

    abstract class CertificationPresenterBase : BasePresenter<View>() {
        abstract fun requestPermissionsAndPick()

        abstract fun submitCertification(ossKey: String?, name: String?, select: Boolean)
    }
}
