/*
 * Gives typed access to the views of one facility row in adapter_emar_facility: a next arrow,
 * facility, address and count texts, and a divider. A subclass passes the views it found to the
 * protected constructor. The inflate overloads let a caller inflate the row against an optional
 * parent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talbeno.android.digitalagency.R;

public abstract class EmarFacilityItemBinding extends ViewDataBinding {
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView imageViewNextArrow;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView textViewAddress;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView textViewCount;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView textViewFacility;
    @NonNull
    public final View divider;
    /**
     * Stores the views supplied by the subclass, which owns the lookup; the final fields never
     * change afterwards.
     */
    protected EmarFacilityItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatImageView imageViewNextArrow
        , androidx.constraintlayout.widget.ConstraintLayout rootLayout
        , androidx.appcompat.widget.AppCompatTextView textViewAddress
        , androidx.appcompat.widget.AppCompatTextView textViewCount
        , androidx.appcompat.widget.AppCompatTextView textViewFacility
        , View divider
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageViewNextArrow = imageViewNextArrow;
        this.rootLayout = rootLayout;
        this.textViewAddress = textViewAddress;
        this.textViewCount = textViewCount;
        this.textViewFacility = textViewFacility;
        this.divider = divider;
    }
    /**
     * root supplies layout params for the row; with attachToRoot false the row is inflated but not
     * added to root, which suits adapters that add rows themselves.
     */
    @Deprecated
    @NonNull
    public static EmarFacilityItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.adapter_emar_facility, root, attachToRoot, component);
    }
    /**
     * Same as the four-argument form, using DataBindingUtil's default component.
     */
    @NonNull
    public static EmarFacilityItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
