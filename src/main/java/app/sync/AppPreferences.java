/*
 * Stores app settings in Android SharedPreferences. The database-encryption flag, the
 * agency-database update flag and a legacy DB_PASSWORD live in the default preferences. The
 * encryption password, agency URL, view ids and the biometric, push and multiple-login switches
 * each sit in a named file of their own. Passwords are stored as AppUtils.encryptString output and
 * decrypted on read, with encryptString("admin") as the fallback. getPassword and migratePassword
 * treat a decrypted value of ADMIN, in any case, as no real password.
 */
package app.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPreferences {
    Context context;

    public AppPreferences(Context context) {

        this.context = context;
    }


    public void markDbEncrypted() {
        try {
            PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit().
                    putBoolean("DB_ENCRYPTED", true).apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uses commit rather than apply, so the write finishes before the method returns and the
     * Boolean reports whether it succeeded. markAgencyDbUpdated works the same way.
     */
    public Boolean clearAgencyDbUpdateFlag() {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit().
                putBoolean("AGENCY_DB_UPDATE_FLAG", false).commit();
    }

    public Boolean markAgencyDbUpdated() {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit().
                putBoolean("AGENCY_DB_UPDATE_FLAG", true).commit();
    }

    public Boolean isAgencyDbUpdated() {
        SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return setting.getBoolean("AGENCY_DB_UPDATE_FLAG", false);
    }

    public Boolean isDbEncrypted() {
        SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return setting.getBoolean("DB_ENCRYPTED", false);
    }

    /**
     * Stores the value exactly as given, yet getDbPassword decrypts what it reads, so callers must
     * pass an already encrypted password.
     */
    public void setDbPassword(String password) {
        try {
            PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit().
                    putString("DB_PASSWORD", password).apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the decrypted legacy password. When no DB_PASSWORD is saved, the encrypted fallback
     * is decrypted instead. Only getPassword and migratePassword call this method.
     */
    private String getDbPassword() {
        AppUtils appUtils = new AppUtils();
        String dbPassword = appUtils.encryptString("admin");
        try {
            SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            dbPassword = setting.getString("DB_PASSWORD", appUtils.encryptString("admin"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        String decPassword = appUtils.decryptString(dbPassword);
        return decPassword;
    }

    /**
     * Like setDbPassword, this expects encrypted text, because getEncryptionPassword decrypts what
     * it reads. Clearing the file first leaves ENC_DB_PASSWORD as its only key.
     */
    public void setEncryptionPassword(String encryptionPassword) {
        try {
            SharedPreferences setting = context.getSharedPreferences("ENCRYPTION_PASSWORD", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = setting.edit();
            editor.clear();
            editor.putString("ENC_DB_PASSWORD", encryptionPassword).apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads ENC_DB_PASSWORD from its own file and decrypts it, falling back to
     * encryptString("admin") when nothing is saved.
     */
    public String getEncryptionPassword() {
        String dbPassword = null;
        AppUtils appUtils = null;
        SharedPreferences setting = null;
        try {
            appUtils = new AppUtils();
            setting = context.getSharedPreferences("ENCRYPTION_PASSWORD", Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String password = appUtils.encryptString("admin");
        password = setting.getString("ENC_DB_PASSWORD", password);
        dbPassword = appUtils.decryptString(password);
        return dbPassword;
    }

    /**
     * Prefers the encryption password. When that decrypts to ADMIN in any case, it tries the
     * legacy DB password instead. If that is also ADMIN, the encryption password is read again and
     * returned, so with neither saved the result is getEncryptionPassword's fallback. Example:
     * with ENC_DB_PASSWORD unset and a DB_PASSWORD that decrypts to "s3cret", the method returns
     * "s3cret".
     */
    public String getPassword() {
        String encPassword = null;
        encPassword = this.getEncryptionPassword();
        if (encPassword.toUpperCase().equals("ADMIN")) {
            encPassword = this.getDbPassword();
            if (encPassword.toUpperCase().equals("ADMIN")) {
                encPassword = this.getEncryptionPassword();
            }
        }
        return encPassword;
    }

    /**
     * Clears the AGENCY_URL file before writing, so URL is its only key. saveServiceUrl also
     * writes through this method.
     */
    public void setUrl(String url) {
        try {
            SharedPreferences setting = context.getSharedPreferences("AGENCY_URL", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = setting.edit();
            editor.clear();
            editor.putString("URL", url).apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String getUrl() {
        String url = null;
        SharedPreferences setting = null;
        try {
            setting = context.getSharedPreferences("AGENCY_URL", Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null when no URL has been saved, and getServiceUrl passes that null straight on
        // to ApiUrls.serviceUrl.
        url = setting.getString("URL", null);
        return url;
    }

    /**
     * The agency's web service URL saved at agency registration. The setting agency.server, when
     * set, points it at that server's DAMobileServices.svc instead.
     */
    public String getServiceUrl() {
        return app.config.ApiUrls.serviceUrl(getUrl());
    }

    public void saveServiceUrl(String url) {
        setUrl(url);
    }

    public void setViewId(int viewId) {
        try {
            SharedPreferences setting = context.getSharedPreferences("VIEW_ID", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = setting.edit();
            editor.clear();
            editor.putInt("viewId", viewId).apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public int getViewId() {
        int viewId = 0;
        SharedPreferences setting = null;
        try {
            setting = context.getSharedPreferences("VIEW_ID", Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns 0 when no view id has been saved.
        viewId = setting.getInt("viewId", 0);
        return viewId;
    }

    /**
     * Uses its own SD_VIEW_ID file with the same viewId key name, so it never overwrites the value
     * written by setViewId.
     */
    public void setSdViewId(int viewId) {
        try {
            SharedPreferences setting = context.getSharedPreferences("SD_VIEW_ID", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = setting.edit();
            editor.clear();
            editor.putInt("viewId", viewId).apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public int getSdViewId() {
        int viewId = 0;
        SharedPreferences setting = null;
        try {
            setting = context.getSharedPreferences("SD_VIEW_ID", Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewId = setting.getInt("viewId", 0);
        return viewId;
    }

    /**
     * Each switch from here on lives in its own file, which is cleared before every write. Each
     * matching getter defaults to false.
     */
    public void setBiometricEnabled(boolean isBiometricEnabled) {
        try {
            SharedPreferences setting = context.getSharedPreferences("BIOMETRIC_LOGIN_STATUS", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = setting.edit();
            editor.clear();
            editor.putBoolean("BIOMETRIC_ENABLED", isBiometricEnabled).apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public Boolean isBiometricEnabled() {
        boolean isBiometricEnabled = false;
        SharedPreferences setting = null;
        try {
            setting = context.getSharedPreferences("BIOMETRIC_LOGIN_STATUS", Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        isBiometricEnabled = setting.getBoolean("BIOMETRIC_ENABLED", false);
        return isBiometricEnabled;
    }

    public void setPushEnabled(boolean isPushEnabled) {
        try {
            SharedPreferences setting = context.getSharedPreferences("CHAT_STREAM_PUSH_STATUS", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = setting.edit();
            editor.clear();
            editor.putBoolean("PUSH_ENABLED", isPushEnabled).apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public Boolean isPushEnabled() {
        boolean isPushEnabled = false;
        SharedPreferences setting = null;
        try {
            setting = context.getSharedPreferences("CHAT_STREAM_PUSH_STATUS", Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        isPushEnabled = setting.getBoolean("PUSH_ENABLED", false);
        return isPushEnabled;
    }

    public void setMultipleLogin(boolean isMultipleEnabled) {
        try {
            SharedPreferences setting = context.getSharedPreferences("MULTIPLE_LOGIN", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = setting.edit();
            editor.clear();
            editor.putBoolean("MULTIPLE_LOGIN_STATUS", isMultipleEnabled).apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removes the saved encryption password and every default-preference key, including
     * DB_PASSWORD and both flags, so getPassword falls back to its default afterwards. The URL,
     * view ids and the biometric, push and multiple-login switches are kept. The two clears sit in
     * separate try blocks, so a failure in the first does not skip the second.
     */
    public void clearSavedCredentials() {
        try {
            SharedPreferences setting = context.getSharedPreferences("ENCRYPTION_PASSWORD", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = setting.edit();
            editor.clear();
            editor.apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit().clear().apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public Boolean isMultipleLoginEnabled() {
        boolean isPushEnabled = false;
        SharedPreferences setting = null;
        try {
            setting = context.getSharedPreferences("MULTIPLE_LOGIN", Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        isPushEnabled = setting.getBoolean("MULTIPLE_LOGIN_STATUS", false);
        return isPushEnabled;
    }

    /**
     * Copies a real legacy DB password into the encryption-password file. It acts only when the
     * decrypted DB_PASSWORD is not ADMIN and differs, ignoring case, from the current encryption
     * password. The value is re-encrypted first because setEncryptionPassword stores text as
     * given. DB_PASSWORD itself is left in place, and any exception is printed and swallowed.
     */
    public void migratePassword() {
        try {
            AppUtils utils = new AppUtils();
            String dbPassword = null;
            dbPassword = this.getDbPassword();
            if (!(dbPassword.toUpperCase().equalsIgnoreCase("ADMIN"))) {
                if (!(dbPassword.toUpperCase().equals(this.getEncryptionPassword().toUpperCase()))) {
                    dbPassword = utils.encryptString(dbPassword);
                    this.setEncryptionPassword(dbPassword);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
