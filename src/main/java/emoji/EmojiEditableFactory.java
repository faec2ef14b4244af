/*
 * A single instance is made at class load and the private constructor blocks any others; it
 * overrides nothing in Editable.Factory.
 */
package emoji;

import android.text.Editable;

/**
 * The one editable factory that emoji-enabled EditTexts share.
 */
final class EmojiEditableFactory extends Editable.Factory {
    private static final EmojiEditableFactory INSTANCE = new EmojiEditableFactory();

    private EmojiEditableFactory() {
    }

    public static Editable.Factory getInstance() {
        return INSTANCE;
    }
}
