/*
 * Binds a horizontal icon-and-text row whose root is a LinearLayout containing an ImageView and a
 * TextView. Only bind exists here, so callers supply a view inflated elsewhere. bind checks both
 * children and builds the instance only when both are present.
 */
package app.chat.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import res.ViewIds;

public final class IconTextBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final ImageView icon;

  @NonNull public final LinearLayout container;

  @NonNull public final TextView text;

  private IconTextBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
      @NonNull ImageView icon, @NonNull TextView text) {
    this.rootView = rootView;
    this.icon = icon;
    this.container = container;
    this.text = text;
  }

  @NonNull
  public static IconTextBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      // The root is cast first, before any lookup. A non-LinearLayout root fails here with
      // ClassCastException, not the missing-view message.
      LinearLayout container = (LinearLayout) rootView;

      // The icon is found under ViewIds.textIcon, not ViewIds.icon, so the layout must use that
      // id.
      id = ViewIds.textIcon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = ViewIds.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new IconTextBinding((LinearLayout) rootView, container, icon, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
