/*
 * Dialog for adding or editing one interview team entry in the caller's entries list: the user
 * picks a team from a spinner and types a name. onCreate loads the team names from a string array
 * resource, removes teams already used by other entries, puts a "Select" prompt first, and
 * preselects the team of the entry being edited. Done validates both fields only when status is
 * "Draft" and mode is 0, then saveEntry writes into the shared list and sets dataChanged; in any
 * other state Done just closes. The spinner listener enables the name field only while a real team
 * is selected.
 */
package com.talbeno.android.poms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import app.model.InterviewTeamEntry;

import app.sync.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InterviewTeamDialog extends Dialog implements View.OnClickListener {
    Activity activity;
    Context context;
    private boolean isTablet;
    /**
     * isNew is decided in onCreate from existingEntry; suppressSelection makes the spinner
     * listener skip the one callback caused by preselecting the edited entry's team.
     */
    private boolean isNew = true, suppressSelection = false;
    private ArrayList<String> teamNames;
    int mode;
    private TeamSpinnerAdapter<String> spinnerAdapter;
    private TextView headerText;
    /**
     * selectPrompt is inserted at index 0 of teamNames and is how validation tells that no team
     * was picked.
     */
    private String selectPrompt = "Select", selectedTeam = null, status = "Draft";
    InterviewTeamEntry existingEntry;
    ArrayList<InterviewTeamEntry> entries;
    private EditText nameEdit;
    private LinearLayout teamLayout, interviewLayout;
    private Button doneButton, cancelButton;
    private Spinner categorySpinner;
    /**
     * Set only by saveEntry; the field is package-visible.
     */
    boolean dataChanged = false;

    public InterviewTeamDialog(Context context, ArrayList<InterviewTeamEntry> entries, InterviewTeamEntry entry, int mode) {
        super(context);
        this.context = context;
        this.entries = entries;
        this.existingEntry = entry;
        this.mode = mode;
        // The context must be an Activity, or this cast throws while the dialog is being
        // constructed.
        activity=(Activity)context;
    }

    // Adds a new interview team entry, or replaces the entry of the same team.
    private void saveEntry(Boolean isNew, int position) {
        // Any failure, such as a bad position, is caught and printed, leaving the list and
        // dataChanged unchanged.
        try {
            InterviewTeamEntry entry = new InterviewTeamEntry();
            // position is the spinner position in the same teamNames list, prompt included;
            // validation blocks the prompt before this is called.
            entry.team = teamNames.get(position);
            entry.name = nameEdit.getText().toString().trim();
            // Every entry saved here gets type 1.
            entry.type = 1;
            // Editing replaces each entry whose team matches the old team, ignoring case, so a
            // changed team replaces the old entry in place; if nothing matches, nothing is stored
            // but dataChanged still becomes true.
            if (!isNew) {
                for (int i = 0; i < entries.size(); i++)
                    if (entries.get(i).team.equalsIgnoreCase(existingEntry.team))
                        entries.set(i, entry);
            } else
                entries.add(entry);
            dataChanged = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Returns the spinner position of the given team, or 0 if it is not listed.
    private int indexOfTeam(String team) {
        // 0 is returned when the team is missing or teamNames is null; once the prompt is
        // inserted, that is the "Select" slot.
        int index = 0;
        try {
            if (teamNames != null) {
                int size = teamNames.size();
                for (int i = 0; i < size; i++) {
                    if (teamNames.get(i).equalsIgnoreCase(team))
                        return i;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return index;
    }

    private void bindViews() {
        cancelButton = findViewById(R.id.poms_popup_cancel_button);
        doneButton = findViewById(R.id.poms_popup_done_button);
        headerText = findViewById(R.id.poms_head_textView);
        categorySpinner = findViewById(R.id.poms_category_spinner);
        nameEdit = findViewById(R.id.poms_name_text);
        interviewLayout = findViewById(R.id.interview_linear_layout);
        teamLayout = findViewById(R.id.poms_interview_team_linearlayout);
    }

    /**
     * Runs the same two checks as hasValidationErrors, so both must be changed together; the two
     * warnings are joined with "<br>".
     */
    private String buildValidationMessage() {
        StringBuilder message = new StringBuilder();
        try {
            if (categorySpinner.getSelectedItem() == null
                    || categorySpinner.getSelectedItem().equals(selectPrompt))
                message.append(context.getString(R.string.poms_interview_category_warning) + "<br>");
            if (nameEdit.getText().toString().trim().equals(""))
                message.append(context.getString(R.string.poms_interview_name_warning));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message.toString();
    }

    /**
     * If a check throws, the result is false and saving goes ahead.
     */
    private boolean hasValidationErrors() {
        try {
            if (categorySpinner.getSelectedItem() == null
                    || categorySpinner.getSelectedItem().equals(selectPrompt))
                return true;
            if (nameEdit.getText().toString().trim().equals(""))
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.poms_popup_cancel_button:
                dismiss();
                break;
            case R.id.poms_popup_done_button:
                try {
                    // Only a draft in mode 0 can save; otherwise Done closes the dialog like
                    // Cancel. With invalid input the alert shows and the dialog stays open.
                    if (status.equalsIgnoreCase("Draft") && mode == 0) {
                        if (hasValidationErrors()) {
                            AppUtils util = new AppUtils();
                            util.showTitledAlert(activity, context
                                    .getString(R.string.alert_title), buildValidationMessage());
                        } else {
                            // This position counts the prompt at 0, matching the indexes saveEntry
                            // reads from teamNames.
                            int pos = categorySpinner.getSelectedItemPosition();
                            saveEntry(isNew, pos);
                            dismiss();
                        }
                    } else {
                        dismiss();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.poms_interview_team_dailog);
        getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        isTablet = context.getResources().getBoolean(R.bool.isTablet);
        bindViews();
        nameEdit.setFilters(new AppUtils().getLongTextFilters());
        List<String> list = Arrays.asList(getContext().getResources()
                .getStringArray(R.array.poms_interview_team));
        // The names are copied into an ArrayList because the list from Arrays.asList has a fixed
        // size, and the removals and the prompt insert below would throw on it.
        teamNames = new ArrayList<String>(list);

        doneButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Drop the teams that already have an entry, except the one being edited
        if (entries != null) {
            // For example, with teams [A, B, C] and one entry for B: adding a new entry leaves [A,
            // C], while editing that B entry keeps [A, B, C] so its own team can be reselected.
            for (int i = 0; i < entries.size(); i++) {
                for (int j = 0; j < teamNames.size(); j++) {
                    if (existingEntry == null) {
                        if (entries.get(i).team.equalsIgnoreCase(teamNames.get(j)))
                            teamNames.remove(j);
                    } else {
                        if (entries.get(i).team.equalsIgnoreCase(teamNames.get(j))
                                && !existingEntry.team.equalsIgnoreCase(teamNames.get(j)))
                            teamNames.remove(j);
                    }
                }
            }
        }

        // If every team is already used, no adapter is set, the spinner stays empty,
        // getSelectedItem returns null and validation reports the missing category.
        if (teamNames != null && teamNames.size() > 0) {
            spinnerAdapter = new TeamSpinnerAdapter<String>(context,
                    teamNames);
            categorySpinner.setAdapter(spinnerAdapter);
            // The prompt goes into the list already handed to the adapter, then
            // notifyDataSetChanged is called; for example [A, C] becomes [Select, A, C].
            if (teamNames != null
                    && !teamNames.get(0).equalsIgnoreCase(selectPrompt))
                teamNames.add(0, selectPrompt);
            spinnerAdapter.notifyDataSetChanged();
        }

        if (existingEntry!= null) {
            isNew = false;
            suppressSelection = true;
            // indexOfTeam searches the list that now holds the prompt, so the index matches the
            // spinner position.
            int pos = indexOfTeam(existingEntry.team);
            categorySpinner.setSelection(pos);
            nameEdit.setText(existingEntry.name);
        } else
            isNew = true;

        // When the dialog cannot save, the name and spinner are disabled, so the existing values
        // are shown read-only.
        if (!status.equalsIgnoreCase("Draft") || mode != 0) {
            try {
                nameEdit.setClickable(false);
                nameEdit.setFocusable(false);
                nameEdit.setEnabled(false);
                categorySpinner
                        .setBackgroundResource(R.drawable.disabled_rounded_corner);
                categorySpinner.setClickable(false);
                categorySpinner.setEnabled(false);
                categorySpinner.setFocusable(false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // A local copy so the anonymous listener below can capture it.
        LinearLayout layout = interviewLayout;
        categorySpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1,
                                               int pos, long arg3) {
                        try {
                            // For a new entry the first callback usually reports position 0, the
                            // prompt, so the name field starts disabled; in edit mode that first
                            // callback is skipped.
                            if (!suppressSelection) {
                                selectedTeam = teamNames.get(pos);
                                if (selectedTeam.equalsIgnoreCase(selectPrompt)) {
                                    layout.setBackgroundResource(R.drawable.authenticationroundedcorner);
                                    nameEdit.setClickable(false);
                                    nameEdit.setEnabled(false);
                                    AppUtils appUtils= new AppUtils();
                                    appUtils.hideKeyboard(context, nameEdit);
                                } else {
                                    layout.setBackgroundResource(R.drawable.roundedcorner);
                                    nameEdit.setClickable(true);
                                    nameEdit.setEnabled(true);
                                    nameEdit.requestFocus();
                                    AppUtils appUtils= new AppUtils();
                                    appUtils.showKeyboard(context, nameEdit);
                                }
                            }
                            // Cleared after every callback so that only the first one is ever
                            // skipped.
                            suppressSelection = false;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                });
    }
}
