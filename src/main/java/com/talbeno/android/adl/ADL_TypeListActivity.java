/*
 * Shows the service types available for one client selection, each as a row with a progress bar,
 * and lets the user open a type's questions, vitals or performance history. LoadTypesTask builds
 * an XML request from the selected Article and a date range, fetches the list through
 * ServiceResponseParser into types, and then fills TypeAdapter. The radio group switches between
 * every type and only pending ones. Click handlers index into types or pendingTypes according to
 * filterMode, so that field must match whichever list the adapter currently shows. Reloads start
 * from onResume after a restart, from result code 9, from fragment results in onResult and from
 * the sync callback.
 */
package com.talbeno.android.adl;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adl.docblock.AdlDocBlockFragment;
import adl.docblock.ArrivalResultListener;
import adl.docblock.ClientDetailFragment;
import adl.docblock.SelectionListener;

import app.model.AdlUpdateInfo;
import app.model.Article;
import app.model.Article2;
import app.model.DateRange;
import app.model.Route2;
import app.model.UserSession;

import app.net.ServiceResponseParser;

import app.sync.AppUtils;
import app.sync.AutoLogoutActivity2;
import app.sync.AdlSyncTask;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.utils.RoundedImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/// <summary>
/// This activity shows all service types availble for the the selected Category

