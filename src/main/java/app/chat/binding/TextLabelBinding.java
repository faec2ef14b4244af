/*
 * Binds a layout whose root is a single TextView. text and the root are the same object, and bind
 * only checks for null and casts.
 */
package app.chat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import res.LayoutIds;

public final class TextLabelBinding {
  private final TextView rootView;

  public final TextView text;

  private TextLabelBinding(TextView rootView, TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  public TextView getRoot() {
    return rootView;
  }

  public static TextLabelBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.textLabel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TextLabelBinding bind(View rootView) {
    // Casting null would succeed, so this check stops a null root from producing a binding with
    // null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView text = (TextView) rootView;

    return new TextLabelBinding((TextView) rootView, text);
  }
}
