// Stand-in for AndroidX RecyclerView's DefaultItemAnimator (not served as a usable jar): item changes show at once.
package androidx.recyclerview.widget;

public class DefaultItemAnimator extends SimpleItemAnimator {
    public DefaultItemAnimator() {
    }
}
