/*
 * Binds the web_attachment layout, exposing a WebView, a progress bar and a preview image. inflate
 * creates the tree and hands the root to bind. bind looks up the three children in the order
 * preview image, progress bar, web view, and throws with the resource name at the first absent
 * one.
 */
package app.chat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import res.LayoutIds;
import res.ViewIds;

/**
 * Привязка view для разметки {@code web_attachment}.
 */
public final class WebAttachmentBinding {
    /** Корневой контейнер. */
    @NonNull
    private final ConstraintLayout rootView;

    /** Доступ к корневому view. */
    @NonNull
    public ConstraintLayout getRoot() {
        // Declared above the fields; returns the root given to bind, cast to ConstraintLayout.
        return rootView;
    }

    @NonNull
    public final WebView webView;
    
    @NonNull
    public final ProgressBar loadingProgress;
    
    @NonNull
    public final ImageView previewImage;

    /** Создаёт binding и фиксирует все найденные элементы. */
    private WebAttachmentBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull ImageView previewImage,
        @NonNull ProgressBar loadingProgress,
        @NonNull WebView webView
    ) {
        // Parameters run previewImage, loadingProgress, webView, the reverse of the field
        // declarations; assigning by name keeps each field matched.
        this.rootView = rootView;
        this.previewImage = previewImage;
        this.loadingProgress = loadingProgress;
        this.webView = webView;
    }

    /** Связывает binding с уже inflated-иерархией корневого view. */
    @NonNull
    public static WebAttachmentBinding bind(@NonNull View rootView) {
        // Updated before each lookup, so after a break it names the missing view.
        int id;

        missingId:
        {
            id = ViewIds.previewImage;
            ImageView previewImage = ViewBindings.findChildViewById(rootView, id);
            if (previewImage == null) {
                break missingId;
            }
            
            id = ViewIds.loadingProgress;
            ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
            if (loadingProgress == null) {
                break missingId;
            }
            
            id = ViewIds.webView;
            WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }
            
            // Reached only after all three lookups succeed; the cast requires a ConstraintLayout
            // root.
            return new WebAttachmentBinding(
                (ConstraintLayout) rootView,
                previewImage,
                loadingProgress,
                webView
            );
        }

        // Example: if only the WebView is missing, the first two lookups pass, id holds
        // ViewIds.webView, and its resource name goes into the message.
        String name = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    /** Inflate-ит разметку без parent. */
    @NonNull
    public static WebAttachmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attachment, leaving the root detached and without
        // parent-derived LayoutParams.
        return inflate(inflater, null, false);
    }

    /** Inflate-ит web_attachment и опционально присоединяет к parent. */
    @NonNull
    public static WebAttachmentBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // parent is used only for LayoutParams here; attaching is done below, so bind always gets
        // the inflated root.
        View rootView = inflater.inflate(LayoutIds.web_attachment, parent, false);
        if (attachToParent) {
            // Runs only when attachToParent is true, which requires a non-null parent.
            parent.addView(rootView);
        }
        return bind(rootView);
    }
}
