/*
 * Binds the medication-status screen, a ConstraintLayout root holding three included layouts, to
 * the typed fields of ActivityEmarMedicationBinding. The public constructor has mapBindings fill a
 * 35-slot array, placing the includes at slots 1 to 3 and other views by the id table, and the
 * private constructor passes them to the parent positionally. Dirty state lives here and in the
 * three child bindings. invalidateAll marks all four before one rebind request, executeBindings
 * clears this flag and runs each child's bindings, and hasPendingBindings reports work if any of
 * the four has it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.digitalagency.R;

public class MedicationStatusBinding extends ActivityEmarMedicationBinding {


    /**
     * Sized 35 to match the length of the bindings array.
     */
    private static final ViewDataBinding.IncludedLayouts includes =new ViewDataBinding.IncludedLayouts(35);
    private static final SparseIntArray viewsWithIds;

    static {
        // Declares three layouts included in slot 0, the root, placed at slots 1, 2 and 3 in name
        // order. The constructor casts slot 1 to FrameActionHeaderBinding, slot 2 to
        // UserHeaderBinding and slot 3 to FrameBottomLayoutBinding, so reordering either list
        // breaks those casts.
        includes.setIncludes(0, new String[]{"frame_action_header_with_back_button", "frame_emar_sub_header_with_icon_name_description", "frame_bottom_layout"}, new int[]{1, 2, 3}, new int[]{com.talbeno.android.digitalagency.R.layout.frame_action_header_with_back_button, com.talbeno.android.digitalagency.R.layout.frame_emar_sub_header_with_icon_name_description,
                com.talbeno.android.digitalagency.R.layout.frame_bottom_layout});
        // Slots 0 to 3 are taken by the root and the includes, so views with ids start at slot 4
        // and run to 34.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.layoutVitals, 4);
        viewsWithIds.put(R.id.imageViewVitals, 5);
        viewsWithIds.put(R.id.textViewTemp, 6);
        viewsWithIds.put(R.id.textViewDateTime, 7);
        viewsWithIds.put(R.id.textViewViewMore, 8);
        viewsWithIds.put(R.id.layoutdatetime, 9);
        viewsWithIds.put(R.id.textviewselecteddate, 10);
        viewsWithIds.put(R.id.layoutDuration, 11);
        viewsWithIds.put(R.id.linearleftarrow, 12);
        viewsWithIds.put(R.id.imageButtonPrevious, 13);
        viewsWithIds.put(R.id.textViewDuration, 14);
        viewsWithIds.put(R.id.linearrightarrow, 15);
        viewsWithIds.put(R.id.imageButtonNext, 16);
        viewsWithIds.put(R.id.recyclerMedicationStatus, 17);
        viewsWithIds.put(R.id.constraintLayoutNoScheduledData, 18);
        viewsWithIds.put(R.id.imageViewNoScheduledData,19);
        viewsWithIds.put(R.id.textViewNoScheduledData,20);
        viewsWithIds.put(R.id.barrierScheduledMedicine, 21);
        viewsWithIds.put(R.id.layoutViewPRN, 22);
        viewsWithIds.put(R.id.textViewPRN, 23);
        viewsWithIds.put(R.id.imageViewPRNArrow, 24);
        viewsWithIds.put(R.id.recyclerPRNList, 25);
        viewsWithIds.put(R.id.layout_no_data, 26);
        viewsWithIds.put(R.id.imageViewNoData, 27);
        viewsWithIds.put(R.id.textViewNoData, 28);
        viewsWithIds.put(R.id.layoutSkipRecordMultiple, 29);
        viewsWithIds.put(R.id.guideLineCentre, 30);
        viewsWithIds.put(R.id.layoutButtonSkipAll, 31);
        viewsWithIds.put(R.id.buttonSkipAll, 32);
        viewsWithIds.put(R.id.layoutButtonRecordAll, 33);
        viewsWithIds.put(R.id.buttonRecordAll, 34);
    }

    // views
    private final ConstraintLayout rootLayout;

    /**
     * Any nonzero value counts as pending. The constructor's invalidateAll replaces this starting
     * value with 8.
     */
    private long dirtyFlags = -1;

    public MedicationStatusBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 35, includes, viewsWithIds));
    }

    private MedicationStatusBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the count of observed local fields, and the rest are positional and must keep the
        // parent constructor's parameter order. For example, bindings[34] and bindings[32] go
        // first and second among the views, as the record-all and skip-all button texts.
        super(bindingComponent, root, 3
              , (Barrier) bindings[21]
                , (AppCompatTextView) bindings[34]
                , (AppCompatTextView) bindings[32]
                , (ConstraintLayout) bindings[18]
                , (Guideline) bindings[30]
                , (ImageButton) bindings[13]
                , (ImageButton) bindings[16]
                , (AppCompatImageView) bindings[27]
                , (AppCompatImageView) bindings[19]
                , (AppCompatImageView) bindings[24]
                , (AppCompatImageView) bindings[5]
                , (ConstraintLayout) bindings[33]
                , (ConstraintLayout) bindings[31]
                , (ConstraintLayout) bindings[11]
                , (ConstraintLayout) bindings[26]
                , (ConstraintLayout) bindings[29]
                , (FrameActionHeaderBinding) bindings[1]
                , (UserHeaderBinding) bindings[2]
                , (ConstraintLayout) bindings[22]
                , (ConstraintLayout) bindings[4]
                , (ConstraintLayout) bindings[9]
                , (LinearLayout) bindings[12]
                , (LinearLayout) bindings[15]
                , (FrameBottomLayoutBinding) bindings[3]
                , (RecyclerView) bindings[17]
                , (RecyclerView) bindings[25]
                , (AppCompatTextView) bindings[7]
                , (AppCompatTextView) bindings[14]
                , (TextView) bindings[28]
                , (AppCompatTextView) bindings[23]
                , (AppCompatTextView) bindings[8]
                , (AppCompatTextView) bindings[6]
                , (AppCompatTextView) bindings[20]
                , (TextView) bindings[10]
               );
        // Registers each child as contained in this binding so its rebinds are driven from here.
        // The fields are assigned by the parent constructor, so this must follow super and precede
        // invalidateAll, which uses them.
        this.setContainedBinding(this.frameActionHeader);
        this.setContainedBinding(this.frameSubHead);
        this.setContainedBinding(this.frameBottom);
        // Slot 0 is the root ConstraintLayout, and its tag is cleared once it has been read.
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // Cleared before the children run, so an invalidateAll arriving while they execute sets
        // the flag again and is not lost.
        synchronized (this) {
            dirtyFlags = 0;
        }

        // The layout binds nothing of its own; only the included bindings have work, run in
        // header, sub-header, bottom order.
        androidx.databinding.ViewDataBinding.executeBindingsOn(this.frameActionHeader);
        androidx.databinding.ViewDataBinding.executeBindingsOn(this.frameSubHead);
        androidx.databinding.ViewDataBinding.executeBindingsOn(this.frameBottom);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            //  Mark all bindings as dirty
            dirtyFlags = 8;
        }
        //Invalidate all the children bindings
        frameActionHeader.invalidateAll();
        frameSubHead.invalidateAll();
        frameBottom.invalidateAll();
        //  Request a rebind
        requestRebind();
    }

    //  True if any dirty flags are set here or in a child binding
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }

        // Children are checked outside the lock, one at a time, stopping at the first with pending
        // work.
        if (frameActionHeader.hasPendingBindings()) {
            return true;
        }
        if (frameSubHead.hasPendingBindings()) {
            return true;
        }
        if (frameBottom.hasPendingBindings()) {
            return true;
        }
        return false;
    }

}
