/*
 * Binds an image status item: an icon, title, subtitle, image and progress bar under a
 * ConstraintLayout root from LayoutIds.a_item_image_status. inflate creates the tree, optionally
 * attaches it, and calls bind. bind resolves the five children in order and stops at the first
 * missing one. The root is reachable only through getRoot, since no public field aliases it.
 */
package app.chat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import res.LayoutIds;
import res.ViewIds;

public final class ImageStatusBinding {
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final ImageView icon;

  @NonNull public final ImageView image;

  @NonNull public final ProgressBar progress;

  @NonNull public final TextView subtitle;

  @NonNull public final TextView title;

  private ImageStatusBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon,
      @NonNull TextView title, @NonNull TextView subtitle, @NonNull ImageView image,
      @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.icon = icon;
    this.title = title;
    this.subtitle = subtitle;
    this.image = image;
    this.progress = progress;
  }

  /**
   * Returns the root view that inflate created or bind received, for adding to a parent or using
   * as a list item view.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false applies its layout params without adding the
    // view. Attachment happens below only when requested.
    View root = inflater.inflate(LayoutIds.a_item_image_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageStatusBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first view that is missing.
    int id;
    // If icon and title exist but subtitle does not, the break leaves id as ViewIds.subtitle, and
    // the exception names that resource.
    missingId: {
      id = ViewIds.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = ViewIds.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = ViewIds.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = ViewIds.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = ViewIds.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The root cast happens only after all five lookups succeed. A mistyped root therefore
      // surfaces as a ClassCastException after the children check out.
      return new ImageStatusBinding((ConstraintLayout) rootView, icon, title, subtitle, image,
          progress);
    }
    // getResourceName maps the stored id to a readable name for the error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
