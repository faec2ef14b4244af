/*
 * Declares the binding for the individual-list activity layout: public final references to its
 * image, layout, list, search, spinner and text views, plus the included header and bottom-bar
 * bindings. The protected constructor only stores what a subclass passes. The static inflate
 * methods get the concrete binding for that layout from the library, unattached to any parent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.digitalagency.R;

/**
 * Abstract: callers receive a library-created subclass from inflate and use these fields in place
 * of findViewById lookups.
 */
public abstract class EmarIndividualListBinding extends ViewDataBinding {
    @NonNull
    public final ImageView logoImage;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final ConstraintLayout headerLayout;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView avatarImage;
    @NonNull
    public final ConstraintLayout contentLayout;
    @NonNull
    public final ConstraintLayout toolbarLayout;
    @NonNull
    public final ConstraintLayout searchLayout;
    /**
     * Included layouts appear as their own binding objects, so views inside the header are reached
     * through headerInclude's fields rather than through fields here.
     */
    @NonNull
    public final FrameActionHeaderBinding headerInclude;
    /**
     * One of two RecyclerViews on this screen, dashboardList below being the other; each shows
     * rows only after it has its own adapter and layout manager.
     */
    @NonNull
    public final RecyclerView recyclerListViewIndividual;
    @NonNull
    public final FrameBottomLayoutBinding bottomInclude;
    @NonNull
    public final ConstraintLayout emptyLayout;
    @NonNull
    public final RecyclerView dashboardList;
    @NonNull
    public final androidx.appcompat.widget.SearchView searchView;
    /**
     * A Spinner shows no choices until an adapter is set on it.
     */
    @NonNull
    public final android.widget.Spinner facilitySpinner;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView titleText;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView subtitleText;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView detailText;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView statusText;
    @NonNull
    public final TextView messageText;

    protected EmarIndividualListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView logoImage
        , ConstraintLayout rootLayout
        , ConstraintLayout headerLayout
        , androidx.appcompat.widget.AppCompatImageView avatarImage
        , ConstraintLayout contentLayout
        , ConstraintLayout toolbarLayout
        , ConstraintLayout searchLayout
        , FrameActionHeaderBinding headerInclude
        , RecyclerView recyclerListViewIndividual
        , FrameBottomLayoutBinding bottomInclude
        , ConstraintLayout emptyLayout
        , RecyclerView dashboardList
        , androidx.appcompat.widget.SearchView searchView
        , android.widget.Spinner facilitySpinner
        , androidx.appcompat.widget.AppCompatTextView titleText
        , androidx.appcompat.widget.AppCompatTextView subtitleText
        , androidx.appcompat.widget.AppCompatTextView detailText
        , androidx.appcompat.widget.AppCompatTextView statusText
        , TextView messageText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.logoImage = logoImage;
        this.rootLayout = rootLayout;
        this.headerLayout = headerLayout;
        this.avatarImage = avatarImage;
        this.contentLayout = contentLayout;
        this.toolbarLayout = toolbarLayout;
        this.searchLayout = searchLayout;
        this.headerInclude = headerInclude;
        this.recyclerListViewIndividual = recyclerListViewIndividual;
        this.bottomInclude = bottomInclude;
        this.emptyLayout = emptyLayout;
        this.dashboardList = dashboardList;
        this.searchView = searchView;
        this.facilitySpinner = facilitySpinner;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.detailText = detailText;
        this.statusText = statusText;
        this.messageText = messageText;
    }

    /**
     * Inflates the individual-list activity layout with no parent and no attachment; the component
     * argument is passed to the library unchanged.
     */
    @Deprecated
    public static EmarIndividualListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<EmarIndividualListBinding>inflateInternal(inflater, R.layout.activity_emar_individual_list, null, false, component);
    }
    /**
     * Convenience form that supplies the default binding component from DataBindingUtil.
     */
    public static EmarIndividualListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
}
