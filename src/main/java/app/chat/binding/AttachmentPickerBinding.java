/*
 * Binds the attachment picker layout. inflate creates the tree detached, adds it to parent on
 * request, and bind resolves the back button, tab group, pager and card by ID, stopping at the
 * first one absent. The root ConstraintLayout also serves as contentLayout, so getRoot and
 * contentLayout return the same object. Callers receive either a binding with every field non-null
 * or a NullPointerException naming the missing ID.
 */
package app.chat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.card.MaterialCardView;

import res.LayoutIds;
import res.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class AttachmentPickerBinding {
  private final ConstraintLayout root;

  public final ImageButton backButton;

  public final RadioGroup tabGroup;

  public final ViewPager2 pager;

  public final ConstraintLayout contentLayout;

  public final MaterialCardView cardView;

  private AttachmentPickerBinding(ConstraintLayout rootView,
                                  ImageButton backButton, RadioGroup tabGroup,
                                  ViewPager2 pager, ConstraintLayout contentLayout,
                                  MaterialCardView cardView) {
    this.root = rootView;
    this.backButton = backButton;
    this.tabGroup = tabGroup;
    this.pager = pager;
    this.contentLayout = contentLayout;
    this.cardView = cardView;
  }

  public ConstraintLayout getRoot() {
    return root;
  }

  public static AttachmentPickerBinding inflate(
    LayoutInflater inflater,
    ViewGroup parent,
    boolean attachToParent
  ) {
    // parent is used here only for layout params. With attachToParent false it may be null, but
    // true with a null parent fails at addView.
    View root = inflater.inflate(LayoutIds.stream_ui_view_attachment_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @SuppressWarnings("ResourceType")
  public static AttachmentPickerBinding bind(View rootView) {
    // Tracks the ID currently being tried so the error message names the first missing child.
    int id;
    missingId: {
      id = ViewIds.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = ViewIds.tabGroup;
      RadioGroup tabGroup = ViewBindings.findChildViewById(rootView, id);
      if (tabGroup == null) {
        break missingId;
      }

      id = ViewIds.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // The cast sits between lookups. If the back button, tabs and pager exist but the root is
      // not a ConstraintLayout, a ClassCastException is thrown before the card is checked.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = ViewIds.cardView;
      MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      // contentLayout is passed twice, once as root and once as the public field.
      return new AttachmentPickerBinding(contentLayout, backButton, tabGroup, pager,
          contentLayout, cardView);
    }
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
