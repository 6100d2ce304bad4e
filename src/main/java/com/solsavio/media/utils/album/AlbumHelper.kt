/*
 * with(context) creates a helper, setFilter optionally sets a time window, and start launches a
 * multi-select pick of images and videos. The hosting activity must forward its onActivityResult
 * to the companion, which hands the data to the helper stored in pending. That helper turns each
 * URI into a file path, applies the filter and calls the listener. Only one pick is tracked: a
 * second start replaces the pending helper.
 */
package com.solsavio.media.utils.album

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import com.solsavio.common.imageloader.album.MediaBean
import java.io.File

interface OnAlbumSelectedListener {
    fun onAlbumSelected(albumPaths: MutableList<MediaBean>)
}

/**
 * Picks media from the device's gallery, which answers the pick intent with the chosen files; with a filter only
 * the media taken within [start, end] are kept.
 */
class AlbumHelper private constructor(private val context: Context?) {
    private var filter: LongRange? = null
    private var listener: OnAlbumSelectedListener? = null

    /**
     * A disabled filter is cleared. Both ends are inclusive, and apply returns the helper for
     * chaining.
     */
    fun setFilter(enabled: Boolean, start: Long, end: Long) = apply { filter = if (enabled) start..end else null }

    fun start(listener: OnAlbumSelectedListener) {
        // A non-Activity context returns silently and the listener is never called.
        val activity = context as? Activity ?: return
        this.listener = listener
        // Stored statically because the result arrives through the static onActivityResult.
        pending = this
        val intent = Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Files.getContentUri("external"), "image/* video/*")
        activity.startActivityForResult(intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true), REQUEST_CODE)
    }

    private fun deliver(data: Intent) {
        // A multiple selection arrives in clipData and a single one in data. With neither, the
        // list is empty and the listener receives an empty list.
        val uris = data.clipData?.let { clip -> List(clip.itemCount) { clip.getItemAt(it).uri } } ?: listOfNotNull(data.data)
        // URIs with no resolvable path are dropped. time is the file's lastModified in
        // milliseconds, which is 0 for a missing file.
        val media = uris.mapNotNull { path(it) }.map { MediaBean(it, File(it).lastModified()) }
        // For example, a filter of 1000..2000 keeps 1500 and drops 2500 and 0; with no filter
        // everything is kept.
        listener?.onAlbumSelected(media.filter { filter?.contains(it.time) ?: true }.toMutableList())
    }

    /**
     * file: URIs use their path directly; others query the DATA column. A null cursor or no row
     * gives null.
     */
    private fun path(uri: Uri): String? = if (uri.scheme == "file") uri.path else
        context?.contentResolver?.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        }

    companion object {
        private const val REQUEST_CODE = 0x7e02
        private var pending: AlbumHelper? = null

        fun with(context: Context?) = AlbumHelper(context)

        /** The screen's onActivityResult. */
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            if (requestCode != REQUEST_CODE) return
            val helper = pending
            // Cleared before delivering, so a canceled or empty result drops the helper without
            // calling its listener.
            pending = null
            if (resultCode == Activity.RESULT_OK && data != null) helper?.deliver(data)
        }
    }
}
