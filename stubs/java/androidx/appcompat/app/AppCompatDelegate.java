// Stand-in for AndroidX AppCompat AppCompatDelegate: keeps the default night mode (framework themes follow the system mode).
package androidx.appcompat.app;

public abstract class AppCompatDelegate {
    public static final int MODE_NIGHT_NO = 1;
    public static final int MODE_NIGHT_YES = 2;
    private static int defaultNightMode = -100;

    public static void setDefaultNightMode(int mode) {
        // Only stores the mode in this stub; AndroidX also applies the new mode to activities
        // already running.
        defaultNightMode = mode;
    }

    public static int getDefaultNightMode() {
        return defaultNightMode;
    }
}
