/*
 * Declares the typed view holder for the activity_emar_medication layout. It is an abstract
 * ViewDataBinding whose public final fields expose that layout's views, plus the bindings of three
 * included layouts: the action header, the user sub-header and the bottom frame. A concrete
 * subclass locates the views and hands them to the protected constructor, which stores each in its
 * field once, so the references never change for the binding's lifetime. Callers create an
 * instance through inflate, which passes the library's default binding component on to
 * inflateWithComponent, and then reach views through these fields instead of looking them up by
 * id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.digitalagency.R;

public abstract class ActivityEmarMedicationBinding extends ViewDataBinding {

    public final Barrier barrier;
    public final AppCompatTextView textViewFacility;
    public final AppCompatTextView textViewMedicationStatus;

    public final ConstraintLayout constraintLayoutNoScheduledData;
    public final Guideline guideline;
    public final ImageButton buttonPrevious;
    public final ImageButton buttonNext;
    public final AppCompatImageView imageViewLegends;
    public final AppCompatImageView imageViewCalendar;
    public final AppCompatImageView imageViewDateArrow;

    public final AppCompatImageView imageViewFilterArrow;
    public final ConstraintLayout layoutDate;
    public final ConstraintLayout layoutTime;
    public final ConstraintLayout layoutFilter;
    public final ConstraintLayout layoutNoData;
    public final ConstraintLayout layoutSkipRecordMultiple;
    /**
     * Included layouts are exposed as their own binding objects, so views inside the action
     * header, sub-header and bottom frame are reached one level down, for example through
     * frameActionHeader's fields.
     */
    public final FrameActionHeaderBinding frameActionHeader;
    public final UserHeaderBinding frameSubHead;
    public final ConstraintLayout layoutViewPRN;
    public final ConstraintLayout layoutTimeSelector;

    public final ConstraintLayout layoutFilterSelector;
    public final LinearLayout layoutLegendSelector;
    public final LinearLayout layoutLegendList;
    public final FrameBottomLayoutBinding frameBottom;
    public final RecyclerView recyclerMedicationStatus;
    public final RecyclerView recyclerPRNList;
    public final AppCompatTextView textViewDateLabel;
    public final AppCompatTextView textViewDate;
    public final TextView textViewStatus;
    public final TextView textViewStatusValue;
    public final AppCompatTextView textViewTitle;

    public final AppCompatTextView textViewSubtitle;
    public final AppCompatTextView textViewCount;
    public final TextView textViewEmpty;

    /**
     * Arguments are stored purely by position, so each field receives whatever the subclass passes
     * in that slot, whatever the parameter is called. For instance, vLayoutSubHead ends up in
     * constraintLayoutNoScheduledData and vLegendGridView in recyclerMedicationStatus. Reordering
     * either this parameter list or the assignments below changes which view a field refers to.
     */
    protected ActivityEmarMedicationBinding(Object bindingComponent, View root, int localFieldCount
            , Barrier vBarrier
            , AppCompatTextView vTextViewFacility
            , AppCompatTextView vTextViewMedicationStatus
            , ConstraintLayout vLayoutSubHead
            , Guideline vGuideline
            , ImageButton vButtonPrevious
            , ImageButton vButtonNext
            , AppCompatImageView vImageViewLegends
            , AppCompatImageView vImageViewCalendar
            , AppCompatImageView vImageViewDateArrow
            , AppCompatImageView vImageViewFilterArrow
            , ConstraintLayout vLayoutDate
            , ConstraintLayout vLayoutTime
            , ConstraintLayout vLayoutFilter
            , ConstraintLayout vLayoutStatus
            , ConstraintLayout vLayoutLegend
            , FrameActionHeaderBinding vFrameActionHeader
            , UserHeaderBinding vFrameSubHead
            , ConstraintLayout vLayoutDateSelector
            , ConstraintLayout vLayoutTimeSelector
            , ConstraintLayout vLayoutFilterSelector
            , LinearLayout vLayoutLegendSelector
            , LinearLayout vLayoutLegendList
            , FrameBottomLayoutBinding vFrameBottom
            , RecyclerView vLegendGridView
            , RecyclerView vRecyclerListViewIndividual
            , AppCompatTextView vTextViewDateLabel
            , AppCompatTextView vTextViewDate
            , TextView vTextViewStatus
            , TextView vTextViewStatusValue
            , AppCompatTextView vTextViewTitle

            , AppCompatTextView vTextViewSubtitle
            , AppCompatTextView vTextViewCount
            , TextView vTextViewEmpty
    ) {
        // The base class is initialised first; it keeps the root view and the local field count
        // before any field here is assigned.
        super(bindingComponent, root, localFieldCount);
        this.barrier = vBarrier;
        this.textViewFacility = vTextViewFacility;
        this.textViewMedicationStatus = vTextViewMedicationStatus;

        // The same positional rule holds further down: vLayoutStatus becomes layoutNoData,
        // vLayoutLegend becomes layoutSkipRecordMultiple, and vLayoutDateSelector becomes
        // layoutViewPRN.
        this.constraintLayoutNoScheduledData = vLayoutSubHead;
        this.guideline = vGuideline;
        this.buttonPrevious = vButtonPrevious;
        this.buttonNext = vButtonNext;
        this.imageViewLegends = vImageViewLegends;
        this.imageViewCalendar = vImageViewCalendar;
        this.imageViewDateArrow = vImageViewDateArrow;

        this.imageViewFilterArrow = vImageViewFilterArrow;
        this.layoutDate = vLayoutDate;
        this.layoutTime = vLayoutTime;
        this.layoutFilter = vLayoutFilter;
        this.layoutNoData = vLayoutStatus;
        this.layoutSkipRecordMultiple = vLayoutLegend;
        this.frameActionHeader = vFrameActionHeader;
        this.frameSubHead = vFrameSubHead;
        this.layoutViewPRN = vLayoutDateSelector;
        this.layoutTimeSelector = vLayoutTimeSelector;

        this.layoutFilterSelector = vLayoutFilterSelector;
        this.layoutLegendSelector = vLayoutLegendSelector;
        this.layoutLegendList = vLayoutLegendList;
        this.frameBottom = vFrameBottom;
        this.recyclerMedicationStatus = vLegendGridView;
        this.recyclerPRNList = vRecyclerListViewIndividual;
        this.textViewDateLabel = vTextViewDateLabel;
        this.textViewDate = vTextViewDate;
        this.textViewStatus = vTextViewStatus;
        this.textViewStatusValue = vTextViewStatusValue;
        this.textViewTitle = vTextViewTitle;

        this.textViewSubtitle = vTextViewSubtitle;
        this.textViewCount = vTextViewCount;
        this.textViewEmpty = vTextViewEmpty;
    }

    @Deprecated
    public static ActivityEmarMedicationBinding inflateWithComponent(LayoutInflater inflater, Object component) {
        // Inflates with no parent and without attaching, so the root view gets no parent layout
        // parameters and the caller must place it, for example with setContentView. The cast
        // succeeds only if this layout resource maps to a subclass of this binding; otherwise it
        // throws ClassCastException.
        return (ActivityEmarMedicationBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_emar_medication, null, false, component);
    }

    /**
     * Preferred entry point: it supplies DataBindingUtil's default component, so callers never
     * pass one themselves.
     */
    public static ActivityEmarMedicationBinding inflate(LayoutInflater inflater) {
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

}
