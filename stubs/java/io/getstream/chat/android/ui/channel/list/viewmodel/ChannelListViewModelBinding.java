// Stand-in for Stream Chat UI ChannelListViewModelBinding (not served as a usable jar): shows the view model's channels.
package io.getstream.chat.android.ui.channel.list.viewmodel;

import androidx.lifecycle.LifecycleOwner;

import io.getstream.chat.android.ui.channel.list.ChannelListView;

public final class ChannelListViewModelBinding {

    private ChannelListViewModelBinding() {
    }

    public static void bind(ChannelListViewModel viewModel, ChannelListView view, LifecycleOwner lifecycleOwner) {
        viewModel.getState().observe(lifecycleOwner, state -> {
            if (!state.isLoading()) view.setChannels(state.getChannels());
        });
    }
}
