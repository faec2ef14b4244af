// Stand-in for AndroidX Emoji2's EmojiCompat (not served as a usable jar): no emoji font is configured here, so isConfigured reports whether init was called.
package androidx.emoji2.text;

public class EmojiCompat {
    private static volatile EmojiCompat sInstance;

    private EmojiCompat() {
    }

    public static EmojiCompat init() {
        if (sInstance == null) sInstance = new EmojiCompat();
        return sInstance;
    }

    public static boolean isConfigured() {
        return sInstance != null;
    }
}
