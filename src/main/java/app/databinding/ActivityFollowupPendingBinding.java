package app.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.digitalagency.R;

/**
 * Abstract binding for the pending follow-up activity layout. The header and footer fields are
 * nested bindings, not plain views.
 */
public abstract class ActivityFollowupPendingBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout CreateGroupLayout;

  @NonNull
  public final ConstraintLayout linearHeader;

  @NonNull
  public final ConstraintLayout linearLayoutMenu;

  @NonNull
  public final FrameActionHeaderBinding header;

  @NonNull
  public final FrameBottomLayoutBinding footer;

  @NonNull
  public final ConstraintLayout mainView;

  @NonNull
  public final RecyclerView recyclerListViewFollowup;

  @NonNull
  public final SearchView searchInputView;

  @NonNull
  public final AppCompatTextView textViewFacility;

  @NonNull
  public final AppCompatTextView title;

  /**
   * Parameters are positional, and four share the ConstraintLayout type. A subclass must pass them
   * in exactly this order.
   */
  protected ActivityFollowupPendingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout CreateGroupLayout, ConstraintLayout linearHeader,
      ConstraintLayout linearLayoutMenu, FrameActionHeaderBinding header,
      FrameBottomLayoutBinding footer, ConstraintLayout mainView,
      RecyclerView recyclerListViewFollowup, SearchView searchInputView,
      AppCompatTextView textViewFacility, AppCompatTextView title) {
    // The superclass is initialised before any field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.CreateGroupLayout = CreateGroupLayout;
    this.linearHeader = linearHeader;
    this.linearLayoutMenu = linearLayoutMenu;
    this.header = header;
    this.footer = footer;
    this.mainView = mainView;
    this.recyclerListViewFollowup = recyclerListViewFollowup;
    this.searchInputView = searchInputView;
    this.textViewFacility = textViewFacility;
    this.title = title;
  }

  /**
   * Always inflates without a parent and without attaching, so the caller sets the returned root
   * as the content.
   */
  @Deprecated
  @NonNull
  public static ActivityFollowupPendingBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root means the layout parameters of the top view are not resolved against any parent.
    return ViewDataBinding.<ActivityFollowupPendingBinding>inflateInternal(inflater, R.layout.activity_followup_pending, null, false, component);
  }

  /**
   * Uses the default binding component for the inflation.
   */
  @NonNull
  public static ActivityFollowupPendingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }
}
