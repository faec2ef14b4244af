// Stand-in for Stream Chat offline plugin.factory.StreamOfflinePluginFactory (not served as a usable jar): the client
// keeps its channels in memory, so the plugin only carries its settings.
package io.getstream.chat.android.offline.plugin.factory;

import android.content.Context;

import io.getstream.chat.android.client.plugin.factory.PluginFactory;
import io.getstream.chat.android.offline.plugin.configuration.Config;

public class StreamOfflinePluginFactory implements PluginFactory {

    private final Config config;
    private final Context appContext;

    public StreamOfflinePluginFactory(Config config, Context appContext) {
        this.config = config;
        // The context is only kept here; the library's offline plugin uses it to open a local
        // database, which this stub never creates, so nothing is persisted across launches.
        this.appContext = appContext;
    }

    public Config getConfig() {
        return config;
    }
}
