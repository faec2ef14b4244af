/*
 * Binds the dialog_layout layout and exposes sixteen child views: two AvatarViews, layout helpers
 * such as guidelines and spaces, text views, and chat UI library views for footnotes, gaps,
 * reactions and replies. inflate creates the tree and passes its root to bind, which searches for
 * each id in sequence and throws with the resource name at the first missing one. The fields are
 * final and the constructor is private, so a binding exists only once every view has been found.
 */
package app.chat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import res.LayoutIds;
import res.ViewIds;

import io.getstream.chat.android.ui.avatar.AvatarView;
import io.getstream.chat.android.ui.message.list.adapter.view.internal.FootnoteView;
import io.getstream.chat.android.ui.message.list.adapter.view.internal.GapView;
import io.getstream.chat.android.ui.message.list.adapter.view.internal.MessageReplyView;
import io.getstream.chat.android.ui.message.list.reactions.view.internal.ViewReactionsView;

/**
 * Привязка view для разметки {@code dialog_layout}.
 */
public final class MessageItemBinding {
    /** Корневой контейнер. */
    @NonNull
    private final ConstraintLayout rootView;

    /** Доступ к корневому view. */
    @NonNull
    public ConstraintLayout getRoot() {
        // Declared before the fields; returns the root given to bind, cast to ConstraintLayout.
        return rootView;
    }

    @NonNull
    public final AvatarView avatarView;
    
    /**
     * Filled from ViewIds.secondAvatarView, not from an id named after this field.
     */
    @NonNull
    public final AvatarView threadAvatarView;
    
    @NonNull
    public final ImageView statusIcon;
    
    @NonNull
    public final LinearLayout bodyLayout;
    
    @NonNull
    public final FootnoteView footnoteView;
    
    @NonNull
    public final GapView gapView;
    
    /**
     * Guidelines are looked up like any other child, so removing one from the layout makes bind
     * throw even though a guideline draws nothing.
     */
    @NonNull
    public final Guideline startGuideline;
    
    @NonNull
    public final Guideline endGuideline;
    
    /**
     * Space views are required too; their ids must stay in the layout for bind to succeed.
     */
    @NonNull
    public final Space spaceStart;
    
    @NonNull
    public final Space spaceEnd;
    
    @NonNull
    public final LinearLayout textContainer;
    
    @NonNull
    public final TextView textView;
    
    @NonNull
    public final ViewReactionsView reactionsView;
    
    @NonNull
    public final MessageReplyView replyView;
    
    @NonNull
    public final TextView authorView;
    
    @NonNull
    public final TextView timestampView;
    

