/*
 * Concrete row binding: mapBindings walks the inflated row into a 24-slot array, with the root at
 * slot 0 and the views listed by id in slots 1 to 23. The private constructor casts each slot into
 * the matching field. The row has no includes and no bound variables, so the dirty-flag methods
 * only record whether a rebind was requested; executeBindings has nothing to push into views.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.talbeno.android.digitalagency.R;

public class AdapterEmarMedicationStatusBindingImpl extends AdapterEmarMedicationStatusBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    // No included layouts in this row, so mapBindings receives null here and every non-root slot
    // comes from the id table below.
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slot numbers here feed the casts in the constructor; for example, textViewTime sits at 2 and
    // is cast to AppCompatTextView, so making it another type in the layout throws
    // ClassCastException at construction.
    sViewsWithIds.put(R.id.layoutTime, 1);
    sViewsWithIds.put(R.id.textViewTime, 2);
    sViewsWithIds.put(R.id.layout_medicine, 3);
    sViewsWithIds.put(R.id.textViewMedicineStatus, 4);
    sViewsWithIds.put(R.id.viewStatusBackground, 5);
    sViewsWithIds.put(R.id.layoutDetails, 6);
    sViewsWithIds.put(R.id.imageViewMedicine, 7);
    sViewsWithIds.put(R.id.textViewMedicineName, 8);
    sViewsWithIds.put(R.id.barrierEdit, 9);
    sViewsWithIds.put(R.id.imageViewEdit, 10);
    sViewsWithIds.put(R.id.checkBoxSelect, 11);
    sViewsWithIds.put(R.id.textViewInstruction, 12);
    sViewsWithIds.put(R.id.textViewNurse, 13);
    sViewsWithIds.put(R.id.textViewMedicineTime, 14);
    sViewsWithIds.put(R.id.textViewMedicineCount, 15);
    sViewsWithIds.put(R.id.textViewMedicineTakenLabel, 16);
    sViewsWithIds.put(R.id.textViewMedicineToBeTaken, 17);
    sViewsWithIds.put(R.id.groupNurseTime, 18);
    sViewsWithIds.put(R.id.layoutSkipRecord, 19);
    sViewsWithIds.put(R.id.layoutButtonSkip, 20);
    sViewsWithIds.put(R.id.buttonSkip, 21);
    sViewsWithIds.put(R.id.layoutButtonRecord, 22);
    sViewsWithIds.put(R.id.buttonRecord, 23);
  }

  private long mDirtyFlags = -1L;

  public AdapterEmarMedicationStatusBindingImpl(DataBindingComponent bindingComponent,
      View root) {
    // 24 is the slot count: the root at 0 plus the 23 ids above; a slot number of 24 or more would
    // fall outside the array.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
  }

  private AdapterEmarMedicationStatusBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Local field count 0 because the row observes no variables; the casts follow the abstract
    // constructor's parameter order, not slot order, so bindings[9], the barrier, comes first.
    super(bindingComponent, root, 0
        , (androidx.constraintlayout.widget.Barrier) bindings[9]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[23]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[21]
        , (androidx.appcompat.widget.AppCompatCheckBox) bindings[11]
        , (androidx.constraintlayout.widget.Group) bindings[18]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[10]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[22]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[20]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[15]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
        , (com.talbeno.android.utils.VerticalTextView) bindings[4]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[16]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[17]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
        , (android.view.View) bindings[5]
        );
    // Clears the layout tag read during mapping; setRootTag then stores this binding on the root
    // so it can be found again from the view.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    // Resets the flag under the lock that invalidateAll writes it with; with no variables there is
    // nothing else to apply.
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
        // 1L is the only bit this binding uses, since it has no variable bits and no child
        // bindings to track.
        mDirtyFlags = 1L;
    }
    requestRebind();
  }
}
