// Stand-in for AndroidX DataBinding DataBindingComponent: the marker type generated bindings pass around.
package androidx.databinding;

public interface DataBindingComponent {
}
