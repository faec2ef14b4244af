/*
 * Concrete binding for the dashboard screen: mapBindings walks the inflated tree into a six-slot
 * array, and the private constructor casts each slot into its field. The two included bars are
 * registered as contained bindings, and each lifecycle method forwards to them. The layout binds
 * no variables, so mDirtyFlags only records whether a rebind is pending, and executeBindings just
 * clears it and runs the children's pending work.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.talbeno.android.digitalagency.R;

public class ActivityEmarSiteDashboardBindingImpl extends ActivityEmarSiteDashboardBinding {
  private static final IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    // Six slots: 0 is the root, 1 and 2 are the two includes listed next, and 3 to 5 are the views
    // with ids; every index cast in the constructor must stay below this count.
    sIncludes = new IncludedLayouts(6);
    sIncludes.setIncludes(
        0,
        new String[] {"frame_action_header_with_back_button", "frame_bottom_layout"},
        new int[] {1, 2},
        new int[] {R.layout.frame_action_header_with_back_button, R.layout.frame_bottom_layout});
    sViewsWithIds = new SparseIntArray();
    // Each entry gives a view id its slot in the bindings array; changing a number here needs the
    // same change in the constructor's casts.
    sViewsWithIds.put(R.id.layoutSubHead, 3);
    sViewsWithIds.put(R.id.textViewFacility, 4);
    sViewsWithIds.put(R.id.listViewDashboard, 5);
  }

  /**
   * Starts at -1 so every bit reads dirty until invalidateAll in the constructor sets the real
   * value.
   */
  private long mDirtyFlags = -1L;

  public ActivityEmarSiteDashboardBindingImpl(DataBindingComponent bindingComponent,
      View root) {
    // The count 6 must equal the IncludedLayouts size above, or the slot indices no longer line up
    // with the array.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private ActivityEmarSiteDashboardBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The 2 is the local field count handed to ViewDataBinding; the casts follow the abstract
    // constructor's parameter order, not slot order.
    super(bindingComponent, root, 2
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
        , (app.databinding.FrameActionHeaderBinding) bindings[1]
        , (android.widget.ListView) bindings[5]
        , (app.databinding.FrameBottomLayoutBinding) bindings[2]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
        );
    // Clears the layout tag read during mapping; setRootTag then stores this binding on the root
    // so it can be found again from the view.
    this.rootLayout.setTag(null);
    // Registering the included bindings lets executeBindings, hasPendingBindings and invalidateAll below reach into them.
    setContainedBinding(headerLayout);
    setContainedBinding(bottomLayout);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    // The flags are cleared under the lock and the children run outside it, so an invalidateAll
    // arriving during the child calls marks this binding dirty again rather than being lost.
    synchronized(this) {
      mDirtyFlags = 0L;
    }
    ViewDataBinding.executeBindingsOn(headerLayout);
    ViewDataBinding.executeBindingsOn(bottomLayout);
  }

  @Override
  public boolean hasPendingBindings() {
    // Reports pending work if this binding or either included binding still holds unexecuted
    // changes; its own flags are read under the same lock that invalidateAll writes them with.
    synchronized(this) {
      if (mDirtyFlags != 0) {
          return true;
      }
    }
    if (headerLayout.hasPendingBindings()) {
      return true;
    }
    if (bottomLayout.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 4L sets bit 2, one past the two child bits, and invalidateAll then resets both children before
        // calling requestRebind.
        mDirtyFlags = 4L;
    }
    headerLayout.invalidateAll();
    bottomLayout.invalidateAll();
    // Schedules a pass of executeBindings instead of running it inline.
    requestRebind();
  }
}
