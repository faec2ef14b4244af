// Stand-in for Stream Chat UI EditReactionsView (not served as a usable jar): a plain container the message options layout holds.
package io.getstream.chat.android.ui.message.list.reactions.edit.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class EditReactionsView extends FrameLayout {

    public EditReactionsView(Context context) {
        super(context);
    }

    public EditReactionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditReactionsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
