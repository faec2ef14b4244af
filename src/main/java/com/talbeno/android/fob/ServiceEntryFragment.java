/*
 * Drives one page of a paged service-entry screen: it shows and edits a single checklist entry,
 * with its response cue, comment, service location, location staff, staff-support prompt counts
 * and selected activities. The host activity supplies data through bindDetails, which copies each
 * non-null list and the rule flags into fields, reconciles the staff-support entries with the
 * program's enrollments, and then fills the widgets in populateViews. Each dialog edit comes back
 * through a listener callback that updates the screen and makes the save button clickable; that
 * clickability is the unsaved-changes flag read by back, previous and next. Saving checks the
 * fields in validateEntry, builds an XML request string and runs FobEntrySaveTask; onSaved then
 * moves by the action string, and showError stores the failed XML in the local database.
 */
package com.talbeno.android.fob;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.talbeno.android.Model.FobAllowableActivities;
import com.talbeno.android.Model.FobCDPAPService;
import com.talbeno.android.Model.FobCDPAPSessionService;
import com.talbeno.android.Model.FobCheckListEntry;
import com.talbeno.android.Model.FobIndividualParent;
import com.talbeno.android.Model.FobIndividualTotalDuration;
import com.talbeno.android.Model.FobSST_ChecklistEntryList;
import com.talbeno.android.Model.FobSaveServiceEntry;
import com.talbeno.android.Model.FobServiceCountEntries;
import com.talbeno.android.Model.FobServiceDetails;
import com.talbeno.android.Model.FobServiceEntry;
import com.talbeno.android.Model.FobServicePhoto;
import com.talbeno.android.Model.FobServices;
import com.talbeno.android.Model.FobServicetext;
import com.talbeno.android.Model.IndividualResponse;
import com.talbeno.android.digitalagency.CustomListView;
import com.talbeno.android.digitalagency.EnlargeMethodActivity;
import com.talbeno.android.digitalagency.EnlargeViewActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import app.db.AppDatabaseHelper;
import app.model.Client;
import app.model.Facility;
import app.model.Option2;
import app.model.UserProfile;
import app.sync.AppUtils;
import ui.OptionSpinnerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ServiceEntryFragment extends Fragment implements FobServiceEntryActivity.EntryPageListener, View.OnClickListener, AllowableServicePopup.SelectionListener, CommentDialog.CommentListener, StaffSupportDialog.StaffSupportListener, ResponseDialog.ResponseListener, FobEntrySaveTask.FobSaveCallback, ActivityListAdapter.DeleteListener
{
    /**
     * Text colour of the save button while it is not clickable; disableSaveButton and
     * enableSaveButton switch between this and the enabled colour.
     */
    private static final int COLOR_DISABLED_TEXT = Color.parseColor("#AAA8A8");
    private static final int COLOR_ENABLED_TEXT = Color.parseColor("#007AFF");
    /**
     * Right padding for the disabled location spinner, passed to setPadding as raw pixels, unlike
     * the density-scaled padding used on the text fields.
     */
    private static final int SPINNER_PAD_RIGHT = 25;

    /**
     * Count entries for this service; buildServiceEntry takes the user ID from the first element
     * when that element already has a checklist entry ID above 0.
     */
    private ArrayList<FobServiceCountEntries> countEntries;
    /**
     * Every activity the service allows; this is the full list shown in AllowableServicePopup, and
     * a non-empty list makes the allowable-service section visible.
     */
    private ArrayList<FobAllowableActivities> allowableServices = null;
    /**
     * The activities chosen for this entry, shown through allowableAdapter and sent as the
     * ActivityList element; bindDetails copies display names into these from allowableServices by
     * matching type ID.
     */
    private ArrayList<FobAllowableActivities> selectedActivities = null;
    private ArrayList<FobServicetext> serviceTexts;
    private ArrayList<FobCheckListEntry> checkListEntries;
    /**
     * Staff-support prompt state per row; after syncStaffSupports, element i belongs to enrollment
     * i as long as each enrollment name matches at most one entry, and row i of staffSupportLayout
     * is read with the same index.
     */
    private List<FobSST_ChecklistEntryList> sstChecklistEntries = null;
    private List<FobIndividualParent> clientParents = null;
    private List<FobIndividualTotalDuration> previousDurations;
    private List<FobCDPAPService> cdpapServices;
    private List<FobCDPAPSessionService> cdpapSessionServices;
    private ArrayList<FobServicePhoto> servicePhotos;

    private FobServiceEntry serviceEntry;
    private FobServiceDetails serviceDetails;
    private List<UserProfile> staffSupports = null;
    private java.util.ArrayList<FobServices> services;
    /**
     * Zero until bindDetails reads it from the first loaded checklist entry or onSaved takes it
     * from the save response; it is sent as MSC_ChecklistEntryID.
     */
    private int checklistEntryId = 0;
    /**
     * Only the value 1 allows editing; each edit entry point checks it at tap time and otherwise
     * shows the edit-not-allowed message.
     */
    private int editMode;
    private String methodName = null;
    /**
     * Total page count from the host; with pagePosition it forms the one-based counter text.
     */
    private int totalCount;
    private int pagePosition;
    private final ImageButton placeholderButton = null;
    /**
     * Staff-support rows in creation order, so a delete icon's integer tag picks its row;
     * syncStaffSupports replaces this with an empty list that populateViews then fills.
     */
    private ArrayList<View> staffSupportRows = null;
    private ArrayList<IndividualResponse> individualResponses = null;
    private List<Option2> serviceLocations = null;
    private ActivityListAdapter allowableAdapter;
    private Facility serviceEntryInfo;
    private ResponseDialog checklistDialog;
    /**
     * Maps a row index, as a string, to the last tag chosen in StaffSupportDialog for that row;
     * onServiceEntry_Click uses it to preset the dialog, and clearStaffSupport removes the row's
     * key.
     */
    private HashMap<String, String> promptSelections;
    private CustomListView allowedListView = null;
    private StaffSupportDialog staffSupportDialog;
    private String serviceDateText;

    private EditText locationStaffEdit = null;
    private ScrollView parentScroll = null;
    private LinearLayout scrollParent;
    private LinearLayout allowedLayout = null;
    private LinearLayout noAllowedLayout = null;
    private ViewGroup allowableServiceLayout;
    private RelativeLayout voVisibilityLayout;

    private Button saveButton;
    private TextView countText;
    private TextView individualNameText;
    private TextView programText;
    private TextView voTextView;
    private ImageButton prevButton;
    private ImageButton nextButton;
    private ImageButton backButton;
    private ImageButton summaryAddButton;
    private ImageButton signatureButton;
    private LinearLayout photosLayout;
    private TextView commentsText = null;
    private TextView otherLocationText = null;
    private final TextView placeholderView = null;
    private TextView consumerResponseText = null;
    private ViewGroup individualResponseLayout;
    private Spinner locationSpinner;
    private ImageButton deleteButton = null;
    /**
     * Minimum trimmed comment length, taken from the first service text and enforced by
     * validateEntry unless ignoreCommentsForRts is nonzero.
     */
    private int commentMinLength;
    /**
     * The five rule flags below come from the first service text in bindDetails; validateEntry and
     * onServiceEntry_Click treat 1 as on.
     */
    private int allowableRequired = 0;
    private int staffPromptRequired = 0;
    private int siteBased = 0;
    private int ignoreCommentsForRts = 0;
    private int staffPromptYesOn = 0;
    private int staffSupportCount = 0;
    private LinearLayout staffSupportLayout = null;
    private TextView serviceText = null;
    private TextView methodText = null;

    /**
     * Stays null until a response is picked in ResponseDialog or restored in populateViews;
     * validateEntry refuses to save while it is null.
     */
    private String cueId;
    String selectedTag = null;
    /**
     * Set to 1 when the selected-activity list is changed on this page, and sent unchanged as
     * ActivityEditFlag.
     */
    private int activityEditFlag = 0;

    /**
     * Runs from the Yes button of confirmClearStaffSupport: it zeroes the model counts for the
     * row, resets the row's look and text, hides its delete icon and forgets the stored dialog
     * selection so the dialog opens without a preset next time.
     */
    private void clearStaffSupport(final int position, final View item, final TextView txtVal, final ImageView imgDelete, DialogInterface dialog, int arg1) {
        dialog.dismiss();
        if (this.sstChecklistEntries != null) {
            // The row position indexes sstChecklistEntries directly, so the list must stay aligned
            // with the rows built in populateViews.
            this.sstChecklistEntries.get(position).setPromptCount(0);
            this.sstChecklistEntries.get(position).setIsPromtNone(0);
        }
        item.setBackgroundResource(R.drawable.list_item_selector);
        // The "Select" text is the no-value marker: validateEntry treats it as unselected and
        // buildSaveXml sends it as a prompt count of 0.
        txtVal.setText("Select");
        imgDelete.setVisibility(View.INVISIBLE);
        this.promptSelections.remove(String.valueOf(position));
    }

    /**
     * Handler for the No button of the clear-entry confirmation; any exception from dismissing is
     * printed and swallowed.
     */
    private static void dismissDialog(DialogInterface dialog, int arg1) {
        try {
            dialog.dismiss();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Only the page position goes into the arguments bundle, under "PagePosition", which
     * onActivityCreated reads back.
     */
    public static ServiceEntryFragment newInstance(int position, String method) {
        ServiceEntryFragment fragment = new ServiceEntryFragment();
        Bundle args = new Bundle();
        args.putInt("PagePosition", position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * In edit mode this opens the popup with both the full and the chosen activity lists; the
     * choice returns through onActivitiesSelected.
     */
    private void openAllowableServices() {
        try {
            if (editMode == 1) {

                if (this.allowableServices != null) {
                    AllowableServicePopup popup = new AllowableServicePopup(getActivity(), this);
                    popup.showPopup(allowableServices,selectedActivities);
                } else {
                    AppUtils appUtils = new AppUtils();
                    appUtils.showCustomDialog(getActivity(), getString(R.string.no_allowable_service_null));
                }
            } else {
                AppUtils appUtils = new AppUtils();
                appUtils.showCustomDialog(getActivity(), getString(R.string.service_entry_staff_EditMessage));
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Opens the shared CommentDialog with the current trimmed comment, FALSE for the flag that
     * openOtherLocation sets to TRUE, and the minimum length; the result comes back through
     * onCommentSaved.
     */
    private void openCommentDialog() {
        try {
            if (editMode == 1) {

                CommentDialog commentDialog = new CommentDialog(getActivity(), this);
                commentDialog.showCommentDialog(commentsText.getText().toString().trim(), Boolean.FALSE, commentMinLength);
            } else {
                AppUtils appUtils = new AppUtils();
                appUtils.showCustomDialog(getActivity(), getString(R.string.service_entry_staff_EditMessage));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The dialog is kept in checklistDialog so onResponseSelected can dismiss it once a response
     * is chosen.
     */
    private void openIndividualResponses() {
        try {
            if (editMode == 1) {
                this.checklistDialog = new ResponseDialog(this.getActivity(), serviceEntryInfo, this, this.individualResponses);
                this.checklistDialog.show();
            } else {
                AppUtils appUtils = new AppUtils();
                appUtils.showCustomDialog(getActivity(), getString(R.string.service_entry_staff_EditMessage));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The action string ("SAVE", "NEXT", "PREVIOUS", "BACK") is carried through the save task and
     * comes back in onSaved, which decides where to navigate once the save succeeds. The entry is
     * saved only when the validation message is empty and the request could be built.
     */
    private void saveEntry(String action) {
        // An empty string means every check passed; any other value is the text of the error
        // dialog, possibly holding "<br>" separators.
        String validationMessage = validateEntry();
        if (validationMessage.equals("")) {
            String xml = buildSaveXml();
            // buildSaveXml returns "" when any step threw, in which case no task starts and no
            // message is shown.
            if (!xml.equals("")) {
                new FobEntrySaveTask(getActivity(), this, action).execute(xml);
            }
        } else {
            new AppUtils().showCustomDialog(getActivity(), validationMessage);
        }
    }

    /**
     * Creates a fresh entry dated today; the user ID starts as the logged-in user and, when the
     * first count entry has a checklist entry ID above 0, becomes that entry's user ID, e.g. ID 57
     * with user "u2" gives "u2". The entry ID and user are only set when count entries exist, and
     * an empty services list makes get(0) throw and leaves the service IDs unset.
     */
    private void buildServiceEntry() {
        try {
            serviceEntry = new FobServiceEntry();
            GlobalData globalData = ((GlobalData) getActivity().getApplicationContext());
            String userId = globalData.getSession().loginUserId;
            AppUtils utils = new AppUtils();
            String date = utils.getTodaySlashDate();
            serviceEntry.setCellDate(date);
            int entryId;
            if (countEntries != null && !countEntries.isEmpty()) {
                entryId = this.checklistEntryId;
                serviceEntry.setChecklistEntryID(entryId);
                if (countEntries.get(0).getChecklistEntryID() > 0) {
                    userId = countEntries.get(0).getUserID();
                }
                serviceEntry.setUserID(userId);
            }
            serviceEntry.setNewServiceID(services.get(0).getNewServiceID());
            serviceEntry.sethPServicesID(services.get(0).getHpServicesID());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repaints each staff-support row from sstChecklistEntries: highlighted when the count is
     * above 0 or the none flag is 1, and shown as "Yes", "Select" or the count. Each row has its
     * own try, so a row index past the layout's child count, where getChildAt returns null, only
     * skips that row.
     */
    private void refreshStaffSupportViews() {
        for (int i = 0; i < sstChecklistEntries.size(); i++) {
            try {
                View staffSupportView = staffSupportLayout.getChildAt(i);
                if (sstChecklistEntries.get(i).getPromptCount() > 0 || sstChecklistEntries.get(i).getIsPromtNone()==1) {
                    staffSupportView.setBackgroundResource(R.drawable.service_currentday_selector);
                } else {
                    staffSupportView.setBackgroundResource(R.drawable.list_item_selector);
                }
                TextView supportCountTextView = staffSupportView.findViewById(R.id.staffsupportValueTextView);
                if (sstChecklistEntries.get(i).getIsPromtNone()==1) {
                    supportCountTextView.setText("Yes");
                } else if (sstChecklistEntries.get(i).getPromptCount() == 0) {
                    supportCountTextView.setText("Select");
                } else {
                    // A count of 9 shows as "9+" and any other count as the plain number, e.g. 4
                    // shows "4"; buildSaveXml strips the "+" again before sending.
                    supportCountTextView.setText(String.valueOf(sstChecklistEntries.get(i).getPromptCount()==9?sstChecklistEntries.get(i).getPromptCount()+"+":sstChecklistEntries.get(i).getPromptCount()));
                }
                ImageView imgDelete = (ImageView) staffSupportView.findViewById(R.id.imgDelete);
                // The delete icon follows the shown text, hidden only for the "Select" marker.
                if (supportCountTextView.getText().toString().equalsIgnoreCase("Select")) {
                    imgDelete.setVisibility(View.INVISIBLE);
                }else{
                    imgDelete.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the staff-support, checklist and saved-activity lists from the save response into the
     * shared details object, then passes that object and this page's position to the host's
     * updateDetails; with null details the host still gets the call, with null.
     */
    private void applySavedEntry(FobSaveServiceEntry response) {
        try {
            if (this.serviceDetails != null) {
                this.serviceDetails.setLstSSTChecklistEntryLists(response.getSstChecklistEntryLists());
                this.serviceDetails.setLstCheckListEntries(response.getLstCheckListEntries());
                this.serviceDetails.setLstAllowableActivityDetails(response.getSavedAllowableActivites());
            }
            ((FobServiceEntryActivity) getActivity()).updateDetails(this.serviceDetails, this.pagePosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateCountText() {
        // One-based for display: pagePosition 0 with totalCount 5 gives "1/5".
        String text = (this.pagePosition + 1) + "/" + this.totalCount;
        this.countText.setText(text);
    }

    /**
     * Rebuilds the staff-support list in enrollment order: for each enrollment every existing
     * entry whose name equals its lastName is kept, otherwise a zeroed entry is added, and entries
     * matching no enrollment are dropped. For enrollments [A, B] and existing [B with 3], the
     * result is [A with 0, B with 3]. The list is replaced only when the result is non-empty.
     */
    private void syncStaffSupports() {
        try {
            boolean isExists;
            List<FobSST_ChecklistEntryList> filtered = new ArrayList<>();
            // Reset here so the rows built by the following populateViews start from an empty
            // list.
            this.staffSupportRows = new ArrayList<>();
            GlobalData globalData = ((GlobalData) getActivity().getApplicationContext());
            staffSupports = globalData.getProgramConfig().enrollments;
            if (this.sstChecklistEntries != null && this.staffSupports != null) {
                for (int i = 0; i < this.staffSupports.size(); i++) {
                    isExists = false;
                    for (FobSST_ChecklistEntryList temp : this.sstChecklistEntries) {
                        if (this.staffSupports.get(i).lastName.equals(temp.getStaffSupportName())) {
                            isExists = true;
                            filtered.add(temp);
                        }
                    }
                    if (!isExists) {
                        FobSST_ChecklistEntryList newEntry = new FobSST_ChecklistEntryList();
                        newEntry.setStaffSupportName(this.staffSupports.get(i).lastName);
                        newEntry.setPromptCount(0);
                        newEntry.setIsPromtNone(0);
                        filtered.add(newEntry);
                    }
                }
            }
            if (!filtered.isEmpty()) {
                this.sstChecklistEntries = filtered;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first three checks exclude each other, so only the first failure among cue, comment
     * length and OTHER location is reported; only when all three pass are the staff-prompt,
     * site-location and activity checks run, and their messages can then accumulate.
     */
    private String validateEntry() {
        StringBuilder error = new StringBuilder();
        try {
            String messageText;
            // After populateViews the spinner holds at least the "Select" placeholder, so a
            // selected item exists once data is bound.
            Option2 selectedLocation = (Option2) locationSpinner.getSelectedItem();
            if (cueId == null) {
                messageText = getString(R.string.service_no_response_WarningMessage) + "<br>";
                error.append(messageText);
            } else if (this.ignoreCommentsForRts == 0 && (this.commentsText.getText().toString().trim()).length() < commentMinLength) {
                messageText = "Please enter at least " + commentMinLength + " characters in comment";
                error.append(messageText);
            } else if (selectedLocation.description.equalsIgnoreCase("OTHER") && this.otherLocationText.getText().toString().equalsIgnoreCase("")) {
                messageText = getString(R.string.service_no_other_location_WarningMessage) + "<br>";
                error.append(messageText);
            } else {
                // The staff-prompt rule is checked against the row texts rather than the model, so
                // any row showing something other than "Select", including "Yes", satisfies it.
                if (this.staffPromptRequired == 1) {
                    boolean hasSupport = false;
                    for (int i = 0; i < staffSupportCount; i++) {
                        TextView textView = staffSupportLayout.getChildAt(i).findViewById(R.id.staffsupportValueTextView);
                        if (!textView.getText().toString().equalsIgnoreCase("SELECT")) {
                            hasSupport = true;
                            break;
                        }
                    }
                    if (!hasSupport) {
                        error.append("Please select ").append(" at least one staff support");
                    }
                }
                // Site-based services also need a real location; the OTHER case repeats the
                // earlier check and only matters if that branch was not taken.
                if (this.siteBased == 1) {
                    if (selectedLocation.description.equalsIgnoreCase("SELECT")) {
                        messageText = getString(R.string.service_no_location_WarningMessage) + "<br>";
                        error.append(messageText);
                    } else if (selectedLocation.description.equalsIgnoreCase("OTHER") && this.otherLocationText.getText().toString().equalsIgnoreCase("")) {
                        messageText = getString(R.string.service_no_other_location_WarningMessage) + "<br>";
                        error.append(messageText);
                    }
                }
                // This tests the user's chosen activities (selectedActivities).
                if (this.allowableRequired == 1 && (this.selectedActivities == null || this.selectedActivities.isEmpty())) {
                    // Picks between two messages by whether any activity is allowable at all.
                    messageText = getString(this.allowableServices == null || this.allowableServices.isEmpty()
                            ? R.string.service_no_allowable_service_WarningMessage : R.string.no_allowable_service) + "<br>";
                    error.append(messageText);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return error.toString();
    }

    /**
     * Called from onCreateView, so every view field is set before onActivityCreated and
     * bindDetails use it; a lookup that throws leaves the remaining fields null.
     */
    private void bindViews(View view) {
        try {
            scrollParent = view.findViewById(R.id.serviceentry_scroll_parent);
            allowedLayout = view.findViewById(R.id.service_entryAllowedLayout);
            allowedListView = view.findViewById(R.id.service_entryAllowedListView);
            noAllowedLayout = view.findViewById(R.id.service_entryNoAllowedLayout);
            deleteButton = view.findViewById(R.id.serviceEditEntry_DeleteButton);
            commentsText = view.findViewById(R.id.service_entryCommentsTextView);
            otherLocationText = view.findViewById(R.id.service_entryServiceOtherLocationTextView);
            locationSpinner = view.findViewById(R.id.service_entryServiceLocation_spinner);
            consumerResponseText = view.findViewById(R.id.service_entryConsumerResponseTextView);
            parentScroll = view.findViewById(R.id.service_parentScroll);
            staffSupportLayout = view.findViewById(R.id.service_entryStaffsupportLinearLayout);
            photosLayout = view.findViewById(R.id.service_entryPhotosLinearLayout);
            serviceText = view.findViewById(R.id.service_entryServiceTextView);
            methodText = view.findViewById(R.id.service_entryMethodTextView);
            locationStaffEdit = view.findViewById(R.id.location_staff_editText);
            summaryAddButton = view.findViewById(R.id.summary_add_button);
            signatureButton = view.findViewById(R.id.imgAddSignature);
            individualResponseLayout = view.findViewById(R.id.relativeIndividualResponse);
            saveButton = view.findViewById(R.id.service_entry_Save_Button);
            countText = view.findViewById(R.id.service_entry_countTxt);
            individualNameText = view.findViewById(R.id.txtIndividualName);
            programText = view.findViewById(R.id.txtProgram);
            prevButton = view.findViewById(R.id.service_entry_prev_Button);
            nextButton = view.findViewById(R.id.service_entry_next_Button);
            backButton = view.findViewById(R.id.service_entry_back_Button);
            allowableServiceLayout = view.findViewById(R.id.linearAllowableService);
            voVisibilityLayout = view.findViewById(R.id.vo_visibility_layout);
            voTextView = view.findViewById(R.id.service_entryVOTextView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets bindDetails treat a null valued-outcome text the same as an empty one.
     */
    private String nullToEmpty(String val) {
        String result;
        result = val != null ? val : "";

        return result;
    }

    /**
     * The clicked view's tag is taken as the row index into sstChecklistEntries; that entry, the
     * tag and the "Yes" option flag are handed to the dialog, whose result comes back through
     * onNumberClicked or onDoneClicked.
     */
    private void onServiceEntry_Click(View view) {
        try {
            if (editMode == 1) {
                selectedTag = view.getTag().toString();
                FobSST_ChecklistEntryList entry = null;
                if((selectedTag !=null) && (!(selectedTag.equalsIgnoreCase("")))) {
                    if(sstChecklistEntries!=null) {
                        entry = sstChecklistEntries.get(Integer.parseInt(selectedTag));
                    }
                }
                this.staffSupportDialog = new StaffSupportDialog(getActivity(), this, entry,selectedTag,staffPromptYesOn);
                staffSupportDialog.show();
                // A stored selection presets the dialog's count; a stored "Yes" is not numeric, so
                // parseInt throws and the catch below ends the handler after the dialog is already
                // showing.
                if(promptSelections.get(selectedTag) != null && !(promptSelections.get(selectedTag).equalsIgnoreCase(""))) {
                    int promptCount = Integer.parseInt(promptSelections.get(selectedTag));
                    staffSupportDialog.showPromptCount(promptCount);
                }
            } else {
                AppUtils appUtils = new AppUtils();
                appUtils.showCustomDialog(getActivity(), getString(R.string.service_entry_staff_EditMessage));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Assembles the save request from the on-screen values rather than the model, including the
     * logged-in user ID, the SysUserID from the system user, the first service's IDs and the
     * current timestamp; any exception leaves the result as "".
     */
    private String buildSaveXml() {
        String xml = "";
        try {
            GlobalData globalData = ((GlobalData) getActivity().getApplicationContext());
            String imei = globalData.getSysUser().sysUserId;
            int userId = (globalData.getSession()).userId;
            StringBuilder staffXml = new StringBuilder();
            // One StaffSupportType per row: "Select" becomes "0", "Yes" becomes empty and a
            // trailing "+" is dropped, so "9+" is sent as 9. The type ID comes from the age field
            // of enrollment i and the entry ID from sstChecklistEntries element i, or 0 when that
            // list is null.
            for (int i = 0; i < staffSupportCount; i++) {
                View tempLayout = staffSupportLayout.getChildAt(i);
                TextView textView = tempLayout.findViewById(R.id.staffsupportValueTextView);
                String count = textView.getText().toString();
                if (count.equalsIgnoreCase("Select")) {
                    count = "0";
                }
                if (count.equalsIgnoreCase("Yes")) {
                    count = "";
                }
                staffXml.append("<StaffSupportType>").append("<CheckListEntry_StaffSupportTypeID>")
                        .append(sstChecklistEntries != null ? sstChecklistEntries.get(i).getMSC_CheckListEntry_StaffSupportTypeID() : 0)
                        .append("</CheckListEntry_StaffSupportTypeID>")
                        .append("<StaffSupportTypeID>").append(staffSupports.get(i).age).append("</StaffSupportTypeID>")
                        .append("<PromptCount>").append((count.endsWith("+")) ? (count.replace("+", "").trim()) : (count)).append("</PromptCount>")
                        .append("</StaffSupportType>");
            }
            String activityList = "";
            // Each selected activity adds one Activity element with its type ID; an empty
            // selection sends an empty ActivityList.
            for(int i=0;i< selectedActivities.size();i++){
                activityList = activityList +
                        "<Activity>" +
                        "<RTS_ActivityTypeID>" + selectedActivities.get(i).getRTS_ActivityTypeID()+"</RTS_ActivityTypeID>" +
                        "</Activity>";
            }
            Option2 selectedLocation = (Option2) locationSpinner.getSelectedItem();
            String locationDescription = selectedLocation.description;
            // The placeholder is sent as an empty ServiceLocation, while a real choice is sent by
            // its description.
            if (locationDescription.equalsIgnoreCase("SELECT")) {
                locationDescription = "";
            }
            AppUtils appUtils = new AppUtils();
            // The request date is the current time in the 12-hour slash format; the checklist
            // date, client, site, therapy and group IDs all come from the first service.
            String xmlDate = appUtils.getNowSlashDateTime12h();
            // text typed by the user is escaped so it cannot break the XML
            xml = "<FobMSCChecklistEntryList>" +
                    "<FobMSCChecklistEntry>" +
                    "<MSC_ChecklistEntryID>" + checklistEntryId + "</MSC_ChecklistEntryID>" +
                    "<MSC_HPServicesID>" + this.serviceEntry.gethPServicesID() + "</MSC_HPServicesID>" +
                    "<ChecklistDate>" + services.get(0).getFobStartDate() + "</ChecklistDate>" +
                    "<ClientID>" + services.get(0).getClientID() + "</ClientID>" +
                    "<SiteID>" + services.get(0).getSiteID() + "</SiteID>" +
                    "<TherapyID>" + services.get(0).getTherapyID() + "</TherapyID>" +
                    "<UserID>" + userId + "</UserID>" +
                    "<Date>" + xmlDate + "</Date>" +
                    "<MSC_ChecklistCueID>" + cueId + "</MSC_ChecklistCueID>" +
                    "<Comments>" + TextUtils.htmlEncode(this.commentsText.getText().toString()) + "</Comments>" +
                    "<ClientServiceGroupID>" + services.get(0).getClientServiceGroupId() + "</ClientServiceGroupID>" +
                    "<SysUserID>" + imei + "</SysUserID>" +
                    "<StaffSupportTypeList>" + staffXml + "</StaffSupportTypeList>" +
                    "<ServiceLocation>" + locationDescription + "</ServiceLocation>" +
                    "<ServiceLocationDescription>" + TextUtils.htmlEncode(this.otherLocationText.getText().toString().trim()) + "</ServiceLocationDescription>" +
                    "<LocationStaff>" + TextUtils.htmlEncode(this.locationStaffEdit.getText().toString().trim()) + "</LocationStaff>"+
                    "<ActivityEditFlag>" + activityEditFlag + "</ActivityEditFlag>"+
                    "<ActivityList>" + activityList + "</ActivityList>" +
                    "</FobMSCChecklistEntry>" +
                    "</FobMSCChecklistEntryList>";
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return xml;
    }

    /**
     * Has effect only outside edit mode; it locks the location spinner, both location text fields
     * and the save button.
     */
    private void disableEditing() {
        if (this.editMode != 1) {
            this.saveButton.setEnabled(false);
            disableLocationSpinner();
            disableLocationStaff();
            disableOtherLocation();
            disableSaveButton();
        }
    }

    /**
     * Making the button unclickable also marks the page as saved, because goNext, goPrevious and
     * goBack read isClickable to decide whether to ask about changes.
     */
    private void disableSaveButton() {
        try {
            saveButton.setClickable(false);
            saveButton.setTextColor(COLOR_DISABLED_TEXT);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void disableOtherLocation() {
        try {
            // Converts 7dp to pixels with rounding, e.g. density 2.0 gives 14.5 and then 14.
            float dp = getResources().getDisplayMetrics().density;
            int padding = (int) ((7 * dp) + 0.5f);

            // Padding is set after the background because setBackgroundResource applies the
            // drawable's own padding and would otherwise replace it.
            otherLocationText.setBackgroundResource(R.drawable.disabled_rounded_corner);
            otherLocationText.setEnabled(false);
            otherLocationText.setClickable(false);
            otherLocationText.setFocusable(false);
            otherLocationText.setPadding(padding, padding, padding, padding);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void disableLocationStaff() {

        try {
            float dp = getResources().getDisplayMetrics().density;
            int padding = (int) ((7 * dp) + 0.5f);
            locationStaffEdit.setBackgroundResource(R.drawable.disabled_rounded_corner);
            locationStaffEdit.setEnabled(false);
            locationStaffEdit.setClickable(false);
            locationStaffEdit.setFocusable(false);
            locationStaffEdit.setPadding(padding, padding, padding, padding);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void disableLocationSpinner() {
        try {
            locationSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
            locationSpinner.setEnabled(false);
            locationSpinner.setClickable(false);
            locationSpinner.setFocusable(false);
            locationSpinner.setPadding(0, 0, SPINNER_PAD_RIGHT, 0);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Called by each edit callback; it makes the page count as changed for the navigation prompts
     * and lets Save run.
     */
    private void enableSaveButton() {
        try {
            saveButton.setTextColor(COLOR_ENABLED_TEXT);
            saveButton.setClickable(true);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Fills the widgets from the bound data in a set order: texts, activity list, location
     * spinner, restored entry values, then the staff-support rows. The restore step has its own
     * try, so a failure there still lets the rows be built.
     */
    private void populateViews() {
        try {
            if (serviceTexts != null && !serviceTexts.isEmpty()) {
                serviceText.setText(serviceTexts.get(0).getServicetxt().trim());
                methodText.setText(serviceTexts.get(0).getMethod().trim());
                methodName = serviceTexts.get(0).getMethod().trim();
            }
            if (selectedActivities != null && !selectedActivities.isEmpty()) {
                allowableAdapter = new ActivityListAdapter(getActivity(),
                        selectedActivities, this);
                allowedListView.setAdapter(allowableAdapter);
                AppUtils appUtils = new AppUtils();
                appUtils.setListViewHeight(allowedListView);
                allowedListView.requestLayout();
                noAllowedLayout.setVisibility(View.GONE);
                allowedLayout.setVisibility(View.VISIBLE);
            } else {
                noAllowedLayout.setVisibility(View.VISIBLE);
                allowedLayout.setVisibility(View.GONE);
            }
            {
                // A null serviceDetails makes this throw, and the outer catch then skips
                // everything below.
                serviceLocations = serviceDetails.getServiceLocationList();
            }
            if (serviceLocations != null && serviceLocations.size() > 0) {
                // The placeholder is inserted at the head only when it is not already first, so
                // binding the same list twice does not add it twice; the list held by
                // serviceDetails is changed in place.
                if (!getString(R.string.dsp_eval_SelectText).equals(serviceLocations.get(0).description)) {
                    Option2 option = new Option2();
                    option.description = getString(R.string.dsp_eval_SelectText);
                    serviceLocations.add(0, option);
                }
            } else {
                serviceLocations = new ArrayList<>();
                Option2 option = new Option2();
                option.description = getString(R.string.dsp_eval_SelectText);
                serviceLocations.add(0, option);
            }
            // The adapter must be set before restoring a selection, since findLocationIndex
            // searches the same list including the placeholder at 0.
            OptionSpinnerAdapter adapter = new OptionSpinnerAdapter(serviceLocations, getActivity());
            locationSpinner.setAdapter(adapter);

            try {
                if (checkListEntries != null && !checkListEntries.isEmpty()) {
                    if (checkListEntries.get(0).getComments() != null) {
                        commentsText.setText(checkListEntries.get(0).getComments());
                    }

                    if (checkListEntries.get(0).getServiceLocation() != null) {
                        // A saved location that is not in the list falls back to index 0, the
                        // placeholder.
                        int selectedIndex = findLocationIndex(checkListEntries.get(0).getServiceLocation());
                        locationSpinner.setSelection(selectedIndex);
                    }
                    if (checkListEntries.get(0).getServiceLocationDescription() != null) {
                        otherLocationText.setText(checkListEntries.get(0).getServiceLocationDescription());
                    }

                    if (checkListEntries.get(0).getLocationStaff() != null) {
                        locationStaffEdit.setText(checkListEntries.get(0).getLocationStaff());
                    }

                    ArrayList<IndividualResponse> individualResponseArrayList = services.get(0).getIndividualResponseArrayList();

                    // The saved cue is restored by finding the response whose cue ID equals the
                    // entry's; this sets cueId, which validateEntry requires, and shows that
                    // response's text.
                    if (individualResponseArrayList != null)
                        for (int k = 0; k < individualResponseArrayList.size(); k++) {
                            if (individualResponseArrayList.get(k).getMscCheckListCueId().equals(checkListEntries.get(0).getMsc_ChecklistCueID())) {
                                cueId = (individualResponseArrayList.get(k).getMscCheckListCueId() != null) ?
                                        individualResponseArrayList.get(k).getMscCheckListCueId().trim() : individualResponseArrayList.get(k).getMscCheckListCueId();
                                consumerResponseText.setText((individualResponseArrayList.get(k).getCueText() != null) ?
                                        individualResponseArrayList.get(k).getCueText().trim() : individualResponseArrayList.get(k).getCueText());
                                break;
                            }
                        }
                } else {
                    // With no saved entry the spinner starts on the placeholder; the spinner
                    // listener only clears the other-location text after a touch, so this does not
                    // count as an edit.
                    locationSpinner.setSelection(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            GlobalData globalData = ((GlobalData) getActivity().getApplicationContext());
            // One row per enrollment; staffSupportCount records how many rows validateEntry and
            // buildSaveXml walk.
            staffSupports = globalData.getProgramConfig().enrollments;
            if (staffSupports != null) {
                staffSupportCount = staffSupports.size();
                for (int i = 0; i < staffSupports.size(); i++) {
                    LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Each row is added at index i, so child index, tag, staffSupportRows position
                    // and enrollment index all match.
                    LinearLayout layout = (LinearLayout) vi.inflate(R.layout.fob_staffsupport_row, null);
                    TextView textView = layout.findViewById(R.id.staffsupportnameTextView);
                    textView.setText(staffSupports.get(i).lastName);
                    ViewGroup linear = layout.findViewById(R.id.linearStaffsupport);
                    layout.setTag(i);
                    ImageView imgDelete = layout.findViewById(R.id.imgDelete);
                    imgDelete.setTag(i);
                    // The last row hides its divider line.
                    if (i == (staffSupports.size() - 1)) {
                        View view = layout.findViewById(R.id.lineDividerView);
                        view.setVisibility(View.GONE);
                    }
                    staffSupportLayout.addView(layout, i);
                    staffSupportRows.add(layout);
                    linear.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onServiceEntry_Click(view);
                        }
                    });

                    imgDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The delete icon's tag picks the row; a confirmation is only offered
                            // when the row shows a value other than empty or "Select".
                            if ((staffSupportRows != null) && !staffSupportRows.isEmpty()) {
                                View staffRow = staffSupportRows.get(Integer.parseInt(view.getTag().toString()));
                                if (staffRow != null) {
                                    int tag = Integer.parseInt(view.getTag().toString());
                                    TextView textView = staffRow.findViewById(R.id.staffsupportValueTextView);
                                    if ((textView != null) && !textView.getText().toString().isEmpty() && !textView.getText().toString().equalsIgnoreCase("Select")) {
                                        confirmClearStaffSupport(textView, tag, staffRow, imgDelete);
                                    }
                                }
                            }
                        }
                    });
                }
                // Runs after all rows exist so each row can be painted from sstChecklistEntries.
                refreshStaffSupportViews();
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * On API 24 and up this uses the flagged overload with legacy mode; older releases use the
     * single-argument form.
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtmlCompat(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    /**
     * Returns the first case-insensitive description match, else 0: for ["Select", "Home",
     * "OTHER"] and "home" it returns 1.
     */
    private int findLocationIndex(String location) {
        int index = 0;
        if (this.serviceLocations != null && !this.serviceLocations.isEmpty()) {
            for (int i = 0; i < serviceLocations.size(); i++) {
                if (serviceLocations.get(i).description.equalsIgnoreCase(location)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Reached from ActivityListAdapter through onDeleteClick; in edit mode it asks for
     * confirmation in the custom dialog layout with the Cancel button hidden.
     */
    public void confirmDeleteAllowable(int index) {
        try {
            if (editMode == 1) {
                final Dialog dialog = new Dialog(this.getActivity(),
                        com.karumi.dexter.R.style.Theme_AppCompat_Dialog_Alert);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.customdialog);
                TextView textViewTitle = dialog
                        .findViewById(R.id.textViewTitle);
                TextView textViewMessage = dialog
                        .findViewById(R.id.textViewMessage);

                TextView btn_textViewNo = dialog
                        .findViewById(R.id.btnNo);
                TextView btn_textViewYes = dialog
                        .findViewById(R.id.btnOk);
                TextView btn_textViewCancel = dialog
                        .findViewById(R.id.btnCancel);
                btn_textViewCancel.setVisibility(View.GONE);
                textViewTitle.setText(this.getString(R.string.alert_title));

                String alertText = "Are you sure you wish to delete the selected allowable service?";
                textViewMessage.setText(alertText);
                final int position = index;
                btn_textViewYes.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Yes removes the activity by position, switches to the empty layout when
                        // none remain, sets activityEditFlag, refits the list height to the new
                        // item count and marks the page changed.
                        selectedActivities.remove(position);
                        if(selectedActivities.size()==0) {
                            noAllowedLayout.setVisibility(View.VISIBLE);
                            allowedLayout.setVisibility(View.GONE);
                        }else{
                            noAllowedLayout.setVisibility(View.GONE);
                            allowedLayout.setVisibility(View.VISIBLE);
                        }
                        allowableAdapter.setActivities(selectedActivities);
                        activityEditFlag =1;
                        new AppUtils().setListViewHeight(allowedListView);
                        enableSaveButton();
                    }
                });

                btn_textViewNo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                AppUtils appUtils = new AppUtils();
                appUtils.showCustomDialog(this.getActivity(), this.getString(R.string.service_entry_staff_EditMessage));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Called by the host; the mode is stored first because every edit entry point checks it later,
     * then the widgets are locked when the mode is not 1.
     */
    @Override
    public void setEditable(int mode) {
        this.editMode = mode;
        disableEditing();
    }

    /**
     * Other-location text can only be entered after a real location is picked; it reuses
     * CommentDialog with TRUE and the result arrives in onServiceLocationSaved.
     */
    public void openOtherLocation() {
        try {
            if (editMode == 1) {
                Option2 selectedLocation = (Option2) locationSpinner.getSelectedItem();
                if (!selectedLocation.description.equalsIgnoreCase("SELECT")) {
                    CommentDialog otherLocationDialog = new CommentDialog(getActivity(), this);
                    otherLocationDialog.showCommentDialog(otherLocationText.getText().toString().trim(), Boolean.TRUE, commentMinLength);
                } else {
                    AppUtils appUtils = new AppUtils();
                    appUtils.showCustomDialog(getActivity(), "Please select location.");
                }
            } else {
                AppUtils appUtils = new AppUtils();
                appUtils.showCustomDialog(getActivity(), getString(R.string.service_entry_staff_EditMessage));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Shows the first service text's full method in EnlargeMethodActivity under "Method", or an
     * empty string when there is no service text.
     */
    public void openMethodDetail() {
        try {
            String method;
            method = "";

            if (serviceTexts != null && !serviceTexts.isEmpty()) {
                method = (serviceTexts.get(0).getMethod());
            }

            Intent intent = new Intent(getActivity(), EnlargeMethodActivity.class);
            intent.putExtra("Method", method);
            startActivity(intent);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void setServiceCount(int value) {
        // Refreshes the counter at once so it reflects the new total.
        this.totalCount = value;
        this.updateCountText();
    }

    public void goNext() {
        try {
            // A clickable save button means unsaved changes, so the user is asked first; otherwise
            // the host moves straight to the next page.
            boolean isSaveEnabled = saveButton.isClickable();
            if ((isSaveEnabled)) {
                confirmLeave("NEXT");
            } else {
                updateCountText();
                ((FobServiceEntryActivity) getActivity()).nextPage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as goNext, with "PREVIOUS" as the action that onSaved or the No button uses to
     * move back.
     */
    public void goPrevious() {
        try {
            boolean isSaveEnabled = saveButton.isClickable();
            if ((isSaveEnabled)) {
                confirmLeave("PREVIOUS");
            } else {
                updateCountText();
                ((FobServiceEntryActivity) getActivity()).previousPage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both dialog callbacks end here: tag is the row index and the chosen view's tag holds "Yes"
     * or a count such as "4" or "9+". Only the row is updated, not sstChecklistEntries, which is
     * enough for saving because buildSaveXml reads the row texts.
     */
    public void onStaffSupportSelected(View view, String tag) {
        String YES = "Yes";
        String YES_MARK = "+";
        try {
            staffSupportDialog.dismiss();

            View staffSupportView = staffSupportLayout.getChildAt(Integer.parseInt(tag));
            // "9+" becomes 9 after removing the "+", so it highlights; "0" leaves the row plain. A
            // tag that is neither "Yes" nor numeric throws here and the catch leaves the row
            // unchanged with the dialog already dismissed.
            if (view.getTag().toString().equalsIgnoreCase(YES) || (Integer.parseInt(view.getTag().toString().replace(YES_MARK,""))) > 0) {
                staffSupportView.setBackgroundResource(R.drawable.service_currentday_selector);
            } else {
                staffSupportView.setBackgroundResource(R.drawable.list_item_selector);
            }
            TextView textView = staffSupportView.findViewById(R.id.staffsupportValueTextView);
            String staffSupportText = view.getTag().toString();
            if (view.getTag().toString().equalsIgnoreCase(YES)) {
                // Any casing of "yes" is shown as "Yes", the form the other row checks compare
                // against.
                staffSupportText = "Yes";
            }
            textView.setText(staffSupportText);
            ImageView imgDelete = staffSupportView.findViewById(R.id.imgDelete);
            if (textView.getText().toString().equalsIgnoreCase("Select")) {
                imgDelete.setVisibility(View.INVISIBLE);
            } else {
                imgDelete.setVisibility(View.VISIBLE);
            }
            enableSaveButton();

            // Remembered so the next opening of this row's dialog can be preset.
            promptSelections.put(tag, view.getTag().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the first service's valued-outcome text in EnlargeViewActivity under a fixed header;
     * it stays empty when there are no services.
     */
    public void openValuedOutcome() {
        try {
            String valuedOutcome = "";
            if (services != null && !services.isEmpty()) {
                valuedOutcome = services.get(0).getVoText();
            }
            Intent intent = new Intent(getActivity(), EnlargeViewActivity.class);
            intent.putExtra("headerText", "Valued Outcome");
            intent.putExtra("ViewText", valuedOutcome);
            startActivity(intent);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onResponseSelected(String id, String name) {
        try {
            if (this.checklistDialog != null && this.checklistDialog.isShowing()) {
                this.checklistDialog.dismiss();
            }
            // The chosen ID becomes the cue that validateEntry requires and buildSaveXml sends.
            this.cueId = id;
            this.consumerResponseText.setText(name);
            this.enableSaveButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The message is parsed as HTML, so "<br>" separators break lines, and pressing OK finishes
     * the host activity. The message view only exists once the dialog is shown, so it is centred
     * after show.
     */
    public void showAlert(Activity context, String title, String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        TextView myMsg = new TextView(context);
        myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
        myMsg.setPadding(8, 8, 8, 8);
        myMsg.setText(title);
        myMsg.setTextSize(20);
        dialogBuilder.setCustomTitle(myMsg);
        dialogBuilder.setMessage(ServiceEntryFragment.fromHtmlCompat(message));
        dialogBuilder.setNeutralButton("OK",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            getActivity().finish();
                        } catch (Exception E) {
                            E.printStackTrace();
                        }
                    }
                });

        AlertDialog dialog = dialogBuilder.show();
        TextView messageView = dialog.findViewById(android.R.id.message);
        messageView.setGravity(Gravity.CENTER);
    }

    /**
     * Confirmation for clearing one staff-support row; Yes runs clearStaffSupport with the row's
     * views and position, No only dismisses.
     */
    public void confirmClearStaffSupport(final TextView txtVal, final int position, final View item, final ImageView imgDelete) {
        try {

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);

            TextView title = new TextView(getActivity());
            title.setGravity(Gravity.CENTER_HORIZONTAL);
            title.setPadding(8, 8, 8, 8);
            title.setText(getString(R.string.alert_title));
            title.setTextSize(20);
            dialogBuilder.setCustomTitle(title);
            String txtMsg = "Are you sure want to delete the entry?";
            dialogBuilder.setMessage(txtMsg);
            dialogBuilder.setPositiveButton("Yes", (dialog, arg1) -> clearStaffSupport(position, item, txtVal, imgDelete, dialog, arg1));
            dialogBuilder.setNegativeButton("No", (dialog, arg1)-> dismissDialog(dialog, arg1));

            AlertDialog dialog = dialogBuilder.show();
            // As in showAlert, the message view is looked up after show because it does not exist
            // before.
            TextView messageholder = dialog.findViewById(android.R.id.message);
            messageholder.setGravity(Gravity.CENTER);

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onDoneClicked(View view, String count) {
        try {
            // The dialog's done action uses the same path as picking a number.
            onStaffSupportSelected(view, count);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDeleteClick(int position) {
        // Forwards the adapter's delete request to the confirmation dialog.
        confirmDeleteAllowable(position);
    }

    /**
     * Called by the save task on failure with the error text and the request XML: the alert is
     * shown, and the XML is stored with the services list through AppDatabaseHelper.
     */
    @Override
    public void showError(String error, String xml) {
        try {
            showAlert(getActivity(), getString(R.string.alert_title), error);
            AppDatabaseHelper appObj = new AppDatabaseHelper(getActivity(), 74);
            appObj.saveFobServiceXml(xml, services);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works from the selectedActivities field: an empty list shows the empty layout, otherwise
     * activityEditFlag is set and the list is shown. The adapter is created here when
     * populateViews found no activities and so made none.
     */
    @Override
    public void onActivitiesSelected(ArrayList<FobAllowableActivities> activities) {
        try {
            if(selectedActivities.size()==0) {
                noAllowedLayout.setVisibility(View.VISIBLE);
                allowedLayout.setVisibility(View.GONE);
            }else{
                activityEditFlag =1;
                noAllowedLayout.setVisibility(View.GONE);
                allowedLayout.setVisibility(View.VISIBLE);
            }
            if(allowableAdapter!=null) {
                allowableAdapter.setActivities(selectedActivities);
            }else{
                allowableAdapter = new ActivityListAdapter(getActivity(),
                        selectedActivities, this);
                allowedListView.setAdapter(allowableAdapter);
            }
            new AppUtils().setListViewHeight(allowedListView);
            enableSaveButton();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    // Clears the other-location text only for selections the user made by touching the spinner
    private class LocationSpinnerListener implements AdapterView.OnItemSelectedListener, View.OnTouchListener {
        /**
         * Set only by a real touch, so the setSelection calls in populateViews, which also fire
         * onItemSelected, do not clear the other-location text or mark the page changed.
         */
        boolean touched = false;

        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                   long arg3) {
            if (touched) {
                touched = false;
                otherLocationText.setText("");
                enableSaveButton();
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false lets the spinner handle the touch and open normally.
            touched = true;
            return false;
        }

    }

    @Override
    public void onCancelClicked() {
        // Closes the staff-support dialog without changing the row.
        staffSupportDialog.dismiss();
    }

    public void goBack() {
        try {
            // With unsaved changes the user is asked about saving; otherwise the activity finishes
            // without setting a result.
            boolean isSaveEnabled = saveButton.isClickable();
            if ((isSaveEnabled)) {
                confirmLeave("BACK");
            } else {
                getActivity().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the page position, registers with the host through bindEntryPage, shows the client
     * name, wires every click target and sets the starting state. Only Resources.NotFoundException
     * is caught here, so other failures propagate.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        try {
            Bundle args = this.getArguments();
            this.pagePosition = args.getInt("PagePosition");
            ((FobServiceEntryActivity) getActivity()).bindEntryPage(this, this.pagePosition);
            GlobalData globalData = ((GlobalData) getActivity().getApplicationContext());
            Client client = globalData.getClient();
            individualNameText.setText(client.name);
            summaryAddButton.setOnClickListener(this);
            signatureButton.setOnClickListener(this);
            individualResponseLayout.setOnClickListener(this);
            commentsText.setOnClickListener(this);
            saveButton.setOnClickListener(this);
            backButton.setOnClickListener(this);
            prevButton.setOnClickListener(this);
            nextButton.setOnClickListener(this);
            methodText.setOnClickListener(this);
            voTextView.setOnClickListener(this);
            otherLocationText.setOnClickListener(this);
            LocationSpinnerListener spinnerListener = new LocationSpinnerListener();
            locationSpinner.setOnTouchListener(spinnerListener);
            locationSpinner.setOnItemSelectedListener(spinnerListener);
            // Created here, so it must exist before any staff-support dialog result reaches
            // onStaffSupportSelected or clearStaffSupport.
            this.promptSelections = new HashMap<>();
            // Each page starts unchanged, so navigation goes straight through until an edit
            // enables saving.
            this.disableSaveButton();
            // The root view must be focusable and focused to receive key events through the key
            // listener below.
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // The back key is consumed here; goBack runs once, on key up.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            goBack();
                        }
                        return true;
                    }
                    return false;
                }
            });
            locationStaffEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Any touch on the location-staff field marks the page changed even before
                    // typing; returning false lets the field take focus normally.
                    enableSaveButton();
                    return false;
                }
            });

            // Lets long service, method and valued-outcome texts scroll inside their own views.
            serviceText.setMovementMethod(new ScrollingMovementMethod());
            methodText.setMovementMethod(new ScrollingMovementMethod());
            voTextView.setMovementMethod(new ScrollingMovementMethod());


        } catch (Resources.NotFoundException e) {

            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // One handler serves every wired view; the ID picks the action and unknown IDs are
        // ignored.
        switch (view.getId()) {
            case R.id.summary_add_button:
                openAllowableServices();
                break;

            case R.id.service_entry_back_Button:
                goBack();
                break;

            case R.id.service_entry_prev_Button:
                goPrevious();
                break;

            case R.id.service_entry_next_Button:
                goNext();
                break;

            case R.id.relativeIndividualResponse:
                openIndividualResponses();
                break;

            case R.id.service_entryCommentsTextView:
                openCommentDialog();
                break;

            case R.id.service_entry_Save_Button:
                // The "SAVE" action makes onSaved return RESULT_OK and finish after success.
                saveEntry("SAVE");
                break;

            case R.id.service_entryServiceOtherLocationTextView:
                openOtherLocation();
                break;

            case R.id.service_entryMethodTextView:
                openMethodDetail();
                break;

            case R.id.service_entryVOTextView:
                openValuedOutcome();
                break;

            default:
                break;

        }
    }

    /**
     * Each list starts empty so code running before bindDetails sees no nulls; bindDetails
     * replaces only those lists the details actually carry.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            this.services = new ArrayList<>();
            this.countEntries = new ArrayList<>();
            this.serviceTexts = new ArrayList<>();
            this.servicePhotos = new ArrayList<>();
            this.allowableServices = new ArrayList<>();
            this.selectedActivities = new ArrayList<>();
            this.checkListEntries = new ArrayList<>();
            this.previousDurations = new ArrayList<>();
            this.cdpapServices = new ArrayList<>();
            this.cdpapSessionServices = new ArrayList<>();
            this.sstChecklistEntries = new ArrayList<>();
            this.clientParents = new ArrayList<>();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(
                R.layout.fragent_fob_service_entry, container,
                false);

        // Views are bound as soon as the layout is inflated.
        bindViews(v);

        return v;
    }

    @Override
    public void onCommentSaved(String comment, boolean isSpecify) {
        // The comment is always shown, but the page only counts as changed when the dialog reports
        // isSpecify as true.
        this.commentsText.setText(comment);
        if (isSpecify) {
            enableSaveButton();
        }
    }

    /**
     * Yes saves with the given action and leaves navigation to onSaved, so a failed validation
     * keeps the user on this page. No discards the changes: "NEXT" and "PREVIOUS" refresh the
     * host's pages before moving, and any other action finishes. Cancel only closes the dialog.
     */
    public void confirmLeave(final String action) {
        try {

            final Dialog dialog = new Dialog(this.getActivity(),
                    com.karumi.dexter.R.style.Theme_AppCompat_Dialog_Alert);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.customdialog);
            TextView textViewTitle = dialog
                    .findViewById(R.id.textViewTitle);
            TextView textViewMessage = dialog
                    .findViewById(R.id.textViewMessage);

            TextView btn_textViewNo = dialog
                    .findViewById(R.id.btnNo);
            TextView btn_textViewYes = dialog
                    .findViewById(R.id.btnOk);
            TextView btn_textViewCancel = dialog
                    .findViewById(R.id.btnCancel);
            textViewTitle.setText(getString(R.string.alert_title));
            btn_textViewYes.setText("Yes");


            String alertMessage = "Would you like to save your changes ?";


            textViewMessage.setText(alertMessage);
            btn_textViewYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                        saveEntry(action);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });
            btn_textViewNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();
                        if (action.equalsIgnoreCase("NEXT")) {
                            ((FobServiceEntryActivity) getActivity()).refreshPages();
                            updateCountText();
                            ((FobServiceEntryActivity) getActivity()).nextPage();
                        } else if (action.equalsIgnoreCase("PREVIOUS")) {
                            ((FobServiceEntryActivity) getActivity()).refreshPages();
                            updateCountText();
                            ((FobServiceEntryActivity) getActivity()).previousPage();
                        } else {
                            getActivity().finish();
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }


                }
            });

            btn_textViewCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onNumberClicked(View view, String count) {
        try {
            onStaffSupportSelected(view, count);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceLocationSaved(String location, boolean isSpecify) {

        // The location text is always shown; the page only counts as changed when isSpecify is
        // true.
        this.otherLocationText.setText(location);
        if (isSpecify) {
            enableSaveButton();
        }
    }

    /**
     * Takes the page's data from the host. Each list is replaced only when the details carry a
     * non-null one, then the entry model is built, activity names copied, staff supports
     * reconciled and the widgets filled. It touches views, so bindViews must have run first; with
     * null details only the date and populateViews run.
     */
    @Override
    public void bindDetails(FobServiceDetails details, Facility info, String date) {
        try {
            this.serviceDetails = details;
            this.serviceEntryInfo = info;
            if (this.serviceDetails != null) {
                if (this.serviceDetails.getListServices() != null) {
                    this.services = this.serviceDetails.getListServices();
                }
                String voText = "";
                if (this.services != null && !this.services.isEmpty()) {
                    voText = services.get(0).getVoText();
                    individualResponses = services.get(0).getIndividualResponseArrayList();
                }
                // The valued-outcome section is hidden when the text is null or empty.
                if ((this.nullToEmpty(voText)).equalsIgnoreCase("")) {
                    voVisibilityLayout.setVisibility(View.GONE);
                    voTextView.setVisibility(View.GONE);
                } else {
                    voTextView.setText(voText);
                    voVisibilityLayout.setVisibility(View.VISIBLE);
                    voTextView.setVisibility(View.VISIBLE);
                }
                if (this.serviceDetails.getListServiceCountEntries() != null) {
                    this.countEntries = this.serviceDetails.getListServiceCountEntries();
                }
                if (this.serviceDetails.getLstServicesText() != null) {
                    this.serviceTexts = this.serviceDetails.getLstServicesText();
                    if (serviceTexts != null && !serviceTexts.isEmpty()) {
                        // All page rules come from the first service text; with none, the fields
                        // keep their earlier values.
                        commentMinLength = serviceTexts.get(0).getCommentMinLength();
                        allowableRequired = serviceTexts.get(0).getIsAllowableServiceRequired();
                        staffPromptRequired = serviceTexts.get(0).getStaffPromptRequired();
                        siteBased = serviceTexts.get(0).getIsSiteBased();
                        ignoreCommentsForRts = serviceTexts.get(0).getIgnoreCommentsForRTS();
                        staffPromptYesOn = serviceTexts.get(0).getIsStaffPromptYesFlagOn();
                    }
                }
                if (this.serviceDetails.getLstCheckListEntries() != null) {
                    this.checkListEntries = this.serviceDetails.getLstCheckListEntries();
                    if (this.checkListEntries != null && !this.checkListEntries.isEmpty()) {
                        // An existing saved entry gives its ID, which buildSaveXml sends so the
                        // server can tell it is an existing entry.
                        checklistEntryId = checkListEntries.get(0).getMsc_ChecklistEntryID();
                    }
                }

                if (this.serviceDetails.getLstSSTChecklistEntryLists() != null) {
                    this.sstChecklistEntries = this.serviceDetails.getLstSSTChecklistEntryLists();
                }
                if (this.serviceDetails.getLstServicePhotos() != null) {
                    this.servicePhotos = this.serviceDetails.getLstServicePhotos();
                }

                if (this.serviceDetails.getLstAllowableActivites() != null) {
                    this.allowableServices = this.serviceDetails.getLstAllowableActivites();
                    if (allowableServices != null && !allowableServices.isEmpty()) {
                        allowableServiceLayout.setVisibility(View.VISIBLE);
                    } else {
                        allowableServiceLayout.setVisibility(View.GONE);
                    }
                }
                if (this.serviceDetails.getLstAllowableActivityDetails() != null) {
                    this.selectedActivities = this.serviceDetails.getLstAllowableActivityDetails();
                }
                if (this.serviceDetails.getLstClientParent() != null) {
                    this.clientParents = this.serviceDetails.getLstClientParent();
                }
                if (this.serviceDetails.getLstIndividualPreviousDuration() != null) {
                    this.previousDurations = this.serviceDetails.getLstIndividualPreviousDuration();
                }
                if (this.serviceDetails.getCdpapServiceList() != null) {
                    this.cdpapServices = this.serviceDetails.getCdpapServiceList();
                }
                if (this.serviceDetails.getCdpapSessionServiceList() != null) {
                    this.cdpapSessionServices = this.serviceDetails.getCdpapSessionServiceList();
                }

                this.buildServiceEntry();

                // Saved activities are matched to allowable ones by type ID and take their display
                // name, e.g. selected ID 12 takes "Cooking" from allowable ID 12.
                if(allowableServices !=null && selectedActivities!=null){
                    for(int i=0;i<selectedActivities.size();i++){
                        for(int j=0;j<allowableServices.size();j++){
                            if(selectedActivities.get(i).getRTS_ActivityTypeID() == allowableServices.get(j).getRTS_ActivityTypeID()){
                                selectedActivities.get(i).setActivity(allowableServices.get(j).getActivity());
                            }
                        }
                    }
                }

                // Must run before populateViews, which builds rows by enrollment index and paints
                // them from the reconciled list.
                this.syncStaffSupports();
            }
            serviceDateText = date;
            // The date is shown with a fixed prefix and kept in serviceDateText.
            String dateName = "Service Date :" + date;
            programText.setText(dateName);
            this.populateViews();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    @Override
    public void onSaved(FobSaveServiceEntry response, String action) {
        try {
            // The new checklist entry ID is kept so a later save on this page updates the same
            // entry.
            Toast.makeText(getActivity(), "Service entry saved successfully", Toast.LENGTH_SHORT).show();
            if ((response.getLstCheckListEntries() != null) && !response.getLstCheckListEntries().isEmpty()) {
                this.checklistEntryId = ((FobCheckListEntry) response.getLstCheckListEntries().get(0)).getMsc_ChecklistEntryID();
            }

            // The saved lists go back to the host before the page is marked unchanged and
            // navigation happens.
            this.applySavedEntry(response);
            this.disableSaveButton();
            // "SAVE" returns RESULT_OK with isSaveDone true and finishes; "NEXT" and "PREVIOUS"
            // move pages; any other action, such as "BACK", finishes without setting a result.
            if (action.equalsIgnoreCase("SAVE")) {
                Intent i = new Intent();
                i.putExtra("isSaveDone", true);
                getActivity().setResult(Activity.RESULT_OK, i);
                getActivity().finish();
            } else if (action.equalsIgnoreCase("NEXT")) {
                updateCountText();
                ((FobServiceEntryActivity) getActivity()).nextPage();
            } else if (action.equalsIgnoreCase("PREVIOUS")) {
                updateCountText();
                ((FobServiceEntryActivity) getActivity()).previousPage();
            } else {
                getActivity().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
