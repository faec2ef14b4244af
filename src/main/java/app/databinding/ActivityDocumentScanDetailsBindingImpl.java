/*
 * Wires the document scan screen's inflated views into its parent binding's fields and keeps two
 * included layouts, a header and a footer, in step with it. The static tables tell mapBindings
 * where each view lands in a nine-slot array. The private constructor casts those slots, registers
 * both included bindings and triggers the first rebind. mDirtyFlags is guarded by the instance
 * lock. invalidateAll, hasPendingBindings and executeBindings each also forward to both included
 * bindings, since executeBindings writes nothing to this layout's own views.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.talbeno.android.digitalagency.R;

public class ActivityDocumentScanDetailsBindingImpl extends DocumentScanBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The size 9 matches the slot array; setIncludes(0, ...) says the view in slot 0 holds two
        // include tags, whose bindings go to slots 1 and 2, with the layouts listed in the same
        // order.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(0, 
            new String[] {"frame_action_header_with_back_button", "frame_bottom_layout"},
            new int[] {1, 2},
            new int[] {R.layout.frame_action_header_with_back_button,
                R.layout.frame_bottom_layout});
        // Views with ids but no expressions are found by id; each id maps to one slot, 3 through
        // 8.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.scroll_layout, 3);
        sViewsWithIds.put(R.id.imageViewDocumentScan, 4);
        sViewsWithIds.put(R.id.txtScanDocument, 5);
        sViewsWithIds.put(R.id.txtUpload, 6);
        sViewsWithIds.put(R.id.btnNewScan, 7);
        sViewsWithIds.put(R.id.textViewViewDocument, 8);
    }

    // -1 marks everything dirty until the first rebind
    private long mDirtyFlags = -1L;

    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityDocumentScanDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot count 9 is root at 0, the includes at 1 and 2, and the six ids at 3 to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityDocumentScanDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the local field count; bindings[7] comes first because the parent constructor's
        // parameter order, not slot order, fixes the cast sequence.
        super(bindingComponent, root, 2
            , (android.widget.TextView) bindings[7]
            , (app.databinding.FrameBottomLayoutBinding) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (app.databinding.FrameActionHeaderBinding) bindings[1]
            , (androidx.core.widget.NestedScrollView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        // Links each included binding to this one, so a rebind request from either child is routed
        // through this parent.
        setContainedBinding(this.footerInclude);
        setContainedBinding(this.headerInclude);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag left on the root for mapping; setRootTag then tags the root with this
        // binding so it can be found from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bits 0x1 and 0x2 sit under the two local field slots passed to super, so the
                // whole-layout mark uses the next bit, 0x4; the checks below only test for
                // nonzero.
                mDirtyFlags = 0x4L;
        }
        headerInclude.invalidateAll();
        footerInclude.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (headerInclude.hasPendingBindings()) {
            return true;
        }
        if (footerInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    ViewDataBinding.executeBindingsOn(headerInclude);
        ViewDataBinding.executeBindingsOn(footerInclude);
    }
}
