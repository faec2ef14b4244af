/*
 * Binds the document-details screen layout. The constructor maps the inflated view tree into a
 * 25-slot array and passes 22 id-bearing views plus two included sub-bindings to the superclass,
 * then marks itself dirty. The layout has no expressions of its own, so a rebind pass only clears
 * the dirty bits and flushes the header and bottom includes. Pending-state checks and invalidation
 * likewise cascade into those two children, and the dirty bits are guarded by the instance lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.talbeno.android.digitalagency.R;

public class AddDocumentBindingImpl extends ActivityDocumentScanDetailsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Declares that the view at slot 0 contains two included layouts, stored at slots 1 and 2
        // with their layout resources, so mapBindings places their child bindings there instead of
        // plain views; the size 25 matches the count passed to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(25);
        sIncludes.setIncludes(0, new String[]{"frame_action_header_with_save_button", "frame_bottom_layout"}, new int[]{1, 2}, new int[]{R.layout.frame_action_header_with_save_button, R.layout.frame_bottom_layout});
        // Maps each view id to its slot, 3 through 24, which leaves slot 0 for the root and slots
        // 1 and 2 for the includes.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.screenScrollview, 3);
        sViewsWithIds.put(R.id.textViewTitle, 4);
        sViewsWithIds.put(R.id.linearLayoutDate, 5);
        sViewsWithIds.put(R.id.textViewDate, 6);
        sViewsWithIds.put(R.id.imageViewDate, 7);
        sViewsWithIds.put(R.id.textViewDateLabel, 8);
        sViewsWithIds.put(R.id.linearLayoutSelectType, 9);
        sViewsWithIds.put(R.id.textViewSelectType, 10);
        sViewsWithIds.put(R.id.imageViewSelectType, 11);
        sViewsWithIds.put(R.id.linearLayoutType, 12);
        sViewsWithIds.put(R.id.textViewType, 13);
        sViewsWithIds.put(R.id.imageViewDeleteType, 14);
        sViewsWithIds.put(R.id.linearLayoutSelectIndividual, 15);
        sViewsWithIds.put(R.id.textViewSelectIndividual, 16);
        sViewsWithIds.put(R.id.imageViewSelectIndividual, 17);
        sViewsWithIds.put(R.id.linearLayoutIndividual, 18);
        sViewsWithIds.put(R.id.textViewIndividual, 19);
        sViewsWithIds.put(R.id.imageViewDeleteIndividual, 20);
        sViewsWithIds.put(R.id.layoutDescription, 21);
        sViewsWithIds.put(R.id.editTextDescription, 22);
        sViewsWithIds.put(R.id.attachmentLinearLayout, 23);
        sViewsWithIds.put(R.id.imageViewUpload, 24);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * -1 sets every bit, so the binding counts as pending from the start; the constructor's
     * invalidateAll then narrows it to 0x4.
     */
    private long dirtyFlags = -1L;

    public AddDocumentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root's tree once and returns a 25-element array indexed as
        // sIncludes and sViewsWithIds describe; the private constructor only unpacks it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private AddDocumentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the local field count handed to ViewDataBinding; each argument is the view or
        // include binding taken from its slot, e.g. slot 23 is the attachment layout and slot 1
        // the header include.
        super(bindingComponent, root, 2
            , (android.widget.LinearLayout) bindings[23]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[22]
            , (FrameBottomLayoutBinding) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[20]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[14]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[17]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[11]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[24]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[21]
            , (HeaderBarBinding) bindings[1]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[12]
            , (androidx.core.widget.NestedScrollView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[13]
            );
        // Makes this binding the parent of both includes so their rebinds are driven from here; it
        // must run after super has stored those fields.
        this.setContainedBinding(bottomLayout);
        this.setContainedBinding(includedHeader);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the marker tag used to find the root while mapping, so that setRootTag can then
        // store this binding on the root view for later lookup.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets the flags and schedules the first bind pass.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Own flags are read under the lock; the include checks run outside it and report pending
        // work in either child, header first.
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (includedHeader.hasPendingBindings()) {
            return true;
        }
        if (bottomLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Only nonzero matters to hasPendingBindings; both includes are invalidated too, so
            // the next pass rebinds them as well.
            dirtyFlags = 0x4L;
        }
        includedHeader.invalidateAll();
        bottomLayout.invalidateAll();
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Flags are cleared before the includes are flushed; the header, then the bottom layout,
        // run any pending bindings synchronously.
        synchronized(this) {
            this.dirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(includedHeader);
        ViewDataBinding.executeBindingsOn(bottomLayout);
    }
}
