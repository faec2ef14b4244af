/*
 * Abstract binding for the skip-medicine activity layout. It exposes a header row with left and
 * right arrow images, a medicine image, name and instruction texts, a ViewPager2, and three
 * included sub-bindings for the action header, the user sub-header and the bottom layout. inflate
 * and inflateWith create it through ViewDataBinding.inflateInternal. Subclasses drive the included
 * bindings through the public child fields.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.talbeno.android.digitalagency.R;

//SkipMedicineBinding
public abstract class SkipMedicineBinding extends ViewDataBinding {


    public final ConstraintLayout headerLayout;
    public final AppCompatImageView leftArrowImage;
    public final AppCompatImageView medicineImage;
    public final AppCompatImageView rightArrowImage;
    /**
     * These are child bindings of included layouts, not views. A subclass must register them and
     * forward invalidation and execution to them, as MedicineDetailBinding does.
     */
    public final HeaderBarBinding actionHeaderBinding;
    public final UserHeaderBinding subHeaderBinding;
    public final FrameBottomLayoutBinding bottomLayoutBinding;
    public final AppCompatTextView instructionText;
    public final AppCompatTextView medicineNameText;
    public final ViewPager2 viewPager;
   

    /**
     * Instruction text comes before the medicine name here, so a subclass passes its
     * textViewInstruction view ahead of textViewMedicineName.
     */
    protected SkipMedicineBinding(Object bindingComponent, View view, int localFieldCount, ConstraintLayout headerLayout, AppCompatImageView leftArrowImage, AppCompatImageView medicineImage, AppCompatImageView rightArrowImage, HeaderBarBinding actionHeaderBinding, UserHeaderBinding subHeaderBinding, FrameBottomLayoutBinding bottomLayoutBinding, AppCompatTextView instructionText, AppCompatTextView medicineNameText,ViewPager2 viewPager) {
        super(bindingComponent, view, localFieldCount);
        this.headerLayout = headerLayout;
        this.leftArrowImage = leftArrowImage;
        this.medicineImage = medicineImage;
        this.rightArrowImage = rightArrowImage;
        this.actionHeaderBinding = actionHeaderBinding;
        this.subHeaderBinding = subHeaderBinding;
        this.bottomLayoutBinding = bottomLayoutBinding;
        this.instructionText = instructionText;
        this.medicineNameText = medicineNameText;
        this.viewPager =viewPager;
    }

    @Deprecated
    public static SkipMedicineBinding inflateWith(LayoutInflater inflater, Object bindingComponent) {
        // Inflated with no parent and attachToRoot false, so the caller must attach the returned
        // root itself.
        return (SkipMedicineBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_skip_medicine, null, false, bindingComponent);
    }

    public static SkipMedicineBinding inflate(LayoutInflater inflater) {
        return inflateWith(inflater, DataBindingUtil.getDefaultComponent());
    }


}
