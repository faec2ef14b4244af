// Stand-in for Stream Chat UI MessageListViewModelFactory (not served as a usable jar): makes the message list, header
// and input view models of one channel.
package io.getstream.chat.android.ui.message.list.viewmodel.factory;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.getstream.sdk.chat.viewmodel.MessageInputViewModel;
import com.getstream.sdk.chat.viewmodel.messages.MessageListViewModel;

import io.getstream.chat.android.ui.message.list.header.viewmodel.MessageListHeaderViewModel;

public class MessageListViewModelFactory implements ViewModelProvider.Factory {

    private final String cid;

    public MessageListViewModelFactory(String cid) {
        this.cid = cid;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(Class<T> modelClass) {
        if (modelClass == MessageListViewModel.class) return (T) new MessageListViewModel(cid);
        if (modelClass == MessageListHeaderViewModel.class) return (T) new MessageListHeaderViewModel(cid);
        if (modelClass == MessageInputViewModel.class) return (T) new MessageInputViewModel(cid);
        throw new IllegalArgumentException("MessageListViewModelFactory can only create instances of the message list, header and input view models");
    }
}
