/*
 * Concrete binding for the create-group layout. At construction it asks the data binding library
 * to walk the inflated view and fill an array by slot, using the id-to-slot table below, then
 * casts each slot to the view type its base class expects. The layout binds no variables, so one
 * dirty bit is enough: invalidateAll sets it and requests a rebind, executeBindings only clears
 * it, and hasPendingBindings reports it, each under the instance lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.talbeno.android.digitalagency.R;

public class CreateGroupBinding extends CreateGroupBaseBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray indexedViews = new SparseIntArray();

    static {
        indexedViews.put(R.id.linearHeader, 1);
        indexedViews.put(R.id.btnBack, 2);
        indexedViews.put(com.karumi.dexter.R.id.title, 3);
        indexedViews.put(R.id.btnDone, 4);
        indexedViews.put(R.id.agencyLayout, 5);
        indexedViews.put(R.id.txtAgencyTitle, 6);
        indexedViews.put(R.id.txtAgency, 7);
        indexedViews.put(R.id.CreateGroupLayout, 8);
        indexedViews.put(R.id.txtViewCreateGroup, 9);
        indexedViews.put(R.id.imageView2, 10);
        indexedViews.put(R.id.searchLayout, 11);
        indexedViews.put(R.id.editTextSerach, 12);
        indexedViews.put(R.id.btnCancel, 13);
        indexedViews.put(R.id.recyclerViewIndividualSelected, 14);
        indexedViews.put(R.id.recyclerViewIndividual, 15);
    }

    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to 1.
     */
    private long dirtyFlags = -1L;
    public CreateGroupBinding(@androidx.annotation.NonNull DataBindingComponent bindingComponent, @androidx.annotation.NonNull View view) {
        // 16 slots: the root at 0 plus the 15 indexed views numbered 1 to 15.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 16, includes, indexedViews));
    }
    private CreateGroupBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Zero observed fields, since nothing is bound. Example: slot 8, filled from
        // R.id.CreateGroupLayout, becomes the first view argument.
        super(bindingComponent, view, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[13]
            , (android.widget.Button) bindings[4]
            , (android.widget.EditText) bindings[12]
            , (android.widget.ImageView) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[15]
            , (androidx.recyclerview.widget.RecyclerView) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[9]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag the library left on the root, then setRootTag records this binding on the
        // view so it can be found from it later.
        this.rootLayout.setTag(null);
        setRootTag(view);
        // Marks the binding dirty and schedules its first executeBindings pass.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing to bind, so a pass only resets the flag; after it, hasPendingBindings is
            // false until the next invalidateAll.
            dirtyFlags = 0L;
        }
    }

}
