/*
 * Holds three distinct fixed integer constants in a final class.
 */
package res.ids;

public final class LayoutIds {
  public static final int idOne = 2131559114;

  public static final int idTwo = 2131559115;

  public static final int idThree = 2131559122;
}
