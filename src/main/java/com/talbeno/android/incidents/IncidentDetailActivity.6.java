package com.talbeno.android.incidents;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import callback.ActivityCallback;
import com.talbeno.android.digitalagency.ExpandableHeightListView;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import common.AppUtils;
import app.sync.LogoutAlarmActivity;
import app.model.CareTask;
import model.IncidentSummary;
import app.model.InvolvedPerson;
import app.model.ProgressNote;
import model.TherapyInfo;
import model.UserSession;
import java.util.ArrayList;

/**
 * Incident detail screen. It edits the lists of individuals, other contributing factors and
 * involved persons, along with dates and description. It also tracks unsaved changes and the ids
 * of removed rows, and updates the connectivity icon through UpdateReceiver.
 */
public class IncidentDetailActivity extends LogoutAlarmActivity implements ActivityCallback, UpdateReceiver.ConnectivityListener{
       public Boolean isNewIncident;


    /**
     * Swaps the connectivity icon when the network state changes. The null check covers callbacks
     * that arrive before the views are bound.
     */
    @Override
    public void onConnectionChanged(Boolean connected) {
        if (removeButton != null) {
            removeButton.setBackgroundResource(connected ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
        }
    }

    private Boolean hasPermission;

    /* List of Individual */
    private ArrayList<ProgressNote> individuals;

    /* List of other contributing factors */
    private ArrayList<CareTask> contributingFactors;

    /* Ids of removed other contributing factors */
    private ArrayList<Integer> witnessIds;

    /* Ids of removed persons involved */
    private ArrayList<Integer> clientIds;

    /* Ids of removed individuals */
    private ArrayList<Integer> actionIds2;

    private ArrayList<Integer> actionIds;

    private ArrayList<InvolvedPerson> involvedPersons;

    /* Incidents individual list adapter */
    private IndividualListAdapter individualAdapter;

    /* Incidents others contributing list adapter */
    private OtherContributingFactorAdapter factorAdapter;

    /* Incidents involved person list adapter */
    private InvolvedPersonListAdapter involvedAdapter;

    private LinearLayout actionLayout;

    private LinearLayout investigatorLayout;

    private LinearLayout involvedLayout;

    private Boolean hasInvolvePersons;

    private LinearLayout emptyStateLayout;

    private ExpandableHeightListView attachmentList = null;

    private ExpandableHeightListView involvedList;

    private ExpandableHeightListView otherContributingList;

    private Spinner spinner;

    private TextView dateView4;

    private LinearLayout involveListLayout;

    private TextView incidentLabel = null;

    /* Input length filter variable */
    private InputFilter lengthFilter;

    private TextView categoryView;

    private TextView descriptionView2;

    private TextView dateLabel;

    private ImageButton removeButton;

    private TextView descriptionView;

    private TextView durationView;

    private TextView descriptionLabel;

    private Button cancelButton;

 /* Receiver to check network connection */
    private UpdateReceiver updateReceiver;

    private TherapyInfo incidentConfig = null;

    /* Whether unsaved changes were made */
    private Boolean hasChanges;

    private Boolean pendingFlag;

    /* Active date view */
    private int activeDateField;

    private String incidentStatus;


    public IncidentSummary incidentRecord2;


    /**
     * Removes one individual after confirmation. The row index comes from the tapped view's tag
     * and is read before the dialog opens, so the click handler uses the position as it was at tap
     * time.
     */
    public void onIncidentIndividualRemove_Click(View view) {

        final int position = (Integer) view.getTag();

        try
        {
            // Editing is blocked when the incident is Submitted and hasPermission is true, or when
            // it is Reviewed in any case. && binds tighter than ||, so Reviewed blocks whatever
            // hasPermission holds. This same rule guards every edit handler in this class.
            if(incidentStatus.equalsIgnoreCase("Submitted") && hasPermission
                    || incidentStatus.equalsIgnoreCase("Reviewed"))
            {
                new AppUtils().showTitledAlert(this, getString(R.string.alert_title), getString(R.string.incidents_permission_warning));
            }
            else
            {
                final AlertDialog.Builder builder = new AlertDialog.Builder(
                        this);

                TextView title = new TextView(this);
                title.setGravity(1);
                title.setPadding(8, 8, 8, 8);
                title.setText(getString(R.string.alert_title));
                title.setTextSize(20);

                builder.setCustomTitle(title);

                builder.setMessage("Are you sure you wish to delete the selected individual?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {

                        // A month of 0 is treated as a row that has no stored id yet. Only
                        // non-zero values are queued in actionIds2 for removal.
                        if(individuals.get(position).month != 0)
                            actionIds2.add(individuals.get(position).month);

                        // Drops every entry in actionIds whose value equals the removed
                        // individual's day.
                        if(actionIds != null)
                        {
                            for (int i = 0; i < actionIds.size(); i++)
                            {
                                if (individuals.get(position).day == actionIds.get(i).intValue()) {
                                    actionIds.remove(i);
                                }
                            }
                        }


                        // The list is shrunk only after the id bookkeeping above, because that
                        // bookkeeping reads the row at position.
                        individuals.remove(position);
                        hasChanges = true;
                        individualAdapter.updateItems(individuals);
                        attachmentList.setExpanded(true);

                        // The empty-state layout and the action layout are shown alternately,
                        // depending on whether any individual remains.
                        if(individuals != null && individuals.size() > 0)
                        {
                            emptyStateLayout.setVisibility(View.GONE);
                            actionLayout.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            emptyStateLayout.setVisibility(View.VISIBLE);
                            actionLayout.setVisibility(View.GONE);
                        }
                        updateSaveState(hasChanges);
                    }
                });

                builder.setNeutralButton("No", null);

                builder.show();
            }

        }
        catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Removes one other contributing factor after confirmation. A non-zero duration is queued in
     * witnessIds, and 0 means nothing is queued.
     */
    public void onIncidentOtherContributingRemove_Click(View view) {

        final int position = (Integer) view.getTag();

        try
        {
            if(incidentStatus.equalsIgnoreCase("Submitted") && hasPermission
                    || incidentStatus.equalsIgnoreCase("Reviewed"))
            {
                new AppUtils().showTitledAlert(this, getString(R.string.alert_title), getString(R.string.incidents_permission_warning));
            }
            else
            {
                final AlertDialog.Builder builder = new AlertDialog.Builder(
                        this);

                TextView title = new TextView(this);
                title.setGravity(1);
                title.setPadding(8, 8, 8, 8);
                title.setText(getString(R.string.alert_title));
                title.setTextSize(20);

                builder.setCustomTitle(title);

                builder.setMessage("Are you sure you wish to delete the selected other contributing factor?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {

                        if(contributingFactors.get(position).duration != 0)
                            witnessIds.add(contributingFactors.get(position).duration);

                        contributingFactors.remove(position);
                        hasChanges = true;
                        factorAdapter.updateItems(contributingFactors);
                        otherContributingList.setExpanded(true);

                        // Shows investigatorLayout when the list is empty and involvedLayout
                        // otherwise.
                        if(contributingFactors.size() > 0)
                        {
                            investigatorLayout.setVisibility(View.GONE);
                            involvedLayout.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            investigatorLayout.setVisibility(View.VISIBLE);
                            involvedLayout.setVisibility(View.GONE);
                        }
                        updateSaveState(hasChanges);
                    }
                });

                builder.setNeutralButton("No", null);

                builder.show();
            }

        }
        catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * When drafts are pending and the network is up, the server data is refreshed first and
     * nothing is saved on this tap. Otherwise a save starts only if there are unsaved changes and
     * no validation warnings. If there are warnings, they are shown instead.
     */
    public void onIncidentSave_Click(View view) {

        try {
            if(getDraftCount() > 0  && new AppUtils().isNetworkAvailable(getApplicationContext()))
            {
                refreshServerData();
            }
            else
            {
                if(hasChanges)
                {
                    if (!hasValidationWarnings()) {
                        new SaveIncidentTask().execute();
                    } else {
                        new AppUtils().showTitledAlert(this, getString(R.string.alert_title), getValidationWarnings());
                    }
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


    }

    /**
     * Removes one involved person after confirmation. A non-zero involveId is queued in clientIds.
     * The adapter is notified in place because it holds the same list.
     */
    public void onIncident_Involve_Remove_Click(View view) {

        final int position = (Integer) view.getTag();

        try
        {
            if(incidentStatus.equalsIgnoreCase("Submitted") && hasPermission
                    || incidentStatus.equalsIgnoreCase("Reviewed"))
            {
                new AppUtils().showTitledAlert(this, getString(R.string.alert_title), getString(R.string.incidents_permission_warning));
            }
            else
            {
                final AlertDialog.Builder builder = new AlertDialog.Builder(
                        this);

                TextView title = new TextView(this);
                title.setGravity(1);
                title.setPadding(8, 8, 8, 8);
                title.setText(getString(R.string.alert_title));
                title.setTextSize(20);

                builder.setCustomTitle(title);

                builder.setMessage("Are you sure you wish to delete the selected person?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {

                        if(involvedPersons.get(position).involveId != 0)
                            clientIds.add(involvedPersons.get(position).involveId);

                        involvedPersons.remove(position);
                        involvedAdapter.notifyDataSetChanged();
                        involvedList.setExpanded(true);

                        hasChanges = true;
                        updateSaveState(hasChanges);

                        // When persons remain, the list is shown and the header text is switched.
                        // durationView is toggled only when hasInvolvePersons is false.
                        if(involvedPersons.size() > 0)
                        {
                            involveListLayout.setVisibility(View.VISIBLE);

                            if(!hasInvolvePersons)
                            {
                                durationView.setVisibility(View.GONE);

                            }

                            descriptionLabel.setVisibility(View.GONE);
                            incidentLabel.setVisibility(View.GONE);
                            dateView4.setText(getString(R.string.incident_involve_person_head));

                        }
                        else
                        {
                            involveListLayout.setVisibility(View.GONE);

                            if(!hasInvolvePersons)
                            {
                                durationView.setVisibility(View.VISIBLE);
                            }

                        }

                    }
                });

                builder.setNeutralButton("No", null);

                builder.show();
            }

        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Delete applies only to an incident that already exists. For a new incident this handler does
     * nothing.
     */
    public void onIncidentsDelete_CLick(View v) {
        try
        {
            if(!isNewIncident)
            {
                if(incidentStatus.equalsIgnoreCase("Submitted") && hasPermission
                        || incidentStatus.equalsIgnoreCase("Reviewed"))
                {
                    new AppUtils().showTitledAlert(this, getString(R.string.alert_title), getString(R.string.incidents_permission_warning));
                }
                else
                {
                    // Pending drafts with a network connection lead to a refresh instead of the
                    // delete prompt. The delete is confirmed only when no such refresh is needed.
                    if(getDraftCount() > 0  && new AppUtils().isNetworkAvailable(getApplicationContext()))
                    {
                        refreshServerData();
                    }
                    else
                    {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

                        TextView title = new TextView(this);
                        title.setGravity(1);
                        title.setPadding(8, 8, 8, 8);
                        title.setText(getString(R.string.alert_title));
                        title.setTextSize(20);

                        builder.setCustomTitle(title);

                        builder.setMessage("Are you sure you wish to delete the incident?");

                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {

                                new DeleteIncidentTask().execute();
                            }
                        });
                        builder.setNeutralButton("No", null);
                        builder.show();
                    }
                }

            }
        }
        catch (Exception ex) {
            // Any failure here is reported to the user as an unexpected error, not only logged.
            new AppUtils().showTitledAlert(this, getString(R.string.alert_title), getString(R.string.unexpectederror));
            ex.printStackTrace();
        }
    }

    /**
     * Opens a full-screen editor for the description. The text is seeded from descriptionView2,
     * and the trimmed text is written back on save, on the back button and on the hardware Back
     * key.
     */
    public void onInitialDescription_Click(View view) {

        Dialog dialog2 = new Dialog(this,R.style.Theme_NoTitle);
        try
        {

            dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog2.setContentView(R.layout.customfullviewlayout);
            dialog2.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            TextView clientName = (TextView) dialog2
                    .findViewById(R.id.customer_nametext_dialog);

            clientName.setText(incidentConfig.clientName);

            final View userImage = dialog2
                    .findViewById(R.id.user_imageView_dialog);
            userImage.setVisibility(View.GONE);


            new InputFilter.LengthFilter(8000);

            final EditText editText = (EditText) dialog2
                    .findViewById(R.id.descriptionfullEditText);

            final TextView titleTV = (TextView) dialog2
                    .findViewById(R.id.progressupdate_textView);

            titleTV.setText(getString(R.string.description_dialog_HeadText));

            cancelButton = (Button) dialog2
                    .findViewById(R.id.save_button);

            cancelButton.setText(getString(R.string.comments_dialog_SaveText));
            editText.setText(descriptionView2.getText()
                    .toString().trim());

            // When the incident is locked, the editor is read-only and the save button is hidden.
            // The text stays black so it remains readable while disabled.
            if(incidentStatus.equalsIgnoreCase("Submitted") && hasPermission
                    || incidentStatus.equalsIgnoreCase("Reviewed"))
            {
                editText.setEnabled(false);
                cancelButton.setVisibility(View.INVISIBLE);
                editText.setTextColor(Color.BLACK);
                editText.setFocusable(false);
            }
            else
            {
                TextWatcher textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                        // The watcher removes itself after the first edit. That single edit is
                        // enough to mark the screen as changed, and later keystrokes no longer
                        // call updateSaveState.
                        hasChanges = true;
                        editText.removeTextChangedListener(this);
                        updateSaveState(hasChanges);
                    }
                };

                // lengthFilter caps the typed length. It is applied only when the editor is
                // editable.
                editText.setFilters(new InputFilter[] { lengthFilter });

                editText.addTextChangedListener(textWatcher);
            }

            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    descriptionView2.setText(editText.getText()
                            .toString().trim());
                    dialog2.dismiss();
                }
            });
            View backbutton = dialog2
                    .findViewById(R.id.back_button);
            backbutton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    descriptionView2.setText(editText.getText()
                            .toString().trim());
                    dialog2.dismiss();

                }
            });
            dialog2.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog,
                                     int keyCode, KeyEvent event) {
                    // Returning false lets the dialog's default Back handling run as well after
                    // the text has been copied back.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                        descriptionView2.setText(editText.getText()
                                .toString().trim());
                        dialog2.dismiss();

                    }
                    return false;
                }
            });



            dialog2.show();

        }
        catch (Exception e)
        {
            dialog2.dismiss();
            new AppUtils().showFinishAlert(this, getString(R.string.alert_title), getString(R.string.unexpectederror));
        }
    }

    /**
     * The row position is read from a keyed tag (R.string.incident_search_TAG), not from the plain
     * tag. false is passed to LoadPartyListTask for this edit path.
     */
    public void onInvolveEdit_Click(View view) {

        try
        {
            int position = (Integer) view.getTag(R.string.incident_search_TAG);

            new LoadPartyListTask(involvedPersons.get(position), position,false).execute();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    public void onLogout_Click(View v) {
        try {
            new AppUtils().confirmLogout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaches the connectivity listener while paused so callbacks do not reach an inactive
     * screen. onStart attaches it again.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if(updateReceiver != null)
            updateReceiver.listener(null);
    }

    /**
     * Starts the upload task when there is no session, or when session.address does not equal
     * today's slash-formatted date.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            UserSession session = ((GlobalData) getApplicationContext()).getUserSession();

            if (session == null || !session.address.equals(new AppUtils().getTodaySlashDate()))
                new AppUtils().runUploadTask(this);

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Records this screen as the current activity in GlobalData while it is in the foreground.
        super.onResume();
        ((GlobalData) getApplicationContext()).currentActivity = this;
    }

    /**
     * A new receiver is created on every start. The icon is set from the current network state
     * before the listener is attached, so it is right even before the first change event arrives.
     */
    @Override
    protected void onStart() {
        super.onStart();

        try
        {
            updateReceiver = new UpdateReceiver();

            // Check is the network connection is available

            if (!new AppUtils().isNetworkAvailable(getApplicationContext()))
                removeButton.setBackgroundResource(R.drawable.ic_no_wifi_new);
            else {
                removeButton.setBackgroundResource(R.drawable.ic_wifi_new);
            }

            updateReceiver.listener(this);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    public void on_Discovered_DateClick(View view) {
        try {

            if(incidentStatus.equalsIgnoreCase("Submitted") && hasPermission
                    || incidentStatus.equalsIgnoreCase("Reviewed"))
            {
                new AppUtils().showTitledAlert(this, getString(R.string.alert_title), getString(R.string.incidents_permission_warning));
            }
            else
            {
                // activeDateField tells the shared pickers which field to fill: 1 is the incident
                // date, 2 the discovered date, 3 the reported date.
                activeDateField = 2;
                showDatePicker();
            }




        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void on_Discovered_TimeClick(View view) {
        try {

            if(incidentStatus.equalsIgnoreCase("Submitted") && hasPermission
                    || incidentStatus.equalsIgnoreCase("Reviewed"))
            {
                new AppUtils().showTitledAlert(this, getString(R.string.alert_title), getString(R.string.incidents_permission_warning));
            }
            else
            {
                activeDateField = 2;
                // The shown time is expected to start with "H:MM" followed by a space. For
                // example, "09:30 AM" splits to "09:30" and then to 9 and 30, which seeds the
                // picker. An empty label opens no picker. Text in another format throws, and the
                // exception is only logged.
                String String = categoryView.getText().toString().trim();
                if (String.length() > 0) {
                    String[] parts = String.split(" ");

                    String timeIs = parts[0];
                    parts = timeIs.split(":");

                    showTimePicker(Integer.parseInt(parts[0]),Integer.parseInt(parts[1]));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void on_Incident_DateClick(View view) {
        try {

            if(incidentStatus.equalsIgnoreCase("Submitted") && hasPermission
                    || incidentStatus.equalsIgnoreCase("Reviewed"))
            {
                new AppUtils().showTitledAlert(this, getString(R.string.alert_title), getString(R.string.incidents_permission_warning));
            }
            else
            {
                activeDateField = 1;
                showDatePicker();
            }



        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void on_Incident_TimeClick(View view) {
        try {

            if(incidentStatus.equalsIgnoreCase("Submitted") && hasPermission
                    || incidentStatus.equalsIgnoreCase("Reviewed"))
            {
                new AppUtils().showTitledAlert(this, getString(R.string.alert_title), getString(R.string.incidents_permission_warning));
            }
            else
            {
                activeDateField = 1;
                // Same parsing as the discovered time, applied to the incident time label.
                String String = dateLabel.getText().toString().trim();
                if (String.length() > 0) {
                    String[] parts = String.split(" ");

                    String timeIs = parts[0];
                    parts = timeIs.split(":");

                    showTimePicker(Integer.parseInt(parts[0]),Integer.parseInt(parts[1]));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void on_Reported_DateClick(View view) {
        try {

            if(incidentStatus.equalsIgnoreCase("Submitted") && hasPermission
                    || incidentStatus.equalsIgnoreCase("Reviewed"))
            {
                new AppUtils().showTitledAlert(this, getString(R.string.alert_title), getString(R.string.incidents_permission_warning));
            }
            else
            {
                activeDateField = 3;
                showDatePicker();
            }



        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void on_Reported_TimeClick(View view) {
        try {

            if(incidentStatus.equalsIgnoreCase("Submitted") && hasPermission
                    || incidentStatus.equalsIgnoreCase("Reviewed"))
            {
                new AppUtils().showTitledAlert(this, getString(R.string.alert_title), getString(R.string.incidents_permission_warning));
            }
            else
            {
                activeDateField = 3;
                // Same parsing as the discovered time, applied to the reported time label.
                String String = descriptionView.getText().toString().trim();
                if (String.length() > 0) {
                    String[] parts = String.split(" ");

                    String timeIs = parts[0];
                    parts = timeIs.split(":");

                    showTimePicker(Integer.parseInt(parts[0]),Integer.parseInt(parts[1]));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a save when there are changes and no warnings. When warnings exist, they are shown
     * and the method returns. In every case without warnings, validateAndSave runs afterwards,
     * even when a save task was just started.
     */
    public void on_StatusButtonClick(View v)
    {

        try {
            /* Save the data if it has changes and no validation warnings */
            if(hasChanges && !hasValidationWarnings())
            {
                new SaveIncidentTask().execute();
            }
            else if(hasValidationWarnings())
            {
                if(hasValidationWarnings())
                {
                    new AppUtils().showTitledAlert(this, getString(R.string.alert_title), getValidationWarnings());
                }
                return;
            }

            validateAndSave();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
