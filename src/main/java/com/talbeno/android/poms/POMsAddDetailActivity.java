/*
 * Runs a screen for editing the detail lists of one POMs entry: outcome measures, life stressors
 * and interview-team participants. onCreate unpacks an EntryBundle from the "ActivityObj" extra
 * into fields, and the edit and delete handlers change those lists in place, recording the nonzero
 * age values of deleted items. When the user leaves with a result, buildBundle packs the current
 * lists, the removed ids and the flags into a new EntryBundle that returnResult sends back under
 * "AddDetailObj" with RESULT_OK. Edits are allowed only while entryStatus equals "Draft" ignoring
 * case and level is 0; otherwise the handlers show a warning or disable inputs. Any edit sets
 * hasChanges, which recolours the done button, blocks the home button and makes leaving ask for
 * confirmation. Before returning with a save, the code checks the stored maximum POMs id and the
 * network, and can offer an upload retry instead.
 */
package com.talbeno.android.poms;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.db.AppDatabaseHelper;
import app.model.ChildItem;
import app.model.InterviewTeamEntry;
import app.model.EntryBundle;
import app.model.StatusFlags;
import app.poms.PomsHeaderFragment;
import app.sync.AppUtils;
import app.dialog.AlertDialogHelper;
import app.sync.LogoutAlarmActivity;
import app.sync.PomsUploadTask;

