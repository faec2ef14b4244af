/*
 * Callers hand in a JavaClass and must treat a null ClassDescriptor as unresolved.
 */
package resolve;

import descriptors.ClassDescriptor;
import javamodel.JavaClass;

/** Resolves Java classes to their descriptors; null when a class cannot be resolved. */
public interface DescriptorResolver {
    ClassDescriptor resolveClass(JavaClass javaClass);
}
