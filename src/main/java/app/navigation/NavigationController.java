/*
 * Ends a session in two calls that a screen makes. clearData drops the stored token and the stored
 * login, and finishSession closes the app's screens, opening the optional next screen in a fresh
 * task.
 */
package app.navigation;

import android.app.Activity;
import android.content.Intent;

import app.db.AppDatabaseHelper;
import app.session.SessionStore;

/**
 * Ends the signed-in session from a screen: forgets the access token and the signed-in user, then closes the
 * app's screens (and opens the given next screen, if any).
 */
public class NavigationController {
    private final Activity activity;
    private final SessionStore sessionStore;
    private final Intent next;

    /**
     * @param next screen to open once the session is finished; null when the caller opens its own
     */
    public NavigationController(Activity activity, SessionStore sessionStore, Intent next) {
        this.activity = activity;
        this.sessionStore = sessionStore;
        this.next = next;
    }

    /** Forgets the access token and the signed-in user kept on the device. */
    public void clearData() {
        sessionStore.saveAccessToken(null);
        new AppDatabaseHelper(activity.getApplicationContext(), 74).clearLoginData();
    }

    /** Closes every screen of the app's task, then opens the next screen if one was given. */
    public void finishSession() {
        if (next != null) {
            // The next intent is copied so the stored one gets no added flags. NEW_TASK with
            // CLEAR_TASK makes the next screen the only one in a new task, and it is started
            // before finishAffinity closes the current screens.
            activity.startActivity(new Intent(next).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
        activity.finishAffinity();
    }
}
