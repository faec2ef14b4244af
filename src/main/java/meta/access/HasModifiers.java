/*
 * Exposes an element's java.lang.reflect.Modifier bit set. The static ModifierHelper turns those
 * bits into a Visibility and into abstract, final and static flags. Each helper calls getModifiers
 * once and only tests bits.
 */
package meta.access;

import java.lang.reflect.Modifier;

import element.Element;
import visibility.impl.PackageVisibility;
import visibility.impl.ProtectedAndPackageVisibility;
import visibility.impl.ProtectedStatic;
import visibility.Visibilities;
import visibility.Visibility;

public interface HasModifiers extends Element {
    int getModifiers();

    final class ModifierHelper {

        /** Maps the reflective modifier bits to a visibility. */
        public static Visibility accessLevel(HasModifiers start) {
            int modifiers = start.getModifiers();
            // Tests public, then private, then protected, and otherwise falls back to package
            // visibility. Protected is split by the static bit: PROTECTED|STATIC (4|8 = 12) yields
            // ProtectedStatic, and plain PROTECTED (4) yields ProtectedAndPackageVisibility.
            return Modifier.isPublic(modifiers)
                    ? Visibilities.Public.INSTANCE
                    : Modifier.isPrivate(modifiers)
                    ? Visibilities.Private.INSTANCE
                    : Modifier.isProtected(modifiers)
                    ? Modifier.isStatic(modifiers)
                    ? ProtectedStatic.INSTANCE
                    : ProtectedAndPackageVisibility.INSTANCE
                    : PackageVisibility.INSTANCE;
        }

        public static boolean isAbstract(HasModifiers start) {
            return Modifier.isAbstract(start.getModifiers());
        }

        public static boolean isFinal(HasModifiers start) {
            return Modifier.isFinal(start.getModifiers());
        }

        public static boolean isStatic(HasModifiers start) {
            return Modifier.isStatic(start.getModifiers());
        }
    }
}
