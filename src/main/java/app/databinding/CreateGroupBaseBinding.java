/*
 * Declares the typed view references for the create-group screen: header buttons, an agency row, a
 * search field and two recycler views. It is abstract and has no inflate method, so a concrete
 * subclass maps the layout's views and hands them to the constructor in parameter order. No
 * binding expressions live here; the class only stores views.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class CreateGroupBaseBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout CreateGroupLayout;

  @NonNull
  public final ConstraintLayout agencyLayout;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnDone;

  @NonNull
  public final EditText editTextSerach;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ConstraintLayout linearHeader;

  @NonNull
  public final RecyclerView recyclerViewIndividual;

  @NonNull
  public final RecyclerView recyclerViewIndividualSelected;

  @NonNull
  public final ConstraintLayout searchLayout;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView txtAgency;

  @NonNull
  public final TextView txtAgencyTitle;

  @NonNull
  public final TextView txtViewCreateGroup;

  /**
   * Arguments are matched to fields by position only. A subclass that passes views in a different
   * order stores them under the wrong fields without any error. A view of the wrong type fails at
   * the subclass's cast, not here.
   */
  protected CreateGroupBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout CreateGroupLayout, ConstraintLayout agencyLayout, Button btnBack,
      Button btnCancel, Button btnDone, EditText editTextSerach, ImageView imageView2,
      ConstraintLayout linearHeader, RecyclerView recyclerViewIndividual,
      RecyclerView recyclerViewIndividualSelected, ConstraintLayout searchLayout, TextView title,
      TextView txtAgency, TextView txtAgencyTitle, TextView txtViewCreateGroup) {
    // The base must be initialised with the binding component, the root view and the
    // observed-field count before the final view fields are assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.CreateGroupLayout = CreateGroupLayout;
    this.agencyLayout = agencyLayout;
    this.btnBack = btnBack;
    this.btnCancel = btnCancel;
    this.btnDone = btnDone;
    this.editTextSerach = editTextSerach;
    this.imageView2 = imageView2;
    this.linearHeader = linearHeader;
    this.recyclerViewIndividual = recyclerViewIndividual;
    this.recyclerViewIndividualSelected = recyclerViewIndividualSelected;
    this.searchLayout = searchLayout;
    this.title = title;
    this.txtAgency = txtAgency;
    this.txtAgencyTitle = txtAgencyTitle;
    this.txtViewCreateGroup = txtViewCreateGroup;
  }
}
