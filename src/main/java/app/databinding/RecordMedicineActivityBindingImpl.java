/*
 * Fills the record medicine screen binding, whose root layout includes three other layouts that
 * become child bindings. mapBindings uses sIncludes and sViewsWithIds to fill an eleven-slot
 * array: slot 0 is the root, slots 1 to 3 are the child bindings and slots 4 to 10 are the listed
 * views. The constructor registers the children, tags the root and schedules a pass. Later passes,
 * pending checks and invalidation all run over this binding and its three children.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.talbeno.android.digitalagency.R;

public class RecordMedicineActivityBindingImpl extends RecordMedicineActivityBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    // variables
    private long mDirtyFlags = -1L;

    static {
        // All three includes sit directly in slot 0, the root; their tags map in order to slots 1,
        // 2 and 3, each with its own layout resource.
        sIncludes = new ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(
                0,
                new String[]{"frame_action_header_with_save_button", "frame_emar_sub_header_with_icon_name_description", "frame_bottom_layout"},
                new int[]{1, 2, 3},
                new int[]{R.layout.frame_action_header_with_save_button, R.layout.frame_emar_sub_header_with_icon_name_description, R.layout.frame_bottom_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.imageViewLeftArrow, 4);
        sViewsWithIds.put(R.id.constraintLayoutHeader, 5);
        sViewsWithIds.put(R.id.imageViewMedicine, 6);
        sViewsWithIds.put(R.id.textViewMedicineName, 7);
        sViewsWithIds.put(R.id.textViewInstruction, 8);
        sViewsWithIds.put(R.id.imageViewRightArrow, 9);
        sViewsWithIds.put(R.id.viewPager, 10);
    }

    public RecordMedicineActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private RecordMedicineActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 3. The child bindings come from slots 1, 2 and 3 and are cast
        // to HeaderBarBinding, UserHeaderBinding and FrameBottomLayoutBinding, matching the
        // parent's parameter order.
        super(bindingComponent, root, 3
                , (ConstraintLayout) bindings[5]
                , (AppCompatImageView) bindings[4]
                , (AppCompatImageView) bindings[6]
                , (AppCompatImageView) bindings[9]
                , (HeaderBarBinding) bindings[1]
                , (UserHeaderBinding) bindings[2]
                , (FrameBottomLayoutBinding) bindings[3]
                , (AppCompatTextView) bindings[8]
                , (AppCompatTextView) bindings[7]
                , (ViewPager2) bindings[10]
        );
        // Registers each child as contained before invalidateAll, which in turn calls
        // invalidateAll on all three children.
        setContainedBinding(saveHeader);
        setContainedBinding(subHeaderSite);
        setContainedBinding(bottomLayout);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
        // Runs each child's bindings inside this pass, in include order, after this binding's own
        // flags are cleared.
        ViewDataBinding.executeBindingsOn(saveHeader);
        ViewDataBinding.executeBindingsOn(subHeaderSite);
        ViewDataBinding.executeBindingsOn(bottomLayout);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (saveHeader.hasPendingBindings()) {
            return true;
        }
        if (subHeaderSite.hasPendingBindings()) {
            return true;
        }
        if (bottomLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets 0x8, so hasPendingBindings reports true until the next executeBindings clears
            // it.
            mDirtyFlags = 0x8L;
        }
        saveHeader.invalidateAll();
        subHeaderSite.invalidateAll();
        bottomLayout.invalidateAll();
        requestRebind();
    }

}
