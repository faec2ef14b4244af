package app.sync;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * An InputFilter that caps the digits after the first '.' or ',' at maxDecimals and blocks a
 * second separator. Returning null keeps the typed text, and returning "" drops it.
 */
public class DecimalDigitsFilter implements InputFilter {

    private final int maxDecimals;

    public DecimalDigitsFilter(int maxDecimals) {
        this.maxDecimals = maxDecimals;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Find the index of the decimal point in the existing text
        int dotIndex = -1;
        int len = dest.length();
        for (int i = 0; i < len; i++) {
            char c = dest.charAt(i);
            // Both separators count, so text using a decimal comma is limited the same way.
            if (c == '.' || c == ',') {
                dotIndex = i;
                break;
            }
        }

        // If no decimal point is present, allow any input
        if (dotIndex < 0) {
            // With no separator yet, any input passes, including the first separator.
            return null;
        }

        // Prevent user from entering a duplicate decimal point
        if (source.equals(".") || source.equals(",")) {
            return "";
        }

        // If the user is editing the part before the decimal point, allow it
        if (dend <= dotIndex) {
            return null;
        }

        // Count the number of digits after the decimal point
        int decimalDigits = len - dotIndex - 1 - (dend - dstart) + (end - start);
        if (decimalDigits > maxDecimals) {
            return "";
        }

        return null;
    }
}
