/*
 * Declares the binding for one row of the pending follow-up list: the individual's image and
 * texts, the recorded medicine details, the follow-up time and note, their grouping layouts and a
 * divider. It matches the completed row binding except that it has no follow-up-by text. The
 * constructor stores each reference once, and the static inflate methods return the concrete
 * binding the library creates for the pending row layout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talbeno.android.digitalagency.R;

public abstract class FollowUpPendingBinding extends ViewDataBinding {
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView individualImage;
    @NonNull
    public final ConstraintLayout individualLayout;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final ConstraintLayout pendingLayout;
    @NonNull
    public final ConstraintLayout recordDetailsLayout;
    /**
     * Only the follow-up time and note are exposed; this row has no field for who follows up.
     */
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView followUpDateTimeText;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView followUpNoteText;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView individualDetailsText;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView individualNameText;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView medicineNameText;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView recordByText;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView recordNoteText;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView recordTimeText;
    /**
     * A plain View, so only View methods apply without a cast.
     */
    @NonNull
    public final View divider;

    /**
     * Stores each argument in the field of the same name, in the order the subclass passes them.
     */
    protected FollowUpPendingBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatImageView individualImage
        , ConstraintLayout individualLayout
        , ConstraintLayout rootLayout
        , ConstraintLayout pendingLayout
        , ConstraintLayout recordDetailsLayout
        , androidx.appcompat.widget.AppCompatTextView followUpDateTimeText
        , androidx.appcompat.widget.AppCompatTextView followUpNoteText
        , androidx.appcompat.widget.AppCompatTextView individualDetailsText
        , androidx.appcompat.widget.AppCompatTextView individualNameText
        , androidx.appcompat.widget.AppCompatTextView medicineNameText
        , androidx.appcompat.widget.AppCompatTextView recordByText
        , androidx.appcompat.widget.AppCompatTextView recordNoteText
        , androidx.appcompat.widget.AppCompatTextView recordTimeText
        , View divider
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.individualImage = individualImage;
        this.individualLayout = individualLayout;
        this.rootLayout = rootLayout;
        this.pendingLayout = pendingLayout;
        this.recordDetailsLayout = recordDetailsLayout;
        this.followUpDateTimeText = followUpDateTimeText;
        this.followUpNoteText = followUpNoteText;
        this.individualDetailsText = individualDetailsText;
        this.individualNameText = individualNameText;
        this.medicineNameText = medicineNameText;
        this.recordByText = recordByText;
        this.recordNoteText = recordNoteText;
        this.recordTimeText = recordTimeText;
        this.divider = divider;
    }

    /**
     * With attachToRoot false the parent only supplies layout parameters and the row is returned
     * unattached; with true it is added to root immediately.
     */
    @Deprecated
    public static FollowUpPendingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FollowUpPendingBinding>inflateInternal(inflater, R.layout.adapter_emar_followup_pending, root, attachToRoot, component);
    }
    /**
     * Same as above, with the default binding component from DataBindingUtil.
     */
    public static FollowUpPendingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
