/*
 * Binds the message screen layout, holding the library message input, message list header and
 * message list views under a ConstraintLayout root. inflate builds the tree from
 * LayoutIds.messageList, and bind resolves the three children. bind fails on the first absent id
 * and reports its resource name.
 */
package app.chat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import io.getstream.chat.android.ui.message.input.MessageInputView;
import io.getstream.chat.android.ui.message.list.MessageListView;
import io.getstream.chat.android.ui.message.list.header.MessageListHeaderView;
import res.LayoutIds;
import res.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class MessageListBinding3 {
  private final ConstraintLayout rootView;

  public final MessageInputView messageInput;

  public final MessageListHeaderView messageListHeader;

  public final MessageListView messageList;

  private MessageListBinding3(ConstraintLayout rootView,
      MessageInputView messageInput,
      MessageListHeaderView messageListHeader, MessageListView messageList) {
    this.rootView = rootView;
    this.messageInput = messageInput;
    this.messageListHeader = messageListHeader;
    this.messageList = messageList;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static MessageListBinding3 inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating unattached with a parent keeps the parent's layout params usable. addView attaches
    // the root only when asked, and throws if parent is null in that case.
    View root = inflater.inflate(LayoutIds.messageList, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MessageListBinding3 bind(View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // The lookup order is input, header, list, which fixes which id is reported if more than one
    // is absent.
    missingId: {
      id = ViewIds.messageInput;
      MessageInputView messageInput = (MessageInputView) ViewBindings.findChildViewById(rootView, id);
      if (messageInput == null) {
        break missingId;
      }

      id = ViewIds.messageListHeader;
      MessageListHeaderView messageListHeader =
          (MessageListHeaderView) ViewBindings.findChildViewById(rootView, id);
      if (messageListHeader == null) {
        break missingId;
      }

      id = ViewIds.messageList;
      // A view of another class under this id throws ClassCastException instead of the
      // missing-view error.
      MessageListView messageList = (MessageListView) ViewBindings.findChildViewById(rootView, id);
      if (messageList == null) {
        break missingId;
      }

      return new MessageListBinding3((ConstraintLayout) rootView, messageInput, messageListHeader,
          messageList);
    }
    // Only a break reaches here. The id is converted to its resource name for the thrown
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
