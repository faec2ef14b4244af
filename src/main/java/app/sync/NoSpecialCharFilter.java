/*
 * Input filter that blocks text insertions containing certain character types.
 */
package app.sync;

import android.text.InputFilter;
import android.text.Spanned;

public class NoSpecialCharFilter implements InputFilter {
    // Rejects input containing surrogate characters (such as emoji) or other symbols.
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Returning "" discards the whole inserted range, so pasting text that contains one emoji
        // inserts nothing. Returning null keeps the input unchanged.
        for (int i = start; i < end; i++) {
            int type = Character.getType(source.charAt(i));
            if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                return "";
            }
        }
        return null;
    }
}
