/*
 * Lists roles as plain TextViews built in code, replaces the whole backing list on refresh, and
 * reports a tapped row's position to the listener.
 */
package adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solsavio.common.model.UserRoleModel
import listener.OnRoleSelectListener

/** The roles to switch to, a row of its name each. */
class UserRoleAdapter(private val list: MutableList<UserRoleModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var listener: OnRoleSelectListener? = null

    fun setOnRoleSelectListener(listener: OnRoleSelectListener) {
        this.listener = listener
    }

    /**
     * The constructor's list is cleared and refilled in place, so the caller's list object changes
     * too.
     */
    fun refresh(rows: List<UserRoleModel>) {
        list.clear()
        list.addAll(rows)
        notifyDataSetChanged()
    }

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(TextView(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(-1, -2)
        setPadding(40, 40, 40, 40)
        textSize = 16f
    }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = list[position].roleName
        // The listener is set again on every bind; the position is read at click time, not bind
        // time.
        holder.itemView.setOnClickListener { listener?.onRoleSelect(holder.bindingAdapterPosition) }
    }
}
