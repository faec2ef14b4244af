/*
 * Binds the attachment group layout to typed fields. inflate builds the view tree detached, adds
 * it to the parent only on request, and hands it to bind. bind looks up the required children by
 * ID and fails fast with the missing ID's resource name. The root itself is the card, so root and
 * cardView hold one object.
 */
package app.chat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import res.LayoutIds;
import res.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class AttachmentGroupBinding {
  /**
   * Same object as cardView; both are set from the one cast root in bind.
   */
  private final CardView root;

  public final RecyclerView itemsRecyclerView;

  public final CardView cardView;

  public final TextView titleView;

  private AttachmentGroupBinding(CardView rootView,
                                 RecyclerView itemsRecyclerView,
                                 CardView cardView, TextView titleView) {
    this.root = rootView;
    this.itemsRecyclerView = itemsRecyclerView;
    this.cardView = cardView;
    this.titleView = titleView;
  }

  public static AttachmentGroupBinding inflate(
    LayoutInflater inflater,
    ViewGroup parent,
    boolean attachToParent
  ) {
    // Inflated with attachToParent false so the parent only supplies layout params and inflate
    // returns the layout's own root rather than the parent; attaching happens below if asked.
    View root = inflater.inflate(LayoutIds.stream_ui_view_attachment_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @SuppressWarnings("ResourceType")
  public static AttachmentGroupBinding bind(View rootView) {
    // Holds the ID being looked up. After a break it still names the child that was missing, and
    // the exception message reports it.
    int id;
    missingId: {
      id = ViewIds.itemsRecyclerView;
      RecyclerView itemsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (itemsRecyclerView == null) {
        break missingId;
      }

      // Cast only after the list is found. A root that is not a CardView then throws
      // ClassCastException instead of the missing-view error.
      CardView cardView = (CardView) rootView;

      id = ViewIds.groupTitleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      return new AttachmentGroupBinding(cardView, itemsRecyclerView, cardView, titleView);
    }
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
