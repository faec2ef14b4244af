// Stand-in for Stream Chat UI TypingIndicatorView (not served as a usable jar): a plain row the header layouts hold.
package io.getstream.chat.android.ui.typing;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TypingIndicatorView extends LinearLayout {

    public TypingIndicatorView(Context context) {
        super(context);
    }

    public TypingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TypingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
