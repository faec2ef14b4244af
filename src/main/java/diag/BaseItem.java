/*
 * Subclasses must implement isEnabled; this class holds no state of its own.
 */
package diag;

/**
 * Item whose enabled state its subclasses decide.
 */
public abstract class BaseItem {
    public abstract boolean isEnabled();
}
