/*
 * Contract between EvidenceSubmitActivity and its presenter: the presenter uploads a
 * FileInfoModel, and the view hears the created evidence id and the picked album media.
 */
package contract

import com.solsavio.common.base.PageView
import com.solsavio.common.imageloader.album.MediaBean
import com.solsavio.common.model.FileInfoModel

interface EvidenceSubmitContract {
    abstract class Presenter : com.solsavio.common.base.mvp.BasePresenter<View>() {
        abstract fun upload(bundle: FileInfoModel)
    }

    interface View : PageView {
        fun onEvidenceCreated(id: String)

        fun onAlbumResult(albumPaths: MutableList<MediaBean>)
    }
}
