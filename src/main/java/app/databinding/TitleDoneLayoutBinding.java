/*
 * Concrete binding for a header laid out as a LinearLayout with a title text and a done text, and
 * no binding expressions. mapBindings fills three slots with the root first, and the constructor
 * hands the two texts to TitleDoneBinding. After that, dirtyFlags alone tracks whether a rebind is
 * pending.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.talbeno.android.digitalagency.R;

//DialogHeaderWithDoneBinding
public class TitleDoneLayoutBinding extends TitleDoneBinding {

    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewsIdMap;

    private final LinearLayout rootLayout;
    private long dirtyFlags = -1;

    static {
        includes = null;
        viewsIdMap = new SparseIntArray();
        viewsIdMap.put(R.id.textViewTitle, 1);
        viewsIdMap.put(R.id.textViewDone, 2);
    }

    public TitleDoneLayoutBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 3, includes, viewsIdMap));
    }

    private TitleDoneLayoutBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // TitleDoneBinding expects done before title, so slot 2 (textViewDone) goes first and slot
        // 1 (textViewTitle) second.
        super(bindingComponent, view, 0, (AppCompatTextView) bindings[2], (AppCompatTextView) bindings[1]);

        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(view);
        // Replaces the initial -1 with 1 and queues the first rebind; executeBindings later sets
        // it to 0.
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
