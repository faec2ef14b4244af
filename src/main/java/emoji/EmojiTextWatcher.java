/*
 * Holds an enabled flag, on by default, that setEnabled switches; isActive combines it with the
 * EmojiCompat check. The three TextWatcher callbacks have empty bodies, so the edited text passes
 * through this watcher untouched.
 */
package emoji;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;

/**
 * Watches an EditText's text for emoji processing; it acts only while enabled and, when emoji support
 * is expected to be set up, only once EmojiCompat is configured.
 */
final class EmojiTextWatcher implements TextWatcher {
    private final EditText editText;
    private final boolean expectInitializedEmojiCompat;
    private boolean enabled = true;

    EmojiTextWatcher(EditText editText, boolean expectInitializedEmojiCompat) {
        this.editText = editText;
        this.expectInitializedEmojiCompat = expectInitializedEmojiCompat;
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    boolean isActive() {
        // With expectInitializedEmojiCompat false the EmojiCompat state is ignored; with it true,
        // an enabled watcher is active only once EmojiCompat.isConfigured returns true, and a
        // disabled one never is.
        return enabled && (!expectInitializedEmojiCompat || EmojiCompat.isConfigured());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
