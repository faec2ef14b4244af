// Stand-in for Stream Chat client plugin.factory.PluginFactory (not served as a usable jar): a plugin added to ChatClient.
package io.getstream.chat.android.client.plugin.factory;

public interface PluginFactory {
}
