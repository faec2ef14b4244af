// Stand-in for Stream Chat UI MediaAttachmentGridView (not served as a usable jar): a plain container the gallery layout holds.
package io.getstream.chat.android.ui.gallery.overview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaAttachmentGridView extends FrameLayout {

    public MediaAttachmentGridView(Context context) {
        super(context);
    }

    public MediaAttachmentGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaAttachmentGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
