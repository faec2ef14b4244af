/*
 * Shows one tab of a service-summary list. It fetches summaries for a duration filter, the
 * selected therapy and the selected client through TherapyViewModel, flattens them into one list
 * of duration rows under sticky date headers, and opens a detail screen when a row is clicked.
 * onCreate reads the tab position and the filter from the arguments; onViewCreated maps the
 * filter, binds views, sets up the adapter and starts the first load; refresh reloads later. The
 * serviceDurations field is read by the adapter, the header decoration and the row click handler,
 * so the screen updates by replacing it and notifying the adapter.
 */
package app.servicesummary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat2.LoadingManager;
import app.chat2.ResourceStatus;
import app.sync.AppUtils;

import com.talbeno.android.data.pojo.ApiResponse;
import com.talbeno.android.data.pojo.ServiceSummaryDurationResponse;
import com.talbeno.android.data.pojo.ServiceSummaryListResponse;
import com.talbeno.android.data.pojo.ServiceSummaryResultResponse;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.employee.StickyHeaderDecoration;
import com.talbeno.android.service_summary.ServiceListingActivity;
import com.talbeno.android.service_summary.ServiceSummaryDetailActivity;

import viewmodel.TherapyViewModel;

import java.util.ArrayList;
import java.util.Locale;

public class ServiceFragment extends Fragment {

    /**
     * Created in onViewCreated before the first load, so the success handler normally only has to
     * notify it.
     */
    private @Nullable ServiceSummaryAdapter adapter = null;
    private RecyclerView recyclerView;
    private LinearLayout noDataLayout;
    private TherapyViewModel viewModel;
    /**
     * Holds the raw "valueSelected" argument after onCreate; onViewCreated replaces it with the
     * mapped request value.
     */
    private String durationFilter = "Today";
    /**
     * This fragment's tab index from the arguments; it is compared with the activity's current tab
     * to decide whether to show the loader.
     */
    private int position = 0;
    /**
     * A flat list of rows across all service dates, replaced on each successful load; the adapter
     * reads this field directly rather than keeping its own copy.
     */
    private ArrayList<ServiceSummaryDurationResponse> serviceDurations = new ArrayList<>();

