/*
 * Concrete binding for an add-note dialog whose layout nests the title-and-done header inside a
 * container. The six-slot array from mapBindings holds the root in slot 0, the container in slot
 * 1, the header's TitleDoneBinding in slot 2, and the content layout, note field and cancel text
 * in slots 3 to 5. Rebinding covers both levels: the local flag here plus frameFooter's pending
 * work.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.talbeno.android.digitalagency.R;

//DialogAddnoteBinding
public class NoteDialogBinding extends DialogAddnoteBinding {

    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewsIdMap;

    private final ConstraintLayout rootLayout;
    private long dirtyFlags = -1;

    static {
        includes = new ViewDataBinding.IncludedLayouts(6);
        // The view in slot 1 contains the dialog_header_with_done include, whose binding goes into
        // slot 2.
        includes.setIncludes(1, new String[]{"dialog_header_with_done"}, new int[]{2}, new int[]{R.layout.dialog_header_with_done});

        viewsIdMap = new SparseIntArray();
        viewsIdMap.put(R.id.layoutContent, 3);
        viewsIdMap.put(R.id.editTextNote, 4);
        viewsIdMap.put(R.id.textViewCancel, 5);
    }

    public NoteDialogBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 6, includes, viewsIdMap));
    }

    private NoteDialogBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 1, (AppCompatEditText) bindings[4], (ConstraintLayout) bindings[3], (TitleDoneBinding) bindings[2], (ConstraintLayout) bindings[1], (AppCompatTextView) bindings[5]);
        // Makes the header binding a child of this one before the first invalidateAll reaches it.
        setContainedBinding(frameFooter);
        // Clears the tag on the superclass's containerLayout view, the same step taken for the
        // root below.
        containerLayout.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(frameFooter);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // A rebind is pending if either the local flag or the header child reports work.
        if (frameFooter.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2;
        }
        frameFooter.invalidateAll();
        requestRebind();
    }
}
