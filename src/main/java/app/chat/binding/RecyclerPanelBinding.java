/*
 * Binds a panel layout with a frame, an empty-state text and a RecyclerView under a
 * ConstraintLayout root. inflate builds it from LayoutIds.recyclerPanel, and bind resolves the
 * three children by id in order. bind throws NullPointerException with the resource name of the
 * first absent child.
 */
package app.chat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import res.LayoutIds;
import res.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class RecyclerPanelBinding {
  private final ConstraintLayout rootView;

  public final FrameLayout frame;

  public final TextView emptyText;

  public final RecyclerView recyclerView;

  private RecyclerPanelBinding(ConstraintLayout rootView, FrameLayout frame,
      TextView emptyText, RecyclerView recyclerView) {
    this.rootView = rootView;
    this.frame = frame;
    this.emptyText = emptyText;
    this.recyclerView = recyclerView;
  }

  public static RecyclerPanelBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. The root is attached only when attachToParent is
    // true.
    View root = inflater.inflate(LayoutIds.recyclerPanel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static RecyclerPanelBinding bind(View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // A missing panelFrame stops the lookups at once, so emptyText and recyclerView are never
    // searched for.
    missingId: {
      id = ViewIds.panelFrame;
      FrameLayout frame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = ViewIds.emptyText;
      TextView emptyText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = ViewIds.recyclerView;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root is cast without a check, so a layout rooted in another view type throws
      // ClassCastException here.
      return new RecyclerPanelBinding((ConstraintLayout) rootView, frame, emptyText, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
