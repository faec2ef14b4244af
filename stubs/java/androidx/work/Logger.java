// Stand-in for AndroidX WorkManager's Logger (not served as a usable jar): WorkManager's tagged logging, written to android.util.Log.
package androidx.work;

import android.util.Log;

public class Logger {
    private static final int MAX_TAG_LENGTH = 23;
    private static final String TAG_PREFIX = "WM-";
    private static final Logger INSTANCE = new Logger();

    public static Logger get() {
        return INSTANCE;
    }

    /** Prefixes the tag and shortens it to the length Log allows. */
    public static String tagFor(String tag) {
        String full = TAG_PREFIX + tag;
        return full.length() >= MAX_TAG_LENGTH ? full.substring(0, MAX_TAG_LENGTH) : full;
    }

    public void debug(String tag, String message) {
        // Always logs; WorkManager's logger skips debug unless its level allows it.
        Log.d(tag, message);
    }
}
