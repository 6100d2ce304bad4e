/*
 * A single no-argument callback, onRefresh, for implementers to handle.
 */
package refresh

interface OnRefreshListener {
    fun onRefresh()
}
