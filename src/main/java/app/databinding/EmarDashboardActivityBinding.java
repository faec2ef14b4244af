/*
 * Holds typed, final references to the dashboard activity's views, including header and bottom
 * include bindings, so callers reach views without looking them up by id. A concrete subclass
 * supplies every reference through the protected constructor. The static inflate methods inflate
 * activity_emar_dashboard with no parent and return the binding the data binding library creates
 * for it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talbeno.android.digitalagency.R;

public abstract class EmarDashboardActivityBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout rootLayout;
  @NonNull
  public final ConstraintLayout toolbarLayout;
  @NonNull
  public final ConstraintLayout bottomLayout;
  @NonNull
  public final FrameActionHeaderBinding frameHeaderInclude;
  @NonNull
  public final LinearLayout linearLayoutLeft;
  @NonNull
  public final LinearLayout linearLayoutRight;
  @NonNull
  public final ListView listViewEmar;
  @NonNull
  public final FrameBottomLayoutBinding frameBottomInclude;
  @NonNull
  public final ImageButton imageButtonBack;
  @NonNull
  public final ConstraintLayout layoutSearch;
  @NonNull
  public final ImageButton imageButtonMenu;
  @NonNull
  public final TextView textViewTitle;
  @NonNull
  public final AppCompatTextView textViewDate;
  /**
   * Stores each view the subclass already found, unchanged; _localFieldCount tells ViewDataBinding
   * how many observed local fields it tracks, and the references never change afterwards.
   */
  protected EmarDashboardActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
      , ConstraintLayout rootLayout
      , ConstraintLayout toolbarLayout
      , ConstraintLayout bottomLayout
      , FrameActionHeaderBinding frameHeaderInclude
      , LinearLayout linearLayoutLeft
      , LinearLayout linearLayoutRight
      , ListView listViewEmar
      , FrameBottomLayoutBinding frameBottomInclude
      , ImageButton imageButtonBack
      , ConstraintLayout layoutSearch
      , ImageButton imageButtonMenu
      , TextView textViewTitle
      , AppCompatTextView textViewDate
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.toolbarLayout = toolbarLayout;
    this.bottomLayout = bottomLayout;
    this.frameHeaderInclude = frameHeaderInclude;
    this.linearLayoutLeft = linearLayoutLeft;
    this.linearLayoutRight = linearLayoutRight;
    this.listViewEmar = listViewEmar;
    this.frameBottomInclude = frameBottomInclude;
    this.imageButtonBack = imageButtonBack;
    this.layoutSearch = layoutSearch;
    this.imageButtonMenu = imageButtonMenu;
    this.textViewTitle = textViewTitle;
    this.textViewDate = textViewDate;
  }

  /**
   * Inflates with a null parent and attachToRoot false, so the root is attached nowhere and the
   * caller must attach getRoot() itself; component is passed through to the library as given.
   */
  @Deprecated
  @NonNull
  public static EmarDashboardActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_emar_dashboard, null, false, component);
  }

  /**
   * Uses the default DataBindingComponent from DataBindingUtil, which stays null unless one was
   * set there.
   */
  @NonNull
  public static EmarDashboardActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

}
