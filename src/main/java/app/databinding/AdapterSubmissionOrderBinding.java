/*
 * Holds typed references to the twenty-three named views of one adapter_submission_order row: name
 * and detail texts, category and date labels, delete, reject and submit controls, and separators.
 * Unlike the activity bindings, inflate takes a parent ViewGroup and an attach flag, which suits
 * rows created inside a list container. The concrete subclass maps the inflated tree and passes
 * each view to the protected constructor. The constructor stores each view in a final field that
 * is never reassigned.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talbeno.android.digitalagency.R;

public abstract class AdapterSubmissionOrderBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout buttonLayout;

  @NonNull
  public final Guideline guidelineCenter;

  @NonNull
  public final AppCompatImageView imageViewDelete;

  @NonNull
  public final AppCompatImageView imageViewIndividual;

  @NonNull
  public final AppCompatImageView imageViewReject;

  @NonNull
  public final AppCompatImageView imageViewSubmit;

  @NonNull
  public final ConstraintLayout layoutIndividual;

  @NonNull
  public final LinearLayout linearLayoutReject;

  @NonNull
  public final LinearLayout linearLayoutSubmit;

  @NonNull
  public final AppCompatTextView textViewCategory;

  @NonNull
  public final AppCompatTextView textViewCreatedOn;

  @NonNull
  public final AppCompatTextView textViewCreatedOnLabel;

  @NonNull
  public final AppCompatTextView textViewIndividualDetails;

  @NonNull
  public final AppCompatTextView textViewIndividualName;

  @NonNull
  public final AppCompatTextView textViewLabelCategory;

  @NonNull
  public final AppCompatTextView textViewMedicineName;

  @NonNull
  public final AppCompatTextView textViewReject;

  @NonNull
  public final AppCompatTextView textViewStartDate;

  @NonNull
  public final AppCompatTextView textViewStartDateLabel;

  @NonNull
  public final AppCompatTextView textViewSubmit;

  @NonNull
  public final View view1;

  @NonNull
  public final View viewHorizontal;

  @NonNull
  public final View viewSeparator;

  /**
   * The parameters follow the field names in alphabetical order, not the order of the views in the
   * layout or their slots. For example, buttonLayout comes first although its slot is 15. Many
   * parameters share a type, so a wrong order still compiles and attaches views to the wrong
   * fields.
   */
  protected AdapterSubmissionOrderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout buttonLayout, Guideline guidelineCenter, AppCompatImageView imageViewDelete,
      AppCompatImageView imageViewIndividual, AppCompatImageView imageViewReject,
      AppCompatImageView imageViewSubmit, ConstraintLayout layoutIndividual,
      LinearLayout linearLayoutReject, LinearLayout linearLayoutSubmit,
      AppCompatTextView textViewCategory, AppCompatTextView textViewCreatedOn,
      AppCompatTextView textViewCreatedOnLabel, AppCompatTextView textViewIndividualDetails,
      AppCompatTextView textViewIndividualName, AppCompatTextView textViewLabelCategory,
      AppCompatTextView textViewMedicineName, AppCompatTextView textViewReject,
      AppCompatTextView textViewStartDate, AppCompatTextView textViewStartDateLabel,
      AppCompatTextView textViewSubmit, View view1, View viewHorizontal, View viewSeparator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonLayout = buttonLayout;
    this.guidelineCenter = guidelineCenter;
    this.imageViewDelete = imageViewDelete;
    this.imageViewIndividual = imageViewIndividual;
    this.imageViewReject = imageViewReject;
    this.imageViewSubmit = imageViewSubmit;
    this.layoutIndividual = layoutIndividual;
    this.linearLayoutReject = linearLayoutReject;
    this.linearLayoutSubmit = linearLayoutSubmit;
    this.textViewCategory = textViewCategory;
    this.textViewCreatedOn = textViewCreatedOn;
    this.textViewCreatedOnLabel = textViewCreatedOnLabel;
    this.textViewIndividualDetails = textViewIndividualDetails;
    this.textViewIndividualName = textViewIndividualName;
    this.textViewLabelCategory = textViewLabelCategory;
    this.textViewMedicineName = textViewMedicineName;
    this.textViewReject = textViewReject;
    this.textViewStartDate = textViewStartDate;
    this.textViewStartDateLabel = textViewStartDateLabel;
    this.textViewSubmit = textViewSubmit;
    this.view1 = view1;
    this.viewHorizontal = viewHorizontal;
    this.viewSeparator = viewSeparator;
  }

  /**
   * The parent must be non-null here, while the deprecated overload accepts null. With
   * attachToRoot false, the parent supplies layout parameters but the row is not added to it;
   * whatever displays the row adds it later.
   */
  @NonNull
  public static AdapterSubmissionOrderBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AdapterSubmissionOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The explicit type argument fixes inflateInternal's generic return to this binding type.
    return ViewDataBinding.<AdapterSubmissionOrderBinding>inflateInternal(inflater, R.layout.adapter_submission_order, root, attachToRoot, component);
  }
}
