/*
 * Declares typed access to the record medicine screen: a header with left and right arrows, a
 * medicine image, name and instruction, a ViewPager2, and three child bindings for included
 * layouts. The constructor stores the views and child bindings supplied by a subclass. inflate
 * inflates R.layout.activity_record_medicine with no parent, using the default
 * DataBindingComponent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.talbeno.android.digitalagency.R;

public abstract class RecordMedicineActivityBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout constraintLayoutHeader;
    @NonNull
    public final AppCompatImageView imageViewLeftArrow;
    @NonNull
    public final AppCompatImageView imageViewMedicine;
    @NonNull
    public final AppCompatImageView imageViewRightArrow;
    /**
     * Holds the child binding passed as the toolbar argument, and subHeaderSite holds the one
     * passed as subHeader; the field names differ from the parameter names.
     */
    @NonNull
    public final HeaderBarBinding saveHeader;
    @NonNull
    public final UserHeaderBinding subHeaderSite;
    @NonNull
    public final FrameBottomLayoutBinding bottomLayout;
    @NonNull
    public final AppCompatTextView textViewInstruction;
    @NonNull
    public final AppCompatTextView textViewMedicineName;
    @NonNull
    public final ViewPager2 viewPager;

    /**
     * Parameters follow a fixed order that the subclass's casts must match; the three child
     * bindings come after the image views and before the text views.
     */
    protected RecordMedicineActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ConstraintLayout constraintLayoutHeader
            , AppCompatImageView imageViewLeftArrow
            , AppCompatImageView imageViewMedicine
            , AppCompatImageView imageViewRightArrow
            , HeaderBarBinding toolbar
            , UserHeaderBinding subHeader
            , FrameBottomLayoutBinding bottomLayout
            , AppCompatTextView textViewInstruction
            , AppCompatTextView textViewMedicineName
            , ViewPager2 viewPager
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.constraintLayoutHeader = constraintLayoutHeader;
        this.imageViewLeftArrow = imageViewLeftArrow;
        this.imageViewMedicine = imageViewMedicine;
        this.imageViewRightArrow = imageViewRightArrow;
        this.saveHeader = toolbar;
        this.subHeaderSite = subHeader;
        this.bottomLayout = bottomLayout;
        this.textViewInstruction = textViewInstruction;
        this.textViewMedicineName = textViewMedicineName;
        this.viewPager = viewPager;
    }

    @Deprecated
    @NonNull
    public static RecordMedicineActivityBinding inflateInternal(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes a null parent and attachToRoot false, so the caller attaches the root, for
        // example with setContentView.
        return (RecordMedicineActivityBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_record_medicine, null, false, component);
    }

    @NonNull
    public static RecordMedicineActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Supplies the default component from DataBindingUtil.
        return inflateInternal(inflater, DataBindingUtil.getDefaultComponent());
    }
}
