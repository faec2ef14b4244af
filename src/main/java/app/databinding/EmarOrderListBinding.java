/*
 * Abstract binding for the order-list activity layout. It exposes layout containers, a search
 * view, a tab layout, a title text, a ViewPager2 and two included header bindings. inflate fills
 * in the default binding component and delegates to inflateWith, which inflates the layout through
 * ViewDataBinding.inflateInternal without a parent and casts the result.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.talbeno.android.digitalagency.R;
import com.google.android.material.tabs.TabLayout;

public abstract class EmarOrderListBinding extends ViewDataBinding {

    public final ConstraintLayout topLayout;
    public final ConstraintLayout contentLayout;
    public final FrameActionHeaderBinding orderHeaderInclude;
    public final FrameBottomLayoutBinding subHeaderInclude;
    public final ConstraintLayout bottomLayout;
    public final SearchView searchView;
    public final TabLayout tabLayout;
    public final AppCompatTextView titleText;

    public final ViewPager2 orderPager;

    /**
     * Views arrive from a concrete subclass in this parameter order and are stored once.
     * orderHeaderInclude and subHeaderInclude are child bindings, so the views inside those
     * includes are reached through them, not through fields here.
     */
    protected EmarOrderListBinding(Object bindingComponent, View view, int localFieldCount, ConstraintLayout topLayout, ConstraintLayout contentLayout, FrameActionHeaderBinding orderHeaderInclude, FrameBottomLayoutBinding subHeaderInclude, ConstraintLayout bottomLayout, SearchView searchView, TabLayout tabLayout, AppCompatTextView titleText, ViewPager2 orderPager) {
        super(bindingComponent, view, localFieldCount);
        this.topLayout = topLayout;
        this.contentLayout = contentLayout;
        this.orderHeaderInclude = orderHeaderInclude;
        this.subHeaderInclude = subHeaderInclude;
        this.bottomLayout = bottomLayout;
        this.searchView = searchView;
        this.tabLayout = tabLayout;
        this.titleText = titleText;
        this.orderPager = orderPager;
    }

    @Deprecated
    public static EmarOrderListBinding inflateWith(LayoutInflater inflater, Object bindingComponent) {
        // There is no parent and attachToRoot is false, so the caller attaches the returned root.
        // The cast holds only while the layout's generated binding extends this class.
        return (EmarOrderListBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activtiy_emar_orderlist, null, false, bindingComponent);
    }

    public static EmarOrderListBinding inflate(LayoutInflater inflater) {
        return inflateWith(inflater, DataBindingUtil.getDefaultComponent());
    }
}
