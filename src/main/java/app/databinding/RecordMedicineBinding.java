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
 * Holds the record medicine form: layouts, five icons, yes/no radios, a spinner, inputs and texts.
 * Every field is marked non-null, so the layout must provide each view.
 */
public abstract class RecordMedicineBinding extends ViewDataBinding {
    @NonNull
    public final CheckBox checkBox;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final ConstraintLayout detailsLayout;
    @NonNull
    public final ConstraintLayout medicineLayout;
    /**
     * This is a constraint Group. Changing its visibility changes the visibility of all the views
     * it references.
     */
    @NonNull
    public final Group pendingGroup;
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
    public final LinearLayout recordLayout;
    @NonNull
    public final ConstraintLayout detailsContainer;
    @NonNull
    public final LinearLayout timeLayout;
    @NonNull
    public final LinearLayout noteLayout;
    @NonNull
    public final LinearLayout byLayout;
    @NonNull
    public final LinearLayout dateLayout;
    @NonNull
    public final LinearLayout quantityLayout;
    @NonNull
    public final LinearLayout routeLayout;
    @NonNull
    public final LinearLayout doseLayout;
    /**
     * The yes and no buttons are held separately from their radio group. Reading the checked state
     * through the group gives a view id, not one of these fields.
     */
    @NonNull
    public final RadioButton yesButton;
    @NonNull
    public final RadioButton noButton;
    @NonNull
    public final RadioGroup radioGroup;
    @NonNull
    public final Spinner medicineSpinner;
    @NonNull
    public final EditText noteInput;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView titleText;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView nameText;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView timeText;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView byText;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView dateText;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView doseText;
    /**
     * The quantity input is free text. Any number parsing and empty-input handling must happen
     * wherever it is read.
     */
    @NonNull
    public final EditText quantityInput;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView unitText;
    @NonNull
    public final EditText routeInput;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView followUpByText;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView followUpTimeText;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView followUpNoteText;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView signatureText;
    @NonNull
    public final View separatorTop;
    @NonNull
    public final View separatorBottom;

    /**
     * Parameter order must match the slot casts in the implementing class. Many neighbours share a
     * type, so a swap would not show at compile time.
     */
    protected RecordMedicineBinding(Object _bindingComponent, View _root, int _localFieldCount
        , CheckBox checkBox
        , ConstraintLayout rootLayout
        , ConstraintLayout detailsLayout
        , ConstraintLayout medicineLayout
        , Group pendingGroup
        , androidx.appcompat.widget.AppCompatImageView iconOne
        , androidx.appcompat.widget.AppCompatImageView iconTwo
        , androidx.appcompat.widget.AppCompatImageView iconThree
        , androidx.appcompat.widget.AppCompatImageView iconFour
        , androidx.appcompat.widget.AppCompatImageView iconFive
        , LinearLayout recordLayout
        , ConstraintLayout detailsContainer
        , LinearLayout timeLayout
        , LinearLayout noteLayout
        , LinearLayout byLayout
        , LinearLayout dateLayout
        , LinearLayout quantityLayout
        , LinearLayout routeLayout
        , LinearLayout doseLayout
        , RadioButton yesButton
        , RadioButton noButton
        , RadioGroup radioGroup
        , Spinner medicineSpinner
        , EditText noteInput
        , androidx.appcompat.widget.AppCompatTextView titleText
        , androidx.appcompat.widget.AppCompatTextView nameText
        , androidx.appcompat.widget.AppCompatTextView timeText
        , androidx.appcompat.widget.AppCompatTextView byText
        , androidx.appcompat.widget.AppCompatTextView dateText
        , androidx.appcompat.widget.AppCompatTextView doseText
        , EditText quantityInput
        , androidx.appcompat.widget.AppCompatTextView unitText
        , EditText routeInput
        , androidx.appcompat.widget.AppCompatTextView followUpByText
        , androidx.appcompat.widget.AppCompatTextView followUpTimeText
        , androidx.appcompat.widget.AppCompatTextView followUpNoteText
        , androidx.appcompat.widget.AppCompatTextView signatureText
        , View separatorTop
        , View separatorBottom
    ) {
        // The local field count goes to the base class.
        super(_bindingComponent, _root, _localFieldCount);
        this.checkBox = checkBox;
        this.rootLayout = rootLayout;
        this.detailsLayout = detailsLayout;
        this.medicineLayout = medicineLayout;
        this.pendingGroup = pendingGroup;
        this.iconOne = iconOne;
        this.iconTwo = iconTwo;
        this.iconThree = iconThree;
        this.iconFour = iconFour;
        this.iconFive = iconFive;
        this.recordLayout = recordLayout;
        this.detailsContainer = detailsContainer;
        this.timeLayout = timeLayout;
        this.noteLayout = noteLayout;
        this.byLayout = byLayout;
        this.dateLayout = dateLayout;
        this.quantityLayout = quantityLayout;
        this.routeLayout = routeLayout;
        this.doseLayout = doseLayout;
        this.yesButton = yesButton;
        this.noButton = noButton;
        this.radioGroup = radioGroup;
        this.medicineSpinner = medicineSpinner;
        this.noteInput = noteInput;
        this.titleText = titleText;
        this.nameText = nameText;
        this.timeText = timeText;
        this.byText = byText;
        this.dateText = dateText;
        this.doseText = doseText;
        this.quantityInput = quantityInput;
        this.unitText = unitText;
        this.routeInput = routeInput;
        this.followUpByText = followUpByText;
        this.followUpTimeText = followUpTimeText;
        this.followUpNoteText = followUpNoteText;
        this.signatureText = signatureText;
        this.separatorTop = separatorTop;
        this.separatorBottom = separatorBottom;
    }

    /**
     * With a null root and attachToRoot false, the caller attaches the view.
     */
    @Deprecated
    public static RecordMedicineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<RecordMedicineBinding>inflateInternal(inflater, R.layout.fragment_record_medicine, root, attachToRoot, component);
    }
    /**
     * Delegates with the default binding component.
     */
    public static RecordMedicineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
