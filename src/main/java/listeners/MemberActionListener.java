/*
 * A single callback that carries the channel, the chosen User and the confirmation flag for one
 * member removal.
 */
package listeners;

import io.getstream.chat.android.client.models.Channel;
import io.getstream.chat.android.client.models.User;

/**
 * Receives a request to remove a member from a channel; confirmed is true once the user agreed.
 */
public interface MemberActionListener {
    void onMemberAction(Channel channel, User user, boolean confirmed);
}
