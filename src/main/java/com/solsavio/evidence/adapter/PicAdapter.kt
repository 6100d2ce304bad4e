/*
 * Shows each URL as a full-width, 110 dp high, center-cropped ImageView and reports taps by
 * position. setData swaps in a new list and redraws everything.
 */
package com.solsavio.evidence.adapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.solsavio.common.imageloader.ImageLoader

class PicAdapter(private var items: MutableList<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * A read-only view of whichever list is current.
     */
    val data: List<String> get() = items
    private var listener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    fun setData(list: MutableList<String>) {
        // The given list is used as is, so later changes by the caller show up on the next bind.
        items = list
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(ImageView(parent.context).apply {
        // 110 dp in pixels; at density 3.0 that is 330 px.
        layoutParams = RecyclerView.LayoutParams(-1, (110 * resources.displayMetrics.density).toInt())
        scaleType = ImageView.ScaleType.CENTER_CROP
    }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        ImageLoader.getInstance().loadImageUrl(holder.itemView as ImageView, items[position])
        // The position is read at tap time, so it stays right after moves; it is -1 (NO_POSITION)
        // if the row was removed.
        holder.itemView.setOnClickListener { listener?.onItemClick(holder.bindingAdapterPosition) }
    }
}