/// </summary>
public class ADL_TypeListActivity extends AutoLogoutActivity2 implements
ArrivalResultListener, AdlSyncTask.TypeListCallback, UpdateReceiver.ConnectivityListener {

    /**
     * Full list from the most recent successful load; doInBackground replaces the whole reference
     * rather than editing it, and the "all" view and filterPending both read from it.
     */
    private ArrayList<Article2> types;
    /**
     * Selection received through the intent; its width, height, level and status go into the
     * request XML, and the click handlers overwrite summary, kind, pageCount, pageIndex, notes and
     * owner before passing it to the next screen.
     */
    private Article clientSelection;
    private RecyclerView categoryRecyclerView;
    private RadioGroup statusRadioGroup;
    /**
     * 0 shows every type and 1 shows pending types only; the click handlers, the post-load rebind
     * and onConfigurationChanged all read it to pick the list that adapter positions refer to.
     */
    private int filterMode = 0;
    /**
     * Created by setupAdapter after the first non-empty load while filterMode is 0; later filter
     * changes only swap its item list.
     */
    private TypeAdapter adapter = null;
    /**
     * Cleared when a result has already started its own reload, so the reload on return does not
     * load a second time.
     */
    private Boolean reloadOnRestart = true;
    /**
     * Set in onRestart and consumed in onResume, so a restart triggers at most one reload.
     */
    private boolean restarted = false;
    /**
     * Read from a resource boolean in onCreate; it chooses the header layout and the extra width
     * given to very small progress bars.
     */
    boolean isTablet;
    private ImageButton connectionButton = null;
    private UpdateReceiver updateReceiver = null;
    /**
     * Rebuilt from types each time the pending filter is applied, so it never holds stale rows
     * from an earlier load.
     */
    private ArrayList<Article2> pendingTypes;

    /**
     * Returns a new list of the items whose pending value is 1, in their original order; for
     * pending values 1, 0, 1 it keeps the first and third items. Because the list is new, a caller
     * can clear the previous pendingTypes without touching types. If iteration throws, the trace
     * is printed and the items gathered so far are returned.
     */
    private ArrayList<Article2> filterPending(List<Article2> list) {
        ArrayList<Article2> tickets = new ArrayList<Article2>();
        try {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).pending == 1)
                    tickets.add(list.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tickets;
    }

    /**
     * Attaches a fresh layout manager and a new TypeAdapter over the full types list;
     * onPostExecute calls it only while filterMode is 0, so the pending view keeps its existing
     * adapter.
     */
    private void setupAdapter() {
        try {
            categoryRecyclerView.removeAllViews();
            LinearLayoutManager gridManager = new LinearLayoutManager(ADL_TypeListActivity.this);
            categoryRecyclerView.setLayoutManager(gridManager);
            adapter = new TypeAdapter(types);
            categoryRecyclerView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Orientation is locked before the layout is set, so the first inflation already uses
            // the final orientation.
            new AppUtils().lockPortraitIfNotTablet(ADL_TypeListActivity.this);

            setContentView(R.layout.adl_typelist);
            GlobalData g = (GlobalData) getApplicationContext();
            try {
                // If the session date is no longer today, hand over to the upload task
                UserSession current = g.getUserSession();
                // A missing session, or one whose stored date differs from today's slash-formatted
                // date, hands control to the upload task and returns early, so neither fragment,
                // no view and no load is set up.
                if (current == null
                        || current.address.equals(new AppUtils()
                        .getTodaySlashDate()) == false) {
                    new AppUtils().runUploadTask(this);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Getting current selection of user
            clientSelection = getIntent().getParcelableExtra(
                    Article.class.getSimpleName());
            AdlDocBlockFragment fragment = new AdlDocBlockFragment();

            // create a FragmentTransaction to begin the transaction and
            // replace the Fragment
            FragmentTransaction fragmentTransaction = getFragmentManager()
                    .beginTransaction();
            // replace the FrameLayout with new Fragment
            fragmentTransaction.replace(R.id.adl_type_fragment_container,
                    fragment);
            // Both fragments get this one bundle as their arguments, so they see the same
            // selection object.
            Bundle selection = new Bundle();
            selection.putParcelable(Article.class.getSimpleName(),
                    clientSelection);
            fragment.setArguments(selection);
            fragmentTransaction.commit(); // save the changes

            ClientDetailFragment detailFragment = new ClientDetailFragment();

            // create a FragmentTransaction to begin the transaction and
            // replace the Fragment
            FragmentTransaction detailfragmentTransaction = getFragmentManager()
                    .beginTransaction();
            // replace the FrameLayout with new Fragment
            detailfragmentTransaction.replace(
                    R.id.adl_type_detailfragment_container,
                    detailFragment);
            detailFragment.setArguments(selection);
            detailfragmentTransaction.commit(); // save the changes

            ((TextView) findViewById(R.id.adl_back_TextView))
                    .setText(getIntent().getStringExtra("ParentActivity"));
            // Fills the header's date and name views from the logged-in user.
            new AppUtils().bindServiceRecord(findViewById(R.id.logout_Date),
                    findViewById(R.id.logout_CustomerName), g.getLoginUser());
            // Must be read before the first load finishes, because TypeAdapter's constructor
            // chooses the header layout from it.
            isTablet = getResources().getBoolean(R.bool.isTablet);
            categoryRecyclerView = (RecyclerView) findViewById(R.id.category_recyclerview);
            statusRadioGroup = (RadioGroup) findViewById(R.id.status_radio_group);
            connectionButton = (ImageButton) findViewById(R.id.imageButtonConnection);

            LinearLayoutManager gridManager = new LinearLayoutManager(ADL_TypeListActivity.this);
            categoryRecyclerView.setLayoutManager(gridManager);
            categoryRecyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
            // The divider takes its height, inset and colour from resources and is added once
            // here; later adapter swaps keep it.
            DividerDecoration divider = new DividerDecoration.DividerBuilder(this)
                    .setSize(R.dimen.default_divider_height)
                    .setInset(R.dimen.default_divider_padding)
                    .setColorRes(R.color.sticky_background).build();

            categoryRecyclerView.setLayoutManager(new LinearLayoutManager(ADL_TypeListActivity.this));
            categoryRecyclerView.addItemDecoration(divider);

            // The first load passes no request, so the date range comes from GlobalData and
            // neither a dialog nor a fragment is notified afterwards.
            new LoadTypesTask(null)
                    .execute();
            statusRadioGroup
                    .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(RadioGroup group,
                                                     int checkedId) {
                            // Each branch removes the current child views and swaps the adapter's
                            // list. From then on, row positions refer to types or pendingTypes
                            // according to the new filterMode.
                            switch (checkedId) {
                                // check which radio button is selected
                                case R.id.all_status:
                                    filterMode = 0;
                                    categoryRecyclerView.removeAllViews();
                                    adapter.setItems(types);
                                    break;
                                case R.id.pending_status:
                                    filterMode = 1;
                                    // The earlier pending list is emptied before it is replaced;
                                    // filterPending builds a fresh list, so types itself is
                                    // unaffected.
                                    if (pendingTypes != null) {
                                        pendingTypes.clear();
                                    }
                                    pendingTypes = filterPending(types);
                                    categoryRecyclerView.removeAllViews();
                                    adapter.setItems(pendingTypes);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Loads the type list off the UI thread. onPreExecute shows a blocking progress dialog,
     * doInBackground returns null on success or the exception message on failure, and
     * onPostExecute updates the list or shows an alert based on that value.
     */
    private class LoadTypesTask extends AsyncTask<Void, Void, String> {

        private ProgressDialog progressDialog;
        /**
         * Optional context for a reload. Its block supplies the date range, index 1 makes the
         * range end now, and its dialog and fragment are handled after a successful load.
         */
        AdlUpdateInfo request = null;

        LoadTypesTask(AdlUpdateInfo from) {
            this.request = from;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {

                // The range comes from the request's route block when one is given; otherwise it
                // comes from GlobalData's removedOutcomeIds.
                DateRange dateTime = null;
                if ((request != null) && (request.block != null)) {
                    dateTime = new AppUtils().getServiceWithTimestamp(request.block);

                } else {
                    dateTime = new AppUtils().getServiceWithTimestamp(((GlobalData) getApplicationContext()).removedOutcomeIds);

                }
                String sDate;
                // CheckTo is the range's end date and time joined by a space, unless
                // removedOutcomeIds.count is 1 or the request's index is 1, in which case the
                // current time with seconds is used. For example, with a count of 2 and no
                // request, the range's toDate and toTime are used.
                if (((GlobalData) getApplicationContext()).removedOutcomeIds.count != 1
                        && ((request == null) || (request.index != 1))) {
                    sDate = dateTime.toDate + " " + dateTime.toTime;
                } else {
                    sDate = new AppUtils().getNowIsoDateTimeWithSeconds();

                }
                LinkedHashMap<String, String> methodParameters = new LinkedHashMap<String, String>();
                // The selection's width, height, level and status fill ClientID,
                // ServiceCategoryID, TherapyID and SiteID, and CheckFrom is the range's start date
                // and time joined by a space.
                String xml = "<ServiceTypeList><ServiceTypeDetails><ClientID>"+clientSelection.width+"</ClientID><ServiceCategoryID>"+
                        clientSelection.height+"</ServiceCategoryID><CheckFrom>"+dateTime.fromDate
                        + " " + dateTime.fromTime+"</CheckFrom><CheckTo>"+sDate+"</CheckTo><TherapyID>"+clientSelection.level+"</TherapyID><SiteID>"+clientSelection.status+"</SiteID></ServiceTypeDetails></ServiceTypeList>";
                // The insertion-ordered map carries the XML as the single pXML argument to the
                // get_ADL_ServiceTypeList_Mobile service.
                methodParameters.put("pXML", xml);
                // Assigned on the background thread and read by onPostExecute on the UI thread
                // after this method returns.
                types = new ServiceResponseParser(
                        getApplicationContext())
                        .getServiceTypes("get_ADL_ServiceTypeList_Mobile",
                                methodParameters);

                return null;
            } catch (Exception e) {

                // The message becomes the onPostExecute result and is shown to the user in a
                // titled alert.
                return e.getMessage();
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // The progress dialog is dismissed before any branch runs, so both the alert path
                // and the list path start without it.
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                // A non-null result means doInBackground caught an exception and the list was not
                // refreshed.
                if (result != null) {
                    // The filter is hidden only when the list itself is not visible, for example
                    // after an earlier empty load.
                    if (categoryRecyclerView.getVisibility() != View.VISIBLE) {
                        statusRadioGroup.setVisibility(View.GONE);
                    }

                    new AppUtils().showTitledAlert(ADL_TypeListActivity.this,
                            getString(R.string.alert_title), result);
                } else {
                    // A successful, non-empty load shows the filter and then handles the request's
                    // dialog and fragment before rebinding.
                    if (types != null && types.size() > 0) {
                        statusRadioGroup.setVisibility(View.VISIBLE);
                        if (request != null) {
                            if (request.dialog != null
                                    && request.dialog.isShowing()) {
                                request.dialog.dismiss();
                            }
                        }
                        // The originating fragment is told which index and block were reloaded;
                        // the cast requires that fragment to implement SelectionListener.
                        if (request != null && request.fragment != null) {
                            ((SelectionListener) request.fragment)
                                    .onSelected(request.index,
                                            request.block);
                        }

                        try {
                            if (types != null && types.size() > 0) {
                                // The current filter is reapplied, so a reload started while
                                // showing pending types keeps showing pending types built from the
                                // new data.
                                if (filterMode == 0) {
                                    setupAdapter();
                                } else {
                                    if (pendingTypes != null) {
                                        pendingTypes.clear();
                                    }
                                    pendingTypes = filterPending(types);
                                    categoryRecyclerView.removeAllViews();
                                    adapter.setItems(pendingTypes);
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }



                    } else {
                        // An empty or null list hides both the filter and the list and shows an
                        // alert built by showFinishAlert with the empty-types message.
                        statusRadioGroup.setVisibility(View.GONE);
                        categoryRecyclerView.setVisibility(View.GONE);
                        new AppUtils()
                                .showFinishAlert(
                                        ADL_TypeListActivity.this,
                                        getString(R.string.alert_title),
                                        getResources()
                                                .getString(
                                                        R.string.adl_emptytypes));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // The dialog is indeterminate and cannot be cancelled, so it stays up until
                // onPostExecute dismisses it.
                progressDialog = ProgressDialog.show(ADL_TypeListActivity.this,
                        "", getString(R.string.progressDialog_mgs), false, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onBackClick_Click(View v) {
        // Closes this screen without setting a result.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Result code 5 from a child screen closes this screen as well.
            if (resultCode == 5) {
                finish();
            }
            // Result code 9 reloads with the returned route as the date source and turns off the
            // automatic reload when this screen resumes, which is why that flag is cleared first.
            if (resultCode == 9) {
                reloadOnRestart = false;
                Route2 result = data
                        .getParcelableExtra(Route2.class.getSimpleName());
                // When no route comes back, nothing reloads; the cleared flag still makes the next
                // onResume after a restart skip its reload and reset the flag to true.
                if (result != null) {
                    AdlUpdateInfo current = new AdlUpdateInfo();
                    current.block = result;
                    new LoadTypesTask(current)
                            .execute();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When shouldfinish is true, returns to the home screen on top of a cleared stack. Otherwise a
     * null update simply reloads. An update without finishWithResult closes its dialog and reloads
     * with that update. An update with finishWithResult notifies its fragment, returns the update
     * as "ADLUpdate" with result code 3 and closes this screen.
     */
    @Override
    public void onResult(AdlUpdateInfo from, boolean shouldfinish) {
        try {

            if (shouldfinish) {
                Intent intent = new Intent(getApplicationContext(), HomescreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {


                if (from != null) {
                    if (from.finishWithResult == false) {
                        if (from.dialog != null && from.dialog.isShowing())
                            from.dialog.dismiss();

                        // The update info travels into LoadTypesTask, which closes the dialog
                        // again if it is still showing and calls the fragment's onSelected after
                        // the load succeeds.
                        new LoadTypesTask(from).execute();
                    } else {
                        if (from.fragment != null) {
                            ((SelectionListener) from.fragment).onSelected(from.index, from.block);
                        }

                        Intent i = new Intent();
                        i.putExtra("ADLUpdate", from);
                        setResult(3, i);
                        finish();
                    }
                } else {
                    new LoadTypesTask(from).execute();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows either a category header or a service type row for each item, chosen by the item's
     * header value. The adapter keeps a reference to the list it is given rather than a copy, so
     * the activity must call setItems whenever it switches between types and pendingTypes.
     */
    class TypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<Article2> items = null;
        /**
         * Chosen once in the constructor from isTablet; the header view holder expects the same
         * view ids in both layouts.
         */
        int headerLayout = 0;

        /**
         * Caches the views of one service type row; rowView is kept so the bound position can be
         * stored as its tag.
         */
        class CategoryViewHolder extends RecyclerView.ViewHolder {
            TextView nameText, startEndText;
            ProgressBar progressBar;
            TextView percentageText;
            TextView backgroundText;
            RelativeLayout progressLayout;
            FrameLayout progressFrame;
            TextView valueText;
            View rowView;

            CategoryViewHolder(View view) {
                super(view);
                try {
                    nameText = (TextView) view
                            .findViewById(R.id.series_name_text);
                    progressBar = (ProgressBar) view
                            .findViewById(R.id.adl_category_ProgressBar);
                    percentageText = (TextView) view
                            .findViewById(R.id.adl_category_PercentageTextview);
                    backgroundText = (TextView) view
                            .findViewById(R.id.adl_category_BackgroundTextView);
                    progressLayout = (RelativeLayout) view
                            .findViewById(R.id.adl_category_ProgressRelativeLayout);
                    progressFrame = (FrameLayout) view
                            .findViewById(R.id.adl_type_ProgressFrameLayoutLayout);
                    startEndText = (TextView) view
                            .findViewById(R.id.adl_type_StartEndTextView);
                    valueText = (TextView) view.findViewById(R.id.valueText);
                    rowView = view;

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        /**
         * Caches the views of one category header, including its rounded image and its own
         * progress bar.
         */
        class ProgressViewHolder extends RecyclerView.ViewHolder {
            TextView titleText;
            ProgressBar progressBar;
            TextView percentageText;
            TextView backgroundText;
            RelativeLayout progressLayout;
            FrameLayout progressFrame;
            TextView valueText;
            RoundedImageView categoryImage;

            ProgressViewHolder(View view) {
                super(view);
                try {
                    titleText = (TextView) view
                            .findViewById(R.id.head_list_Text);
                    categoryImage = (RoundedImageView) view
                            .findViewById(R.id.category_imageView);
                    progressBar = (ProgressBar) view
                            .findViewById(R.id.adl_Type_ProgressBar);
                    percentageText = (TextView) view
                            .findViewById(R.id.adl_Type_PercentageTextview);
                    backgroundText = (TextView) view
                            .findViewById(R.id.adl_Type_BackgroundTextView);
                    progressLayout = (RelativeLayout) view
                            .findViewById(R.id.adl_type_ProgressRelativeLayout);
                    progressFrame = (FrameLayout) view
                            .findViewById(R.id.adl_type_ProgressFrameLayoutLayout);
                    valueText = (TextView) view.findViewById(R.id.valueText);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        TypeAdapter(ArrayList<Article2> myDataset) {
            headerLayout = isTablet ? R.layout.adl_typelistheader
                    : R.layout.adl_typelistheader_mobile;
            items = myDataset;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The item's header value is returned unchanged as the view type, so
            // onCreateViewHolder only recognises items whose value is 0 or 1.
            return items.get(position).header;
        }

        /**
         * Stores the given list reference and rebinds every row, which reruns the posted width
         * calculations.
         */
        public void setItems(ArrayList<Article2> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        // View type 0 is a service type row, 1 is a category header
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                  int viewType) {
            try {
                if (viewType == 0) {
                    return new CategoryViewHolder(LayoutInflater.from(
                            parent.getContext()).inflate(R.layout.adl_typlistitem,
                            parent, false));
                } else if (viewType == 1) {
                    return new ProgressViewHolder(LayoutInflater.from(
                            parent.getContext()).inflate(headerLayout, parent,
                            false));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder,
                                     final int position) {
            try {
                // Header rows show the category name, image and percentage. Other rows show the
                // series, its time range and the performed/scheduled counts.
                if (holder.getItemViewType() == 1) {
                    final ProgressViewHolder progress = ((ProgressViewHolder) holder);
                    Article2 item = items.get(position);
                    progress.titleText.setText(item.serviceTypeName);
                    // A thumbnail is converted to JPEG bytes and decoded into a bitmap; the
                    // conversion runs twice, once for the data and once for its length. Without a
                    // thumbnail, a default category image is used.
                    if (item.getThumbnail() != null) {
                        Bitmap scaledBitmap = BitmapFactory.decodeByteArray(
                                new AppUtils().toJpegBytes(item.getThumbnail()),
                                0,
                                new AppUtils().toJpegBytes(item
                                        .getThumbnail()).length);
                        progress.categoryImage.setImageBitmap(scaledBitmap);
                    } else {
                        progress.categoryImage.setImageResource(R.drawable.default_category);
                    }
                    // A header shows progress only when something is scheduled; otherwise the
                    // whole progress frame is removed from the layout.
                    if (item.scheduledCount > 0) {
                        progress.progressFrame.setVisibility(View.VISIBLE);

                        // The sizing is posted so it runs after layout, when backgroundText
                        // reports its measured width; run earlier, getWidth would return 0 and
                        // every bar would be empty.
                        holder.itemView.post(new Runnable() {
                            @Override
                            public void run() {
                                progress.progressFrame
                                        .setVisibility(View.VISIBLE);
                                if (item.percent == 100) {
                                    progress.percentageText.setBackgroundResource(R.drawable.adl_type_rounded_corner_full);
                                }
                                int parentWidth = progress.backgroundText.getWidth();
                                // The bar is the background width scaled by the percentage and
                                // truncated to an int. For example, a width of 400 at 25 percent
                                // gives 100. At 3 percent on a phone the value is 12, and the next
                                // step adds 15 − 3 to reach 24. At 100 percent the full width is
                                // used, so rounding cannot leave a gap.
                                int w1 = (int) (parentWidth * ((double) item.percent / 100));
                                // Widen very small non-zero bars so they stay visible
                                if (item.percent != 0 && item.percent < 5) {
                                    w1 = w1
                                            + ((isTablet ? 10 : 15) - item.percent);
                                }
                                if (item.percent == 100) {
                                    w1 = parentWidth;
                                }

                                progress.progressLayout
                                        .setMinimumWidth(w1);
                                // Both the minimum width and the layout params width are set, and
                                // invalidate redraws the bar at its new size.
                                progress.progressLayout.getLayoutParams().width = w1;
                                progress.progressLayout.invalidate();
                                // At zero percent the bar is hidden but the text still reads 0
                                // through the adl_PercentageText format.
                                if (item.percent == 0) {
                                    progress.valueText.setText(getString(
                                            R.string.adl_PercentageText, 0));
                                    progress.progressBar.setVisibility(View.INVISIBLE);
                                } else {
                                    progress.progressBar.setVisibility(View.VISIBLE);
                                    progress.valueText.setText(getString(
                                            R.string.adl_PercentageText,
                                            item.percent));
                                    progress.backgroundText.invalidate();
                                    final int finalw1 = w1;
                                    // This second post waits until percentageText has laid out its
                                    // text, so getLineCount reflects wrapping. If the label wraps
                                    // or the value is below 8 percent, the label inside the bar is
                                    // blanked and the background text is left-padded to 3 pixels
                                    // past the bar's end.
                                    progress.percentageText
                                            .post(new Runnable() {

                                                @Override
                                                public void run() {

                                                    if (progress.percentageText
                                                            .getLineCount() > 1
                                                            || item.percent < 8) {
                                                        progress.percentageText
                                                                .setText("");
                                                        progress.valueText
                                                                .setText(getString(
                                                                        R.string.adl_PercentageText,
                                                                        item.percent));
                                                        progress.backgroundText
                                                                .setPadding(
                                                                        finalw1 + 3,
                                                                        0, 0,
                                                                        0);

                                                    }
                                                }
                                            });
                                }
                            }
                        });


                    } else {
                        progress.progressFrame.setVisibility(View.GONE);
                    }
                } else {
                    // Row items take their name, time range and colours from the item;
                    // onBindViewHolder catches any exception from a malformed colour string, and
                    // the rest of that row's binding is then skipped.
                    final CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
                    Article2 item = items.get(position);
                    categoryHolder.nameText.setText(items.get(position).seriesName);
                    categoryHolder.startEndText.setText(item.timeRange);
                    categoryHolder.startEndText
                            .setTextColor(Color.parseColor(item.color));
                    categoryHolder.nameText
                            .setTextColor(Color.parseColor(item.color));
                    // onListItemClick reads this tag back as the position, so it indexes the list
                    // currently chosen by filterMode.
                    categoryHolder.rowView.setTag(position);
                    // The progress area is clickable only when at least one performance exists.
                    if (item.performCount > 0) {
                        categoryHolder.progressFrame.setClickable(true);
                        categoryHolder.progressFrame.setEnabled(true);
                    } else {
                        categoryHolder.progressFrame.setClickable(false);
                        categoryHolder.progressFrame.setEnabled(false);
                    }
                    // The listener captures the position at bind time. Types with the codes
                    // VITALS, HEIGHT_WEIGHT or BLOOD_PRESSURE open the vitals screen, and every
                    // other type opens the performance history.
                    categoryHolder.progressFrame.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (items.get(position).serviceTypeCode.equals("VITALS")||items.get(position).serviceTypeCode.equals("HEIGHT_WEIGHT")||items.get(position).serviceTypeCode.equals("BLOOD_PRESSURE"))
                                openVitalsOrDetail(position);
                            else openPerformanceHistory(position);
                        }
                    });


                    // This uses the same posted sizing as the header rows. It also copies
                    // percentageText's height onto backgroundText, so the track matches the bar's
                    // height.
                    holder.itemView.post(new Runnable() {
                        @Override
                        public void run() {
                            categoryHolder.progressFrame
                                    .setVisibility(View.VISIBLE);
                            if (item.percent == 100) {
                                categoryHolder.percentageText
                                        .setBackgroundResource(R.drawable.roundedcorner_progress_full);
                            }
                            int parentWidth = categoryHolder.backgroundText
                                    .getWidth();
                            int percentageTextHeight =

                                    categoryHolder.percentageText.getHeight();
                            // For example, a tablet with a width of 500 at 2 percent gives 10, and
                            // the next step adds 10 − 2 to reach 18.
                            int w1 = (int) (parentWidth * ((double) item.percent / 100));
                            // Widen very small non-zero bars so they stay visible
                            if (item.percent != 0 && item.percent < 5) {
                                w1 = w1
                                        + ((isTablet ? 10 : 15) - item.percent);
                            }
                            if (item.percent == 100) {
                                w1 = parentWidth;
                            }

                            categoryHolder.progressLayout
                                    .setMinimumWidth(w1);
                            categoryHolder.progressLayout.getLayoutParams().width = w1;
                            categoryHolder.progressLayout.invalidate();
                            categoryHolder.backgroundText
                                    .setMinimumHeight(percentageTextHeight);
                            categoryHolder.backgroundText
                                    .getLayoutParams().height = percentageTextHeight;
                            categoryHolder.backgroundText.invalidate();
                            // The value text shows performed over scheduled, such as 3/4, whether
                            // or not the bar is visible.
                            if (item.percent == 0) {
                                categoryHolder.valueText.setText(item.performCount
                                        + "/" + item.scheduledCount);
                                categoryHolder.progressBar.setVisibility(View.INVISIBLE);
                            } else {
                                categoryHolder.progressBar.setVisibility(View.VISIBLE);
                                categoryHolder.valueText.setText(item.performCount
                                        + "/" + item.scheduledCount);
                                final int finalw1 = w1;
                                categoryHolder.percentageText
                                        .post(new Runnable() {

                                            @Override
                                            public void run() {

                                                // When the label would wrap or is below 8 percent,
                                                // it is moved out of the bar. The count is set again
                                                // and the background text is padded to start 3
                                                // pixels past the bar's end.
                                                if (categoryHolder.percentageText
                                                        .getLineCount() > 1
                                                        || item.percent < 8) {
                                                    categoryHolder.percentageText
                                                            .setText("");
                                                    categoryHolder.valueText
                                                            .setText(item.performCount
                                                                    + "/"
                                                                    + item.scheduledCount);
                                                    categoryHolder.backgroundText
                                                            .setPadding(
                                                                    finalw1 + 3,
                                                                    0, 0, 0);

                                                }
                                            }
                                        });
                            }

                        }

                    });


                }

            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Needs network access. It copies the chosen row's series, schedule and type fields into
     * clientSelection from the list matching filterMode, then opens the vitals list with request
     * code 1. The screen opens only when the type code is VITALS, HEIGHT_WEIGHT or BLOOD_PRESSURE;
     * otherwise nothing starts.
     */
    private void openVitalsOrDetail(final int position) {
        try {
            boolean isNetwork = new AppUtils()
                    .isNetworkAvailable(getApplicationContext());
            if (isNetwork) {
                Intent intent = null;
                if (filterMode == 0) {
                    clientSelection.summary = types
                            .get(position).seriesName;
                    clientSelection.kind = types
                            .get(position).seriesId;
                    clientSelection.pageCount = types
                            .get(position).scheduleDetailId;

                    clientSelection.pageIndex = types
                            .get(position).serviceTypeId;

                    clientSelection.notes = types
                            .get(position).serviceTypeName;

                    clientSelection.owner = types
                            .get(position).serviceTypeCode;
                    if (types.get(position).serviceTypeCode.equals("VITALS")||types.get(position).serviceTypeCode.equals("HEIGHT_WEIGHT")||types.get(position).serviceTypeCode.equals("BLOOD_PRESSURE")) {

                        intent = new Intent(ADL_TypeListActivity.this, ADLVitalListActivity.class).putExtra(
                                Article.class.getSimpleName(), clientSelection).putExtra("ParentActivity", "Types");
                        startActivityForResult(intent, 1);
                    }


                } else {
                    clientSelection.summary = pendingTypes
                            .get(position).seriesName;

                    clientSelection.kind = pendingTypes
                            .get(position).seriesId;
                    clientSelection.pageCount = pendingTypes
                            .get(position).scheduleDetailId;

                    clientSelection.pageIndex = pendingTypes
                            .get(position).serviceTypeId;

                    clientSelection.notes = pendingTypes
                            .get(position).serviceTypeName;

                    clientSelection.owner = pendingTypes
                            .get(position).serviceTypeCode;
                    if (pendingTypes.get(position).serviceTypeCode.equals("VITALS")||pendingTypes.get(position).serviceTypeCode.equals("HEIGHT_WEIGHT")||pendingTypes.get(position).serviceTypeCode.equals("BLOOD_PRESSURE")) {

                        intent = new Intent(ADL_TypeListActivity.this, ADLVitalListActivity.class).putExtra(
                                Article.class.getSimpleName(), clientSelection).putExtra("ParentActivity", "Types");
                        startActivityForResult(intent, 1);
                    }
                }
            } else {
                // When offline, only an alert is shown and clientSelection is left unchanged.
                new AppUtils()
                        .showTitledAlert(ADL_TypeListActivity.this,
                                getString(R.string.alert_title),
                                getString(R.string.no_internetErrorText));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the performance history for a row without a network check. It passes the selection
     * with the row's series and type names copied in, plus the row itself as "ADL_TYPE". The
     * screen is started without a request code, so its return does not reach onActivityResult.
     */
    public void openPerformanceHistory(final int position) {
        try {
            Intent i = new Intent(ADL_TypeListActivity.this,
                    AdlPerformanceHistoryActivity.class);
            ArrayList<Article2> source = filterMode == 0 ? types : pendingTypes;
            clientSelection.summary = source
                    .get(position).seriesName;
            clientSelection.notes = source
                    .get(position).serviceTypeName;
            i.putExtra(
                    Article.class.getSimpleName(), clientSelection);
            i.putExtra("ADL_TYPE",
                    source.get(position));
            i.putExtra("ParentActivity", "Types");
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The position comes from the row's tag set in onBindViewHolder. It copies that row's fields
     * into clientSelection from the list matching filterMode and opens the next screen with
     * request code 1, so result codes 5 and 9 come back to onActivityResult.
     */
    public void onListItemClick(View v) {
        try {
            final int position = ((Integer) v.getTag());

            boolean isNetwork = new AppUtils()
                    .isNetworkAvailable(getApplicationContext());
            if (isNetwork) {
                Intent intent = null;
                if (filterMode == 0) {
                    clientSelection.summary = types
                            .get(position).seriesName;
                    clientSelection.kind = types
                            .get(position).seriesId;
                    clientSelection.pageCount = types
                            .get(position).scheduleDetailId;

                    clientSelection.pageIndex = types
                            .get(position).serviceTypeId;

                    clientSelection.notes = types
                            .get(position).serviceTypeName;

                    clientSelection.owner = types
                            .get(position).serviceTypeCode;
                    // The target depends on the selection's label, which comes from the incoming
                    // selection rather than the row, so every row of this screen opens the same
                    // kind of screen.
                    if (clientSelection.label != null && clientSelection.label.equalsIgnoreCase("MEASUREMENTS_AND_VITALS")) {
                        intent = new Intent(this, ADLVitalListActivity.class).putExtra(
                                Article.class.getSimpleName(), clientSelection).putExtra("ParentActivity", "Types");
                    } else intent = new Intent(getApplicationContext(), AdlQuestionAndAnswerActivity.class).putExtra(
                            Article.class.getSimpleName(), clientSelection).putExtra("ParentActivity", "Types");


                } else {
                    clientSelection.summary = pendingTypes
                            .get(position).seriesName;

                    clientSelection.kind = pendingTypes
                            .get(position).seriesId;
                    clientSelection.pageCount = pendingTypes
                            .get(position).scheduleDetailId;

                    clientSelection.pageIndex = pendingTypes
                            .get(position).serviceTypeId;

                    clientSelection.notes = pendingTypes
                            .get(position).serviceTypeName;

                    clientSelection.owner = pendingTypes
                            .get(position).serviceTypeCode;
                    if (clientSelection.label != null && clientSelection.label.equalsIgnoreCase("MEASUREMENTS_AND_VITALS")) {
                        intent = new Intent(this, ADLVitalListActivity.class).putExtra(
                                Article.class.getSimpleName(), clientSelection).putExtra("ParentActivity", "Types");
                    } else intent = new Intent(getApplicationContext(), AdlQuestionAndAnswerActivity.class).putExtra(
                            Article.class.getSimpleName(), clientSelection).putExtra("ParentActivity", "Types");


                }

                // This is reached only when online; intent is always assigned by one of the
                // branches above.
                startActivityForResult(intent, 1);
            } else {
                new AppUtils()
                        .showTitledAlert(ADL_TypeListActivity.this,
                                getString(R.string.alert_title),
                                getString(R.string.no_internetErrorText));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The sync task's callback reloads with no request, taking the date range from GlobalData.
     */
    @Override
    public void onTypesUpdated() {
        new LoadTypesTask(null)
                .execute();
    }

    /**
     * Returns to the home screen, clearing the activities above it, and leaves this screen without
     * a result.
     */
    public void onHomeClick(View v) {
        try {
            Intent intent = new Intent(getApplicationContext(),
                    HomescreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLogoutClick(View v) {
        try {
            // The confirmation prompt and the logout itself are handled by AppUtils.
            new AppUtils().confirmLogout(ADL_TypeListActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebinding after a configuration change reruns the posted sizing, so the bar widths follow
     * the new row width; pending mode rebuilds pendingTypes from types first.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            if (types != null && types.size() > 0) {
                if (filterMode == 0) {
                    categoryRecyclerView.removeAllViews();
                    adapter.setItems(types);
                } else {
                    if (pendingTypes != null) {
                        pendingTypes.clear();
                    }
                    pendingTypes = filterPending(types);
                    categoryRecyclerView.removeAllViews();
                    adapter.setItems(pendingTypes);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new receiver is created on every start, the connection icon is set from the current
     * network state, and this activity becomes the receiver's listener for later changes.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            updateReceiver = new UpdateReceiver();
            if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                connectionButton
                        .setImageResource(R.drawable.ic_wifi_new);
            } else {
                connectionButton
                        .setImageResource(R.drawable.ic_no_wifi_new);
            }
            updateReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The listener is detached so this activity is not told about connection changes while paused.
     */
    @Override
    protected void onPause() {

        super.onPause();
        if (updateReceiver != null) {
            updateReceiver.setListener(null);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The same day check as onCreate runs here; on a date change the upload task runs and
        // restarted stays false, so onResume does not reload.
        try {
            // If the session date is no longer today, hand over to the upload task
            UserSession current = ((GlobalData) (getApplicationContext())).getUserSession();
            if (current == null
                    || current.address.equals(new AppUtils()
                    .getTodaySlashDate()) == false) {
                new AppUtils().runUploadTask(this);
                return;
            }
            // The reload runs in onResume, after any result has been delivered.
            restarted = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Registers this activity in GlobalData. After a restart it reloads the list unless a result
     * code 9 has already started its own load; in that case the flag is reset for the next
     * restart. onActivityResult runs before onResume, so that flag is already set when checked
     * here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            GlobalData g = (GlobalData) getApplicationContext();
            g.adlTypeListActivity = this;
            if (restarted) {
                restarted = false;
                if (reloadOnRestart)
                    new LoadTypesTask(null)
                            .execute();
                else {
                    reloadOnRestart = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the connection icon; a false status shows the no-network icon.
     */
    @Override
    public void onConnectionChanged(Boolean status) {
        if (connectionButton != null)
            connectionButton
                    .setImageResource(!status ? R.drawable.ic_no_wifi_new
                            : R.drawable.ic_wifi_new);
    }
}
