/*
 * Plain holder of update details in public fields with no accessors or logic. Strings start null,
 * and both boolean flags, mandatoryUpdate and isMandatory, start false.
 */
package app.model;

/** Model filled from the web service response by the parser and read by the screens. */
public class AppUpdateInfo {
    public String versionNumber;
    public String description;
    public String appUpdateLocation;
    public String localServerPath;
    public boolean mandatoryUpdate;
    public String minimumVersion;
    public String appMessages;
    public String versionName;
    public String message;
    public String minOsVersion;
    public String osMismatchMessage;
    public String updateSource;
    public String apkUrl;
    public boolean isMandatory;

    public AppUpdateInfo() {
    }
}
