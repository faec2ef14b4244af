/*
 * Shows a list of message categories fetched through DataViewModel, lets the user swipe a row away
 * with a Snackbar undo, and opens SystemMessageActivity for a tapped category. Each view model
 * call returns observable data, and a handler turns its LOADING, SUCCESS or other state into
 * loading-indicator, list or dialog changes. categoryList is the backing list shared by the
 * adapter and the remove and add handlers. It is replaced on each successful fetch and edited in
 * place afterwards. Categories are fetched once the view exists and again whenever the launched
 * activity returns.
 */
package chat.channels;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.data.pojo.ApiResponse;
import com.talbeno.android.data.pojo.CategoriesResponse;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.streamchat.ui.SystemMessageActivity;
import com.google.android.material.snackbar.Snackbar;

import app.chat.adapters.CategoryAdapter;
import listeners.CategoryClickListener;
import listeners.ListActionListener;
import app.chat2.DialogHelper;
import app.chat2.LoadingManager;
import app.chat2.ResourceStatus;
import app.chat2.SwipeDeleteCallback;
import app.sync.AppUtils;
import viewmodel.DataViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OtherCategoryFragment extends Fragment implements CategoryClickListener, ListActionListener {

    private DataViewModel viewModel;

    private RecyclerView recyclerView;
    private CategoryAdapter adapter;

    private List<CategoriesResponse> categoryList;
    private CategoriesResponse [] categories ;

    private ConstraintLayout rootLayout ;

    private TextView emptyView;

    /**
     * firstType goes with the request whose success removes a category from the list, and
     * secondType with the one whose success appends it.
     */
    private int firstType = 0 ;
    private int secondType = 1 ;
    private int thirdType = 2 ;

    /**
     * Registered in a field initializer because a result launcher must be registered before the
     * fragment is started. The callback ignores the result code, so any return, including a
     * cancel, triggers a reload.
     */
    ActivityResultLauncher<Intent> systemMessageLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Fetch categories again when the launched Activity returns
                    reloadCategories();
                }
            });

    private void reloadCategories() {
        // Each call adds a new observer on the view's lifecycle, which is removed when the view is
        // destroyed.
        viewModel.fetchAll().observe(getViewLifecycleOwner(), response -> handleCategoriesResult(response));
    }


    private void setupSwipeToDelete() {
        SwipeDeleteCallback swipeHandler = new SwipeDeleteCallback(getContext()) {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The position and the item are captured at swipe time so the undo action can pass
                // the same object and index back later.
                int position = viewHolder.getAbsoluteAdapterPosition();

                // Capture deleted item for Undo functionality
                CategoriesResponse deletedCategory = adapter.getItem(position);
                adapter.onItemSelected(position);

                // Duration 0 is Snackbar.LENGTH_LONG; the bar is anchored to the root layout found
                // in onCreateView.
                Snackbar snackbar = Snackbar.make(rootLayout, "Item was removed from the list.", 0);
                snackbar.setAction("UNDO", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Restore the item on undo
                        adapter.onItemAction(deletedCategory,position);
                        recyclerView.smoothScrollToPosition(position);
                    }
                });
                snackbar.setActionTextColor(Color.YELLOW);
                snackbar.show();
            }
        };

        // Attached on each view creation, after recyclerView has been looked up in onCreateView.
        new ItemTouchHelper(swipeHandler).attachToRecyclerView(recyclerView);
    }

    /**
     * LOADING shows the indicator and SUCCESS rebuilds the list and adapter. Status code 401 on
     * any other state runs the upload task without a dialog, and every remaining state empties the
     * screen and shows the message in a dialog. A null response is ignored, and any exception is
     * printed and swallowed, leaving the screen as it was.
     */
    private void handleCategoriesResult(ApiResponse response) {
        if (response != null) {
            try {
                if (response.getStatus() == ResourceStatus.LOADING) {
                    LoadingManager.getInstance().hide();
                    LoadingManager.getInstance().show(getActivity());
                } else if (response.getStatus() == ResourceStatus.SUCCESS) {
                    LoadingManager.getInstance().hide();
                    // The data must be a CategoriesResponse array, or the cast throws into the
                    // catch below. The copy into an ArrayList is needed because Arrays.asList is
                    // fixed-size, and the remove and add handlers change this list.
                    this.categories = (CategoriesResponse[]) response.getData();
                    categoryList = new ArrayList<>(Arrays.asList(categories));

                    // Each successful fetch installs a new layout manager and adapter, so the
                    // earlier list is discarded rather than merged.
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                    recyclerView.setLayoutManager(layoutManager);
                    // The fragment is passed twice, once for each listener interface it
                    // implements.
                    adapter = new CategoryAdapter(getActivity(), this, categoryList,this);
                    recyclerView.setAdapter(adapter);

                    if (categoryList == null || categoryList.isEmpty()) {
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }

                } else if(response.getStatusCode() == 401){

                    LoadingManager.getInstance().hide();
                    AppUtils appUtils = new AppUtils() ;

                    appUtils.runUploadTask(getActivity());
                }else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    LoadingManager.getInstance().hide();

                    DialogHelper dialogHelper = new DialogHelper(getActivity());
                    dialogHelper.showMessageDialog(response.getMessage());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * pos is the category's current index in the backing list; on SUCCESS that index is
     * removed from the backing list.
     */
    private void handleRemoveResult(int pos,ApiResponse response) {
        if (response != null) {
            try {
                // Unlike the fetch handler, LOADING here shows the indicator without hiding it
                // first.
                if (response.getStatus() == ResourceStatus.LOADING) {
                    LoadingManager.getInstance().show(getActivity());
                } else if (response.getStatus() == ResourceStatus.SUCCESS) {
                    LoadingManager.getInstance().hide();

                    categoryList.remove(pos);
                    adapter.setItems(categoryList);

                } else  {

                    LoadingManager.getInstance().hide();
                    DialogHelper dialogHelper = new DialogHelper(getActivity());
                    dialogHelper.showMessageDialog(response.getMessage());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On success the category is appended, so it ends up last in the list wherever it was before;
     * failures show the message in a dialog.
     */
    private void handleAddResult(CategoriesResponse category, ApiResponse response) {
        if (response != null) {
            try {
                if (response.getStatus() == ResourceStatus.LOADING) {
                    LoadingManager.getInstance().show(getActivity());
                } else if (response.getStatus() == ResourceStatus.SUCCESS) {
                    LoadingManager.getInstance().hide();

                    categoryList.add(category);
                    adapter.setItems(categoryList);

                } else {
                    LoadingManager.getInstance().hide();
                    DialogHelper dialogHelper = new DialogHelper(getActivity());
                    dialogHelper.showMessageDialog(response.getMessage());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onItemSelected(Object item, int pos) {
        CategoriesResponse category = (CategoriesResponse) item;
        // Observed with the fragment, not its view, as lifecycle owner. The index is looked up
        // when each response arrives, so it matches categoryList at that moment; the pos argument
        // is not used.
        viewModel.fetchByTextAndCode(category.getCategoryInternalName(),firstType).observe(this, response -> {
            handleRemoveResult(categoryList.indexOf(category),response);
        });
    }

    @Override
    public void onItemAction(Object item, int pos) {
        CategoriesResponse category = (CategoriesResponse) item;
        // Same request as removal but with secondType; pos is not used here either.
        viewModel.fetchByTextAndCode(category.getCategoryInternalName(),secondType).observe(this, response -> {
            handleAddResult(category,response);
        });
    }
    @Override
    public void onCategoryClick(int position) {

        Intent intent = new Intent(getActivity(), SystemMessageActivity.class);
        // position is used directly as an index into categoryList, and the category object itself
        // travels as the MESSAGE_CATEGORY extra.
        intent.putExtra("MESSAGE_CATEGORY", categoryList.get(position));
        systemMessageLauncher.launch(intent);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so the view model outlives configuration changes but is not
        // shared with other fragments.
        viewModel = new ViewModelProvider(this).get(DataViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_other_category, container, false);

        recyclerView = view.findViewById(R.id.messageListView);

        rootLayout=view.findViewById(R.id.constraintLayout);

        emptyView = view.findViewById(R.id.txtNoMessages);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs here rather than in onCreate because reloadCategories needs the view lifecycle
        // owner, which exists only once the view has been created.
        reloadCategories();
        setupSwipeToDelete();

    }
}
