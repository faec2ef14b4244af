/*
 * Holds one eagerly created, process-wide boolean flag that is false until set; the
 * package-private field can also be written from within this package.
 */
package app.state;

public class FlagHolder {
    private final static FlagHolder INSTANCE = new FlagHolder();
    boolean enabled;

    public static FlagHolder getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
