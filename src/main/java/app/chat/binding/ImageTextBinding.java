/*
 * Binds a layout with an action button, a shapeable image and a text label under a
 * ConstraintLayout root. inflate builds it from LayoutIds.imageText, and bind finds the three
 * children by id in order. bind throws NullPointerException with the resource name of the first
 * absent child.
 */
package app.chat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;
import res.LayoutIds;
import res.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class ImageTextBinding {
  private final ConstraintLayout rootView;

  public final ImageButton actionButton;

  public final ShapeableImageView imageView;

  public final TextView label;

  private ImageTextBinding(ConstraintLayout rootView, ImageButton actionButton,
      ShapeableImageView imageView, TextView label) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.imageView = imageView;
    this.label = label;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ImageTextBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. Attachment is done by addView, and only when
    // attachToParent is true.
    View root = inflater.inflate(LayoutIds.imageText, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ImageTextBinding bind(View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // The lookup order is action button, image, label. If both the image and the label are
    // missing, only ViewIds.shapeableImage is reported.
    missingId: {
      id = ViewIds.actionButton;
      ImageButton actionButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = ViewIds.shapeableImage;
      ShapeableImageView imageView = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = ViewIds.label;
      TextView label = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // Reached only when all three views were found, so no field of the binding is null.
      return new ImageTextBinding((ConstraintLayout) rootView, actionButton, imageView, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
