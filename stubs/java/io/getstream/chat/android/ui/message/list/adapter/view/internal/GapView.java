// Stand-in for Stream Chat UI GapView (not served as a usable jar): a plain container the message item layouts hold.
package io.getstream.chat.android.ui.message.list.adapter.view.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GapView extends FrameLayout {

    public GapView(Context context) {
        super(context);
    }

    public GapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
