// Stand-in for Stream Chat UI MessageInputViewModel (not served as a usable jar): sends new messages (into the active
// thread if there is one) and edits through the ChatClient.
package com.getstream.sdk.chat.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.getstream.chat.android.client.ChatClient;
import io.getstream.chat.android.client.call.Call;
import io.getstream.chat.android.client.models.Message;

public class MessageInputViewModel extends ViewModel {

    private final String cid;
    private final MutableLiveData<Message> activeThread = new MutableLiveData<>();
    private final MutableLiveData<Message> messageToEdit = new MutableLiveData<>();
    private final MutableLiveData<String> error = new MutableLiveData<>();

    public MessageInputViewModel(String cid) {
        this.cid = cid;
    }

    public LiveData<Message> getActiveThread() {
        return activeThread;
    }

    public LiveData<Message> getMessageToEdit() {
        return messageToEdit;
    }

    public LiveData<String> getError() {
        return error;
    }

    public void setActiveThread(Message parentMessage) {
        activeThread.setValue(parentMessage);
    }

    public void resetThread() {
        activeThread.setValue(null);
    }

    public void postMessageToEdit(Message message) {
        messageToEdit.postValue(message);
    }

    public void sendMessage(String text) {
        Message message = new Message(text);
        if (activeThread.getValue() != null) {
            message.setParentId(activeThread.getValue().getId());
        }
        report(ChatClient.instance().channel(cid).sendMessage(message));
    }

    public void editMessage(Message message) {
        messageToEdit.setValue(null);
        report(ChatClient.instance().channel(cid).updateMessage(message));
    }

    private void report(Call<Message> call) {
        call.enqueue(result -> error.setValue(result.isSuccess() ? null : result.error().getMessage()));
    }
}
