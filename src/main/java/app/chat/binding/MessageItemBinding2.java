/*
 * Gives typed access to every view of a message list item inflated from
 * LayoutIds.a_material_item_message: avatars, header, text, author, footer, reply, reactions,
 * attachments, footnote, gap, image, spacers and two guidelines. Several of these types come from
 * the chat UI library's internal view packages. inflate creates the tree, optionally adds it to a
 * parent, and passes the root to bind. bind performs sixteen id lookups in a fixed order and calls
 * the private constructor only if none returns null. Otherwise it throws with the first absent
 * id's resource name. Instances hold only final view references.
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
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import io.getstream.chat.android.ui.avatar.AvatarView;
import io.getstream.chat.android.ui.message.list.adapter.view.internal.FileAttachmentsView;
import io.getstream.chat.android.ui.message.list.adapter.view.internal.FootnoteView;
import io.getstream.chat.android.ui.message.list.adapter.view.internal.GapView;
import io.getstream.chat.android.ui.message.list.adapter.view.internal.MessageReplyView;
import io.getstream.chat.android.ui.message.list.reactions.view.internal.ViewReactionsView;
import res.LayoutIds;
import res.ViewIds;

public final class MessageItemBinding2 {
  @NonNull private final ConstraintLayout rootView;

  /**
   * Found under ViewIds.messageAvatar; replyAvatar below uses the plain ViewIds.avatar id instead.
   */
  @NonNull public final AvatarView avatar;

  @NonNull public final LinearLayout header;

  @NonNull public final MessageReplyView reply;

  /**
   * Resolved from ViewIds.avatar. The layout's generic avatar id therefore feeds this field, not
   * the avatar field.
   */
  @NonNull public final AvatarView replyAvatar;

  @NonNull public final Space bottomSpacer;

  @NonNull public final Space spacer;

  @NonNull public final TextView author;

  @NonNull public final TextView footer;

  @NonNull public final TextView text;

  @NonNull public final FileAttachmentsView attachments;

  @NonNull public final FootnoteView footnote;

  @NonNull public final GapView gap;

  @NonNull public final ImageView image;

  @NonNull public final ViewReactionsView reactions;

  /**
   * Guidelines are views in the tree, so findChildViewById resolves them like any child. The
   * guideline for the end comes from ViewIds.end and the one for the start from ViewIds.start.
   */
  @NonNull public final Guideline endGuideline;

  @NonNull public final Guideline startGuideline;

  private MessageItemBinding2(@NonNull ConstraintLayout rootView, @NonNull AvatarView avatar,
      @NonNull LinearLayout header, @NonNull MessageReplyView reply,
      @NonNull AvatarView replyAvatar, @NonNull Space bottomSpacer, @NonNull Space spacer,
      @NonNull TextView author, @NonNull TextView footer, @NonNull TextView text,
      @NonNull FileAttachmentsView attachments, @NonNull FootnoteView footnote,
      @NonNull GapView gap, @NonNull ImageView image, @NonNull ViewReactionsView reactions,
      @NonNull Guideline endGuideline, @NonNull Guideline startGuideline) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.header = header;
    this.reply = reply;
    this.replyAvatar = replyAvatar;
    this.bottomSpacer = bottomSpacer;
    this.spacer = spacer;
    this.author = author;
    this.footer = footer;
    this.text = text;
    this.attachments = attachments;
    this.footnote = footnote;
    this.gap = gap;
    this.image = image;
    this.reactions = reactions;
    this.endGuideline = endGuideline;
    this.startGuideline = startGuideline;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageItemBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. attachToRoot is false so the explicit addView
    // controls attachment.
    View root = inflater.inflate(LayoutIds.a_material_item_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageItemBinding2 bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first view that is missing.
    int id;
    // Sixteen lookups follow, each of which can break out. id always holds the id being checked,
    // so the throw names the earliest missing view in this order.
    missingId: {
      id = ViewIds.messageAvatar;
      AvatarView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      // Both avatars are AvatarView, so swapping these two ids would compile and bind without
      // error while wiring the fields the wrong way round.
      id = ViewIds.avatar;
      AvatarView replyAvatar = ViewBindings.findChildViewById(rootView, id);
      if (replyAvatar == null) {
        break missingId;
      }

      id = ViewIds.messageImage;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = ViewIds.attachments;
      FileAttachmentsView attachments = ViewBindings.findChildViewById(rootView, id);
      if (attachments == null) {
        break missingId;
      }

      id = ViewIds.footnote;
      FootnoteView footnote = ViewBindings.findChildViewById(rootView, id);
      if (footnote == null) {
        break missingId;
      }

      id = ViewIds.gap;
      GapView gap = ViewBindings.findChildViewById(rootView, id);
      if (gap == null) {
        break missingId;
      }

      // A missing end guideline is reported before start, header or text are even checked.
      id = ViewIds.end;
      Guideline endGuideline = ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = ViewIds.start;
      Guideline startGuideline = ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      id = ViewIds.messageHeader;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = ViewIds.messageText;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = ViewIds.author;
      TextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = ViewIds.spacer;
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = ViewIds.reactions;
      ViewReactionsView reactions = ViewBindings.findChildViewById(rootView, id);
      if (reactions == null) {
        break missingId;
      }

      id = ViewIds.reply;
      MessageReplyView reply = ViewBindings.findChildViewById(rootView, id);
      if (reply == null) {
        break missingId;
      }

      // The footer is a TextView found under ViewIds.messageFooter, distinct from the footnote
      // view checked earlier.
      id = ViewIds.messageFooter;
      TextView footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = ViewIds.bottomSpacer;
      Space bottomSpacer = ViewBindings.findChildViewById(rootView, id);
      if (bottomSpacer == null) {
        break missingId;
      }

      // Seventeen positional arguments with repeated types: two AvatarViews, two Spaces, three
      // TextViews, two Guidelines. Their order must match the constructor's parameters exactly,
      // since a swap would compile.
      return new MessageItemBinding2((ConstraintLayout) rootView, avatar, header, reply, replyAvatar,
          bottomSpacer, spacer, author, footer, text, attachments, footnote, gap, image,
          reactions, endGuideline, startGuideline);
    }
    // Only reached via break. The resource name identifies which of the sixteen ids was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
