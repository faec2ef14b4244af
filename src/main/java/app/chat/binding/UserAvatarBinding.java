/*
 * Binds the user avatar layout. bind looks up an AvatarView and a user ImageView by ID and wraps
 * them with the ConstraintLayout root, which is also exposed as contentLayout. inflate creates the
 * tree detached, attaches it on request and delegates to bind.
 */
package app.chat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import res.LayoutIds;
import res.ViewIds;
import io.getstream.chat.android.ui.avatar.AvatarView;
import androidx.viewbinding.ViewBindings;

public final class UserAvatarBinding {
  private final ConstraintLayout root;

  public final AvatarView avatarView;

  public final ConstraintLayout contentLayout;

  public final ImageView imageView;

  private UserAvatarBinding(ConstraintLayout rootView, AvatarView avatarView,
                            ConstraintLayout contentLayout, ImageView imageView) {
    this.root = rootView;
    this.avatarView = avatarView;
    this.contentLayout = contentLayout;
    this.imageView = imageView;
  }

  public ConstraintLayout getRoot() {
    return root;
  }

  public static UserAvatarBinding inflate(
    LayoutInflater inflater,
    ViewGroup parent,
    boolean attachToParent
  ) {
    View root = inflater.inflate(LayoutIds.stream_ui_view_user_avatar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @SuppressWarnings("ResourceType")
  public static UserAvatarBinding bind(View rootView) {
    int id;
    missingId: {
      // avatarView is resolved from ViewIds.secondaryAvatarView, so renaming that ID in the layout
      // breaks this binding even though the field name does not mention it.
      id = ViewIds.secondaryAvatarView;
      AvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      // Cast between the two lookups, so a wrong root type throws ClassCastException before
      // imageView is checked.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = ViewIds.userImageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // contentLayout is passed as both root and field, so getRoot() and contentLayout return the
      // same object.
      return new UserAvatarBinding(contentLayout, avatarView, contentLayout, imageView);
    }
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
