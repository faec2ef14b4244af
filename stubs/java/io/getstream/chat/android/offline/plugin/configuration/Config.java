// Stand-in for Stream Chat offline plugin.configuration.Config (not served as a usable jar): offline plugin settings.
package io.getstream.chat.android.offline.plugin.configuration;

import io.getstream.chat.android.client.models.UploadAttachmentsNetworkType;

public class Config {

    public final boolean backgroundSyncEnabled;
    public final boolean userPresence;
    public final boolean persistenceEnabled;
    public final UploadAttachmentsNetworkType uploadAttachmentsNetworkType;

    public Config(boolean backgroundSyncEnabled, boolean userPresence, boolean persistenceEnabled,
                  UploadAttachmentsNetworkType uploadAttachmentsNetworkType) {
        this.backgroundSyncEnabled = backgroundSyncEnabled;
        this.userPresence = userPresence;
        this.persistenceEnabled = persistenceEnabled;
        this.uploadAttachmentsNetworkType = uploadAttachmentsNetworkType;
    }
}
