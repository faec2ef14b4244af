/*
 * Holds typed references to the image and text of one status-legend entry. It inflates that legend
 * layout through the data binding library with the default binding component. The caller chooses
 * the parent and whether to attach to it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talbeno.android.digitalagency.R;

public abstract class MedicationStatusLegendBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView legendImage;

  @NonNull
  public final AppCompatTextView legendText;

  protected MedicationStatusLegendBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView legendImage, AppCompatTextView legendText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.legendImage = legendImage;
    this.legendText = legendText;
  }

  @Deprecated
  @NonNull
  public static MedicationStatusLegendBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, the parent only supplies layout parameters and the caller adds the
    // returned root itself. With a null parent, no parent layout parameters are applied.
    return ViewDataBinding.<MedicationStatusLegendBinding>inflateInternal(inflater, R.layout.adapter_emar_medication_status_legend, root, attachToRoot, component);
  }

  @NonNull
  public static MedicationStatusLegendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component comes from DataBindingUtil and is null when none has been set.
    return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
