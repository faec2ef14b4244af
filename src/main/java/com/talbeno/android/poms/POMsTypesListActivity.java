/*
 * Shows the outcome templates received in a Visit parcel, one expandable group per outcome, each
 * with a single child row for its fields. onCreate reads the outcomes, the backup list and the
 * status flags from the intent. A row tap goes through openOutcomeDetail, which starts the detail
 * screen with request code 1 unless getMaxPomsId is above zero while the network is available; in
 * that case a retry dialog is shown. onActivityResult puts the edited outcome back in place. Back
 * navigation calls returnResult, which packs outcomes, backup list, flags and a progress
 * percentage into the result.
 */
package com.talbeno.android.poms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talbeno.android.Model.TherapyClientDetails;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.utils.CustomTextView;

import app.model.StatusFlags;
import app.model.Template;
import app.model.UserProfile;
import app.model.Visit;
import app.model.VisitRecord;

import app.poms.PomsHeaderFragment;

import app.sync.AppUtils;
import app.sync.LogoutAlarmActivity;
import app.sync.PomsUploadTask;

import app.db.AppDatabaseHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

/**
 * Lists the POMs outcomes of one type. Tapping an outcome opens its detail screen;
 * on leaving, the updated outcomes and their progress are returned to the caller.
 */

public class POMsTypesListActivity extends LogoutAlarmActivity implements PomsUploadTask.TypesListCallback, UpdateReceiver.ConnectivityListener {

    /**
     * These two are package-private so ExpandAnimationListener can expand or collapse a group and
     * clear the check box after the indicator animation.
     */
    ExpandableListView expandableList;
    CheckBox expandCheckBox;
    /**
     * Starts as the intent's backup list. Each edited outcome returned from the detail screen is
     * appended, and the list is sent back as backupSlots.
     */
    public ArrayList<Template> savedOutcomes = null;
    private OutcomeListAdapter adapter = null;
    /**
     * Replaced in onCreate by the status from the intent's flags, then forwarded to the detail
     * screen.
     */
    private String status = "Draft";
    private ImageButton connectionButton, homeButton = null;
    private UpdateReceiver updateReceiver = null;
    private TextView headerText = null;
    private ArrayList<Template> outcomes = null;
    private int statusCode = 0;
    /**
     * Comes from the flags' rank. It is updated from every detail result and from onVisitReady,
     * and returned in the result flags.
     */
    public int pomsId = 0;
    /**
     * Set from the detail result's visible flag. Together with isLocked it decides whether Home
     * navigates.
     */
    private Boolean homeDisabled = false;
    /**
     * Static, so its value is shared by every instance of this screen. It is set from the
     * DISPLAY_NAME extra and forwarded to the detail screen.
     */
    private static String displayName = "";
    private Boolean  isLocked = false;
    /**
     * Read from the intent in onCreate and passed on to both the header fragment and the detail
     * screen.
     */
    private TherapyClientDetails clientDetails = null;
    private Boolean isFinalized=false;

