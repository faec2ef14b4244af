// Stand-in for AndroidX Core ViewCompat: the constant the app reads.
package androidx.core.view;

import android.view.View;

public class ViewCompat {
    public static final int MEASURED_STATE_MASK = View.MEASURED_STATE_MASK;

    protected ViewCompat() {
    }
}
