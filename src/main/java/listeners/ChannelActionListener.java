/*
 * Callbacks for channel actions after the user confirms them; renameChannel also carries the new
 * name the user entered.
 */
package listeners;

import io.getstream.chat.android.client.models.Channel;

/**
 * Receives the confirmed channel actions from ChannelDialogs.
 */
public interface ChannelActionListener {
    void deleteChannel(Channel channel);

    void leaveChannel(Channel channel);

    void renameChannel(Channel channel, String name);
}
