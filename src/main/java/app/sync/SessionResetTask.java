/*
 * Clears the sign-in state off the main thread: the access token and the login data kept in the
 * local database. Then, on the main thread, it logs why the session ended, restarts the app from
 * its launch screen in a fresh task and finishes the caller when it is an activity.
 */
package app.sync;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import app.db.AppDatabaseHelper;
import app.session.SessionStore;

/**
 * Signs the user out: forgets the access token and the signed-in user kept on the device, then restarts the app at
 * its launcher screen (which opens the SSO login) on top of a cleared task (NEW_TASK | CLEAR_TASK), as AppUtils.logout
 * does, and closes the calling screen.
 */
public class SessionResetTask extends AsyncTask<Void, Void, Void> {
    private final Context context;
    private final int reason;

    /**
     * @param reason 0 = the user chose to log out; otherwise the request code of the alarm that ended the session
     */
    public SessionResetTask(Context context, int reason) {
        this.context = context;
        this.reason = reason;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // A failure here is only printed; onPostExecute still restarts the app, so the token may
        // already be cleared while the database step failed.
        try {
            SessionStore.getInstance(context.getApplicationContext()).saveAccessToken(null);
            new AppDatabaseHelper(context.getApplicationContext(), 74).clearLoginData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // A reason of 0 logs a plain sign-out; any other value is appended as the alarm code.
        Log.i("SessionResetTask", "signed out" + (reason != 0 ? " by alarm " + reason : ""));
        Context app = context.getApplicationContext();
        // The launch intent comes from the application's package manager, and CLEAR_TASK with
        // NEW_TASK removes all screens of the old task before the launcher screen opens.
        context.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
