/*
 * Abstract view-binding base for an agency or group selection screen. It holds header buttons,
 * title and agency texts, a group-name field, a search field and two recycler lists as public
 * final references. A concrete subclass finds these views in the inflated layout and hands them to
 * the protected constructor once; nothing here reassigns them afterwards.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class AgencyGroupBinding extends ViewDataBinding {


    public final ConstraintLayout agencyLayout;
    public final Button backButton;
    public final Button cancelButton;
    public final Button doneButton;

    public final ConstraintLayout linearHeaderLayout;
    public final RecyclerView individualRecyclerView;
    public final RecyclerView selectedRecyclerView;
    public final ConstraintLayout searchLayout;
    public final TextView titleText;
    public final TextView agencyText;
    public final TextView agencyTitleText;

    public final EditText groupNameEdit ;

    public final EditText searchEdit ;

    /**
     * Parameter order differs from field order. The two EditTexts come right after doneButton, and
     * individualRecyclerView comes before selectedRecyclerView. A subclass must pass its resolved
     * views in exactly this sequence, or each view lands in the wrong field.
     */
    protected AgencyGroupBinding(Object bindingComponent, View view, int localFieldCount, ConstraintLayout agencyLayout, Button backButton, Button cancelButton, Button doneButton, EditText groupNameEdit, EditText searchEdit, ConstraintLayout linearHeaderLayout, RecyclerView individualRecyclerView, RecyclerView selectedRecyclerView, ConstraintLayout searchLayout, TextView titleText, TextView agencyText,TextView agencyTitleText) {
        super(bindingComponent, view, localFieldCount);

        this.agencyLayout =agencyLayout;
        this.backButton = backButton;
        this.cancelButton = cancelButton;
        this.doneButton =doneButton;

        this.groupNameEdit = groupNameEdit;
        this.searchEdit = searchEdit;

        this.linearHeaderLayout = linearHeaderLayout;
        this.individualRecyclerView = individualRecyclerView;
        this.selectedRecyclerView = selectedRecyclerView;
        this.searchLayout = searchLayout;
        this.titleText = titleText;
        this.agencyText =agencyText;
        this.agencyTitleText =agencyTitleText;
    }

}
