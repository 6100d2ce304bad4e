/*
 * The list given to the constructor is the adapter's own storage. replaceItems clears and refills
 * it, and items() returns that same list so callers can change an item and notify. Rows are built
 * in code, with the name taking the free width and the progress text at the end. A bind with a
 * payload rewrites only the progress text; a full bind sets both texts.
 */
package com.solsavio.evidence.adapter

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solsavio.evidence.model.EvidenceModel

/** The not-uploaded captures: file name and upload progress; a payload update refreshes only the progress. */
class EvidenceAdapter(private val items: MutableList<EvidenceModel>) : RecyclerView.Adapter<EvidenceAdapter.Holder>() {
    /**
     * Holds the two TextViews so binds avoid looking up views.
     */
    class Holder(val name: TextView, val progress: TextView, row: LinearLayout) : RecyclerView.ViewHolder(row)

    fun items() = items

    fun replaceItems(list: List<EvidenceModel>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val row = LinearLayout(parent.context).apply {
            // -1 is MATCH_PARENT width and -2 is WRAP_CONTENT height.
            layoutParams = RecyclerView.LayoutParams(-1, -2)
            setPadding(32, 24, 32, 24)
        }
        val name = TextView(parent.context)
        val progress = TextView(parent.context)
        // Width 0 with weight 1 gives the name all space left after the progress text.
        row.addView(name, LinearLayout.LayoutParams(0, -2, 1f))
        row.addView(progress)
        return Holder(name, progress, row)
    }

    override fun onBindViewHolder(holder: Holder, position: Int, payloads: MutableList<Any>) {
        val item = items[position]
        // For example, notifyItemChanged(pos, anything) leaves the name alone and redraws only the
        // progress, so frequent progress updates skip a full rebind.
        if (payloads.isEmpty()) holder.name.text = item.fileName
        holder.progress.text = "上传中 ${item.progress}%"
    }

    /**
     * The two-argument bind passes an empty payload list, which means a full bind.
     */
    override fun onBindViewHolder(holder: Holder, position: Int) = onBindViewHolder(holder, position, mutableListOf())
}
