/*
 * Produces random strings of a fixed length from a symbol set, by default 16 mixed-case ASCII
 * letters drawn with SecureRandom. The constructors chain down to the three-argument one, which
 * checks the arguments and allocates a buffer reused by generate.
 */
package app.sync;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;

public class RandomStringGenerator {

    private final Random random;

    private final char[] symbols;

    /**
     * Shared by every generate call, so overlapping calls on one instance from several threads
     * overwrite each other's characters.
     */
    private final char[] buffer;

    public static final String LOWERCASE_LETTERS =
            ("ABCDEFGHIJKLMNOPQRSTUVWXYZ").toLowerCase(Locale.ROOT);
    /**
     * 52 symbols: upper case first, then lower case.
     */
    public static final String ALPHABET_MIXED_CASE = "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + LOWERCASE_LETTERS;

    public RandomStringGenerator() {
        this(16);
    }

    public RandomStringGenerator(final int length) {
        this(length, new SecureRandom());
    }


    public RandomStringGenerator(final int length, final Random random) {
        this(length, random, ALPHABET_MIXED_CASE);
    }


    public RandomStringGenerator(final int length, final Random random, final String symbols) {
        // Lengths below 1 and symbol sets under 2 characters are rejected, and a null random
        // throws NullPointerException.
        if (length < 1) {
            throw new IllegalArgumentException();
        }
        if (symbols.length() < 2) {
            throw new IllegalArgumentException();
        }

        this.random = Objects.requireNonNull(random);
        this.symbols = symbols.toCharArray();
        this.buffer = new char[length];
    }


    public String generate() {
        for (int idx = 0; idx < buffer.length; ++idx) {
            // Each position is picked uniformly by index, so a character repeated in symbols is
            // drawn proportionally more often.
            buffer[idx] = symbols[random.nextInt(symbols.length)];
        }

        return new String(buffer);
    }
}
