package app.resources

/**
 * Container for information needed to initialize objects created by a [ViewModelProvider.Factory].
 *
 * Libraries and apps can define custom keys.
 */
abstract class CreationExtras {

    /** The elements held by this container, by key. */
    val entries: MutableMap<Key<*>, Any?> = mutableMapOf()

    /**
     * Returns the element associated with the given key.
     *
     * @param key to identify the element to return.
     */
    abstract operator fun <T> get(key: Key<T>): T?

    /** Key to identify an element inside of [CreationExtras]. */
    interface Key<T>

    /**
     * A [CreationExtras]'s implementation which doesn't hold any entries.
     */
    object Empty : CreationExtras() {
        // Ignores entries and always returns null, so anything placed in Empty.entries is never
        // read back through get.
        override fun <T> get(key: Key<T>): T? = null

    }
}
