/*
 * Concrete binding for a bottom-sheet layout with no binding expressions. A static id table tells
 * ViewDataBinding.mapBindings which array slot each view goes into, and the private constructor
 * casts those slots and passes them to the superclass. dirtyFlags only records whether a rebind is
 * pending: invalidateAll sets it and schedules a rebind, executeBindings clears it, and
 * hasPendingBindings reports it.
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

//DialogBottomSheetBinding

public class AgencySelectBinding extends DialogBottomSheetBinding {

    private static final IncludedLayouts includes;
    private static final SparseIntArray viewsIdMap;

    private final ConstraintLayout rootLayout2;
    private long dirtyFlags = -1;

    static {
        includes = null;
        // Slot 0 is the root view and the twelve ids take slots 1 to 12, which is why mapBindings
        // is asked for 13 slots.
        viewsIdMap = new SparseIntArray();
        viewsIdMap.put(R.id.linearHeader, 1);
        viewsIdMap.put(R.id.btnBack, 2);
        viewsIdMap.put(com.karumi.dexter.R.id.title, 3);
        viewsIdMap.put(R.id.btnDone, 4);
        viewsIdMap.put(R.id.agencyLayout, 5);
        viewsIdMap.put(R.id.txtAgencyTitle, 6);
        viewsIdMap.put(R.id.txtAgency, 7);
        viewsIdMap.put(R.id.searchLayout, 8);
        viewsIdMap.put(R.id.editTextSerach, 9);
        viewsIdMap.put(R.id.btnCancel, 10);
        viewsIdMap.put(R.id.recyclerViewIndividualSelected, 11);
        viewsIdMap.put(R.id.recyclerViewIndividual, 12);
    }

    public AgencySelectBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 13, includes, viewsIdMap));
    }

    private AgencySelectBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The casts follow the id table. For example, slot 5 (agencyLayout) goes first and slot 9
        // (editTextSerach) is the only EditText. The order must match the superclass constructor's
        // parameters.
        super(bindingComponent, view, 0, (ConstraintLayout) bindings[5], (Button) bindings[2], (Button) bindings[10], (Button) bindings[4], (EditText) bindings[9], (ConstraintLayout) bindings[1], (RecyclerView) bindings[12], (RecyclerView) bindings[11], (ConstraintLayout) bindings[8], (TextView) bindings[3], (TextView) bindings[7], (TextView) bindings[6]);

        this.rootLayout2 = (ConstraintLayout) bindings[0];
        this.rootLayout2.setTag(null);
        // setRootTag stores this binding on the root view. The following invalidateAll replaces
        // the initial -1 with 1 and queues the first rebind.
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
