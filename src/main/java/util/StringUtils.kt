/*
 * Static helpers, callable from Java through @JvmStatic, that accept null strings instead of
 * failing on them.
 */
package util

/** Null-safe string comparisons of the eMAR filters. */
object StringUtils {
    @JvmStatic
    fun equals(a: String?, b: String?, ignoreCase: Boolean): Boolean = a.equals(b, ignoreCase)

    @JvmStatic
    fun contains(text: String?, part: String?, ignoreCase: Boolean): Boolean =
        text != null && part != null && text.contains(part, ignoreCase)

    /** The text without its last [count] characters (empty when it is not longer). */
    @JvmStatic
    fun cut(text: String?, count: Int): String =
        if (text == null || text.length <= count) "" else text.substring(0, text.length - count)
}
