package listener

/** A row of a list was chosen. */
interface OnRoleSelectListener {
    fun onRoleSelect(position: Int)
}
