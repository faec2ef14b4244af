/*
 * Keeps a legend row's image id and label, copied into several parallel fields so callers may read
 * any of them.
 */
package app.model;

/**
 * One row of a screen's colour legend: the legend image and its label.
 */
public class LegendItem {
    public int imageRes;
    public int iconRes;
    public int iconResId;
    public int icon;
    public String label;
    public String text;
    public boolean selected;

    /**
     * Defaults to not selected.
     */
    public LegendItem(int imageRes, String label) {
        this(imageRes, label, false);
    }

    /**
     * All four image fields and both label fields get the same value; setting one of them later
     * does not update the others.
     */
    public LegendItem(int imageRes, String label, boolean selected) {
        this.imageRes = imageRes;
        this.iconRes = imageRes;
        this.iconResId = imageRes;
        this.icon = imageRes;
        this.label = label;
        this.text = label;
        this.selected = selected;
    }
}
