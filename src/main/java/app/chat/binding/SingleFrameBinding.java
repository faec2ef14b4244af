/*
 * Binds a layout whose root is a single FrameLayout with no child lookups, so frame and the root
 * are the same object.
 */
package app.chat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import res.LayoutIds;

public final class SingleFrameBinding {
  private final FrameLayout rootView;

  public final FrameLayout frame;

  private SingleFrameBinding(FrameLayout rootView, FrameLayout frame) {
    this.rootView = rootView;
    this.frame = frame;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static SingleFrameBinding inflate(LayoutInflater inflater) {
    // No parent is passed, so the root is neither attached nor given layout params from a parent.
    return inflate(inflater, null, false);
  }

  public static SingleFrameBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.singleFrame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SingleFrameBinding bind(View rootView) {
    // Casting null succeeds in Java, so without this check a null root would produce a binding
    // whose fields are null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FrameLayout frame = (FrameLayout) rootView;

    return new SingleFrameBinding((FrameLayout) rootView, frame);
  }
}
