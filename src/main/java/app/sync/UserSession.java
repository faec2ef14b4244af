/*
 * Extends AppPreferences with one read of the biometric lock flag, which lives in its own
 * shared-preferences file.
 */
package app.sync;

import android.content.Context;

/**
 * The device's stored login settings (database password, biometric and push opt-ins, saved
 * credentials): AppPreferences, under the name the login and database code use.
 */
public class UserSession extends AppPreferences {

    public UserSession(Context context) {
        super(context);
    }

    /** Biometric sign-in is locked out after too many failed attempts. */
    public Boolean isBiometricLocked() {
        // A missing file or key counts as not locked.
        return context.getSharedPreferences("BIOMETRIC_LOGIN_STATUS", Context.MODE_PRIVATE).getBoolean("BIOMETRIC_LOCKED", false);
    }
}
