// Stand-in for Stream Chat UI MessageListHeaderViewModel (not served as a usable jar): the channel (refreshed on its
// changes) and the thread being shown, for the header.
package io.getstream.chat.android.ui.message.list.header.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.getstream.chat.android.client.ChatClient;
import io.getstream.chat.android.client.models.Channel;
import io.getstream.chat.android.client.models.Message;
import io.getstream.chat.android.client.utils.observable.Disposable;

public class MessageListHeaderViewModel extends ViewModel {

    private final String cid;
    private final MutableLiveData<Channel> channel = new MutableLiveData<>();
    private final MutableLiveData<Message> activeThread = new MutableLiveData<>();
    private final Disposable subscription;

    public MessageListHeaderViewModel(String cid) {
        this.cid = cid;
        subscription = ChatClient.instance().subscribe(event -> {
            if (cid.equals(event.getCid())) load();
        });
        load();
    }

    private void load() {
        ChatClient.instance().channel(cid).watch().enqueue(result -> {
            if (result.isSuccess()) channel.setValue(result.data());
        });
    }

    public LiveData<Channel> getChannel() {
        return channel;
    }

    public LiveData<Message> getActiveThread() {
        return activeThread;
    }

    public void setActiveThread(Message message) {
        activeThread.setValue(message);
    }

    public void resetThread() {
        activeThread.setValue(null);
    }

    @Override
    protected void onCleared() {
        subscription.dispose();
    }
}
