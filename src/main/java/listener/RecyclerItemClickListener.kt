/*
 * A single callback that reports the adapter position of a tapped row.
 */
package listener

/** Click on the list row at a position. */
interface RecyclerItemClickListener {
    fun onItemClick(position: Int)
}
