/*
 * Binds the attachment list layout directly into a caller's parent. The two-argument inflate adds
 * the layout's views into parent, and bind then searches parent for the title, card and list by
 * ID. Unlike the other bindings here, the root is the parent itself, not a view created by the
 * inflate.
 */
package app.chat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import res.LayoutIds;
import res.ViewIds;
import androidx.viewbinding.ViewBindings;

import java.util.Objects;

public final class AttachmentListBinding2 {
  private final View root;

  public final TextView titleView;

  public final MaterialCardView cardView;

  public final RecyclerView recyclerView;

  private AttachmentListBinding2(View rootView, TextView titleView,
                                 MaterialCardView cardView,
                                 RecyclerView recyclerView) {
    this.root = rootView;
    this.titleView = titleView;
    this.cardView = cardView;
    this.recyclerView = recyclerView;
  }

  public static AttachmentListBinding2 inflate(LayoutInflater inflater,
                                               ViewGroup parent) {
    // Required because the inflated views go into parent and parent becomes the root passed to
    // bind. A null parent fails here with the message "parent".
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate with a non-null parent attaches the result to parent, so no addView
    // call is needed.
    inflater.inflate(LayoutIds.stream_ui_attachment_list, parent);
    return bind(parent);
  }

  @SuppressWarnings("ResourceType")
  public static AttachmentListBinding2 bind(View rootView) {
    // Last ID attempted; after a break it names the first child not found, and the lookups after
    // it are skipped.
    int id;
    missingId: {
      id = ViewIds.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = ViewIds.listCardView;
      MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = ViewIds.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // rootView is stored without a cast, so any View, including the caller's parent, can serve
      // as root.
      return new AttachmentListBinding2(rootView, titleView, cardView, recyclerView);
    }
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
