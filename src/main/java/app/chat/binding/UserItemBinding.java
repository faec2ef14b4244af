/*
 * Binds one user list item. bind resolves an avatar, a name text, a status icon and a detail text
 * by ID, in that order, and wraps them with the ConstraintLayout root. inflate creates the tree
 * detached, adds it to parent when asked, then binds it. Any missing child stops the lookups and
 * raises a NullPointerException naming its resource.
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
import io.getstream.chat.android.ui.avatar.AvatarView;
import androidx.viewbinding.ViewBindings;

public final class UserItemBinding {
  private final ConstraintLayout root;

  public final AvatarView avatarView;

  public final TextView nameView;

  public final ImageView statusIconView;

  public final TextView detailView;

  private UserItemBinding(ConstraintLayout rootView, AvatarView avatarView,
                          TextView nameView, ImageView statusIconView,
                          TextView detailView) {
    this.root = rootView;
    this.avatarView = avatarView;
    this.nameView = nameView;
    this.statusIconView = statusIconView;
    this.detailView = detailView;
  }

  public ConstraintLayout getRoot() {
    return root;
  }

  public static UserItemBinding inflate(
    LayoutInflater inflater,
    ViewGroup parent,
    boolean attachToParent
  ) {
    // Detached inflate, so the returned root is the item layout itself and attaching stays the
    // caller's choice.
    View root = inflater.inflate(LayoutIds.stream_ui_user_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @SuppressWarnings("ResourceType")
  public static UserItemBinding bind(View rootView) {
    int id;
    missingId: {
      // As in UserAvatarBinding, avatarView comes from ViewIds.secondaryAvatarView, so both
      // layouts depend on that ID for their avatar.
      id = ViewIds.secondaryAvatarView;
      AvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = ViewIds.nameView;
      TextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      id = ViewIds.statusIconView;
      ImageView statusIconView = ViewBindings.findChildViewById(rootView, id);
      if (statusIconView == null) {
        break missingId;
      }

      id = ViewIds.detailView;
      TextView detailView = ViewBindings.findChildViewById(rootView, id);
      if (detailView == null) {
        break missingId;
      }

      // Cast after all four lookups; a root that is not a ConstraintLayout throws
      // ClassCastException here rather than the missing-view error.
      return new UserItemBinding((ConstraintLayout) rootView, avatarView, nameView, statusIconView,
          detailView);
    }
    // For example, if the status icon is absent, id holds statusIconView's ID at this point and
    // detailView was never looked up.
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
