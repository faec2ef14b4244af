/*
 * Binds a skip-medication form whose root is a ScrollView, with sections for the skip reason, the
 * date and time, the dosage taken and notes. Construction runs the library's mapBindings over the
 * inflated view to fill a 23-slot array from the id table below. It then casts the slots to the
 * types the superclass constructor takes and stores the root. With no variables to bind, one dirty
 * bit covers the state: invalidateAll sets it and requests a rebind, executeBindings resets it,
 * and hasPendingBindings reads it, all under the instance lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.talbeno.android.digitalagency.R;

public class MedicationSkipBinding extends FragmentSkipMedicineBinding  {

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
     * -1 marks all bits dirty only until the constructor calls invalidateAll, which sets it to 1.
     */
    private long dirtyFlags = -1L;
    public MedicationSkipBinding(@androidx.annotation.NonNull DataBindingComponent bindingComponent, @androidx.annotation.NonNull View view) {
        // Example: R.id.view8 is given slot 13, which reaches the superclass as the last argument,
        // cast to a plain View.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 23, includes, indexedViews));
    }
    private MedicationSkipBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order. A slot index that
        // disagrees with the id table, or a layout view of another type, makes a cast throw
        // ClassCastException here.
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
        this.rootScroll = (android.widget.ScrollView) bindings[0];
        // Clears the tag the library placed on the root; setRootTag then records this binding on
        // the view.
        this.rootScroll.setTag(null);
        setRootTag(view);
        // Starts the binding dirty and schedules its first pass.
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
            // This is the only work in a pass; from here hasPendingBindings is false until
            // invalidateAll sets the flag again.
            dirtyFlags = 0L;
        }
    }

}
