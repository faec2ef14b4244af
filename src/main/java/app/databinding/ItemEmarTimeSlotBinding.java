/*
 * Exposes typed references to the views of the item_emar_time_slot layout: an image view, a
 * ConstraintLayout, a time text view and five status text views, each stored once by the protected
 * constructor. inflate fetches the default binding component from DataBindingUtil and passes it,
 * with the caller's parent and attach flag, to inflateWithComponent. That method inflates the
 * layout through the library's inflateInternal.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.talbeno.android.digitalagency.R;

public abstract class ItemEmarTimeSlotBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatImageView imageViewIcon;
    @NonNull
    public final ConstraintLayout layoutTimeSlot;
    @NonNull
    public final AppCompatTextView textViewTime;
    @NonNull
    public final AppCompatTextView textViewFirstSlotCompleted;
    @NonNull
    public final AppCompatTextView textViewFirstSlotMissed;
    @NonNull
    public final AppCompatTextView textViewFirstSlotPending;
    @NonNull
    public final AppCompatTextView textViewFirstSlotScheduled;
    @NonNull
    public final AppCompatTextView textViewFirstSlotSkipped;

    /**
     * The five status text views arrive in a fixed order, completed, missed, pending, scheduled,
     * skipped; they share a type, so a swapped pair would compile yet bind the wrong view.
     */
    protected ItemEmarTimeSlotBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatImageView imageViewIcon
            , ConstraintLayout layoutTimeSlot, AppCompatTextView textViewTime, AppCompatTextView textViewFirstSlotCompleted
            , AppCompatTextView textViewFirstSlotMissed, AppCompatTextView textViewFirstSlotPending, AppCompatTextView textViewFirstSlotScheduled
            , AppCompatTextView textViewFirstSlotSkipped) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageViewIcon = imageViewIcon;
        this.layoutTimeSlot = layoutTimeSlot;
        this.textViewTime = textViewTime;
        this.textViewFirstSlotCompleted = textViewFirstSlotCompleted;
        this.textViewFirstSlotMissed = textViewFirstSlotMissed;
        this.textViewFirstSlotPending = textViewFirstSlotPending;
        this.textViewFirstSlotScheduled = textViewFirstSlotScheduled;
        this.textViewFirstSlotSkipped = textViewFirstSlotSkipped;
    }

    /**
     * With a parent and attachToRoot false, the root gets layout params built from that parent but
     * isn't added to it; with true it is added at once.
     */
    @NonNull
    @Deprecated
    public static ItemEmarTimeSlotBinding inflateWithComponent(@NonNull LayoutInflater inflater
            , @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return inflateInternal(inflater, R.layout.item_emar_time_slot, root, attachToRoot, component);
    }

    /**
     * The default component may be null when none was set.
     */
    @NonNull
    public static ItemEmarTimeSlotBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root
            , boolean attachToRoot) {
        return inflateWithComponent(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

}
