/*
 * Declares typed fields for the views of the pending order list item layout: individual details,
 * medicine name and category, submitted-by, order date and submitted-on values with their labels,
 * and reject and approve controls. A subclass inflated through mapBindings supplies the views to
 * the constructor. The constructor hands the component, root and local field count to
 * ViewDataBinding and stores each view in its field. Both inflate methods inflate
 * R.layout.adapter_pending_order into an optional parent; the three-argument one passes the
 * default DataBindingComponent to the deprecated four-argument one.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talbeno.android.digitalagency.R;

public abstract class PendingOrderItemBinding extends ViewDataBinding {
    /**
     * Fields are final and set once in the constructor; the subclass passes each view already
     * cast, so each field's type must match the view class in the layout.
     */
    @NonNull
    public final ConstraintLayout buttonLayout;
    @NonNull
    public final Guideline guidelineCenter;
    @NonNull
    public final AppCompatImageView imageViewApprove;
    @NonNull
    public final AppCompatImageView imageViewDelete;
    @NonNull
    public final AppCompatImageView imageViewIndividual;
    @NonNull
    public final AppCompatImageView imageViewReject;
    @NonNull
    public final ConstraintLayout layoutIndividual;
    @NonNull
    public final LinearLayout linearLayoutApprove;
    @NonNull
    public final LinearLayout linearLayoutReject;
    @NonNull
    public final AppCompatTextView textViewApprove;
    @NonNull
    public final AppCompatTextView textViewCategory;
    @NonNull
    public final AppCompatTextView textViewIndividualDetails;
    @NonNull
    public final AppCompatTextView textViewIndividualName;
    @NonNull
    public final AppCompatTextView textViewLabelCategory;
    @NonNull
    public final AppCompatTextView textViewMedicineName;
    @NonNull
    public final AppCompatTextView textViewOrderDate;
    @NonNull
    public final AppCompatTextView textViewOrderDateLabel;
    @NonNull
    public final AppCompatTextView textViewReject;
    @NonNull
    public final AppCompatTextView textViewSubmittedBy;
    @NonNull
    public final AppCompatTextView textViewSubmittedByLabel;
    @NonNull
    public final AppCompatTextView textViewSubmittedOn;
    @NonNull
    public final AppCompatTextView textViewSubmittedOnLabel;
    @NonNull
    public final View view1;
    @NonNull
    public final View viewHorizontal;
    @NonNull
    public final View viewSeperator;

    /**
     * Twenty-five views arrive in a fixed order that the subclass must reproduce exactly. Many
     * neighbouring parameters share AppCompatTextView or AppCompatImageView, so a swapped argument
     * compiles and binds the wrong view.
     */
    protected PendingOrderItemBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ConstraintLayout buttonLayout
            , Guideline guidelineCenter
            , AppCompatImageView imageViewApprove
            , AppCompatImageView imageViewDelete
            , AppCompatImageView imageViewIndividual
            , AppCompatImageView imageViewReject
            , ConstraintLayout layoutIndividual
            , LinearLayout linearLayoutApprove
            , LinearLayout linearLayoutReject
            , AppCompatTextView textViewApprove
            , AppCompatTextView textViewCategory
            , AppCompatTextView textViewIndividualDetails
            , AppCompatTextView textViewIndividualName
            , AppCompatTextView textViewLabelCategory
            , AppCompatTextView textViewMedicineName
            , AppCompatTextView textViewOrderDate
            , AppCompatTextView textViewOrderDateLabel
            , AppCompatTextView textViewReject
            , AppCompatTextView textViewSubmittedBy
            , AppCompatTextView textViewSubmittedByLabel
            , AppCompatTextView textViewSubmittedOn
            , AppCompatTextView textViewSubmittedOnLabel
            , View view1
            , View viewHorizontal
            , View viewSeperator
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonLayout = buttonLayout;
        this.guidelineCenter = guidelineCenter;
        this.imageViewApprove = imageViewApprove;
        this.imageViewDelete = imageViewDelete;
        this.imageViewIndividual = imageViewIndividual;
        this.imageViewReject = imageViewReject;
        this.layoutIndividual = layoutIndividual;
        this.linearLayoutApprove = linearLayoutApprove;
        this.linearLayoutReject = linearLayoutReject;
        this.textViewApprove = textViewApprove;
        this.textViewCategory = textViewCategory;
        this.textViewIndividualDetails = textViewIndividualDetails;
        this.textViewIndividualName = textViewIndividualName;
        this.textViewLabelCategory = textViewLabelCategory;
        this.textViewMedicineName = textViewMedicineName;
        this.textViewOrderDate = textViewOrderDate;
        this.textViewOrderDateLabel = textViewOrderDateLabel;
        this.textViewReject = textViewReject;
        this.textViewSubmittedBy = textViewSubmittedBy;
        this.textViewSubmittedByLabel = textViewSubmittedByLabel;
        this.textViewSubmittedOn = textViewSubmittedOn;
        this.textViewSubmittedOnLabel = textViewSubmittedOnLabel;
        this.view1 = view1;
        this.viewHorizontal = viewHorizontal;
        this.viewSeperator = viewSeperator;
    }

    /**
     * This overload takes an explicit component; inflateInternal returns a ViewDataBinding that is
     * cast to this type.
     */
    @NonNull
    @Deprecated
    public static PendingOrderItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot
            , @Nullable Object component
    ) {
        // With attachToRoot true, the inflated view is added to root; with false, root, if not
        // null, only supplies layout parameters and the caller attaches the view.
        return (PendingOrderItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.adapter_pending_order, root, attachToRoot, component);
    }

    @NonNull
    public static PendingOrderItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot
    ) {
        // Looks up the default component set on DataBindingUtil, which may be null, and passes it
        // on.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
