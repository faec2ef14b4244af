/*
 * Shows one client's ADL services as a RecyclerView list and opens the screens that add, edit or
 * review them. ServicesLoadTask fetches referential data and service rows from the server into the
 * shared fields referentialData and services. Parent rows (totalCents 1) carry their entries in
 * guests; createChildService turns those entries into child rows (totalCents 0) that are inserted
 * after their parent when the list is expanded and stripped out again when it is collapsed. A
 * radio group switches between all rows and a pending subset that is rebuilt from services, and
 * the expand checkbox decides whether child rows are shown. Add and open actions may first run
 * PendingReviewTask, then start AdlAddServicesActivity for a result, and onActivityResult decides
 * how the list is reloaded.
 */
package com.talbeno.android.adl;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.StaffDashBoardListActivity;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.utils.AutoResizeTextView;

import adl.docblock.AdlDocBlockFragment;
import adl.docblock.ArrivalResultListener;
import adl.docblock.ClientDetailFragment;
import adl.docblock.SelectionListener;

import app.model.AdlUpdateInfo;
import app.model.Article;
import app.model.DateRange;
import app.model.Item;
import app.model.Option2;
import app.model.Record2;
import app.model.Report5;
import app.model.Reservation;
import app.model.ServiceBundle2;
import app.model.UserProfile;

import app.net.ResponseParser;
import app.net.ServiceResponseParser;

import app.sync.AdlSyncTask;
import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Gets reload requests from three sources: the sync task through onServicesLoaded, the
 * document-block fragments through onResult, and network changes through onConnectionChanged,
 * which only swaps the connection icon.
 */
public class AdlServicesActivity extends AutoLogoutActivity implements AdlSyncTask.ServicesCallback, UpdateReceiver.ConnectivityListener, ArrivalResultListener {

    /**
     * Created again in every onStart; onPause detaches its listener so connection callbacks stop
     * while the screen is paused.
     */
    private UpdateReceiver updateReceiver;
    private ImageButton connectionButton;
    private RecyclerView servicesRecycler;
    private ServicesAdapter adapter;
    /**
     * Working list shared by the adapter, the load task and every click handler; it holds parent
     * rows with their child rows inserted after them when expanded, and parents only when
     * collapsed.
     */
    private ArrayList<Reservation> services;
    /**
     * Built from services by buildPendingList, so it holds the same Reservation objects and not
     * copies; used whenever viewMode is 1.
     */
    private ArrayList<Reservation> pendingServices;
    /**
     * Filled by ServicesLoadTask and passed unchanged to AdlAddServicesActivity with every add or
     * open.
     */
    private Report5 referentialData;
    /**
     * onPause sets it and onActivityResult clears it; onRestart reloads the list only while it is
     * true.
     */
    private Boolean refreshOnRestart = true;
    /**
     * Parcelled Article from the launching intent; its level, status and width are sent as the
     * therapy, site and client ids in every request, and notes is overwritten before each add or
     * open.
     */
    private Article therapy;
    boolean isTablet;
    private CheckBox expandCheckBox;
    /**
     * Taken from referentialData.getTags() after each successful load.
     */
    private ArrayList<Option2> referenceItems;
    /**
     * 0 while the "all" radio button is selected and 1 while "pending" is selected; every index
     * read from a view tag is resolved against services or pendingServices according to this
     * value.
     */
    private int viewMode = 0;
    private final int voPreviewLength;

    public AdlServicesActivity() {
        voPreviewLength = 50;
    }

    /**
     * The list passed in is ignored; the rows are fetched again, and isOK true makes a failed
     * fetch show an alert that finishes the screen.
     */
    @Override
    public void onServicesLoaded(ArrayList<Reservation> list) {
        new ServicesLoadTask(null, true, null).execute();
    }

