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

/**
 * Abstract binding for the site dashboard adapter row.
 */
public abstract class SiteDashboardBinding extends ViewDataBinding {
  /**
   * This field's name is the same as its type name, Group. Inside subclasses, a bare Group may
   * therefore refer to the field instead of the type.
   */
  @NonNull
  public final Group Group;

  @NonNull
  public final AppCompatImageView siteImage;

  @NonNull
  public final ImageView tick;

  @NonNull
  public final AppCompatImageView tvParticularDate;

  @NonNull
  public final ConstraintLayout tvParticularScheduled;

  @NonNull
  public final AppCompatTextView tvParticulars;

  @NonNull
  public final AppCompatTextView tvParticularsScheduledTime;

  @NonNull
  public final AppCompatTextView tvParticularsTime;

  @NonNull
  public final AppCompatTextView tvTask;

  /**
   * The parameter order is fixed. Three AppCompatTextView parameters follow one another and can be
   * swapped without any compile error.
   */
  protected SiteDashboardBinding(Object _bindingComponent, View _root, int _localFieldCount, Group Group,
      AppCompatImageView siteImage, ImageView tick, AppCompatImageView tvParticularDate,
      ConstraintLayout tvParticularScheduled, AppCompatTextView tvParticulars,
      AppCompatTextView tvParticularsScheduledTime, AppCompatTextView tvParticularsTime,
      AppCompatTextView tvTask) {
    super(_bindingComponent, _root, _localFieldCount);
    this.Group = Group;
    this.siteImage = siteImage;
    this.tick = tick;
    this.tvParticularDate = tvParticularDate;
    this.tvParticularScheduled = tvParticularScheduled;
    this.tvParticulars = tvParticulars;
    this.tvParticularsScheduledTime = tvParticularsScheduledTime;
    this.tvParticularsTime = tvParticularsTime;
    this.tvTask = tvTask;
  }

  /**
   * Inflates with no parent and without attaching, so the row's layout parameters are not resolved
   * at inflation.
   */
  @Deprecated
  @NonNull
  public static SiteDashboardBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SiteDashboardBinding>inflateInternal(inflater, R.layout.adapter_emar_site_dashboard, null, false, component);
  }

  /**
   * Uses the default binding component.
   */
  @NonNull
  public static SiteDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }
}
