/*
 * Concrete binding for the skip-medicine fragment: mapBindings fills a 20-slot array from the
 * inflated tree, with the ScrollView root at slot 0 and the views with ids in slots 1 to 19. The
 * private constructor casts those slots into the abstract fields, and three fields with no slot
 * receive null. With no bound variables or includes, the dirty-flag methods only track whether a
 * rebind was requested.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.talbeno.android.digitalagency.R;

public class FragmentSkipMedicineBindingImpl extends FragmentSkipMedicineBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    // No includes, so every non-root slot comes from the id table below.
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.layoutDetails, 1);
    sViewsWithIds.put(R.id.textViewMedicineCount, 2);
    sViewsWithIds.put(R.id.textViewMedicineTakenLabel, 3);
    sViewsWithIds.put(R.id.textViewMedicineTaken, 4);
    sViewsWithIds.put(R.id.linearLayoutSkipReason, 5);
    sViewsWithIds.put(R.id.spinnerSkipReason, 6);
    sViewsWithIds.put(R.id.imageViewFollowUpDateSelected, 7);
    sViewsWithIds.put(R.id.textViewSkipReasonTitle, 8);
    sViewsWithIds.put(R.id.constraintLayoutDateTime, 9);
    sViewsWithIds.put(R.id.layoutSkipDate, 10);
    sViewsWithIds.put(R.id.textViewDateSelected, 11);
    sViewsWithIds.put(R.id.imageViewDateSelected, 12);
    sViewsWithIds.put(R.id.view8, 13);
    sViewsWithIds.put(R.id.layoutSkipTime, 14);
    sViewsWithIds.put(R.id.textViewTimeSelected, 15);
    sViewsWithIds.put(R.id.imageViewTimeSelected, 16);
    sViewsWithIds.put(R.id.linearLayoutNotes, 17);
    // The view with id textViewNotes lands in slot 18, which the constructor casts to EditText for
    // the editTextNotes field; retyping or renaming that view in the layout must keep these in
    // step.
    sViewsWithIds.put(R.id.textViewNotes, 18);
    sViewsWithIds.put(R.id.textViewNotesTitle, 19);
  }

  // views
  private final ScrollView scrollView;

  private long mDirtyFlags = -1L;

  public FragmentSkipMedicineBindingImpl(DataBindingComponent bindingComponent,
      View root) {
    // 20 slots: the root plus 19 ids, one more than the highest slot number above.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
  }

  private FragmentSkipMedicineBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // null is passed for editTextFollowUp, layoutSkipOther and textViewUnused because none of them
    // has a slot in the table, so those public fields stay null for the binding's whole life.
    super(bindingComponent, root, 0
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
        , null
        , (androidx.appcompat.widget.AppCompatImageView) bindings[12]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[16]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        , (android.widget.LinearLayout) bindings[10]
        , (android.widget.LinearLayout) bindings[14]
        , null
        , (android.widget.LinearLayout) bindings[17]
        , (android.widget.LinearLayout) bindings[5]
        , (android.widget.Spinner) bindings[6]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
        , (android.widget.EditText) bindings[18]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[19]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[15]
        , null
        , (android.view.View) bindings[13]
        );
    this.scrollView = (android.widget.ScrollView) bindings[0];
    // Clears the layout tag read during mapping before setRootTag stores this binding on the root.
    this.scrollView.setTag(null);
    setRootTag(root);
    // Marks everything dirty and schedules the first executeBindings pass.
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0L;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
          return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 1L;
    }
    requestRebind();
  }
}
