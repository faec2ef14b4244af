/*
 * Reads the access token from SessionStore and decides expiry from the token's own payload,
 * without a server call. refreshToken clears a token whose exp has passed, after which the store
 * reports no token.
 */
package app.session;

import android.content.Context;
import android.util.Base64;

import org.json.JSONObject;

/**
 * Answers whether the stored access token is still good: a JWT carries its expiry ("exp",
 * seconds); a token without one does not expire on the device.
 */
public class SessionHelper {
    private final SessionStore store;

    public SessionHelper(Context context) {
        store = SessionStore.getInstance(context);
    }

    public String getSessionToken() {
        return store.getSession().getAccessToken();
    }

    public boolean isTokenExpired() {
        String token = getSessionToken();
        // No token, a token without a dot-separated payload, or a payload that cannot be parsed
        // all count as not expired.
        if (token == null) {
            return false;
        }
        String[] parts = token.split("\\.");
        if (parts.length < 2) {
            return false;
        }
        try {
            // The payload is the second dot-separated part, decoded as base64url without padding.
            JSONObject claims = new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), "UTF-8"));
            long exp = claims.optLong("exp", 0);
            // exp is in seconds, so the clock is divided by 1000, and an absent or zero exp never
            // expires. Example: with exp 1000, the token is expired once the clock reads 1 000 000
            // ms.
            return exp > 0 && System.currentTimeMillis() / 1000 >= exp;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isSessionExpired() {
        return isTokenExpired();
    }

    /** An expired token can't be used again: it is dropped, so the server asks the user to sign in. */
    public void refreshToken() {
        if (isTokenExpired()) {
            store.saveAccessToken(null);
        }
    }

    public void refreshSession() {
        refreshToken();
    }
}
