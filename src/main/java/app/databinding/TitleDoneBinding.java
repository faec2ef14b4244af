package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

//DialogHeaderWithDoneBinding
public abstract class TitleDoneBinding extends ViewDataBinding {

    public final AppCompatTextView titleText;
    public final AppCompatTextView doneText;

    /**
     * Holds the done and title views of the header layout; subclasses pass them in that order (ids in name order).
     */
    protected TitleDoneBinding(Object bindingComponent, View view, int localFieldCount, AppCompatTextView doneText, AppCompatTextView titleText) {
        super(bindingComponent, view, localFieldCount);
        this.titleText = titleText;
        this.doneText = doneText;
    }

}
