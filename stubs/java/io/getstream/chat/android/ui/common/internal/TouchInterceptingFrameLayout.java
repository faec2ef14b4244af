// Stand-in for Stream Chat UI TouchInterceptingFrameLayout (not served as a usable jar): a plain FrameLayout.
package io.getstream.chat.android.ui.common.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TouchInterceptingFrameLayout extends FrameLayout {

    public TouchInterceptingFrameLayout(Context context) {
        super(context);
    }

    public TouchInterceptingFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchInterceptingFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
