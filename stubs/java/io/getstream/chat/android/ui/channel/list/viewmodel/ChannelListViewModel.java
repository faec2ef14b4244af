// Stand-in for Stream Chat UI ChannelListViewModel (not served as a usable jar): the channels matching its filter, in
// its sort order, queried from the ChatClient again on every change.
package io.getstream.chat.android.ui.channel.list.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.getstream.chat.android.client.ChatClient;
import io.getstream.chat.android.client.api.models.FilterObject;
import io.getstream.chat.android.client.api.models.QueryChannelsRequest;
import io.getstream.chat.android.client.api.models.QuerySort;
import io.getstream.chat.android.client.models.Channel;
import io.getstream.chat.android.client.utils.observable.Disposable;

import java.util.Collections;
import java.util.List;

public class ChannelListViewModel extends ViewModel {

    public static class State {
        private final boolean isLoading;
        private final List<Channel> channels;

        public State(boolean isLoading, List<Channel> channels) {
            this.isLoading = isLoading;
            this.channels = channels;
        }

        public boolean isLoading() {
            return isLoading;
        }

        public List<Channel> getChannels() {
            return channels;
        }
    }

    private final FilterObject filter;
    private final QuerySort<Channel> sort;
    private final MutableLiveData<State> state = new MutableLiveData<>(new State(true, Collections.emptyList()));
    private final MutableLiveData<String> error = new MutableLiveData<>();
    private final Disposable subscription;

    public ChannelListViewModel(FilterObject filter, QuerySort<Channel> sort) {
        this.filter = filter;
        this.sort = sort;
        // Any client event, whatever its type or channel, reruns the full query here, unlike the
        // library's view model, which follows the offline state.
        subscription = ChatClient.instance().subscribe(event -> query());
        query();
    }

    public LiveData<State> getState() {
        return state;
    }

    public LiveData<String> getErrorEvents() {
        return error;
    }

    private void query() {
        // This stub always asks from offset 0 with limit 30 and never pages, whereas the library's
        // view model loads further pages.
        ChatClient.instance().queryChannels(new QueryChannelsRequest(filter, 0, 30, sort, 1, 30).withWatch().withState())
                .enqueue(result -> {
                    if (result.isSuccess()) {
                        state.setValue(new State(false, result.data()));
                    } else {
                        error.setValue(result.error().getMessage());
                    }
                });
    }

    @Override
    protected void onCleared() {
        subscription.dispose();
    }
}
