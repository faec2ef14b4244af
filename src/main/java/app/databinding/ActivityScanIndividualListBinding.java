/*
 * Holds typed references to the views of the activity_scan_individual_list layout and builds that
 * layout into a binding. Callers use inflate, which hands the layout id and the default binding
 * component to the data binding library. The library constructs the concrete subclass, whose
 * constructor fills the four final fields once.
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

public abstract class ActivityScanIndividualListBinding extends ViewDataBinding {
  @NonNull
  public final FrameActionHeaderBinding frameActionHeader;

  @NonNull
  public final RecyclerView recyclerIndividuals;

  @NonNull
  public final FrameBottomLayoutBinding frameBottom;

  @NonNull
  public final View viewHeader;

  protected ActivityScanIndividualListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameActionHeaderBinding frameActionHeader, RecyclerView recyclerIndividuals,
      FrameBottomLayoutBinding frameBottom, View viewHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frameActionHeader = frameActionHeader;
    this.recyclerIndividuals = recyclerIndividuals;
    this.frameBottom = frameBottom;
    this.viewHeader = viewHeader;
  }

  @NonNull
  public static ActivityScanIndividualListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityScanIndividualListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and attachToRoot false return a detached root, which the caller attaches
    // itself, for example as an activity's content view.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_scan_individual_list, null, false, component);
  }
}
