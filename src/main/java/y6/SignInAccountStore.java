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

public class a_2 {
    /**
     * c guards the static singleton d; a guards reads of preferences b.
     */
    private static final Lock c = new ReentrantLock();
    private final Lock a = new ReentrantLock();
    @GuardedBy("sLk")
    private static a_2 d;

    @GuardedBy("mLk")
    private final SharedPreferences b;

    a_2(Context ctx) {
        this.b = ctx.getSharedPreferences("com.google.android.gms.signin", 0);
    }

    /**
     * Singleton; it is built from the application context, so it never keeps an Activity alive.
     */
    public static a_2 a(Context context) {
        Preconditions.checkNotNull(context);
        c.lock();

        try {
            if (d == null) {
                d = new a_2(context.getApplicationContext());
            }

            a_2 storeInstance = d;
            return storeInstance;
        } finally {
            c.unlock();
        }
    }

    private static final String d(String prefix, String key) {
        // Builds "prefix:key", with the capacity sized for both strings plus the colon.
        return (new StringBuilder(1 + String.valueOf(prefix).length() + String.valueOf(key).length())).append(prefix).append(":").append(key).toString();
    }

    /**
     * Returns null when no default account id is stored, the stored entry is missing, or the JSON
     * fails to parse.
     */
    public GoogleSignInAccount b() {
        String userId = this.c("defaultGoogleSignInAccount");
        if (!TextUtils.isEmpty(userId)) {
            String response = this.c(d("googleSignInAccount", userId));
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

    protected final String c(String key) {
        this.a.lock();

        String value;
        try {
            value = this.b.getString(key, (String) null);
        } finally {
            this.a.unlock();
        }

        return value;
    }
}
