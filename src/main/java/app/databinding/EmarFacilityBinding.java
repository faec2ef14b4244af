/*
 * Declares the facility-list screen's binding: public final references to its root and content
 * layouts, the included header and bottom-bar bindings, a RecyclerView and a SearchView, each set
 * once by the constructor. Callers get an instance from the static inflate methods, which inflate
 * the facility activity layout through the library and return the concrete binding it creates.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.digitalagency.R;

public abstract class EmarFacilityBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final app.databinding.FrameActionHeaderBinding headerInclude;
    @NonNull
    public final app.databinding.FrameBottomLayoutBinding bottomInclude;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final RecyclerView recyclerListViewFacility;
    @NonNull
    public final SearchView searchView;

    /**
     * Only stores the references it is given; a subclass looks them up, passes them in this order
     * and also passes the local field count the library tracks.
     */
    protected EmarFacilityBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ConstraintLayout rootLayout
            , app.databinding.FrameActionHeaderBinding headerInclude
            , app.databinding.FrameBottomLayoutBinding bottomInclude
            , ConstraintLayout contentLayout
            , RecyclerView recyclerListViewFacility
            , SearchView searchView
                                  ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.headerInclude = headerInclude;
        this.bottomInclude = bottomInclude;
        this.contentLayout = contentLayout;
        this.recyclerListViewFacility = recyclerListViewFacility;
        this.searchView = searchView;
    }

    /**
     * Inflates with no parent and no attachment, so the caller must attach getRoot() itself, as an
     * activity does with setContentView.
     */
    @Deprecated
    public static EmarFacilityBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<EmarFacilityBinding>inflateInternal(inflater, R.layout.activity_emar_facility, null, false, component);
    }
    /**
     * Uses the library's default binding component, which stays null unless one was set through
     * DataBindingUtil.
     */
    public static EmarFacilityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
}
