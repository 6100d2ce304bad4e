/*
 * Bridges the album library's loader to the app's ImageLoader; an album file is loaded by its
 * path, just like a URL.
 */
package album

import android.widget.ImageView
import com.solsavio.common.imageloader.ImageLoader
import com.yanzhenjie.album.AlbumFile
import com.yanzhenjie.album.AlbumLoader

/** The album's images, loaded by the app's ImageLoader. */
class AlbumImageLoader : AlbumLoader {
    override fun load(imageView: ImageView, albumFile: AlbumFile) = load(imageView, albumFile.path)

    override fun load(imageView: ImageView, url: String) = ImageLoader.getInstance().loadImageUrl(imageView, url)
}
