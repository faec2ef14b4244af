/*
 * Holds a nested header binding, a logo image and a subtitle text for a header layout; the
 * concrete binding fills all three through the protected constructor, and this class has no
 * inflate method of its own.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

public abstract class HeaderWithSubtitleBinding extends ViewDataBinding {
  public final FrameActionHeaderBinding header;

  public final AppCompatImageView logo;

  public final TextView textViewSubTitle;

  protected HeaderWithSubtitleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameActionHeaderBinding header, AppCompatImageView logo, TextView textViewSubTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.header = header;
    this.logo = logo;
    this.textViewSubTitle = textViewSubTitle;
  }
}
