/*
 * Exposes the header, label, detail and counter text views of the LayoutIds.a_card_stats card,
 * with the root CardView also exposed as card. inflate produces the unattached tree and forwards
 * it to bind. bind checks each text view in turn and constructs the binding only when none is
 * absent; otherwise it throws naming the first missing id.
 */
package app.chat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import res.LayoutIds;
import res.ViewIds;

public final class CardStatsBinding {
  @NonNull private final CardView rootView;

  @NonNull public final CardView card;

  @NonNull public final TextView counter;

  @NonNull public final TextView detail;

  @NonNull public final TextView header;

  @NonNull public final TextView label;

  private CardStatsBinding(@NonNull CardView rootView, @NonNull TextView header,
      @NonNull CardView card, @NonNull TextView label, @NonNull TextView detail,
      @NonNull TextView counter) {
    this.rootView = rootView;
    this.header = header;
    this.card = card;
    this.label = label;
    this.detail = detail;
    this.counter = counter;
  }

  @NonNull
  public static CardStatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.a_card_stats, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardStatsBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      // Lookups run in the order header, label, detail, counter. If several are missing, only the
      // first in this order is reported.
      id = ViewIds.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      // The root is cast rather than found by id, so card always refers to the root CardView.
      CardView card = (CardView) rootView;

      id = ViewIds.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = ViewIds.detail;
      TextView detail = ViewBindings.findChildViewById(rootView, id);
      if (detail == null) {
        break missingId;
      }

      id = ViewIds.counter;
      TextView counter = ViewBindings.findChildViewById(rootView, id);
      if (counter == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, which differs from the field
      // declaration order. Reordering here would silently swap same-typed TextViews.
      return new CardStatsBinding((CardView) rootView, header, card, label, detail, counter);
    }
    // getResourceName yields the name of the id left in id by the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
