/*
 * Binds the message bubble layout to typed views: two avatars, the message text, a footnote, a gap
 * view, start and end guidelines and a content LinearLayout. inflate builds the ConstraintLayout
 * tree detached, adds it to parent only when asked, and delegates to bind. bind tries the eight
 * IDs in declaration order and abandons at the first null, so the exception names the earliest
 * missing child. When all are found it casts the root and builds the binding, leaving every public
 * field non-null.
 */
package app.chat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import res.LayoutIds;
import res.ViewIds;
import io.getstream.chat.android.ui.avatar.AvatarView;
import io.getstream.chat.android.ui.message.list.adapter.view.internal.FootnoteView;
import io.getstream.chat.android.ui.message.list.adapter.view.internal.GapView;
import androidx.viewbinding.ViewBindings;

public final class MessageBubbleBinding {
  private final ConstraintLayout root;

  public final AvatarView avatarView;

  public final AvatarView secondaryAvatarView;

  /**
   * Resolved from ViewIds.messageTextView.
   */
  public final TextView textView;

  public final FootnoteView footnoteView;

  public final GapView gapView;

  /**
   * Guidelines are looked up like any child view; a layout without them fails binding just as a
   * missing visible view would.
   */
  public final Guideline startGuideline;

  public final Guideline endGuideline;

  public final LinearLayout contentLayout;

  private MessageBubbleBinding(ConstraintLayout rootView,
                               AvatarView avatarView,
                               AvatarView secondaryAvatarView, TextView textView,
                               FootnoteView footnoteView, GapView gapView,
                               Guideline startGuideline, Guideline endGuideline,
                               LinearLayout contentLayout) {
    this.root = rootView;
    this.avatarView = avatarView;
    this.secondaryAvatarView = secondaryAvatarView;
    this.textView = textView;
    this.footnoteView = footnoteView;
    this.gapView = gapView;
    this.startGuideline = startGuideline;
    this.endGuideline = endGuideline;
    this.contentLayout = contentLayout;
  }

  public ConstraintLayout getRoot() {
    return root;
  }

  public static MessageBubbleBinding inflate(
    LayoutInflater inflater,
    ViewGroup parent,
    boolean attachToParent
  ) {
    // attachToParent false here keeps inflate from returning parent; the manual addView below
    // attaches the same root.
    View root = inflater.inflate(LayoutIds.stream_ui_message_bubble_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @SuppressWarnings("ResourceType")
  public static MessageBubbleBinding bind(View rootView) {
    // Updated before every lookup so the throw below reports the ID that just failed.
    int id;
    missingId: {
      id = ViewIds.avatarView;
      AvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = ViewIds.secondaryAvatarView;
      AvatarView secondaryAvatarView = ViewBindings.findChildViewById(rootView, id);
      if (secondaryAvatarView == null) {
        break missingId;
      }

      id = ViewIds.messageTextView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = ViewIds.footnoteView;
      FootnoteView footnoteView = ViewBindings.findChildViewById(rootView, id);
      if (footnoteView == null) {
        break missingId;
      }

      id = ViewIds.gapView;
      GapView gapView = ViewBindings.findChildViewById(rootView, id);
      if (gapView == null) {
        break missingId;
      }

      id = ViewIds.startGuideline;
      Guideline startGuideline = ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      id = ViewIds.endGuideline;
      Guideline endGuideline = ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = ViewIds.contentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      return new MessageBubbleBinding((ConstraintLayout) rootView, avatarView, secondaryAvatarView,
          textView, footnoteView, gapView, startGuideline, endGuideline, contentLayout);
    }
    // getResourceName turns the numeric ID into its resource name for the message; an ID unknown
    // to the resources throws Resources.NotFoundException instead.
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
