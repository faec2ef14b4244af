// Stand-in for Stream Chat UI MessageListViewModelBinding (not served as a usable jar): shows the view model's messages
// in the list.
package io.getstream.chat.android.ui.message.list.viewmodel;

import androidx.lifecycle.LifecycleOwner;

import com.getstream.sdk.chat.viewmodel.messages.MessageListViewModel;

import io.getstream.chat.android.ui.message.list.MessageListView;

public final class MessageListViewModelBinding {

    private MessageListViewModelBinding() {
    }

    public static void bind(MessageListViewModel viewModel, MessageListView view, LifecycleOwner lifecycleOwner, boolean enforceUniqueReactions) {
        // enforceUniqueReactions is ignored and no list events reach the view model here, unlike
        // the library binding, which also wires the view's handlers back to it.
        viewModel.getState().observe(lifecycleOwner, state -> {
            if (state instanceof MessageListViewModel.State.Result) {
                view.displayMessages(((MessageListViewModel.State.Result) state).getMessages());
            }
        });
    }
}
