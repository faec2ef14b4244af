/*
 * Concrete binding for the medicine detail screen with three included layouts: an action header
 * with a save button, a sub-header with icon, name and description, and a bottom layout.
 * mapBindings fills an 11-slot array in which slots 1 to 3 hold the child bindings and slots 4 to
 * 10 hold views found by id. Each lifecycle call fans out. invalidateAll marks this binding and
 * each child dirty, and executeBindings clears the local flag and then runs each child's pending
 * bindings. hasPendingBindings reports true if this binding or any child still has work.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.talbeno.android.digitalagency.R;

//SkipMedicineBinding
public class MedicineDetailBinding extends SkipMedicineBinding {

    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewsIdMap;

    private final ConstraintLayout headerLayout2;
    private long dirtyFlags = -1;

    static {
        includes = new ViewDataBinding.IncludedLayouts(11);
        // The root (slot 0) holds the three includes, which fill slots 1, 2 and 3 in the order the
        // layout names are listed.
        includes.setIncludes(0, new String[]{"frame_action_header_with_save_button", "frame_emar_sub_header_with_icon_name_description", "frame_bottom_layout"}, new int[]{1, 2, 3}, new int[]{R.layout.frame_action_header_with_save_button, R.layout.frame_emar_sub_header_with_icon_name_description, R.layout.frame_bottom_layout});

        viewsIdMap = new SparseIntArray();
        viewsIdMap.put(R.id.imageViewLeftArrow, 4);
        viewsIdMap.put(R.id.constraintLayoutHeader, 5);
        viewsIdMap.put(R.id.imageViewMedicine, 6);
        viewsIdMap.put(R.id.textViewMedicineName, 7);
        viewsIdMap.put(R.id.textViewInstruction, 8);
        viewsIdMap.put(R.id.imageViewRightArrow, 9);
        viewsIdMap.put(R.id.viewPager, 10);
    }

    public MedicineDetailBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 11, includes, viewsIdMap));
    }

    private MedicineDetailBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 3, (ConstraintLayout) bindings[5], (AppCompatImageView) bindings[4], (AppCompatImageView) bindings[6], (AppCompatImageView) bindings[9], (HeaderBarBinding) bindings[1], (UserHeaderBinding) bindings[2], (FrameBottomLayoutBinding) bindings[3], (AppCompatTextView) bindings[8], (AppCompatTextView) bindings[7],(ViewPager2) bindings[10]);
        // Registers each child as contained in this binding. The child fields are already set,
        // because the superclass constructor assigned them.
        setContainedBinding(actionHeaderBinding);
        setContainedBinding(subHeaderBinding);
        setContainedBinding(bottomLayoutBinding);

        this.headerLayout2 = (ConstraintLayout) bindings[0];
        this.headerLayout2.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
        // Children run after the local flag is cleared, so the nested views update in the same
        // pass.
        ViewDataBinding.executeBindingsOn(actionHeaderBinding);
        ViewDataBinding.executeBindingsOn(subHeaderBinding);
        ViewDataBinding.executeBindingsOn(bottomLayoutBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // Checks the three children in turn and stops at the first one with pending work.
        if (actionHeaderBinding.hasPendingBindings()) {
            return true;
        }
        if (subHeaderBinding.hasPendingBindings()) {
            return true;
        }
        if (bottomLayoutBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any non-zero value counts as pending; the shown code only compares it with zero.
            this.dirtyFlags = 8;
        }
        actionHeaderBinding.invalidateAll();
        subHeaderBinding.invalidateAll();
        bottomLayoutBinding.invalidateAll();
        requestRebind();
    }
}
