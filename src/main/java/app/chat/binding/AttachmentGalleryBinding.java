/*
 * Holds typed references to the views of the full_attach layout, so callers reach them without
 * repeated lookups. Either inflate overload creates the view hierarchy and hands it to bind. bind
 * looks up each of the ten child views by id in a fixed order and stops at the first one not
 * found, throwing with that view's resource name. A returned binding therefore always has every
 * field set. All fields are final, so a binding stays tied to one view tree for its whole life.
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
import androidx.viewpager2.widget.ViewPager2;

import res.LayoutIds;
import res.ViewIds;

/**
 * Привязка view для разметки {@code full_attach}.
 */
public final class AttachmentGalleryBinding {
    /** Корневой контейнер. */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Found under ViewIds.coverImage; each field is filled from the ViewIds constant used for it
     * in bind.
     */
    @NonNull
    public final ImageView coverImage;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final ConstraintLayout headerLayout;

    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final ImageView nextButton;

    /**
     * The layout's ViewPager2; this class only exposes it and attaches no adapter or callbacks
     * itself.
     */
    @NonNull
    public final ViewPager2 pager;

    @NonNull
    public final TextView pageCounter;

    @NonNull
    public final ImageView backButton;

    @NonNull
    public final ConstraintLayout footerLayout;

    @NonNull
    public final TextView footerText;

    /** Создаёт binding и фиксирует все элементы full_attach. */
    private AttachmentGalleryBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull ImageView coverImage,
        @NonNull TextView titleView,
        @NonNull ConstraintLayout headerLayout,
        @NonNull ImageView closeButton,
        @NonNull ImageView nextButton,
        @NonNull ViewPager2 pager,
        @NonNull TextView pageCounter,
        @NonNull ImageView backButton,
        @NonNull ConstraintLayout footerLayout,
        @NonNull TextView footerText
    ) {
        // Fields are stored exactly as passed with no checks, since bind calls this constructor
        // only after every lookup has returned non-null.
        this.rootView = rootView;
        this.coverImage = coverImage;
        this.titleView = titleView;
        this.headerLayout = headerLayout;
        this.closeButton = closeButton;
        this.nextButton = nextButton;
        this.pager = pager;
        this.pageCounter = pageCounter;
        this.backButton = backButton;
        this.footerLayout = footerLayout;
        this.footerText = footerText;
    }

    /** Возвращает корневой контейнер. */
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the same view object that was passed to bind, cast to ConstraintLayout.
        return rootView;
    }

    /** Связывает binding с уже inflated-иерархией корневого view. */
    @NonNull
    public static AttachmentGalleryBinding bind(@NonNull View rootView) {
        // Updated before each lookup, so after a break it still holds the id of the view that was
        // not found.
        int id;

        // Labeled block: any break skips the constructor call and falls through to the exception
        // below, so reaching the return means all ten lookups succeeded.
        missingId:
        {
            id = ViewIds.coverImage;
            // findChildViewById returns null when no view under rootView carries the id; that null
            // is the only failure each step checks.
            ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
            if (coverImage == null) {
                break missingId;
            }

            id = ViewIds.titleView;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = ViewIds.headerLayout;
            ConstraintLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = ViewIds.closeButton;
            ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = ViewIds.nextButton;
            ImageView nextButton = ViewBindings.findChildViewById(rootView, id);
            if (nextButton == null) {
                break missingId;
            }

            id = ViewIds.pager;
            ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }

            id = ViewIds.pageCounter;
            TextView pageCounter = ViewBindings.findChildViewById(rootView, id);
            if (pageCounter == null) {
                break missingId;
            }

            id = ViewIds.backButton;
            ImageView backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = ViewIds.footerLayout;
            ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }

            id = ViewIds.footerText;
            TextView footerText = ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a ConstraintLayout; any other root type
            // fails here with ClassCastException, not with the missing-view message.
            return new AttachmentGalleryBinding(
                (ConstraintLayout) rootView,
                coverImage,
                titleView,
                headerLayout,
                closeButton,
                nextButton,
                pager,
                pageCounter,
                backButton,
                footerLayout,
                footerText
            );
        }

        // Example: if only pager is absent, the first five lookups pass, id equals ViewIds.pager,
        // and the message ends with that id's full resource name rather than the raw integer.
        String name = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    /**
     * Inflates-ит {@code full_attach} без parent.
     *
     * @param inflater объект создания view
     * @return binding для корня разметки
     */
    @NonNull
    public static AttachmentGalleryBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attachment, so the root gets no parent-derived
        // LayoutParams and is left detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AttachmentGalleryBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Passing parent with attach forced to false lets the inflater build LayoutParams from
        // parent without adding the view; attaching is done separately below, so bind always
        // receives the layout's own root.
        View rootView = inflater.inflate(LayoutIds.full_attach, parent, false);
        if (attachToParent) {
            // Reached only when attachToParent is true, which requires a non-null parent.
            parent.addView(rootView);
        }
        return bind(rootView);
    }
}
