// Stand-in for Stream Chat UI MessageListView (not served as a usable jar): a FrameLayout listing the messages it is
// given (sender and text); a long press on a message hands it to the edit handler.
package io.getstream.chat.android.ui.message.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import io.getstream.chat.android.client.models.Message;

import java.util.ArrayList;
import java.util.List;

public class MessageListView extends FrameLayout {

    public interface MessageEditHandler {
        void onMessageEdit(Message message);
    }

    private final ScrollView scroll;
    private final LinearLayout rows;
    private MessageEditHandler messageEditHandler;
    private List<Message> messages = new ArrayList<>();

    public MessageListView(Context context) {
        this(context, null);
    }

    public MessageListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each message becomes a plain row inside a ScrollView, and displayMessages rebuilds every
        // row, unlike the library's view, which lists messages in a RecyclerView.
        scroll = new ScrollView(context);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(rows);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMessageEditHandler(MessageEditHandler handler) {
        messageEditHandler = handler;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public void displayMessages(List<Message> messages) {
        this.messages = new ArrayList<>(messages);
        rows.removeAllViews();
        int pad = Math.round(8 * getResources().getDisplayMetrics().density);
        for (Message message : this.messages) {
            TextView row = new TextView(getContext());
            row.setPadding(pad, pad, pad, pad);
            row.setText(message.getUser().getName() + ": " + message.getText());
            row.setOnLongClickListener(v -> {
                if (messageEditHandler == null) return false;
                messageEditHandler.onMessageEdit(message);
                return true;
            });
            rows.addView(row);
        }
        scroll.post(() -> scroll.fullScroll(FOCUS_DOWN));
    }
}
