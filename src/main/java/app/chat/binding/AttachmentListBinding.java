/*
 * Binds the attachment_list layout after inflating it straight into a caller-supplied parent, so
 * the parent becomes the binding's root. inflate attaches the layout and hands the parent to bind,
 * which resolves six required views by ID in a fixed order. bind can also be called on any view
 * that already holds the layout. The first missing view ends binding with an exception naming its
 * resource ID.
 */
package app.chat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import io.getstream.chat.android.ui.R;

import java.util.Objects;

public final class AttachmentListBinding {
  /**
   * The view the lookups ran against; after inflate it is the caller's parent, not a view from the
   * layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final RecyclerView recyclerView;

  private AttachmentListBinding(@NonNull View rootView, @NonNull LinearLayout container,
      @NonNull ImageView imageView, @NonNull TextView titleText,
      @NonNull ProgressBar progressBar, @NonNull TextView subtitleText,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.container = container;
    this.imageView = imageView;
    this.titleText = titleText;
    this.progressBar = progressBar;
    this.subtitleText = subtitleText;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AttachmentListBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails fast with the message "parent", because the parent is both where the layout lands and
    // what bind searches.
    Objects.requireNonNull(parent, "parent");
    // The layout is inflated into the parent, which then serves as the root.
    inflater.inflate(R.layout.attachment_list, parent);
    // bind searches all of parent's children, so a child that was already there and shares one of
    // these IDs can be matched before the newly inflated view.
    return bind(parent);
  }

  @NonNull
  public static AttachmentListBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves the failing ID in place for the
    // message below.
    missingId: {
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) break missingId;

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) break missingId;

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) break missingId;

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) break missingId;

      id = R.id.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) break missingId;

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) break missingId;

      return new AttachmentListBinding(rootView, container, imageView, titleText, progressBar,
          subtitleText, recyclerView);
    }
    final var resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
