/*
 * Callbacks by index for an item click and a page selection.
 */
package advertising

interface OnAdvertisingClickListener {
    fun onItemClick(curIndex: Int)

    fun onPageSelected(curIndex: Int)
}
