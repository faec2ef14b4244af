/*
 * Binds the message_list_item layout, a ConstraintLayout-rooted message row with fifteen required
 * views, among them avatars, an image attachment, a giphy attachment view, author and timestamp
 * text, reactions and a reply view. inflate creates the layout without attaching it, optionally
 * adds it to parent, and returns bind's result for the new root. bind looks every view up by ID in
 * a fixed order and throws at the first absent one. A returned binding therefore has all fields
 * set.
 */
package app.chat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import io.getstream.chat.android.ui.R;

import io.getstream.chat.android.ui.avatar.AvatarView;
import io.getstream.chat.android.ui.message.list.adapter.view.internal.FootnoteView;
import io.getstream.chat.android.ui.message.list.adapter.view.internal.GapView;
import io.getstream.chat.android.ui.message.list.adapter.view.internal.GiphyMediaAttachmentView;
import io.getstream.chat.android.ui.message.list.adapter.view.internal.MessageReplyView;
import io.getstream.chat.android.ui.message.list.reactions.view.internal.ViewReactionsView;

public final class MessageListItemBinding {
  /**
   * The layout root; the LinearLayout named contentLayout is a separate view inside it, found by
   * lookup.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AvatarView avatar;

  @NonNull
  public final AvatarView quotedAvatar;

  @NonNull
  public final ImageView imageAttachment;

  @NonNull
  public final FootnoteView footnote;

  @NonNull
  public final GapView gap;

  @NonNull
  public final Guideline startGuideline;

  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final GiphyMediaAttachmentView giphyAttachment;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView authorName;

  @NonNull
  public final TextView timestamp;

  @NonNull
  public final Space spacer;

  @NonNull
  public final ViewReactionsView reactionsView;

  @NonNull
  public final MessageReplyView replyView;

  @NonNull
  public final Space bottomSpacer;

  private MessageListItemBinding(@NonNull ConstraintLayout rootView, @NonNull AvatarView avatar,
      @NonNull AvatarView quotedAvatar, @NonNull ImageView imageAttachment,
      @NonNull FootnoteView footnote, @NonNull GapView gap, @NonNull Guideline startGuideline,
      @NonNull Guideline endGuideline, @NonNull GiphyMediaAttachmentView giphyAttachment,
      @NonNull LinearLayout contentLayout, @NonNull TextView authorName,
      @NonNull TextView timestamp, @NonNull Space spacer, @NonNull ViewReactionsView reactionsView,
      @NonNull MessageReplyView replyView, @NonNull Space bottomSpacer) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.quotedAvatar = quotedAvatar;
    this.imageAttachment = imageAttachment;
    this.footnote = footnote;
    this.gap = gap;
    this.startGuideline = startGuideline;
    this.endGuideline = endGuideline;
    this.giphyAttachment = giphyAttachment;
    this.contentLayout = contentLayout;
    this.authorName = authorName;
    this.timestamp = timestamp;
    this.spacer = spacer;
    this.reactionsView = reactionsView;
    this.replyView = replyView;
    this.bottomSpacer = bottomSpacer;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageListItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters only; adding the root ourselves keeps inflate's return
    // value, and so the argument to bind, the layout root instead of parent.
    View root = inflater.inflate(R.layout.message_list_item, parent, false);
    if (attachToParent) {
      // When attachToParent is false, the caller must add getRoot() to a parent itself.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageListItemBinding bind(@NonNull View rootView) {
    // On each failed check, break leaves this block with id still holding the ID that just failed.
    int id;
    missingId: {
      id = R.id.avatar;
      AvatarView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) break missingId;

      id = R.id.quotedAvatar;
      AvatarView quotedAvatar = ViewBindings.findChildViewById(rootView, id);
      if (quotedAvatar == null) break missingId;

      id = R.id.imageAttachment;
      ImageView imageAttachment = ViewBindings.findChildViewById(rootView, id);
      if (imageAttachment == null) break missingId;

      id = R.id.footnote;
      FootnoteView footnote = ViewBindings.findChildViewById(rootView, id);
      if (footnote == null) break missingId;

      id = R.id.gap;
      GapView gap = ViewBindings.findChildViewById(rootView, id);
      if (gap == null) break missingId;

      id = R.id.startGuideline;
      Guideline startGuideline = ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) break missingId;

      id = R.id.endGuideline;
      Guideline endGuideline = ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) break missingId;

      id = R.id.giphyAttachment;
      // giphyAttachment is required just like imageAttachment, so both must exist in the layout
      // for binding to succeed.
      GiphyMediaAttachmentView giphyAttachment = ViewBindings.findChildViewById(rootView, id);
      if (giphyAttachment == null) break missingId;

      id = R.id.contentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) break missingId;

      id = R.id.authorName;
      TextView authorName = ViewBindings.findChildViewById(rootView, id);
      if (authorName == null) break missingId;

      id = R.id.timestamp;
      TextView timestamp = ViewBindings.findChildViewById(rootView, id);
      if (timestamp == null) break missingId;

      id = R.id.spacer;
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) break missingId;

      id = R.id.reactionsView;
      ViewReactionsView reactionsView = ViewBindings.findChildViewById(rootView, id);
      if (reactionsView == null) break missingId;

      id = R.id.replyView;
      MessageReplyView replyView = ViewBindings.findChildViewById(rootView, id);
      if (replyView == null) break missingId;

      id = R.id.bottomSpacer;
      Space bottomSpacer = ViewBindings.findChildViewById(rootView, id);
      if (bottomSpacer == null) break missingId;

      // The root cast comes last, so if the root is not a ConstraintLayout the lookups have all
      // passed and the failure is a ClassCastException.
      return new MessageListItemBinding((ConstraintLayout) rootView, avatar, quotedAvatar,
          imageAttachment, footnote, gap, startGuideline, endGuideline, giphyAttachment,
          contentLayout, authorName, timestamp, spacer, reactionsView, replyView, bottomSpacer);
    }
    // getResourceName turns the numeric ID into its full resource name for the message; for
    // example, a missing footnote stops the search before gap, so only footnote is reported.
    final var resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
