// Stand-in for Stream Chat UI GiphyMediaAttachmentView (not served as a usable jar): a plain container the message item layouts hold.
package io.getstream.chat.android.ui.message.list.adapter.view.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GiphyMediaAttachmentView extends FrameLayout {

    public GiphyMediaAttachmentView(Context context) {
        super(context);
    }

    public GiphyMediaAttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiphyMediaAttachmentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
