/*
 * Exposes typed references to the views of the activity_followup_completed layout: a search bar, a
 * follow-up list, an empty-state container, and shared header and bottom bars. Both inflate
 * overloads build the concrete binding through ViewDataBinding.inflateInternal without a parent.
 * The protected constructor only stores the views it is handed, so all behaviour lives in the code
 * that uses the binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.digitalagency.R;

public abstract class ActivityFollowupCompletedBinding extends ViewDataBinding {
  public final ConstraintLayout rootLayout;

  public final ConstraintLayout layoutSubHead;

  public final ConstraintLayout layoutSearch;

  /**
   * Nested binding of the included header; the dashboard binding names the same type headerLayout,
   * so code shared between the two screens cannot reach it through one field name.
   */
  public final FrameActionHeaderBinding header;

  public final FrameBottomLayoutBinding bottomLayout;

  /**
   * Nothing in this binding changes this container's visibility; callers decide when it shows in
   * place of the list.
   */
  public final ConstraintLayout layoutEmpty;

  public final RecyclerView recyclerViewFollowUp;

  public final SearchView searchView;

  public final AppCompatTextView textViewFacility;

  protected ActivityFollowupCompletedBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout rootLayout, ConstraintLayout layoutSubHead,
      ConstraintLayout layoutSearch, FrameActionHeaderBinding header,
      FrameBottomLayoutBinding bottomLayout, ConstraintLayout layoutEmpty,
      RecyclerView recyclerViewFollowUp, SearchView searchView, AppCompatTextView textViewFacility) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.layoutSubHead = layoutSubHead;
    this.layoutSearch = layoutSearch;
    this.header = header;
    this.bottomLayout = bottomLayout;
    this.layoutEmpty = layoutEmpty;
    this.recyclerViewFollowUp = recyclerViewFollowUp;
    this.searchView = searchView;
    this.textViewFacility = textViewFacility;
  }

  public static ActivityFollowupCompletedBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives a DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static ActivityFollowupCompletedBinding inflate(LayoutInflater inflater,
      Object component) {
    // Passes a null parent and attachToRoot false, so the returned root gets no layout parameters
    // from a parent and must be attached by the caller.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_followup_completed, null, false, component);
  }
}
