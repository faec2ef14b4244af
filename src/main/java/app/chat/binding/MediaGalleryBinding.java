/*
 * Binds the media gallery layout. inflate creates the LinearLayout tree detached and optionally
 * attaches it, and bind resolves the image, media grid and count views by ID before wrapping them
 * with the root. Any missing child stops the lookups and raises a NullPointerException naming it.
 */
package app.chat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import res.LayoutIds;
import res.ViewIds;
import io.getstream.chat.android.ui.gallery.overview.MediaAttachmentGridView;
import androidx.viewbinding.ViewBindings;

public final class MediaGalleryBinding {
  private final LinearLayout root;

  public final ImageView imageView;

  public final MediaAttachmentGridView mediaGridView;

  public final TextView countView;

  private MediaGalleryBinding(LinearLayout rootView, ImageView imageView,
                              MediaAttachmentGridView mediaGridView,
                              TextView countView) {
    this.root = rootView;
    this.imageView = imageView;
    this.mediaGridView = mediaGridView;
    this.countView = countView;
  }

  public LinearLayout getRoot() {
    return root;
  }

  public static MediaGalleryBinding inflate(
    LayoutInflater inflater,
    ViewGroup parent,
    boolean attachToParent
  ) {
    // Inflating detached and adding afterwards means the binding's root is the inflated
    // LinearLayout whichever value attachToParent has.
    View root = inflater.inflate(LayoutIds.stream_ui_view_media_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @SuppressWarnings("ResourceType")
  public static MediaGalleryBinding bind(View rootView) {
    int id;
    missingId: {
      // The image field is resolved from mediaImageView; field names and ID names differ here.
      id = ViewIds.mediaImageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = ViewIds.mediaGridView;
      MediaAttachmentGridView mediaGridView = ViewBindings.findChildViewById(rootView, id);
      if (mediaGridView == null) {
        break missingId;
      }

      id = ViewIds.countView;
      TextView countView = ViewBindings.findChildViewById(rootView, id);
      if (countView == null) {
        break missingId;
      }

      // The root is cast only after all three children are found, so a missing child is reported
      // before a wrong root type.
      return new MediaGalleryBinding((LinearLayout) rootView, imageView, mediaGridView, countView);
    }
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
