/*
 * Concrete binding for the status-legend layout. It maps the inflated hierarchy into three slots,
 * with the root ConstraintLayout at 0 and the image and text at 1 and 2, and passes the last two
 * to the superclass. No variables are bound, so invalidateAll sets its dirty bit and
 * executeBindings clears it without doing anything else, each change guarded by the instance lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.talbeno.android.digitalagency.R;

public class MedicationStatusLegendContentBinding extends MedicationStatusLegendBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray indexedViews = new SparseIntArray();

    static {
        // legent_image and legent_text fill slots 1 and 2. The constructor casts slot 1 to an
        // image view and slot 2 to a text view, so swapping these numbers would fail at
        // construction.
        indexedViews.put(R.id.legent_image, 1);
        indexedViews.put(R.id.legent_text, 2);
    }

    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    private long dirtyFlags = -1L;
    public MedicationStatusLegendContentBinding(@androidx.annotation.NonNull DataBindingComponent bindingComponent, @androidx.annotation.NonNull View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 3, includes, indexedViews));
    }
    private MedicationStatusLegendContentBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag the library left on the root before setRootTag records this binding on
        // the view.
        this.mboundView0.setTag(null);
        setRootTag(view);
        // Leaves the binding dirty and schedules its first pass, which only clears the flag.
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
            dirtyFlags = 0L;
        }
    }

}
