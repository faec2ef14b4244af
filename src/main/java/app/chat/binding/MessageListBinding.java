/*
 * Binds the message_list layout, which is inflated straight into a caller-supplied parent instead
 * of producing its own root. inflate attaches the content to parent and then calls bind on parent,
 * so every lookup searches the parent's subtree and the stored root is the parent itself. bind
 * resolves nine child views in order and throws with the resource name at the first missing one.
 */
package app.chat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import res.LayoutIds;
import res.ViewIds;

import io.getstream.chat.android.ui.message.list.internal.ScrollButtonView;

import java.util.Objects;

public final class MessageListBinding {

    /**
     * Holds the view passed to bind, which after inflate is the parent, not a view created from
     * the layout.
     */
    @NonNull private final View rootView;

    /**
     * container, topContainer, bottomContainer and overlayView are all FrameLayouts, told apart
     * only by their ViewIds constants.
     */
    @NonNull public final FrameLayout container;
    @NonNull public final RecyclerView messageList;
    @NonNull public final TextView emptyView;
    @NonNull public final ProgressBar loadingView;

    @NonNull public final FrameLayout topContainer;
    @NonNull public final FrameLayout bottomContainer;
    @NonNull public final FrameLayout overlayView;

    @NonNull public final ScrollView scrollView;
    @NonNull public final ScrollButtonView scrollButton;

    private MessageListBinding(
            @NonNull View root,
            @NonNull FrameLayout container,
            @NonNull RecyclerView messageList,
            @NonNull TextView emptyView,
            @NonNull ProgressBar loadingView,
            @NonNull FrameLayout topContainer,
            @NonNull FrameLayout bottomContainer,
            @NonNull FrameLayout overlayView,
            @NonNull ScrollView scrollView,
            @NonNull ScrollButtonView scrollButton
    ) {
        this.rootView = root;
        this.container = container;
        this.messageList = messageList;
        this.emptyView = emptyView;
        this.loadingView = loadingView;
        this.topContainer = topContainer;
        this.bottomContainer = bottomContainer;
        this.overlayView = overlayView;
        this.scrollView = scrollView;
        this.scrollButton = scrollButton;
    }

    @NonNull
    public static MessageListBinding bind(@NonNull View root) {
        // Set on the same line as each lookup, so after a break it holds the id that was not
        // found.
        int id;
        missingId:
        {
            // Each line sets id, looks it up below root, and breaks out of the labeled block on
            // null; the nine lines run in field order.
            id = ViewIds.container; FrameLayout container = ViewBindings.findChildViewById(root, id); if (container == null) break missingId;
            id = ViewIds.messageList; RecyclerView messageList = ViewBindings.findChildViewById(root, id); if (messageList == null) break missingId;
            id = ViewIds.emptyView; TextView emptyView = ViewBindings.findChildViewById(root, id); if (emptyView == null) break missingId;
            id = ViewIds.loadingView; ProgressBar loadingView = ViewBindings.findChildViewById(root, id); if (loadingView == null) break missingId;
            id = ViewIds.topContainer; FrameLayout topContainer = ViewBindings.findChildViewById(root, id); if (topContainer == null) break missingId;
            id = ViewIds.bottomContainer; FrameLayout bottomContainer = ViewBindings.findChildViewById(root, id); if (bottomContainer == null) break missingId;
            id = ViewIds.overlayView; FrameLayout overlayView = ViewBindings.findChildViewById(root, id); if (overlayView == null) break missingId;
            id = ViewIds.scrollView; ScrollView scrollView = ViewBindings.findChildViewById(root, id); if (scrollView == null) break missingId;
            id = ViewIds.scrollButton; ScrollButtonView scrollButton = ViewBindings.findChildViewById(root, id); if (scrollButton == null) break missingId;

            // root is passed without a cast, so any View type works as the root, unlike bindings
            // here that require a ConstraintLayout or FrameLayout root.
            return new MessageListBinding(
                    root, container, messageList, emptyView, loadingView,
                    topContainer, bottomContainer, overlayView,
                    scrollView, scrollButton
            );
        }

        // Example: if scrollButton is the only missing view, eight lookups pass, id holds
        // ViewIds.scrollButton, and its resource name ends the message.
        String name = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    /** Inflate-ит разметку прямо в parent (merge-корень) и связывает binding с parent. */
    @NonNull
    public static MessageListBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // A null parent throws NullPointerException with message parent before any inflation work
        // happens.
        Objects.requireNonNull(parent, "parent");
        // The two-argument inflate with a non-null root attaches the inflated content to parent,
        // so no separate addView is needed.
        inflater.inflate(LayoutIds.message_list, parent);
        // bind must receive parent, because the inflated views now sit directly under it and there
        // is no separate layout root.
        return bind(parent);
    }
}
