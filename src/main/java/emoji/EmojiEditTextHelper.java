package emoji;

import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import androidx.core.util.Preconditions;

/**
 * Helper that adds emoji support to an {@link EditText}: it installs a text watcher and an
 * editable factory, and wraps key listeners and input connections.
 */
public final class EmojiEditTextHelper {
    private final EditTextHelperBase helper;

    private int maxEmojiCount = Integer.MAX_VALUE;
    private int emojiCount = 0;

    public EmojiEditTextHelper(EditText editText, boolean expectInitializedEmoji2Support) {
        Preconditions.checkNotNull(editText, "editText cannot be null");
        helper = new EnabledEditTextHelper(editText, expectInitializedEmoji2Support);
    }

    /**
     * @param keyListener instance to wrap
     * @return the wrapped key listener if appropriate, returns supplied keyListener in all other
     * cases
     */
    public KeyListener wrapKeyListener(KeyListener keyListener) {
        return helper.wrapKeyListener(keyListener);
    }

    /**
     * @param inputConnection the InputConnection to wrap
     * @return a wrapped InputConnection that understands emoji, or the supplied instance if it is
     * already wrapped. Returns null if provided inputConnection is null.
     */
    public InputConnection wrapInputConnection(InputConnection inputConnection,
            EditorInfo outAttrs) {
        // Null input returns null without reaching the helper.
        if (inputConnection == null) {
            return null;
        }
        return helper.wrapInputConnection(inputConnection, outAttrs);
    }

    /**
     * Enables or disables emoji processing by the text watcher.
     *
     * @param enabled whether emoji processing is enabled
     */
    public void setEnabled(boolean enabled) {
        helper.setEnabled(enabled);
    }

    /**
     * Base class for EditText helper functionality.
     */
    static class EditTextHelperBase {

        KeyListener wrapKeyListener(KeyListener keyListener) {
            // `throw null` raises a NullPointerException, so every subclass must override these
            // methods.
            throw null;
        }

        InputConnection wrapInputConnection(InputConnection inputConnection,
                EditorInfo editorInfo) {
            throw null;
        }

        void setEnabled(boolean enabled) {
            throw null;
        }

    }

    /**
     * Enabled EditText helper. Creates the wrapping instances.
     */
    private static class EnabledEditTextHelper extends EditTextHelperBase {

        private final EditText editText;

        private final EmojiTextWatcher textWatcher;

        EnabledEditTextHelper(EditText editText, boolean expectInitializedEmoji2Support) {
            this.editText = editText;
            textWatcher = new EmojiTextWatcher(editText, expectInitializedEmoji2Support);
            editText.addTextChangedListener(textWatcher);
            // The EditText's editable factory is replaced right away. Constructing a second helper
            // on the same view registers a second watcher.
            editText.setEditableFactory(EmojiEditableFactory.getInstance());
        }

        @Override
        KeyListener wrapKeyListener(KeyListener keyListener) {
            // Returning already-wrapped listeners as they are keeps repeated calls from stacking
            // wrappers.
            if (keyListener instanceof EmojiKeyListener) {
                return keyListener;
            } else if (keyListener == null) {
                // Null passes through unchanged.
                return null;
            } else if (keyListener instanceof NumberKeyListener) {
                return keyListener;
            } else {
                return new EmojiKeyListener(keyListener);
            }
        }

        @Override
        InputConnection wrapInputConnection(InputConnection inputConnection,
                EditorInfo editorInfo) {
            // An input connection that is already wrapped is returned as is, so wrapping twice
            // never nests.
            if (inputConnection instanceof EmojiInputConnection) {
                return inputConnection;
            }
            return new EmojiInputConnection(editText, inputConnection, editorInfo);
        }

        @Override
        void setEnabled(boolean showEmojiPopup) {
            textWatcher.setEnabled(showEmojiPopup);
        }
    }
}
