/*
 * Exposes a single public static int constant and has no behavior.
 */
package res.ids;

public final class ColorIds {
  public static final int id = 2131100285;
}
