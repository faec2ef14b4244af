/*
 * Holds typed references to the views of an action header: a back image, a page title text and a
 * plain view. It also holds a Barrier and a Guideline, which are constraint helpers that position
 * other views and show no content. The class is abstract; a concrete subclass supplies the views
 * to the constructor, which stores them in final fields.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

public abstract class FrameActionHeaderBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView imageViewBack;

  @NonNull
  public final Barrier linearLayout25;

  @NonNull
  public final Guideline linearLayout9;

  @NonNull
  public final TextView textViewPageTitle;

  @NonNull
  public final View view7;

  protected FrameActionHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView imageViewBack, Barrier linearLayout25, Guideline linearLayout9,
      TextView textViewPageTitle, View view7) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageViewBack = imageViewBack;
    this.linearLayout25 = linearLayout25;
    this.linearLayout9 = linearLayout9;
    this.textViewPageTitle = textViewPageTitle;
    this.view7 = view7;
  }
}
