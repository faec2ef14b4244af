/*
 * Serializable layout settings for a displayed element: spacing, margins, font, size, text and
 * flags.
 */
package app.model;

import java.io.Serializable;

public class Settings2 implements Serializable {
    public int rank;
    public Boolean visible;
    public String title;
    public String subtitle;
    public int lineSpacing;
    public int fontSize;
    public int marginLeft;
    public int marginRight;
    public int marginTop;
    public int marginBottom;
    public Boolean required;
    public String hint;
    public int width;
    public int height;
    public Boolean enabled;
    public String caption;
    public int depth;
    public int spacing;
    public int mode;

    public String footer;
    public int pageNumber;
    public String label;
    public int maxLength;
    public int columns;
    public int kind;
    public int sequence;

    /**
     * The three boxed flags start false so they are non-null, spacing starts at 0 and mode at 1.
     * Other ints stay 0 and strings stay null.
     */
    public Settings2() {
        visible = false;
        enabled = false;
        required = false;
        spacing = 0;
        mode = 1;
    }
}
