/*
 * Binds a layout whose root is itself a TextView, from LayoutIds.a_item_text, so there are no
 * children to look up. inflate creates it, optionally attaches it, and calls bind, which checks
 * for null and casts the root.
 */
package app.chat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import res.LayoutIds;

public final class TextItemBinding {
  @NonNull private final TextView rootView;

  @NonNull public final TextView text;

  private TextItemBinding(@NonNull TextView rootView, @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static TextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.a_item_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextItemBinding bind(@NonNull View rootView) {
    // The explicit null check makes a null argument fail with a message naming rootView, before
    // the cast runs.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // text and rootView are the same TextView. A root of another type fails here with
    // ClassCastException.
    TextView text = (TextView) rootView;

    return new TextItemBinding((TextView) rootView, text);
  }
}
