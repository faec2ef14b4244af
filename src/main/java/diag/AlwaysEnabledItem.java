package diag;

/**
 * Item that always reports itself as enabled.
 */
public abstract class AlwaysEnabledItem extends BaseItem {
    /**
     * Enabled regardless of any state held by the base item.
     */
    @Override
    public boolean isEnabled() {
        return true;
    }
}
