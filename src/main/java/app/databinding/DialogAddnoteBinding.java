/*
 * Holds typed references to a note dialog's views: an edit text for the note, a title, a button
 * container, an outer container and a footer typed as TitleDoneBinding. inflate builds the
 * dialog_addnote layout through the data binding library with no parent, so the caller places the
 * returned root, for example as a dialog's content. The single-argument form supplies the
 * library's default component.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talbeno.android.digitalagency.R;

public abstract class DialogAddnoteBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatEditText noteEditText;

  @NonNull
  public final ConstraintLayout layoutButtons;

  @NonNull
  public final TitleDoneBinding frameFooter;

  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final AppCompatTextView textViewTitle;

  protected DialogAddnoteBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatEditText noteEditText, ConstraintLayout layoutButtons, TitleDoneBinding frameFooter,
      ConstraintLayout containerLayout, AppCompatTextView textViewTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.noteEditText = noteEditText;
    this.layoutButtons = layoutButtons;
    this.frameFooter = frameFooter;
    this.containerLayout = containerLayout;
    this.textViewTitle = textViewTitle;
  }

  @NonNull
  public static DialogAddnoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogAddnoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null as the parent and false for attachToRoot returns a detached root. The
    // deprecated overload lets a caller supply its own component instead of the default.
    return ViewDataBinding.inflateInternal(inflater, R.layout.dialog_addnote, null, false, component);
  }
}
