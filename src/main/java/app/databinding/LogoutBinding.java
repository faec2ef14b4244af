/*
 * Concrete binding for a bottom bar layout holding two guidelines, home, connection and logout
 * image buttons, a date text and a customer-name text, with no binding expressions. The static id
 * table gives each view a slot, and mapBindings gathers them into an 8-slot array whose slot 0 is
 * the root. The constructor forwards the casts to the superclass, and dirtyFlags then tracks only
 * whether a rebind is pending.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.utils.CustomTextView;

//FrameBottomLayoutBinding
public class LogoutBinding extends FrameBottomLayoutBinding {

    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewsIdMap;

    private final ConstraintLayout rootLayout;
    private long dirtyFlags = -1;

    static {
        includes = null;

        viewsIdMap = new SparseIntArray();
        viewsIdMap.put(R.id.guideLineStart, 1);
        viewsIdMap.put(R.id.guideLineEnd, 2);

        viewsIdMap.put(R.id.logout_HomeButton, 3);
        viewsIdMap.put(R.id.imageButtonConnection, 4);
        viewsIdMap.put(R.id.logout_Date, 5);
        viewsIdMap.put(R.id.logout_CustomerName, 6);
        viewsIdMap.put(R.id.logout_LogoutButton, 7);
    }

    public LogoutBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 8, includes, viewsIdMap));
    }

    private LogoutBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The order follows the superclass constructor: guideLineEnd (slot 2), guideLineStart
        // (slot 1), the connection button, customer name, date, the home button, then the logout
        // button.
        super(bindingComponent, view, 0, (Guideline) bindings[2], (Guideline) bindings[1], (ImageButton) bindings[4], (CustomTextView) bindings[6], (AppCompatTextView) bindings[5], (ImageButton) bindings[3], (ImageButton) bindings[7]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // setRootTag lets the root view be traced back to this binding. invalidateAll then marks
        // it dirty and queues the first rebind.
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
