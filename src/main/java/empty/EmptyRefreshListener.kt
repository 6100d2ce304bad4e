/*
 * A single no-argument callback, onEmptyRefresh, for implementers to handle.
 */
package empty

interface EmptyRefreshListener {
    fun onEmptyRefresh()
}
