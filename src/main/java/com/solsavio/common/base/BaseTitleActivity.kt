/*
 * Puts a screen's content under an inflated title bar in a vertical layout and fills the bar
 * through a chained builder; build gives the back button its finish action.
 */
package com.solsavio.common.base

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.solsavio.shzz.R

/** A screen under a title bar: back, title and an optional right button (its icon and word), set through titleBuilder. */
abstract class BaseTitleActivity<VB : Any> : BaseActivity<VB>() {
    val titleBuilder by lazy { TitleBuilder() }

    override fun contentView(content: View): View = LinearLayout(this).apply {
        orientation = LinearLayout.VERTICAL
        addView(layoutInflater.inflate(R.layout.layout_title_bar, this, false))
        // Height 0 with weight 1 gives the content all the space below the bar.
        addView(content, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
    }

    inner class TitleBuilder {
        /**
         * Looked up on each use, so the builder works only after the content view is set.
         */
        private val right: TextView get() = findViewById(R.id.title_right)!!

        fun setTitle(title: String) = apply { findViewById<TextView>(R.id.title_text)!!.text = title }

        fun setRightIcon(icon: Int) = apply {
            right.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
            right.visibility = View.VISIBLE
        }

        fun setRightListener(listener: (View) -> Unit) = apply { right.setOnClickListener(listener) }

        fun build() {
            findViewById<View>(R.id.title_back)!!.setOnClickListener { finish() }
        }
    }
}
