/*
 * Holds global tuning values as public static non-final fields, grouped into timing and zoom
 * limits, so any code can read or change them at run time.
 */
package app.util;

public class AppConfig {

    // region Timing configuration
    static public class TimingConfig {
        public static int frameStep = 6;

        public static int frameLimit = 120;
    }
    // endregion

    // region Zoom limits
    static public class ZoomLimits {
        public static float maxZoom = 10.0f;

        public static float minZoom = 1.0f;
    }
    // endregion


    public static float scaleFactor = 0.3f;
    public static float limit = 256;
    public static int stepSize = 1;
    public static boolean enabled = false;
}
