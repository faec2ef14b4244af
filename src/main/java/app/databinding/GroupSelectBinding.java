/*
 * Concrete binding for the group-selection layout, built on AgencyGroupBinding and carrying no
 * binding expressions. A static table maps thirteen view ids to array slots, and mapBindings fills
 * a 14-slot array from the inflated view. The private constructor then casts each slot into the
 * superclass's parameter order. dirtyFlags is the only state: invalidateAll sets it and queues a
 * rebind, executeBindings clears it, and hasPendingBindings reports whether it is non-zero.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.digitalagency.R;

public class GroupSelectBinding extends AgencyGroupBinding {

    private static final IncludedLayouts includes;
    private static final SparseIntArray viewsIdMap;

    private final ConstraintLayout rootLayout;
    private long dirtyFlags = -1;

    static {
        includes = null;
        // Slot numbers here are the contract with the constructor. Inserting an id means
        // renumbering the later entries and raising the slot count passed to mapBindings.
        viewsIdMap = new SparseIntArray();
        viewsIdMap.put(R.id.linearHeader, 1);
        viewsIdMap.put(R.id.btnBack, 2);
        viewsIdMap.put(com.karumi.dexter.R.id.title, 3);
        viewsIdMap.put(R.id.btnDone, 4);
        viewsIdMap.put(R.id.agencyLayout, 5);
        viewsIdMap.put(R.id.txtAgencyTitle, 6);
        viewsIdMap.put(R.id.txtAgency, 7);
        viewsIdMap.put(R.id.editTextGroupName, 8);
        viewsIdMap.put(R.id.searchLayout, 9);
        viewsIdMap.put(R.id.editTextSerach, 10);
        viewsIdMap.put(R.id.btnCancel, 11);
        viewsIdMap.put(R.id.recyclerViewIndividualSelected, 12);
        viewsIdMap.put(R.id.recyclerViewIndividual,13);
    }

    public GroupSelectBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 14, includes, viewsIdMap));
    }

    private GroupSelectBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Slot 8 (editTextGroupName) becomes groupNameEdit and slot 10 (editTextSerach) becomes
        // searchEdit, matching the superclass's two EditText parameters. Slot 13 feeds
        // individualRecyclerView and slot 12 feeds selectedRecyclerView.
        super(bindingComponent, view, 0, (ConstraintLayout) bindings[5], (Button) bindings[2], (Button) bindings[11], (Button) bindings[4], (EditText) bindings[8], (EditText) bindings[10], (ConstraintLayout) bindings[1], (RecyclerView) bindings[13], (RecyclerView) bindings[12], (ConstraintLayout) bindings[9], (TextView) bindings[3], (TextView) bindings[7], (TextView) bindings[6]);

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
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        requestRebind();
    }
}
