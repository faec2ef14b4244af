/*
 * Declares the typed view holder for the adapter_emar_individual row layout. It is an abstract
 * ViewDataBinding that exposes, as public final fields, the row's root and header layouts, a
 * nested time-slot RecyclerView and a set of PRN slot text views. The protected constructor
 * receives the views from a concrete subclass, such as AdapterEmarIndividualItemBinding, and
 * assigns each one once. inflate is the entry point and supplies the default binding component to
 * inflateWithComponent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.digitalagency.R;

public abstract class AdapterEmarIndividualBinding extends ViewDataBinding {

    // views
    public final AppCompatImageView imageViewArrow;
    public final AppCompatImageView imageViewIndividual;
    public final ConstraintLayout layoutIndividual;
    /**
     * Holds the layout's root view; AdapterEmarIndividualItemBinding passes bindings[0], the slot
     * mapBindings reserves for the root, in this position.
     */
    public final ConstraintLayout rootLayout;
    public final ConstraintLayout layoutPrnSlot;
    public final ConstraintLayout layoutSchedule;
    /**
     * Nested list inside the row; it shows items only once it is given its own adapter and layout
     * manager.
     */
    public final RecyclerView recyclerViewTimeSlot;
    public final AppCompatTextView textViewIndividualDetails;
    public final AppCompatTextView textViewIndividualName;
    public final AppCompatTextView textViewPrnSlot;
    public final AppCompatTextView textViewPRNSlotCompleted;
    public final AppCompatTextView textViewPRNSlotMissed;
    public final AppCompatTextView textViewPRNSlotPending;
    public final AppCompatTextView textViewPRNSlotScheduled;
    public final AppCompatTextView textViewPRNSlotSkipped;

    /**
     * Parameters are stored in the order received, so the subclass's argument order decides which
     * view each field holds. The five PRN slot status views are the easiest to mix up, since they
     * share one type and a swap would still compile.
     */
    protected AdapterEmarIndividualBinding(Object bindingComponent, View root, int localFieldCount
        , AppCompatImageView vImageViewArrow
        , AppCompatImageView vImageViewIndividual
        , ConstraintLayout vLayoutIndividual
        , ConstraintLayout vRootLayout
        , ConstraintLayout vLayoutPrnSlot
        , ConstraintLayout vLayoutSchedule
        , RecyclerView vRecyclerViewTimeSlot
        , AppCompatTextView vTextViewIndividualDetails
        , AppCompatTextView vTextViewIndividualName
        , AppCompatTextView vTextViewPrnSlot
        , AppCompatTextView vTextViewPrnSlotCompleted
        , AppCompatTextView vTextViewPrnSlotMissed
        , AppCompatTextView vTextViewPrnSlotPending
        , AppCompatTextView vTextViewPrnSlotScheduled
        , AppCompatTextView vTextViewPrnSlotSkipped
    ) {
        super(bindingComponent, root, localFieldCount);
        this.imageViewArrow = vImageViewArrow;
        this.imageViewIndividual = vImageViewIndividual;
        this.layoutIndividual = vLayoutIndividual;
        this.rootLayout = vRootLayout;
        this.layoutPrnSlot = vLayoutPrnSlot;
        this.layoutSchedule = vLayoutSchedule;
        this.recyclerViewTimeSlot = vRecyclerViewTimeSlot;
        this.textViewIndividualDetails = vTextViewIndividualDetails;
        this.textViewIndividualName = vTextViewIndividualName;
        this.textViewPrnSlot = vTextViewPrnSlot;
        this.textViewPRNSlotCompleted = vTextViewPrnSlotCompleted;
        this.textViewPRNSlotMissed = vTextViewPrnSlotMissed;
        this.textViewPRNSlotPending = vTextViewPrnSlotPending;
        this.textViewPRNSlotScheduled = vTextViewPrnSlotScheduled;
        this.textViewPRNSlotSkipped = vTextViewPrnSlotSkipped;
    }

    @Deprecated
    public static AdapterEmarIndividualBinding inflateWithComponent(LayoutInflater inflater, ViewGroup root, boolean createRoot, Object component) {
        return (AdapterEmarIndividualBinding) ViewDataBinding.inflateInternal(inflater, R.layout.adapter_emar_individual, root, createRoot, component);
    }
    public static AdapterEmarIndividualBinding inflate(LayoutInflater inflater, ViewGroup root, boolean createRoot) {
        return inflateWithComponent(inflater, root, createRoot, DataBindingUtil.getDefaultComponent());
    }

}
