/*
 * Binds the channel_list layout and exposes its fifteen child views, among them the chat UI
 * library's AvatarView and TypingIndicatorView. inflate builds the tree and calls bind, which
 * resolves each child by id in sequence inside a labeled block. The first null lookup breaks out,
 * and a NullPointerException names that view's resource. The lookup order matches the
 * constructor's parameter order, while the fields are declared in a different order.
 */
package app.chat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import res.LayoutIds;
import res.ViewIds;

import io.getstream.chat.android.ui.avatar.AvatarView;
import io.getstream.chat.android.ui.typing.TypingIndicatorView;

/**
 * Привязка view для разметки {@code channel_list}.
 */
public final class ChannelItemBinding {
    /** Корневой контейнер. */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Filled from the view with id ViewIds.secondAvatarView.
     */
    @NonNull
    public final AvatarView avatarView;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final TextView nameView;
    @NonNull
    public final ConstraintLayout detailsLayout;
    @NonNull
    public final LinearLayout lastMessageContainer;
    @NonNull
    public final TextView lastMessageView;
    @NonNull
    public final TextView timeView;
    @NonNull
    public final TextView dateView;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final LinearLayout unreadContainer;
    @NonNull
    public final TextView unreadCountView;
    @NonNull
    public final TextView statusView;
    /**
     * Typing indicator from the chat UI library; bind requires a view with
     * ViewIds.typingIndicatorView to exist.
     */
    @NonNull
    public final TypingIndicatorView typingIndicatorView;
    @NonNull
    public final FrameLayout overlayContainer;
    /**
     * Typed as plain View, so any view class carrying ViewIds.dividerView satisfies bind.
     */
    @NonNull
    public final View dividerView;

    /** Создаёт binding и фиксирует все найденные элементы. */
    private ChannelItemBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull AvatarView avatarView,
        @NonNull ImageView iconView,
        @NonNull TextView nameView,
        @NonNull ConstraintLayout detailsLayout,
        @NonNull LinearLayout lastMessageContainer,
        @NonNull ProgressBar progressBar,
        @NonNull TextView unreadCountView,
        @NonNull LinearLayout unreadContainer,
        @NonNull TextView lastMessageView,
        @NonNull TextView timeView,
        @NonNull TextView dateView,
        @NonNull View dividerView,
        @NonNull FrameLayout overlayContainer,
        @NonNull TextView statusView,
        @NonNull TypingIndicatorView typingIndicatorView
    ) {
        // Assignments follow field order, not parameter order; each goes by name, so the many
        // same-typed TextView parameters must keep matching names here.
        this.rootView = rootView;
        this.avatarView = avatarView;
        this.iconView = iconView;
        this.nameView = nameView;
        this.detailsLayout = detailsLayout;
        this.lastMessageContainer = lastMessageContainer;
        this.lastMessageView = lastMessageView;
        this.timeView = timeView;
        this.dateView = dateView;
        this.progressBar = progressBar;
        this.unreadContainer = unreadContainer;
        this.unreadCountView = unreadCountView;
        this.statusView = statusView;
        this.typingIndicatorView = typingIndicatorView;
        this.overlayContainer = overlayContainer;
        this.dividerView = dividerView;
    }

    /** Связывает binding с уже inflated-иерархией корневого view. */
    @NonNull
    public static ChannelItemBinding bind(@NonNull View rootView) {
        // Set before every lookup, so after a break it holds the id that was not found.
        int id;

        // Labeled block: a break jumps past the return to the exception below, and reaching the
        // return means all fifteen lookups succeeded.
        missingId:
        {
            id = ViewIds.secondAvatarView;
            // findChildViewById is generic, so the cast happens at this assignment; a view of
            // another class under this id fails with ClassCastException, not with the missing-view
            // message.
            AvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
            if (avatarView == null) {
                break missingId;
            }
            
            id = ViewIds.iconView;
            ImageView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }
            
            id = ViewIds.nameView;
            TextView nameView = ViewBindings.findChildViewById(rootView, id);
            if (nameView == null) {
                break missingId;
            }
            
            id = ViewIds.detailsLayout;
            ConstraintLayout detailsLayout = ViewBindings.findChildViewById(rootView, id);
            if (detailsLayout == null) {
                break missingId;
            }
            
            id = ViewIds.lastMessageContainer;
            LinearLayout lastMessageContainer = ViewBindings.findChildViewById(rootView, id);
            if (lastMessageContainer == null) {
                break missingId;
            }
            
            id = ViewIds.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }
            
            id = ViewIds.unreadCountView;
            TextView unreadCountView = ViewBindings.findChildViewById(rootView, id);
            if (unreadCountView == null) {
                break missingId;
            }
            
            id = ViewIds.unreadContainer;
            LinearLayout unreadContainer = ViewBindings.findChildViewById(rootView, id);
            if (unreadContainer == null) {
                break missingId;
            }
            
            id = ViewIds.lastMessageView;
            TextView lastMessageView = ViewBindings.findChildViewById(rootView, id);
            if (lastMessageView == null) {
                break missingId;
            }
            
            id = ViewIds.timeView;
            TextView timeView = ViewBindings.findChildViewById(rootView, id);
            if (timeView == null) {
                break missingId;
            }
            
            id = ViewIds.dateView;
            TextView dateView = ViewBindings.findChildViewById(rootView, id);
            if (dateView == null) {
                break missingId;
            }
            
            id = ViewIds.dividerView;
            // The result is used as a plain View, so only absence of the id can fail this step.
            View dividerView = ViewBindings.findChildViewById(rootView, id);
            if (dividerView == null) {
                break missingId;
            }
            
            id = ViewIds.overlayContainer;
            FrameLayout overlayContainer = ViewBindings.findChildViewById(rootView, id);
            if (overlayContainer == null) {
                break missingId;
            }
            
            id = ViewIds.statusView;
            TextView statusView = ViewBindings.findChildViewById(rootView, id);
            if (statusView == null) {
                break missingId;
            }
            
            id = ViewIds.typingIndicatorView;
            TypingIndicatorView typingIndicatorView = ViewBindings.findChildViewById(rootView, id);
            if (typingIndicatorView == null) {
                break missingId;
            }
            
            // Arguments follow the lookup order, which is also the constructor's parameter order;
            // swapping two TextViews here would still compile and exchange their fields.
            return new ChannelItemBinding(
                (ConstraintLayout) rootView,
                avatarView,
                iconView,
                nameView,
                detailsLayout,
                lastMessageContainer,
                progressBar,
                unreadCountView,
                unreadContainer,
                lastMessageView,
                timeView,
                dateView,
                dividerView,
                overlayContainer,
                statusView,
                typingIndicatorView
            );
        }

        // Example: if only typingIndicatorView is absent, the fourteen earlier lookups succeed, id
        // still holds ViewIds.typingIndicatorView, and its resource name ends the message.
        String name = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    /** Inflate-ит channel_list и опционально присоединяет к parent. */
    @NonNull
    public static ChannelItemBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // parent only supplies LayoutParams; attaching is done by the next step, so bind always
        // receives the inflated root.
        View rootView = inflater.inflate(LayoutIds.channel_list, parent, false);
        if (attachToParent) {
            // Needs a non-null parent whenever attachToParent is true.
            parent.addView(rootView);
        }
        return bind(rootView);
    }
}
