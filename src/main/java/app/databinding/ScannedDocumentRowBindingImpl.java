/*
 * Concrete binding for the scanned-document row. It maps a 12-slot array whose slot 0 is the
 * MaterialCardView root, forwards the views to the superclass and marks itself for a bind pass.
 * The row has no bound expressions, so each pass only resets the dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.talbeno.android.digitalagency.R;

public class ScannedDocumentRowBindingImpl extends ScannedDocumentRowBinding  {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Slots 1 to 11 are mapped by id; the ids doc_icon, layout_main and rightarrow reach
    // docIconLayout, layoutMain and imageViewRightArrow through the argument order below.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.layout_main, 1);
    sViewsWithIds.put(R.id.doc_icon, 2);
    sViewsWithIds.put(R.id.circularImageViewUser, 3);
    sViewsWithIds.put(R.id.textViewLetter, 4);
    sViewsWithIds.put(R.id.constraintLayoutDetails, 5);
    sViewsWithIds.put(R.id.textDate, 6);
    sViewsWithIds.put(R.id.textType, 7);
    sViewsWithIds.put(R.id.textName, 8);
    sViewsWithIds.put(R.id.textviewDescription, 9);
    sViewsWithIds.put(R.id.textviewScannedDate, 10);
    sViewsWithIds.put(R.id.rightarrow, 11);
  }

  private long dirtyFlags = -1L;

  public ScannedDocumentRowBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }

  private ScannedDocumentRowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the superclass parameter order, not slot order: the first,
    // circularImageViewUser, comes from slot 3, while cardScannedDocument comes from slot 0.
    super(bindingComponent, root, 0, (android.widget.ImageView) bindings[3], (androidx.constraintlayout.widget.ConstraintLayout) bindings[5], (androidx.constraintlayout.widget.ConstraintLayout) bindings[2], (com.google.android.material.card.MaterialCardView) bindings[0], (androidx.constraintlayout.widget.ConstraintLayout) bindings[1], (android.widget.ImageView) bindings[11], (android.widget.TextView) bindings[6], (android.widget.TextView) bindings[8], (android.widget.TextView) bindings[7], (android.widget.TextView) bindings[4], (android.widget.TextView) bindings[9], (android.widget.TextView) bindings[10]);
    // The card is the root, so its marker tag is cleared before setRootTag stores this binding on
    // it.
    this.cardScannedDocument.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Nonzero makes hasPendingBindings true until the next pass.
      dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      this.dirtyFlags = 0;
    }
  }
}