    /*
    * Description: on Create View method of Service Summary page
    */
    @Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_service_summary, container, false);

    }

    /**
     * Flattens each result's employee duration entries into one list, stamping every entry with
     * header id i (the index of its result) and that result's service date. For example, results A
     * (two entries) and B (one entry) give three rows with header ids 0, 0, 1. Both branches stamp
     * entries the same way, so distinct results always get distinct header ids, even when their
     * dates match. Any exception is printed and the rows built so far are returned.
     */
    private ArrayList<ServiceSummaryDurationResponse> buildDurationList(ArrayList<ServiceSummaryResultResponse> results) {
        ArrayList<ServiceSummaryDurationResponse> durationList = new ArrayList<>();
        try {
            int prevIndex = 0;
            for (int i = 0; i < results.size(); i++) {
                if (!results.get(prevIndex).getServiceDate().equals(results.get(i).getServiceDate())) {
                    prevIndex = i;
                    for (int j = 0; j < results.get(i).getEmpServiceDurationList().size(); j++) {
                        results.get(i).getEmpServiceDurationList().get(j).setHeaderId(i);
                        results.get(i).getEmpServiceDurationList().get(j).setServiceDate(results.get(i).getServiceDate());
                        durationList.add(results.get(i).getEmpServiceDurationList().get(j));
                    }
                } else {
                    for (int j = 0; j < results.get(i).getEmpServiceDurationList().size(); j++) {
                        results.get(i).getEmpServiceDurationList().get(j).setHeaderId(i);
                        results.get(i).getEmpServiceDurationList().get(j).setServiceDate(results.get(i).getServiceDate());
                        durationList.add(results.get(i).getEmpServiceDurationList().get(j));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return durationList;
    }

    /**
     * The current tab is captured once, at request time, so that later responses are judged
     * against the tab that was showing when the request started.
     */
    private void loadSummaries(Boolean displayTherapyData) {
        ServiceListingActivity activity = (ServiceListingActivity) getActivity();
        int currentTabPosition = activity != null ? activity.getCurrentTabPosition() : 0;
        int tabPosition = currentTabPosition; // effectively final snapshot

        // The LiveData is observed with the host activity as lifecycle owner, so its callbacks
        // keep arriving while that activity lives.
        viewModel.fetchTherapyByCode(
                durationFilter,
                activity.getSelectedTherapyId(),
                activity.getSelectedClientId()
        ).observe(getActivity(), apiResponse -> handleSummariesResponse(tabPosition, displayTherapyData, activity, apiResponse));
    }

    /**
     * Dispatches on the response status; a null response is ignored, and any exception during
     * handling is printed and swallowed.
     */
    private void handleSummariesResponse(int tabPosition, Boolean displayTherapyData, ServiceListingActivity activity, ApiResponse apiResponse) {
        if (apiResponse != null) {
            try {
                if (apiResponse.getStatus() == ResourceStatus.LOADING) {
                    // Shows the loader only if this fragment's tab was the current one when the
                    // request was made, so background tabs loading at the same time do not raise
                    // it.
                    if (tabPosition == position) {
                        LoadingManager.getInstance().show(getActivity());
                    }
                } else if (apiResponse.getStatus() == ResourceStatus.SUCCESS) {
                    LoadingManager.getInstance().dismiss();
                    ServiceSummaryListResponse serviceSummaryListResponse = (ServiceSummaryListResponse) apiResponse.getData();
                    if (serviceSummaryListResponse != null) {
                        // Display therapy data only once
                        if (displayTherapyData) {
                            activity.handleTherapiesResponse(serviceSummaryListResponse.getTherapyResult(), position == 0);
                        }
                        // The list is rebuilt before the adapter is notified, because the adapter
                        // reads its size and rows from this field.
                        serviceDurations = buildDurationList(serviceSummaryListResponse.getServiceresults());
                        // Visibility is decided from the raw result count, not from the number of
                        // flattened rows.
                        if (serviceSummaryListResponse.getServiceresults().size() > 0) {
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            } else {
                                adapter = new ServiceSummaryAdapter(getActivity());
                                StickyHeaderDecoration sectionHeader = new StickyHeaderDecoration(adapter);
                                recyclerView.addItemDecoration(sectionHeader, 1);
                                recyclerView.setAdapter(adapter);
                            }
                            recyclerView.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (apiResponse.getStatusCode() == 401) {
                    LoadingManager.getInstance().dismiss();
                    new AppUtils().runUploadTask(getActivity());
                } else {
                    LoadingManager.getInstance().dismiss();
                    // Any other status shows the server's message in an OK dialog.
                    new AppUtils().showOkDialog(getActivity(), getString(R.string.alert_title), apiResponse.getMessage(), "Ok");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void bindViews(@NonNull View view) {
        try {
            recyclerView = view.findViewById(R.id.service_list_recyclerview);
            noDataLayout = view.findViewById(R.id.linearLayoutNoData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the display label to the value sent in the request, ignoring case. For example, "Last 2
     * weeks" becomes "Lasttwoweek". Unknown labels fall back to "Today", and so does a null label,
     * because the NullPointerException is caught.
     */
    private String mapDurationFilter(String durationFilter) {
        String temp = "Today";
        try {
            if (durationFilter.equalsIgnoreCase("Today")) {
                temp = "Today";
            } else if (durationFilter.equalsIgnoreCase("This week")) {
                temp = "Thisweek";
            } else if (durationFilter.equalsIgnoreCase("Last 2 weeks")) {
                temp = "Lasttwoweek";
            } else if (durationFilter.equalsIgnoreCase("This month")) {
                temp = "Thismonth";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Does nothing while the fragment is not attached. Otherwise it hides the list until the
     * response decides what to show, then reloads without resending the therapy data.
     */
    public void refresh() {
        if (isAdded()) {
            recyclerView.setVisibility(View.GONE);
            loadSummaries(false);
        }
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was created with arguments holding "valueSelected" and "position".
        Bundle bundle = getArguments();
        durationFilter = bundle.getString("valueSelected");
        position = bundle.getInt("position");
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after onCreate, so the raw label read there is overwritten here with its
        // mapped request value.
        durationFilter = mapDurationFilter(getArguments().getString("valueSelected"));
        bindViews(view);
        // The ViewModel is scoped to this fragment, so each tab has its own instance.
        viewModel = new ViewModelProvider(this).get(TherapyViewModel.class);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new ServiceSummaryAdapter(getActivity());
        StickyHeaderDecoration sectionHeader = new StickyHeaderDecoration(adapter);
        recyclerView.addItemDecoration(sectionHeader);
        recyclerView.setAdapter(adapter);
        // true makes this first response also deliver the therapy list to the activity.
        loadSummaries(true);
    }

    /**
     * @Descrption:Row on click
     */
    public void onListRowClick(View argView) {
        try {
            ServiceListingActivity activity_ = (ServiceListingActivity) getActivity();
            final int position = (int) argView.getTag();
            Intent intent = new Intent(this.getActivity().getApplicationContext(), ServiceSummaryDetailActivity.class);
            intent.putExtra("SummaryDetails", serviceDurations.get(position));
            // Sends client id 0 when the host activity is not available.
            intent.putExtra("clientId", activity_ != null ? activity_.getSelectedClientId() : 0);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Row and header adapter over the fragment's serviceDurations. Rows that share a header id are
     * grouped under one sticky header showing their service date.
     */
    private class ServiceSummaryAdapter extends RecyclerView.Adapter<ServiceSummaryAdapter.ItemViewHolder> implements StickyHeaderDecoration.StickyHeaderAdapter<ServiceSummaryAdapter.HeaderViewHolder> {

        private LayoutInflater inflater;
        private String label = "";

        ServiceSummaryAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Rows from the same result return the same id, so StickyHeaderDecoration draws one header
         * per result group.
         */
        @Override public long getHeaderId(int position) {
            return serviceDurations.get(position).getHeaderId();
        }

        @Override public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            View view = inflater.inflate(R.layout.service_summary_head_list_item_new, parent, false);
            return new HeaderViewHolder(view);
        }

        /**
         * A header's text is the service date of the row it is bound for, which is the same for
         * every row in its group.
         */
        @Override public void onBindHeaderViewHolder(HeaderViewHolder holder, int position) {
            try {
                holder.dateText.setText(serviceDurations.get(position).getServiceDate());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The second argument is RecyclerView's view type; it is ignored because every row uses
         * one layout.
         */
        @Override public ItemViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            View view = inflater.inflate(R.layout.service_list_items_mobile_new, parent, false);
            return new ItemViewHolder(view);
        }

        @Override public void onBindViewHolder(ItemViewHolder holder, int position) {
            try {
                if (serviceDurations != null && serviceDurations.size() > 0) {
                    holder.programText.setText(serviceDurations.get(position).getTherapyType().toUpperCase(Locale.getDefault()));
                    holder.employeeDurationText.setText(serviceDurations.get(position).getEmployeeDuration());
                    holder.serviceDurationText.setText(serviceDurations.get(position).getServiceDuration());
                    // The position is stored as the row's tag so that onListRowClick can find the
                    // clicked entry.
                    holder.rowLayout.setTag(position);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override public int getItemCount() {
            return serviceDurations.size();
        }

        class HeaderViewHolder extends RecyclerView.ViewHolder {

            private TextView dateText;

            HeaderViewHolder(View itemView) {
                super(itemView);
                try {
                    dateText = (TextView) itemView.findViewById(R.id.service_date_head);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            private TextView programText, employeeDurationText, serviceDurationText;
            private ConstraintLayout rowLayout;

            public ItemViewHolder(@NonNull View view) {
                super(view);
                try {
                    programText = view.findViewById(R.id.program);
                    employeeDurationText = view.findViewById(R.id.emp_duration_text);
                    rowLayout = view.findViewById(R.id.row_layout);
                    serviceDurationText = view.findViewById(R.id.service_duration_text);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
