/*
 * Holds typed references to the views the dialog_vitals layout exposes: text views,
 * ConstraintLayout and LinearLayout containers, ConstraintLayout Guidelines and one plain View.
 * The protected constructor stores each argument in its same-named field exactly once, so the
 * references don't change after construction. inflate looks up the default binding component from
 * DataBindingUtil and passes it to inflateWithComponent. That method asks the library's
 * inflateInternal for the layout with no parent and attachToRoot false, and returns the binding
 * produced. The class declares no variables or expressions, so screen code fills and reads the
 * views through these fields directly.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.talbeno.android.digitalagency.R;

/**
 * Abstract: the subclass that maps views out of the inflated tree supplies the constructor
 * arguments, and this type only declares them.
 */
public abstract class DialogVitalsBinding extends ViewDataBinding {

    /**
     * Guidelines are positioning helpers inside a ConstraintLayout and draw nothing; code can move
     * one at run time, for example with setGuidelinePercent, and views constrained to it follow.
     */
    @NonNull
    public final Guideline guideTop;
    @NonNull
    public final AppCompatTextView textViewLabelOne;
    @NonNull
    public final AppCompatTextView textView4;
    @NonNull
    public final AppCompatTextView textViewTemp;
    @NonNull
    public final AppCompatTextView textViewVTime;
    @NonNull
    public final AppCompatTextView textViewBSTime;
    @NonNull
    public final AppCompatTextView textViewAMTime;
    @NonNull
    public final AppCompatTextView textViewPulseTime;
    @NonNull
    public final AppCompatTextView textViewPainTime;
    @NonNull
    public final AppCompatTextView labelWeight;
    /**
     * The four ConstraintLayout fields are containers; changing one's visibility also hides or
     * shows every view placed inside it.
     */
    @NonNull
    public final ConstraintLayout layoutTemp;
    @NonNull
    public final ConstraintLayout layoutVital;
    @NonNull
    public final ConstraintLayout layoutBS;
    @NonNull
    public final ConstraintLayout layoutAM;
    @NonNull
    public final LinearLayout linearLayout;
    @NonNull
    public final Guideline guidelineStart;
    @NonNull
    public final Guideline guidelineCenter;
    @NonNull
    public final Guideline guidelineEnd;
    @NonNull
    public final AppCompatTextView textBSDate;
    @NonNull
    public final AppCompatTextView textViewDate1;
    @NonNull
    public final AppCompatTextView textViewDate6;
    @NonNull
    public final AppCompatTextView textViewDate3;
    @NonNull
    public final AppCompatTextView textViewDate5;
    @NonNull
    public final AppCompatTextView textViewDate2;
    @NonNull
    public final AppCompatTextView textViewAdd;
    @NonNull
    public final AppCompatTextView textViewBSRnage;
    @NonNull
    public final AppCompatTextView textViewBloodPressure;
    @NonNull
    public final AppCompatTextView textViewOxygen;
    @NonNull
    public final AppCompatTextView textViewPain;
    @NonNull
    public final AppCompatTextView textViewPulse;
    @NonNull
    public final AppCompatTextView textViewRespiration;
    @NonNull
    public final AppCompatTextView textViewTemperature;
    @NonNull
    public final AppCompatTextView textViewTitle;
    @NonNull
    public final AppCompatTextView textViewWeight;
    @NonNull
    public final AppCompatTextView textViewDate4;
    @NonNull
    public final AppCompatTextView textViewDate7;
    /**
     * Typed only as View, so any view class in the layout fits here, and callers must cast to
     * reach anything more specific.
     */
    @NonNull
    public final View view;

    /**
     * All 37 views follow the three base arguments and must be passed in exactly this order. Many
     * adjacent parameters are AppCompatTextView, so a swapped pair compiles but wires the wrong
     * view.
     */
    protected DialogVitalsBinding(Object _bindingComponent, View _root, int _localFieldCount, Guideline guideTop
            , AppCompatTextView textViewLabelOne, AppCompatTextView textView4, AppCompatTextView textViewTemp
            , AppCompatTextView textViewVTime, AppCompatTextView textViewBSTime, AppCompatTextView textViewAMTime
            , AppCompatTextView textViewPulseTime, AppCompatTextView textViewPainTime, AppCompatTextView labelWeight
            , ConstraintLayout layoutTemp, ConstraintLayout layoutVital, ConstraintLayout layoutBS
            , ConstraintLayout layoutAM, LinearLayout linearLayout, Guideline guidelineStart, Guideline guidelineCenter
            , Guideline guidelineEnd, AppCompatTextView textBSDate, AppCompatTextView textViewDate1
            , AppCompatTextView textViewDate6, AppCompatTextView textViewDate3, AppCompatTextView textViewDate5
            , AppCompatTextView textViewDate2, AppCompatTextView textViewAdd, AppCompatTextView textViewBSRnage
            , AppCompatTextView textViewBloodPressure, AppCompatTextView textViewOxygen, AppCompatTextView textViewPain
            , AppCompatTextView textViewPulse, AppCompatTextView textViewRespiration, AppCompatTextView textViewTemperature
            , AppCompatTextView textViewTitle, AppCompatTextView textViewWeight, AppCompatTextView textViewDate4
            , AppCompatTextView textViewDate7, View view) {
        super(_bindingComponent, _root, _localFieldCount);
        this.guideTop = guideTop;
        this.textViewLabelOne = textViewLabelOne;
        this.textView4 = textView4;
        this.textViewTemp = textViewTemp;
        this.textViewVTime = textViewVTime;
        this.textViewBSTime = textViewBSTime;
        this.textViewAMTime = textViewAMTime;
        this.textViewPulseTime = textViewPulseTime;
        this.textViewPainTime = textViewPainTime;
        this.labelWeight = labelWeight;
        this.layoutTemp = layoutTemp;
        this.layoutVital = layoutVital;
        this.layoutBS = layoutBS;
        this.layoutAM = layoutAM;
        this.linearLayout = linearLayout;
        this.guidelineStart = guidelineStart;
        this.guidelineCenter = guidelineCenter;
        this.guidelineEnd = guidelineEnd;
        this.textBSDate = textBSDate;
        // The date views are assigned in the order 1, 6, 3, 5, 2 and later 4, 7, not numerically;
        // when editing, keep each field paired with its own parameter rather than renumbering.
        this.textViewDate1 = textViewDate1;
        this.textViewDate6 = textViewDate6;
        this.textViewDate3 = textViewDate3;
        this.textViewDate5 = textViewDate5;
        this.textViewDate2 = textViewDate2;
        // The name textViewAdd stays as it stands because callers refer to it through this field.
        this.textViewAdd = textViewAdd;
        this.textViewBSRnage = textViewBSRnage;
        this.textViewBloodPressure = textViewBloodPressure;
        this.textViewOxygen = textViewOxygen;
        this.textViewPain = textViewPain;
        this.textViewPulse = textViewPulse;
        this.textViewRespiration = textViewRespiration;
        this.textViewTemperature = textViewTemperature;
        this.textViewTitle = textViewTitle;
        this.textViewWeight = textViewWeight;
        this.textViewDate4 = textViewDate4;
        this.textViewDate7 = textViewDate7;
        this.view = view;
    }

    /**
     * The root comes back detached, with no layout params from a parent; whoever displays it
     * attaches it.
     */
    @NonNull
    @Deprecated
    public static DialogVitalsBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return inflateInternal(inflater, R.layout.dialog_vitals, null, false, component);
    }

    /**
     * The component may be null if DataBindingUtil.setDefaultComponent was never called.
     */
    @NonNull
    public static DialogVitalsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateWithComponent(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

}
