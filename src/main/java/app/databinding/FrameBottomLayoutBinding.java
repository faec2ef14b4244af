/*
 * Holds typed references to a bottom frame's views: two guidelines, a back button, a header of the
 * app's CustomTextView type, a subtitle and two more image buttons. Other bindings here embed it
 * as frameBottom and forward invalidation, pending checks and binding execution to it.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.talbeno.android.utils.CustomTextView;

public abstract class FrameBottomLayoutBinding extends ViewDataBinding {
  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final ImageButton buttonBack;

  @NonNull
  public final CustomTextView textViewHeader;

  @NonNull
  public final AppCompatTextView textViewSubtitle;

  @NonNull
  public final ImageButton buttonFirst;

  @NonNull
  public final ImageButton buttonSecond;

  /**
   * The guidelines share a type, and so do all three image buttons, so argument order alone
   * decides which view fills which field.
   */
  protected FrameBottomLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Guideline guidelineStart, Guideline guidelineEnd, ImageButton buttonBack,
      CustomTextView textViewHeader, AppCompatTextView textViewSubtitle, ImageButton buttonFirst,
      ImageButton buttonSecond) {
    super(_bindingComponent, _root, _localFieldCount);
    this.guidelineStart = guidelineStart;
    this.guidelineEnd = guidelineEnd;
    this.buttonBack = buttonBack;
    this.textViewHeader = textViewHeader;
    this.textViewSubtitle = textViewSubtitle;
    this.buttonFirst = buttonFirst;
    this.buttonSecond = buttonSecond;
  }
}
