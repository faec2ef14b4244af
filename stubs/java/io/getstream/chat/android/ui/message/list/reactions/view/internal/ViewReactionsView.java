// Stand-in for Stream Chat UI ViewReactionsView (not served as a usable jar): a plain container the message item layouts hold.
package io.getstream.chat.android.ui.message.list.reactions.view.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ViewReactionsView extends FrameLayout {

    public ViewReactionsView(Context context) {
        super(context);
    }

    public ViewReactionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewReactionsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
