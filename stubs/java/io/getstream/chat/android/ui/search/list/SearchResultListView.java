// Stand-in for Stream Chat UI SearchResultListView (not served as a usable jar): the messages found for a query; a tap
// selects one.
package io.getstream.chat.android.ui.search.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import io.getstream.chat.android.client.models.Message;

import java.util.List;

public class SearchResultListView extends FrameLayout {

    public interface SearchResultSelectedListener {
        void onSearchResultSelected(Message message);
    }

    private final LinearLayout rows;
    private SearchResultSelectedListener searchResultSelectedListener;

    public SearchResultListView(Context context) {
        this(context, null);
    }

    public SearchResultListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchResultListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ScrollView scroll = new ScrollView(context);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(rows);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSearchResultSelectedListener(SearchResultSelectedListener listener) {
        searchResultSelectedListener = listener;
    }

    public void showMessages(String query, List<Message> messages) {
        rows.removeAllViews();
        TextView count = new TextView(getContext());
        count.setText(messages.size() + " results for \"" + query + "\"");
        rows.addView(count);
        int pad = Math.round(8 * getResources().getDisplayMetrics().density);
        for (Message message : messages) {
            TextView row = new TextView(getContext());
            row.setPadding(pad, pad, pad, pad);
            row.setText(message.getUser().getName() + ": " + message.getText());
            row.setOnClickListener(v -> {
                if (searchResultSelectedListener != null) searchResultSelectedListener.onSearchResultSelected(message);
            });
            rows.addView(row);
        }
    }
}
