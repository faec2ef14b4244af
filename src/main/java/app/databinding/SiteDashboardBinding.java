/*
 * Holds typed references for one dashboard section entry: a section icon and title, a count, a
 * separator and total count, a circle background, an arrow and a ConstraintLayout Group. The
 * static inflate method inflates the site dashboard layout through the data binding library with
 * the default component. The library's concrete subclass then supplies the views to the protected
 * constructor.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talbeno.android.digitalagency.R;

public abstract class SiteDashboardBinding extends ViewDataBinding {
  /**
   * A Group is a ConstraintLayout helper: setting its visibility applies to every view it
   * references, so this one field shows or hides several views at once.
   */
  @NonNull
  public final Group Group;

  @NonNull
  public final AppCompatImageView imageViewArrow;

  @NonNull
  public final ImageView imageViewCircleBackground;

  @NonNull
  public final AppCompatImageView imageViewSection;

  @NonNull
  public final ConstraintLayout layoutImageSection;

  @NonNull
  public final AppCompatTextView textViewCount;

  @NonNull
  public final AppCompatTextView textViewSection;

  @NonNull
  public final AppCompatTextView textViewSep;

  @NonNull
  public final AppCompatTextView textViewTotalCount;

  /**
   * Arguments are matched to fields by position. The four AppCompatTextView parameters at the end
   * would silently swap if a subclass passed them out of order.
   */
  protected SiteDashboardBinding(Object _bindingComponent, View _root, int _localFieldCount, Group Group,
      AppCompatImageView imageViewArrow, ImageView imageViewCircleBackground, AppCompatImageView imageViewSection,
      ConstraintLayout layoutImageSection, AppCompatTextView textViewCount,
      AppCompatTextView textViewSection, AppCompatTextView textViewSep,
      AppCompatTextView textViewTotalCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.Group = Group;
    this.imageViewArrow = imageViewArrow;
    this.imageViewCircleBackground = imageViewCircleBackground;
    this.imageViewSection = imageViewSection;
    this.layoutImageSection = layoutImageSection;
    this.textViewCount = textViewCount;
    this.textViewSection = textViewSection;
    this.textViewSep = textViewSep;
    this.textViewTotalCount = textViewTotalCount;
  }

  @Deprecated
  @NonNull
  public static SiteDashboardBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Called with no parent and without attaching, so the returned root is detached and the caller
    // adds it to its container.
    return ViewDataBinding.<SiteDashboardBinding>inflateInternal(inflater, R.layout.adapter_emar_site_dashboard, null, false, component);
  }

  @NonNull
  public static SiteDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    // The default component comes from DataBindingUtil and is null when none has been set.
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }
}
