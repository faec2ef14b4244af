/*
 * Singleton with the label "package" that is not public API; its next broader visibility is
 * Visibilities.Level, which is labelled "protected".
 */
package visibility.impl;

import visibility.Visibilities;
import visibility.Visibility;

/** Java package-private visibility. */
public final class PackageVisibility extends Visibility {
    public static final PackageVisibility INSTANCE = new PackageVisibility();

    private PackageVisibility() {
        super("package", false);
    }

    @Override
    public Visibility getBroader() {
        return Visibilities.Level.INSTANCE;
    }
}
