/*
 * The presenter saves by URL or takes a ready local path; the view is told where the picture was
 * saved.
 */
package contract

import com.solsavio.common.base.PageView
import com.solsavio.common.base.mvp.BasePresenter

interface PictureContract {
    abstract class Presenter : BasePresenter<View>() {
        abstract fun saveImage(fileUrl: String)

        abstract fun onImageReady(filePath: String?, fileUrl: String)
    }

    interface View : PageView {
        fun onPictureSaved(filePath: String)
    }
}
