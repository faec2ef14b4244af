// Stand-in for Stream Chat client logger.ChatLogLevel (not served as a usable jar).
package io.getstream.chat.android.client.logger;

public enum ChatLogLevel {
    ALL, DEBUG, WARN, ERROR, NOTHING
}
