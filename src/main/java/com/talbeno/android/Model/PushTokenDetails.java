/*
 * Carries an app-provided token together with two fixed name and platform strings.
 */
package com.talbeno.android.Model;

public class PushTokenDetails {
    private String appToken;
    private String appInternalName = "DIGITALAGENCY";
    private String appPlatform = "ANDROID";


    public PushTokenDetails(String appToken){
        this.appToken = appToken;
    }
}
