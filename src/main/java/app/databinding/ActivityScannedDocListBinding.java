/*
 * Holds typed references to the views of the activity_scanned_doc_list layout: a recycler view, a
 * header view and two frames typed as bindings. The static inflate methods build the layout
 * through the data binding library. The concrete subclass fills each final field once from the
 * mapped view tree.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.digitalagency.R;

public abstract class ActivityScannedDocListBinding extends ViewDataBinding {
  @NonNull
  public final FrameActionHeaderBinding frameActionHeader;

  @NonNull
  public final RecyclerView recyclerViewScanned;

  @NonNull
  public final FrameBottomLayoutBinding frameBottom;

  @NonNull
  public final View viewHeader;

  protected ActivityScannedDocListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameActionHeaderBinding frameActionHeader, RecyclerView recyclerViewScanned,
      FrameBottomLayoutBinding frameBottom, View viewHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frameActionHeader = frameActionHeader;
    this.recyclerViewScanned = recyclerViewScanned;
    this.frameBottom = frameBottom;
    this.viewHeader = viewHeader;
  }

  @NonNull
  public static ActivityScannedDocListBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the two-argument form with DataBindingUtil's default component, so most callers
    // need only a LayoutInflater.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityScannedDocListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the root is returned unattached for the
    // caller to place.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_scanned_doc_list, null, false, component);
  }
}
