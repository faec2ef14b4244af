/*
 * Gives typed access to the named views of one adapter_emar_medication_status row, so a list
 * adapter can fill a row without looking views up by id. The three-argument inflate takes the
 * parent and attachToRoot flag that list adapters supply. It forwards, with the default binding
 * component, to ViewDataBinding.inflateInternal. That call builds the concrete binding, whose
 * constructor sets each final field once.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.utils.VerticalTextView;

public abstract class AdapterEmarMedicationStatusBinding extends ViewDataBinding {
  /**
   * A Barrier is a virtual helper whose position ConstraintLayout computes from the views it
   * references; it draws nothing itself.
   */
  public final Barrier barrierEdit;

  public final AppCompatTextView buttonRecord;

  public final AppCompatTextView buttonSkip;

  public final AppCompatCheckBox checkBoxSelect;

  /**
   * A ConstraintLayout Group applies its visibility to every view it references, so visibility set
   * directly on a member view can be overridden by the group.
   */
  public final Group groupNurseTime;

  public final AppCompatImageView imageViewEdit;

  public final AppCompatImageView imageViewMedicine;

  public final ConstraintLayout layoutButtonRecord;

  public final ConstraintLayout layoutButtonSkip;

  public final ConstraintLayout layoutDetails;

  public final ConstraintLayout rootLayout;

  public final ConstraintLayout layoutMedicine;

  public final ConstraintLayout layoutSkipRecord;

  public final ConstraintLayout layoutTime;

  public final AppCompatTextView textViewInstruction;

  public final AppCompatTextView textViewMedicineCount;

  public final AppCompatTextView textViewMedicineName;

  /**
   * Typed as the app's VerticalTextView, so the cast in the concrete binding throws
   * ClassCastException if the layout swaps this view for a plain TextView.
   */
  public final VerticalTextView textViewMedicineStatus;

  public final AppCompatTextView textViewMedicineTakenLabel;

  public final AppCompatTextView textViewMedicineTime;

  public final AppCompatTextView textViewMedicineToBeTaken;

  public final AppCompatTextView textViewNurse;

  public final AppCompatTextView textViewTime;

  /**
   * Exposed only as a plain View, so anything beyond generic View calls such as background or
   * visibility needs a cast.
   */
  public final View viewStatusBackground;

  protected AdapterEmarMedicationStatusBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Barrier barrierEdit, AppCompatTextView buttonRecord,
      AppCompatTextView buttonSkip, AppCompatCheckBox checkBoxSelect, Group groupNurseTime,
      AppCompatImageView imageViewEdit, AppCompatImageView imageViewMedicine,
      ConstraintLayout layoutButtonRecord, ConstraintLayout layoutButtonSkip,
      ConstraintLayout layoutDetails, ConstraintLayout rootLayout, ConstraintLayout layoutMedicine,
      ConstraintLayout layoutSkipRecord, ConstraintLayout layoutTime,
      AppCompatTextView textViewInstruction, AppCompatTextView textViewMedicineCount,
      AppCompatTextView textViewMedicineName, VerticalTextView textViewMedicineStatus,
      AppCompatTextView textViewMedicineTakenLabel, AppCompatTextView textViewMedicineTime,
      AppCompatTextView textViewMedicineToBeTaken, AppCompatTextView textViewNurse,
      AppCompatTextView textViewTime, View viewStatusBackground) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barrierEdit = barrierEdit;
    this.buttonRecord = buttonRecord;
    this.buttonSkip = buttonSkip;
    this.checkBoxSelect = checkBoxSelect;
    this.groupNurseTime = groupNurseTime;
    this.imageViewEdit = imageViewEdit;
    this.imageViewMedicine = imageViewMedicine;
    this.layoutButtonRecord = layoutButtonRecord;
    this.layoutButtonSkip = layoutButtonSkip;
    this.layoutDetails = layoutDetails;
    // The row's root layout, passed in from slot 0 of the mapped array.
    this.rootLayout = rootLayout;
    this.layoutMedicine = layoutMedicine;
    this.layoutSkipRecord = layoutSkipRecord;
    this.layoutTime = layoutTime;
    this.textViewInstruction = textViewInstruction;
    this.textViewMedicineCount = textViewMedicineCount;
    this.textViewMedicineName = textViewMedicineName;
    this.textViewMedicineStatus = textViewMedicineStatus;
    this.textViewMedicineTakenLabel = textViewMedicineTakenLabel;
    this.textViewMedicineTime = textViewMedicineTime;
    this.textViewMedicineToBeTaken = textViewMedicineToBeTaken;
    this.textViewNurse = textViewNurse;
    this.textViewTime = textViewTime;
    this.viewStatusBackground = viewStatusBackground;
  }

  /**
   * Row inflation: pass the list's parent so layout params resolve against it, and attachToRoot
   * false, because a RecyclerView attaches the row view itself.
   */
  public static AdapterEmarMedicationStatusBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives a DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static AdapterEmarMedicationStatusBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.adapter_emar_medication_status, root, attachToRoot, component);
  }
}
