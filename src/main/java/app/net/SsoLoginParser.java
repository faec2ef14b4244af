package app.net;

import com.talbeno.android.Model.SSOLoginInfo;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Turns the SSO JSON into SSOLoginInfo; a missing key stops filling at that field and leaves the
 * rest unset.
 */
public class SsoLoginParser {

    public SsoLoginParser(){

    }

    public SSOLoginInfo parse(JSONObject jsonObject) {
        SSOLoginInfo sSOLoginInfo = new SSOLoginInfo();
        try {

            new ArrayList<>();

            // getString throws on an absent key, and the catch returns the partly filled object
            // rather than failing.
            sSOLoginInfo.setUserName(jsonObject.getString("name"));
            sSOLoginInfo.setFirstName(jsonObject.getString("given_name"));
            sSOLoginInfo.setLastName(jsonObject.getString("family_name"));
            sSOLoginInfo.setFullName(jsonObject.getString("nickname"));
            sSOLoginInfo.setRole(jsonObject.getString("role"));
            sSOLoginInfo.setPwdExpiryUnix(jsonObject.getString("pw_exp_unix"));
            sSOLoginInfo.setAuthType(jsonObject.getString("authtype"));
            sSOLoginInfo.setAuthId(jsonObject.getString("authid"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sSOLoginInfo;
    }

}
