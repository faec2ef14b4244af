/*
 * Declares typed references to the views of a status summary layout: image views, text views, a
 * ConstraintLayout container and a ConstraintLayout Group. All of them are set once by the
 * protected constructor, which a subclass calls with views it mapped from the inflated tree. There
 * are no inflate helpers here, so instances come through the subclass or the data binding library.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;

public abstract class EmarStatusSummaryBinding extends ViewDataBinding {

    /**
     * A Group draws nothing itself; setting its visibility applies that visibility to every view
     * it references.
     */
    @NonNull
    public final Group groupFollowups;
    @NonNull
    public final AppCompatImageView imageViewArrow;
    @NonNull
    public final ImageView imageViewCircleBackground;
    @NonNull
    public final AppCompatImageView imageViewStatus;
    @NonNull
    public final ConstraintLayout layoutImageStatus;
    @NonNull
    public final AppCompatTextView textViewCount;
    @NonNull
    public final AppCompatTextView textViewSep;
    @NonNull
    public final AppCompatTextView textViewStatus;
    @NonNull
    public final AppCompatTextView textViewTotalCount;

    protected EmarStatusSummaryBinding(Object _bindingComponent, View _root, int _localFieldCount, Group groupFollowups
            , AppCompatImageView imageViewArrow, ImageView imageViewCircleBackground, AppCompatImageView imageViewStatus
            , ConstraintLayout layoutImageStatus, AppCompatTextView textViewCount, AppCompatTextView textViewSep
            , AppCompatTextView textViewStatus, AppCompatTextView textViewTotalCount) {
        super(_bindingComponent, _root, _localFieldCount);
        this.groupFollowups = groupFollowups;
        this.imageViewArrow = imageViewArrow;
        this.imageViewCircleBackground = imageViewCircleBackground;
        this.imageViewStatus = imageViewStatus;
        this.layoutImageStatus = layoutImageStatus;
        this.textViewCount = textViewCount;
        this.textViewSep = textViewSep;
        this.textViewStatus = textViewStatus;
        this.textViewTotalCount = textViewTotalCount;
    }


}
