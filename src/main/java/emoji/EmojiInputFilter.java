/*
 * filter returns null, which under the InputFilter contract keeps the typed source unchanged, so
 * this filter never alters, shortens or rejects input.
 */
package emoji;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.TextView;

/**
 * Input filter of an emoji-enabled TextView; text passes as typed (no emoji font is loaded that
 * would replace characters).
 */
final class EmojiInputFilter implements InputFilter {
    private final TextView textView;

    EmojiInputFilter(TextView textView) {
        this.textView = textView;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        return null;
    }
}
