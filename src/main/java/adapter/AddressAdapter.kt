/*
 * Shows search tips in rows built in code rather than inflated from a layout. The caller sets the
 * keyword and a listener that receives the clicked row's position. The keyword is read only at
 * bind time, so setKeyword alone repaints nothing until rows rebind.
 */
package adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.services.help.Tip
import listener.OnRoleSelectListener

/** Rows of place tips: the name, its part matching the keyword highlighted, over the address. */
class AddressAdapter(private val data: ArrayList<Tip>) : RecyclerView.Adapter<AddressAdapter.Holder>() {
    /**
     * An empty keyword turns highlighting off.
     */
    private var keyword = ""
    private var listener: OnRoleSelectListener? = null

    class Holder(row: LinearLayout, val name: TextView, val address: TextView) : RecyclerView.ViewHolder(row)

    fun getData() = data

    /**
     * Appends to the caller's list and redraws every row.
     */
    fun addData(list: List<Tip>) {
        data.addAll(list)
        notifyDataSetChanged()
    }

    fun setKeyword(keyword: String) {
        this.keyword = keyword
    }

    fun setOnRoleSelectListener(listener: OnRoleSelectListener) {
        this.listener = listener
    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val name = TextView(parent.context).apply { textSize = 16f; setTextColor(Color.BLACK) }
        val address = TextView(parent.context)
        val row = LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(40, 24, 40, 24)
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height fitted to the text.
            layoutParams = RecyclerView.LayoutParams(-1, -2)
            addView(name)
            addView(address)
        }
        // Set once per holder; the position is read at click time, so it stays current after
        // moves, and it is NO_POSITION if the row is no longer bound.
        return Holder(row, name, address).apply { row.setOnClickListener { listener?.onRoleSelect(bindingAdapterPosition) } }
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val tip = data[position]
        val name = SpannableString(tip.name)
        // Matching is case-sensitive and marks only the first hit: a name "Park Road Park" with
        // keyword "Park" colours characters 0 to 4.
        val start = if (keyword.isEmpty()) -1 else tip.name.indexOf(keyword)
        if (start >= 0) name.setSpan(ForegroundColorSpan(Color.rgb(0x1E, 0x88, 0xE5)), start, start + keyword.length, 0)
        holder.name.text = name
        holder.address.text = tip.address
    }
}
