/*
 * Lets the user tick which allowable services of one service group were performed and edit the
 * group's comment, then returns the edited group to the calling screen. onCreate reads the group,
 * the client service group and the caseload details from intent extras, and hands the group's own
 * service list to the adapter. Checkbox taps come back through onServiceChecked, which edits that
 * list, tracks the IDs of saved services that were unchecked, and switches the screen into its
 * changed state. onDoneClick writes the comment and deleted IDs into the group and returns
 * RESULT_OK. Leaving with changes asks whether to save; leaving without changes adds SynkedOnline
 * only when syncedOnline is true.
 */
package com.talbeno.android.service_delivery.torvanix;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audit.AuditLogTask;
import app.db.AppDatabaseHelper;
import app.model.CallSession;
import app.model.UserProfile;
import app.model.Visit3;
import app.model.VisitRecord;
import app.sync.AppUtils;
import app.sync.AutoLogoutActivity2;
import app.sync.DividerDecoration;
import app.ui2.ProfileViewBinder;

import com.talbeno.android.Model.AuditLogCommonModel;
import com.talbeno.android.Model.TORVANIX_AllowableServiceData;
import com.talbeno.android.Model.TORVANIX_DeletedData;
import com.talbeno.android.Model.TORVANIX_GroupServiceData;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import java.util.ArrayList;
import java.util.Locale;

public class TORVANIXServiceDetailActivity extends AutoLogoutActivity2 implements AllowableServiceAdapter.OnServiceCheckedListener {

    private TextView headerText;
    private RecyclerView recyclerView;
    private TextView commentText;
    private TextView doneText;
    private ImageView homeImage;
    private boolean isTablet;
    private TORVANIX_GroupServiceData selectedService;
    private CallSession clientServiceGroup;
    private Visit3 caseloadDetails;
    private AppUtils helper;
    /**
     * Activity IDs of saved services the user has unchecked. The list is seeded from the group's
     * deleted list and written back to the group only in onDoneClick.
     */
    private ArrayList<Integer> deletedServiceIds;
    private AllowableServiceAdapter adapter;
    private AppDatabaseHelper serviceCaller;
    /**
     * The comment dialog that is open, replaced on each showCommentDialog call; the comment and
     * save-changes handlers close it through this field.
     */
    private Dialog currentDialog;
    private ImageButton connectionButton = null;
    private UpdateReceiver updateReceiver = null;
    /**
     * This class only reads it; its value goes back to the caller under the extra key
     * SynkedOnline.
     */
    public boolean syncedOnline = false;

