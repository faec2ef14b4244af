package app.model;

/**
 * Model class {@code ViewConfig} holds layout settings such as sizes,
 * margins, padding, scaling and text captions, with getters and setters.
 */
public class ViewConfig
{
    // ── Configuration Metadata ───────────────────────────────────────
    /** Current selected index */
    public int selectedIndex = 0;
    /** Page index */
    public int pageIndex = 0;
    /** Optional caption */
    public String caption;
    /** Minimum height of interface content*/
    private int minHeight;
    /** Maximum width of interface content */
    private int maxWidth;
    /** Gravity or alignment setting */
    private int gravity;
    /** Left and top margins for displayed components */
    private int marginLeft, marginTop;
    /** Left and top padding */
    private int paddingLeft, paddingTop;
    /** Scaling factors for graphical elements */
    private float scaleX, scaleY;
    /** Page size and column count */
    public int pageSize, columns;
    /** Descriptive hint text for display */
    private String hint;
    // ── Header/Footer Data ───────────────────────────────────────────
    /** Enabled flag */
    public boolean enabled;
    /** Title, subtitle, header and footer texts */
    public String title, subtitle, header, footer;

    // ── Getters for Scaling ──────────────────────────────────────────
    public float getScaleX() { return scaleX; }
    /**
     * scaleX and scaleY have no initializer, so they stay 0.0f until set.
     */
    public float getScaleY() { return scaleY; }

    // ── Getters for Basics Content ───────────────────────────────────────
    public int getPageSize() {return pageSize; }
    public String getTitle() {return title;  }
    public int getPaddingLeft() {return paddingLeft;  }
    public int getGravity() { return gravity;  }

    // ── Getters for Margins and Dimensions ───────────────────────────
    public int getMarginTop() {return marginTop;  }
    public int getMarginLeft() {return marginLeft;  }
    public int getMaxWidth() {return maxWidth;  }
    public String getHint() {return hint;  }
    public int getMinHeight() {return minHeight;  }

    // ── Setters for Scaling ──────────────────────────────────────────
    public void setScaleX(float value) {this.scaleX = value; }
    public void setScaleY(float value) {this.scaleY = value;}
    // ── Setters for Basics Content ───────────────────────────────────
    public void setPageSize(int value) {this.pageSize = value; }
    public void setTitle(String val) {this.title = val; }
    /**
     * subtitle and paddingTop have setters but no getters in this class, so they are write-only
     * through accessors.
     */
    public void setSubtitle(String value) {this.subtitle = value; }
    public void setPaddingLeft(int value) {this.paddingLeft = value; }
    public void setPaddingTop(int value) {this.paddingTop = value; }
    public void setGravity(int value) {this.gravity = value; }

    // ── Setters for Layout Dimensions ────────────────────────────────
    public void setMarginTop(int value) {this.marginTop = value; }
    public void setMarginLeft(int value) {this.marginLeft = value; }
    public void setMaxWidth(int value) {this.maxWidth = value; }
    public void setHint(String value) {this.hint = value; }
    /**
     * columns is public, so it can also be set directly without this setter.
     */
    public void setColumns(int value) {this.columns = value; }
    public void setMinHeight(int value) {this.minHeight = value; }

}
