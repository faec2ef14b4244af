// Stand-in for AndroidX Activity OnBackPressedCallback: a back handler that can be enabled or disabled.
package androidx.activity;

public abstract class OnBackPressedCallback {
    private boolean enabled;
    OnBackPressedDispatcher dispatcher;

    public OnBackPressedCallback(boolean enabled) {
        this.enabled = enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void remove() {
        // Only the last dispatcher it joined drops it, while AndroidX detaches it from all.
        if (dispatcher != null) dispatcher.remove(this);
    }

    public abstract void handleOnBackPressed();
}
