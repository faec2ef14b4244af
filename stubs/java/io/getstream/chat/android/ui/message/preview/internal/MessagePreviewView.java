// Stand-in for Stream Chat UI MessagePreviewView (not served as a usable jar): a plain container the preview layouts hold.
package io.getstream.chat.android.ui.message.preview.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MessagePreviewView extends FrameLayout {

    public MessagePreviewView(Context context) {
        super(context);
    }

    public MessagePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessagePreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
