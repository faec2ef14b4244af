// Stand-in for AndroidX DataBinding BaseObservable: supertype of ViewDataBinding (no observable fields are used).
package androidx.databinding;

public class BaseObservable {
    public BaseObservable() {
    }
}
