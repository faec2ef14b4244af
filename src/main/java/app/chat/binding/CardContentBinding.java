/*
 * Binds a card layout whose root CardView holds a single LinearLayout with id content. inflate
 * creates the view from LayoutIds.a_card_content and passes it to bind. bind casts the root and
 * looks up that one child, throwing with the resource name if it is absent.
 */
package app.chat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import res.LayoutIds;
import res.ViewIds;

public final class CardContentBinding {
  @NonNull private final CardView rootView;

  @NonNull public final CardView card;

  @NonNull public final LinearLayout content;

  private CardContentBinding(@NonNull CardView rootView, @NonNull CardView card,
      @NonNull LinearLayout content) {
    this.rootView = rootView;
    this.card = card;
    this.content = content;
  }

  @NonNull
  public static CardContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.a_card_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardContentBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      // card and rootView end up as the same CardView object, so changes through either affect one
      // view.
      CardView card = (CardView) rootView;

      // This is the only id lookup, so content is the only id that can appear in the missing-view
      // message.
      id = ViewIds.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      return new CardContentBinding((CardView) rootView, card, content);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
