/*
 * A final class that exposes one constant integer value.
 */
package res.ids;

public final class StringIds {
  public static final int id = 2131822121;
}
