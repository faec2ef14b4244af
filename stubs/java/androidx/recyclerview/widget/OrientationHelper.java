// Stand-in for AndroidX RecyclerView's OrientationHelper (not served as a usable jar): the orientation constants.
package androidx.recyclerview.widget;

public abstract class OrientationHelper {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;
}
