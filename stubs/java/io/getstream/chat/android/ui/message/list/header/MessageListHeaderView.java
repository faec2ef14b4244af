// Stand-in for Stream Chat UI MessageListHeaderView (not served as a usable jar): a back button, the channel title and
// a subtitle (member count, or the thread being replied to).
package io.getstream.chat.android.ui.message.list.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MessageListHeaderView extends FrameLayout {

    public interface OnClickListener {
        void onClick();
    }

    private final TextView title;
    private final TextView subtitle;
    private OnClickListener backButtonClickListener;

    public MessageListHeaderView(Context context) {
        this(context, null);
    }

    public MessageListHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageListHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        Button back = new Button(context);
        back.setText("<");
        back.setContentDescription("Back");
        back.setOnClickListener(v -> {
            if (backButtonClickListener != null) backButtonClickListener.onClick();
        });
        row.addView(back);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(context);
        subtitle = new TextView(context);
        texts.addView(title);
        texts.addView(subtitle);
        row.addView(texts);
        addView(row);
    }

    public void setBackButtonClickListener(OnClickListener listener) {
        backButtonClickListener = listener;
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public CharSequence getTitle() {
        return title.getText();
    }

    public void setSubtitle(CharSequence text) {
        subtitle.setText(text);
    }
}
