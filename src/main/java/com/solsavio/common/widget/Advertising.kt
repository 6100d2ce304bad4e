/*
 * Shows one image per URL in a pager, with a row of square markers in a LinearLayout the caller
 * supplies, and dims every marker except the current page's. setAdvertisingData builds the markers
 * and a PagerAdapter over the list. Each page selection updates the markers and passes the
 * position on to the click listener. Auto-advance is a Runnable that reposts itself every 4000 ms.
 * bindLifecycle starts it on ON_RESUME and stops it on every other lifecycle event, so without
 * bindLifecycle the pager never advances by itself.
 */
package com.solsavio.common.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import advertising.OnAdvertisingClickListener
import com.solsavio.common.imageloader.ImageLoader

/** A gallery of images with a dot per image, advancing by itself while its owner is resumed. */
class AdvertisingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    private var listener: OnAdvertisingClickListener? = null
    private var points: LinearLayout? = null
    /**
     * With 3 images and item 2 showing, (2 + 1) % 3 = 0 wraps back to the first page. With one
     * image or no adapter the page stays put, but the Runnable still reposts itself until
     * removeCallbacks stops it.
     */
    private val advance: Runnable = Runnable {
        adapter?.count?.takeIf { it > 1 }?.let { currentItem = (currentItem + 1) % it }
        postDelayed(advance, 4000)
    }
    val curIndex get() = currentItem

    init {
        // Setting currentItem in advance also fires onPageSelected, so markers and listener follow
        // automatic steps as well as swipes.
        addOnPageChangeListener(object : SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                markPoint(position)
                listener?.onPageSelected(position)
            }
        })
    }

    fun bindLifecycle(owner: LifecycleOwner) = owner.lifecycle.addObserver(object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
        fun onEvent(source: LifecycleOwner, event: Lifecycle.Event) {
            // Removing before reposting keeps at most one advance queued, so repeated ON_RESUME
            // events do not stack timers.
            removeCallbacks(advance)
            if (event == Lifecycle.Event.ON_RESUME) postDelayed(advance, 4000)
        }
    })

    fun setOnAdvertisingClickListener(listener: OnAdvertisingClickListener) {
        this.listener = listener
    }

    fun setAdvertisingData(images: ArrayList<String>, points: LinearLayout) {
        this.points = points
        // Clearing first keeps a second call from adding markers next to the old ones.
        points.removeAllViews()
        // Marker side is 8 dp in pixels; at density 2.0 it is 16 px, with a 16 px gap after each.
        val size = (8 * resources.displayMetrics.density).toInt()
        images.forEach { _ ->
            points.addView(View(context).apply { setBackgroundColor(Color.RED) }, LinearLayout.LayoutParams(size, size).apply { marginEnd = size })
        }
        adapter = object : PagerAdapter() {
            override fun getCount() = images.size

            // instantiateItem returns the ImageView itself as the key, so an identity check is
            // enough.
            override fun isViewFromObject(view: View, item: Any) = view === item

            override fun instantiateItem(container: ViewGroup, position: Int) = ImageView(context).also {
                it.scaleType = ImageView.ScaleType.CENTER_CROP
                // The position is captured when the page is created, so the click reports that
                // page's index.
                it.setOnClickListener { listener?.onItemClick(position) }
                ImageLoader.getInstance().loadImageUrl(it, images[position])
                container.addView(it)
            }

            override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
        }
        // The starting page gets its marker without waiting for a page change.
        markPoint(currentItem)
    }

    /**
     * The marker at position is opaque and the rest are at 0.4. This does nothing until
     * setAdvertisingData has supplied the markers.
     */
    private fun markPoint(position: Int) = points?.run { for (i in 0 until childCount) getChildAt(i).alpha = if (i == position) 1f else .4f }
}
