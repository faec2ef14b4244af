/*
 * Binds an image-with-progress layout holding an image, a shapeable avatar image, a frame, a
 * progress bar and the ConstraintLayout root itself. inflate builds the tree from
 * LayoutIds.imageProgress, and bind resolves the four child ids in order, throwing for the first
 * absent one. The container field refers to the same object as the private root.
 */
package app.chat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;
import res.LayoutIds;
import res.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class ImageProgressBinding {
  private final ConstraintLayout rootView;

  public final ImageView imageView;

  public final ShapeableImageView avatarImage;

  public final FrameLayout frame;

  public final ProgressBar progressBar;

  /**
   * The same object as rootView: it is the cast root, not a looked-up child.
   */
  public final ConstraintLayout container;

  private ImageProgressBinding(ConstraintLayout rootView, ImageView imageView,
      ShapeableImageView avatarImage, FrameLayout frame,
      ProgressBar progressBar, ConstraintLayout container) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.avatarImage = avatarImage;
    this.frame = frame;
    this.progressBar = progressBar;
    this.container = container;
  }

  public static ImageProgressBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated with the parent but not attached, so the root's layout params come from the parent.
    // addView is the only step that attaches it.
    View root = inflater.inflate(LayoutIds.imageProgress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ImageProgressBinding bind(View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Lookups stop at the first missing child and leave id set to that child for the error message
    // below.
    missingId: {
      id = ViewIds.image;
      ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = ViewIds.avatarImage;
      ShapeableImageView avatarImage = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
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

      // No lookup and no null check here, because the root is reused. A root that is not a
      // ConstraintLayout throws ClassCastException at this point, after all four lookups have
      // succeeded.
      ConstraintLayout container = (ConstraintLayout) rootView;

      return new ImageProgressBinding((ConstraintLayout) rootView, imageView, avatarImage, frame,
          progressBar, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
