/*
 * Groups of permission names to request together; STORAGE holds external-storage read and write.
 */
package constant

import android.Manifest

object Permission {
    object Group {
        val STORAGE = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }
}
