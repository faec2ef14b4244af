/*
 * Holds a download link and its accompanying message as two plain strings, with accessors only and
 * no parsing or checks of the link.
 */
package com.talbeno.android.Model;

public class TelehealthAppDetails {
    private String downloadUrl;
    private String downloadMessage;

    public String getDownloadMessage() {
        return downloadMessage;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadMessage(String downloadMessage) {
        this.downloadMessage = downloadMessage;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
