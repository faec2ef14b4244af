/*
 * Binds the vitals dialog layout. Its views include a header, four content layouts with four
 * guidelines, and label, value and date texts for eight readings: blood pressure, temperature,
 * pulse, weight, respiration, blood sugar, oxygen and pain. A trailing view and a cancel text
 * complete the set. The constructor maps a 38-slot array, forwards 37 entries to
 * DialogVitalsBinding and keeps slot 0 as a private root field. With no bound expressions, binding
 * passes only reset the dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class VitalSignsBindingImpl extends DialogVitalsBinding  {

    /**
     * No included layouts, so every slot except 0 comes from the id table.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 37 are mapped by id in layout order; slot 0 is the root, found by its tag,
        // which gives the count of 38 passed to mapBindings. Adding a view with an id needs a new
        // slot here, a larger count and a new argument in the constructor call.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.linearLayoutHeader, 1);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.textViewTitle, 2);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.textViewAddVitals, 3);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.layoutContentBP, 4);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.bp_guideline, 5);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.labelBp, 6);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.textViewBp, 7);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.textBpDate, 8);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.labelTemperature, 9);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.textViewTemp, 10);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.textTempDate, 11);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.layoutContentPulse, 12);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.pulse_guideline, 13);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.labelPulse, 14);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.textViewPulse, 15);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.textPulseDate, 16);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.labelWeight, 17);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.textViewWeight, 18);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.textWeightDate, 19);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.layoutContentResp, 20);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.resp_guideline, 21);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.labelResp, 22);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.textViewResp, 23);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.textRespDate, 24);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.labelBS, 25);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.textViewBS, 26);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.textBSDate, 27);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.layoutContentOxygen, 28);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.oxygen_guideline, 29);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.labelOxygen, 30);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.textViewOxygen, 31);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.textOxygenDate, 32);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.labelPain, 33);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.textViewPain, 34);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.textpainDate, 35);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.view, 36);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.btnCancel, 37);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * -1 counts as pending until the constructor's invalidateAll replaces it with 0x1.
     */
    private long dirtyFlags = -1L;

    public VitalSignsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills 38 slots, indexed as sViewsWithIds lists them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 38, sIncludes, sViewsWithIds));
    }
    private VitalSignsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts run in ASCII order of the ids mapped to their slots, not in slot order:
        // bp_guideline (slot 5) and btnCancel (37) come first, then the labels with labelBS (25)
        // before labelBp (6) because uppercase sorts first, and they end with textpainDate (35)
        // and view (36). Swapping two same-typed arguments would compile but bind the wrong view.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[37]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[25]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[30]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[33]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[22]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[28]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[1]
            , (androidx.constraintlayout.widget.Guideline) bindings[29]
            , (androidx.constraintlayout.widget.Guideline) bindings[13]
            , (androidx.constraintlayout.widget.Guideline) bindings[21]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[27]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[32]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[16]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[24]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[26]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[31]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[34]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[15]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[23]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[18]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[19]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[35]
            , (android.view.View) bindings[36]
            );
        // Slot 0 is the dialog's root LinearLayout; its marker tag is cleared before setRootTag
        // tags it with this binding.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * True from construction until the first pass, because the flags start at -1 and invalidateAll
     * sets 0x1.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Any nonzero value is enough for hasPendingBindings.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        // There are no expressions to evaluate, so resetting the flag is the whole pass.
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
}
