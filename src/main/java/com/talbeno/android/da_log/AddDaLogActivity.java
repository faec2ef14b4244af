/*
 * Lets a user create, edit or delete a single log entry for a client by choosing a category and an
 * optional subcategory from two spinners and entering a comment in a full-screen dialog. onCreate
 * reads the client and, when present, an existing log record from the launching intent.
 * LoadReferenceDataTask then fetches categories and editing rules from ClientDataService and, for
 * an existing record, restores its selections and decides whether editing and deleting are
 * allowed. SaveLogTask and DeleteLogTask send XML payloads through the same service and report the
 * outcome. The save button's clickability serves as the unsaved-changes flag: showUnsavedState and
 * showSavedState toggle it against the home button, and back navigation, the comment dialog and
 * the home button read it.
 */
package com.talbeno.android.da_log;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.model.Label;
import app.model.MenuOption;
import app.model.PriorityTier;
import app.model.ServiceResult;
import app.model.ReportSection;
import app.model.Section;
import app.model.UserProfile;

import app.sync.AppUtils;
import app.sync.LogoutAlarmActivity;

import app.fragment.HeaderFragment;
import app.net.ClientDataService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Handles item selection for both of its spinners in one onItemSelected, switching on the view id,
 * and takes connectivity callbacks from UpdateReceiver to update the connection icon.
 */
public class AddDaLogActivity extends LogoutAlarmActivity implements AdapterView.OnItemSelectedListener, UpdateReceiver.ConnectivityListener {

    private Spinner categorySpinner;
    private Spinner subCategorySpinner;
    private TextView subCategoryLabel;
    private ViewGroup subcategoryLayout;
    private TextView commentText;
    private Dialog commentDialog;
    private GlobalData globalData;
    /**
     * Client passed in the intent: rank is sent as ClientID, code as TherapyID (blank when 0), and
     * tag and name are shown as header text.
     */
    private PriorityTier clientInfo;
    private int defaultIndex = 0;
    /**
     * Category id of the loaded record, or -1 for a new log. This matches the placeholder's id, so
     * the placeholder being selected does not mark the form unsaved.
     */
    private int selectedCategoryId = -1;
    /**
     * Subcategory id of the loaded record, or -1 for a new log, compared the same way in
     * onItemSelected.
     */
    private int selectedSubCategoryId = -1;
    /**
     * Existing log from the intent; when it is null or its rank is 0, the screen treats the entry
     * as a new log.
     */
    private MenuOption logRecord;
    private ArrayList<ReportSection> categories;
    private ArrayList<Label> subCategories;
    private Button saveButton;
    /**
     * Sent as DALogID: 0 for a new log, then taken from the loaded record or from the save result.
     */
    private int logId = 0;
    private ImageButton homeButton;
    private ImageView deleteImage;
    private Section refData;
    private boolean isTablet;
    /**
     * Cleared only by disableEditing; the comment dialog reads it when opened to decide whether
     * the text can be changed.
     */
    private boolean editable = true;
    /**
     * Lets the category listener restore the loaded record's subcategory exactly once; later
     * category changes keep the new list's default selection.
     */
    private boolean subCategoryRestored = false;
    private ImageButton connectionButton = null;
    private UpdateReceiver updateReceiver = null;

    /**
     * Inserts a "Select" entry at the top whose count is -1. CategoryAdapter reports count as the
     * item id, so saveLog sees -1 while the placeholder is selected and refuses to save.
     */
    private void addDefaultCategory() {

        ReportSection placeholder = new ReportSection();
        placeholder.setCount(-1);
        placeholder.setTitle("Select");
        categories.add(0, placeholder);
    }

    /**
     * Same placeholder for subcategories; its size of -1 becomes the item id, which SaveLogTask
     * turns into an empty DALogSubCategoryID.
     */
    private void addDefaultSubCategory() {
        Label placeholder = new Label();
        placeholder.setSize(-1);
        placeholder.setText("Select");
        subCategories.add(0, placeholder);
    }

