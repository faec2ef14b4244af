/*
 * Persists one boolean banner flag in a private SharedPreferences file; the getter and setter
 * share the same key.
 */
package app.sync;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores and retrieves the "show banner" preference using SharedPreferences.
 */
public class BannerPreferences {
    private Context context;
    private SharedPreferences pref;

    public BannerPreferences(Context context) {
        this.context = context;
        pref = context.getSharedPreferences("BANNER_PREFERENCE", Context.MODE_PRIVATE);
    }

    public boolean isBannerShown() {
        // Reads false when the flag has never been set.
        return pref.getBoolean("SHOW_BANNER", false);
    }

    public void setBannerShown(boolean isShowing) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("SHOW_BANNER", isShowing);
        // apply() updates memory at once and saves to disk in the background.
        editor.apply();
    }

}
