/*
 * Declares the binding for the order submission fragment layout: a content layout, a no-internet
 * view, a progress bar and the order RecyclerView, each stored once by the constructor. The static
 * inflate methods inflate that layout, optionally into a parent, and return the concrete binding
 * the library creates.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class OrderSubmissionBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout contentLayout;
    /**
     * Held as a plain View, so only View methods apply without a cast.
     */
    @NonNull
    public final android.view.View noInternetLayout;
    @NonNull
    public final android.widget.ProgressBar progressBar;
    @NonNull
    public final RecyclerView recyclerViewOrderList;

    /**
     * Stores each argument in the field of the same name.
     */
    protected OrderSubmissionBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout contentLayout
        , android.view.View noInternetLayout
        , android.widget.ProgressBar progressBar
        , RecyclerView recyclerViewOrderList
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentLayout = contentLayout;
        this.noInternetLayout = noInternetLayout;
        this.progressBar = progressBar;
        this.recyclerViewOrderList = recyclerViewOrderList;
    }

    /**
     * With attachToRoot false, root only supplies layout parameters and the caller adds the view
     * itself.
     */
    @Deprecated
    public static OrderSubmissionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<OrderSubmissionBinding>inflateInternal(inflater, com.talbeno.android.digitalagency.R.layout.fragment_order_submission, root, attachToRoot, component);
    }
    /**
     * Same as above, with the default binding component from DataBindingUtil.
     */
    public static OrderSubmissionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