    /**
     * Locks both spinners and hides the delete icon; the editable flag also makes the comment
     * dialog read-only the next time it opens.
     */
    private void disableEditing() {
        editable = false;        
        subCategorySpinner.setEnabled(false);
        categorySpinner.setEnabled(false);
        deleteImage.setVisibility(View.GONE);
    }

    /**
     * Marks the form as having no unsaved changes: save stops taking clicks and home becomes
     * usable. Back handling, the home button and the comment dialog test saveButton.isClickable()
     * to learn this state.
     */
    private void showSavedState() {

        try {

            saveButton.setTextColor(Color.parseColor("#AAA8A8"));
            homeButton.setBackgroundResource(R.drawable.ic_home_new);
            saveButton.setClickable(false);
            homeButton.setClickable(true);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Reverse of showSavedState, called when a spinner or the comment moves away from the loaded
     * value; home stays inert until the log is saved or the user leaves.
     */
    private void showUnsavedState() {

        try {
            saveButton.setTextColor(Color.parseColor("#007AFF"));
            homeButton.setBackgroundResource(R.drawable.ic_home_disabled_new);
            saveButton.setClickable(true);
            homeButton.setClickable(false);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Loads categories and editing rules and then fills the category spinner; the spinner has no
     * adapter until this task's onPostExecute runs.
     */
    private class LoadReferenceDataTask extends AsyncTask<Void, Void, String> {

        private ProgressDialog progressDialog;

        @Override
        protected String doInBackground(Void... params) {

            // The background step only fetches data. Any exception's message becomes the result so
            // onPostExecute can show it on the UI thread, and a null result means success.
            try {
                String sData = "<DALogReferentialInputList><DALogReferentialInput><UserID>" + globalData.getCurrentUser().userId + "</UserID></DALogReferentialInput></DALogReferentialInputList>";

                LinkedHashMap<String, String> parameters = new LinkedHashMap<>();
                parameters.put("pXML", sData);

                refData = new Section();
                ClientDataService dbHand = new ClientDataService(getApplicationContext());
                // refData supplies the heading, the day limit read through getNumber() and the
                // category list used in onPostExecute.
                refData = dbHand.fetchLogReferenceData("get_DALog_RefrentialData_Mobile", parameters);

                categories = refData.getSectionItems();

            } catch (Exception ex) {
                return ex.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // On a load error an alert is shown through showFinishAlert and the spinner is left
            // without an adapter.
            if (result != null) {
                AppUtils appUtils = new AppUtils();
                appUtils.showFinishAlert(AddDaLogActivity.this, getString(R.string.alert_title), result);
            } else {
                // A record with a nonzero rank is an existing log: its rank becomes logId, its
                // label becomes the comment, and its level and type become the original category
                // and subcategory ids.
                if (logRecord != null && logRecord.getRank() != 0) {

                    logId = logRecord.getRank();
                    commentText.setText(logRecord.getLabel());

                    selectedCategoryId = logRecord.getLevel();
                    selectedSubCategoryId = logRecord.getType();

                    if (refData != null && refData.getHeading() != null) {
                        // A heading equal to NURSING_ADMIN, compared without case, overrides
                        // ownership: only logs in category 4 stay editable and deletable, and all
                        // others are locked.
                        if (refData.getHeading().toUpperCase().equalsIgnoreCase(getString(R.string.NURSING_ADMIN))) {

                            if (selectedCategoryId == 4) {
                                editable = true;
                                categorySpinner.setEnabled(true);
                                subCategorySpinner.setEnabled(true);
                                deleteImage.setVisibility(View.VISIBLE);
                            } else {
                                disableEditing();
                            }
                        } else {

                            // For other headings, the log stays editable only when getSort()
                            // equals the current user's id, and only that user gets the delete
                            // icon.
                            if (logRecord.getSort() != globalData.getCurrentUser().userId) {
                                disableEditing();
                            } else {
                                deleteImage.setVisibility(View.VISIBLE);
                            }
                            // A getNumber() of -1 skips the age check. For category 4 logs, a
                            // value of 0 locks the log outright. Any other value is a day limit
                            // compared with the days between the record's getDescription() value
                            // and today: with a limit of 3, a difference of 5 gives 5 >= 3 and
                            // locks the log, while a difference of 2 leaves it editable.
                            if (refData.getNumber() != -1) {
                                if (selectedCategoryId == 4) {
                                    String toDate = new AppUtils().getTodayDate();
                                    long difference = new AppUtils().getDaysBetween(logRecord.getDescription(), toDate);
                                    if (refData.getNumber() != 0) {
                                        if (difference >= refData.getNumber()) {
                                            disableEditing();
                                        }
                                    } else {
                                        disableEditing();
                                    }
                                }
                            }
                        }
                    } else {
                        // Without a heading, only the ownership check applies.
                        if (logRecord.getSort() != globalData.getCurrentUser().userId) {
                            disableEditing();
                        }
                    }
                
                    if (refData != null && refData.getSectionItems() != null) {

                        categories = refData.getSectionItems();
                        // The placeholder is inserted before the adapter is built, so position 0
                        // is always "Select". The record's category is therefore looked up by id,
                        // not by index.
                        addDefaultCategory();
                        categorySpinner.setAdapter(new CategoryAdapter(categories));

                        // Selecting the record's category triggers onItemSelected, which rebuilds
                        // the subcategory list and restores the record's subcategory.
                        int pos = findCategoryPosition(logRecord.getLevel());
                        if (pos != -1) {
                            categorySpinner.setSelection(pos);
                        }                        		
                    }

                    // Leaves the flag false so the coming category callback performs the one-time
                    // subcategory restore.
                    subCategoryRestored = false;

                } else {
                    // For a new log, only the category list with its placeholder is shown, and
                    // both spinners start at "Select".
                    if (refData != null && refData.getSectionItems() != null) {

                        categories = refData.getSectionItems();
                        addDefaultCategory();
                        categorySpinner.setAdapter(new CategoryAdapter(categories));
                    }
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Non-cancelable progress dialog; onPostExecute dismisses it whether the load
            // succeeded or failed.
            progressDialog = ProgressDialog.show(AddDaLogActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }
    }
 
    /**
     * Searches the adapter linearly for the section whose count equals categoryId. Returns -1 when
     * nothing matches, no adapter is set, or the lookup throws; callers then leave the current
     * selection as it is.
     */
    private int findCategoryPosition(int categoryId) {
        try {
            CategoryAdapter adapter = (CategoryAdapter) categorySpinner.getAdapter();
            if (adapter != null) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    ReportSection rs = (ReportSection) adapter.getItem(i);
                    if (rs.getCount() == categoryId)
                        return i;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Same search over subcategory labels, matching on size instead of count.
     */
    private int findSubCategoryPosition(int subCategoryId) {
        try {
            SubCategoryAdapter adapter = (SubCategoryAdapter) subCategorySpinner.getAdapter();
            if (adapter != null) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    Label l = (Label) adapter.getItem(i);
                    if (l.getSize() == subCategoryId)
                        return i;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Shows category titles. Each item id is the section's count, which is the id the rest of the
     * activity compares and saves.
     */
    private class CategoryAdapter extends BaseAdapter {

        private List<ReportSection> items;
        private LayoutInflater inflater = null;

        CategoryAdapter(List<ReportSection> _items) {
            items = _items;
            inflater = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View cv, ViewGroup parent) {

            // Reuses the row the spinner hands back and inflates a new one only when none is
            // supplied.
            if (cv == null) {
                cv = inflater.inflate(R.layout.encounterspinner_items, parent, false);
            }

            TextView txt = (TextView) cv.findViewById(R.id.cust_view);
            try {
                txt.setText(items.get(position).getTitle());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return cv;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {

            return items.get(position);
        }

        @Override
        public long getItemId(int position) {

            // Returning the category id here lets Spinner.getSelectedItemId() yield it directly,
            // giving -1 for the placeholder.
            return items.get(position).getCount();
        }

    }

    /**
     * Same as CategoryAdapter for subcategory labels, showing text and keyed by size.
     */
    private class SubCategoryAdapter extends BaseAdapter {

        private List<Label> items;
        private LayoutInflater inflater = null;

        SubCategoryAdapter(List<Label> _items) {
            items = _items;
            inflater = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View cv, ViewGroup parent) {

            if (cv == null) {
                cv = inflater.inflate(R.layout.encounterspinner_items, parent, false);
            }

            TextView txt = (TextView) cv.findViewById(R.id.cust_view);
            try {
                txt.setText(items.get(position).getText());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return cv;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {

            return items.get(position);
        }

        @Override
        public long getItemId(int position) {

            return items.get(position).getSize();
        }

    }

    /**
     * Posts the form as an XML save request; closeOnSave chooses between finishing the activity
     * and staying with the saved state shown.
     */
    private class SaveLogTask extends AsyncTask<Integer, Void, String> {
        /**
         * Service reply: onPostExecute reads its name for the outcome, rank for the saved log id
         * and category for the error text.
         */
        ServiceResult result;
        private ProgressDialog progressDialog;
        private long subCategoryId = 0;
        private long categoryId = 0;
        private String comments;
        private String categoryIdText = "";
        private String subCategoryIdText = "";
        private boolean closeOnSave;

        private SaveLogTask(boolean closeOnSave) {
            this.closeOnSave = closeOnSave;
        }


        @Override
        protected String doInBackground(Integer... params) {

            try {
                // logId 0 asks for a new log, and any other value refers to the existing one.
                // TherapyID is blank when the client code is 0, and empty id strings leave
                // CategoryID and DALogSubCategoryID blank. Comments are HTML-encoded so characters
                // such as < and & do not break the XML.
                String sData = "<SavDALogList><SavDALog><DALogSav><DALogID>"
                        + logId
                        + "</DALogID><LogDate>"
                        + new AppUtils().getNowTimestampIso()
                        + "</LogDate><UserID>"
                        + globalData.getCurrentUser().userId +
                        "</UserID><ClientID>"
                        + clientInfo.rank + "</ClientID><TherapyID>"
                        + ((clientInfo.code != 0) ? clientInfo.code : "") +
                        "</TherapyID><CategoryID>"
                        + (categoryIdText) + "</CategoryID>" +
                        "<Comments>" + TextUtils.htmlEncode(comments) + "</Comments><DALogSubCategoryID>"
                        + (subCategoryIdText) +
                        "</DALogSubCategoryID><SysUserId>"+ globalData.getUserProfile().firstName+"</SysUserId></DALogSav>" +
                        "</SavDALog></SavDALogList>";
                LinkedHashMap<String, String> parameters = new LinkedHashMap<>();
                parameters.put("pXML", sData);

                ClientDataService dbHand = new ClientDataService(getApplicationContext());
                result = dbHand.fetchRecordStatus("sav_DALog_Mobile", parameters);

            } catch (Exception ex) {
                return ex.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (result != null) {
                    AppUtils appUtils = new AppUtils();
                    appUtils.showTitledAlert(AddDaLogActivity.this, getString(R.string.alert_title), result);
                } else {
                    // Only a name of exactly "Success" counts as saved. The returned rank becomes
                    // logId, so any later save or delete from this screen sends that id.
                    if (this.result.getName().equals("Success")) {
                        Toast.makeText(AddDaLogActivity.this, "DA Log saved successfully", Toast.LENGTH_LONG).show();
                        logId = this.result.rank;
                        if (closeOnSave)
                            finish();
                        else
                            showSavedState();
                    } else {
                        // A service-side failure is shown using the category text of the result.
                        AppUtils appUtils = new AppUtils();
                        appUtils.showTitledAlert(AddDaLogActivity.this, getString(R.string.alert_title), this.result.category);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = ProgressDialog.show(AddDaLogActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
            // Form values are read here on the UI thread, before the background step builds the
            // request from them.
            comments = commentText.getText().toString();
            subCategoryId = subCategorySpinner.getSelectedItemId();
            categoryId = categorySpinner.getSelectedItemId();

            // Ids of 0 or -1 stay as empty text. For example, a selected category with id 12
            // becomes "12", while "Select" sends an empty CategoryID.
            if (categoryId != 0 && categoryId != -1) {
                categoryIdText = String.valueOf(categoryId);
            }
            if (subCategoryId != 0 && subCategoryId != -1) {
                subCategoryIdText = String.valueOf(subCategoryId);
            }
        }
    }

    /**
     * Deletes the log with the current logId and closes the activity when the reply's name is
     * "Success"; any other reply shows its category text, and an exception shows its message.
     */
    private class DeleteLogTask extends AsyncTask<Integer, Void, String> {
        ServiceResult result;
        private ProgressDialog progressDialog;

        @Override
        protected String doInBackground(Integer... params) {

            try {
                LinkedHashMap<String, String> parameters = new LinkedHashMap<>();
                // Only the log id is sent; for a log never saved this is 0.
                String pWebInputParameters = "<DelInputparameterList><DelInputparameter><DALogID>"
                        + logId
                        + "</DALogID></DelInputparameter></DelInputparameterList>";

                parameters.put("pXML", pWebInputParameters);
                ClientDataService dbHand = new ClientDataService(getApplicationContext());
                result = dbHand.fetchReturnStatus("del_DALog_Mobile", parameters);
            } catch (Exception ex) {
                return ex.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (result != null) {
                    AppUtils appUtils = new AppUtils();
                    appUtils.showTitledAlert(AddDaLogActivity.this, getString(R.string.alert_title), result);
                } else {
                    if (this.result.getName().equals("Success")) {
                        Toast.makeText(AddDaLogActivity.this, "Log deleted successfully", Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        AppUtils appUtils = new AppUtils();
                        appUtils.showTitledAlert(AddDaLogActivity.this, getString(R.string.alert_title), this.result.category);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = ProgressDialog.show(AddDaLogActivity.this, "", getString(R.string.progressDialog_mgs), false, false);

        }
    }

    /**
     * Opens a full-screen editor prefilled with comment, with the client's name and program in
     * upper case above it. Done, the on-screen back button and the hardware back key close it in
     * the same way. If the trimmed text differs from comment, it is copied into commentText, and
     * the form is marked unsaved only when Done is clickable.
     */
    private void showCommentDialog(final String comment) {
        try {
            commentDialog = new Dialog(AddDaLogActivity.this, R.style.Theme_NoTitle);
            commentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            commentDialog.setContentView(R.layout.dalog_fullviewlayout);

            String displayname = clientInfo.tag;
            String program = clientInfo.name;

            TextView nameTextview;
            TextView programTextview;
            TextView facilityTextview;

            // Tablets show a separate description block and use the tablet program and facility
            // views; phones unhide the mobile ones instead. The facility view is hidden in both
            // cases.
            if (isTablet) {

                commentDialog.findViewById(R.id.summary_user_descriptionTab).setVisibility(View.VISIBLE);
                nameTextview = (TextView) commentDialog.findViewById(R.id.name_text);
                programTextview = (TextView) commentDialog.findViewById(R.id.program_text_tablet);
                facilityTextview = (TextView) commentDialog.findViewById(R.id.facility_text_tablet);

            } else {
                nameTextview = (TextView) commentDialog.findViewById(R.id.name_text);
                programTextview = (TextView) commentDialog.findViewById(R.id.program_text_mobile);
                programTextview.setVisibility(View.VISIBLE);
                facilityTextview = (TextView) commentDialog.findViewById(R.id.facility_text_mobile);
                facilityTextview.setVisibility(View.VISIBLE);

            }

            // A missing or empty name or program hides its view instead of showing a blank line.
            if (displayname != null && !displayname.isEmpty()) {

                nameTextview.setText(displayname.toUpperCase(Locale.getDefault()));
            } else {
                nameTextview.setVisibility(View.GONE);
            }

            if (program != null && !program.isEmpty()) {
                programTextview.setText(program.toUpperCase(Locale.getDefault()));
            } else {
                programTextview.setVisibility(View.GONE);
            }

            facilityTextview.setVisibility(View.GONE);

            final EditText commentEdit = (EditText) commentDialog.findViewById(R.id.descriptionfullEditText);

            final Button doneBtn = (Button) commentDialog.findViewById(R.id.done_button);
            TextView tv = (TextView) commentDialog.findViewById(R.id.dialoghead_textView);
            tv.setText(getResources().getString(R.string.dalog_CommentsHeading));
            doneBtn.setVisibility(View.VISIBLE);

            commentEdit.setFocusableInTouchMode(true);

            doneBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    try {
                        String comments = comment;
                        String newComments = commentEdit.getText().toString().trim();
                        if (!comments.equals(newComments)) {
                            if (doneBtn.isClickable())
                                showUnsavedState();
                            commentText.setText(commentEdit.getText().toString().trim());
                        }

                        commentDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Done starts non-clickable. Typing text or an already unsaved form enables it; until
            // then, a changed comment is still copied on close but does not mark the form unsaved.
            doneBtn.setClickable(false);
            commentEdit.setText(comment);

            // Only ever enables Done; clearing the text does not disable it again.
            commentEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    if (s.length() != 0) {
                        doneBtn.setBackgroundResource(R.color.savebtn);
                        doneBtn.setTextColor(Color.WHITE);
                        doneBtn.setClickable(true);

                    }

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // Input filters for the comment come from AppUtils.getLongTextFilters().
            commentEdit.setFilters(new AppUtils().getLongTextFilters());

            commentDialog.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    try {
                        String comments = comment;
                        String newComments = commentEdit.getText().toString().trim();
                        if (!comments.equals(newComments)) {
                            if (doneBtn.isClickable())
                                showUnsavedState();
                            commentText.setText(commentEdit.getText().toString().trim());
                        }
                        commentDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Copies the comment the same way as the buttons do. Returning false lets the dialog's
            // own back handling continue afterwards.
            commentDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        try {
                            String comments = comment;
                            String newComments = commentEdit.getText().toString().trim();
                            if (!comments.equals(newComments)) {
                                if (doneBtn.isClickable())
                                    showUnsavedState();
                                commentText.setText(commentEdit.getText().toString().trim());
                            }
                            commentDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                }
            });

            // When the form already has unsaved changes, Done is usable from the start.
            if (saveButton.isClickable()) {
                try {
                    doneBtn.setTextColor(Color.parseColor("#ffffff"));
                    doneBtn.setClickable(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A locked log shows its comment read-only in black text; an editable one places the
            // cursor after the existing text.
            if (!editable) {
                commentEdit.setEnabled(false);
                commentEdit.setFocusable(false);
                commentEdit.setTextColor(Color.BLACK);
            } else {

                commentEdit.setSelection(comment.length());
            }
            commentDialog.show();

        } catch (Exception e) {
            // If setup fails partway, the partly built dialog is dismissed.
            commentDialog.dismiss();
        }


    }

    /**
     * Adds the client header fragment, tagged "Values", only in layouts that contain the
     * container.
     */
    private void showCommentFragment() {
        try {
            if (findViewById(R.id.da_fragment_container) != null) {
                Fragment fr;

                FragmentTransaction fm = getSupportFragmentManager().beginTransaction();

                fr = HeaderFragment.newInstance(clientInfo.tag, clientInfo.name, isTablet);

                fm.add(R.id.da_fragment_container, fr, "Values");
                fm.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Validates before saving and reports a "Select" category (id 0 or -1) and an empty comment in
     * one alert; when both are missing the alert reads "Please fill category and comment". A valid
     * form is saved with closeOnSave set, so a successful save finishes the activity.
     */
    public void saveLog() {

        String message = "";
        try {

            String comments = commentText.getText().toString();

            if (categorySpinner.getSelectedItemId() == 0 || categorySpinner.getSelectedItemId() == -1) {
                message = "category";
            }
            if (comments == null || comments.isEmpty()) {
                if (!message.isEmpty()) {
                    message = message + " and comment";
                } else {
                    message = message + "comment";
                }
            }

            if (message != null && !(message.isEmpty())) {
                AppUtils appUtils = new AppUtils();
                appUtils.showTitledAlert(AddDaLogActivity.this, getString(R.string.alert_title), "Please fill " + message);
            } else {
                new SaveLogTask(true).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The on-screen back button and the system back key follow the same rule: with unsaved
     * changes, ask first; otherwise just close.
     */
    public void onBackButton_Click(View view) {
        try {
            if (saveButton.isClickable()) {
                confirmSaveChanges();
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onBackPressed() {
        try {
            if (saveButton.isClickable()) {
                confirmSaveChanges();
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog starts from the trimmed current text, which also serves as the baseline for
     * detecting edits.
     */
    public void onCommentUpdateClick(View view) {
        showCommentDialog(commentText.getText().toString().trim());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AppUtils().lockPortraitIfNotTablet(this);
        setContentView(R.layout.add_da_log);
        globalData = (GlobalData) getApplicationContext();
        try {
            UserProfile userProfile = globalData.getUserProfile();

            saveButton = (Button) findViewById(R.id.Save_Button);
            homeButton = (ImageButton) findViewById(R.id.redirect_HomeButton);
            commentText = (TextView) findViewById(R.id.commentadd_textview);
            categorySpinner = (Spinner) findViewById(R.id.category_spinner);
            subCategorySpinner = (Spinner) findViewById(R.id.subcategory_spinner);
            subCategoryLabel = (TextView) findViewById(R.id.labelSubCategory);
            subcategoryLayout = (ViewGroup) findViewById(R.id.relativeSubcategoryLayout);
            deleteImage = (ImageView) findViewById(R.id.imgDelete);
            connectionButton = (ImageButton) findViewById(R.id.imageButtonConnection);

            showSavedState();

           
            // The rest of setup runs only when a profile exists and its address equals today's
            // date in slash form. Otherwise only the upload task starts, and the intent extras,
            // spinner listeners and reference load are skipped.
            if (userProfile == null || !userProfile.address.equals(new AppUtils().getTodaySlashDate())) {
              
                new AppUtils().runUploadTask(AddDaLogActivity.this);

            } else {
                // Intent extras are keyed by each model class's simple name.
                clientInfo = getIntent().getParcelableExtra(PriorityTier.class.getSimpleName());
                logRecord = getIntent().getParcelableExtra(MenuOption.class.getSimpleName());
                new AppUtils().bindServiceRecord(findViewById(R.id.logout_Date),findViewById(R.id.logout_CustomerName),globalData.getCurrentUser());

                isTablet = getResources().getBoolean(R.bool.isTablet);
                // Both lists exist before the load starts, and the listeners are attached in this
                // same pass, before onPostExecute can set an adapter.
                subCategories = new ArrayList<>();
                categories = new ArrayList<>();
                new LoadReferenceDataTask().execute();
                showCommentFragment();
                categorySpinner.setOnItemSelectedListener(this);
                subCategorySpinner.setOnItemSelectedListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public void onDALogDeleteClick(View v) {
        try {
            AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(AddDaLogActivity.this);
            TextView title = new TextView(this);
            title.setGravity(Gravity.CENTER_HORIZONTAL);
            title.setText(getString(R.string.alert_title));
            title.setTextSize(20);
            alertDialog1.setCustomTitle(title);
            alertDialog1.setMessage("Are you sure you wish to delete this log?");
            alertDialog1.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            new DeleteLogTask().execute();
                        }
                    });

            alertDialog1.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

            alertDialog1.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the app-wide currentActivity reference that onResume sets.
        super.onDestroy();
        GlobalData app = (GlobalData) getApplicationContext();
        app.currentActivity = null;
    }

    /**
     * Home works only in the saved state and clears the activities above the home screen.
     */
    public void onHome_Click(View view) {
        try {
            if (homeButton.isClickable()) {
                Intent home = new Intent(getApplicationContext(),
                        HomescreenActivity.class);
                home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(home);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {

        switch (arg0.getId()) {

            case R.id.category_spinner:
                try {
                    ReportSection rs = (ReportSection) categorySpinner.getSelectedItem();
                    if (rs.getItems() != null) {
                        subcategoryLayout.setVisibility(View.VISIBLE);
                        subCategoryLabel.setVisibility(View.VISIBLE);

                        subCategories = rs.getItems();
                        // The placeholder is skipped when exactly one subcategory exists, so that
                        // one is preselected. For example, a section with three items shows
                        // "Select" plus three entries, while one with a single item shows only
                        // that item.
                        if (subCategories == null || subCategories.isEmpty() || subCategories.size() > 1) {
                            addDefaultSubCategory();
                        }
                        subCategorySpinner.setAdapter(new SubCategoryAdapter(subCategories));

                        if (logRecord != null && !(subCategoryRestored)) {

                            // Restores the saved subcategory once, using the list just built for
                            // the record's category.
                            int pos = findSubCategoryPosition(logRecord.getType());
                            if (pos != -1) {
                                subCategorySpinner.setSelection(pos);
                            }
                            subCategoryRestored = true;
                        }
                    } else {
                        // A section without items gets a list holding only the placeholder, so the
                        // spinner does not keep the previous category's entries.
                        subCategories = new ArrayList<>();
                        addDefaultSubCategory();
                        subCategorySpinner.setAdapter(new SubCategoryAdapter(subCategories));
                    }
                    // For a new log, selectedCategoryId is -1, so the placeholder's own selection
                    // does not mark the form unsaved.
                    if (categorySpinner.getSelectedItemId() != selectedCategoryId) {
                        showUnsavedState();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.subcategory_spinner:
                if (subCategorySpinner.getSelectedItemId() != selectedSubCategoryId) {
                    showUnsavedState();
                }
                break;
        }
    }

    public void onLogout_Click(View view) {

        try {
            // Logout confirmation and handling are left to AppUtils.confirmLogout.
            new AppUtils().confirmLogout(AddDaLogActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    /**
     * Detaches this activity from the receiver while paused so connectivity callbacks no longer
     * reach its views; onStart attaches a fresh receiver.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (updateReceiver != null)
            updateReceiver.setListener(null);
    }

    /**
     * Repeats onCreate's check when the user returns and starts the upload task if the profile is
     * missing or its address no longer equals today's slash date.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            GlobalData globalData = (GlobalData) getApplicationContext();
            UserProfile userProfile = globalData.getUserProfile();
            if (userProfile == null || !userProfile.address.equals(new AppUtils().getTodaySlashDate())) {
               
                new AppUtils().runUploadTask(AddDaLogActivity.this);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        GlobalData app = (GlobalData) getApplicationContext();
        app.currentActivity = this;
    }       

    public void onSaveButton_Click(View v) {

        saveLog();
    }
    /**
     * Creates a new receiver on each start, sets the connection icon from the current network
     * state, and registers this activity as the receiver's listener.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try{
            updateReceiver = new UpdateReceiver();
            connectionButton.setBackgroundResource(new AppUtils()
                    .isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Yes saves, which closes the activity on success; No closes without saving; Cancel only
     * dismisses the dialog and keeps the edits.
     */
    public void confirmSaveChanges() {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            TextView title = new TextView(this);
            title.setGravity(Gravity.CENTER_HORIZONTAL);
            title.setText(getString(R.string.alert_title));
            title.setTextSize(20);
            alertDialog
                    .setCustomTitle(title)
                    .setMessage("Do you want to save the changes?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            saveLog();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean isAvaible) {
        if(connectionButton != null)
            connectionButton.setBackgroundResource(isAvaible ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);

    }
}
