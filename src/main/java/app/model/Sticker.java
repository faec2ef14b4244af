/*
 * Keeps a sticker's color, opacity, label, width and height in private fields behind plain getters
 * and setters. No setter checks ranges, so an opacity or size of any int value, negative included,
 * is stored as given.
 */
package app.model;

public class Sticker {

    private int color;
    private int opacity;
    private String label;
    private int width;
    private int height;

    public int getColor() {
        return color;
    }

    public int getWidth() {
        return width;
    }

    public String getLabel() {
        return label;
    }

    public int getOpacity() {
        return opacity;
    }

    public int getHeight() {
        return height;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
