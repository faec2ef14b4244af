// Stand-in for Stream Chat UI ChannelListView (not served as a usable jar): a FrameLayout listing the channels it is
// given (name and last message); a tap calls the item listener, a long press the more-options listener.
package io.getstream.chat.android.ui.channel.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import io.getstream.chat.android.client.models.Channel;
import io.getstream.chat.android.client.models.Member;
import io.getstream.chat.android.client.models.Message;

import java.util.ArrayList;
import java.util.List;

public class ChannelListView extends FrameLayout {

    public interface ChannelClickListener {
        void onClick(Channel channel);
    }

    private final LinearLayout rows;
    private View emptyStateView;
    private ChannelClickListener itemClickListener;
    private ChannelClickListener moreOptionsClickListener;
    private List<Channel> channels = new ArrayList<>();

    public ChannelListView(Context context) {
        this(context, null);
    }

    public ChannelListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChannelListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each channel becomes a plain row inside a ScrollView, and setChannels rebuilds every
        // row, unlike the library's view, which lists channels in a RecyclerView.
        ScrollView scroll = new ScrollView(context);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(rows);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setChannelItemClickListener(ChannelClickListener listener) {
        itemClickListener = listener;
    }

    public void setMoreOptionsClickListener(ChannelClickListener listener) {
        moreOptionsClickListener = listener;
    }

    public void setEmptyStateView(View view) {
        if (emptyStateView != null) removeView(emptyStateView);
        emptyStateView = view;
        if (view.getParent() == null) addView(view);
        view.setVisibility(channels.isEmpty() ? VISIBLE : GONE);
    }

    public List<Channel> getChannels() {
        return channels;
    }

    public void setChannels(List<Channel> channels) {
        this.channels = new ArrayList<>(channels);
        rows.removeAllViews();
        int pad = Math.round(12 * getResources().getDisplayMetrics().density);
        for (Channel channel : this.channels) {
            TextView row = new TextView(getContext());
            row.setPadding(pad, pad, pad, pad);
            List<Message> messages = channel.getMessages();
            String last = messages.isEmpty() ? "" : "\n" + messages.get(messages.size() - 1).getText();
            row.setText(title(channel) + last);
            row.setOnClickListener(v -> {
                if (itemClickListener != null) itemClickListener.onClick(channel);
            });
            row.setOnLongClickListener(v -> {
                if (moreOptionsClickListener == null) return false;
                moreOptionsClickListener.onClick(channel);
                return true;
            });
            // the row's "more options" action (also a long press on the row)
            Button more = new Button(getContext());
            more.setId(io.getstream.chat.android.ui.R.id.channelMoreOptions);
            more.setText("More");
            more.setOnClickListener(v -> {
                if (moreOptionsClickListener != null) moreOptionsClickListener.onClick(channel);
            });
            LinearLayout line = new LinearLayout(getContext());
            line.addView(row, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            line.addView(more);
            rows.addView(line);
        }
        if (emptyStateView != null) emptyStateView.setVisibility(this.channels.isEmpty() ? VISIBLE : GONE);
    }

    private static String title(Channel channel) {
        if (!channel.getName().isEmpty()) return channel.getName();
        StringBuilder names = new StringBuilder();
        for (Member m : channel.getMembers()) {
            if (names.length() > 0) names.append(", ");
            names.append(m.getUser().getName());
        }
        return names.toString();
    }
}
