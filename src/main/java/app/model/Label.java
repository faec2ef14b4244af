/*
 * Keeps an id and a name in private fields behind getters and setters. toString returns the name,
 * so views that render items through toString show it, or null when no name is set.
 */
package app.model;

/**
 * A DA log subcategory: its id (size) and its name (text).
 */
public class Label {
    private int size;
    private String text;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
