/*
 * Binds the message_input layout, exposing an avatar, a title, a text input, a reply preview, an
 * attachment container and three RecyclerViews. inflate creates the tree and calls bind, which
 * resolves eight child views by id in order and throws with the resource name at the first one
 * missing. contentLayout is not looked up: it is the root itself, so the root is also reachable
 * through that public field.
 */
package app.chat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import res.LayoutIds;
import res.ViewIds;

import io.getstream.chat.android.ui.message.list.adapter.view.internal.MessageReplyView;

/**
 * Привязка view для разметки {@code message_input}.
 */
public final class MessageComposerBinding {
    /** Корневой контейнер панели ввода. */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView avatarImage;
    
    @NonNull
    public final TextView titleText;
    
    /** Тот же корневой контейнер, что и {@link #rootView}. */
    @NonNull
    public final ConstraintLayout contentLayout;
    
    @NonNull
    public final AppCompatEditText inputField;
    
    /**
     * Reply preview from the chat UI library, filled from ViewIds.inputReplyView.
     */
    @NonNull
    public final MessageReplyView replyView;
    
    @NonNull
    public final FrameLayout attachmentContainer;
    
    /**
     * mediaList, linkList and attachmentList share one type, so only their ViewIds constants in
     * bind and their argument positions keep them apart.
     */
    @NonNull
    public final RecyclerView mediaList;
    
    @NonNull
    public final RecyclerView linkList;
    
    @NonNull
    public final RecyclerView attachmentList;

    /** Создаёт binding и фиксирует все найденные элементы. */
    private MessageComposerBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull AppCompatImageView avatarImage,
        @NonNull TextView titleText,
        @NonNull ConstraintLayout contentLayout,
        @NonNull AppCompatEditText inputField,
        @NonNull MessageReplyView replyView,
        @NonNull FrameLayout attachmentContainer,
        @NonNull RecyclerView attachmentList,
        @NonNull RecyclerView mediaList,
        @NonNull RecyclerView linkList
    ) {
        // The parameter list puts attachmentList before mediaList and linkList, unlike the field
        // declarations; assignments go by name, so bind must pass arguments in parameter order.
        this.rootView = rootView;
        this.avatarImage = avatarImage;
        this.titleText = titleText;
        this.contentLayout = contentLayout;
        this.inputField = inputField;
        this.replyView = replyView;
        this.attachmentContainer = attachmentContainer;
        this.mediaList = mediaList;
        this.linkList = linkList;
        this.attachmentList = attachmentList;
    }

    /** Связывает binding с уже inflated-иерархией корневого view. */
    @NonNull
    public static MessageComposerBinding bind(@NonNull View rootView) {
        // Set before each lookup, so after a break it names the missing view; the contentLayout
        // step below leaves it unchanged.
        int id;

        missingId:
        {
            id = ViewIds.avatarImage;
            AppCompatImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
            if (avatarImage == null) {
                break missingId;
            }
            
            id = ViewIds.titleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            
            // No lookup and no id update: the root itself becomes contentLayout, and the cast
            // fails with ClassCastException if the root is not a ConstraintLayout.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;
            
            id = ViewIds.inputField;
            AppCompatEditText inputField = ViewBindings.findChildViewById(rootView, id);
            if (inputField == null) {
                break missingId;
            }
            
            id = ViewIds.inputReplyView;
            MessageReplyView replyView = ViewBindings.findChildViewById(rootView, id);
            if (replyView == null) {
                break missingId;
            }
            
            id = ViewIds.attachmentContainer;
            FrameLayout attachmentContainer = ViewBindings.findChildViewById(rootView, id);
            if (attachmentContainer == null) {
                break missingId;
            }
            
            id = ViewIds.attachmentList;
            RecyclerView attachmentList = ViewBindings.findChildViewById(rootView, id);
            if (attachmentList == null) {
                break missingId;
            }
            
            id = ViewIds.mediaList;
            RecyclerView mediaList = ViewBindings.findChildViewById(rootView, id);
            if (mediaList == null) {
                break missingId;
            }
            
            id = ViewIds.linkList;
            RecyclerView linkList = ViewBindings.findChildViewById(rootView, id);
            if (linkList == null) {
                break missingId;
            }
            
            // contentLayout is passed twice, as rootView and as contentLayout, so both fields
            // reference the same view.
            return new MessageComposerBinding(
                contentLayout,
                avatarImage,
                titleText,
                contentLayout,
                inputField,
                replyView,
                attachmentContainer,
                attachmentList,
                mediaList,
                linkList
            );
        }

        // Example: if only linkList is absent, the seven lookups before it succeed, id holds
        // ViewIds.linkList, and its resource name appears in the message.
        String name = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    /** Inflate-ит message_input и опционально присоединяет к parent. */
    @NonNull
    public static MessageComposerBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // parent builds LayoutParams without attaching; the optional attach below needs a non-null
        // parent.
        View rootView = inflater.inflate(LayoutIds.message_input, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }
}
