/*
 * Singleton Visibility: the private constructor makes the public INSTANCE field the only instance,
 * and its broader visibility is Visibilities.Level.INSTANCE.
 */
package visibility.impl;

import visibility.Visibilities;
import visibility.Visibility;

public final class ProtectedStatic extends Visibility {

  public static final ProtectedStatic INSTANCE = new ProtectedStatic();

  private ProtectedStatic() {
    super("protected_static", true);
  }

  @Override
  public String getLabel() {
    return "protected/*protected static*/";
  }

  @Override
  public Visibility getBroader() {
    return Visibilities.Level.INSTANCE;
  }
}
