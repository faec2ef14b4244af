/*
 * doInBackground clears the saved access token and removes the stored user profile. onPostExecute,
 * on the main thread, optionally shows the reason, relaunches the app's launcher activity in a
 * fresh task and finishes the calling activity.
 */
package app.sync;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import app.session.SessionStore;

/**
 * Ends the signed-in session: drops the stored token and the day's profile, then starts the app
 * again from its first screen so the user signs in anew.
 */
public class SessionEndTask extends AsyncTask<Void, Void, Void> {
    private final Context context;
    private final String reason;
    private final int mode;

    public SessionEndTask(Context context, String reason, int mode) {
        this.context = context;
        this.reason = reason;
        this.mode = mode;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        SessionStore.getInstance(context).saveAccessToken(null);
        context.getApplicationContext().getSharedPreferences("APP_UTILS", Context.MODE_PRIVATE).edit().remove("USER_PROFILE").apply();
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        // Only mode 1 with a non-null reason shows a toast; any other mode ends the session
        // silently.
        if (mode == 1 && reason != null) {
            Toast.makeText(context, reason, Toast.LENGTH_LONG).show();
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Without a launch intent the session data is already cleared, but no screen starts and
        // the caller stays open.
        if (intent == null) {
            return;
        }
        // CLEAR_TASK drops every screen of the current task so back cannot return to a signed-in
        // screen; it takes effect only together with NEW_TASK, which also allows starting from a
        // non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
