/*
 * Holds typed references to the views of the activity_emar_site_dashboard layout and inflates that
 * layout through the data binding library. Both inflate overloads end in
 * ViewDataBinding.inflateInternal, which builds the concrete binding and fills the final fields
 * through the protected constructor. The header and bottom bars arrive as nested bindings rather
 * than plain views, so their inner views are reached through those objects.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talbeno.android.digitalagency.R;

public abstract class ActivityEmarSiteDashboardBinding extends ViewDataBinding {
  public final ConstraintLayout rootLayout;

  public final ConstraintLayout layoutSubHead;

  /**
   * Nested binding of the included header layout; its own views are read through this object, not
   * through this class.
   */
  public final FrameActionHeaderBinding headerLayout;

  public final ListView listViewDashboard;

  public final FrameBottomLayoutBinding bottomLayout;

  public final AppCompatTextView textViewFacility;

  protected ActivityEmarSiteDashboardBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout rootLayout, ConstraintLayout layoutSubHead,
      FrameActionHeaderBinding headerLayout, ListView listViewDashboard,
      FrameBottomLayoutBinding bottomLayout, AppCompatTextView textViewFacility) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.layoutSubHead = layoutSubHead;
    this.headerLayout = headerLayout;
    this.listViewDashboard = listViewDashboard;
    this.bottomLayout = bottomLayout;
    this.textViewFacility = textViewFacility;
  }

  public static ActivityEmarSiteDashboardBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives a DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static ActivityEmarSiteDashboardBinding inflate(LayoutInflater inflater,
      Object component) {
    // Inflates with a null parent and attachToRoot false, so the caller must attach getRoot()
    // itself, for example with setContentView.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_emar_site_dashboard, null, false, component);
  }
}
