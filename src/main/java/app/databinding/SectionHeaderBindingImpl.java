/*
 * Fills a section header binding from a layout rooted in a ConstraintLayout: a section image with
 * a circle background, a section title, a count, a separator, a total count, a followups group and
 * an arrow. mapBindings walks the root into a ten-slot array, with slot 0 for the root and slots 1
 * to 9 for the ids in sViewsWithIds. The private constructor casts those slots into the parent's
 * parameter order. There are no variables, so mDirtyFlags only records whether a pass is pending.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;

import com.talbeno.android.digitalagency.R;

public class SectionHeaderBindingImpl extends SiteDashboardBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    // variables
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layoutImageSection, 1);
        sViewsWithIds.put(R.id.imageViewSection, 2);
        sViewsWithIds.put(R.id.imageViewCircleBackground, 3);
        sViewsWithIds.put(R.id.textViewSection, 4);
        sViewsWithIds.put(R.id.textViewCount, 5);
        sViewsWithIds.put(R.id.textViewSep, 6);
        sViewsWithIds.put(R.id.textViewTotalCount, 7);
        sViewsWithIds.put(R.id.groupFollowups, 8);
        sViewsWithIds.put(R.id.imageViewArrow, 9);
    }

    public SectionHeaderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private SectionHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The Group in slot 8 comes first because the parent lists it first. The circle background
        // is cast to plain ImageView, while the section image and the arrow use
        // AppCompatImageView.
        super(bindingComponent, root, 0
                , (Group) bindings[8]
                , (AppCompatImageView) bindings[9]
                , (ImageView) bindings[3]
                , (AppCompatImageView) bindings[2]
                , (ConstraintLayout) bindings[1]
                , (AppCompatTextView) bindings[5]
                , (AppCompatTextView) bindings[4]
                , (AppCompatTextView) bindings[6]
                , (AppCompatTextView) bindings[7]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }

    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flag under the same lock that invalidateAll and executeBindings use to write
        // it.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

}
