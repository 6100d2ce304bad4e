// Stands in for the Umeng analytics SDK's MobclickAgent (com.umeng.analytics): only keeps the page mode.
package com.umeng.analytics

object MobclickAgent {
    enum class PageMode { AUTO }

    var mode: PageMode? = null
        private set

    @JvmStatic
    fun setPageCollectionMode(mode: PageMode) { this.mode = mode }
}
