// Stand-in for MaterialShowcaseView ShowcaseConfig (not served as a usable jar): settings a sequence gives its items.
package uk.co.deanwild.materialshowcaseview;

public class ShowcaseConfig {

    public static final int DEFAULT_MASK_COLOUR = 0xdd335075;

    private long delay;
    private int maskColor = DEFAULT_MASK_COLOUR;
    private int shapePadding = -1;

    public long getDelay() {
        return delay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public int getMaskColor() {
        return maskColor;
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }

    public int getShapePadding() {
        return shapePadding;
    }

    public void setShapePadding(int shapePadding) {
        this.shapePadding = shapePadding;
    }
}
