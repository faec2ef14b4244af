/*
 * Wraps one inflated layout in typed references to its frame, avatar, status and label views, so
 * callers skip repeated id lookups. inflate builds the tree from LayoutIds.a_item_frame_avatar,
 * optionally adds it to a parent, and hands the root to bind. bind resolves each child by id and
 * calls the private constructor only once every lookup has succeeded, so a returned instance has
 * all fields set. The root view also serves as the content field.
 */
package app.chat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import io.getstream.chat.android.ui.avatar.AvatarView;
import res.LayoutIds;
import res.ViewIds;

public final class AvatarFrameBinding {
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final AvatarView avatar;

  @NonNull public final FrameLayout frame;

  @NonNull public final ConstraintLayout content;

  @NonNull public final TextView label;

  @NonNull public final ConstraintLayout status;

  private AvatarFrameBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout frame,
      @NonNull ConstraintLayout content, @NonNull AvatarView avatar,
      @NonNull ConstraintLayout status, @NonNull TextView label) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.frame = frame;
    this.content = content;
    this.label = label;
    this.status = status;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AvatarFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so its layout params apply to the root, but attachToRoot stays false so
    // the inflater never adds the view itself.
    View root = inflater.inflate(LayoutIds.a_item_frame_avatar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AvatarFrameBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first view that is missing.
    int id;
    // Any failed lookup breaks out of this labeled block, skipping the return and reaching the
    // throw with id holding that view's id. For example, if frame is found but frameAvatar is not,
    // id is ViewIds.frameAvatar and the message names that resource.
    missingId: {
      id = ViewIds.frame;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      // No lookup here: the root is cast directly. A root that is not a ConstraintLayout throws
      // ClassCastException instead of the missing-view error.
      ConstraintLayout content = (ConstraintLayout) rootView;

      id = ViewIds.frameAvatar;
      AvatarView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = ViewIds.frameStatus;
      ConstraintLayout status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = ViewIds.frameLabel;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      return new AvatarFrameBinding((ConstraintLayout) rootView, frame, content, avatar, status,
          label);
    }
    // Converts the numeric id into its resource name so the exception message names the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
