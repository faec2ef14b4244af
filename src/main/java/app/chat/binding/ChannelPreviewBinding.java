/*
 * Wraps one inflated channel-preview layout and keeps direct references to its seven required
 * child views, so callers do not have to look them up again. inflate builds the view tree from
 * LayoutIds.channelPreview and passes the root to bind. bind finds each child by id in a fixed
 * order and stops at the first one that is absent. The constructor is private, so every instance
 * comes from bind and holds all seven views.
 */
package app.chat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import res.LayoutIds;
import res.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class ChannelPreviewBinding {
  /**
   * Kept private and exposed only through getRoot. bind casts the root to ConstraintLayout, so a
   * layout with a different root type throws ClassCastException.
   */
  private final ConstraintLayout rootView;

  public final TextView titleView;

  public final FrameLayout iconFrame;

  public final TextView subtitleView;

  public final FrameLayout badgeFrame;

  public final ImageView iconView;

  public final ProgressBar loader;

  public final TextView timeView;

  private ChannelPreviewBinding(ConstraintLayout rootView, TextView titleView,
      FrameLayout iconFrame, TextView subtitleView,
      FrameLayout badgeFrame, ImageView iconView, ProgressBar loader,
      TextView timeView) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.iconFrame = iconFrame;
    this.subtitleView = subtitleView;
    this.badgeFrame = badgeFrame;
    this.iconView = iconView;
    this.loader = loader;
    this.timeView = timeView;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The root passed to bind is kept in the private field and returned by getRoot.
   */
  public static ChannelPreviewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater size the root from the parent's layout params
    // without attaching it. Attachment happens separately below.
    View root = inflater.inflate(LayoutIds.channelPreview, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  public static ChannelPreviewBinding bind(View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Each failed lookup breaks out of this labeled block with id still set to the missing view.
    // Only a complete set of views reaches the return inside the block.
    missingId: {
      id = ViewIds.titleText;
      TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = ViewIds.iconFrame;
      FrameLayout iconFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (iconFrame == null) {
        break missingId;
      }

      id = ViewIds.subtitleText;
      TextView subtitleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = ViewIds.badgeFrame;
      FrameLayout badgeFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (badgeFrame == null) {
        break missingId;
      }

      id = ViewIds.icon;
      ImageView iconView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = ViewIds.loader;
      ProgressBar loader = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      id = ViewIds.timeText;
      TextView timeView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (timeView == null) {
        break missingId;
      }

      return new ChannelPreviewBinding((ConstraintLayout) rootView, titleView, iconFrame,
          subtitleView, badgeFrame, iconView, loader, timeView);
    }
    // Example: if titleText is found but iconFrame is not, id holds ViewIds.iconFrame here, and
    // the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
