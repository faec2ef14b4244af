/*
 * Maps a Java type parameter to its descriptor. Empty is a resolver that always returns null.
 */
package rentato

import javamodel.JavaTypeParameter
import descriptors.TypeParameterDescriptor

/**
 * Resolves Java type parameters to type parameter descriptors.
 */
interface TypeParameterResolver {
    object Empty : TypeParameterResolver {
        override fun resolveTypeParameter(javaTypeParameter: JavaTypeParameter): TypeParameterDescriptor? = null
    }

    fun resolveTypeParameter(javaTypeParameter: JavaTypeParameter): TypeParameterDescriptor?
}
