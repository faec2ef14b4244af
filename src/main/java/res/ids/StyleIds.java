/*
 * Three fixed integer constants grouped in a final holder class.
 */
package res.ids;

public final class StyleIds {
  public static final int idOne = 2130968620;

  public static final int idTwo = 2130969170;

  public static final int idThree = 2130969385;
}
