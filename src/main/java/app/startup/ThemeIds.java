/*
 * Holds one fixed int constant in a final class with no behavior.
 */
package app.startup;

public final class ThemeIds {
  public static final int id = 2131820755;
}