    /** Создаёт binding и фиксирует все найденные элементы. */
    private MessageItemBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull LinearLayout bodyLayout,
        @NonNull AvatarView avatarView,
        @NonNull AvatarView threadAvatarView,
        @NonNull ImageView statusIcon,
        @NonNull FootnoteView footnoteView,
        @NonNull GapView gapView,
        @NonNull Guideline startGuideline,
        @NonNull Guideline endGuideline,
        @NonNull LinearLayout textContainer,
        @NonNull TextView textView,
        @NonNull TextView timestampView,
        @NonNull Space spaceStart,
        @NonNull ViewReactionsView reactionsView,
        @NonNull MessageReplyView replyView,
        @NonNull TextView authorView,
        @NonNull Space spaceEnd
    ) {
        // Parameters start with bodyLayout while the fields begin with avatarView; assignment is
        // by name, so only the argument order in bind has to match the parameter list.
        this.rootView = rootView;
        this.avatarView = avatarView;
        this.threadAvatarView = threadAvatarView;
        this.statusIcon = statusIcon;
        this.bodyLayout = bodyLayout;
        this.footnoteView = footnoteView;
        this.gapView = gapView;
        this.startGuideline = startGuideline;
        this.endGuideline = endGuideline;
        this.textContainer = textContainer;
        this.textView = textView;
        this.timestampView = timestampView;
        this.spaceStart = spaceStart;
        this.reactionsView = reactionsView;
        this.replyView = replyView;
        this.authorView = authorView;
        this.spaceEnd = spaceEnd;
    }

    /** Связывает binding с уже inflated-иерархией корневого view. */
    @NonNull
    public static MessageItemBinding bind(@NonNull View rootView) {
        // Updated before every lookup, so the exception after the block reports the id that
        // failed.
        int id;

        // A break anywhere in this block skips the constructor and reaches the exception below.
        missingId:
        {
            id = ViewIds.bodyLayout;
            // bodyLayout is looked up first, matching its place as the first parameter after
            // rootView.
            LinearLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
            if (bodyLayout == null) {
                break missingId;
            }
            
            id = ViewIds.avatarView;
            AvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
            if (avatarView == null) {
                break missingId;
            }
            
            id = ViewIds.secondAvatarView;
            AvatarView threadAvatarView = ViewBindings.findChildViewById(rootView, id);
            if (threadAvatarView == null) {
                break missingId;
            }
            
            id = ViewIds.statusIcon;
            ImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
            if (statusIcon == null) {
                break missingId;
            }
            
            id = ViewIds.footnoteView;
            FootnoteView footnoteView = ViewBindings.findChildViewById(rootView, id);
            if (footnoteView == null) {
                break missingId;
            }
            
            id = ViewIds.gapView;
            GapView gapView = ViewBindings.findChildViewById(rootView, id);
            if (gapView == null) {
                break missingId;
            }
            
            id = ViewIds.startGuideline;
            // The generic result is cast at this assignment, so a view of another class under this
            // id fails with ClassCastException instead of the missing-view message.
            Guideline startGuideline = ViewBindings.findChildViewById(rootView, id);
            if (startGuideline == null) {
                break missingId;
            }
            
            id = ViewIds.endGuideline;
            Guideline endGuideline = ViewBindings.findChildViewById(rootView, id);
            if (endGuideline == null) {
                break missingId;
            }
            
            id = ViewIds.textContainer;
            LinearLayout textContainer = ViewBindings.findChildViewById(rootView, id);
            if (textContainer == null) {
                break missingId;
            }
            
            id = ViewIds.textView;
            TextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }
            
            id = ViewIds.timestampView;
            TextView timestampView = ViewBindings.findChildViewById(rootView, id);
            if (timestampView == null) {
                break missingId;
            }
            
            id = ViewIds.spaceStart;
            Space spaceStart = ViewBindings.findChildViewById(rootView, id);
            if (spaceStart == null) {
                break missingId;
            }
            
            id = ViewIds.reactionsView;
            ViewReactionsView reactionsView = ViewBindings.findChildViewById(rootView, id);
            if (reactionsView == null) {
                break missingId;
            }
            
            id = ViewIds.replyView;
            MessageReplyView replyView = ViewBindings.findChildViewById(rootView, id);
            if (replyView == null) {
                break missingId;
            }
            
            id = ViewIds.authorView;
            TextView authorView = ViewBindings.findChildViewById(rootView, id);
            if (authorView == null) {
                break missingId;
            }
            
            id = ViewIds.spaceEnd;
            // Last of the sixteen lookups; passing it means every required view was found.
            Space spaceEnd = ViewBindings.findChildViewById(rootView, id);
            if (spaceEnd == null) {
                break missingId;
            }
            
            // Arguments follow the lookup order, which equals the parameter order. The three
            // TextViews, two AvatarViews, two Guidelines and two Spaces share types, so a swap
            // here would compile and misassign them.
            return new MessageItemBinding(
                (ConstraintLayout) rootView,
                bodyLayout,
                avatarView,
                threadAvatarView,
                statusIcon,
                footnoteView,
                gapView,
                startGuideline,
                endGuideline,
                textContainer,
                textView,
                timestampView,
                spaceStart,
                reactionsView,
                replyView,
                authorView,
                spaceEnd
            );
        }

        String name = rootView.getResources().getResourceName(id);
        // Example: if only spaceEnd is absent, fifteen lookups succeed, id holds ViewIds.spaceEnd,
        // and its resource name ends the message.
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    /** Inflate-ит dialog_layout и опционально присоединяет к parent. */
    @NonNull
    public static MessageItemBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // parent supplies LayoutParams only; attaching is a separate step and requires a non-null
        // parent.
        View rootView = inflater.inflate(LayoutIds.dialog_layout, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }
}
