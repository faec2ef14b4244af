/*
 * Holds typed references to the order-approval fragment's views: a content layout, a no-internet
 * view, a progress bar and the order list. The protected constructor stores what a subclass found.
 * The inflate methods inflate fragment_order_approval against an optional parent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talbeno.android.digitalagency.R;

public abstract class OrderApprovalFragmentBinding extends ViewDataBinding {
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout contentLayout;
    @NonNull
    public final View linearLayoutNoInternet;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerViewOrderList;
    /**
     * linearLayoutNoInternet is typed as a plain View, so callers get only View methods without a
     * cast.
     */
    protected OrderApprovalFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout contentLayout
        , View linearLayoutNoInternet
        , ProgressBar progressBar
        , androidx.recyclerview.widget.RecyclerView recyclerViewOrderList
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentLayout = contentLayout;
        this.linearLayoutNoInternet = linearLayoutNoInternet;
        this.progressBar = progressBar;
        this.recyclerViewOrderList = recyclerViewOrderList;
    }
    /**
     * In a fragment's onCreateView the container is passed with attachToRoot false, because the
     * fragment manager adds the returned view itself.
     */
    @Deprecated
    @NonNull
    public static OrderApprovalFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_order_approval, root, attachToRoot, component);
    }
    /**
     * Delegates with DataBindingUtil's default component.
     */
    @NonNull
    public static OrderApprovalFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
