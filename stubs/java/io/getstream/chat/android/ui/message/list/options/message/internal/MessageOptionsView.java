// Stand-in for Stream Chat UI MessageOptionsView (not served as a usable jar): a plain container the message options layout holds.
package io.getstream.chat.android.ui.message.list.options.message.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MessageOptionsView extends FrameLayout {

    public MessageOptionsView(Context context) {
        super(context);
    }

    public MessageOptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageOptionsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
