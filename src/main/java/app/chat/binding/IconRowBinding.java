/*
 * Binds an icon-row layout made of a leading icon, a badge, a divider, a label and a trailing icon
 * under a ConstraintLayout root. inflate creates the tree from LayoutIds.iconRow, and bind looks
 * up each child by id. bind either returns a fully populated binding or throws
 * NullPointerException naming the first absent id.
 */
package app.chat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import res.LayoutIds;
import res.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class IconRowBinding {
  private final ConstraintLayout rootView;

  public final ImageView iconView;

  public final ImageView badgeView;

  /**
   * Typed as a plain View, so the divider can be any widget class in the layout.
   */
  public final View dividerView;

  public final TextView labelView;

  public final ImageView trailingIcon;

  private IconRowBinding(ConstraintLayout rootView, ImageView iconView,
      ImageView badgeView, View dividerView, TextView labelView,
      ImageView trailingIcon) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.badgeView = badgeView;
    this.dividerView = dividerView;
    this.labelView = labelView;
    this.trailingIcon = trailingIcon;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static IconRowBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, with the parent used only for layout params. addView runs only when
    // attachToParent is true.
    View root = inflater.inflate(LayoutIds.iconRow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static IconRowBinding bind(View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Each id is assigned before its lookup, so after a break the variable names the view that
    // failed. For example, a row missing only the badge reports ViewIds.badge.
    missingId: {
      id = ViewIds.rowIcon;
      ImageView iconView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = ViewIds.badge;
      ImageView badgeView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (badgeView == null) {
        break missingId;
      }

      id = ViewIds.divider;
      // No cast is needed here because the field type is View.
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = ViewIds.rowLabel;
      TextView labelView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      id = ViewIds.trailingIcon;
      ImageView trailingIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (trailingIcon == null) {
        break missingId;
      }

      return new IconRowBinding((ConstraintLayout) rootView, iconView, badgeView, dividerView,
          labelView, trailingIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
