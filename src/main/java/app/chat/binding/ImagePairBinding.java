/*
 * Exposes two required ImageViews found by ID under a ConstraintLayout root; it has no inflate
 * method and is bound from the include view that ComposedItemBinding locates.
 */
package app.chat.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import io.getstream.chat.android.ui.R;

public final class ImagePairBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageFirst;

  @NonNull
  public final ImageView imageSecond;

  private ImagePairBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageFirst,
      @NonNull ImageView imageSecond) {
    this.rootView = rootView;
    this.imageFirst = imageFirst;
    this.imageSecond = imageSecond;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImagePairBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imageFirst;
      ImageView imageFirst = ViewBindings.findChildViewById(rootView, id);
      // If imageFirst is missing the second lookup never runs, so the exception names imageFirst
      // even when both are absent.
      if (imageFirst == null) break missingId;

      id = R.id.imageSecond;
      ImageView imageSecond = ViewBindings.findChildViewById(rootView, id);
      if (imageSecond == null) break missingId;

      // The cast happens only after both lookups succeed, so a missing view is reported before a
      // wrong root type is.
      return new ImagePairBinding((ConstraintLayout) rootView, imageFirst, imageSecond);
    }
    final var resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