    @Override
    public void onResult(AdlUpdateInfo uInfo, boolean isNew) {
        // A new record sends the user home; otherwise the caller's dialog is closed and its
        // fragment told about the selection before either the category list opens or the rows
        // reload for the given block.
        try {
            if (isNew) {
                startActivity(new Intent(getApplicationContext(), HomescreenActivity.class).addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
            } else {
                if (uInfo != null && uInfo.dialog != null && uInfo.dialog.isShowing()) {
                    uInfo.dialog.dismiss();
                }

                // The fragment must implement SelectionListener; any other type throws
                // ClassCastException, which the catch below only logs.
                if (uInfo != null && uInfo.fragment != null) {
                    ((SelectionListener) uInfo.fragment).onSelected(uInfo.index, uInfo.block);
                }

                if (uInfo != null && uInfo.openCategory) {
                    openCategoryList();
                } else {
                    // Passing uInfo makes the load use uInfo.block for its date range and repeat
                    // the dialog and fragment steps once the rows are shown.
                    new ServicesLoadTask(null, true, uInfo).execute();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the services depending on the result returned by the child activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Cleared so that the reload started below is not counted as one that onRestart still
            // has to do.
            refreshOnRestart = false;

            // Request code 5 closes this screen whatever the result; otherwise resultCode 3
            // reloads quietly with the returned data as a fallback, 9 reloads with alerts and the
            // returned update info, and any other code reloads quietly without data.
            if (requestCode == 5) {
                finish();
            } else if (resultCode == 3) {
                new ServicesLoadTask(data, false, null).execute();
            } else if (resultCode == 9) {
                // With a null data intent this throws, the catch logs it and nothing is reloaded.
                AdlUpdateInfo uInfo = data.getParcelableExtra("ADLUpdate");
                new ServicesLoadTask(data, true, uInfo).execute();
            } else {
                new ServicesLoadTask(null, false, null).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onBackClick_Click(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            (new AppUtils()).lockPortraitIfNotTablet(AdlServicesActivity.this);
            setContentView(R.layout.adl_services);
            GlobalData gData = (GlobalData) getApplicationContext();
            UserProfile uData = gData.getUserProfile();

            // When there is no profile, or its address does not match today's date string, an
            // upload task runs and onCreate returns before any view or field below is set up.
            if (uData == null || !uData.address.equals((new AppUtils()).getTodaySlashDate())) {
                (new AppUtils()).runUploadTask(this);
                return;
            }

            (new AppUtils()).bindServiceRecord(findViewById(R.id.logout_Date),
                    findViewById(R.id.logout_CustomerName), gData.getCurrentUser());

            connectionButton = (ImageButton) findViewById(R.id.adl_services_ConnectionImageButton);

            therapy = getIntent().getParcelableExtra(Article.class.getSimpleName());

            // Both fragments get the same argument bundle, which holds the therapy under the
            // Article class name.
            Fragment fragment = new AdlDocBlockFragment();
            FragmentTransaction fragmentTransaction = getFragmentManager()
                    .beginTransaction();
            fragmentTransaction.replace(R.id.adl_services_fragment_container,
                    fragment);
            Bundle arguments = new Bundle();
            arguments.putParcelable(Article.class.getSimpleName(), therapy);
            fragment.setArguments(arguments);
            fragmentTransaction.commit();

            fragment = new ClientDetailFragment();
            fragmentTransaction = getFragmentManager()
                    .beginTransaction();
            fragmentTransaction.replace(R.id.adl_servicelist_detailfragment_container,
                    fragment);
            fragment.setArguments(arguments);
            fragmentTransaction.commit();

            String pActivity = getIntent().getStringExtra("ParentActivity");
            TextView textTopLabel = (TextView) findViewById(R.id.adl_back_TextView);
            // The top label shows the name the caller passed as ParentActivity.
            textTopLabel.setText(pActivity);

            expandCheckBox = (CheckBox) findViewById(R.id.adl_expand_checkbox);

            servicesRecycler = (RecyclerView) findViewById(R.id.adl_services_RecyclerView);
            isTablet = getResources().getBoolean(R.bool.isTablet);
            final RadioGroup radioGroup = (RadioGroup) findViewById(R.id.status_radio_group);

            // The first load starts before the radio listener exists; its onPostExecute builds the
            // adapter, because viewMode is still 0.
            new ServicesLoadTask(null, true, null).execute();

            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Switching filters rebuilds the list shown; in both modes the checkbox
                    // decides whether child rows stay or are stripped by showFilteredList.
                    if (checkedId != R.id.all_status) {
                        if (checkedId == R.id.pending_status) {
                            viewMode = 1;

                            if (pendingServices != null) {
                                // Clearing the old pending list does not touch services, because
                                // it is a separate ArrayList that only shares row objects.
                                pendingServices.clear();
                            }

                            // buildPendingList also renumbers roomType on the shared row objects,
                            // so the numbers seen in the "all" view change until
                            // numberActiveServices runs again.
                            pendingServices = buildPendingList(services);

                            servicesRecycler.removeAllViews();

                            if (!expandCheckBox.isChecked()) {
                                showFilteredList(pendingServices);
                            } else {
                                adapter.setItems(pendingServices);
                            }
                        }
                    } else {
                        viewMode = 0;

                        servicesRecycler.removeAllViews();

                        // Restores consecutive numbers for every parent row, undoing the
                        // pending-only numbering written into the same objects.
                        services = numberActiveServices(services);

                        if (expandCheckBox.isChecked()) {
                            adapter.setItems(services);
                        } else {
                            showFilteredList(services);
                        }
                    }
                }
            });
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onHome_Click(View v) {
        try {
            startActivity(new Intent(getApplicationContext(), HomescreenActivity.class).addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLogout_Click(View v) {
        try {
            (new AppUtils()).confirmLogout(AdlServicesActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            // Any pause, including one for a started child screen, marks the list for reload on
            // restart.
            refreshOnRestart = true;

            if (updateReceiver != null) {
                updateReceiver.setListener(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            GlobalData gData = (GlobalData) getApplicationContext();
            UserProfile uData = gData.getUserProfile();

            if (uData == null || !uData.address.equals((new AppUtils()).getTodaySlashDate())) {
                (new AppUtils()).runUploadTask(this);
            }

            // A reload shows children inline, so the checkbox is reset to checked to match.
            expandCheckBox.setChecked(true);

            if (refreshOnRestart) {
                new AdlServicesActivity.ServicesLoadTask(null, false, null).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((GlobalData) getApplicationContext()).currentActivity = this;
    }

    public void onService_Expansion_Click(View v) {
        try {
            // Checking inserts fresh child rows after every parent that has guests, so it expects
            // a collapsed list; unchecking strips every child row from the list in place.
            if (expandCheckBox.isChecked()) {
                expandChildrenAndRefresh(viewMode == 1 && pendingServices != null ? pendingServices : services, false);
            } else {
                showFilteredList(viewMode == 1 && pendingServices != null ? pendingServices : services);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onServicesAdd_new_click(View v) {
        try {
            Reservation row;
            // The clicked view's tag holds the adapter position as text, read against the list of
            // the current mode.
            int index = Integer.parseInt(v.getTag().toString());
            int reviewFlag = ((GlobalData) getApplicationContext()).getCurrentUser().planReviewFlag;

            // With plan review switched on for the user and a therapy whose position is 1, pending
            // reviews are fetched first and PendingReviewTask finishes the add (type 1).
            if (reviewFlag == 1 && therapy.position == 1) {
                new PendingReviewTask(index, 1).execute();
            } else {
                if (viewMode == 1) {
                    // A copy is sent, so the changes below never touch the row in the list.
                    row = new Reservation(pendingServices.get(index));
                } else {
                    row = new Reservation(services.get(index));
                }

                // extraBeds becomes the parent's index in services; in pending mode fullListIndex
                // maps the pending position back to it.
                row.extraBeds = fullListIndex(index);
                // confirmed marks the returned row as a new entry; the load task's fallback then
                // appends its primaryGuest to the parent's guests.
                row.confirmed = true;
                // The row's checkInDate travels to the add screen in therapy.notes.
                therapy.notes = row.checkInDate;
                // This count comes from the parent row in services, even in pending mode. mealPlan
                // then holds the index the new guest will take in the parent's guests.
                row.mealPlan = services.get(row.extraBeds).guests != null ? services.get(row.extraBeds).guests.size() : 0;
                Intent addIntent = new Intent(getApplicationContext(), AdlAddServicesActivity.class)
                        .putExtra(Report5.class.getSimpleName(), referentialData)
                        .putExtra(Reservation.class.getSimpleName(), row)
                        .putExtra(Article.class.getSimpleName(), therapy)
                        .putExtra("ParentActivity", "Services");
                // Request code 1, so the result goes through the resultCode branches of
                // onActivityResult.
                startActivityForResult(addIntent, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onServicesInnerView_click(View v) {
        try {
            int index = Integer.parseInt(v.getTag().toString());

            if (((GlobalData) getApplicationContext()).getCurrentUser().planReviewFlag == 1 && therapy.position == 1) {
                new PendingReviewTask(index, 2).execute();
            } else {
                // The row from the list is sent as it is, not copied, with confirmed left as
                // loaded.
                Reservation row = viewMode == 0 ? services.get(index) : pendingServices.get(index);
                therapy.notes = row.checkInDate;
                Intent innerIntent = new Intent(getApplicationContext(), AdlAddServicesActivity.class)
                        .putExtra(Report5.class.getSimpleName(), referentialData)
                        .putExtra(Reservation.class.getSimpleName(), row)
                        .putExtra(Article.class.getSimpleName(), therapy)
                        .putExtra("ParentActivity", "Services");
                startActivityForResult(innerIntent, 1);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // The icon is set from the current network state, because the receiver only reports
            // later changes.
            updateReceiver = new UpdateReceiver();
            connectionButton.setBackgroundResource((new AppUtils()).isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new
                    : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Collapses both lists in place so only parent rows remain; onRestart then checks the
            // box and, when a reload is due, fetches the rows again.
            showFilteredList(services);

            if (pendingServices != null) {
                showFilteredList(pendingServices);
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onVoText_Click(View v) {
        try {
            Reservation row;
            // Reads the position stored under the tagposition key by onBindViewHolder, not the
            // plain tag.
            int index = (Integer) (v.getTag(R.string.tagposition));

            if (viewMode == 1) {
                row = new Reservation(pendingServices.get(index));
            } else {
                row = new Reservation(services.get(index));
            }

            // Shows the full notes, since the row text is cut to a preview.
            String text = nullToEmpty(row.getNotes());
            showFullText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean status) {
        try {
            if (connectionButton != null) {
                connectionButton.setBackgroundResource(status ? R.drawable.ic_wifi_new
                        : R.drawable.ic_no_wifi_new);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds two row layouts from one list: parent rows with title, notes preview and a progress
     * bar, and child rows with a numbered entry, its comment and its values.
     */
    class ServicesAdapter extends RecyclerView.Adapter<ServicesAdapter.ServiceViewHolder> {

        private ArrayList<Reservation> items;

        ServicesAdapter(ArrayList<Reservation> list) {
            this.items = list;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 for parent rows and 0 for child rows; onCreateViewHolder and
            // ServiceViewHolder pick a layout and its views by this value.
            return items.get(position).totalCents == 1 ? 1 : 0;
        }

        public void setItems(ArrayList<Reservation> newList) {
            items = newList;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull final ServiceViewHolder holder, final int position) {
            try {
                if (items.get(position).totalCents == 1) {
                    // From API 24 the flagged fromHtml overload is used, with legacy mode; older
                    // releases only have the single-argument one.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        holder.titleText.setText(Html.fromHtml("<b>" + items.get(position).roomType + ". </b>"
                                + items.get(position).checkInDate, Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        holder.titleText.setText(Html.fromHtml("<b>" + items.get(position).roomType + ". </b>"
                                + items.get(position).checkInDate));
                    }

                    if (items.get(position).serviceTypeCode != null) {
                        holder.serviceTypeText.setText("- " + items.get(position).serviceTypeCode.trim());
                    }

                    if (items.get(position).status != null) {
                        holder.frequencyText.setText("- " + items.get(position).status.trim());
                    }

                    // Null notes become empty, so a row without notes hides the whole notes layout
                    // instead of showing text.
                    String notes = nullToEmpty(items.get(position).getNotes());

                    if (!notes.equalsIgnoreCase("")) {
                        holder.voLayout.setVisibility(View.VISIBLE);
                        notes = "- " + items.get(position).getNotes().trim();

                        // The limit counts the "- " prefix: notes of 60 characters give a
                        // 62-character string, cut to 50 plus "...", followed by a blue "View
                        // More>>" that leads to onVoText_Click.
                        if (notes.length() > 50) {
                            notes = notes.substring(0, 50) + "...";
                            holder.voText.setText(Html.fromHtml(notes + "<font color='blue'><small> View More>></small></font>"));
                            holder.voText.setClickable(true);
                            holder.voText.setEnabled(true);
                        } else {
                            holder.voText.setText(notes);
                        }
                    } else {
                        holder.voText.setText("- ");
                        holder.voLayout.setVisibility(View.GONE);
                    }

                    // The position is stored twice, under the tagposition key for the notes view
                    // and as the plain tag of the row layout, for the click handlers that read
                    // each.
                    holder.voText.setTag(R.string.tagposition, position);
                    holder.itemLayout.setTag(position);
                    holder.scheduleText.setText(items.get(position).hotelName + "-" + items.get(position).city);
                    final Reservation row = items.get(position);
                    // Posted so that it runs after the row is laid out, because getWidth and
                    // getHeight return 0 before that.
                    holder.itemView.post(new RowProgressUpdater(holder, row));
                } else {
                    // mealPlan is the entry's zero-based index, and int addition runs before the
                    // string concatenation, so mealPlan 0 shows as "1. " followed by
                    // paymentMethod.
                    holder.performedDateText.setText(items.get(position).mealPlan + 1 + ". "
                            + items.get(position).paymentMethod);
                    holder.commentText.setText(items.get(position).currency);
                    holder.performedValueText.setText(items.get(position).voucher + "\n___\n"
                            + items.get(position).contactEmail);
                    holder.innerLayout.setTag(position);
                    holder.performedValueText.setTag(position);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @NonNull
        @Override
        public ServiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View holderView = null;

            try {
                // Type 0 (child) inflates the multiple-row layout and type 1 (parent) the
                // single-row layout.
                if (viewType == 0) {
                    holderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adl_services_multiple_row, parent, false);
                } else {
                    holderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adl_services_recyclerview_row, parent, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // If inflation threw, holderView is still null here and the ViewHolder constructor
            // fails on it.
            return new ServiceViewHolder(holderView, viewType);
        }

        /**
         * class that implements ViewHolder of RecyclerView.
         */
        class ServiceViewHolder extends RecyclerView.ViewHolder {
            TextView titleText;
            TextView frequencyText;
            TextView serviceTypeText;
            TextView voText;
            TextView scheduleText;
            RelativeLayout itemLayout;
            ProgressBar progressBar;
            TextView percentText;
            TextView backgroundText;
            RelativeLayout progressLayout;
            TextView valueText;
            FrameLayout progressFrame;
            LinearLayout voLayout;

            TextView commentText;
            TextView performedDateText;
            AutoResizeTextView performedValueText;
            RelativeLayout innerLayout;

            /**
             * Looks up only the views of its own layout; the fields for the other row type stay
             * null, so binding must keep to the same type check.
             */
            ServiceViewHolder(@NonNull View itemView, int type) {
                super(itemView);
                try {
                    if (type == 1) {
                        titleText = (TextView) itemView.findViewById(R.id.adl_servicesTextView);
                        frequencyText = (TextView) itemView.findViewById(R.id.txtFrequency);
                        serviceTypeText = (TextView) itemView.findViewById(R.id.txtServiceType);
                        voText = (TextView) itemView.findViewById(R.id.txtVO);
                        scheduleText = (TextView) itemView.findViewById(R.id.adl_servicesSheduleTextView);
                        itemLayout = (RelativeLayout) itemView.findViewById(R.id.adl_service_layout);
                        progressBar = (ProgressBar) itemView.findViewById(R.id.adl_services_ProgressBar);
                        percentText = (TextView) itemView.findViewById(R.id.adl_services_PercentageTextview);
                        backgroundText = (TextView) itemView.findViewById(R.id.adl_services_BackgroundTextView);
                        progressLayout = (RelativeLayout) itemView.findViewById(R.id.adl_services_ProgressRelativeLayout);
                        valueText = (TextView) itemView.findViewById(R.id.valueText);
                        progressFrame = (FrameLayout) itemView.findViewById(R.id.adl_type_ProgressFrameLayoutLayout);
                        voLayout = (LinearLayout) itemView.findViewById(R.id.vo_visibility_layout);
                    } else {
                        commentText = (TextView) itemView.findViewById(R.id.adl_comment);
                        performedDateText = (TextView) itemView.findViewById(R.id.adl_performed_date);
                        performedValueText = (AutoResizeTextView) itemView.findViewById(R.id.adl_performedValueAutoResizeTextView);
                        innerLayout = (RelativeLayout) itemView.findViewById(R.id.adl_inner_service_layout);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * class that implements Runnable to set progress bar width.
         */
        class RowProgressUpdater implements Runnable {
            private final ServiceViewHolder holder;
            private final Reservation row;

            RowProgressUpdater(ServiceViewHolder holder, Reservation row) {
                this.holder = holder;
                this.row = row;
            }


            @Override
            public void run() {
                try {
                    // Runs on the UI thread once layout is done and sizes the progress bar from
                    // bedCount, which is read as a percentage from 0 to 100.
                    holder.progressBar.setVisibility(View.VISIBLE);
                    if (row.bedCount == 100) {
                        holder.percentText.setBackgroundResource(R.drawable.roundedcorner_progress_full);
                    }
                    int backgroundWidth = holder.backgroundText.getWidth();
                    int backgroundHeight = holder.percentText.getHeight();
                    // A 250-pixel background with bedCount 33 gives (int) 82.5 = 82 pixels.
                    int progressWidth = (int) ((backgroundWidth) * ((double) row.bedCount / 100));

                    if (row.bedCount != 0) {
                        // Small non-zero values are widened so the bar stays visible: on a phone
                        // (extra 15) a 300-pixel background with bedCount 3 gives 9 + (15 - 3) =
                        // 21 pixels, and on a tablet 9 + (10 - 3) = 16.
                        if (row.bedCount < 5) {
                            int extraWidth = isTablet ? 10 : 15;
                            progressWidth = progressWidth + (extraWidth - row.bedCount);
                        }
                    }

                    // 100 always fills the exact background width, whatever rounding gave above.
                    if (row.bedCount == 100) {
                        progressWidth = backgroundWidth;
                    }

                    holder.progressLayout.setMinimumWidth(progressWidth);
                    holder.progressLayout.getLayoutParams().width = progressWidth;
                    holder.progressLayout.invalidate();

                    // The background is given the percentage view's height once that height is
                    // known; while it is 0 the height is left alone.
                    if (backgroundHeight != 0) {
                        holder.backgroundText.setMinimumHeight(backgroundHeight);
                        holder.backgroundText.getLayoutParams().height = backgroundHeight;
                    }

                    holder.backgroundText.invalidate();

                    // The counter shows "entries so far/starRating", so 2 guests and starRating 5
                    // read "2/5".
                    int serviceCount = row.guests != null ? row.guests.size() : 0;

                    if (row.bedCount <= 0) {
                        holder.progressBar.setVisibility(View.INVISIBLE);
                    } else {
                        holder.progressBar.setVisibility(View.VISIBLE);
                    }

                    if (row.bedCount == 0) {
                        holder.valueText.setText(serviceCount + "/" + row.starRating);
                    } else {
                        holder.valueText.setText((row.guests != null ? row.guests.size() : 0) + "/" + row.starRating);
                        holder.percentText.invalidate();
                    }

                    final int pProgressWidth = progressWidth;

                    // Posted again because getLineCount is only reliable after the percentage text
                    // has been laid out.
                    if (row.bedCount > 0) {
                        holder.percentText.post(new Runnable() {
                            @Override
                            public void run() {
                                int lines = holder.percentText.getLineCount();

                                // With a one-line percentage view and at least 8 percent the
                                // counter stays as a count; otherwise it shows the percentage
                                // string and the background is padded 3 pixels past the bar's end.
                                if (lines <= 1 && row.bedCount >= 8) {
                                    holder.valueText.setText((row.guests != null ? row.guests.size() : 0) + "/" + row.starRating);
                                } else {
                                    holder.valueText.setText(getString(R.string.adl_PercentageText, row.bedCount));
                                    holder.backgroundText.setPadding(pProgressWidth + 3, 0, 0, 0);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads the referential data and the check-list entries of the services
     * for the current period and shows them in the list, filtered by the
     * selected status. When loading fails, the changes passed back in the
     * result intent are applied to the current list instead.
     */
    private class ServicesLoadTask extends AsyncTask<Void, Void, String> {

        /**
         * i is the result intent used as a fallback on failure, isOK decides whether a failure is
         * reported, and uInfo selects the date block and the post-load dialog and fragment steps.
         */
        Intent i;
        ProgressDialog progressDialog;
        Boolean isOK;
        AdlUpdateInfo uInfo;

        ServicesLoadTask(Intent i, Boolean isOK, AdlUpdateInfo uInfo) {
            this.i = i;
            this.isOK = isOK;
            this.uInfo = uInfo;
        }

        @Override
        protected String doInBackground(Void... param) {
            ServiceResponseParser ResponceParser = new ServiceResponseParser(
                    getApplicationContext());

            try {
                DateRange serviceDateTimeWithTimestamp;

                // Without update info the date range comes from the global removedOutcomeIds; with
                // it, from the block the user picked.
                if (uInfo == null) {
                    serviceDateTimeWithTimestamp = (new AppUtils()).getServiceWithTimestamp(((GlobalData) getApplicationContext()).removedOutcomeIds);
                } else {
                    serviceDateTimeWithTimestamp = (new AppUtils()).getServiceWithTimestamp(uInfo.block);
                }

                String endDate;

                // When removedOutcomeIds.count is 1 or uInfo.index is 1, the range ends at the
                // current time instead of the block's end date and time.
                if (((GlobalData) getApplicationContext()).removedOutcomeIds.count == 1
                        || (uInfo != null && uInfo.index == 1)) {
                    endDate = (new AppUtils()).getNowIsoDateTimeWithSeconds();
                } else {
                    endDate = serviceDateTimeWithTimestamp.endDate + " "
                            + serviceDateTimeWithTimestamp.endTime;
                }

                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                // The XML is built by plain concatenation, so level, status and width go into the
                // elements exactly as their string forms.
                String getString = "<InputParameterActivityList><InputParameterActivity><TherapyID>"
                        + therapy.level
                        + "</TherapyID><SiteID>"
                        + therapy.status
                        + "</SiteID></InputParameterActivity></InputParameterActivityList>";

                params.put("pXML", getString);
                // Assigned on the background thread; onPostExecute reads it on the UI thread after
                // this method returns.
                referentialData = ResponceParser.getIndividualResponses(
                        "get_ADL_ServiceReferentialData_Mobile", params);

                LinkedHashMap<String, String> params2 = new LinkedHashMap<>();
                String getString2 = "<ADLCheckListEntryInput>"
                        + "<ADLCheckListEntry>"
                        + "<ClientID>"
                        + therapy.width
                        + "</ClientID>"
                        + "<TherapyID>"
                        + therapy.level
                        + "</TherapyID>"
                        + "<SiteID>"
                        + therapy.status
                        + "</SiteID >"
                        + "<StartDate>"
                        + serviceDateTimeWithTimestamp.startDate
                        + " "
                        + serviceDateTimeWithTimestamp.startTime
                        + "</StartDate>"
                        + "<EndDate>"
                        + endDate
                        + "</EndDate>"
                        + "</ADLCheckListEntry></ADLCheckListEntryInput>";

                params2.put("pXML", getString2);

                // Replaces services with a fresh parent-only list; the rows are expanded later, in
                // onPostExecute.
                services = ResponceParser
                        .getArriveServiceList(
                                "get_ADL_CheckListEntriesServices_Mobile", params2);
            } catch (Exception e) {

                // A failed fetch with a result intent rebuilds the old list from the returned row
                // and synced values and returns null, so onPostExecute shows it without an alert.
                if (i != null) {
                    Reservation row = i.getParcelableExtra(Reservation.class.getSimpleName());

                    // The copy is a new ArrayList holding the same row objects, and the current
                    // children are expanded into it.
                    services = services != null ? new ArrayList<>(services) : null;
                    expandAllChildren(services);

                    if (row != null) {
                        if (services.get(row.extraBeds).guests == null) {
                            services.get(row.extraBeds).guests = new ArrayList<>();
                        }

                        // extraBeds names the parent row; confirmed appends the new entry,
                        // ratePlan 1 removes the entry mealPlan refers to, and any other edit
                        // replaces the entry at index mealPlan with primaryGuest.
                        if (row.confirmed) {
                            services.get(row.extraBeds).guests.add(row.primaryGuest);
                        } else if (row.ratePlan == 1) {
                            services.get(row.extraBeds).guests.remove(row.mealPlan);
                        } else {
                            services.get(row.extraBeds).guests.set(row.mealPlan, row.primaryGuest);
                        }

                    }

                    // Drops every child row, leaving parents only, as a fresh fetch would.
                    removeHiddenEntries(services);

                    try {
                        // Replaces the local child entries with the ones synced by the child activity.
                        ArrayList<Reservation> syncValues = i
                                .getParcelableArrayListExtra("SyncedValue");

                        if (syncValues != null) {
                            int size = services != null ? services.size() : 0;
                            int valuesSize = syncValues.size();

                            if (size > 0) {
                                int stopCount;
                                int valuesStopSize;

                                for (int i = 0; i < size; i++) {
                                    for (int j = 0; j < valuesSize; j++) {
                                        // Rows are matched by stopIds; inside a match every local
                                        // entry is compared with every synced entry, so the cost
                                        // grows as parents times synced rows times their entries.
                                        if (services.get(i).stopIds == syncValues.get(j).stopIds) {
                                            stopCount = services.get(i).guests != null ? services.get(i).guests.size() : 0;
                                            valuesStopSize = syncValues.get(j).guests != null ? syncValues.get(j).guests.size() : 0;

                                            for (int k = 0; k < stopCount; k++) {
                                                for (int l = 0; l < valuesStopSize; l++) {

                                                    // An entry with startTime 0 is matched by its
                                                    // stopCount against the synced entry's endTime, and
                                                    // one with startTime 1 by stopCount against
                                                    // stopCount; a match replaces the local entry with
                                                    // the synced one.
                                                    if (services.get(i).guests.get(k).startTime == 0
                                                            && services.get(i).guests.get(k).stopCount == syncValues.get(j).guests.get(l).endTime) {
                                                        services.get(i).guests.set(k, syncValues.get(j).guests.get(l));
                                                    } else if (services.get(i).guests.get(k).startTime == 1
                                                            && services.get(i).guests.get(k).stopCount == syncValues.get(j).guests.get(l).stopCount) {
                                                        services.get(i).guests.set(k, syncValues.get(j).guests.get(l));
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else {
                    // Without a result intent a failure is reported only when isOK is true;
                    // otherwise null is returned and the failure is ignored.
                    if (isOK) {
                        return e.getMessage();
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it.
            progressDialog = ProgressDialog.show(AdlServicesActivity.this, "",
                    getString(R.string.progressDialog_mgs), false,
                    false);
        }

        @Override
        protected void onPostExecute(String errorMessage) {
            super.onPostExecute(errorMessage);

            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // showFinishAlert is used for the error here, as it is for an empty result below.
                if (errorMessage != null) {
                    (new AppUtils()).showFinishAlert(AdlServicesActivity.this,
                            getString(R.string.alert_title), errorMessage);
                } else {
                    referenceItems = referentialData.getTags();

                    if (services != null && services.size() > 0) {
                        // Inserts the child rows into services; isRefresh true skips setItems,
                        // since the adapter is set or replaced just below.
                        expandChildrenAndRefresh(services, true);

                        if (viewMode == 0) {
                            // The "all" view gets a new adapter and layout manager on every load.
                            adapter = new ServicesAdapter(services);
                            LinearLayoutManager servicesManager = new LinearLayoutManager(AdlServicesActivity.this);
                            servicesRecycler.setLayoutManager(servicesManager);
                            servicesRecycler.setAdapter(adapter);
                        } else if (viewMode == 1 && pendingServices != null) {
                            // In pending mode the pending list is rebuilt from the new rows and
                            // handed to the existing adapter.
                            pendingServices.clear();
                            pendingServices = buildPendingList(services);

                            servicesRecycler.removeAllViews();
                            adapter.setItems(pendingServices);
                        } else {
                            // Pending mode without a pending list leaves the RecyclerView without
                            // an adapter.
                            servicesRecycler.setAdapter(null);
                        }

                        // These steps match those in onResult and run only after a load that
                        // returned rows.
                        if (uInfo != null && uInfo.dialog != null
                                && uInfo.dialog.isShowing()) {
                            uInfo.dialog.dismiss();
                        }

                        if (uInfo != null && uInfo.fragment != null) {
                            ((SelectionListener) uInfo.fragment).onSelected(uInfo.index, uInfo.block);
                        }
                    } else {
                        (new AppUtils()).showFinishAlert(AdlServicesActivity.this, getString(R.string.alert_title), getString(R.string.adl_answer_emptyServices));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Collapses the list in place by removing every child row, then makes it the adapter's list;
     * for services this removes the children from the shared data itself.
     */
    private void showFilteredList(ArrayList<Reservation> l) {
        try {
            int size = l != null ? l.size() : 0;

            // After a removal i and size both step back so the row that moved into slot i is
            // checked too: [P, c, c, P] gives [P, P].
            for (int i = 0; i < size; i++) {
                if (l.get(i).totalCents == 0) {
                    l.remove(i);
                    i--;
                    size--;
                }
            }

            adapter.setItems(l);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same in-place removal as showFilteredList, without touching the adapter, so it can run on
     * the load task's background thread.
     */
    private void removeHiddenEntries(ArrayList<Reservation> l) {
        try {
            int size = l != null ? l.size() : 0;

            for (int i = 0; i < size; i++) {
                if (l.get(i).totalCents == 0) {
                    l.remove(i);
                    i--;
                    size--;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the plans that block the action: when any plan has quantity 1 only those are shown and
     * "review later" is hidden, otherwise the plans with quantity 0 are shown and the user may go
     * on.
     */
    private void showReviewPopup(final ServiceBundle2 reviewResult, final int position, final int type) {

        try {
            final Dialog dialog = AppUtils.createCustomDialog(AdlServicesActivity.this, R.layout.staff_dashbaord_session_popup_new);

            View popupOKButton = dialog.findViewById(R.id.cancel_button);

            popupOKButton.setOnClickListener(v -> dismissDialog(dialog, v));

            ListView sessionListView = (ListView) dialog.findViewById(R.id.clientListView);
            TextView reviewLaterText = (TextView) dialog.findViewById(R.id.reviewLaterButton);
            TextView reviewNowText = (TextView) dialog.findViewById(R.id.reviewNowButton);
            Boolean isMandatoryFound = false;

            if (reviewResult.getPlans() != null && reviewResult.getPlans().size() > 0) {
                for (int i = 0; i < reviewResult.getPlans().size(); i++) {
                    if (reviewResult.getPlans().get(i).getQuantity() == 1) {
                        isMandatoryFound = true;
                        break;
                    }
                }
            }

            if (isMandatoryFound) {
                reviewLaterText.setVisibility(View.GONE);
                List<Item> list = reviewResult.getPlans();

                if (list != null) {
                    List<String> names = new ArrayList<>();

                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getQuantity() == 1) {
                            names.add(list.get(i).getTitle());
                        }
                    }

                    String[] stockArr = new String[names.size()];
                    stockArr = names.toArray(stockArr);

                    ArrayAdapter adapter1 = new ArrayAdapter(
                            getApplicationContext(), R.layout.list_row,
                            R.id.TextView, stockArr);
                    sessionListView.setAdapter(adapter1);
                }
            } else {
                reviewLaterText.setVisibility(View.VISIBLE);
                List<Item> list = reviewResult.getPlans();

                if (list != null) {
                    List<String> names = new ArrayList<>();

                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getQuantity() == 0) {
                            names.add(list.get(i).getTitle());
                        }
                    }

                    String[] stockArr = new String[names.size()];
                    stockArr = names.toArray(stockArr);

                    ArrayAdapter adapter1 = new ArrayAdapter(
                            getApplicationContext(), R.layout.list_row,
                            R.id.TextView, stockArr);
                    sessionListView.setAdapter(adapter1);
                }
            }

            // Review later goes ahead with the original add (type 1) or open (type 2) action for
            // the same position.
            reviewLaterText.setOnClickListener(v -> openAddServiceFromReview(dialog, type, position, v));

            Boolean finalIsMandatoryFound = isMandatoryFound;
            // Review now opens the dashboard list with the goals that fit the mandatory flag.
            reviewNowText
                    .setOnClickListener(v -> openDashboardList(dialog, finalIsMandatoryFound, reviewResult, v));

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The clicked view is not used; the method only closes the dialog.
     */
    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Repeats the add and open branches of onServicesAdd_new_click and onServicesInnerView_click
     * once the review popup is dismissed.
     */
    private void openAddServiceFromReview(Dialog dialog, int type, int index, View v) {
        dialog.dismiss();
        Reservation row;
        Intent addIntent;

        // Type 1 sends a copy with the parent's index in extraBeds, confirmed set and mealPlan as
        // the index the new entry will take.
        if (type == 1) {
            if (viewMode == 1) {
                row = new Reservation(pendingServices.get(index));
            } else {
                row = new Reservation(services.get(index));
            }

            row.extraBeds = fullListIndex(index);
            row.confirmed = true;
            therapy.notes = row.checkInDate;
            row.mealPlan = services.get(row.extraBeds).guests != null ? services.get(row.extraBeds).guests.size() : 0;
            addIntent = new Intent(getApplicationContext(), AdlAddServicesActivity.class);
        } else {
            // Type 2 sends the list's own row.
            row = viewMode == 0 ? services.get(index) : pendingServices.get(index);
            therapy.notes = row.checkInDate;
            addIntent = new Intent(getApplicationContext(), AdlAddServicesActivity.class);
        }

        addIntent.putExtra(Report5.class.getSimpleName(), referentialData)
                .putExtra(Reservation.class.getSimpleName(), row)
                .putExtra(Article.class.getSimpleName(), therapy)
                .putExtra("ParentActivity", "Services");

        startActivityForResult(addIntent, 1);
    }

    private void openDashboardList(Dialog dialog, Boolean mandatoryFound, ServiceBundle2 reviewResult, View v) {
        dialog.dismiss();

        ArrayList<Record2> goals = new ArrayList<>();

        // With mandatory plans only goals of level 1 are passed on; otherwise the full goal list
        // is passed as returned.
        if (mandatoryFound) {
            if (reviewResult != null && reviewResult.getGoals() != null && !reviewResult.getGoals().isEmpty()) {
                for (int j = 0; j < reviewResult.getGoals().size(); j++) {
                    if (reviewResult.getGoals().get(j).getLevel() == 1) {
                        goals.add(reviewResult.getGoals().get(j));
                    }
                }
            }
        } else {
            goals = reviewResult.getGoals();
        }

        // The client id is sent as a string and the therapy id as the raw level value.
        startActivity(new Intent(getApplicationContext(),
                StaffDashBoardListActivity.class)
                .putParcelableArrayListExtra("PendingPlanDetail", goals)
                .putExtra("callFromHome", false)
                .putExtra("clientList",
                        String.valueOf(therapy.width))
                .putExtra("isMandatoryFound", mandatoryFound)
                .putExtra("TherapyId", therapy.level));
    }

    /**
     * Loads the pending plan reviews before a service is opened.
     */
    private class PendingReviewTask extends AsyncTask<Void, Void, Void> {

        /**
         * Filled by doInBackground and read by onPostExecute; actionType 1 means add and 2 means
         * open the row at position.
         */
        ProgressDialog progressDialog = null;
        ServiceBundle2 reviewResult = null;
        String errorMessage;
        int actionType;
        int position;

        PendingReviewTask(int position, int type) {
            this.actionType = type;
            this.position = position;
        }

        @Override
        protected Void doInBackground(Void... param) {
            ResponseParser parser = new ResponseParser(getApplicationContext());

            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            GlobalData gData = (GlobalData) getApplicationContext();

            try {
                // Asks for the pending plan reviews of the current user, this client and this
                // therapy.
                String getString = "<PlanReviewInputList><PlanReviewInput><UserID>"
                        + gData.getCurrentUser().userId
                        + "</UserID>"
                        + "<ClientList>" + therapy.width + "</ClientList>"
                        + "<TherapyID>" + therapy.level + "</TherapyID>"
                        + "</PlanReviewInput></PlanReviewInputList>";

                params.put("pXML", getString);

                reviewResult = parser.getReviewPlans(
                        "get_StaffDashBoardPendingReview_Mobile", params);
            } catch (Exception e) {
                // Only the message is kept; a failure leaves reviewResult null and onPostExecute
                // shows the message instead of going on.
                errorMessage = e.getMessage();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (errorMessage != null) {
                (new AppUtils()).showOkDialog(AdlServicesActivity.this, getString(R.string.alert_title), errorMessage, "Ok");
            } else {
                try {
                    // The popup appears only when both goals and plans are non-empty; otherwise
                    // the original action goes ahead as if no review were pending.
                    if (reviewResult != null && reviewResult.getGoals() != null && reviewResult.getGoals().size() > 0 &&
                            reviewResult.getPlans() != null && reviewResult.getPlans().size() > 0) {
                        showReviewPopup(reviewResult, position, actionType);
                    } else {
                        Reservation row;
                        Intent addIntent;

                        // Same add branch as onServicesAdd_new_click: a copy with confirmed set,
                        // extraBeds mapped through fullListIndex and mealPlan set to the parent's
                        // current entry count.
                        if (actionType == 1) {
                            if (viewMode == 1) {
                                row = new Reservation(pendingServices.get(position));
                            } else {
                                row = new Reservation(services.get(position));
                            }

                            row.extraBeds = fullListIndex(position);
                            row.confirmed = true;
                            therapy.notes = row.checkInDate;
                            row.mealPlan = services.get(row.extraBeds).guests != null ? services.get(row.extraBeds).guests.size() : 0;
                            addIntent = new Intent(getApplicationContext(), AdlAddServicesActivity.class)
                                    .putExtra(Report5.class.getSimpleName(), referentialData)
                                    .putExtra(Reservation.class.getSimpleName(), row)
                                    .putExtra(Article.class.getSimpleName(), therapy)
                                    .putExtra("ParentActivity", "Services");
                        } else {
                            row = viewMode == 0 ? services.get(position) : pendingServices.get(position);
                            therapy.notes = row.checkInDate;

                            addIntent = new Intent(getApplicationContext(), AdlAddServicesActivity.class)
                                    .putExtra(Report5.class.getSimpleName(), referentialData)
                                    .putExtra(Reservation.class.getSimpleName(), row)
                                    .putExtra(Article.class.getSimpleName(), therapy)
                                    .putExtra("ParentActivity", "Services");
                        }

                        startActivityForResult(addIntent, 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            errorMessage = null;
            progressDialog = ProgressDialog.show(AdlServicesActivity.this, "",
                    getString(R.string.progressDialog_mgs), false,
                    false);
        }
    }

    /**
     * Numbers the parent rows 1, 2, 3 in list order into roomType, which the title shows in bold;
     * child rows are skipped and a null list is returned unchanged.
     */
    private ArrayList<Reservation> numberActiveServices(ArrayList<Reservation> l) {
        if (l != null) {
            try {
                int size = l.size();
                int count = 0;

                for (int i = 0; i < size; i++) {
                    if (l.get(i).totalCents == 1) {
                        count++;
                        l.get(i).roomType = count;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return l;
    }

    /**
     * Keeps rows below 100 with a starRating above 0 and numbers the parents among them; [A 100%,
     * B 40% of 3, C 0% of 2] gives [B, C] numbered 1 and 2.
     */
    private ArrayList<Reservation> buildPendingList(List<Reservation> l) {
        ArrayList<Reservation> pList = new ArrayList<>();

        try {
            for (Reservation row : l) {
                // Child rows take the parent's bedCount in createChildService, so they pass or
                // fail this test on that field the same way.
                if (row.bedCount < 100 && row.starRating > 0) {
                    pList.add(row);
                }
            }

            int size = pList.size();
            int count = 0;

            for (int i = 0; i < size; i++) {
                // The roomType written here is on the shared objects and is seen in the "all" view
                // as well.
                if (pList.get(i).totalCents == 1 && pList.get(i).bedCount != 100) {
                    count++;
                    pList.get(i).roomType = count;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pList;
    }

    /**
     * Inserts each parent's entries as child rows right after it; isRefresh false also makes the
     * list the adapter's list.
     */
    private void expandChildrenAndRefresh(ArrayList<Reservation> list, boolean isRefresh) {
        try {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).guests != null) {
                    // Walking the entries from last to first while inserting at i + 1 leaves them
                    // in their original order: a parent with entries e0 and e1 becomes [P, e0,
                    // e1].
                    for (int j = list.get(i).guests.size() - 1; j >= 0; j--) {
                        // i is the parent's index in the list as it grows, so [P0 with 2 entries,
                        // P1 with 1] gives P1's child extraBeds 3.
                        Reservation row = createChildService(list.get(i), j, i);
                        list.add(i + 1, row);
                    }
                }
            }

            if (!isRefresh) {
                adapter.setItems(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same expansion without touching the adapter, so the load task can call it on its background
     * thread.
     */
    private void expandAllChildren(ArrayList<Reservation> list) {
        try {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).guests != null) {
                    for (int j = list.get(i).guests.size() - 1; j >= 0; j--) {
                        Reservation row = createChildService(list.get(i), j, i);
                        list.add(i + 1, row);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a child row for entry index of parent l: the entry's fields fill the displayed texts,
     * and mealPlan, extraBeds and primaryGuest let the add screen and the load fallback find the
     * entry again.
     */
    private Reservation createChildService(Reservation l, int index, int count) {
        // The copy is taken from the parent row l.
        Reservation row = new Reservation(l, index);

        try {
            row.paymentMethod = l.guests.get(index).startName;
            row.currency = l.guests.get(index).status;
            row.voucher = l.guests.get(index).endName;
            row.contactEmail = l.guests.get(index).driverName;
            row.primaryGuest = l.guests.get(index);
            row.checkOutDate = l.checkOutDate;
            row.checkInDate = l.checkInDate;
            // mealPlan is the entry's index within the parent's guests and also drives the "N. "
            // numbering on the child row.
            row.mealPlan = index;
            // count is the parent's index in the expanded list.
            row.extraBeds = count;
            row.bedCount = l.bedCount;
            // totalCents 0 marks a child row, which sets its view type and makes the collapse
            // methods remove it.
            row.totalCents = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return row;
    }

    /**
     * Opens a full-screen dialog with the full notes under the fixed heading "Valued Outcome".
     */
    private void showFullText(String title) {
        final Dialog dialog = new Dialog(AdlServicesActivity.this, R.style.Theme_NoTitle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.methodfull_view);

        try {
            TextView head = (TextView) dialog.findViewById(R.id.methods_head_TextView);
            head.setText("Valued Outcome");

            TextView textview = (TextView) dialog.findViewById(R.id.methudfullTextView);
            textview.setText(title);

            ImageButton loginButton = (ImageButton) dialog.findViewById(R.id.back_button);

            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                                     KeyEvent arg2) {
                    // Returning false leaves the key event unconsumed, so the back key is still
                    // handled normally after the dismiss.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                    }
                    return false;
                }
            });

            dialog.show();
        } catch (Exception e) {
            // If any view lookup fails, the dialog is dismissed before it is shown and a generic
            // error alert appears instead.
            dialog.dismiss();
            (new AppUtils()).showTitledAlert(AdlServicesActivity.this,
                    getString(R.string.alert_title),
                    getString(R.string.unexpectederror));
        }
    }

    /**
     * Sends a new Article carrying only the listed fields of the therapy; with no therapy the
     * Article is sent with its default values.
     */
    private void openCategoryList() {
        Article note = new Article();

        if (therapy != null) {
            note.source = therapy.source;
            note.flagged = therapy.flagged;
            note.status = therapy.status;
            note.level = therapy.level;
            note.width = therapy.width;
            note.priority = therapy.priority;
            note.thumbnail = therapy.thumbnail;
            note.comment = therapy.comment;
            note.title = therapy.title;
            note.description = therapy.description;
        }

        Intent categoryIntent = new Intent(getApplicationContext(), ADLCategoryListActivity.class)
                .putExtra(Article.class.getSimpleName(), note)
                .putExtra("ParentActivity", "Individuals");
        startActivityForResult(categoryIntent, 1);
    }

    /**
     * In pending mode the pending row is looked up in services and its index there returned; in
     * "all" mode the index is already a services index.
     */
    private int fullListIndex(int index) {
        return viewMode == 1 ? services.indexOf(pendingServices.get(index)) : index;
    }

    /**
     * Lets notes be handled as text without null checks; only null changes, any other value is
     * returned as it is.
     */
    private String nullToEmpty(String value) {
        if (value == null) {
            return "";
        }

        return value;
    }
}
