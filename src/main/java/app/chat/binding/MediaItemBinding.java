/*
 * Binds a media item layout with a badge, icon, title, progress bar, video view and two
 * containers. The layout is inflated from LayoutIds.a_media_item, either without a parent through
 * the one-argument inflate or with one through the three-argument form. bind then looks up seven
 * children by id and constructs the binding only when all are found. Unlike the other bindings,
 * every container here is found by id rather than taken from the root.
 */
package app.chat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import res.LayoutIds;
import res.ViewIds;

public final class MediaItemBinding {
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final ImageView badge;

  @NonNull public final ImageView icon;

  @NonNull public final FrameLayout container;

  @NonNull public final ConstraintLayout content;

  @NonNull public final ProgressBar progress;

  @NonNull public final TextView title;

  @NonNull public final VideoView videoView;

  private MediaItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView badge,
      @NonNull ImageView icon, @NonNull FrameLayout container, @NonNull ConstraintLayout content,
      @NonNull ProgressBar progress, @NonNull TextView title, @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.badge = badge;
    this.icon = icon;
    this.container = container;
    this.content = content;
    this.progress = progress;
    this.title = title;
    this.videoView = videoView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The one-argument form forwards null and false. No parent layout params apply, and the caller
   * attaches the returned root later.
   */
  @NonNull
  public static MediaItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false regardless of the flag. The addView below is the only place the view
    // joins the parent.
    View root = inflater.inflate(LayoutIds.a_media_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaItemBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = ViewIds.badge;
      ImageView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      // container is looked up as a FrameLayout child, not cast from the root, so it is a separate
      // view from getRoot.
      id = ViewIds.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The ConstraintLayout stored as content is also a child found by id. It is distinct from
      // the root ConstraintLayout.
      id = ViewIds.mediaContent;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = ViewIds.mediaIcon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = ViewIds.mediaTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = ViewIds.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The VideoView is checked last of the seven. Its id is reported only when every earlier
      // view was found.
      id = ViewIds.videoView;
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // The root is cast only at this point, after all lookups. Argument order must match the
      // constructor, since icon and badge are both ImageViews.
      return new MediaItemBinding((ConstraintLayout) rootView, badge, icon, container, content,
          progress, title, videoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
