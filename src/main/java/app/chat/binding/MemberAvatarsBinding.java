/*
 * Inflates or binds the member_avatars layout and exposes its required child views, including four
 * avatar views and a count label, plus the root ConstraintLayout under a second name. The
 * one-argument inflate forwards to the three-argument one with no parent. That one inflates
 * detached, optionally attaches, then calls bind. bind resolves every view in a fixed order and
 * throws at the first one missing, naming its resource ID.
 */
package app.chat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import io.getstream.chat.android.ui.R;

import io.getstream.chat.android.ui.avatar.AvatarView;

public final class MemberAvatarsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final AvatarView avatar1;

  @NonNull
  public final AvatarView avatar2;

  @NonNull
  public final AvatarView avatar3;

  @NonNull
  public final AvatarView avatar4;

  @NonNull
  public final TextView countText;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final AppCompatImageView icon1;

  @NonNull
  public final AppCompatImageView icon2;

  private MemberAvatarsBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline guideline,
      @NonNull AvatarView avatar1, @NonNull AvatarView avatar2, @NonNull AvatarView avatar3,
      @NonNull AvatarView avatar4, @NonNull TextView countText,
      @NonNull ConstraintLayout contentLayout, @NonNull AppCompatImageView icon1,
      @NonNull AppCompatImageView icon2) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.avatar1 = avatar1;
    this.avatar2 = avatar2;
    this.avatar3 = avatar3;
    this.avatar4 = avatar4;
    this.countText = countText;
    this.contentLayout = contentLayout;
    this.icon1 = icon1;
    this.icon2 = icon2;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MemberAvatarsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has nothing to build layout parameters from, so the layout_
    // attributes on the layout's root are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MemberAvatarsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.member_avatars, parent, false);
    // parent may be null only while attachToParent is false; with true and a null parent, addView
    // throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MemberAvatarsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.guideline;
      // The guideline is required like the visible views; a layout without it cannot be bound.
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) break missingId;

      id = R.id.avatar1;
      AvatarView avatar1 = ViewBindings.findChildViewById(rootView, id);
      if (avatar1 == null) break missingId;

      id = R.id.avatar2;
      AvatarView avatar2 = ViewBindings.findChildViewById(rootView, id);
      if (avatar2 == null) break missingId;

      id = R.id.avatar3;
      AvatarView avatar3 = ViewBindings.findChildViewById(rootView, id);
      if (avatar3 == null) break missingId;

      id = R.id.avatar4;
      AvatarView avatar4 = ViewBindings.findChildViewById(rootView, id);
      if (avatar4 == null) break missingId;

      id = R.id.countText;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) break missingId;

      // Taken from the root by cast, not by lookup, so it cannot trigger the missing-ID exception;
      // contentLayout and getRoot return the same object.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.icon1;
      AppCompatImageView icon1 = ViewBindings.findChildViewById(rootView, id);
      if (icon1 == null) break missingId;

      id = R.id.icon2;
      AppCompatImageView icon2 = ViewBindings.findChildViewById(rootView, id);
      if (icon2 == null) break missingId;

      return new MemberAvatarsBinding((ConstraintLayout) rootView, guideline, avatar1, avatar2,
          avatar3, avatar4, countText, contentLayout, icon1, icon2);
    }
    // For example, if avatar3 is absent, id was last set to avatar3's ID before the break, so the
    // message ends with that view's full resource name.
    final var resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
