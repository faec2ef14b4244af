/*
 * Holds typed references to the views of the pending follow-up activity layout, so callers reach
 * them without looking each one up. The static inflate method inflates that layout through the
 * data binding library using the default binding component. The library then builds a concrete
 * subclass that passes the views it found into the protected constructor. The class binds no
 * expressions of its own, and each field is final and set once.
 */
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
 * Abstract binding for the pending follow-up activity layout. The frameHeader and bottomFrame fields are
 * nested bindings, not plain views.
 */
public abstract class ActivityFollowupPendingBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final ConstraintLayout linearLayoutMenu;

  @NonNull
  public final FrameActionHeaderBinding frameHeader;

  @NonNull
  public final FrameBottomLayoutBinding bottomFrame;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final RecyclerView recyclerListViewFollowup;

  @NonNull
  public final SearchView searchInput;

  @NonNull
  public final AppCompatTextView facilityText;

  @NonNull
  public final AppCompatTextView title;

  /**
   * Only subclasses call this constructor. Each argument must already be the view of the matching
   * type from the inflated hierarchy, because the fields are final and never reassigned.
   */
  protected ActivityFollowupPendingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout mainLayout, ConstraintLayout headerLayout,
      ConstraintLayout linearLayoutMenu, FrameActionHeaderBinding frameHeader,
      FrameBottomLayoutBinding bottomFrame, ConstraintLayout contentLayout,
      RecyclerView recyclerListViewFollowup, SearchView searchInput,
      AppCompatTextView facilityText, AppCompatTextView title) {
    // The base class is set up first with the binding component, the root view and the count of
    // observed fields, and the view fields are stored after it.
    super(_bindingComponent, _root, _localFieldCount);
    this.mainLayout = mainLayout;
    this.headerLayout = headerLayout;
    this.linearLayoutMenu = linearLayoutMenu;
    this.frameHeader = frameHeader;
    this.bottomFrame = bottomFrame;
    this.contentLayout = contentLayout;
    this.recyclerListViewFollowup = recyclerListViewFollowup;
    this.searchInput = searchInput;
    this.facilityText = facilityText;
    this.title = title;
  }

  @Deprecated
  @NonNull
  public static ActivityFollowupPendingBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the returned binding's root is detached
    // and the caller must place it, for example with setContentView.
    return ViewDataBinding.<ActivityFollowupPendingBinding>inflateInternal(inflater, R.layout.activity_followup_pending, null, false, component);
  }

  @NonNull
  public static ActivityFollowupPendingBinding inflate(@NonNull LayoutInflater inflater) {
    // The default component comes from DataBindingUtil and is null when none has been set.
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }
}
