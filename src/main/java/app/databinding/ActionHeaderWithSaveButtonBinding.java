/*
 * Declares the typed view fields of a header with back, save and next controls, a title, two
 * barriers and a header view, for a subclass to fill from the inflated layout. The constructor
 * passes the binding component, root and local field count up to ViewDataBinding, then stores each
 * view as given, so the subclass must hand them over in this parameter order.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.ViewDataBinding;

public abstract class ActionHeaderWithSaveButtonBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatTextView Save_Button;
    @NonNull
    public final AppCompatImageView back_imagebutton;
    @NonNull
    public final Barrier barrierEnd;
    @NonNull
    public final Barrier barrierStart;
    @NonNull
    public final AppCompatTextView buttonNext;
    @NonNull
    public final TextView head_TextView;
    @NonNull
    public final View viewHeader;

    /**
     * Save_Button and buttonNext are both AppCompatTextView, and barrierEnd and barrierStart are
     * both Barrier, so swapped arguments still compile and bind the wrong view to the field.
     */
    protected ActionHeaderWithSaveButtonBinding(Object _bindingComponent, View _root, int _localFieldCount
            , AppCompatTextView Save_Button
            , AppCompatImageView back_imagebutton
            , Barrier barrierEnd
            , Barrier barrierStart
            , AppCompatTextView buttonNext
            , TextView head_TextView
            , View viewHeader
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.Save_Button = Save_Button;
        this.back_imagebutton = back_imagebutton;
        this.barrierEnd = barrierEnd;
        this.barrierStart = barrierStart;
        this.buttonNext = buttonNext;
        this.head_TextView = head_TextView;
        this.viewHeader = viewHeader;
    }
}
