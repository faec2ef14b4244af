/*
 * Overrides no InputConnection calls, so the editor talks to the wrapped connection unchanged;
 * passing false to the wrapper fixes the target at construction, so setTarget cannot swap it.
 */
package emoji;

import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.TextView;

/**
 * Wraps the input connection of an emoji-enabled EditText; calls go on to the wrapped connection.
 */
final class EmojiInputConnection extends InputConnectionWrapper {
    private final TextView textView;

    EmojiInputConnection(TextView textView, InputConnection inputConnection, EditorInfo outAttrs) {
        super(inputConnection, false);
        this.textView = textView;
    }
}
