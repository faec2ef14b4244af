/*
 * Binds a floating action button and a label from the scroll_to_bottom layout, which inflate
 * places directly inside the given parent. The parent then acts as the root. bind resolves both
 * views under it by ID and throws with the missing view's resource name if either is absent.
 */
package app.chat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import io.getstream.chat.android.ui.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Objects;

public final class ScrollToBottomBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final TextView label;

  private ScrollToBottomBinding(@NonNull View rootView, @NonNull FloatingActionButton fab,
      @NonNull TextView label) {
    this.rootView = rootView;
    this.fab = fab;
    this.label = label;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollToBottomBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is mandatory: it receives the inflated views and is what bind searches.
    Objects.requireNonNull(parent, "parent");
    // The layout is inflated into the parent, which then serves as the root.
    inflater.inflate(R.layout.scroll_to_bottom, parent);
    // bind searches all of parent's children, so an existing child sharing the ID of fab or label
    // may be matched before the newly inflated one.
    return bind(parent);
  }

  @NonNull
  public static ScrollToBottomBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) break missingId;

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) break missingId;

      return new ScrollToBottomBinding(rootView, fab, label);
    }
    // If fab is missing, label is never looked up, so the message names fab even when both are
    // absent.
    final var resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
