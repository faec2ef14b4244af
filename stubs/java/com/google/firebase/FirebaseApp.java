// Stand-in for Firebase FirebaseApp (not served as a usable jar): the default app, holding the application context.
// Like the real init provider it initialises itself from the running application when first asked.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    private final Context applicationContext;

    private FirebaseApp(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp(context);
        }
        return instance;
    }

    public static synchronized FirebaseApp getInstance() {
        try {
            // follows the running application (a new one per Robolectric test)
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            // Unlike Firebase, which keeps one default app per process, this stub remakes it
            // whenever the running Application is another object.
            if (app != null && (instance == null || instance.applicationContext != app)) {
                instance = new FirebaseApp(app);
            }
        } catch (ReflectiveOperationException ignored) {
        }
        if (instance == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
        }
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
