/*
 * Abstract binding that holds two text views of a layout as public final fields, set once by a
 * subclass constructor in the order firstText, secondText.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class TwoTextBinding extends ViewDataBinding {

    public final AppCompatTextView firstText;
    public final AppCompatTextView secondText;

    protected TwoTextBinding(Object bindingComponent, View view, int localFieldCount, AppCompatTextView firstText, AppCompatTextView secondText) {
        super(bindingComponent, view, localFieldCount);
        this.firstText = firstText;
        this.secondText = secondText;
    }
}
