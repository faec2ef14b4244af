/*
 * One shared Visibility instance stands for Java protected access, which includes package access;
 * its next broader level is public.
 */
package visibility.impl;

import visibility.Visibilities;
import visibility.Visibility;

/** Java protected visibility, which also opens the member to its package. */
public final class ProtectedAndPackageVisibility extends Visibility {
    public static final ProtectedAndPackageVisibility INSTANCE = new ProtectedAndPackageVisibility();

    private ProtectedAndPackageVisibility() {
        super("protected_and_package", true);
    }

    @Override
    public String getLabel() {
        // The block comment inside the label keeps the printed text valid Java that still reads as
        // plain protected.
        return "protected/*protected and package*/";
    }

    @Override
    public Visibility getBroader() {
        return Visibilities.Public.INSTANCE;
    }
}
