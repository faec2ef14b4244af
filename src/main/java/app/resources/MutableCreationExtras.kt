package app.resources

/**
 * A default [CreationExtras] implementation.
 *
 * Create a new instance by calling the constructor. Fill it by adding data as many times as needed
 * with [set]. It works like a map. Then use it to create or initialize an object.
 */
class MutableCreationExtras(
    initialExtras: CreationExtras = Empty
) : CreationExtras() {
    init {
        // Copies the current entries, so later changes to initialExtras do not show up here.
        entries += initialExtras.entries
    }

    /**
     * Associates the given key with the given value.
     *
     * @param key to set the value that will be returned on [get].
     * @param t value to map to a key. Pass `null` to make [get] return `null`.
     */
    operator fun <T> set(key: Key<T>, t: T?) {
        entries[key] = t
    }

    /**
     * An absent key and a key mapped to null both return null.
     */
    override fun <T> get(key: Key<T>): T? = entries[key] as T?
}
