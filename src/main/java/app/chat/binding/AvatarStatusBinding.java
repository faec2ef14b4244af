/*
 * Gives typed access to the avatar, name, date and status views of the
 * LayoutIds.a_layout_avatar_status layout. inflate creates the tree unattached, adds it to the
 * parent only on request, and delegates to bind. bind looks up each child in a fixed order and
 * builds the instance only after all of them are found. The root doubles as the container field,
 * and the class keeps no state beyond these final references.
 */
package app.chat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import io.getstream.chat.android.ui.avatar.AvatarView;
import res.LayoutIds;
import res.ViewIds;

public final class AvatarStatusBinding {
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final AvatarView avatar;

  @NonNull public final ConstraintLayout container;

  @NonNull public final TextView date;

  @NonNull public final TextView name;

  @NonNull public final TextView status;

  private AvatarStatusBinding(@NonNull ConstraintLayout rootView, @NonNull AvatarView avatar,
      @NonNull ConstraintLayout container, @NonNull TextView name, @NonNull TextView date,
      @NonNull TextView status) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.container = container;
    this.name = name;
    this.date = date;
    this.status = status;
  }

  @NonNull
  public static AvatarStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false defers attachment to the explicit addView below. It still lets the
    // parent supply layout params.
    View root = inflater.inflate(LayoutIds.a_layout_avatar_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AvatarStatusBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first view that is missing.
    int id;
    // The first lookup that returns null jumps past the constructor call. id is left at the id
    // that failed, for the error message after the block.
    missingId: {
      id = ViewIds.avatar;
      AvatarView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      // The container is the root itself, cast rather than looked up. Its type must match the
      // layout's top element.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = ViewIds.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = ViewIds.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      // status is a TextView here, unlike the ConstraintLayout named status in the frame binding.
      id = ViewIds.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      return new AvatarStatusBinding((ConstraintLayout) rootView, avatar, container, name, date,
          status);
    }
    // Reached only through a break. getResourceName reports which of the four ids was absent, e.g.
    // ViewIds.date if only name and avatar were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
