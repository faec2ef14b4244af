/*
 * Binds a FrameLayout-rooted item built from two included sub-layouts, each handled by its own
 * binding class. inflate creates the layout without attaching it, optionally adds it to the
 * parent, then calls bind. bind finds each include's root by ID and delegates to
 * ImagePairBinding.bind and ChannelItemBinding2.bind. A view missing inside an include is
 * therefore reported by that nested bind rather than here.
 */
package app.chat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import io.getstream.chat.android.ui.R;

public final class ComposedItemBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final ImagePairBinding firstInclude;

  @NonNull
  public final ChannelItemBinding2 secondInclude;

  private ComposedItemBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout frame,
      @NonNull ImagePairBinding firstInclude, @NonNull ChannelItemBinding2 secondInclude) {
    this.rootView = rootView;
    this.frame = frame;
    this.firstInclude = firstInclude;
    this.secondInclude = secondInclude;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComposedItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's layout parameters
    // from parent while leaving attachment to the explicit addView below.
    View root = inflater.inflate(R.layout.composed_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComposedItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a FrameLayout fails with
      // ClassCastException rather than the missing-view message.
      FrameLayout frame = (FrameLayout) rootView;

      id = R.id.imagePair;
      View firstIncludeView = ViewBindings.findChildViewById(rootView, id);
      if (firstIncludeView == null) break missingId;
      ImagePairBinding firstInclude = ImagePairBinding.bind(firstIncludeView);

      id = R.id.channelItem;
      View secondIncludeView = ViewBindings.findChildViewById(rootView, id);
      if (secondIncludeView == null) break missingId;
      // ChannelItemBinding2.bind casts this include view to ConstraintLayout, so the included root
      // must have that type.
      ChannelItemBinding2 secondInclude = ChannelItemBinding2.bind(secondIncludeView);

      return new ComposedItemBinding((FrameLayout) rootView, frame, firstInclude, secondInclude);
    }
    final var resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
