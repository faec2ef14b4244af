/*
 * Wraps an already inflated channel item whose root must be a ConstraintLayout, resolving seven
 * required descendant views by ID and exposing them together with the root. bind is the only entry
 * point. It checks the views in a fixed order, stops at the first one missing and throws an
 * exception that names that ID.
 */
package app.chat.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import io.getstream.chat.android.ui.R;

import io.getstream.chat.android.ui.avatar.AvatarView;

public final class ChannelItemBinding2 {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AvatarView avatar;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView text2;

  @NonNull
  public final ImageView image1;

  @NonNull
  public final ImageView image2;

  @NonNull
  public final TextView badge;

  private ChannelItemBinding2(@NonNull ConstraintLayout rootView, @NonNull AvatarView avatar,
      @NonNull TextView nameText, @NonNull ConstraintLayout contentLayout, @NonNull TextView text1,
      @NonNull TextView text2, @NonNull ImageView image1, @NonNull ImageView image2,
      @NonNull TextView badge) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.nameText = nameText;
    this.contentLayout = contentLayout;
    this.text1 = text1;
    this.text2 = text2;
    this.image1 = image1;
    this.image2 = image2;
    this.badge = badge;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelItemBinding2 bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The avatar field is filled from the view whose ID is quotedAvatar, not from one named
      // avatar.
      id = R.id.quotedAvatar;
      AvatarView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) break missingId;

      id = R.id.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) break missingId;

      // contentLayout is the root itself, taken by cast rather than looked up, so it never reaches
      // the missing-ID path; a root that is not a ConstraintLayout fails here with
      // ClassCastException instead.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) break missingId;

      id = R.id.text2;
      TextView text2 = ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) break missingId;

      id = R.id.image1;
      ImageView image1 = ViewBindings.findChildViewById(rootView, id);
      if (image1 == null) break missingId;

      id = R.id.image2;
      ImageView image2 = ViewBindings.findChildViewById(rootView, id);
      if (image2 == null) break missingId;

      id = R.id.badge;
      TextView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) break missingId;

      // The root is cast a second time here, so getRoot and contentLayout return the same object.
      return new ChannelItemBinding2((ConstraintLayout) rootView, avatar, nameText, contentLayout,
          text1, text2, image1, image2, badge);
    }
    // Reached only by a break, so id is the first view found missing; if text1 and badge are both
    // absent, the message names text1 because the search stops there.
    final var resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
