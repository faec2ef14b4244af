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
 * Holds the vitals dialog views. Each view is final and set once through the constructor.
 */
public abstract class DialogVitalsBinding extends ViewDataBinding {

    @NonNull
    public final Guideline guideTop;
    @NonNull
    public final AppCompatTextView textView3;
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
    public final AppCompatTextView textViewPulse;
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
    public final AppCompatTextView textViewPain;
    @NonNull
    public final AppCompatTextView textViewPulseScale;
    @NonNull
    public final AppCompatTextView textViewVNote;
    @NonNull
    public final AppCompatTextView textViewNoteTemp;
    @NonNull
    public final AppCompatTextView textViewBSNote;
    @NonNull
    public final AppCompatTextView textViewTempPainNote;
    @NonNull
    public final AppCompatTextView temp;
    @NonNull
    public final AppCompatTextView textViewBSRnage;
    @NonNull
    public final AppCompatTextView textViewVRnage;
    @NonNull
    public final AppCompatTextView textViewBPRnage;
    @NonNull
    public final AppCompatTextView textViewPRnage;
    @NonNull
    public final AppCompatTextView textViewVStatus;
    @NonNull
    public final AppCompatTextView textViewBSStatus;
    @NonNull
    public final AppCompatTextView textViewBPStatus;
    @NonNull
    public final AppCompatTextView textViewPStatus;
    @NonNull
    public final AppCompatTextView textViewBSTime2;
    @NonNull
    public final AppCompatTextView textViewBPTime;
    @NonNull
    public final AppCompatTextView textViewBPValTime;
    @NonNull
    public final View view;

    /**
     * There are many parameters of the same type, AppCompatTextView. Reordering them compiles
     * cleanly but would assign the wrong views, so callers must keep this exact order.
     */
    protected DialogVitalsBinding(Object _bindingComponent, View _root, int _localFieldCount, Guideline guideTop
            , AppCompatTextView textView3, AppCompatTextView textView4, AppCompatTextView textViewTemp
            , AppCompatTextView textViewVTime, AppCompatTextView textViewBSTime, AppCompatTextView textViewAMTime
            , AppCompatTextView textViewPulseTime, AppCompatTextView textViewPainTime, AppCompatTextView textViewPulse
            , ConstraintLayout layoutTemp, ConstraintLayout layoutVital, ConstraintLayout layoutBS
            , ConstraintLayout layoutAM, LinearLayout linearLayout, Guideline guidelineStart, Guideline guidelineCenter
            , Guideline guidelineEnd, AppCompatTextView textViewPain, AppCompatTextView textViewPulseScale
            , AppCompatTextView textViewVNote, AppCompatTextView textViewNoteTemp, AppCompatTextView textViewBSNote
            , AppCompatTextView textViewTempPainNote, AppCompatTextView temp, AppCompatTextView textViewBSRnage
            , AppCompatTextView textViewVRnage, AppCompatTextView textViewBPRnage, AppCompatTextView textViewPRnage
            , AppCompatTextView textViewVStatus, AppCompatTextView textViewBSStatus, AppCompatTextView textViewBPStatus
            , AppCompatTextView textViewPStatus, AppCompatTextView textViewBSTime2, AppCompatTextView textViewBPTime
            , AppCompatTextView textViewBPValTime, View view) {
        // Passes the local field count on so the superclass can track changes to observed fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.guideTop = guideTop;
        this.textView3 = textView3;
        this.textView4 = textView4;
        this.textViewTemp = textViewTemp;
        this.textViewVTime = textViewVTime;
        this.textViewBSTime = textViewBSTime;
        this.textViewAMTime = textViewAMTime;
        this.textViewPulseTime = textViewPulseTime;
        this.textViewPainTime = textViewPainTime;
        this.textViewPulse = textViewPulse;
        this.layoutTemp = layoutTemp;
        this.layoutVital = layoutVital;
        this.layoutBS = layoutBS;
        this.layoutAM = layoutAM;
        this.linearLayout = linearLayout;
        this.guidelineStart = guidelineStart;
        this.guidelineCenter = guidelineCenter;
        this.guidelineEnd = guidelineEnd;
        this.textViewPain = textViewPain;
        this.textViewPulseScale = textViewPulseScale;
        this.textViewVNote = textViewVNote;
        this.textViewNoteTemp = textViewNoteTemp;
        this.textViewBSNote = textViewBSNote;
        this.textViewTempPainNote = textViewTempPainNote;
        // The name temp stays as it stands because callers refer to it through this field.
        this.temp = temp;
        this.textViewBSRnage = textViewBSRnage;
        this.textViewVRnage = textViewVRnage;
        this.textViewBPRnage = textViewBPRnage;
        this.textViewPRnage = textViewPRnage;
        this.textViewVStatus = textViewVStatus;
        this.textViewBSStatus = textViewBSStatus;
        this.textViewBPStatus = textViewBPStatus;
        this.textViewPStatus = textViewPStatus;
        this.textViewBSTime2 = textViewBSTime2;
        this.textViewBPTime = textViewBPTime;
        this.textViewBPValTime = textViewBPValTime;
        // view is a plain View, so only View methods are available on it without a cast.
        this.view = view;
    }

    /**
     * Inflates with a null parent and no attach, so the root's layout params from the XML are not
     * resolved against a parent.
     */
    @NonNull
    @Deprecated
    public static DialogVitalsBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // The layout resource is fixed to dialog_vitals. The caller's type relies on
        // inflateInternal producing a binding for this layout.
        return inflateInternal(inflater, R.layout.dialog_vitals, null, false, component);
    }

    @NonNull
    public static DialogVitalsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateWithComponent(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

}
