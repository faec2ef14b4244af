/*
 * Keeps one shared store over the Google sign-in SharedPreferences file and reads the saved
 * default account from it. getInstance creates the instance lazily under a static lock, and every
 * read goes through getFromStore, which takes an instance lock. Loading the default account is a
 * two-step lookup: first the stored default id, then the JSON entry keyed by that id.
 */
package y6;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.concurrent.GuardedBy;

import org.json.JSONException;

public class SignInAccountStore {
    /**
     * sLk guards the static singleton sInstance; mLk guards reads of preferences mPrefs.
     */
    private static final Lock sLk = new ReentrantLock();
    private final Lock mLk = new ReentrantLock();
    @GuardedBy("sLk")
    private static SignInAccountStore sInstance;

    @GuardedBy("mLk")
    private final SharedPreferences mPrefs;

    /**
     * Package-private, so code outside the package gets the instance from getInstance.
     */
    SignInAccountStore(Context ctx) {
        this.mPrefs = ctx.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
    }

    /**
     * Singleton; it is built from the application context, so it never keeps an Activity alive.
     */
    public static SignInAccountStore getInstance(Context context) {
        // Fails before taking the lock when no context is given.
        Preconditions.checkNotNull(context);
        sLk.lock();

        try {
            // Checked and set under sLk, so concurrent first calls still build one instance.
            if (sInstance == null) {
                sInstance = new SignInAccountStore(context.getApplicationContext());
            }

            return sInstance;
        } finally {
            sLk.unlock();
        }
    }

    /**
     * String.valueOf turns a null part into "null". For example, prefix "googleSignInAccount" and
     * key "123" give "googleSignInAccount:123".
     */
    private static final String storeKey(String prefix, String key) {
        // Builds "prefix:key", with the capacity sized for both strings plus the colon.
        return (new StringBuilder(1 + String.valueOf(prefix).length() + String.valueOf(key).length())).append(prefix).append(":").append(key).toString();
    }

    /**
     * Returns null when no default account id is stored, the stored entry is missing, or the JSON
     * fails to parse.
     */
    public GoogleSignInAccount getSavedDefaultGoogleSignInAccount() {
        String userId = this.getFromStore("defaultGoogleSignInAccount");
        // An empty stored id counts as no default account.
        if (!TextUtils.isEmpty(userId)) {
            String response = this.getFromStore(storeKey("googleSignInAccount", userId));
            if (response != null) {
                try {
                    return GoogleSignInAccount.fromJson(response);
                } catch (JSONException e) {
                    return null;
                }
            }
        }

        return null;
    }

    /**
     * Returns null when the key is absent.
     */
    protected final String getFromStore(String key) {
        this.mLk.lock();

        String value;
        try {
            value = this.mPrefs.getString(key, null);
        } finally {
            this.mLk.unlock();
        }

        return value;
    }
}
