/*
 * Concrete header binding: mapBindings fills four slots, with the root ConstraintLayout at 0, the
 * included header at 1, and the logo and subtitle at 2 and 3. The constructor casts each slot into
 * its field. The included header is registered as a contained binding, so executeBindings,
 * hasPendingBindings and invalidateAll each pass through to it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.talbeno.android.digitalagency.R;

public class HeaderWithSubtitleBindingImpl extends HeaderWithSubtitleBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    // Four slots in all; the include at slot 1 comes from frame_action_header_with_back_button,
    // which is why the header field is typed FrameActionHeaderBinding.
    sIncludes = new IncludedLayouts(4);
    sIncludes.setIncludes(
        0,
        new String[] {"frame_action_header_with_back_button"},
        new int[] {1},
        new int[] {R.layout.frame_action_header_with_back_button});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.logo, 2);
    sViewsWithIds.put(R.id.textViewSubTitle, 3);
  }

  // views
  private final ConstraintLayout rootLayout;

  private long mDirtyFlags = -1L;

  public HeaderWithSubtitleBindingImpl(DataBindingComponent bindingComponent,
      View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private HeaderWithSubtitleBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 1
        , (app.databinding.FrameActionHeaderBinding) bindings[1]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
        , (android.widget.TextView) bindings[3]
        );
    // The root is kept privately because the abstract class exposes no root field.
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    // Registering the header lets this binding's lifecycle calls below reach into it.
    setContainedBinding(header);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0L;
    }
    ViewDataBinding.executeBindingsOn(header);
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
          return true;
      }
    }
    if (header.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 2L sets the bit just above the one child bit, so this binding reads dirty; the header is
        // then reset separately.
        mDirtyFlags = 2L;
    }
    header.invalidateAll();
    requestRebind();
  }
}
