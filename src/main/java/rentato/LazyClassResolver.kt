package rentato

import resolve.DescriptorResolver
import javamodel.JavaClass
import descriptors.ClassDescriptor

/**
 * A simple class resolver that forwards to DescriptorResolver.
 */
class LazyClassResolver : ClassResolver {

    /**
     * Must be assigned before the first resolveClass call, or the access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var resolver: DescriptorResolver

    override fun resolveClass(javaClass: JavaClass): ClassDescriptor? {
        return resolver.resolveClass(javaClass)
    }
}
