/*
 * Binds the dosage-taken layout, whose root is a ScrollView, to the typed view fields declared by
 * RecordMedicineBinding. The public constructor has mapBindings walk the view tree into a 32-slot
 * array using the id-to-slot table. The private constructor then hands those slots to the parent
 * in its fixed positional order. No variables are bound, so executeBindings only clears the flag
 * that invalidateAll sets and hasPendingBindings reads.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.talbeno.android.digitalagency.R;

public class DosageTakenBinding extends RecordMedicineBinding {


    /**
     * The layout has no included layouts, so mapBindings gets null for the include table.
     */
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps each view id in the layout to its slot in the bindings array. For example,
     * R.id.textViewNotes maps to 30 and the constructor casts bindings[30] to EditText, so a slot
     * number here and its cast must change together.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        viewsWithIds.put(R.id.layoutDetails, 1);
        viewsWithIds.put(R.id.textViewMedicineCount, 2);
        viewsWithIds.put(R.id.textViewMedicineTakenLabel, 3);
        viewsWithIds.put(R.id.textViewMedicineTaken, 4);
        viewsWithIds.put(R.id.linearLayoutDosageTaken, 5);
        viewsWithIds.put(R.id.textViewDate, 6);
        viewsWithIds.put(R.id.txtPeriod, 7);
        viewsWithIds.put(R.id.constraintLayoutTimeSelection, 8);
        viewsWithIds.put(R.id.radioGroupTime, 9);
        viewsWithIds.put(R.id.radioButtonCurrentTime, 10);
        viewsWithIds.put(R.id.radioButtonSpecificTime, 11);
        viewsWithIds.put(R.id.constraintLayoutTime, 12);
        viewsWithIds.put(R.id.layoutDate, 13);
        viewsWithIds.put(R.id.textViewDateSelected, 14);
        viewsWithIds.put(R.id.imageViewDateSelected, 15);
        viewsWithIds.put(R.id.view8, 16);
        viewsWithIds.put(R.id.layoutTime, 17);
        viewsWithIds.put(R.id.textViewTimeSelected, 18);
        viewsWithIds.put(R.id.imageViewTimeSelected, 19);
        viewsWithIds.put(R.id.checkBobFollowUp, 20);
        viewsWithIds.put(R.id.constraintLayoutFollowUpTime, 21);
        viewsWithIds.put(R.id.layoutFollowUpDate, 22);
        viewsWithIds.put(R.id.textViewFollowUpDateSelected, 23);
        viewsWithIds.put(R.id.imageViewFollowUpDateSelected, 24);
        viewsWithIds.put(R.id.view9, 25);
        viewsWithIds.put(R.id.layoutFollowUpTime, 26);
        viewsWithIds.put(R.id.textViewFollowUpTimeSelected, 27);
        viewsWithIds.put(R.id.imageViewFollowUpTimeSelected, 28);
        viewsWithIds.put(R.id.linearLayoutNotes, 29);
        viewsWithIds.put(R.id.textViewNotes, 30);
        viewsWithIds.put(R.id.textViewNotesTitle, 31);
    }

    // views
    private final ScrollView scrollView;

    /**
     * Any nonzero value counts as pending. The constructor's invalidateAll replaces this starting
     * value with 1.
     */
    private long dirtyFlags = -1;

    public DosageTakenBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 32 is the bindings array length: slot 0 for the root and slots 1 to 31 from the id
        // table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 32, includes, viewsWithIds));
    }

    private DosageTakenBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed local fields, and the remaining arguments are positional
        // and must keep the parent constructor's parameter order. Each null fills a view the
        // parent declares but this layout lacks, so the parent's field for it stays null and
        // shared code using it must check for null.
        super(bindingComponent, root, 0
                , (CheckBox) bindings[20]
                , (ConstraintLayout) bindings[21]
                , (ConstraintLayout) bindings[12]
                , (ConstraintLayout) bindings[8]
                , null
                , (AppCompatImageView) bindings[15]
                , (AppCompatImageView) bindings[24]
                , (AppCompatImageView) bindings[28]
                , null
                , (AppCompatImageView) bindings[19]
                , (LinearLayout) bindings[13]
                , (ConstraintLayout) bindings[1]
                , (LinearLayout) bindings[22]
                , (LinearLayout) bindings[26]
                , (LinearLayout) bindings[17]
                , (LinearLayout) bindings[5]
                , (LinearLayout) bindings[29]
                , null
                , null
                , (RadioButton) bindings[10]
                , (RadioButton) bindings[11]
                , (RadioGroup) bindings[9]
                , null
                , (EditText) bindings[6]
                , (AppCompatTextView) bindings[14]
                , (AppCompatTextView) bindings[23]
                , (AppCompatTextView) bindings[27]
                , (AppCompatTextView) bindings[2]
                , (AppCompatTextView) bindings[4]
                , (AppCompatTextView) bindings[3]
                , (EditText) bindings[30]
                , (AppCompatTextView) bindings[31]
                , null
                , null
                , null
                , (AppCompatTextView) bindings[18]
                , (AppCompatTextView) bindings[7]
                , (View) bindings[16]
                , (View) bindings[25]
                );
        // Slot 0 holds the layout root, cast to ScrollView, and its tag is cleared once it has
        // been read.
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);

        // Runs after every view field is assigned, so the rebind scheduled by invalidateAll sees a
        // fully built binding.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // Clears the flag under the same lock that invalidateAll and hasPendingBindings use;
        // nothing else runs because the layout has no bound expressions.
        synchronized (this) {
            dirtyFlags = 0;
        }

    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            //  Mark all bindings as dirty
            dirtyFlags = 1;
        }
        //  Request a rebind
        requestRebind();
    }

    //  True if any dirty flags are set
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

}
