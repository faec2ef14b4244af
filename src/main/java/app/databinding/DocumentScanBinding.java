/*
 * Abstract binding for the document-scan activity layout, exposing its title, icon, scan button
 * text, hint and status texts, scroll view and two included sub-bindings. Callers get an instance
 * through inflate, which goes through inflateWith and ViewDataBinding.inflateInternal. The data
 * binding library picks the concrete subclass for the layout, and the result is cast to this type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talbeno.android.digitalagency.R;

public abstract class DocumentScanBinding extends ViewDataBinding {


    public final TextView titleText;
    public final FrameBottomLayoutBinding headerInclude;

    public final AppCompatImageView iconImage;
    public final FrameActionHeaderBinding footerInclude;

    public final NestedScrollView scrollView;
    public final AppCompatTextView scanButtonText;
    public final TextView hintText;
    public final TextView statusText;

    /**
     * Fields are assigned once from the subclass's resolved views. headerInclude and footerInclude
     * are bindings of included layouts, not plain views.
     */
    protected DocumentScanBinding(Object bindingComponent, View view, int localFieldCount, TextView titleText, FrameBottomLayoutBinding headerInclude, AppCompatImageView iconImage, FrameActionHeaderBinding footerInclude, NestedScrollView scrollView, AppCompatTextView scanButtonText, TextView hintText, TextView statusText) {
        super(bindingComponent, view, localFieldCount);
        this.titleText = titleText;
        this.headerInclude = headerInclude;
        this.iconImage = iconImage;
        this.footerInclude = footerInclude;
        this.scrollView = scrollView;
        this.scanButtonText = scanButtonText;
        this.hintText = hintText;
        this.statusText = statusText;
    }

    @Deprecated
    public static DocumentScanBinding inflateWith(LayoutInflater inflater, Object bindingComponent) {
        // With a null parent and attachToRoot false, the returned root is not attached anywhere,
        // so the caller must place it, for example as an activity's content view.
        return (DocumentScanBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_document_scan, null, false, bindingComponent);
    }

    public static DocumentScanBinding inflate(LayoutInflater inflater) {
        return inflateWith(inflater, DataBindingUtil.getDefaultComponent());
    }


}
