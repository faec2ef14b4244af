// Stand-in for Stream Chat UI ChannelListHeaderView (not served as a usable jar): a plain header container the channel screens hold.
package io.getstream.chat.android.ui.channel.list.header;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ChannelListHeaderView extends FrameLayout {

    public ChannelListHeaderView(Context context) {
        super(context);
    }

    public ChannelListHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChannelListHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
