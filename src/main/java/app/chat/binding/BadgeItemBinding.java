/*
 * Binds the load_emoji_item layout. inflate creates the row and passes its root to bind, which
 * resolves four child views by id and throws with the missing view's resource name at the first
 * absent one. The field names differ from the ids they are filled from, so the ViewIds constant in
 * bind, not the field name, decides which view each field holds.
 */
package app.chat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import res.LayoutIds;
import res.ViewIds;

/**
 * Привязка view для разметки {@code load_emoji_item}.
 */
public final class BadgeItemBinding {
    /** Корневой контейнер разметки. */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Filled from the view with id ViewIds.appIconView.
     */
    @NonNull
    public final ImageView thumbnail;

    /**
     * Filled from the view with id ViewIds.appNameView.
     */
    @NonNull
    public final TextView title;

    /**
     * Filled from the view with id ViewIds.appUrlView.
     */
    @NonNull
    public final TextView subtitle;

    /**
     * Filled from the view with id ViewIds.openButton.
     */
    @NonNull
    public final ImageView badge;

    /** Создаёт binding и фиксирует все найденные элементы. */
    private BadgeItemBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull ImageView thumbnail,
        @NonNull TextView title,
        @NonNull TextView subtitle,
        @NonNull ImageView badge
    ) {
        this.rootView = rootView;
        this.thumbnail = thumbnail;
        this.title = title;
        this.subtitle = subtitle;
        this.badge = badge;
    }

    /** Связывает binding с уже inflated-иерархией заданного корневого view. */
    @NonNull
    public static BadgeItemBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so the exception after the block reports the
        // view that was missing.
        int id;

        missingId:
        {
            id = ViewIds.appIconView;
            ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
            if (thumbnail == null) {
                break missingId;
            }

            id = ViewIds.appNameView;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = ViewIds.appUrlView;
            TextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            id = ViewIds.openButton;
            ImageView badge = ViewBindings.findChildViewById(rootView, id);
            if (badge == null) {
                break missingId;
            }

            // Reached only when all four lookups returned non-null; the cast requires the root to
            // be a ConstraintLayout.
            return new BadgeItemBinding(
                (ConstraintLayout) rootView,
                thumbnail,
                title,
                subtitle,
                badge
            );
        }

        String name = rootView.getResources().getResourceName(id);
        // Example: if appUrlView is the first id not found, thumbnail and title resolve, id holds
        // ViewIds.appUrlView, and its resource name ends the message.
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    /**
     * Inflates-ит {@code load_emoji_item} и опционально присоединяет его к parent.
     *
     * @param inflater источник inflate-операции
     * @param parent parent-контейнер
     * @param attachToParent выполнить ли {@code parent.addView(root)}
     */
    @NonNull
    public static BadgeItemBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // parent is used only to build LayoutParams here; attaching happens in the next step when
        // requested, and attachToParent true needs a non-null parent.
        View rootView = inflater.inflate(LayoutIds.load_emoji_item, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    /** Возвращает корневой контейнер. */
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
