// Stand-in for Stream Chat UI MessageListViewModel (not served as a usable jar): the channel's messages (or a thread's
// replies) from the ChatClient, refreshed on every change of that channel; back leaves a thread, else navigates up.
package com.getstream.sdk.chat.viewmodel.messages;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.getstream.chat.android.client.ChatClient;
import io.getstream.chat.android.client.models.Message;
import io.getstream.chat.android.client.utils.observable.Disposable;

import java.util.ArrayList;
import java.util.List;

public class MessageListViewModel extends ViewModel {

    public abstract static class Mode {
        public static final class Thread extends Mode {
            private final Message parentMessage;

            public Thread(Message parentMessage) {
                this.parentMessage = parentMessage;
            }

            public Message getParentMessage() {
                return parentMessage;
            }
        }

        public static final class Normal extends Mode {
            public static final Normal INSTANCE = new Normal();

            private Normal() {
            }
        }
    }

    public abstract static class State {
        public static final class Loading extends State {
            public static final Loading INSTANCE = new Loading();

            private Loading() {
            }
        }

        public static final class Result extends State {
            private final List<Message> messages;

            public Result(List<Message> messages) {
                this.messages = messages;
            }

            public List<Message> getMessages() {
                return messages;
            }
        }

        public static final class NavigateUp extends State {
            public static final NavigateUp INSTANCE = new NavigateUp();

            private NavigateUp() {
            }
        }
    }

    public abstract static class Event {
        public static final class BackButtonPressed extends Event {
            public static final BackButtonPressed INSTANCE = new BackButtonPressed();

            private BackButtonPressed() {
            }
        }

        public static final class ThreadModeEntered extends Event {
            private final Message parentMessage;

            public ThreadModeEntered(Message parentMessage) {
                this.parentMessage = parentMessage;
            }

            public Message getParentMessage() {
                return parentMessage;
            }
        }
    }

    private final String cid;
    private final MutableLiveData<Mode> mode = new MutableLiveData<>(Mode.Normal.INSTANCE);
    private final MutableLiveData<State> state = new MutableLiveData<>(State.Loading.INSTANCE);
    private final Disposable subscription;

    public MessageListViewModel(String cid) {
        this.cid = cid;
        subscription = ChatClient.instance().subscribe(event -> {
            if (cid.equals(event.getCid())) refresh();
        });
        refresh();
    }

    public String getCid() {
        return cid;
    }

    public LiveData<Mode> getMode() {
        return mode;
    }

    public LiveData<State> getState() {
        return state;
    }

    /**
     * Only back and thread entry are handled, and any other event is ignored; the library's view
     * model also takes events such as loading older messages and deleting or flagging a message.
     */
    public void onEvent(Event event) {
        if (event instanceof Event.BackButtonPressed) {
            if (mode.getValue() instanceof Mode.Thread) {
                set(mode, Mode.Normal.INSTANCE);
                refresh();
            } else {
                set(state, State.NavigateUp.INSTANCE);
            }
        } else if (event instanceof Event.ThreadModeEntered) {
            set(mode, new Mode.Thread(((Event.ThreadModeEntered) event).getParentMessage()));
            refresh();
        }
    }

    private void refresh() {
        List<Message> shown = new ArrayList<>();
        try {
            Mode m = mode.getValue();
            String parentId = m instanceof Mode.Thread ? ((Mode.Thread) m).getParentMessage().getId() : null;
            // Every message of the channel is read at once; the library's view model loads them
            // page by page as the list reaches its end.
            for (Message msg : ChatClient.instance().channel(cid).messages()) {
                if (parentId == null ? msg.getParentId() == null : parentId.equals(msg.getParentId())) shown.add(msg);
            }
        } catch (IllegalArgumentException | java.io.IOException noChannel) {
            // a channel that does not exist (yet), or that the chat service can't give, shows no messages
        }
        set(state, new State.Result(shown));
    }

    static <T> void set(MutableLiveData<T> data, T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            data.setValue(value);
        } else {
            data.postValue(value);
        }
    }

    @Override
    protected void onCleared() {
        subscription.dispose();
    }
}
