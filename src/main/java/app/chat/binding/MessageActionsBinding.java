/*
 * Binds the message actions layout, rooted in a ScrollView, to five typed children: a
 * LinearLayout, the reaction editor, a touch-intercepting frame, the options view and the user
 * reactions view. inflate builds the tree detached and optionally adds it, then bind resolves the
 * children by ID in a fixed order. It stops at the first absent one and throws a
 * NullPointerException with its resource name. Two field names do not match their ID names, which
 * matters when IDs in the layout change.
 */
package app.chat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import res.LayoutIds;
import res.ViewIds;
import io.getstream.chat.android.ui.common.internal.TouchInterceptingFrameLayout;
import io.getstream.chat.android.ui.message.list.options.message.internal.MessageOptionsView;
import io.getstream.chat.android.ui.message.list.reactions.edit.internal.EditReactionsView;
import io.getstream.chat.android.ui.message.list.reactions.user.internal.UserReactionsView;
import androidx.viewbinding.ViewBindings;

public final class MessageActionsBinding {
  private final ScrollView root;

  /**
   * Resolved from ViewIds.containerLayout, not ViewIds.contentLayout.
   */
  public final LinearLayout contentLayout;

  public final EditReactionsView editReactionsView;

  /**
   * Resolved from ViewIds.contentLayout; this frame, not the LinearLayout field named
   * contentLayout, owns that ID.
   */
  public final TouchInterceptingFrameLayout frameLayout;

  public final MessageOptionsView optionsView;

  public final UserReactionsView userReactionsView;

  private MessageActionsBinding(ScrollView rootView,
                                LinearLayout contentLayout,
                                EditReactionsView editReactionsView,
                                TouchInterceptingFrameLayout frameLayout,
                                MessageOptionsView optionsView,
                                UserReactionsView userReactionsView) {
    this.root = rootView;
    this.contentLayout = contentLayout;
    this.editReactionsView = editReactionsView;
    this.frameLayout = frameLayout;
    this.optionsView = optionsView;
    this.userReactionsView = userReactionsView;
  }

  public ScrollView getRoot() {
    return root;
  }

  public static MessageActionsBinding inflate(
    LayoutInflater inflater,
    ViewGroup parent,
    boolean attachToParent
  ) {
    View root = inflater.inflate(LayoutIds.stream_ui_message_actions_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @SuppressWarnings("ResourceType")
  public static MessageActionsBinding bind(View rootView) {
    // Holds the ID of the current lookup. For example, a missing options view leaves optionsView's
    // ID here after the break, and the user reactions view is not searched.
    int id;
    missingId: {
      id = ViewIds.containerLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ViewIds.editReactionsView;
      EditReactionsView editReactionsView = ViewBindings.findChildViewById(rootView, id);
      if (editReactionsView == null) {
        break missingId;
      }

      id = ViewIds.contentLayout;
      TouchInterceptingFrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = ViewIds.optionsView;
      MessageOptionsView optionsView = ViewBindings.findChildViewById(rootView, id);
      if (optionsView == null) {
        break missingId;
      }

      id = ViewIds.userReactionsView;
      UserReactionsView userReactionsView = ViewBindings.findChildViewById(rootView, id);
      if (userReactionsView == null) {
        break missingId;
      }

      // The root is cast after all lookups, so a wrong root type throws ClassCastException only
      // when every child exists.
      return new MessageActionsBinding((ScrollView) rootView, contentLayout, editReactionsView,
          frameLayout, optionsView, userReactionsView);
    }
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
