/*
 * Shows the current user's rejected monthly summaries as a list grouped by month, where each month
 * row holds a nested list of clients. onCreate first compares the user profile in GlobalData with
 * today's date. If the profile is missing or stale, it hands off to AppUtils.runUploadTask;
 * otherwise it starts LoadRejectedListTask. That task fetches the groups through ResponseParser
 * off the UI thread and stores them in the shared monthSummaryGroups field. onPostExecute then
 * shows an error alert, the empty message, or a MonthHeaderAdapter, which binds one
 * ClientSummaryAdapter per month; tapping a client opens SummayMonthActivity.
 */
package com.talbeno.android.digitalagency;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.model.ItemList;
import app.model.TagGroup;
import app.model.TherapyInfo;
import app.model.UserProfile;
import app.model.VisitRecord;

import app.net.ResponseParser;

import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;

import com.talbeno.android.global.GlobalData;
import com.talbeno.android.monthly_summary.SummayMonthActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

public class MonthlySummaryRejectedActivity extends AutoLogoutActivity {
    private RecyclerView rejectionRecyclerView;
    GlobalData globalData = null;
    private ArrayList<String> stringList = null;
    /**
     * Visit record from GlobalData whose priority value is sent as the UserID in the request, so
     * it must be assigned before LoadRejectedListTask runs.
     */
    private VisitRecord userInfo = null;
    /**
     * Month groups from the server, written on the background thread in doInBackground and read
     * afterwards on the UI thread by onPostExecute and MonthHeaderAdapter; that adapter is only
     * attached when this list is non-empty.
     */
    ArrayList<ItemList> monthSummaryGroups = null;


