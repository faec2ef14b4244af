/*
 * Binds a checkable list-item layout with a title, a subtitle, an icon and a CheckedTextView, all
 * required and found by id under a ConstraintLayout root. inflate builds the tree from
 * LayoutIds.checkableItem and hands the root to bind. bind stops at the first missing view and
 * reports its resource name.
 */
package app.chat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import res.LayoutIds;
import res.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class CheckableItemBinding {
  private final ConstraintLayout rootView;

  public final TextView titleView;

  public final TextView subtitleView;

  public final ImageView iconView;

  public final CheckedTextView checkBox;

  private CheckableItemBinding(ConstraintLayout rootView, TextView titleView,
      TextView subtitleView, ImageView iconView,
      CheckedTextView checkBox) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.iconView = iconView;
    this.checkBox = checkBox;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static CheckableItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater. The root is always inflated unattached and
    // added below only on request.
    View root = inflater.inflate(LayoutIds.checkableItem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CheckableItemBinding bind(View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Views are checked in the order title, subtitle, icon, check box. Once an earlier view is
    // missing, later views are never looked up.
    missingId: {
      id = ViewIds.itemTitle;
      TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = ViewIds.itemSubtitle;
      TextView subtitleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = ViewIds.itemIcon;
      ImageView iconView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = ViewIds.checkBox;
      // This cast assumes the view under ViewIds.checkBox is a CheckedTextView. A different widget
      // type there throws ClassCastException instead of the missing-view error.
      CheckedTextView checkBox = (CheckedTextView) ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      return new CheckableItemBinding((ConstraintLayout) rootView, titleView, subtitleView, iconView,
          checkBox);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
