// Stand-in for Stream Chat UI SearchViewModelBinding (not served as a usable jar): shows the search results.
package io.getstream.chat.android.ui.search;

import androidx.lifecycle.LifecycleOwner;

import io.getstream.chat.android.ui.search.list.SearchResultListView;

public final class SearchViewModelBinding {

    private SearchViewModelBinding() {
    }

    public static void bind(SearchViewModel viewModel, SearchResultListView view, LifecycleOwner lifecycleOwner) {
        viewModel.getState().observe(lifecycleOwner, state -> view.showMessages(state.getQuery(), state.getResults()));
    }
}
