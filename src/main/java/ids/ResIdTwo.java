/*
 * Holds another fixed integer resource identifier as a static constant.
 */
package ids;

/** Generated resource identifier. */
public final class ResIdTwo {
    public static final int value;

    static {
        value = 0x7f07009f;
    }
}
