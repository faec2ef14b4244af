/*
 * Binds the message_images_item layout, a ConstraintLayout-rooted message row whose required views
 * include avatars, an image attachment, an image-group view, author and timestamp text, reactions
 * and a reply view. inflate builds the layout detached, attaches it to parent only when asked, and
 * passes the new root to bind. bind resolves sixteen views in a fixed order inside a labeled
 * block. The first missing one breaks out, and its ID is turned into the exception message. Once
 * construction succeeds, every field is final and set.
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
import io.getstream.chat.android.ui.message.list.adapter.view.internal.ImageAttachmentsGroupView;
import io.getstream.chat.android.ui.message.list.adapter.view.internal.MessageReplyView;
import io.getstream.chat.android.ui.message.list.reactions.view.internal.ViewReactionsView;

public final class MessageImagesItemBinding {
  /**
   * The root ConstraintLayout; here contentLayout is a separate LinearLayout found by lookup, not
   * the root.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AvatarView avatar;

  @NonNull
  public final AvatarView quotedAvatar;

  /**
   * Filled from the view whose ID is imageAttachment; the field name differs from the ID.
   */
  @NonNull
  public final ImageView imageView;

  @NonNull
  public final FootnoteView footnote;

  @NonNull
  public final GapView gap;

  @NonNull
  public final ImageAttachmentsGroupView imagesGroup;

  @NonNull
  public final Guideline startGuideline;

  @NonNull
  public final Guideline endGuideline;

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
  public final TextView extraText;

  @NonNull
  public final Space bottomSpacer;

  /**
   * Private, so instances come only from bind, which has already found every argument; the
   * constructor itself does no checks.
   */
  private MessageImagesItemBinding(@NonNull ConstraintLayout rootView, @NonNull AvatarView avatar,
      @NonNull AvatarView quotedAvatar, @NonNull ImageView imageView,
      @NonNull FootnoteView footnote, @NonNull GapView gap,
      @NonNull ImageAttachmentsGroupView imagesGroup, @NonNull Guideline startGuideline,
      @NonNull Guideline endGuideline, @NonNull LinearLayout contentLayout,
      @NonNull TextView authorName, @NonNull TextView timestamp, @NonNull Space spacer,
      @NonNull ViewReactionsView reactionsView, @NonNull MessageReplyView replyView,
      @NonNull TextView extraText, @NonNull Space bottomSpacer) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.quotedAvatar = quotedAvatar;
    this.imageView = imageView;
    this.footnote = footnote;
    this.gap = gap;
    this.imagesGroup = imagesGroup;
    this.startGuideline = startGuideline;
    this.endGuideline = endGuideline;
    this.contentLayout = contentLayout;
    this.authorName = authorName;
    this.timestamp = timestamp;
    this.spacer = spacer;
    this.reactionsView = reactionsView;
    this.replyView = replyView;
    this.extraText = extraText;
    this.bottomSpacer = bottomSpacer;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageImagesItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent is used only for the root's layout parameters. Attaching
    // with addView below keeps inflate's return value, and thus bind's argument, equal to the
    // layout root rather than parent.
    View root = inflater.inflate(R.layout.message_images_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageImagesItemBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress; each step assigns it before searching, so a break
    // leaves the failing ID behind for the message.
    int id;
    missingId: {
      id = R.id.avatar;
      // findChildViewById searches the root's children and their descendants, not the root itself,
      // and returns null when nothing matches, which sends control to the exception below.
      AvatarView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) break missingId;

      id = R.id.quotedAvatar;
      AvatarView quotedAvatar = ViewBindings.findChildViewById(rootView, id);
      if (quotedAvatar == null) break missingId;

      id = R.id.imageAttachment;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) break missingId;

      id = R.id.footnote;
      FootnoteView footnote = ViewBindings.findChildViewById(rootView, id);
      if (footnote == null) break missingId;

      id = R.id.gap;
      GapView gap = ViewBindings.findChildViewById(rootView, id);
      if (gap == null) break missingId;

      id = R.id.imagesGroup;
      ImageAttachmentsGroupView imagesGroup = ViewBindings.findChildViewById(rootView, id);
      if (imagesGroup == null) break missingId;

      id = R.id.startGuideline;
      Guideline startGuideline = ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) break missingId;

      id = R.id.endGuideline;
      Guideline endGuideline = ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) break missingId;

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

      id = R.id.extraText;
      TextView extraText = ViewBindings.findChildViewById(rootView, id);
      if (extraText == null) break missingId;

      id = R.id.bottomSpacer;
      Space bottomSpacer = ViewBindings.findChildViewById(rootView, id);
      if (bottomSpacer == null) break missingId;

      // The root is cast only after all sixteen lookups succeed, so a wrong root type surfaces as
      // ClassCastException and never hides a missing view.
      return new MessageImagesItemBinding((ConstraintLayout) rootView, avatar, quotedAvatar,
          imageView, footnote, gap, imagesGroup, startGuideline, endGuideline, contentLayout,
          authorName, timestamp, spacer, reactionsView, replyView, extraText, bottomSpacer);
    }
    // Reached only by a break; for example, with replyView and extraText both absent, id still
    // holds replyView's ID, so only that view is named.
    final var resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
