// Stand-in for Stream Chat UI SingleReactionView (not served as a usable jar): a plain container the reaction layouts hold.
package io.getstream.chat.android.ui.message.list.reactions.user.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SingleReactionView extends FrameLayout {

    public SingleReactionView(Context context) {
        super(context);
    }

    public SingleReactionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleReactionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
