// Stand-in for Stream Chat's MessageSyncContent (not served as a usable jar): what of a message is still to be synced, kept
// with the message row.
package io.getstream.chat.android.client.models;

public final class MessageSyncContent {
}
