/*
 * A single callback that carries the list position of the tapped category row.
 */
package listeners;

/**
 * Receives a tap on a notification category row.
 */
public interface CategoryClickListener {
    void onCategoryClick(int position);
}
