/*
 * Binds the search input layout: a leading icon, the search EditText and a clear icon inside a
 * ConstraintLayout root. inflate creates the tree detached and optionally attaches it. bind finds
 * the three children in that order and throws a NullPointerException naming the first missing one.
 */
package app.chat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import res.LayoutIds;
import res.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class SearchInputBinding {
  private final ConstraintLayout root;

  public final ImageView iconView;

  public final EditText searchEditText;

  public final ImageView clearIconView;

  private SearchInputBinding(ConstraintLayout rootView, ImageView iconView,
                             EditText searchEditText, ImageView clearIconView) {
    this.root = rootView;
    this.iconView = iconView;
    this.searchEditText = searchEditText;
    this.clearIconView = clearIconView;
  }

  public ConstraintLayout getRoot() {
    return root;
  }

  public static SearchInputBinding inflate(
    LayoutInflater inflater,
    ViewGroup parent,
    boolean attachToParent
  ) {
    // With attachToParent false, parent only supplies layout params and may be null. addView below
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(LayoutIds.stream_ui_search_input_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @SuppressWarnings("ResourceType")
  public static SearchInputBinding bind(View rootView) {
    // Last ID attempted; the throw reads it to name the missing view.
    int id;
    missingId: {
      id = ViewIds.iconView;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = ViewIds.searchEditText;
      EditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = ViewIds.clearIconView;
      ImageView clearIconView = ViewBindings.findChildViewById(rootView, id);
      if (clearIconView == null) {
        break missingId;
      }

      // Cast after the three lookups, so missing children are reported before a wrong root type.
      return new SearchInputBinding((ConstraintLayout) rootView, iconView, searchEditText,
          clearIconView);
    }
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
