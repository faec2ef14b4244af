/*
 * Binds the empty_layout layout, whose FrameLayout root holds one required TextView. inflate
 * creates the tree, and bind either wraps the root and that text view or throws with the missing
 * view's resource name.
 */
package app.chat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import res.LayoutIds;
import res.ViewIds;

/**
 * Привязка view для разметки {@code empty_layout}.
 */
public final class EmptyStateBinding {
    /** Корневой FrameLayout контейнер. */
    @NonNull
    private final FrameLayout rootView;

    /**
     * Found by ViewIds.emptyText; bind throws if it is absent.
     */
    @NonNull
    public final TextView emptyText;

    /** Создаёт binding и фиксирует все найденные элементы. */
    private EmptyStateBinding(
            @NonNull FrameLayout rootView,
            @NonNull TextView emptyText
    ) {
        this.rootView = rootView;
        this.emptyText = emptyText;
    }

    /** Связывает binding с уже inflated-иерархией корневого view. */
    @NonNull
    public static EmptyStateBinding bind(@NonNull View rootView) {
        // With a single lookup, a break can only mean ViewIds.emptyText was not found, and id
        // still holds it for the message.
        int id;

        missingId:
        {
            id = ViewIds.emptyText;
            TextView emptyText = ViewBindings.findChildViewById(rootView, id);
            if (emptyText == null) {
                break missingId;
            }

            // The cast requires the layout root to be a FrameLayout; another root type fails with
            // ClassCastException.
            return new EmptyStateBinding((FrameLayout) rootView, emptyText);
        }

        String name = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    /** Inflate-ит empty_layout и опционально присоединяет к parent. */
    @NonNull
    public static EmptyStateBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // parent supplies LayoutParams only; attachment, which needs a non-null parent, is done by
        // the next step.
        View rootView = inflater.inflate(LayoutIds.empty_layout, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    /** Возвращает корневой view разметки. */
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }
}
