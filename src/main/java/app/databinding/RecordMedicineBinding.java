/*
 * Declares the binding for the record-medicine fragment layout and exposes its views as public
 * final fields. These cover a follow-up checkbox, time radio buttons and their group, a reason
 * spinner, note and justification inputs, date, time, dose and follow-up texts, icons, grouping
 * layouts and separators. The protected constructor only stores the references a subclass passes
 * in, in parameter order. The static inflate methods inflate the layout, optionally into a parent,
 * and return the concrete binding the library creates for it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talbeno.android.digitalagency.R;

/**
 * Abstract; callers work through these fields instead of looking views up by id.
 */
public abstract class RecordMedicineBinding extends ViewDataBinding {
    /**
     * The checked state lives in the view itself, and this class keeps no copy of it, so read it
     * from the view when it is needed.
     */
    @NonNull
    public final CheckBox checkBoxFollowUp;
    @NonNull
    public final ConstraintLayout constraintLayoutFollowUpTime;
    @NonNull
    public final ConstraintLayout constraintLayoutTime;
    @NonNull
    public final ConstraintLayout medicineLayout;
    /**
     * A ConstraintLayout Group; setting its visibility applies to every view it references, so
     * those views show or hide together.
     */
    @NonNull
    public final Group groupPrn;
    /**
     * Five icons held only as references; what they display is set by the layout or by callers.
     */
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView iconOne;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView iconTwo;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView iconThree;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView iconFour;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView iconFive;
    @NonNull
    public final LinearLayout layoutDate;
    @NonNull
    public final ConstraintLayout detailsContainer;
    @NonNull
    public final LinearLayout layoutFollowUpDate;
    @NonNull
    public final LinearLayout layoutFollowUpTime;
    @NonNull
    public final LinearLayout layoutTime;
    @NonNull
    public final LinearLayout dateLayout;
    @NonNull
    public final LinearLayout quantityLayout;
    @NonNull
    public final LinearLayout routeLayout;
    @NonNull
    public final LinearLayout doseLayout;
    @NonNull
    public final RadioButton radioButtonCurrentTime;
    @NonNull
    public final RadioButton radioButtonCustomTime;
    /**
     * A RadioGroup keeps at most one of its own child RadioButtons checked and reports that one
     * through getCheckedRadioButtonId.
     */
    @NonNull
    public final RadioGroup radioGroupTime;
    /**
     * The current choice comes from getSelectedItem or getSelectedItemPosition, and the position
     * is INVALID_POSITION while nothing is selected.
     */
    @NonNull
    public final Spinner spinnerReason;
    /**
     * noteInput, editTextNotes and editTextJustificationNote are the three editable inputs;
     * getText returns the live Editable, so call toString to keep a snapshot.
     */
    @NonNull
    public final EditText noteInput;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView textViewDate;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView textViewFollowUpDate;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView textViewFollowUpTime;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView textViewDosage;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView textViewCurrentDosage;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView doseText;
    @NonNull
    public final EditText editTextNotes;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView unitText;
    @NonNull
    public final EditText editTextJustificationNote;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView followUpByText;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView followUpTimeText;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView textViewTime;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView signatureText;
    /**
     * The two separators are plain Views, so only View methods apply without a cast.
     */
    @NonNull
    public final View separatorTop;
    @NonNull
    public final View separatorBottom;

