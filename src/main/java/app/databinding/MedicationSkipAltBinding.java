/*
 * Concrete binding for a medication skip form inside a scroll view, with reason, date, time,
 * dosage and notes sections. The constructor has the data binding library map the inflated
 * hierarchy into 23 slots using the id table below. It then casts each slot into the superclass
 * constructor in parameter order and keeps the root scroll view. No variables are bound, so one
 * dirty bit drives the cycle: invalidateAll sets it and requests a rebind, executeBindings clears
 * it, and hasPendingBindings reports it, each under the instance lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.talbeno.android.digitalagency.R;

public class MedicationSkipAltBinding extends FragmentSkipMedicineBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray indexedViews = new SparseIntArray();

    static {
        indexedViews.put(R.id.layoutDetails, 1);
        indexedViews.put(R.id.textViewMedicineCount, 2);
        indexedViews.put(R.id.textViewMedicineTakenLabel, 3);
        indexedViews.put(R.id.textViewMedicineTaken, 4);
        indexedViews.put(R.id.linearLayoutSkipReason, 5);
        indexedViews.put(R.id.spinnerSkipReason, 6);
        indexedViews.put(R.id.imageViewFollowUpDateSelected, 7);
        indexedViews.put(R.id.textViewSkipReasonTitle, 8);
        indexedViews.put(R.id.constraintLayoutDateTime, 9);
        indexedViews.put(R.id.layoutSkipDate, 10);
        indexedViews.put(R.id.textViewDateSelected, 11);
        indexedViews.put(R.id.imageViewDateSelected, 12);
        indexedViews.put(R.id.view8, 13);
        indexedViews.put(R.id.layoutSkipTime, 14);
        indexedViews.put(R.id.textViewTimeSelected, 15);
        indexedViews.put(R.id.imageViewTimeSelected, 16);
        indexedViews.put(R.id.linearLayoutDosageTaken, 17);
        indexedViews.put(R.id.editTextDosageTaken, 18);
        indexedViews.put(R.id.txtPeriod, 19);
        indexedViews.put(R.id.linearLayoutNotes, 20);
        indexedViews.put(R.id.textViewNotes, 21);
        indexedViews.put(R.id.textViewNotesTitle, 22);
    }

    @NonNull
    private final android.widget.ScrollView rootScroll;

    /**
     * Begins with every bit set; the constructor's invalidateAll replaces it with 1.
     */
    private long dirtyFlags = -1L;
    public MedicationSkipAltBinding(@androidx.annotation.NonNull DataBindingComponent bindingComponent, @androidx.annotation.NonNull View view) {
        // Example: R.id.editTextDosageTaken is put in slot 18, which the constructor casts to
        // EditText and passes as the second view argument.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 23, includes, indexedViews));
    }
    private MedicationSkipAltBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Slot order and argument order differ, so each index here must match the id table. A cast
        // to the wrong view type throws ClassCastException while the binding is being built.
        super(bindingComponent, view, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (android.widget.EditText) bindings[18]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[12]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[16]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.Spinner) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (android.widget.EditText) bindings[21]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[22]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[15]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[19]
            , (android.view.View) bindings[13]
            );
        // The root sits at slot 0 and must be a ScrollView for this cast to succeed.
        this.rootScroll = (android.widget.ScrollView) bindings[0];
        this.rootScroll.setTag(null);
        setRootTag(view);
        // Flags the binding dirty and schedules its first pass.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole pass; after it, hasPendingBindings returns false
            // until invalidateAll runs again.
            dirtyFlags = 0L;
        }
    }

}
