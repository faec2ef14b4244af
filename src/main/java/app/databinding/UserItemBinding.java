/*
 * Concrete binding for the user sub-header layout, with no binding expressions. The static table
 * maps five ids to slots 1 to 5, and mapBindings returns a six-slot array with the root in slot 0.
 * The constructor passes the casts to UserHeaderBinding, and dirtyFlags then only tracks pending
 * state for invalidateAll, executeBindings and hasPendingBindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.talbeno.android.digitalagency.R;

import de.hdodenhof.circleimageview.CircleImageView;

//FrameEmarSubHeaderWithIconNameDescriptionBinding
public class UserItemBinding extends UserHeaderBinding {

    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewsIdMap;

    private final ConstraintLayout rootLayout;
    /**
     * Starts at -1, but the constructor's invalidateAll sets it to 1 before any check reads it.
     */
    private long dirtyFlags = -1;

    static {
        includes = null;
        viewsIdMap = new SparseIntArray();
        viewsIdMap.put(R.id.imageViewUserBg, 1);
        viewsIdMap.put(R.id.imageViewUser, 2);
        viewsIdMap.put(R.id.textViewIndividualName, 3);
        viewsIdMap.put(R.id.textViewDescription, 4);
        viewsIdMap.put(R.id.imageViewDashboard, 5);
    }

    public UserItemBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 6, includes, viewsIdMap));
    }

    private UserItemBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Slot 2 (imageViewUser) becomes userImage and slot 1 (imageViewUserBg) becomes
        // userBackgroundImage. Slot 4 (textViewDescription) goes before slot 3
        // (textViewIndividualName).
        super(bindingComponent, view, 0, (AppCompatImageButton) bindings[5], (CircleImageView) bindings[2], (CircleImageView) bindings[1], (TextView) bindings[4], (TextView) bindings[3]);

        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(view);
        // setRootTag ties the root view to this binding, then invalidateAll sets the pending flag
        // and queues a rebind.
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
