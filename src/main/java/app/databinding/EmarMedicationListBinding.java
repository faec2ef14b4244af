/*
 * Concrete binding for the individual list screen, extending EmarIndividualListBinding. Unlike the
 * other bindings here, it contains two included layouts, a back-button action header and a bottom
 * frame, whose bindings are created during mapBindings and registered as contained bindings. Each
 * lifecycle method therefore works in two layers: invalidateAll, hasPendingBindings and
 * executeBindings handle this binding's own flag and then forward to the header and bottom
 * bindings.
 */
package app.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.talbeno.android.digitalagency.R;

public class EmarMedicationListBinding extends EmarIndividualListBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(19);
        // setIncludes is keyed by the slot of the view that contains the include: the root in slot
        // 0 holds frame_bottom_layout, whose binding lands in slot 4, and the view in slot 1 holds
        // the header include, stored in slot 3.
        sIncludes.setIncludes(0, new String[]{"frame_bottom_layout"}, new int[]{4}, new int[]{R.layout.frame_bottom_layout});
        sIncludes.setIncludes(1, new String[]{"frame_action_header_with_back_button"}, new int[]{3}, new int[]{R.layout.frame_action_header_with_back_button});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.searchInputView, 5);
        sViewsWithIds.put(R.id.legend_gridview, 6);
        sViewsWithIds.put(R.id.imageViewLegends, 7);
        sViewsWithIds.put(R.id.layoutSubHead, 8);
        sViewsWithIds.put(R.id.textViewFacility, 9);
        sViewsWithIds.put(R.id.textViewMedicationStatus, 10);
        sViewsWithIds.put(R.id.datelayout, 11);
        sViewsWithIds.put(R.id.textviewdate, 12);
        sViewsWithIds.put(R.id.calendar_img, 13);
        sViewsWithIds.put(R.id.textViewDateLabel, 14);
        sViewsWithIds.put(R.id.layoutFilter, 15);
        sViewsWithIds.put(R.id.spinnerFilter, 16);
        sViewsWithIds.put(R.id.textViewStatus, 17);
        sViewsWithIds.put(R.id.recyclerListViewIndividual, 18);
    }
    private long mDirtyFlags = -1L;

    public EmarMedicationListBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // The 19 slots are the root and two tagged views in 0 to 2, the included bindings in 3 and
        // 4, and the ids listed above in 5 to 18.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }

    private EmarMedicationListBinding(DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // The included layouts arrive as FrameActionHeaderBinding and FrameBottomLayoutBinding
        // objects, not plain views, and are cast accordingly.
        super(bindingComponent, root, 2, (android.widget.ImageView) bindings[13], (androidx.constraintlayout.widget.ConstraintLayout) bindings[0], (androidx.constraintlayout.widget.ConstraintLayout) bindings[11], (androidx.appcompat.widget.AppCompatImageView) bindings[7], (androidx.constraintlayout.widget.ConstraintLayout) bindings[15], (androidx.constraintlayout.widget.ConstraintLayout) bindings[1], (androidx.constraintlayout.widget.ConstraintLayout) bindings[8], (FrameActionHeaderBinding) bindings[3], (androidx.recyclerview.widget.RecyclerView) bindings[18], (FrameBottomLayoutBinding) bindings[4], (androidx.constraintlayout.widget.ConstraintLayout) bindings[2], (androidx.recyclerview.widget.RecyclerView) bindings[6], (androidx.appcompat.widget.SearchView) bindings[5], (android.widget.Spinner) bindings[16], (androidx.appcompat.widget.AppCompatTextView) bindings[14], (androidx.appcompat.widget.AppCompatTextView) bindings[9], (androidx.appcompat.widget.AppCompatTextView) bindings[10], (androidx.appcompat.widget.AppCompatTextView) bindings[17], (android.widget.TextView) bindings[12]);
        this.rootLayout.setTag(null);
        this.toolbarLayout.setTag(null);
        // Registers each included binding as contained by this one, which ties its rebinds to this
        // binding's own pass.
        setContainedBinding(this.headerInclude);
        setContainedBinding(this.bottomInclude);
        this.emptyLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The own flag is checked under the lock, but the included bindings are queried outside
        // it; a pending change in either include also counts as pending here.
        if (headerInclude.hasPendingBindings()) {
            return true;
        }
        if (bottomInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any non-zero value marks this binding dirty; the following calls dirty the header
            // and bottom bindings as well.
            mDirtyFlags = 4L;
        }
        headerInclude.invalidateAll();
        bottomInclude.invalidateAll();
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        // Runs the included bindings' pending passes right after clearing this binding's flag, so
        // a single rebind of the screen also refreshes the header and bottom frame.
        ViewDataBinding.executeBindingsOn(this.headerInclude);
        ViewDataBinding.executeBindingsOn(this.bottomInclude);
    }
}