    /**
     * Closes this screen; the View parameter gives it the shape of a click handler.
     */
    public void onBackButton_Click(View v) {
        try {
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has to run before the load task finishes, because onPostExecute uses rejectionRecyclerView
     * directly.
     */
    private void initRecyclerView(){
        rejectionRecyclerView = (RecyclerView) findViewById(R.id.recyclerviewMonthlySummaryRejectionHeader);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils mUtils = new AppUtils();
        mUtils.lockPortraitIfNotTablet(this);

        setContentView(R.layout.activity_monthly_summary_rejected);
        try {
            globalData = (GlobalData) getApplicationContext();
            UserProfile spo = globalData.getUserProfile();

            // A null profile, or an address field that differs from today's slash-formatted date,
            // sends the user through runUploadTask and returns early, so the list is never loaded
            // in that case.
            if (spo == null || !spo.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(MonthlySummaryRejectedActivity.this);
                return;
            } else {
                // The header title is set only when the isTablet boolean resource is false; tablet
                // layouts keep theirs.
                if (!getResources().getBoolean(R.bool.isTablet)) // Only for Phone
                {
                    TextView textViewLoggedinDetails = (TextView) findViewById(R.id.programs_head_TextView);
                    textViewLoggedinDetails.setText("Summary Rejected");
                }

                initRecyclerView();

                // Load the rejected monthly summaries
                userInfo = ((GlobalData) getApplicationContext()).getVisitRecord();
                // Started only on the valid-session path and after userInfo is assigned, since
                // doInBackground reads userInfo.priority.
                LoadRejectedListTask loadMonthlyListTask = new LoadRejectedListTask();
                loadMonthlyListTask.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * The load runs in three steps: onPreExecute shows a blocking progress dialog, doInBackground
     * fetches and stores the groups, and onPostExecute dismisses the dialog and picks the error,
     * list or empty view. The Integer params are not used.
     */
    public class LoadRejectedListTask extends AsyncTask<Integer, Void, String> {
        ResponseParser client;
        ProgressDialog progressDialog= null;
        @Override
        protected String doInBackground(Integer... params) {
            client = new ResponseParser(MonthlySummaryRejectedActivity.this);
            LinkedHashMap<String, String> hashMap = new LinkedHashMap<>();
            // The only request parameter, pXML, wraps the user id in a fixed XML envelope; with a
            // priority of 42 the UserID element reads <UserID>42</UserID>.
            hashMap.put("pXML", "<MonthlySummaryRejectedInputList><MonthlySummaryRejectedInput><UserID>"
                    + userInfo.priority
                    + "</UserID></MonthlySummaryRejectedInput></MonthlySummaryRejectedInputList>");
            try{
                // On failure the error text is returned, and onPostExecute shows it in an alert.
                monthSummaryGroups = new ArrayList<ItemList>(client.getProgramSummaryRejected("get_MonthlySummaryRejectedList", hashMap));
            }catch (Exception e){
                e.printStackTrace();
                // Falls back to toString when the message is null, so a failure never returns null
                // and is never read as success.
                return e.getMessage() != null ? e.getMessage() : e.toString();
            }

            // Returns null on success, so onPostExecute shows the list or the empty message.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // The last two arguments make the dialog determinate and not cancelable, so the
                // user cannot dismiss it while the request runs.
                progressDialog = ProgressDialog.show(MonthlySummaryRejectedActivity.this, "",
                        getString(R.string.progressDialog_mgs), false, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(String errorlog) {
            super.onPostExecute(errorlog);
            try {
                // The dialog is closed before any outcome is shown, so it never stays on top of
                // the alert or the list.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (errorlog != null) {
                    new AppUtils().showFinishAlert(MonthlySummaryRejectedActivity.this, getString(R.string.alert_title), errorlog);

                } else {
                    // A non-empty list shows the recycler and hides the empty text; a null or
                    // empty list does the reverse and shows the no_rejection_warning string.
                    if (monthSummaryGroups != null && monthSummaryGroups.size() > 0) {
                        rejectionRecyclerView.setVisibility(View.VISIBLE);
                        LinearLayoutManager linearManager = new LinearLayoutManager(MonthlySummaryRejectedActivity.this);
                        rejectionRecyclerView.setLayoutManager(linearManager);
                        rejectionRecyclerView.setItemAnimator(new DefaultItemAnimator());
                        rejectionRecyclerView.setAdapter(new MonthHeaderAdapter());
                        ((TextView) findViewById(R.id.textViewEmptyRejection)).setVisibility(View.GONE);
                    } else {
                        rejectionRecyclerView.setVisibility(View.GONE);
                        ((TextView) findViewById(R.id.textViewEmptyRejection)).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.textViewEmptyRejection)).setText(getResources().getString(R.string.no_rejection_warning));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * CLEAR_TOP together with NEW_TASK brings back an existing HomescreenActivity and finishes the
     * activities above it, instead of stacking a new copy.
     */
    public void onHome_Click(View v) {
        try {
            startActivity(new Intent(getApplicationContext(), HomescreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logout is confirmed through AppUtils with this activity as the context.
     */
    public void onLogout_Click(View v) {
        try {
            new AppUtils().confirmLogout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs when the user returns to this screen; it repeats onCreate's profile date check but does
     * not reload the list.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            GlobalData gd = (GlobalData) getApplicationContext();
            UserProfile spo = gd.getUserProfile();

            if (spo == null || !spo.address.equals(new AppUtils().getTodaySlashDate()))
                new AppUtils().runUploadTask(MonthlySummaryRejectedActivity.this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Outer list with one row per month group, where each row owns a nested RecyclerView of that
     * month's clients.
     */
    private class MonthHeaderAdapter extends RecyclerView.Adapter<MonthHeaderAdapter.MonthHeaderViewHolder> {

        @NonNull
        @Override
        public MonthHeaderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = null;
            try {
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_monthly_summary_rejected_header, parent, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return new MonthHeaderViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull MonthHeaderViewHolder holder, final int position) {
            try {

                holder.headerText.setText(monthSummaryGroups.get(position).getTitle().toUpperCase(Locale.getDefault()));

                // A new layout manager and ClientSummaryAdapter are set on every bind, because a
                // recycled holder may show a different month; keeping the old adapter would show
                // the previous month's clients.
                LinearLayoutManager linearManager = new LinearLayoutManager(MonthlySummaryRejectedActivity.this, OrientationHelper.VERTICAL, false);
                holder.clientList.setLayoutManager(linearManager);
                holder.clientList.setItemAnimator(new DefaultItemAnimator());
                holder.clientList.setAdapter(new ClientSummaryAdapter(monthSummaryGroups.get(position).getItems()));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // Safe to dereference here only because the adapter is attached after the non-empty
            // check in onPostExecute.
            return monthSummaryGroups.size();
        }

        class MonthHeaderViewHolder extends RecyclerView.ViewHolder {
            public TextView headerText;
            View rootView = null;
            private RecyclerView clientList = null;

            MonthHeaderViewHolder(View v) {
                super(v);
                try {
                    // itemView is the view passed to super, so these lookups search the inflated
                    // header layout.
                    headerText = itemView.findViewById(R.id.headerText);
                    clientList = itemView.findViewById(R.id.recyclerviewMonthlySummaryRejection);
                    rootView = v;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Inner list of clients for one month group; it keeps the group's TagGroup list as passed in.
     */
    private class ClientSummaryAdapter extends RecyclerView.Adapter<ClientSummaryAdapter.ClientViewHolder> {
        private ArrayList<TagGroup> clients = null;

        ClientSummaryAdapter(ArrayList<TagGroup> clientGroups) {
            clients = clientGroups;
        }

        @NonNull
        @Override
        public ClientViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = null;
            try {
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_monthly_summary_rejected, parent, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return new ClientViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ClientViewHolder holder, final int position) {

            try {

                // Only the first three tags are shown, filled in reverse order and cut to three
                // characters. With tag types January, February and March, month3Text shows Jan,
                // month2Text Feb and month1Text Mar. A type shorter than three characters throws,
                // and the catch then skips the rest of this bind, including the click listener.
                for (int i = 0; i < clients.get(position).getTags().size(); i++) {
                    if (i == 0)
                        holder.month3Text.setText(clients.get(position).getTags().get(i).getType().substring(0, 3));
                    if (i == 1)
                        holder.month2Text.setText(clients.get(position).getTags().get(i).getType().substring(0, 3));
                    if (i == 2)
                        holder.month1Text.setText(clients.get(position).getTags().get(i).getType().substring(0, 3));
                }

                holder.individualText.setText(clients.get(position).getName().toUpperCase(Locale.getDefault()));

                // The listener keeps the position from this bind and reads the client from the
                // clients list at click time.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        holder.itemView.setBackgroundResource(R.drawable.list_item_selector);
                        Intent intent = new Intent(getApplicationContext(), SummayMonthActivity.class);

                        // TherapyInfo is built from TagGroup getters: order goes to therapyId,
                        // color to programName, weight to siteId, and priority to priority.
                        TherapyInfo therapyInfo = new TherapyInfo();
                        therapyInfo.therapyId = clients.get(position).getOrder();
                        therapyInfo.programName = clients.get(position).getColor();
                        therapyInfo.siteId = clients.get(position).getWeight();
                        therapyInfo.priority = clients.get(position).getPriority();

                        // ClientID comes from getLevel. The TherapyInfo key is
                        // TherapyInfo.class.toString(), which is "class " followed by the fully
                        // qualified name, so the receiving activity must build its key the same
                        // way.
                        intent.putExtra("ClientID", clients.get(position).getLevel())
                                .putExtra("ClientName", clients.get(position).getName())
                                .putExtra(TherapyInfo.class.toString(), therapyInfo);

                        startActivity(intent);

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public int getItemCount() {
            return clients.size();
        }

        class ClientViewHolder extends RecyclerView.ViewHolder {
            public TextView individualText;
            private TextView month1Text, month2Text, month3Text;
            View rootView = null;
            private LinearLayout rowLayout = null;

            /**
             * Looks up the row's name text and three month texts from the inflated row layout;
             * month1 to month3 are filled in reverse tag order in onBindViewHolder.
             */
            ClientViewHolder(View v) {
                super(v);
                try {
                    individualText = (TextView) itemView.findViewById(R.id.textViewIndividual);
                    rowLayout = (LinearLayout) itemView.findViewById(R.id.row_layout);
                    month1Text = (TextView) itemView.findViewById(R.id.textViewMonth1);
                    month2Text = (TextView) itemView.findViewById(R.id.textViewMonth2);
                    month3Text = (TextView) itemView.findViewById(R.id.textViewMonth3);

                    rootView = v;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
