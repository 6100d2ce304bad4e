/*
 * Views for list screens, plus a blocking dialog. XRecyclerView stacks a RefreshLayout holding a
 * RecyclerView beneath an EmptyView. Its setAdapter picks a linear or grid layout, adds spacing
 * and hides the empty view once the adapter reports rows. RefreshLayout keeps the pull gesture off
 * until a listener is set. IndicatorLayout draws titles as equal-width TextViews and keeps the
 * highlight in step with taps and with a ViewPager it is registered on. LoadingDialog shows a
 * spinner and a message and cannot be cancelled.
 */
package com.solsavio.common.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import empty.EmptyRefreshListener
import refresh.OnRefreshListener

/** Pull to refresh, off until a listener is set. */
class RefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SwipeRefreshLayout(context, attrs) {
    init {
        // Disabled, a downward swipe shows no spinner and triggers nothing.
        isEnabled = false
    }

    /**
     * Enables the gesture and adapts the project's listener to SwipeRefreshLayout's callback.
     */
    fun setOnRefreshListener(listener: refresh.OnRefreshListener) {
        isEnabled = true
        setOnRefreshListener { listener.onRefresh() }
    }

    fun finishRefresh() {
        // Only hides the spinner; the caller must call this when its load ends.
        isRefreshing = false
    }
}

/** The list's empty state: a picture and a text; a tap asks for a retry. */
class EmptyView(context: Context) : LinearLayout(context) {
    private val image = ImageView(context)
    private val text = TextView(context)
    /**
     * Kept separately so showEmpty can restore this text after showError has replaced it.
     */
    private var emptyText = "暂无数据"

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        setBackgroundColor(Color.WHITE)
        addView(image)
        addView(text)
        text.text = emptyText
    }

    /**
     * The whole view is the tap target.
     */
    fun setOnEmptyRefreshListener(listener: EmptyRefreshListener) = setOnClickListener { listener.onEmptyRefresh() }

    fun setEmptyContent(icon: Int, content: String) {
        image.setImageResource(icon)
        emptyText = content
        // Setting content also makes the view visible.
        showEmpty()
    }

    fun showEmpty() = show(emptyText)

    /**
     * The code is ignored and only msg is shown; a later showEmpty puts the empty text back.
     */
    fun showError(code: Int, msg: String) = show(msg)

    private fun show(content: String) {
        text.text = content
        // show only ever makes the view visible; hiding it is left to XRecyclerView's data
        // observer.
        visibility = VISIBLE
    }
}

/** A list under pull to refresh, with its empty view over it until rows come. */
class XRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val refreshLayout = RefreshLayout(context)
    val recyclerView = RecyclerView(context)
    val emptyView = EmptyView(context)

    init {
        refreshLayout.addView(recyclerView)
        addView(refreshLayout)
        // The empty view is added last, so it draws above the list and covers it while visible.
        addView(emptyView)
    }

    var adapter: RecyclerView.Adapter<*>?
        get() = recyclerView.adapter
        set(value) = setAdapter(value!!)

    fun setAdapter(adapter: RecyclerView.Adapter<*>, spanCount: Int = 1, horizontalSpace: Int = 0, verticalSpace: Int = 0) {
        // A spanCount of 1 or less gives a plain vertical list.
        recyclerView.layoutManager = if (spanCount > 1) GridLayoutManager(context, spanCount) else LinearLayoutManager(context)
        // Each item gets half the gap on every side, so neighbours end up a full gap apart. For
        // example, horizontalSpace 20 gives 10 px per side and 20 px between columns. Integer
        // division makes 15 into 7 per side, or 14 between columns.
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) =
                outRect.set(horizontalSpace / 2, verticalSpace / 2, horizontalSpace / 2, verticalSpace / 2)
        })
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                // The view is only ever hidden here; an adapter that later empties does not bring
                // it back, so callers use showEmpty.
                if (adapter.itemCount > 0) emptyView.visibility = GONE
            }

            // Insertions count as a change; other notifications, such as removals, are not
            // observed.
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = onChanged()
        })
        recyclerView.adapter = adapter
    }

    fun setOnRefreshListener(listener: OnRefreshListener) = refreshLayout.setOnRefreshListener(listener)

    fun startRefresh() {
        // Shows the spinner without calling the refresh listener, since SwipeRefreshLayout does
        // not notify on programmatic refresh.
        refreshLayout.isRefreshing = true
    }

    fun finishRefresh() = refreshLayout.finishRefresh()
}

/** Tab titles in a row; the chosen one is highlighted and told to the listener; it follows the pager it listens to. */
class IndicatorLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs),
    ViewPager.OnPageChangeListener {
    /**
     * Called for taps only, not for pager changes.
     */
    private var listener: ((Int) -> Unit)? = null
    var currentItem = 0
        private set
    /**
     * The first tab's TextView, or null when there are no titles.
     */
    val titleView: TextView?
        get() = getChildAt(0) as TextView?

    fun setIndicatorData(titles: List<String>) {
        removeAllViews()
        titles.forEachIndexed { index, title ->
            addView(TextView(context).apply {
                text = title
                gravity = Gravity.CENTER
                // Vertical padding is 24 raw pixels, not dp.
                setPadding(0, 24, 0, 24)
                setOnClickListener {
                    // A tap highlights the tab and then tells the listener; the pager is not moved
                    // here, so the listener has to move it.
                    setCurrentItem(index)
                    listener?.invoke(index)
                }
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        // With an empty list there are no children, and only currentItem is set to 0.
        setCurrentItem(0)
    }

    /**
     * An index out of range highlights no tab but is still stored in currentItem.
     */
    fun setCurrentItem(index: Int) {
        currentItem = index
        for (i in 0 until childCount) (getChildAt(i) as TextView).apply {
            isSelected = i == index
            // isSelected was just set, so the selected tab gets the red-orange color and the
            // others dark gray.
            setTextColor(if (isSelected) Color.rgb(0xE6, 0x3B, 0x2E) else Color.DKGRAY)
        }
    }

    fun setOnIndicatorListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    /**
     * A pager change updates the highlight without calling the listener, so pager and tabs cannot
     * bounce calls back and forth.
     */
    override fun onPageSelected(position: Int) = setCurrentItem(position)

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}
}

class LoadingDialog(context: Context) : Dialog(context) {
    private val text = TextView(context)

    init {
        setContentView(LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(48, 48, 48, 48)
            addView(ProgressBar(context))
            addView(text)
        })
        // Back press and outside taps do not dismiss it; callers must call dismiss.
        setCancelable(false)
    }

    fun show(message: String?) {
        // A null message shows a fixed default text.
        text.text = message ?: "加载中…"
        show()
    }
}
