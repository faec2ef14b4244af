// Stand-in for Stream Chat UI MessageListHeaderViewModelBinding (not served as a usable jar): shows the view model's
// channel and thread in the header.
package io.getstream.chat.android.ui.message.list.header.viewmodel;

import androidx.lifecycle.LifecycleOwner;

import java.util.StringJoiner;

import io.getstream.chat.android.client.ChatClient;
import io.getstream.chat.android.client.models.Channel;
import io.getstream.chat.android.client.models.Member;
import io.getstream.chat.android.client.models.User;
import io.getstream.chat.android.ui.message.list.header.MessageListHeaderView;

public final class MessageListHeaderViewModelBinding {

    private MessageListHeaderViewModelBinding() {
    }

    public static void bind(MessageListHeaderViewModel viewModel, MessageListHeaderView view, LifecycleOwner lifecycleOwner) {
        viewModel.getChannel().observe(lifecycleOwner, channel -> {
            view.setTitle(title(channel));
            view.setSubtitle(channel.getMemberCount() + " members");
        });
        viewModel.getActiveThread().observe(lifecycleOwner, thread -> {
            Channel channel = viewModel.getChannel().getValue();
            if (thread != null) {
                view.setSubtitle("Thread reply: " + thread.getText());
            } else if (channel != null) {
                view.setSubtitle(channel.getMemberCount() + " members");
            }
        });
    }

    /** The channel's name, or else the names of its other members. */
    private static String title(Channel channel) {
        if (!channel.getName().isEmpty()) return channel.getName();
        User me = ChatClient.instance().getCurrentUser();
        StringJoiner names = new StringJoiner(", ");
        for (Member m : channel.getMembers()) if (me == null || !m.getUserId().equals(me.getId())) names.add(m.getUser().getName());
        return names.toString();
    }
}
