// Stand-in for Play services auth GoogleSignInAccount (not served as a usable jar): a signed-in account read from its stored JSON.
package com.google.android.gms.auth.api.signin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * No getters, unlike the library's getId, getEmail and getDisplayName.
 */
public class GoogleSignInAccount {
    private final String id;
    private final String email;
    private final String displayName;

    private GoogleSignInAccount(String id, String email, String displayName) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
    }

    public static GoogleSignInAccount fromJson(String json) throws JSONException {
        if (json == null) {
            return null;
        }
        JSONObject obj = new JSONObject(json);
        return new GoogleSignInAccount(obj.optString("id", null), obj.optString("email", null), obj.optString("displayName", null));
    }
}
