/*
 * Shows a launch splash whose background follows the device orientation, prepares stored state,
 * then hands off to login. onCreate warns when there is no network, runs
 * AppPreferences.migratePassword and, while preferences report an unencrypted database, migrates
 * it through SecureDatabase. ClearCacheTask then empties the app's external files directory on a
 * worker thread, waits splashDelayMs, and on the UI thread starts SSOLoginActivity and finishes
 * this activity.
 */
package com.talbeno.android.digitalagency;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.talbeno.android.digitalagency.Login.SSOLoginActivity;

import app.db.AppDatabaseHelper;
import app.db.SecureDatabase;
import app.sync.AppPreferences;
import app.sync.AppUtils;

import java.io.File;
import java.io.IOException;

public class SplashScreenActivity extends Activity {
    /**
     * Minimum splash time in milliseconds, slept after the cache is cleared, so the total wait is
     * deletion time plus 500 ms.
     */
    private final int splashDelayMs = 500;
    private AppUtils commonUtils = null;
    private AppDatabaseHelper fileCache = null;


    /**
     * Picks the landscape or portrait drawable for the root layout; any other orientation value
     * leaves the current background as it is.
     */
    private void updateSplashBackground(Configuration config) {

        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            findViewById(R.id.splashscreenRelativeLayout).setBackgroundResource(R.drawable.splashscreenlan);//land scape
        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            findViewById(R.id.splashscreenRelativeLayout).setBackgroundResource(R.drawable.splashscreen);//potrait
        }

    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        updateSplashBackground(config);
    }
    // Application Launch
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Launched again onto an existing task
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        AppUtils commonUtils = new AppUtils(); // lock portrait
        commonUtils.lockPortraitIfNotTablet(this);

        setContentView(R.layout.splash_screen);
        // Must follow setContentView, because the root layout has to exist before its background
        // can be set.
        updateSplashBackground(getResources().getConfiguration());

        this.commonUtils = new AppUtils();
        if (!this.commonUtils.isNetworkAvailable(getApplicationContext())) {
            // Only a warning: launch continues to the login screen without a network.
            Toast.makeText(getApplicationContext(), getString(R.string.internet_error), Toast.LENGTH_LONG).show();
        }

        AppPreferences prefs = new AppPreferences(this);
        prefs.migratePassword();

        fileCache = new AppDatabaseHelper(getApplicationContext(), 74);
        try {
            // Migration runs only while preferences report a plain database; an IOException is
            // printed and launch still proceeds.
            if (!prefs.isDbEncrypted()) {
                SecureDatabase secureDatabase = new SecureDatabase(fileCache, this);
                secureDatabase.migrateToEncrypted(this);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Clear cache in background, then navigate
        new ClearCacheTask().execute();
    }

    // Clears the cached files, then opens the login screen
    private class ClearCacheTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Delete the cached files
                File dir = new File(getExternalFilesDir(null).getPath());
                if (dir.isDirectory()) {
                    String[] children = dir.list();
                    for (String child : children) {
                        // Deletes direct children only; File.delete returns false for a non-empty
                        // subdirectory, so such folders stay.
                        new File(dir, child).delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Keep the splash visible briefly
            try {
                Thread.sleep(splashDelayMs);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Finishing after starting login keeps the splash off the back stack, so Back from
            // login does not return here.
            startActivity(new Intent(SplashScreenActivity.this, SSOLoginActivity.class));
            finish();
        }
    }
}
