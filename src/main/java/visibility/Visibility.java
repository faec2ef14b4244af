/*
 * Subclasses fix the name and flag through the protected constructor and may override getLabel and
 * getBroader.
 */
package visibility;

/**
 * Visibility of a declaration: its name, whether it is public API, the label it is shown with and the
 * next broader visibility (itself when there is none).
 */
public abstract class Visibility {
    private final String name;
    private final boolean isPublicAPI;

    protected Visibility(String name, boolean isPublicAPI) {
        this.name = name;
        this.isPublicAPI = isPublicAPI;
    }

    public String getLabel() {
        return name;
    }

    public Visibility getBroader() {
        // Returning itself ends any walk up the broader chain.
        return this;
    }

    @Override
    public String toString() {
        // Printing follows getLabel, so an overridden label also changes toString.
        return getLabel();
    }
}
