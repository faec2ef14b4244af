// Stand-in for Stream Chat UI SearchViewModel (not served as a usable jar): searches the current user's messages
// through the ChatClient for each query.
package io.getstream.chat.android.ui.search;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.getstream.chat.android.client.ChatClient;
import io.getstream.chat.android.client.models.Message;

import java.util.Collections;
import java.util.List;

public class SearchViewModel extends ViewModel {

    public static class State {
        private final String query;
        private final List<Message> results;

        public State(String query, List<Message> results) {
            this.query = query;
            this.results = results;
        }

        public String getQuery() {
            return query;
        }

        public List<Message> getResults() {
            return results;
        }
    }

    private final MutableLiveData<State> state = new MutableLiveData<>();
    private final MutableLiveData<String> error = new MutableLiveData<>();

    public LiveData<State> getState() {
        return state;
    }

    public LiveData<String> getErrorEvents() {
        return error;
    }

    public void setQuery(String query) {
        if (query == null || query.isEmpty()) {
            state.setValue(new State("", Collections.emptyList()));
            return;
        }
        ChatClient.instance().searchMessages(query).enqueue(result -> {
            if (result.isSuccess()) {
                state.setValue(new State(query, result.data()));
            } else {
                error.setValue(result.error().getMessage());
            }
        });
    }
}
