// Stand-in for Stream Chat UI ScrollButtonView (not served as a usable jar): a plain container the message list layout holds.
package io.getstream.chat.android.ui.message.list.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ScrollButtonView extends FrameLayout {

    public ScrollButtonView(Context context) {
        super(context);
    }

    public ScrollButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
