/*
 * Bundles audit-log context as public String fields that callers set and read directly, with no
 * methods, checks or defaults beyond null.
 */
package com.talbeno.android.Model;

public class AuditLogCommonModel {
    public String mobileScreenInternalName;
    public String actionInternalName;
    public String userName;
    public String userId;
    public String clientId;
    public String recordId;
    public String therapyId;
    public String siteId;
    public String webAppInternalName;
    public String subScreenName;
}
