/*
 * Implementers receive only the position and must map it to their own items.
 */
package listener

/** Selection of the item at a position. */
interface CategoryClickListener {
    fun onItemSelected(position: Int)
}
