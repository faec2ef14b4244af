/*
 * Collects class-to-lambda pairs through addInitializer; build then wraps them in an
 * InitializerFactory that picks the lambda for the requested class.
 */
package app.resources

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
class InitializerBuilder {

    private val initializers = mutableListOf<ViewModelInitializer<*>>()

    fun <T: ViewModel> addInitializer(clazz: KClass<T>, initializer: (extras: CreationExtras) -> T) {
        initializers.add(ViewModelInitializer(clazz.java, initializer))
    }

    fun build(): ViewModelProvider.Factory{
        // The list is copied to an array, so initializers added after build do not reach that
        // factory.
        return InitializerFactory(*initializers.toTypedArray())
    }
}
