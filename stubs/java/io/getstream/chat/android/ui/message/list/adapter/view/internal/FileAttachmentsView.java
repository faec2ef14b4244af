// Stand-in for Stream Chat UI FileAttachmentsView (not served as a usable jar): a plain container the message item layouts hold.
package io.getstream.chat.android.ui.message.list.adapter.view.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FileAttachmentsView extends FrameLayout {

    public FileAttachmentsView(Context context) {
        super(context);
    }

    public FileAttachmentsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FileAttachmentsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
