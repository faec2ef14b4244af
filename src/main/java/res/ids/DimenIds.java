/*
 * One fixed integer constant, shared through a final class.
 */
package res.ids;

public final class DimenIds {
  public static final int id = 2131231681;
}
