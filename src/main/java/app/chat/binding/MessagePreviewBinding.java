/*
 * Wraps a layout whose root is itself a MessagePreviewView, so binding needs no child lookups,
 * only a null check and a cast of the root.
 */
package app.chat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import res.LayoutIds;
import io.getstream.chat.android.ui.message.preview.internal.MessagePreviewView;

import java.util.Objects;

public final class MessagePreviewBinding {
  private final MessagePreviewView root;

  private MessagePreviewBinding(MessagePreviewView rootView) {
    this.root = rootView;
  }

  public MessagePreviewView getRoot() {
    return root;
  }

  public static MessagePreviewBinding inflate(
    LayoutInflater inflater,
    ViewGroup parent,
    boolean attachToParent
  ) {
    View root = inflater.inflate(LayoutIds.stream_ui_message_preview_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MessagePreviewBinding bind(View rootView) {
    // A null root fails here with the message rootView; a non-null root of another type fails at
    // the cast with ClassCastException.
    Objects.requireNonNull(rootView, "rootView");
    return new MessagePreviewBinding((MessagePreviewView) rootView);
  }
}
