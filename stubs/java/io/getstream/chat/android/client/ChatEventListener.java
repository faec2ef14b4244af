// Stand-in for Stream Chat client ChatEventListener (not served as a usable jar).
package io.getstream.chat.android.client;

import io.getstream.chat.android.client.events.ChatEvent;

public interface ChatEventListener<T extends ChatEvent> {
    void onEvent(T event);
}
