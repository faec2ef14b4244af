/*
 * Binds a reaction row made of a library avatar, a text view and a single-reaction view under a
 * ConstraintLayout root, which is also exposed as container. inflate builds the tree from
 * LayoutIds.reactionAvatar, and bind resolves the three children in order. bind throws for the
 * first absent id.
 */
package app.chat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import io.getstream.chat.android.ui.avatar.AvatarView;
import io.getstream.chat.android.ui.message.list.reactions.user.internal.SingleReactionView;
import res.LayoutIds;
import res.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class ReactionAvatarBinding {
  private final ConstraintLayout rootView;

  public final AvatarView avatar;

  /**
   * The same object as the root, not a separate child.
   */
  public final ConstraintLayout container;

  public final TextView text;

  public final SingleReactionView reactionView;

  private ReactionAvatarBinding(ConstraintLayout rootView, AvatarView avatar,
      ConstraintLayout container, TextView text,
      SingleReactionView reactionView) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.container = container;
    this.text = text;
    this.reactionView = reactionView;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ReactionAvatarBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; addView runs only when attachToParent is true.
    View root = inflater.inflate(LayoutIds.reactionAvatar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ReactionAvatarBinding bind(View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    missingId: {
      // The avatar is checked first, so a layout missing it reports ViewIds.avatar even if the
      // other views are also absent.
      id = ViewIds.avatar;
      AvatarView avatar = (AvatarView) ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      // This cast sits between lookups, so a root of another type throws ClassCastException here
      // only if the avatar was found.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = ViewIds.reactionText;
      TextView text = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = ViewIds.reactionView;
      SingleReactionView reactionView = (SingleReactionView) ViewBindings.findChildViewById(rootView, id);
      if (reactionView == null) {
        break missingId;
      }

      return new ReactionAvatarBinding((ConstraintLayout) rootView, avatar, container, text,
          reactionView);
    }
    // At this point id is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
