/*
 * Holds typed references to the views of a bottom-sheet dialog layout: a root container, three
 * buttons, an edit text, two inner containers, two recycler views and three text views. Only the
 * protected constructor is declared; it stores each view once in a final field. Creating the
 * binding and filling it from an inflated tree are left to a subclass.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class DialogBottomSheetBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final Button buttonFirst;

  @NonNull
  public final Button buttonSecond;

  @NonNull
  public final Button buttonThird;

  @NonNull
  public final EditText editText;

  @NonNull
  public final ConstraintLayout layoutFirst;

  @NonNull
  public final RecyclerView recyclerViewFirst;

  @NonNull
  public final RecyclerView recyclerViewSecond;

  @NonNull
  public final ConstraintLayout layoutSecond;

  @NonNull
  public final TextView textViewFirst;

  @NonNull
  public final TextView textViewSecond;

  @NonNull
  public final TextView textViewThird;

  /**
   * The parameter order matches the field declaration order, so a subclass must pass its views in
   * exactly this sequence. Swapping two arguments of the same type, such as two of the buttons,
   * still compiles but attaches views to the wrong fields.
   */
  protected DialogBottomSheetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, Button buttonFirst, Button buttonSecond, Button buttonThird,
      EditText editText, ConstraintLayout layoutFirst, RecyclerView recyclerViewFirst,
      RecyclerView recyclerViewSecond, ConstraintLayout layoutSecond, TextView textViewFirst,
      TextView textViewSecond, TextView textViewThird) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.buttonFirst = buttonFirst;
    this.buttonSecond = buttonSecond;
    this.buttonThird = buttonThird;
    this.editText = editText;
    this.layoutFirst = layoutFirst;
    this.recyclerViewFirst = recyclerViewFirst;
    this.recyclerViewSecond = recyclerViewSecond;
    this.layoutSecond = layoutSecond;
    this.textViewFirst = textViewFirst;
    this.textViewSecond = textViewSecond;
    this.textViewThird = textViewThird;
  }
}
