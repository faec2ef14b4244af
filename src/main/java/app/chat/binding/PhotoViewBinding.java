/*
 * Wraps a layout whose root is itself a PhotoView, so there are no child lookups and the root and
 * photoView refer to the same object. inflate creates the layout detached and optionally attaches
 * it, and bind casts the root.
 */
package app.chat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.getstream.chat.android.ui.R;

import com.github.chrisbanes.photoview.PhotoView;

import java.util.Objects;

public final class PhotoViewBinding {
  @NonNull
  private final PhotoView rootView;

  @NonNull
  public final PhotoView photoView;

  private PhotoViewBinding(@NonNull PhotoView rootView, @NonNull PhotoView photoView) {
    this.rootView = rootView;
    this.photoView = photoView;
  }

  @NonNull
  public PhotoView getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root's layout_ attributes are not applied, and attachToParent false keeps
    // addView from running on null.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhotoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.photo_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoViewBinding bind(@NonNull View rootView) {
    // This check is needed because casting null succeeds in Java; without it a null root would
    // yield a binding with null fields instead of failing here.
    Objects.requireNonNull(rootView, "rootView");
    PhotoView photoView = (PhotoView) rootView;
    return new PhotoViewBinding((PhotoView) rootView, photoView);
  }
}
