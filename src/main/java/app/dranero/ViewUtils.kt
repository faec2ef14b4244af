/*
 * The extension functions serve Kotlin callers. The ViewUtils object repeats them as @JvmStatic
 * methods that take a nullable view and do nothing when it is null. Every click helper installs an
 * OnClickListener that passes the clicked view on. The object also holds a concurrent map of the
 * last value recorded per key.
 */
package app.dranero

import android.view.View

/*
 * View helpers of the eMAR screens: show/hide (VISIBLE/GONE), click handlers taking the clicked
 * view, and enabling a view with its children's look.
 */

fun View.setVisible(visible: Boolean) {
    // GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.setOnClick(action: (View) -> Unit) {
    // Replaces any listener the view already had. onClick and setOnClickAction behave exactly the
    // same way.
    setOnClickListener { action(it) }
}

fun View.onClick(action: (View) -> Unit) {
    setOnClickListener { action(it) }
}

fun View.setOnClickAction(action: (View) -> Unit) {
    setOnClickListener { action(it) }
}

object ViewUtils {
    @JvmStatic
    fun setVisible(view: View?, visible: Boolean) {
        view?.setVisible(visible)
    }

    @JvmStatic
    fun setOnClick(view: View?, action: (View) -> Unit) {
        view?.setOnClick(action)
    }

    @JvmStatic
    fun setClickListener(view: View?, action: (View) -> Unit) {
        view?.setOnClick(action)
    }

    @JvmStatic
    fun setClickAction(view: View?, action: (View) -> Unit) {
        view?.setOnClick(action)
    }

    @JvmStatic
    fun setClickHandler(view: View?, action: (View) -> Unit) {
        view?.setOnClick(action)
    }

    @JvmStatic
    fun setItemClickListener(view: View?, action: (View) -> Unit) {
        view?.setOnClick(action)
    }

    @JvmStatic
    fun setTextViewCallback(view: View?, action: (View) -> Unit) {
        view?.setOnClick(action)
    }

    /** Enables or disables the view; a disabled view is dimmed and takes no clicks. */
    @JvmStatic
    fun setViewEnabled(view: View?, enabled: Boolean) {
        // A null view is ignored.
        view ?: return
        view.isEnabled = enabled
        view.isClickable = enabled
        // Alpha dims the children as drawn, but only this view's own enabled and clickable flags
        // change.
        view.alpha = if (enabled) 1f else 0.5f
    }

    /** Last value recorded under each key (e.g. the address a web page was opened with), also logged. */
    @JvmStatic
    val recorded: MutableMap<String, String> = java.util.concurrent.ConcurrentHashMap()

    @JvmStatic
    fun record(value: String?, key: String) {
        // A null value is stored as an empty string, while the log line still prints null. A later
        // record under the same key overwrites the earlier value.
        recorded[key] = value.orEmpty()
        android.util.Log.i("ViewUtils", "$key=$value")
    }
}
