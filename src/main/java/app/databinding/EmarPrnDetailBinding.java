/*
 * Concrete binding for the PRN variant of the medication-record detail screen, built on
 * RecordMedicineBinding like EmarDetailBinding. Its id table adds the PRN reason spinner, the
 * justification field, their titles, the reason arrow and a constraint Group, so no base
 * constructor parameter is passed a literal null. The public constructor maps the tree into a
 * 40-slot array, and the private one casts the slots in parameter order. The dirty-flag methods
 * only track the initial binding pass, because the layout declares no variables.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.talbeno.android.digitalagency.R;

public class EmarPrnDetailBinding extends RecordMedicineBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 28 match EmarDetailBinding's table. The PRN views take slots 29 to 36, which
     * moves the notes views from 29–31 there to 37–39 here.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.layoutDetails, 1);
        sViewsWithIds.put(R.id.textViewMedicineCount, 2);
        sViewsWithIds.put(R.id.textViewMedicineTakenLabel, 3);
        sViewsWithIds.put(R.id.textViewMedicineTaken, 4);
        sViewsWithIds.put(R.id.linearLayoutDosageTaken, 5);
        sViewsWithIds.put(R.id.textViewDate, 6);
        sViewsWithIds.put(R.id.txtPeriod, 7);
        sViewsWithIds.put(R.id.constraintLayoutTimeSelection, 8);
        sViewsWithIds.put(R.id.radioGroupTime, 9);
        sViewsWithIds.put(R.id.radioButtonCurrentTime, 10);
        sViewsWithIds.put(R.id.radioButtonSpecificTime, 11);
        sViewsWithIds.put(R.id.constraintLayoutTime, 12);
        sViewsWithIds.put(R.id.layoutDate, 13);
        sViewsWithIds.put(R.id.textViewDateSelected, 14);
        sViewsWithIds.put(R.id.imageViewDateSelected, 15);
        sViewsWithIds.put(R.id.view8, 16);
        sViewsWithIds.put(R.id.layoutTime, 17);
        sViewsWithIds.put(R.id.textViewTimeSelected, 18);
        sViewsWithIds.put(R.id.imageViewTimeSelected, 19);
        sViewsWithIds.put(R.id.checkBobFollowUp, 20);
        sViewsWithIds.put(R.id.constraintLayoutFollowUpTime, 21);
        sViewsWithIds.put(R.id.layoutFollowUpDate, 22);
        sViewsWithIds.put(R.id.textViewFollowUpDateSelected, 23);
        sViewsWithIds.put(R.id.imageViewFollowUpDateSelected, 24);
        sViewsWithIds.put(R.id.view9, 25);
        sViewsWithIds.put(R.id.layoutFollowUpTime, 26);
        sViewsWithIds.put(R.id.textViewFollowUpTimeSelected, 27);
        sViewsWithIds.put(R.id.imageViewFollowUpTimeSelected, 28);
        sViewsWithIds.put(R.id.linearLayoutPRNReason, 29);
        sViewsWithIds.put(R.id.spinnerPRNReason, 30);
        sViewsWithIds.put(R.id.imageViewReasonArrow, 31);
        sViewsWithIds.put(R.id.textViewReasonTitle, 32);
        sViewsWithIds.put(R.id.linearLayoutPRNJustification, 33);
        sViewsWithIds.put(R.id.textViewPRNJustification, 34);
        sViewsWithIds.put(R.id.textViewPRNJustificationTitle, 35);
        // groupPRN is a constraint Group, passed to the base class in the position that
        // EmarDetailBinding fills with null.
        sViewsWithIds.put(R.id.groupPRN, 36);
        sViewsWithIds.put(R.id.linearLayoutNotes, 37);
        sViewsWithIds.put(R.id.textViewNotes, 38);
        sViewsWithIds.put(R.id.textViewNotesTitle, 39);
    }

    // views
    private final ScrollView scrollView;
    /**
     * All bits are set until the constructor's invalidateAll sets the value to 1.
     */
    private long mDirtyFlags = -1L;

    public EmarPrnDetailBinding(DataBindingComponent bindingComponent, View root) {
        // 40 is the root in slot 0 plus the 39 ids registered above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 40, sIncludes, sViewsWithIds));
    }
    private EmarPrnDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the base parameter order, not slot order: for example, bindings[38]
        // (textViewNotes) comes before bindings[34] (textViewPRNJustification), and bindings[30]
        // is cast to Spinner for the PRN reason.
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) bindings[20]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[21]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (androidx.constraintlayout.widget.Group) bindings[36]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[15]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[24]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[28]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[31]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[19]
            , (android.widget.LinearLayout) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[37]
            , (android.widget.LinearLayout) bindings[33]
            , (android.widget.LinearLayout) bindings[29]
            , (android.widget.RadioButton) bindings[10]
            , (android.widget.RadioButton) bindings[11]
            , (android.widget.RadioGroup) bindings[9]
            , (android.widget.Spinner) bindings[30]
            , (android.widget.EditText) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[23]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[27]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (android.widget.EditText) bindings[38]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[39]
            , (android.widget.EditText) bindings[34]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[35]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[32]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[18]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (android.view.View) bindings[16]
            , (android.view.View) bindings[25]
        );
        // Slot 0 is the root ScrollView, kept here because no base parameter receives it; clearing
        // its tag and then calling setRootTag attaches this binding to the root view.
        this.scrollView = (android.widget.ScrollView) bindings[0];
        this.scrollView.setTag(null);
        setRootTag(root);
        // Schedules the first pass; executeBindings only resets the flag, since nothing in this
        // layout is bound to data.
        invalidateAll();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
                // Reads the flag under the same lock that invalidateAll and executeBindings take
                // when they write it.
                return mDirtyFlags != 0;
        }
    }
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flag to 0 makes hasPendingBindings report false until invalidateAll
            // runs again.
            mDirtyFlags = 0;
        }
    }
}
