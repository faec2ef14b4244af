// Stand-in for Stream Chat UI UserReactionsView (not served as a usable jar): a plain container the reaction layouts hold.
package io.getstream.chat.android.ui.message.list.reactions.user.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class UserReactionsView extends FrameLayout {

    public UserReactionsView(Context context) {
        super(context);
    }

    public UserReactionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserReactionsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
