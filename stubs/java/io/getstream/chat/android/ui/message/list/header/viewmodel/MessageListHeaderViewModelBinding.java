// Stand-in for Stream Chat UI MessageListHeaderViewModelBinding (not served as a usable jar): shows the view model's
// channel and thread in the header.
package io.getstream.chat.android.ui.message.list.header.viewmodel;

import androidx.lifecycle.LifecycleOwner;

import io.getstream.chat.android.client.models.Channel;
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

    private static String title(Channel channel) {
        return channel.getName().isEmpty() ? channel.getId() : channel.getName();
    }
}
