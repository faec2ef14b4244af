/*
 * Keeps a current, minimum and maximum value, a label and an enabled flag behind getters and
 * setters, with no parceling.
 */
package app.model;

public class Slider {
    /**
     * The setters store values exactly as given. Nothing in this class keeps currentValue between
     * minValue and maxValue, or minValue below maxValue.
     */
    private int currentValue;
    private boolean enabled;
    private String label;
    private int maxValue;

    public int getCurrentValue() {
        return currentValue;
    }

    public int getMinValue() {
        return minValue;
    }

    private int minValue;

    public String getLabel() {
        return label;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCurrentValue(int currentValue) {
        this.currentValue = currentValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }
}
