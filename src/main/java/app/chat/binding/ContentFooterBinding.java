/*
 * Collects typed references to a footer layout's icon, progress bar, title, subtitle, divider and
 * avatar, plus the inner footer LinearLayout. inflate builds LayoutIds.a_footer_content without
 * attaching, adds it to the parent only when asked, and then calls bind. bind checks seven child
 * ids in sequence and builds the instance only if all are present. The root ConstraintLayout also
 * serves as container.
 */
package app.chat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import io.getstream.chat.android.ui.avatar.AvatarView;
import res.LayoutIds;
import res.ViewIds;

public final class ContentFooterBinding {
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final AvatarView avatar;

  @NonNull public final ConstraintLayout container;

  @NonNull public final View divider;

  @NonNull public final LinearLayout footer;

  @NonNull public final ImageView icon;

  @NonNull public final ProgressBar progress;

  @NonNull public final TextView subtitle;

  @NonNull public final TextView title;

  private ContentFooterBinding(@NonNull ConstraintLayout rootView, @NonNull AvatarView avatar,
      @NonNull ImageView icon, @NonNull ConstraintLayout container, @NonNull View divider,
      @NonNull LinearLayout footer, @NonNull ProgressBar progress, @NonNull TextView subtitle,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.container = container;
    this.divider = divider;
    this.footer = footer;
    this.icon = icon;
    this.progress = progress;
    this.subtitle = subtitle;
    this.title = title;
  }

  @NonNull
  public static ContentFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.a_footer_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentFooterBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      // If icon is missing, nothing else is checked and ViewIds.icon is the id reported.
      id = ViewIds.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // Reusing the root as container needs no lookup. It fails only with a ClassCastException if
      // the root type changes.
      ConstraintLayout container = (ConstraintLayout) rootView;

      // footerTitle, footerSubtitle and footerAvatar are checked further down. footer itself names
      // the LinearLayout, not a text view.
      id = ViewIds.footerProgress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = ViewIds.footerTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = ViewIds.footer;
      LinearLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = ViewIds.footerSubtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // Declared as plain View, so any element with this id satisfies the lookup whatever its
      // widget type.
      id = ViewIds.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The avatar is checked last. Its absence is reported only if all six earlier lookups
      // passed.
      id = ViewIds.footerAvatar;
      AvatarView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      // Nine positional arguments, several sharing a type (two TextViews). The order must match
      // the constructor's parameters exactly.
      return new ContentFooterBinding((ConstraintLayout) rootView, avatar, icon, container, divider,
          footer, progress, subtitle, title);
    }
    // Converts the failing id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
