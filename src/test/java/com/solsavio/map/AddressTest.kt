/*
 * Exercises AddressActivity opened with locationCity 北京市, whose rows come from Inputtips. A search
 * sets the text and then sends IME_ACTION_SEARCH. The rows and empty view of xrvMap are read after
 * waiting for the tips, which arrive asynchronously, and the chosen place comes back as the
 * activity result.
 */
package com.solsavio.map

import adapter.AddressAdapter
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.solsavio.AppTest
import com.solsavio.map.activity.AddressActivity
import com.solsavio.map.model.MapModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class AddressTest : AppTest() {
    /**
     * Lazy, so each test builds its own activity on first use.
     */
    private val screen by lazy {
        Robolectric.buildActivity(AddressActivity::class.java, Intent().putExtra("locationCity", "北京市")).setup().get()
    }
    private val b by lazy { screen.binding }
    private val rows get() = b.xrvMap.recyclerView.adapter!!.itemCount
    /**
     * The empty view's second child holds its message.
     */
    private val emptyText get() = (b.xrvMap.emptyView.getChildAt(1) as TextView).text.toString()

    private fun names() = (b.xrvMap.recyclerView.adapter as AddressAdapter).getData().map { it.name }

    private fun search(keyword: String) {
        b.etSearch.setText(keyword)
        b.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    @Test
    fun deleteIconFollowsTextAndClears() {
        b.etSearch.setText("火车")
        assertEquals(View.VISIBLE, b.ivDel.visibility)
        b.ivDel.performClick()
        assertEquals("", b.etSearch.text.toString())
        assertEquals(View.INVISIBLE, b.ivDel.visibility)
    }

    @Test
    fun searchListsTipsOfTheCityReplacingEarlierRows() {
        search("站")
        // The search box is expected to be cleared after a search.
        assertEquals("", b.etSearch.text.toString())
        waitFor("tips") { rows == 2 }
        // A second search is expected to replace the earlier rows with only the two 广场 matches.
        search("广场")
        waitFor("new tips") { names() == listOf("北京西站南广场", "天安门广场") }
    }

    @Test
    fun emptySearchOnlyToasts() {
        // Searching with no text only shows a toast, and the list keeps its empty message.
        b.ivSearch.performClick()
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast())
        assertEquals("暂无搜索内容", emptyText)
    }

    @Test
    fun notFoundShowsTextAndRetrySearchesAgain() {
        search("西湖")
        waitFor("not found") { emptyText.startsWith("您搜索的地点不存在") }
        b.etSearch.setText("朝阳")
        // Clicking the empty view retries with the text now in the box.
        b.xrvMap.emptyView.performClick()
        waitFor("retry") { rows == 1 && b.xrvMap.emptyView.visibility == View.GONE }
    }

    @Test
    fun choosingRowReturnsItsPlace() {
        b.etSearch.setText("天安门")
        b.ivSearch.performClick()
        waitFor("tips") { rows == 1 }
        // Measures and lays out the list at 1080x1920, so that row 0 exists as a child view to
        // click.
        b.xrvMap.recyclerView.run { measure(0, 0); layout(0, 0, 1080, 1920) }
        b.xrvMap.recyclerView.getChildAt(0).performClick()
        // Result code 10003 carries the chosen row's MapModel in bundleBean.
        assertEquals(10003, shadowOf(screen).resultCode)
        val place = shadowOf(screen).resultIntent.getSerializableExtra("bundleBean") as MapModel
        assertEquals(Triple("天安门广场", 39.903182, 116.397755), Triple(place.name, place.latitude, place.longitude))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun cancelCloses() {
        b.tvCancel.performClick()
        assertTrue(screen.isFinishing)
    }
}
