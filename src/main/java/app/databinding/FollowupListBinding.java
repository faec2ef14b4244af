/*
 * Declares typed view references for a follow-up list screen. It covers tabs, a search box, a
 * swipe-to-refresh list, a checkbox and an add button, plus an empty-state panel with record-count
 * and no-data texts. It is abstract and has no inflate method, so a concrete subclass looks up the
 * views and passes them to the constructor, which stores each once in a final field.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;

public abstract class FollowupListBinding extends ViewDataBinding {
  @NonNull
  public final Button addButton;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ConstraintLayout emptyLayout;

  @NonNull
  public final RecyclerView followupRecycler;

  @NonNull
  public final SearchView followupSearch;

  @NonNull
  public final TabLayout followupTabs;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final AppCompatTextView textViewNoDataFound;

  @NonNull
  public final AppCompatTextView textViewRecordCount;

  /**
   * Arguments are matched to fields by position only, so a subclass must pass them in this exact
   * order. The two AppCompatTextView parameters sit side by side and would silently swap if
   * reordered.
   */
  protected FollowupListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button addButton, CheckBox checkBox, ConstraintLayout constraintLayout,
      ConstraintLayout emptyLayout, RecyclerView followupRecycler, SearchView followupSearch,
      TabLayout followupTabs, SwipeRefreshLayout refreshLayout,
      AppCompatTextView textViewNoDataFound, AppCompatTextView textViewRecordCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addButton = addButton;
    this.checkBox = checkBox;
    this.constraintLayout = constraintLayout;
    this.emptyLayout = emptyLayout;
    this.followupRecycler = followupRecycler;
    this.followupSearch = followupSearch;
    this.followupTabs = followupTabs;
    this.refreshLayout = refreshLayout;
    this.textViewNoDataFound = textViewNoDataFound;
    this.textViewRecordCount = textViewRecordCount;
  }
}
