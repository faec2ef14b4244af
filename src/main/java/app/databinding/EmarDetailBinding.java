/*
 * Concrete binding for a medication-record detail screen laid out in a ScrollView, built on
 * RecordMedicineBinding. The public constructor maps the view tree into a 32-slot array using the
 * id table. The private constructor passes those views to the base class in its parameter order
 * and leaves null the slots for views this layout does not have. Because no binding variables are
 * declared, the dirty-flag methods only track whether the initial pass is still pending.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.talbeno.android.digitalagency.R;

public class EmarDetailBinding extends RecordMedicineBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 31 hold the identified views; slot 0 is the root ScrollView, which mapBindings
     * fills itself.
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
        sViewsWithIds.put(R.id.linearLayoutNotes, 29);
        sViewsWithIds.put(R.id.textViewNotes, 30);
        sViewsWithIds.put(R.id.textViewNotesTitle, 31);
    }

    // views
    private final ScrollView scrollView;
    /**
     * Starts with every bit set; the constructor's invalidateAll replaces this with 1, and
     * executeBindings returns it to 0.
     */
    private long mDirtyFlags = -1L;

    public EmarDetailBinding(DataBindingComponent bindingComponent, View root) {
        // 32 covers slot 0 for the root plus the 31 ids above. An id absent from the inflated
        // layout leaves its slot null, and the matching base field then holds null.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds));
    }
    /**
     * Shared code that reads the base fields receiving null here must check them for null first,
     * because EmarPrnDetailBinding fills the same positions with real views (bindings[36], [31],
     * [33], [29], [30], [34], [35] and [32]).
     */
    private EmarDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // this layout has no PRN reason, justification or group views, so those slots are null
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) bindings[20]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[21]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , null
            , (androidx.appcompat.widget.AppCompatImageView) bindings[15]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[24]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[28]
            , null
            , (androidx.appcompat.widget.AppCompatImageView) bindings[19]
            , (android.widget.LinearLayout) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[29]
            , null
            , null
            , (android.widget.RadioButton) bindings[10]
            , (android.widget.RadioButton) bindings[11]
            , (android.widget.RadioGroup) bindings[9]
            , null
            , (android.widget.EditText) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[23]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[27]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (android.widget.EditText) bindings[30]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[31]
            , null
            , null
            , null
            , (androidx.appcompat.widget.AppCompatTextView) bindings[18]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (android.view.View) bindings[16]
            , (android.view.View) bindings[25]
        );
        // The root ScrollView is kept in its own private field, because the base constructor call
        // receives no slot-0 view.
        this.scrollView = (android.widget.ScrollView) bindings[0];
        this.scrollView.setTag(null);
        // setRootTag follows the tag reset so that the root ends up holding a reference to this
        // binding, which lets the binding be recovered from its view.
        setRootTag(root);
        // Marks the binding dirty and schedules a rebind; since executeBindings writes no views,
        // that pass only resets the flag.
        invalidateAll();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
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
            mDirtyFlags = 0;
        }
    }
}
