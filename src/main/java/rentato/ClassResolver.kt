package rentato

import javamodel.JavaClass
import descriptors.ClassDescriptor

/**
 * Resolves Java classes to ClassDescriptors.
 */
interface ClassResolver {

    /**
     * Returns null when no descriptor can be produced for the given class.
     */
    fun resolveClass(javaClass: JavaClass): ClassDescriptor?
}
