/*
 * Holds typed references to the eight views of a channel-list screen: a ChannelListView from the
 * Stream chat UI library, a back button, a group check box, two text views and three
 * ConstraintLayouts. Only a protected constructor is declared and there is no inflate helper, so
 * instances come from the concrete subclass. Here rootLayout is a public field of the abstract
 * class, so callers can reach the root container directly.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ChannelListFragmentBinding extends ViewDataBinding {
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout constraintTabLayout;

  @NonNull
  public final android.widget.ImageButton btnBack;

  @NonNull
  public final io.getstream.chat.android.ui.channel.list.ChannelListView channelListView;

  @NonNull
  public final android.widget.CheckBox checkBoxGroup;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout linearHeader;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

  @NonNull
  public final android.widget.TextView textView8;

  @NonNull
  public final android.widget.TextView titleTextView;

  /**
   * The parameters follow the field order above; the subclass passes slot 0, the root, as
   * rootLayout.
   */
  protected ChannelListFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.constraintlayout.widget.ConstraintLayout constraintTabLayout,
      android.widget.ImageButton btnBack,
      io.getstream.chat.android.ui.channel.list.ChannelListView channelListView,
      android.widget.CheckBox checkBoxGroup,
      androidx.constraintlayout.widget.ConstraintLayout linearHeader,
      androidx.constraintlayout.widget.ConstraintLayout rootLayout, android.widget.TextView textView8,
      android.widget.TextView titleTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.constraintTabLayout = constraintTabLayout;
    this.btnBack = btnBack;
    this.channelListView = channelListView;
    this.checkBoxGroup = checkBoxGroup;
    this.linearHeader = linearHeader;
    this.rootLayout = rootLayout;
    this.textView8 = textView8;
    this.titleTextView = titleTextView;
  }
}
