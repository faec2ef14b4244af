/*
 * Binds the date divider row of the message list. bind casts the root to FrameLayout first, then
 * resolves the date, label and count text views in that order, and both entry points end in bind.
 * root and frameLayout refer to the same view.
 */
package app.chat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import res.LayoutIds;
import res.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class DateDividerBinding {
  private final FrameLayout root;

  public final FrameLayout frameLayout;

  public final TextView dateView;

  public final TextView labelView;

  public final TextView countView;

  private DateDividerBinding(FrameLayout rootView, FrameLayout frameLayout,
                             TextView dateView, TextView labelView,
                             TextView countView) {
    this.root = rootView;
    this.frameLayout = frameLayout;
    this.dateView = dateView;
    this.labelView = labelView;
    this.countView = countView;
  }

  public FrameLayout getRoot() {
    return root;
  }

  public static DateDividerBinding inflate(
    LayoutInflater inflater,
    ViewGroup parent,
    boolean attachToParent
  ) {
    View root = inflater.inflate(LayoutIds.stream_ui_message_list_date_divider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @SuppressWarnings("ResourceType")
  public static DateDividerBinding bind(View rootView) {
    // Cast before any lookup, so a root of the wrong type fails with ClassCastException even if
    // all children exist, and never reaches the missing-view message.
    FrameLayout frameLayout = (FrameLayout) rootView;

    int id;

    missingId: {
      id = ViewIds.dateView;
      TextView dateView = ViewBindings.findChildViewById(rootView, id);
      if (dateView == null) {
        break missingId;
      }

      id = ViewIds.labelView;
      TextView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      // countView is looked up by dividerCountView, not by a plain count ID, so renaming that ID
      // in the layout breaks this binding.
      id = ViewIds.dividerCountView;
      TextView countView = ViewBindings.findChildViewById(rootView, id);
      if (countView == null) {
        break missingId;
      }

      return new DateDividerBinding(frameLayout, frameLayout, dateView, labelView,
          countView);
    }
    // Reached only through a break, with id holding the ID whose lookup returned null. For
    // example, if labelView is absent the message names labelView's resource and countView is
    // never searched.
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
