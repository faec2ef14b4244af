/*
 * Mutable holder for a box's three integer dimensions, a label, a colour and a separate proceed
 * flag. Every field starts at 0 or null and is filled one at a time through its setter.
 */
package app.model;

public class BoxSize {
    private int height;
    private int width;
    private int depth;
    private String label;
    private String color;

    public BoxSize() {

    }

    public int getHeight() {
        return height;
    }

    public String getLabel() {
        return label;
    }

    public String getColor() {
        return color;
    }

    public int getDepth() {
        return depth;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    /** 1 when the session may go ahead despite the budget message. */
    private int proceed;

    /**
     * Any int is stored as given with no check. getProceedFlag returns it unchanged, so callers
     * test for 1 themselves.
     */
    public void setProceed(int proceed) { this.proceed = proceed; }

    public int getProceedFlag() { return proceed; }
}
