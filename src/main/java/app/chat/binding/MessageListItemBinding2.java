/*
 * Binds the full message list item layout: sixteen child views, among them avatars, guidelines,
 * spacers, reactions, a reply preview and the message text. inflate creates the ConstraintLayout
 * tree detached, attaches it when attachToParent is true, and passes it to bind. bind resolves the
 * children in constructor-parameter order, breaks out at the first ID not found and throws a
 * NullPointerException naming that resource. A successful bind yields a binding whose root and
 * sixteen public fields are all non-null.
 */
package app.chat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import res.LayoutIds;
import res.ViewIds;
import io.getstream.chat.android.ui.avatar.AvatarView;
import io.getstream.chat.android.ui.message.list.adapter.view.internal.FootnoteView;
import io.getstream.chat.android.ui.message.list.adapter.view.internal.GapView;
import io.getstream.chat.android.ui.message.list.adapter.view.internal.LinkAttachmentView;
import io.getstream.chat.android.ui.message.list.adapter.view.internal.MessageReplyView;
import io.getstream.chat.android.ui.message.list.reactions.view.internal.ViewReactionsView;
import androidx.viewbinding.ViewBindings;

public final class MessageListItemBinding2 {
  /**
   * Returned by getRoot; it is the inflated layout's top view, never the parent.
   */
  private final ConstraintLayout root;

  public final AvatarView avatarView;

  public final AvatarView secondaryAvatarView;

  public final ImageView imageView;

  public final FootnoteView footnoteView;

  public final GapView gapView;

  public final LinkAttachmentView linkAttachmentView;

  public final Guideline startGuideline;

  public final Guideline endGuideline;

  public final LinearLayout contentLayout;

  public final TextView authorNameView;

  public final TextView timestampView;

  /**
   * spacer and bottomSpacer are separate Space views with distinct IDs, and bind requires both.
   */
  public final Space spacer;

  public final ViewReactionsView reactionsView;

  public final MessageReplyView replyView;

  public final TextView textView;

  public final Space bottomSpacer;

  /**
   * Parameter order mirrors bind's lookup order and the field order. Swapping two same-typed
   * arguments, such as the two avatars or the two guidelines, still compiles but binds the wrong
   * views.
   */
  private MessageListItemBinding2(ConstraintLayout rootView, AvatarView avatarView,
                                  AvatarView secondaryAvatarView, ImageView imageView,
                                  FootnoteView footnoteView, GapView gapView,
                                  LinkAttachmentView linkAttachmentView,
                                  Guideline startGuideline, Guideline endGuideline,
                                  LinearLayout contentLayout, TextView authorNameView,
                                  TextView timestampView, Space spacer,
                                  ViewReactionsView reactionsView,
                                  MessageReplyView replyView, TextView textView,
                                  Space bottomSpacer) {
    this.root = rootView;
    this.avatarView = avatarView;
    this.secondaryAvatarView = secondaryAvatarView;
    this.imageView = imageView;
    this.footnoteView = footnoteView;
    this.gapView = gapView;
    this.linkAttachmentView = linkAttachmentView;
    this.startGuideline = startGuideline;
    this.endGuideline = endGuideline;
    this.contentLayout = contentLayout;
    this.authorNameView = authorNameView;
    this.timestampView = timestampView;
    this.spacer = spacer;
    this.reactionsView = reactionsView;
    this.replyView = replyView;
    this.textView = textView;
    this.bottomSpacer = bottomSpacer;
  }

  public ConstraintLayout getRoot() {
    return root;
  }

  public static MessageListItemBinding2 inflate(
    LayoutInflater inflater,
    ViewGroup parent,
    boolean attachToParent
  ) {
    // Inflating with attachToParent false returns the layout root instead of parent, which bind
    // needs for its cast; the optional addView attaches it afterwards.
    View root = inflater.inflate(LayoutIds.stream_ui_message_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @SuppressWarnings("ResourceType")
  public static MessageListItemBinding2 bind(View rootView) {
    // Each lookup first stores its ID here. Because the break skips the rest of the block, the
    // value left when the throw runs is the first missing child's ID.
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

      id = ViewIds.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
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

      id = ViewIds.linkAttachmentView;
      LinkAttachmentView linkAttachmentView = ViewBindings.findChildViewById(rootView, id);
      if (linkAttachmentView == null) {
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

      id = ViewIds.authorNameView;
      TextView authorNameView = ViewBindings.findChildViewById(rootView, id);
      if (authorNameView == null) {
        break missingId;
      }

      id = ViewIds.timestampView;
      TextView timestampView = ViewBindings.findChildViewById(rootView, id);
      if (timestampView == null) {
        break missingId;
      }

      id = ViewIds.spacer;
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = ViewIds.reactionsView;
      ViewReactionsView reactionsView = ViewBindings.findChildViewById(rootView, id);
      if (reactionsView == null) {
        break missingId;
      }

      id = ViewIds.replyView;
      MessageReplyView replyView = ViewBindings.findChildViewById(rootView, id);
      if (replyView == null) {
        break missingId;
      }

      // The message text uses the plain textView ID, while the author name and timestamp use their
      // own IDs.
      id = ViewIds.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = ViewIds.bottomSpacer;
      Space bottomSpacer = ViewBindings.findChildViewById(rootView, id);
      if (bottomSpacer == null) {
        break missingId;
      }

      // The root is cast only after all sixteen lookups succeed; a root that is not a
      // ConstraintLayout throws ClassCastException here.
      return new MessageListItemBinding2((ConstraintLayout) rootView, avatarView, secondaryAvatarView,
          imageView, footnoteView, gapView, linkAttachmentView, startGuideline, endGuideline,
          contentLayout, authorNameView, timestampView, spacer, reactionsView, replyView, textView,
          bottomSpacer);
    }
    // For example, with every view present except the reply preview, the lookups pass
    // reactionsView and id becomes replyView's ID. The break fires, the message names replyView's
    // resource, and textView and bottomSpacer are never searched.
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