    /**
     * The fragment is added only when the layout contains the poms_header_view container. This
     * must run after clientDetails is read; otherwise reading its fields throws, the exception is
     * printed, and no header is added.
     */
    private void setupHeaderFragment() {
        try {
            View fragmentContainer = findViewById(R.id.poms_header_view);
            if (fragmentContainer != null) {
                try {
                    Fragment fragment = new PomsHeaderFragment();
                    Bundle args = new Bundle();

                    args.putString("Therapyname", clientDetails.TherapyType);
                    args.putString("IndividualName", clientDetails.ClientName);
                    fragment.setArguments(args);
                    getSupportFragmentManager().beginTransaction().add(R.id.poms_header_view, fragment).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void findViews() {
        try {
            expandableList = findViewById(R.id.expandablelistType);
            headerText = findViewById(R.id.poms_head_text);
            connectionButton = findViewById(R.id.session_POMsLstConnectionImageButton);
            homeButton = findViewById(R.id.redirect_HomeButton);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Collapses each group by index. The expand-all check box uses this when it is unchecked.
     */
    private void collapseAllGroups() {
        for (int i = 0; i < outcomes.size(); i++) {
            expandableList.collapseGroup(i);
        }
    }

    /**
     * Builds the result for the caller. The flags carry homeDisabled as visible, isFinalized as
     * enabled and pomsId as rank. The computed progress is stored as ratio and stamped on every
     * outcome's scale. It is also copied to each backup entry whose body equals the first
     * outcome's body. If savedOutcomes is null, the loop throws, the exception is printed, and the
     * visit is returned without backupSlots.
     */
    private Visit buildResultState() {
        Visit visit = null;
        try {
            visit = new Visit();
            visit.visitSlots = outcomes;
            StatusFlags stateFlags = new StatusFlags();
            stateFlags.visible = homeDisabled;
            stateFlags.enabled = isFinalized;
            stateFlags.rank = pomsId;
            visit.place = stateFlags;
            visit.ratio = calculateProgress();
            for (int j = 0; j < visit.visitSlots.size(); j++) {
                visit.visitSlots.get(j).scale = visit.ratio;
            }
            // in backup slot
            int backupIndex = 0;
            for (Template t : savedOutcomes) {
                // Only the first outcome's body is compared, so every backup entry sharing that
                // body gets the new ratio.
                if (t.body.equals(outcomes.get(0).body)) {
                    t.scale = visit.ratio;
                    savedOutcomes.set(backupIndex, t);
                }
                backupIndex++;
            }
            visit.backupSlots = savedOutcomes;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return visit;
    }

    /**
     * An outcome counts as answered when its title or footer is non-empty, or when columns and
     * rows are not both 2. Value 2 is the case whose child row shows blank text. Example: 3
     * answered of 7 gives 300/7 = 42.857143, which rounds to 42.86. With an empty list the float
     * division yields NaN, BigDecimal rejects it, and 0 is returned.
     */
    private float calculateProgress() {
        float progress = 0;
        try {
            float answeredQuestion = 0;
            int totalQuestion = outcomes.size();
            for (Template tplItem : outcomes) {
                if ((!(tplItem.title == null || tplItem.title.isEmpty()))
                        || (!(tplItem.footer == null || tplItem.footer.isEmpty()))
                        || (!(tplItem.columns == 2 && tplItem.rows == 2))) {
                    answeredQuestion++;
                }
            }
            progress = roundToTwoDecimals((answeredQuestion * 100) / totalQuestion);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return progress;
    }


    /**
     * true expands every group; false expands only the given position. Neither branch collapses
     * anything.
     */
    private void setGroupsExpanded(boolean isChecked, int position) {
        if (isChecked) {
            for (int i = 0; i < outcomes.size(); i++) {
                expandableList.expandGroup(i);
            }
        } else {
            expandableList.expandGroup(position);
        }
    }

    /**
     * Going through Float.toString rounds the shortest decimal form of the float rather than its
     * exact binary value. So 12.345f becomes 12.35 under HALF_UP, and 42.857143 becomes 42.86.
     */
    public static float roundToTwoDecimals(float d) {
        BigDecimal bd = new BigDecimal(Float.toString(d));
        bd = bd.setScale(2, RoundingMode.HALF_UP);
        return bd.floatValue();
    }

    /**
     * The result is set before finish() so the caller receives it with RESULT_OK.
     */
    private void returnResult() {
        try {
            Intent resultObj = new Intent();
            resultObj.putExtra("ActivityObj", buildResultState());
            setResult(Activity.RESULT_OK, resultObj);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupAdapter() {
        try {
            adapter = new ClickableOutcomeAdapter(POMsTypesListActivity.this);
            expandableList.setAdapter(adapter);
            // Opens the first group once the adapter is attached. outcomes must already be loaded.
            expandableList.expandGroup(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers to start PomsUploadTask. Any failure while building the dialog shows the
     * unexpected-error alert instead.
     */
    public void showRetryDialog() {
        try {
            final AppDatabaseHelper db = new AppDatabaseHelper(getApplicationContext(), 74);
            AlertDialog.Builder builder = new AlertDialog.Builder(POMsTypesListActivity.this);
            TextView titleView = new TextView(POMsTypesListActivity.this);
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);
            titleView.setPadding(8, 8, 8, 8);
            titleView.setText(getString(R.string.alert_title));
            titleView.setTextSize(20);
            builder.setCustomTitle(titleView);
            builder.setMessage(Html.fromHtml("There are some data to be updated from the server."));
            builder.setPositiveButton("Retry data", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // getMaxPomsId is read again at click time. The task starts only if its static
                    // isRunning flag is false and the value is still above zero.
                    int rowCount = db.getMaxPomsId();
                    if (!PomsUploadTask.isRunning && rowCount > 0) {
                        new PomsUploadTask(getApplicationContext()).execute();
                    }
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } catch (Exception e) {
            new AppUtils().showTitledAlert(POMsTypesListActivity.this, getString(R.string.alert_title), getString(R.string.unexpectederror));
            e.printStackTrace();
        }
    }

    /**
     * Opens the detail screen for one outcome. The flags carry isLocked as visible, status,
     * statusCode as level and pomsId as rank. count holds the position, so the edited outcome can
     * be put back at the same index. Request code 1 matches onActivityResult.
     */
    public void openOutcomeDetail(int position) {
        try {
            int rowCount = new AppDatabaseHelper(getApplicationContext(), 74).getMaxPomsId();
            // The detail screen opens when getMaxPomsId is zero or less, or when there is no
            // network. Only a positive value with a connection leads to the retry dialog.
            if (!(rowCount > 0) || !new AppUtils().isNetworkAvailable(getApplicationContext())) {
                StatusFlags stateFlags = new StatusFlags();
                stateFlags.visible = isLocked;
                stateFlags.status = status;
                stateFlags.level = statusCode;
                stateFlags.rank = pomsId;

                Visit visit = new Visit();
                visit.primarySlot = outcomes.get(position);
                visit.count = position;
                visit.place = stateFlags;

                Intent selectScreenIntent = new Intent(getApplicationContext(), POMsTypeDetailActivity.class);
                selectScreenIntent.putExtra("ActivityObj", visit);
                selectScreenIntent.putExtra(TherapyClientDetails.class.toString(),clientDetails);
                selectScreenIntent.putExtra("DISPLAY_NAME",displayName);
                startActivityForResult(selectScreenIntent, 1);
            } else {
                showRetryDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode,
                data);
        // isFinalized and pomsId are taken from every returned visit. A finalized result leaves
        // the list, savedOutcomes and homeDisabled unchanged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            try {
                Bundle dataBundle = data.getExtras();
                Visit visit = dataBundle.getParcelable("ActivityObj");
                if (visit != null) {
                    StatusFlags stateFlags = visit.place;
                    isFinalized = stateFlags.enabled;
                    pomsId = stateFlags.rank;

                    if (!isFinalized) {
                        Template modifiedOutcome = visit.primarySlot;
                        int pIndex = visit.count;
                        homeDisabled = visit.place.visible;
                        // Replaces in place: inserting at pIndex pushes the old entry to pIndex+1,
                        // which is then removed. Example: [A,B,C] with pIndex 1 and B' becomes
                        // [A,B',B,C] and then [A,B',C].
                        outcomes.add(pIndex, modifiedOutcome);
                        outcomes.remove(pIndex + 1);
                        adapter.notifyDataSetChanged();
                        setGroupsExpanded(false, pIndex);
                        if (savedOutcomes == null) {
                            savedOutcomes = new ArrayList<>();
                        }
                        // Appended rather than replaced, so editing the same outcome twice leaves
                        // two entries in savedOutcomes.
                        savedOutcomes.add(modifiedOutcome);
                        expandableList.setSelectedGroup(pIndex);
                    }
                } else {
                    // A missing visit reloads the backup list from the database for the current
                    // pomsId.
                    savedOutcomes = new AppDatabaseHelper(getApplicationContext(), 74).getPomsQuestions(pomsId, 1);
                }
                // Here the icon follows homeDisabled alone, whereas onCreate chose it from
                // isLocked.
                if (homeDisabled) {
                    homeButton.setBackgroundResource(R.drawable.ic_home_disabled_new);
                } else {
                    homeButton.setBackgroundResource(R.drawable.ic_home_new);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inner adapter that reads the activity's outcomes list directly, so any change to that list
     * needs notifyDataSetChanged. Each group has exactly one child, which is the group's own
     * outcome. onItemClick and onGroupToggle are empty hooks that ClickableOutcomeAdapter
     * overrides.
     */
    public class OutcomeListAdapter extends BaseExpandableListAdapter {

        public OutcomeListAdapter() {
            Log.i("TAG", "TAG");
        }

        @Override
        public Object getChild(int groupPosition, int childPosititon) {
            return outcomes.get(groupPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        /**
         * Reuses convertView when given and inflates the child row otherwise. Outcome text shows
         * title and support text shows footer. columns 0 shows "No" with the styleName in
         * brackets, 1 shows the yes string, and any other value shows nothing. rows 0 shows the no
         * string, 1 shows the yes string, and other values show nothing.
         */
        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.pomstype_child_row, null);
            }

            TextView txtOutcomeText = convertView.findViewById(R.id.poms_outcome_text);
            TextView txtOutcomePresent = convertView.findViewById(R.id.poms_outcome_present_text);
            TextView txtSupportText = convertView.findViewById(R.id.poms_support_text);
            TextView txtSupportPresent = convertView.findViewById(R.id.poms_support_present_text);
            RelativeLayout messageLayout = convertView.findViewById(R.id.message_linearlayout);

            txtOutcomeText.setText(outcomes.get(groupPosition).title);
            if (outcomes.get(groupPosition).columns == 0) {
                String text = "No (" + outcomes.get(groupPosition).styleName + ")";
                txtOutcomePresent.setText(text);
            } else if (outcomes.get(groupPosition).columns == 1) {
                String text = getString(R.string.poms_colon_yes_text);
                txtOutcomePresent.setText(text);
            } else {
                txtOutcomePresent.setText("");
            }
            if (outcomes.get(groupPosition).rows == 0) {
                String text = getString(R.string.poms_colon_no_text);
                txtSupportPresent.setText(text);
            } else if (outcomes.get(groupPosition).rows == 1) {
                String text = getString(R.string.poms_colon_yes_text);
                txtSupportPresent.setText(text);
            } else {
                txtSupportPresent.setText("");
            }
            txtSupportText.setText(outcomes.get(groupPosition).footer);
            // The tag is reset on every bind, so a recycled row reports its current group when
            // tapped.
            messageLayout.setTag(groupPosition);
            messageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = Integer.parseInt(messageLayout.getTag().toString());
                    onItemClick(pos);
                }
            });

            return convertView;
        }

        public void onItemClick(int position) {
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return outcomes.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return outcomes.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            // The outcome's kind field serves as the group id. hasStableIds returns false, so the
            // list does not rely on these ids.
            return outcomes.get(groupPosition).kind;
        }

        /**
         * Binds the header text and the plus or minus indicator. The indicator is stored as a
         * keyed tag on the expand area, so its click handler can pass it to onGroupToggle without
         * searching the row. Tapping the rest of the row goes to onItemClick, the same as a child
         * tap.
         */
        @Override
        public View getGroupView(int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.pomstype_group_row, null);
            }
            TextView txtOutcomeType = convertView.findViewById(R.id.txtOutcomeType);

            final ImageView bindImage = (ImageView) convertView.findViewById(R.id.imgIndicator);
            final LinearLayout expandClicklayout = convertView.findViewById(R.id.expandClicklayout);
            final RelativeLayout clickLayout = convertView.findViewById(R.id.click_layout);

            txtOutcomeType.setText(outcomes.get(groupPosition).header);

            bindImage.setSelected(isExpanded);
            expandClicklayout.setTag(groupPosition);
            expandClicklayout.setTag(R.id.imgIndicator, bindImage);
            expandClicklayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = Integer.parseInt(v.getTag().toString());
                    ImageView img = (ImageView) v.getTag(R.id.imgIndicator);
                    // isExpanded is the value captured when this row was last bound.
                    onGroupToggle(pos, isExpanded, img);
                }
            });
            convertView.setTag(groupPosition);
            clickLayout.setTag(groupPosition);
            clickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = Integer.parseInt(clickLayout.getTag().toString());
                    onItemClick(pos);
                }
            });
            // These are the same icons ExpandAnimationListener sets after its animation.
            if (isExpanded) {
                bindImage.setImageResource(R.drawable.ic_remove_black_24dp);
            } else {
                bindImage.setImageResource(R.drawable.ic_add_black_24dp);
            }
            return convertView;
        }

        public void onGroupToggle(int position, boolean isExpanded, View v) {
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }

    /**
     * Back returns the result instead of running the default handling; returnResult calls finish
     * itself.
     */
    @Override
    public void onBackPressed() {
        try {
            returnResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters here. findViews must run before headerText and the adapter are used, and
     * outcomes must be read before setupAdapter because expandGroup(0) and getGroupCount read it.
     * Unlike the NY-START screens, only a missing profile is checked here. An exception at any
     * step is printed and skips the remaining setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            new AppUtils().lockPortraitIfNotTablet(POMsTypesListActivity.this);
            setContentView(R.layout.activity_poms_types);

            GlobalData gd = (GlobalData) getApplicationContext();
            UserProfile userProfile = gd.getUserProfile();
            if (userProfile == null) {
                new AppUtils().runUploadTask(POMsTypesListActivity.this);
                return;
            }
            VisitRecord visitRecord = ((GlobalData) getApplicationContext()).getVisitRecord();
            // Takes the second comma-separated field of userDetails as the displayed name. Fewer
            // than two fields throws, and the rest of onCreate is skipped.
            String[] strClientNames = ((GlobalData) getApplicationContext()).getBillingInfo().userDetails.split(",");

            String currentDate = new AppUtils().getTodayDayMonthYear();
            TextView txtCurrentDate = findViewById(R.id.logout_Date);
            CustomTextView txtUserName = findViewById(R.id.logout_CustomerName);

            txtCurrentDate.setText(currentDate);
            txtUserName.setText(strClientNames[1]);
            findViews();
            Visit visit = getIntent().getParcelableExtra("ActivityObj");
            Bundle extras = getIntent().getExtras();
             displayName = extras.getString("DISPLAY_NAME");
            outcomes = visit.visitSlots;
            savedOutcomes = visit.backupSlots;
            StatusFlags stateFlags = visit.place;
            status = stateFlags.status;
            statusCode = stateFlags.level;
            pomsId = stateFlags.rank;
            isFinalized = stateFlags.enabled;
            isLocked = stateFlags.visible;
            headerText.setText(displayName);
            setupAdapter();
            if(isLocked ){
                homeButton.setBackgroundResource(R.drawable.ic_home_disabled_new);
            }else {
                homeButton.setBackgroundResource(R.drawable.ic_home_new);}
             // Read after setupAdapter but before setupHeaderFragment, which needs it.
             clientDetails = (TherapyClientDetails) getIntent().getSerializableExtra(TherapyClientDetails.class.toString());
            setupHeaderFragment();
            // Checking the box expands all groups and unchecking it collapses them all. A single
            // group collapsed through its indicator also unchecks it.
            expandCheckBox = findViewById(R.id.expandcheckbox);
            expandCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isChecked = expandCheckBox.isChecked();
                    if (isChecked) {
                        setGroupsExpanded(true, 0);
                    } else {
                        collapseAllGroups();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onHome_Click(View view) {
        try {
            // Navigates only when neither homeDisabled nor isLocked is set; otherwise the tap does
            // nothing.
            if(!homeDisabled && !isLocked) {
                Intent homeScreeIntent = new Intent(getApplicationContext(), HomescreenActivity.class);
                homeScreeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(homeScreeIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLogout_Click(View v) {
        try {
            new AppUtils().confirmLogout(POMsTypesListActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPOMs_Back_Click(View view) {
        try {
            returnResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaches this screen from the receiver created in onStart, so connectivity changes stop
        // updating it while paused.
        if (updateReceiver != null) updateReceiver.setListener(null);
    }

    @Override
    protected void onRestart() {
        // Repeats the profile check when the screen comes back. There is nothing left to skip, so
        // it does not return early.
        super.onRestart();
        try {
            GlobalData gd = (GlobalData) getApplicationContext();
            UserProfile userProfile = gd.getUserProfile();
            if (userProfile == null) {
                new AppUtils().runUploadTask(POMsTypesListActivity.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // The activity is about to become visible.
            GlobalData gd = (GlobalData) getApplicationContext();
            // Stores this screen as the types-list callback in GlobalData each time it becomes
            // visible.
            gd.typesListCallback = this;
            updateReceiver = new UpdateReceiver();
            // connectionButton was found in onCreate, which runs before onStart. The icon starts
            // from the current network state, and onConnectionChanged updates it afterwards.
            connectionButton.setBackgroundResource((new AppUtils().isNetworkAvailable(getApplicationContext()) == true) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean isConnected) {
        if (connectionButton != null) {
            connectionButton.setBackgroundResource(isConnected ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
        }
    }

    @Override
    public void onVisitReady(Visit visit) {
        try {
            savedOutcomes = visit.backupSlots;
            StatusFlags stateFlags = visit.place;
            status = stateFlags.status;
            statusCode = stateFlags.level;
            pomsId = stateFlags.rank;
            isFinalized = stateFlags.enabled;
            isLocked = stateFlags.visible;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
