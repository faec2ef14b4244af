// Stand-in for Stream Chat UI SearchInputView (not served as a usable jar): a search field reporting every change.
package io.getstream.chat.android.ui.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;

public class SearchInputView extends FrameLayout {

    public interface ContinuousInputChangedListener {
        void onInputChanged(String query);
    }

    private final EditText input;
    private ContinuousInputChangedListener continuousInputChangedListener;

    public SearchInputView(Context context) {
        this(context, null);
    }

    public SearchInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        input = new EditText(context);
        input.setHint("Search");
        input.setSingleLine(true);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (continuousInputChangedListener != null) {
                    continuousInputChangedListener.onInputChanged(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setContinuousInputChangedListener(ContinuousInputChangedListener listener) {
        continuousInputChangedListener = listener;
    }

    public void setQuery(String query) {
        input.setText(query);
    }
}
