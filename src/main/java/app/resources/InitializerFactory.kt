/*
 * Builds a view model by scanning the given initializers for one registered under exactly the
 * requested class and invoking its lambda with the supplied extras.
 */
package app.resources

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class InitializerFactory(
    private vararg val initializers: ViewModelInitializer<*>
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return super.create(modelClass)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        var viewModel: ViewModel? = null

        // There is no early exit: if several initializers share a class, each one runs and the
        // last one's instance is returned.
        initializers.forEach{
            if (it.clazz == modelClass){
                viewModel = it.initializer.invoke(extras) as? ViewModel
            }
        }

        // Throws IllegalArgumentException when nothing matched, for example when a subclass of a
        // registered class is requested.
        requireNotNull(viewModel) { "No initializer set for given class ${modelClass.name}" }

        return viewModel as T
    }
}
