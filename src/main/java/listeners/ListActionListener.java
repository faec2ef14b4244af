/*
 * Both callbacks pass the row's item as an Object along with its adapter position, so implementers
 * must cast the item themselves.
 */
package listeners;

/**
 * Receives swipe actions on a list row: onItemSelected when it is swiped away, onItemAction when
 * the swipe is undone.
 */
public interface ListActionListener {
    void onItemSelected(Object item, int position);

    void onItemAction(Object item, int position);
}
