/*
 * Holds typed references to a header bar's views: a save text view, a back image view, two
 * barriers, a heading and a header view. HeaderBarBindingImpl maps the inflated layout onto these
 * fields through the protected constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.ViewDataBinding;

public abstract class HeaderBarBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView saveButton;

  @NonNull
  public final AppCompatImageView backButton;

  @NonNull
  public final Barrier barrierEnd;

  @NonNull
  public final Barrier barrierStart;

  @NonNull
  public final TextView headTextView;

  @NonNull
  public final View viewHeader;

  /**
   * The two barriers share a type, so only argument position tells barrierEnd from barrierStart.
   */
  protected HeaderBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView saveButton, AppCompatImageView backButton, Barrier barrierEnd,
      Barrier barrierStart, TextView headTextView, View viewHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.saveButton = saveButton;
    this.backButton = backButton;
    this.barrierEnd = barrierEnd;
    this.barrierStart = barrierStart;
    this.headTextView = headTextView;
    this.viewHeader = viewHeader;
  }
}
