/*
 * Abstract binding for one validation record item with an icon and two text lines. Unlike the
 * screen bindings, inflate takes a parent and attachToRoot. This lets a list adapter inflate
 * against its parent for layout parameters while leaving attachment to the list.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talbeno.android.digitalagency.R;

public abstract class EmarRecordValidationBinding extends ViewDataBinding {

    public final ImageView iconImage;
    public final AppCompatTextView nameText;
    public final AppCompatTextView detailText;

    protected EmarRecordValidationBinding(Object bindingComponent, View view, int localFieldCount, ImageView iconImage, AppCompatTextView nameText, AppCompatTextView detailText) {
        super(bindingComponent, view, localFieldCount);
        this.iconImage = iconImage;
        this.nameText = nameText;
        this.detailText = detailText;
    }

    @Deprecated
    public static EmarRecordValidationBinding inflateWith(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // The parent supplies layout parameters for the inflated root; with attachToRoot true, the
        // view is also added to that parent immediately.
        return (EmarRecordValidationBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_emar_record_validation, root, attachToRoot, bindingComponent);
    }

    public static EmarRecordValidationBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflateWith(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
