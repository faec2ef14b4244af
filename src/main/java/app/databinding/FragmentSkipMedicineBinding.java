/*
 * Gives typed access to the views of the fragment_skip_medicine layout: a skip-reason spinner,
 * date and time shown as text with icons, a notes field and medicine count labels. inflate takes a
 * parent and attachToRoot so a fragment can inflate into its container. The concrete binding
 * returned by inflateInternal fills the final fields through the protected constructor. A field
 * may hold null when the concrete binding has no view for it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talbeno.android.digitalagency.R;

public abstract class FragmentSkipMedicineBinding extends ViewDataBinding {
  public final ConstraintLayout constraintLayoutDateTime;

  /**
   * FragmentSkipMedicineBindingImpl passes null here, so callers must check this field before use.
   */
  public final EditText editTextFollowUp;

  public final AppCompatImageView imageViewDateSelected;

  public final AppCompatImageView imageViewFollowUpDateSelected;

  public final AppCompatImageView imageViewTimeSelected;

  public final ConstraintLayout layoutDetails;

  public final LinearLayout layoutSkipDate;

  public final LinearLayout layoutSkipTime;

  /**
   * Also passed as null by FragmentSkipMedicineBindingImpl; check it before use.
   */
  public final LinearLayout layoutSkipOther;

  public final LinearLayout linearLayoutNotes;

  public final LinearLayout linearLayoutSkipReason;

  /**
   * Spinner for the skip reason; this binding sets no adapter or selection on it, so the caller
   * must supply both.
   */
  public final Spinner spinnerSkipReason;

  public final AppCompatTextView textViewDateSelected;

  public final AppCompatTextView textViewMedicineCount;

  public final AppCompatTextView textViewMedicineTaken;

  public final AppCompatTextView textViewMedicineTakenLabel;

  /**
   * Typed EditText; the concrete binding casts the layout's view into it, so that view must be an
   * EditText or a subclass.
   */
  public final EditText editTextNotes;

  public final AppCompatTextView textViewNotesTitle;

  public final AppCompatTextView textViewSkipReasonTitle;

  public final AppCompatTextView textViewTimeSelected;

  /**
   * Passed as null by FragmentSkipMedicineBindingImpl, like editTextFollowUp and layoutSkipOther.
   */
  public final AppCompatTextView textViewUnused;

  /**
   * Exposed only as a plain View, so any widget-specific call needs a cast.
   */
  public final View view8;

  protected FragmentSkipMedicineBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout constraintLayoutDateTime, EditText editTextFollowUp,
      AppCompatImageView imageViewDateSelected, AppCompatImageView imageViewFollowUpDateSelected,
      AppCompatImageView imageViewTimeSelected, ConstraintLayout layoutDetails,
      LinearLayout layoutSkipDate, LinearLayout layoutSkipTime, LinearLayout layoutSkipOther,
      LinearLayout linearLayoutNotes, LinearLayout linearLayoutSkipReason, Spinner spinnerSkipReason,
      AppCompatTextView textViewDateSelected, AppCompatTextView textViewMedicineCount,
      AppCompatTextView textViewMedicineTaken, AppCompatTextView textViewMedicineTakenLabel,
      EditText editTextNotes, AppCompatTextView textViewNotesTitle,
      AppCompatTextView textViewSkipReasonTitle, AppCompatTextView textViewTimeSelected,
      AppCompatTextView textViewUnused, View view8) {
    super(_bindingComponent, _root, _localFieldCount);
    this.constraintLayoutDateTime = constraintLayoutDateTime;
    this.editTextFollowUp = editTextFollowUp;
    this.imageViewDateSelected = imageViewDateSelected;
    this.imageViewFollowUpDateSelected = imageViewFollowUpDateSelected;
    this.imageViewTimeSelected = imageViewTimeSelected;
    this.layoutDetails = layoutDetails;
    this.layoutSkipDate = layoutSkipDate;
    this.layoutSkipTime = layoutSkipTime;
    this.layoutSkipOther = layoutSkipOther;
    this.linearLayoutNotes = linearLayoutNotes;
    this.linearLayoutSkipReason = linearLayoutSkipReason;
    this.spinnerSkipReason = spinnerSkipReason;
    this.textViewDateSelected = textViewDateSelected;
    this.textViewMedicineCount = textViewMedicineCount;
    this.textViewMedicineTaken = textViewMedicineTaken;
    this.textViewMedicineTakenLabel = textViewMedicineTakenLabel;
    this.editTextNotes = editTextNotes;
    this.textViewNotesTitle = textViewNotesTitle;
    this.textViewSkipReasonTitle = textViewSkipReasonTitle;
    this.textViewTimeSelected = textViewTimeSelected;
    this.textViewUnused = textViewUnused;
    this.view8 = view8;
  }

  /**
   * Inside a fragment's onCreateView, pass the container with attachToRoot false, since the
   * fragment manager adds the returned view itself.
   */
  public static FragmentSkipMedicineBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives a DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static FragmentSkipMedicineBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_skip_medicine, root, attachToRoot, component);
  }
}