    protected RecordMedicineBinding(Object _bindingComponent, View _root, int _localFieldCount
        , CheckBox checkBoxFollowUp
        , ConstraintLayout constraintLayoutFollowUpTime
        , ConstraintLayout constraintLayoutTime
        , ConstraintLayout medicineLayout
        , Group groupPrn
        , androidx.appcompat.widget.AppCompatImageView iconOne
        , androidx.appcompat.widget.AppCompatImageView iconTwo
        , androidx.appcompat.widget.AppCompatImageView iconThree
        , androidx.appcompat.widget.AppCompatImageView iconFour
        , androidx.appcompat.widget.AppCompatImageView iconFive
        , LinearLayout layoutDate
        , ConstraintLayout detailsContainer
        , LinearLayout layoutFollowUpDate
        , LinearLayout layoutFollowUpTime
        , LinearLayout layoutTime
        , LinearLayout dateLayout
        , LinearLayout quantityLayout
        , LinearLayout routeLayout
        , LinearLayout doseLayout
        , RadioButton radioButtonCurrentTime
        , RadioButton radioButtonCustomTime
        , RadioGroup radioGroupTime
        , Spinner spinnerReason
        , EditText noteInput
        , androidx.appcompat.widget.AppCompatTextView textViewDate
        , androidx.appcompat.widget.AppCompatTextView textViewFollowUpDate
        , androidx.appcompat.widget.AppCompatTextView textViewFollowUpTime
        , androidx.appcompat.widget.AppCompatTextView textViewDosage
        , androidx.appcompat.widget.AppCompatTextView textViewCurrentDosage
        , androidx.appcompat.widget.AppCompatTextView doseText
        , EditText editTextNotes
        , androidx.appcompat.widget.AppCompatTextView unitText
        , EditText editTextJustificationNote
        , androidx.appcompat.widget.AppCompatTextView followUpByText
        , androidx.appcompat.widget.AppCompatTextView followUpTimeText
        , androidx.appcompat.widget.AppCompatTextView textViewTime
        , androidx.appcompat.widget.AppCompatTextView signatureText
        , View separatorTop
        , View separatorBottom
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.checkBoxFollowUp = checkBoxFollowUp;
        this.constraintLayoutFollowUpTime = constraintLayoutFollowUpTime;
        this.constraintLayoutTime = constraintLayoutTime;
        this.medicineLayout = medicineLayout;
        this.groupPrn = groupPrn;
        this.iconOne = iconOne;
        this.iconTwo = iconTwo;
        this.iconThree = iconThree;
        this.iconFour = iconFour;
        this.iconFive = iconFive;
        this.layoutDate = layoutDate;
        this.detailsContainer = detailsContainer;
        this.layoutFollowUpDate = layoutFollowUpDate;
        this.layoutFollowUpTime = layoutFollowUpTime;
        this.layoutTime = layoutTime;
        this.dateLayout = dateLayout;
        this.quantityLayout = quantityLayout;
        this.routeLayout = routeLayout;
        this.doseLayout = doseLayout;
        this.radioButtonCurrentTime = radioButtonCurrentTime;
        this.radioButtonCustomTime = radioButtonCustomTime;
        this.radioGroupTime = radioGroupTime;
        this.spinnerReason = spinnerReason;
        this.noteInput = noteInput;
        this.textViewDate = textViewDate;
        this.textViewFollowUpDate = textViewFollowUpDate;
        this.textViewFollowUpTime = textViewFollowUpTime;
        this.textViewDosage = textViewDosage;
        this.textViewCurrentDosage = textViewCurrentDosage;
        this.doseText = doseText;
        this.editTextNotes = editTextNotes;
        this.unitText = unitText;
        this.editTextJustificationNote = editTextJustificationNote;
        this.followUpByText = followUpByText;
        this.followUpTimeText = followUpTimeText;
        this.textViewTime = textViewTime;
        this.signatureText = signatureText;
        this.separatorTop = separatorTop;
        this.separatorBottom = separatorBottom;
    }

    /**
     * With attachToRoot false, root only supplies layout parameters and the caller adds the
     * returned view itself, as is usual for a fragment's view.
     */
    @Deprecated
    public static RecordMedicineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<RecordMedicineBinding>inflateInternal(inflater, R.layout.fragment_record_medicine, root, attachToRoot, component);
    }
    /**
     * Same as above, with the default binding component from DataBindingUtil.
     */
    public static RecordMedicineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
