/*
 * Connects the dashboard screen's view tree to typed references and to two included layouts, a
 * header and a bottom bar. A static table gives each id-carrying view and each include a slot
 * number. The public constructor has mapBindings walk the root once to fill a slot array, and the
 * private constructor passes each slot, cast to its widget type, to the superclass. Binding state
 * is one flag word guarded by this object's lock: invalidateAll sets it and requests a rebind,
 * executeBindings clears it, and hasPendingBindings reads it. All three also forward to the two
 * included bindings, which the constructor registers first.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Concrete binding for the dashboard layout; its superclass holds the view fields, and this class
 * supplies the lookup tables and the rebind bookkeeping.
 */
public class DashboardBindingImpl extends EmarDashboardActivityBinding {

    /**
     * Tells mapBindings which slots hold included layouts, so it builds a child binding there
     * instead of storing a plain view.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps a view's resource id to the slot it fills in the array built by mapBindings.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Sized 13, the same as the slot array handed to mapBindings, because slot 12 is the
        // highest used.
        sIncludes = new ViewDataBinding.IncludedLayouts(13);
        // Both includes sit under slot 0, the root, and take slots 1 and 2, which is why the id
        // table starts at 3. The name, slot and layout arrays are paired by position, so all three
        // must change together.
        sIncludes.setIncludes(0,
                new String[] {"frame_action_header_with_back_button", "frame_bottom_layout"},
                new int[] {1, 2}, new int[] {
                        com.talbeno.android.digitalagency.R.layout.frame_action_header_with_back_button,
                        com.talbeno.android.digitalagency.R.layout.frame_bottom_layout});
        // Each view listed here gets its own slot, 3 through 12; slots 0 to 2 are absent because
        // they are the root and the two includes.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.layoutSubHead, 3);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.textViewFacility, 4);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.outerlayout, 5);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.date_linearlayout, 6);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.linearleftarrow, 7);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.prev_arrow, 8);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.textViewDate, 9);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.linearrightarrow, 10);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.nextarrow, 11);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.listViewDashboard, 12);
    }
    // pending-binding flags
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Builds the 13-entry slot array in one pass over the views under root and hands it to the
     * private constructor, so the tree is searched only once however many fields are filled.
     */
    public DashboardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    /**
     * Arguments follow the superclass parameter order, not slot order; for example the second is
     * slot 6 and the third is slot 3. Each cast is checked at run time, so a layout edit that
     * changes a widget's type makes this constructor throw ClassCastException.
     */
    private DashboardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
                , (ConstraintLayout) bindings[0]
                , (ConstraintLayout) bindings[6]
                , (ConstraintLayout) bindings[3]
                , (app.databinding.FrameActionHeaderBinding) bindings[1]
                , (android.widget.LinearLayout) bindings[7]
                , (android.widget.LinearLayout) bindings[10]
                , (android.widget.ListView) bindings[12]
                , (app.databinding.FrameBottomLayoutBinding) bindings[2]
                , (android.widget.ImageButton) bindings[11]
                , (ConstraintLayout) bindings[5]
                , (android.widget.ImageButton) bindings[8]
                , (android.widget.TextView) bindings[9]
                , (AppCompatTextView) bindings[4]
                );
        // Clears the root layout's view tag once mapBindings has read the tags it needs.
        this.rootLayout.setTag(null);
        // Makes this binding the container of each include; this happens before invalidateAll
        // below, which already calls into both.
        setContainedBinding(this.frameHeaderInclude);
        setContainedBinding(this.frameBottomInclude);
        // Records this binding on the root view, so the library can find it again from the view
        // alone, for example through DataBindingUtil.getBinding.
        setRootTag(root);
        // Overwrites the all-ones starting value of the flag word with 0x4 and requests the first
        // bind.
        invalidateAll();
    }

    /**
     * True when this binding's flag word is non-zero or when either include reports pending work;
     * only the read of the flag word holds the lock, and the include checks run outside it.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (frameHeaderInclude.hasPendingBindings()) {
            return true;
        }
        if (frameBottomInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Sets the flag word to 0x4 under the lock, invalidates both includes, then schedules a
     * rebind; hasPendingBindings returns true until executeBindings clears the flags.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        frameHeaderInclude.invalidateAll();
        frameBottomInclude.invalidateAll();
        requestRebind();
    }
    /**
     * Clears the flags before running the includes, so an invalidateAll arriving meanwhile sets
     * them again and is not lost. Apart from that, the only work is running the includes'
     * bindings.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        executeBindingsOn(frameHeaderInclude);
        executeBindingsOn(frameBottomInclude);
    }
}
