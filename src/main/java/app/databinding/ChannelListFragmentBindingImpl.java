/*
 * Maps the channel-list layout onto its base binding. The table puts seven ids at slots 1 through
 * 7, and mapBindings fills an eight-slot array with the root at slot 0. The constructor passes
 * those slots to the base class, including slot 0 as rootLayout. There are no included layouts and
 * no local fields, so the dirty flag only records that a rebind was requested.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ChannelListFragmentBindingImpl extends ChannelListFragmentBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.linearHeader, 1);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.btnBack, 2);
        // This id is read from com.karumi.dexter.R rather than the app's R class. Whichever view
        // carries it lands in slot 3, which the constructor passes as titleTextView.
        sViewsWithIds.put(com.karumi.dexter.R.id.title, 3);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.textView8, 4);
        // The layout id ConstraintTabLayout fills slot 5, which becomes the constraintTabLayout
        // field.
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.ConstraintTabLayout, 5);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.checkBoxGroup, 6);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.channelListView, 7);
    }
    private long mDirtyFlags = -1;

    public ChannelListFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ChannelListFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.ImageButton) bindings[2]
            , (io.getstream.chat.android.ui.channel.list.ChannelListView) bindings[7]
            , (android.widget.CheckBox) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        // rootLayout was already set by the base constructor from slot 0, so it is used here
        // without a field of its own. Clearing its tag and calling setRootTag tie the root to this
        // binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets 0x2L; any nonzero value makes hasPendingBindings return true until
                // executeBindings zeroes it.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
