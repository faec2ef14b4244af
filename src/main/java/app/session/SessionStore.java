/*
 * Wraps one private SharedPreferences file that holds the token and the time it was saved.
 * getInstance keeps a single store while the application hands back the same preferences object.
 * getSession reads a fresh snapshot on every call, so a Session object never reflects later saves.
 */
package app.session;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the access token the sign-in returned (SharedPreferences "SESSION"), for the bearer
 * header of every SOAP and REST call.
 */
public class SessionStore {
    private static SessionStore instance;
    private final SharedPreferences preferences;

    private SessionStore(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("SESSION", Context.MODE_PRIVATE);
    }

    public static synchronized SessionStore getInstance(Context context) {
        // The instance is rebuilt whenever the application context returns a different preferences
        // object from the one held.
        if (instance == null || instance.preferences != context.getApplicationContext().getSharedPreferences("SESSION", Context.MODE_PRIVATE)) {
            instance = new SessionStore(context);
        }
        return instance;
    }

    /** Saves the token; null ends the session. */
    public void saveAccessToken(String token) {
        SharedPreferences.Editor editor = preferences.edit();
        if (token == null) {
            // Both keys are removed together, so a cleared session reads back as a null token with
            // savedAt 0.
            editor.remove("ACCESS_TOKEN").remove("SAVED_AT");
        } else {
            editor.putString("ACCESS_TOKEN", token).putLong("SAVED_AT", System.currentTimeMillis());
        }
        // apply writes to disk in the background, but getSession in the same process sees the new
        // values straight away.
        editor.apply();
    }

    public Session getSession() {
        // When nothing is saved, the session has a null token and savedAt 0.
        return new Session(preferences.getString("ACCESS_TOKEN", null), preferences.getLong("SAVED_AT", 0));
    }

    /** The signed-in session as stored. */
    public static class Session {
        private final String accessToken;
        private final long savedAt;

        Session(String accessToken, long savedAt) {
            this.accessToken = accessToken;
            this.savedAt = savedAt;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public String getAuthToken() {
            return accessToken;
        }

        public long getSavedAt() {
            return savedAt;
        }

        public boolean isLoggedIn() {
            // An empty token counts as signed out, just as a null one does.
            return accessToken != null && !accessToken.isEmpty();
        }

        /** Query string that hands the token to web pages opened in the app. */
        public String getParams() {
            // Example: token abc gives "?access_token=abc", and no token gives an empty string.
            return accessToken == null ? "" : "?access_token=" + accessToken;
        }
    }
}
