/*
 * Static float and int helpers; clamp returns the bound it reaches or passes, and the min and max
 * helpers each pick one of two values.
 */
package app.util;

public class MathUtils {
    /**
     * Adding the offset makes the value positive so the int cast truncates like floor, and the
     * near-one fraction turns that into ceiling: 1.2 becomes about 16386.2, truncates to 16386 and
     * yields 2, while 2.0 stays just under 16387 and yields 2.
     */
    public static int ceilToInt(final float n) { return (int)(n + 16384.999999999996) - 16384; }
    /**
     * Same offset trick: -1.5 becomes 16382.5, truncates to 16382, and subtracting gives -2.
     */
    public static int floorToInt(final float n) { return (int)(n + 16384d) - 16384; }
    public static float clamp(final float n, final float min, final float max) {
        if (n <= min) return min;
        if (n >= max) return max;
        return n;
    }
    public static float minFloat(final float a, final float b) { return a > b ? b : a; }
    public static int minInt(final int a, final int b) { return a > b ? b : a; }
    public static int maxInt(final int a, final int b) { return a < b ? b : a; }
}
