// Stand-in for Stream Chat UI MessageReplyView (not served as a usable jar): a plain container the message item layouts hold.
package io.getstream.chat.android.ui.message.list.adapter.view.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MessageReplyView extends FrameLayout {

    public MessageReplyView(Context context) {
        super(context);
    }

    public MessageReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageReplyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
