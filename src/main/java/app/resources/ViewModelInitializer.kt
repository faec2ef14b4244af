package app.resources

import androidx.lifecycle.ViewModel

/**
 * Creates an initialized instance of `clazz` using the initializer [initializer].
 */
class ViewModelInitializer<T : ViewModel>(
    val clazz: Class<T>,
    val initializer: (extras: CreationExtras) -> T
)