    /**
     * Whether Done is clickable also serves as the unsaved-changes flag: onBackClick and
     * onBackPressed test doneText.isClickable() to decide whether to ask before leaving. Home is
     * usable only while nothing is pending.
     */
    private void setNoChangesState() {
        try {
            doneText.setTextColor(Color.parseColor("#AAA8A8")); // disabled color
            doneText.setClickable(false);
            homeImage.setImageResource(R.drawable.ic_home_new);
            homeImage.setClickable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entered after any checkbox change or accepted comment. Among the methods here, only onCreate
     * calls setNoChangesState, so the screen stays in this state until it closes.
     */
    private void setChangesState() {
        try {
            doneText.setTextColor(Color.parseColor("#007AFF")); // active color
            doneText.setClickable(true);
            homeImage.setImageResource(R.drawable.ic_home_disabled_new);
            homeImage.setClickable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        try {
            headerText = findViewById(R.id.head_TextView);
            recyclerView = findViewById(R.id.recyclerService);
            commentText = findViewById(R.id.txtComment);
            doneText = findViewById(R.id.textViewDone);
            homeImage = findViewById(R.id.imageViewHome);
            connectionButton = findViewById(R.id.imageButtonConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The No answer of the exit prompt throws the edits away. When syncedOnline is false no result
     * is set, so the caller gets Android's default canceled result with no extras.
     */
    private void dismissAndExit(Dialog dialog, View v) {
        dialog.dismiss();
        if (syncedOnline) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("SynkedOnline", syncedOnline);
            setResult(RESULT_CANCELED, returnIntent);
        }
        finish();
    }

    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * The Yes answer reuses onDoneClick, which never reads its view argument, so passing null is
     * fine.
     */
    private void dismissAndSave(Dialog dialog, View v) {
        dialog.dismiss();
        onDoneClick(null);
    }

    /**
     * Trims the input. Empty text shows "Please fill Comments" and keeps the editor open.
     * Otherwise the text goes into commentText, the screen is marked changed and the editor
     * closes.
     */
    private void onCommentDone(EditText descriptionText, TextView textViewYes, View v) {
        String description = descriptionText.getText().toString().trim();
        String errorMessage = "";
        if (!(description != null && description.length() > 0)) {
            errorMessage = "Comments";
        }
        if (errorMessage.length() > 0) {
            new AppUtils().showOkDialog(this,
                    getString(R.string.alert_title), "Please fill " + errorMessage, "Ok");
        } else {
            textViewYes.setTextColor(Color.parseColor("#AAA8A8"));
            textViewYes.setClickable(false);
            commentText.setText(description);
            setChangesState();
            currentDialog.dismiss();
        }
    }

    /**
     * Compares the trimmed text with the comment the editor opened with. If nothing changed, the
     * editor closes. If it changed and Done is enabled, the save prompt opens on top and the
     * editor stays open until that prompt is answered. If it changed but Done was never enabled
     * (for example, opening with "a" and deleting it), nothing happens.
     */
    private void onCommentCancel(EditText descriptionText, String originalComment, TextView textViewYes, View v) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(descriptionText.getWindowToken(), 0);
            if (!originalComment.equals(descriptionText.getText().toString().trim())) {
                if (textViewYes.isClickable()) {
                    showSaveChangesDialog(descriptionText.getText().toString().trim());
                }
            } else {
                currentDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same decision as onCommentCancel, run only on back key-down so the key-up does not repeat
     * it. Returning false leaves the event unconsumed, so the dialog's default key handling still
     * runs.
     */
    private boolean onCommentKey(EditText descriptionText, String originalComment, TextView textViewYes, DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(descriptionText.getWindowToken(), 0);
                if (!originalComment.equals(descriptionText.getText().toString().trim())) {
                    if (textViewYes.isClickable()) {
                        showSaveChangesDialog(descriptionText.getText().toString().trim());
                    }
                } else {
                    currentDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Applies the edited text just as onCommentDone would, then closes both the prompt and the
     * comment editor under it.
     */
    private void onSaveChangesYes(Dialog dialog, String description, View v) {
        dialog.dismiss();
        commentText.setText(description);
        setChangesState();
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
    }

    /**
     * Discards the edit: both dialogs close and commentText keeps its earlier value.
     */
    private void onSaveChangesNo(Dialog dialog, View v) {
        dialog.dismiss();
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
    }


    /**
     * Writes a VIEW audit entry for the service entry screen, built from the global visit record,
     * the clinic ID, the caseload end hour and duration, and the group's checklist entry ID. Any
     * exception, such as a null visit record, is printed and no entry is written.
     */
    private void saveViewAuditLog() {
        try {
            VisitRecord serviceCode = ((GlobalData) getApplicationContext()).getVisitRecord();
            int serviceCd = 0;
            if (serviceCode.serviceCode != 0) {
                serviceCd = serviceCode.serviceCode;
            }
            AuditLogTask logTask = new AuditLogTask();
            AuditLogCommonModel auditLogCommonModel = logTask.buildModel(serviceCd,
                    clientServiceGroup.getClinicId(), caseloadDetails.getEndHour(), caseloadDetails.getDurationMinutes(),
                    selectedService.getMSC_ChecklistEntryID(), serviceCode.patientName, "VIEW", "ROSTER", "FACILITY", "Service Entry Screen");
            AppDatabaseHelper commonMethods = new AppDatabaseHelper(this, 74);
            new AuditLogTask(this, commonMethods, auditLogCommonModel).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the comment editor filled with comment and the cursor at the end. Done starts disabled
     * and is enabled by the text listener below.
     */
    private void showCommentDialog(String comment) {
        try {
            currentDialog = AppUtils.createCustomDialog(this, R.layout.dialog_custom_photo_description_new);
            TextView textViewTitle = currentDialog.findViewById(R.id.textViewTitle);
            EditText descriptionText = currentDialog.findViewById(R.id.editTextDescription);
            TextView textViewYes = currentDialog.findViewById(R.id.textViewYes);
            TextView textViewNo = currentDialog.findViewById(R.id.textViewNo);
            textViewYes.setText("Done");
            textViewNo.setText("Cancel");
            String title = "Comments";
            textViewTitle.setText(title);
            textViewYes.setVisibility(View.VISIBLE);
            descriptionText.setFocusableInTouchMode(true);
            descriptionText.setFilters(new AppUtils().getLongTextFilters());
            descriptionText.setText(comment);
            descriptionText.setSelection(descriptionText.getText().toString().length());
            textViewYes.setTextColor(Color.parseColor("#AAA8A8"));
            textViewYes.setClickable(false);
            textViewYes.setEnabled(false);
            descriptionText.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable arg0) {
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Enables Done on any non-empty text and never disables it again. After the
                    // user clears the field, Done stays enabled and onCommentDone rejects the
                    // empty text.
                    if (s.length() != 0) {
                        textViewYes.setTextColor(Color.parseColor("#007AFF"));
                        textViewYes.setClickable(true);
                        textViewYes.setEnabled(true);
                    }
                }
            });
            textViewYes.setOnClickListener(v -> onCommentDone(descriptionText, textViewYes, v));

            textViewNo.setOnClickListener(v -> onCommentCancel(descriptionText, comment, textViewYes, v));

            currentDialog.setOnKeyListener((dialog, keyCode, event) -> onCommentKey(descriptionText, comment, textViewYes, dialog, keyCode, event));
            descriptionText.setSelection(comment.length());
            descriptionText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(descriptionText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
            currentDialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * A second prompt shown over the comment editor. The edited text is passed in as description,
     * so Yes can apply it without reading the EditText again.
     */
    private void showSaveChangesDialog(String description) {
        try {
            final Dialog dialog = AppUtils.createCustomDialog(TORVANIXServiceDetailActivity.this, R.layout.dialog_custom);

            LinearLayout linearLayoutNo = dialog.findViewById(R.id.linearLayoutNo);
            LinearLayout linearLayouYes = dialog.findViewById(R.id.linearLayouYes);
            TextView textViewTitle = dialog.findViewById(R.id.textViewTitle);
            TextView textViewMessage = dialog.findViewById(R.id.textViewMessage);
            TextView textViewYes = dialog.findViewById(R.id.textViewYes);
            TextView textViewNo = dialog.findViewById(R.id.textViewNo);
            String title = getString(R.string.alert_title);
            textViewTitle.setText(title);
            String message = "Do you want to save the changes?";
            textViewMessage.setText(message);
            String yes = "YES";
            textViewYes.setText(yes);
            String no = "No";
            textViewNo.setText(no);

            linearLayouYes.setOnClickListener(v -> onSaveChangesYes(dialog, description, v));

            linearLayoutNo.setOnClickListener(v -> onSaveChangesNo(dialog, v));

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Three-way prompt shown when leaving with pending changes: Yes saves and returns through
     * onDoneClick, No leaves without saving, Cancel stays on the screen. setCancelable(false)
     * stops back presses and outside taps from closing it, so one of the three must be chosen.
     */
    public void showExitConfirmDialog() {
        try {
            final Dialog dialog = AppUtils.createCustomDialog(TORVANIXServiceDetailActivity.this, R.layout.dialog_custom_with_positive_negative_cancel);
            dialog.setCancelable(false);
            LinearLayout linearLayoutNo = dialog.findViewById(R.id.linearLayoutNo);
            LinearLayout linearLayouYes = dialog.findViewById(R.id.linearLayoutYes);
            LinearLayout linearLayoutCancel = dialog.findViewById(R.id.linearLayoutCancel);
            TextView textViewTitle = dialog.findViewById(R.id.textViewTitle);
            TextView textViewMessage = dialog.findViewById(R.id.textViewMessage);
            TextView textViewCancel = dialog.findViewById(R.id.textViewCancel);
            TextView textViewYes = dialog.findViewById(R.id.textViewYes);
            TextView textViewNo = dialog.findViewById(R.id.textViewNo);
            String title = getString(R.string.alert_title);
            textViewTitle.setText(title);
            String message = "Do you want to save the changes?";
            textViewMessage.setText(message);
            String yes = "Yes";
            textViewYes.setText(yes);
            String cancel = "Cancel";
            textViewCancel.setText(cancel);
            String no = "No";
            textViewNo.setText(no);

            linearLayoutNo.setOnClickListener(v -> dismissAndExit(dialog, v));

            linearLayoutCancel.setOnClickListener(v -> dismissDialog(dialog, v));

            linearLayouYes.setOnClickListener(v -> dismissAndSave(dialog, v));

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Same logic as onBackPressed; the two must stay in step.
     */
    public void onBackClick(View view) {
        try {
            if (doneText.isClickable()) {
                showExitConfirmDialog();
            } else {
                if (syncedOnline) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("SynkedOnline", syncedOnline);
                    setResult(RESULT_CANCELED, returnIntent);
                }
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does not call super, so the system back button never finishes the screen by itself; leaving
     * goes through finish() here or through the exit prompt.
     */
    @Override
    public void onBackPressed() {
        try {
            if (doneText.isClickable()) {
                showExitConfirmDialog();
            } else {
                if (syncedOnline) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("SynkedOnline", syncedOnline);
                    setResult(RESULT_CANCELED, returnIntent);
                }
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the editor with the comment on screen, which may already hold an edit that has not
     * been saved.
     */
    public void onCommentClick(View view) {
        showCommentDialog(commentText.getText().toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AppUtils().lockPortraitIfNotTablet(this);
        setContentView(R.layout.activity_torvanix_servicedetail);
        isTablet = getResources().getBoolean(R.bool.isTablet);
        try {
            serviceCaller = new AppDatabaseHelper(getApplicationContext(), 74);

            initViews();
            headerText.setText(getString(R.string.service_list));
            // Starts in the no-changes state before any data is loaded.
            setNoChangesState();
            helper = new AppUtils();
            helper.bindServiceRecord(findViewById(R.id.textViewDate), findViewById(R.id.textViewClientName),
                    ((GlobalData) getApplicationContext()).getVisitRecord());
            // All three extras are required: the lines below use caseloadDetails,
            // clientServiceGroup and selectedService without null checks. A failure there is
            // caught, and the screen stays partly set up.
            selectedService = getIntent().getParcelableExtra("SELECTED_SERVICE");
            clientServiceGroup = getIntent().getParcelableExtra("CLIENTSERVICE_GROUP");
            caseloadDetails = getIntent().getParcelableExtra("CASELOAD_DETAILS");
            GlobalData globalData = (GlobalData) getApplicationContext();
            ImageView imageViewUser = findViewById(R.id.imageViewUser);
            TextView textViewIndividualName = findViewById(R.id.textViewIndividualName);
            TextView textViewJobTitle = findViewById(R.id.textViewJobTitle);
            new ProfileViewBinder().bindProfile(
                    imageViewUser,
                    textViewIndividualName,
                    textViewJobTitle,
                    caseloadDetails.subject.toUpperCase(Locale.US),
                    clientServiceGroup.roomName.toUpperCase(Locale.US),
                    "");
            TextView head_TextView = findViewById(R.id.head_TextView);
            head_TextView.setText("Services");
            TextView labelService = findViewById(R.id.labelService);
            labelService.setText(selectedService.getGroupName());
            // Start from the services already marked as deleted
            deletedServiceIds = new ArrayList<>();
            if (selectedService != null) {
                if (selectedService.getDeletedServiceIDList() != null && selectedService.getDeletedServiceIDList().size() > 0) {
                    for (TORVANIX_DeletedData data : selectedService.getDeletedServiceIDList()) {
                        deletedServiceIds.add(data.getServiceActivityID());
                    }
                }
            }
            // The view audit entry is written only when the caller has not set DETAILLOG_SAVED and
            // the group already has a checklist entry (ID greater than 0).
            if (!getIntent().getBooleanExtra("DETAILLOG_SAVED", false)) {
                if (selectedService.getMSC_ChecklistEntryID() > 0) {
                    saveViewAuditLog();
                }
            }

            commentText.setText(selectedService.getComment());
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            RecyclerView.ItemDecoration itemDecoration = new DividerDecoration(ContextCompat.getDrawable(this, R.drawable.drawable_line_divider_recycler_view));
            recyclerView.addItemDecoration(itemDecoration);
            // The adapter gets the group's own list, so the rows redraw from the edits
            // onServiceChecked makes to it.
            adapter = new AllowableServiceAdapter(TORVANIXServiceDetailActivity.this,
                    selectedService.getTORVANIX_savedallowableServiceList(), this);
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Replaces the group's deleted list with deletedServiceIds, copies in the comment on screen,
     * and returns the group with RESULT_OK. For example, if the group had deleted [5] and the user
     * rechecks 5 and unchecks 8, the returned list is [8]. A null deleted list throws here; the
     * catch prints it and the screen stays open.
     */
    public void onDoneClick(View view) {
        try {
            selectedService.setComment(commentText.getText().toString());
            selectedService.getDeletedServiceIDList().clear();
            for (Integer code : deletedServiceIds) {
                TORVANIX_DeletedData data = new TORVANIX_DeletedData();
                data.setServiceActivityID(code);
                selectedService.getDeletedServiceIDList().add(data);
            }

            Intent returnIntent = new Intent();
            returnIntent.putExtra("SELECTED_SERVICE", selectedService);
            returnIntent.putExtra("SynkedOnline", syncedOnline);
            setResult(RESULT_OK, returnIntent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onHomeClick(View view) {
        try {
            Intent intent = new Intent(getApplicationContext(), HomescreenActivity.class);
            // With CLEAR_TOP, an existing home screen in the task is brought forward and the
            // activities above it, this one included, are finished.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLogoutClick(View view) {
        try {
            new AppUtils().confirmLogout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaches this activity from the receiver while paused; onStart creates a new receiver and
     * attaches it again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (updateReceiver != null) {
            updateReceiver.setListener(null);
        }
    }

    /**
     * On coming back to the foreground, starts the upload task when there is no user profile or
     * when its address field differs from helper.getTodaySlashDate().
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            UserProfile user = ((GlobalData) getApplicationContext()).getUserProfile();
            if ((user == null) || (!user.address.equals(helper.getTodaySlashDate()))) {
                helper.runUploadTask(this);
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

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // A new receiver is created on each start. The icon is set from the current network
            // state right away, and later changes arrive through onConnectionChanged.
            updateReceiver = new UpdateReceiver();
            if (helper.isNetworkAvailable(getApplicationContext())) {
                connectionButton.setImageResource(R.drawable.ic_wifi_new);
            } else {
                connectionButton.setImageResource(R.drawable.ic_no_wifi_new);
            }
            updateReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean isConnected) {
        // Guards against the connection button being absent if initViews failed.
        if (connectionButton != null) {
            if (isConnected) {
                connectionButton.setImageResource(R.drawable.ic_wifi_new);
            } else {
                connectionButton.setImageResource(R.drawable.ic_no_wifi_new);
            }
        }
    }

    /**
     * Sets performed to 1 or 0 in the shared list and redraws the rows; the adapter does not
     * toggle the box itself, so the notify call is what updates the checkbox. Only rows with a
     * non-zero activity ID, meaning saved services, affect deletedServiceIds: unchecking adds the
     * ID once and checking removes it. For example, ID 12 unchecked gives [12], and checked again
     * gives [].
     */
    @Override
    public void onServiceChecked(int position, boolean isChecked) {
        try {
            selectedService.getTORVANIX_savedallowableServiceList().get(position).setPerformed(isChecked ? 1 : 0);
            adapter.notifyDataSetChanged();
            setChangesState();

            if (selectedService.getTORVANIX_savedallowableServiceList().get(position).getCDPAP_AllowableServiceActivityID() != 0) {
                int serviceActivityId = selectedService.getTORVANIX_savedallowableServiceList().get(position).getCDPAP_AllowableServiceActivityID();
                if (!isChecked) {
                    if (!deletedServiceIds.contains(serviceActivityId)) {
                        deletedServiceIds.add(serviceActivityId);
                    }
                } else {
                    // The cast selects remove(Object) rather than remove(int index); without it,
                    // ID 12 would remove whatever sits at index 12.
                    deletedServiceIds.remove((Integer) serviceActivityId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
