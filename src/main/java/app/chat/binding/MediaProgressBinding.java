/*
 * Binds a media tile layout: a shapeable image, a frame with a progress bar, an overlay frame and
 * a title, under a ConstraintLayout root that is also exposed as content. Both inflate overloads
 * build the tree from LayoutIds.mediaProgress and pass the root to bind. bind resolves the five
 * children in order and throws for the first absent id.
 */
package app.chat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;

import res.LayoutIds;
import res.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class MediaProgressBinding {
  private final ConstraintLayout rootView;

  /**
   * The same object as the root, set by casting rather than by lookup.
   */
  public final ConstraintLayout content;

  public final ShapeableImageView image;

  public final FrameLayout frame;

  public final ProgressBar progressBar;

  public final FrameLayout overlay;

  public final TextView title;

  private MediaProgressBinding(ConstraintLayout rootView,
      ConstraintLayout content, ShapeableImageView image,
      FrameLayout frame, ProgressBar progressBar, FrameLayout overlay,
      TextView title) {
    this.rootView = rootView;
    this.content = content;
    this.image = image;
    this.frame = frame;
    this.progressBar = progressBar;
    this.overlay = overlay;
    this.title = title;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static MediaProgressBinding inflate(LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a parent and is never attached.
    // The caller must add it.
    return inflate(inflater, null, false);
  }

  public static MediaProgressBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.mediaProgress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MediaProgressBinding bind(View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    missingId: {
      // This cast runs before any lookup. A root that is not a ConstraintLayout therefore throws
      // ClassCastException before any missing view can be reported.
      ConstraintLayout content = (ConstraintLayout) rootView;

      // Uses the same avatarImage id as ImageProgressBinding, but here the view is stored in the
      // image field.
      id = ViewIds.avatarImage;
      ShapeableImageView image = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = ViewIds.frame;
      FrameLayout frame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = ViewIds.progressBar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = ViewIds.overlay;
      FrameLayout overlay = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = ViewIds.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new MediaProgressBinding((ConstraintLayout) rootView, content, image, frame,
          progressBar, overlay, title);
    }
    // id holds the last lookup id that was assigned. For a layout missing only the overlay, it is
    // ViewIds.overlay.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