import com.talbeno.android.Model.TherapyClientDetails;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.utils.CustomTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class POMsAddDetailActivity extends LogoutAlarmActivity implements PomsUploadTask.AddDetailCallback, UpdateReceiver.ConnectivityListener {
    //region Variable declaration
    public ArrayList<ChildItem> outcomeItems;
    /**
     * Taken from StatusFlags.rank on entry and written back to rank in buildBundle.
     */
    public int pomsId;
    /**
     * Set while the spinner is moved to an existing entry's category, so the selection callback
     * this causes does not redo the prompt handling.
     */
    private Boolean skipSelection = false;
    /**
     * Becomes true after any save or delete; once set it is never cleared here, so every later
     * exit goes through showUnsavedChangesDialog.
     */
    private Boolean hasChanges = false;
    private Boolean isTablet = false;
    /**
     * When true and there are no changes, leaving still returns a result with allowSave false
     * instead of just finishing.
     */
    private Boolean isEnabled = false;
    /**
     * Chosen by showInterviewDialog; tells saveInterviewEntry whether to append or replace at the
     * given position.
     */
    private Boolean isNewEntry = true;
    /**
     * Read from StatusFlags.visible; when true the home button is drawn disabled and onHome_Click
     * does nothing.
     */
    private Boolean homeDisabled = false;
    private String selectedCategory = null;
    /**
     * Spinner text that means no category is chosen; compared against the selection to block
     * saving.
     */
    private String selectPrompt = "Select";
    /**
     * Together with level, decides whether the screen is editable: only "Draft" at level 0 allows
     * changes.
     */
    private String entryStatus = "Draft";
    private RecyclerView stressorList, outcomeList, interviewTeamList;
    private ImageButton homeButton = null;
    private ImageButton connectionButton = null;
    private LinearLayout interviewTeamLayout;
    private UpdateReceiver connectivityReceiver = null;
    private InterviewEntryAdapter interviewAdapter = null;
    private AlertDialogHelper alertHelper = null;
    private ArrayList<InterviewTeamEntry> interviewTeamEntries = null;
    private ArrayList<ChildItem> archivedItems = null;
    private ArrayList<ChildItem> stressorItems = null;
    private ArrayList<ChildItem> historyItems = null;
    private Button doneButton = null;
    private Spinner categorySpinner = null;
    private LifeStressAdapter stressorAdapter = null;
    /**
     * Nonzero age values of deleted outcomes, returned to the caller as selectedIds.
     */
    private ArrayList<Integer> removedOutcomeIds = null;
    private OutcomeAdapter outcomeAdapter = null;
    /**
     * Nonzero age values of deleted life stressors, returned to the caller as excludedIds.
     */
    private ArrayList<Integer> removedStressorIds = null;
    private EditText nameInput = null;
    private EditText nameText;
    private ArrayList<String> categoryOptions = null;
    private int level = 0;
    private View emptyStressorView, emptyOutcomeView;
    private TherapyClientDetails therapyClient = null;
     //endregion


    //region Lifecycle events
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Fixes the screen to portrait on phones before the layout is inflated.
            new AppUtils().lockPortraitIfNotTablet(this);
            setContentView(R.layout.poms_add_detail_screen);
            isTablet = getResources().getBoolean(R.bool.isTablet);
            // Without a user profile the screen is not built at all; the upload task is run
            // instead.
            if (((GlobalData) getApplicationContext()).getUserProfile() != null) {
                String user = ((GlobalData) getApplicationContext()).getLoginInfo().userDetails;
                // The login details are a comma-separated string and the second field is shown as
                // the name, so "a,b" shows "b"; fewer than two fields throws and ends up in the
                // generic error alert below.
                String[] userDetails = user.split(",");
                TextView txtDate = (TextView) findViewById(R.id.logout_Date);
                txtDate.setText(new AppUtils().getTodayDayMonthYear());
                CustomTextView txtCustomerName = (CustomTextView) findViewById(R.id.logout_CustomerName);
                txtCustomerName.setText(userDetails[1]);
                // Views must be bound before the bundle handling below, because doneButton and
                // homeButton are used right after.
                bindViews();
                Intent act_intnt = getIntent();
                EntryBundle bundle = act_intnt.getParcelableExtra("ActivityObj");
                archivedItems = bundle.archivedEntries;
                historyItems = bundle.historyEntries;
                outcomeItems = bundle.activeEntries;
                stressorItems = bundle.pendingEntries;
                interviewTeamEntries = bundle.attachments;
                StatusFlags state = bundle.header;
                // Copies the entry's state flags into fields that all the edit handlers check
                // before allowing changes.
                entryStatus = state.status;
                level = state.level;
                pomsId = state.rank;
                isEnabled = state.enabled;
                homeDisabled = state.visible;
                // Removal lists start empty for each opening of the screen; only deletions made
                // here are reported back.
                removedOutcomeIds = new ArrayList<>();
                removedStressorIds = new ArrayList<>();
                // Entries that are not editable drafts get no done button.
                if (!entryStatus.equalsIgnoreCase("Draft") || level != 0) {
                    doneButton.setVisibility(View.GONE);
                }
                // Must be read before loadHeaderFragment, which reads the therapy type and client
                // name from it.
                therapyClient = (TherapyClientDetails) getIntent().getSerializableExtra(TherapyClientDetails.class.toString());
                setupListeners();
                loadHeaderFragment();
                // The home button's look follows homeDisabled until updateDoneButton changes it
                // after an edit.
                if (homeDisabled)
                    homeButton.setBackgroundResource(R.drawable.home_button_disable);
                else
                    homeButton.setBackgroundResource(R.drawable.home_button_selector);
            } else {
                new AppUtils().runUploadTask(this);
            }
        } catch (Exception e) {
            // Any failure while building the screen is reported with a generic alert rather than
            // closing the activity.
            new AppUtils().showTitledAlert(this, getString(R.string.alert_title), getString(R.string.unexpectederror));
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            // Coming back to the screen without a user profile triggers the same upload task as
            // onCreate.
            if (((GlobalData) getApplicationContext()).getUserProfile() == null) {
                new AppUtils().runUploadTask(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            ((GlobalData) getApplicationContext()).activeScreen = this;
            connectivityReceiver = new UpdateReceiver();
            boolean hasInternet = new AppUtils().isNetworkAvailable(getApplicationContext());
            // Shows the network state as it is on start; later changes come through
            // onConnectionChanged.
            connectionButton.setBackgroundResource(hasInternet ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            connectivityReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaches this activity from the receiver so connectivity callbacks stop while it is
        // paused.
        if (connectivityReceiver != null)
            connectivityReceiver.setListener(null);
    }
    //endregion


    //region Lifestress dialog
    public void addLifeStressors(List<ChildItem> history) {
    }
    //endregion

    //region Outcomes dialog
    private void addOutcomes(List<ChildItem> outcomes) {
    }
    //endregion


    //region Interview dialog
    void showInterviewDialog(InterviewTeamEntry entry, final int position) {
        // Opens the participant dialog for a new entry (entry null) or for editing the entry at
        // position. The spinner and name field are stored in fields, so isInvalidEntry,
        // buildValidationMessage and saveInterviewEntry always read the most recently opened
        // dialog.
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.poms_interview_team_dailog);
            categorySpinner = (Spinner) dialog.findViewById(R.id.poms_category_spinner);
            nameText = (EditText) dialog.findViewById(R.id.poms_name_text);
            if (!isTablet)
                ((TextView) dialog.findViewById(R.id.poms_head_textView)).setText(getString(R.string.poms_participants));
            else
                ((TextView) dialog.findViewById(R.id.poms_head_textView)).setText(getString(R.string.poms_interview_participants));
            final LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.interview_linear_layout);
            // The name is limited to 100 characters and passed through the angle-bracket filter.
            InputFilter[] filterArray = new InputFilter[2];
            filterArray[0] = new InputFilter.LengthFilter(100);
            filterArray[1] = createInputFilter();
            nameText.setFilters(filterArray);
            ArrayList<String> options = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.poms_interview_team)));
            // Works on a copy, so removing used categories does not change the list built from the
            // resource array.
            categoryOptions = new ArrayList<>(options);
            // Leave out categories already taken by other entries (the edited entry keeps its own)
            if (interviewTeamEntries != null) {
                for (int i = 0; i < interviewTeamEntries.size(); i++) {
                    for (int j = 0; j < categoryOptions.size(); j++) {
                        if (entry == null) {
                            if (interviewTeamEntries.get(i).category.equalsIgnoreCase(categoryOptions.get(j)))
                                categoryOptions.remove(j);
                        } else {
                            if (interviewTeamEntries.get(i).category.equalsIgnoreCase(categoryOptions.get(j)))
                                if (!entry.category.equalsIgnoreCase(categoryOptions.get(j)))
                                    categoryOptions.remove(j);
                        }
                    }
                }
            }
            ArrayAdapter<String> categoryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, categoryOptions);
            categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            categorySpinner.setAdapter(categoryAdapter);
            int interviewCount = categoryOptions != null ? categoryOptions.size() : 0;
            if (entry != null) {
                isNewEntry = false;
                // setSelection below fires onItemSelected once; this flag makes that first call
                // skip the prompt handling, since selectedCategory is set directly.
                skipSelection = true;
                // Falls back to index 0 when the entry's category is not among the options.
                int index = findCategoryIndex(entry.category);
                selectedCategory = categoryOptions.get(index);
                categorySpinner.setSelection(index);
                nameText.setText(entry.name);
            } else {
                isNewEntry = true;
            }
            // Non-draft or higher-level entries open read-only: name and spinner are disabled and
            // the spinner gets the disabled background.
            if (!entryStatus.equalsIgnoreCase("Draft") || level != 0) {
                try {
                    nameText.setClickable(false);
                    nameText.setFocusable(false);
                    nameText.setEnabled(false);
                    categorySpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
                    categorySpinner.setClickable(false);
                    categorySpinner.setEnabled(false);
                    categorySpinner.setFocusable(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long l) {
                    try {
                        // Picking the prompt disables the name field and switches the layout
                        // background; any real category enables it again.
                        if (!skipSelection) {
                            selectedCategory = categoryOptions.get(pos);
                            if (selectedCategory.equalsIgnoreCase(selectPrompt)) {
                                layout.setBackgroundResource(R.drawable.authenticationroundedcorner);
                                nameText.setClickable(false);
                                nameText.setEnabled(false);
                            } else {
                                layout.setBackgroundResource(R.drawable.roundedcorner);
                                nameText.setClickable(true);
                                nameText.setEnabled(true);
                            }
                        }
                        // Cleared after every callback, so only the first one after an edit opens
                        // is skipped.
                        skipSelection = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView parent) {
                }
            });
            dialog.findViewById(R.id.poms_popup_cancel_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.poms_popup_done_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // In read-only state the done button only closes the dialog without
                        // saving.
                        if (entryStatus.equalsIgnoreCase("Draft") && level == 0) {
                            if (!isInvalidEntry()) {
                                saveInterviewEntry(isNewEntry, position);
                                dialog.dismiss();
                                // The team section is shown only while there is at least one
                                // participant; on phones the relationship column heading is hidden
                                // and the name heading is replaced.
                                if (interviewTeamEntries.size() > 0) {
                                    interviewTeamLayout.setVisibility(View.VISIBLE);
                                    if (!isTablet) {
                                        findViewById(R.id.poms_interview_team_relationship_head).setVisibility(View.GONE);
                                        ((TextView) findViewById(R.id.poms_interview_team_name_head)).setText(R.string.poms_participants_details);
                                    }
                                } else {
                                    interviewTeamLayout.setVisibility(View.GONE);
                                }
                            } else
                                new AppUtils().showTitledAlert(POMsAddDetailActivity.this, getString(R.string.alert_title), buildValidationMessage());
                        } else
                            dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The dialog needs at least two options left; with one or none an alert is shown
            // instead.
            if (categoryOptions != null && categoryOptions.size() > 1)
                dialog.show();
            else
                new AppUtils().showTitledAlert(this, getString(R.string.alert_title), getString(R.string.poms_no_relationship_text));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion


    //region Logout / navigation events
    public void onLogout_Click(View v) {
        try {
            new AppUtils().confirmLogout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onHome_Click(View v) {
        try {
            // Navigation home is refused while there are unsaved changes or while homeDisabled is
            // set.
            if (!hasChanges && !homeDisabled) {
                Intent i = new Intent(getApplicationContext(), HomescreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion


    //region Click handlers for lifestress / outcome / participants
    public void onPOMsLifeStressors_Click(View v) {

        try {
            // The dialog gets copies of the history items, so changes made there do not touch the
            // stored list.
            if (entryStatus.equalsIgnoreCase("Draft") && level == 0) {
                ArrayList<ChildItem> list = this.copyChildItems(historyItems);
                if (list != null)
                    this.addLifeStressors(list);
            } else
                new AppUtils().showTitledAlert(this, getString(R.string.alert_title), getString(R.string.description_entryEdit_WarningMessage));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onAddOutcome_CLick(View v) {
        try {
            if (entryStatus.equalsIgnoreCase("Draft") && level == 0) {
                // Outcome choices are built from copies of the archived items.
                ArrayList<ChildItem> list = this.copyChildItems(archivedItems);
                if (list != null)
                    this.addOutcomes(list);
            } else
                new AppUtils().showTitledAlert(this, getString(R.string.alert_title), getString(R.string.description_entryEdit_WarningMessage));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onAddInterviewTeam_CLick(View v) {
        try {
            // A null entry opens the dialog in new-entry mode; the position argument is then
            // unused.
            if (entryStatus.equalsIgnoreCase("Draft") && level == 0)
                showInterviewDialog(null, 0);
            else
                new AppUtils().showTitledAlert(this, getString(R.string.alert_title), getString(R.string.description_entryEdit_WarningMessage));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region State / Helpers
    @Override
    public void onEntryBundleReady(EntryBundle bundle) {
        // Called with a refreshed bundle; replaces the three working lists and the status fields,
        // but leaves archived and history items, homeDisabled and the views as they are.
        try {
            outcomeItems = bundle.activeEntries;
            stressorItems = bundle.pendingEntries;
            interviewTeamEntries = bundle.attachments;
            StatusFlags state = bundle.header;
            entryStatus = state.status;
            level = state.level;
            isEnabled = state.enabled;
            pomsId = state.rank;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveInterviewEntry(Boolean isNewEntry, int position) {
        // Always builds a fresh participant from selectedCategory and the trimmed name, with
        // status 1. The parameter shadows the field of the same name.
        try {
            InterviewTeamEntry interviewTeam = new InterviewTeamEntry();
            interviewTeam.category = selectedCategory;
            interviewTeam.name = nameText.getText().toString().trim();
            interviewTeam.status = 1;
            // Replacement inserts then removes the next item: for [A,B,C,D] and position 2, adding
            // N gives [A,B,N,C,D] and removing index 3 gives [A,B,N,D].
            if (!isNewEntry) {
                interviewTeamEntries.add(position, interviewTeam);
                interviewTeamEntries.remove(position + 1);
            } else
                interviewTeamEntries.add(interviewTeam);
            if (interviewAdapter != null)
                interviewAdapter.setEntries(interviewTeamEntries);
            // Any saved participant counts as a change, which disables the home button through
            // updateDoneButton.
            hasChanges = true;
            updateDoneButton(hasChanges);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindViews() {
        // Looks up every view field used later; must run before any handler that touches the
        // buttons or lists.
        try {
            homeButton = findViewById(R.id.redirect_HomeButton);
            doneButton = findViewById(R.id.poms_done_button_click);
            stressorList = findViewById(R.id.poms_life_stressors_listview);
            outcomeList = findViewById(R.id.poms_outcome_listview);
            interviewTeamLayout = findViewById(R.id.poms_interview_team_linearlayout);
            interviewTeamList = findViewById(R.id.poms_interview_team_list);
            connectionButton = findViewById(R.id.session_POMsLstConnectionImageButton);
            emptyStressorView = findViewById(R.id.poms_life_stressors_empty_list_item);
            emptyOutcomeView = findViewById(R.id.poms_outcome_empty_list_item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadHeaderFragment() {
        try {
            // The header is added only when the layout has a container for it, passing the therapy
            // type and client name as arguments.
            if (findViewById(R.id.poms_header_view) != null) {
                PomsHeaderFragment fragment = new PomsHeaderFragment();
                Bundle arguments = new Bundle();
                arguments.putString("Therapyname", therapyClient.TherapyType);
                arguments.putString("IndividualName", therapyClient.ClientName);
                fragment.setArguments(arguments);
                getSupportFragmentManager().beginTransaction().add(R.id.poms_header_view, fragment).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ArrayList<ChildItem> copyChildItems(List<ChildItem> source) {
        // Copies each item through ChildItem's copy constructor into a list sized to the source,
        // so edits on the copies do not reach the original items.
        ArrayList<ChildItem> out = new ArrayList<>(source.size());
        for (ChildItem item : source) {
            out.add(new ChildItem(item));
        }
        return out;
    }

    private void updateDoneButton(Boolean hasChanges) {
        // With no changes the done text is muted and home looks active; with changes the done text
        // turns white and home is drawn disabled, matching onHome_Click refusing to navigate.
        try {
            if (!hasChanges) {
                doneButton.setTextColor(Color.parseColor("#C0C0C0"));
                homeButton.setBackgroundResource(R.drawable.home_button_selector);
            } else {
                doneButton.setTextColor(Color.WHITE);
                homeButton.setBackgroundResource(R.drawable.home_button_disable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showUnsavedChangesDialog() {
        // Asks whether to keep the edits. YES follows the same path as the done button, NO
        // finishes without setting a result, so the caller gets RESULT_CANCELED, and CANCEL only
        // closes the alert.
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            TextView title = new TextView(this);
            title.setGravity(Gravity.CENTER_HORIZONTAL);
            title.setText(getString(R.string.alert_title));
            title.setTextSize(20);
            alert.setCustomTitle(title);
            alert.setMessage("Do you wish to add these changes ? ");
            alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // The retry check is the same as in onPOMs_AddDetail_Click: a positive
                        // maximum POMs id with network available leads to the retry dialog,
                        // otherwise the result is returned with allowSave true.
                        final AppDatabaseHelper dbHelper = new AppDatabaseHelper(POMsAddDetailActivity.this.getApplicationContext(), 74);
                        int total = dbHelper.getMaxPomsId();
                        if (total > 0 && new AppUtils().isNetworkAvailable(POMsAddDetailActivity.this.getApplicationContext()))
                            showRetryDialog();
                        else
                            returnResult(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    POMsAddDetailActivity.this.finish();
                }
            });
            alert.setNeutralButton("CANCEL", null);
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String buildValidationMessage() {
        // Builds the HTML alert text from the same two checks as isInvalidEntry; with both missing
        // it is the category warning, "<br>", then the name warning, and with neither it is empty.
        StringBuilder errorText = new StringBuilder();
        try {
            if (categorySpinner.getSelectedItem().equals(selectPrompt))
                errorText.append(getString(R.string.poms_interview_category_warning) + "<br>");
            if (nameText.getText().toString().trim().equals(""))
                errorText.append(getString(R.string.poms_interview_name_warning));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return errorText.toString();
    }

    private int findCategoryIndex(String value) {
        // Case-insensitive search of categoryOptions; returns the first match, or 0 when nothing
        // matches or the list is null.
        int index = 0;
        try {
            if (categoryOptions != null) {
                int size = categoryOptions.size();
                for (int i = 0; i < size; i++) {
                    if (categoryOptions.get(i).equalsIgnoreCase(value)) {
                        index = i;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return index;
    }

    private void returnResult(Boolean allowSave) {
        // Sends the packed bundle back as RESULT_OK under "AddDetailObj" and closes the screen.
        try {
            Intent returnIntent = new Intent();
            EntryBundle bundle = buildBundle(allowSave);
            returnIntent.putExtra("AddDetailObj", bundle);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private EntryBundle buildBundle(Boolean allowSave) {
        // The removed outcome ids go in selectedIds and removed stressor ids in excludedIds; the
        // header's visible flag carries hasChanges and bundle.enabled carries allowSave. If a step
        // throws, the bundle is returned as far as it was filled.
        EntryBundle bundle = null;
        try {
            bundle = new EntryBundle();
            bundle.activeEntries = outcomeItems;
            bundle.pendingEntries = stressorItems;
            bundle.attachments = interviewTeamEntries;
            bundle.selectedIds = removedOutcomeIds;
            bundle.excludedIds = removedStressorIds;
            bundle.enabled = allowSave;
            StatusFlags state = new StatusFlags();
            state.visible = hasChanges;
            state.enabled = isEnabled;
            state.rank = pomsId;
            bundle.header = state;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bundle;
    }

    private boolean isInvalidEntry() {
        // Invalid means the spinner still shows the prompt or the trimmed name is empty; if either
        // check throws, the entry counts as valid.
        try {
            if (categorySpinner.getSelectedItem().equals(selectPrompt))
                return true;
            if (nameText.getText().toString().trim().equals(""))
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // Rejects typed '<' and '>' characters
    private InputFilter createInputFilter() {
        InputFilter filter = null;
        try {
            filter = new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source,
                                           int start,
                                           int end,
                                           Spanned dest,
                                           int dstart,
                                           int dend) {
                    // Returning "" drops the inserted text and null keeps it; the text is dropped
                    // only when the whole inserted text occurs inside "<>", such as a single typed
                    // '<' or '>'.
                    if (source != null && ("<>").contains("" + source))
                        return "";
                    return null;
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filter;
    }
    //endregion


    //region Outcome / lifestress click + confirmation dialogs
    public void onPOMsOutcomeDelClick(View v) {
        // The row's position comes from the view tag, which must hold an Integer.
        final int position = (int) v.getTag();
        try {
            if (entryStatus.equalsIgnoreCase("Draft") && level == 0) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                TextView title = new TextView(this);
                title.setGravity(Gravity.CENTER_HORIZONTAL);
                title.setPadding(8, 8, 8, 8);
                title.setText(getString(R.string.alert_title));
                title.setTextSize(20);
                alert.setCustomTitle(title);
                alert.setMessage("Are you sure you wish to delete the selected outcome measure?");
                alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // A nonzero age is recorded so the caller learns of the deletion;
                            // items with age 0 are only dropped from the list.
                            if (outcomeItems.get(position).age != 0)
                                removedOutcomeIds.add(outcomeItems.get(position).age);
                            outcomeItems.remove(position);
                            hasChanges = true;
                            if (outcomeAdapter != null)
                                outcomeAdapter.setItems(outcomeItems);
                            // Switches between the list and its empty placeholder after the
                            // removal.
                            if (outcomeItems != null && outcomeItems.size() > 0) {
                                outcomeList.setVisibility(View.VISIBLE);
                                emptyOutcomeView.setVisibility(View.GONE);
                            } else {
                                outcomeList.setVisibility(View.GONE);
                                emptyOutcomeView.setVisibility(View.VISIBLE);
                            }
                            updateDoneButton(hasChanges);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // "No" has no listener, so it only closes the alert.
                alert.setNeutralButton("No", null);
                alert.show();
            } else
                new AppUtils().showTitledAlert(POMsAddDetailActivity.this, getString(R.string.alert_title), getString(R.string.description_entryEdit_WarningMessage));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPOMsLifeStressDelClick(View v) {
        // Same flow as outcome deletion, applied to the life-stressor list and its placeholder.
        final int position = (int) v.getTag();
        try {
            if (entryStatus.equalsIgnoreCase("Draft") && level == 0) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                TextView title = new TextView(this);
                title.setGravity(Gravity.CENTER_HORIZONTAL);
                title.setPadding(8, 8, 8, 8);
                title.setText(getString(R.string.alert_title));
                title.setTextSize(20);
                alert.setCustomTitle(title);
                alert.setMessage("Are you sure you wish to delete the selected life stressors?");
                alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Nonzero ages go to removedStressorIds, which the caller receives as
                            // excludedIds.
                            if (stressorItems.get(position).age != 0)
                                removedStressorIds.add(stressorItems.get(position).age);
                            stressorItems.remove(position);
                            hasChanges = true;
                            if (stressorAdapter != null)
                                stressorAdapter.setItems(stressorItems);
                            if (stressorItems != null && stressorItems.size() > 0) {
                                stressorList.setVisibility(View.VISIBLE);
                                emptyStressorView.setVisibility(View.GONE);
                            } else {
                                stressorList.setVisibility(View.GONE);
                                emptyStressorView.setVisibility(View.VISIBLE);
                            }
                            updateDoneButton(hasChanges);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                alert.setNeutralButton("No", null);
                alert.show();
            } else
                new AppUtils().showTitledAlert(POMsAddDetailActivity.this, getString(R.string.alert_title), getString(R.string.description_entryEdit_WarningMessage));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPOMsInterviewEdit_Click(View v) {
        try {
            // The position is stored under the poms_interview_TAG key; no editable check is made
            // here because the dialog itself disables its inputs for read-only entries.
            int position = (int) v.getTag(R.string.poms_interview_TAG);
            showInterviewDialog(interviewTeamEntries.get(position), position);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public void onPOMs_AddDetail_Click(View v) {
        try {
            // A positive maximum POMs id together with network access shows the retry dialog
            // instead of returning; otherwise the edits are returned with allowSave true.
            AppDatabaseHelper dbHelper = new AppDatabaseHelper(getApplicationContext(), 74);
            int total = dbHelper.getMaxPomsId();
            if (total > 0 && new AppUtils().isNetworkAvailable(getApplicationContext()))
                showRetryDialog();
            else
                returnResult(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPOMs_Detail_Back_Click(View v) {
        try {
            // Unsaved changes lead to the confirmation; without changes an enabled entry returns
            // with allowSave false, and any other entry just closes.
            if (hasChanges)
                showUnsavedChangesDialog();
            else if (isEnabled)
                returnResult(false);
            else
                finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion


    //region Upload state callbacks
    public void showRetryDialog() {
        // The database helper is created once and reused when the retry button is pressed.
        try {
            final AppDatabaseHelper dbHelper = new AppDatabaseHelper(this.getApplicationContext(), 74);
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            TextView title = new TextView(this);
            title.setGravity(Gravity.CENTER_HORIZONTAL);
            title.setPadding(8, 8, 8, 8);
            title.setText(getString(R.string.alert_title));

            title.setTextSize(20);
            alert.setCustomTitle(title);
            alert.setMessage(Html.fromHtml("There are some data to be updated from the server."));
            alert.setPositiveButton("Retry data", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Re-reads the maximum id at click time and starts an upload only if none is
                    // running and the id is positive; the screen stays open either way.
                    int total = dbHelper.getMaxPomsId();
                    if (!PomsUploadTask.isRunning) {
                        if (total > 0)
                            new PomsUploadTask(getApplicationContext()).execute();
                    }
                }
            });
            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alert.show();
        } catch (Exception e) {
            // A failure while building the alert is reported with the generic error message.
            new AppUtils().showTitledAlert(POMsAddDetailActivity.this, getString(R.string.alert_title), getString(R.string.unexpectederror));
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean hasInternet) {
        // connectionButton stays null when onCreate skipped bindViews because there was no user
        // profile.
        if (connectionButton != null)
            connectionButton.setBackgroundResource(hasInternet ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
    }
    //endregion


    //region UI listeners
    private void setupListeners() {

    }

    @Override
    public void onBackPressed() {
        // Same three-way choice as the back button on screen, so the hardware back key never drops
        // unsaved changes without asking.
        try {
            if (hasChanges)
                showUnsavedChangesDialog();
            else if (isEnabled)
                returnResult(false);
            else
                finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //endregion
}
