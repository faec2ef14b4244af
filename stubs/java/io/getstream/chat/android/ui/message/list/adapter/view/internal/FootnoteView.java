// Stand-in for Stream Chat UI FootnoteView (not served as a usable jar): a plain container the message item layouts hold.
package io.getstream.chat.android.ui.message.list.adapter.view.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FootnoteView extends FrameLayout {

    public FootnoteView(Context context) {
        super(context);
    }

    public FootnoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FootnoteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
