// Stand-in for Stream Chat UploadAttachmentsNetworkType (not served as a usable jar).
package io.getstream.chat.android.client.models;

public enum UploadAttachmentsNetworkType {
    CONNECTED, UNMETERED, NOT_ROAMING, NOT_METERED
}
