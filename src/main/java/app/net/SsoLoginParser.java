package app.net;

import com.talbeno.android.Model.SSOLoginInfo;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Turns the SSO JSON into SSOLoginInfo; a missing key leaves only that field unset and the rest
 * are still filled.
 */
public class SsoLoginParser {

    public SsoLoginParser(){

    }

    public SSOLoginInfo parse(JSONObject jsonObject) {
        SSOLoginInfo sSOLoginInfo = new SSOLoginInfo();
        try {

            new ArrayList<>();

            // optString yields null for an absent key, so that field stays unset and the
            // remaining fields are still read.
            sSOLoginInfo.setUserName(jsonObject.optString("name", null));
            sSOLoginInfo.setFirstName(jsonObject.optString("given_name", null));
            sSOLoginInfo.setLastName(jsonObject.optString("family_name", null));
            sSOLoginInfo.setFullName(jsonObject.optString("nickname", null));
            sSOLoginInfo.setRole(jsonObject.optString("role", null));
            sSOLoginInfo.setPwdExpiryUnix(jsonObject.optString("pw_exp_unix", null));
            sSOLoginInfo.setAuthType(jsonObject.optString("authtype", null));
            sSOLoginInfo.setAuthId(jsonObject.optString("authid", null));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sSOLoginInfo;
    }

}
