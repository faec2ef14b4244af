/*
 * Collects handwritten signatures, either for each employee in a list fetched from the service or
 * for the current visit record itself. onCreate first checks that the stored session belongs to
 * today and binds the header views. It then loads the list, reports that a signature already
 * exists, or opens the signature pad with index -1. Saving a drawing turns it into a Base64 JPEG
 * in signatureImage and passes it to AuthDialog, and the later saveSignature callback starts
 * SaveSignatureTask, which posts it as XML. Index -1 always means the visit record rather than a
 * list row, and employeeList, signatureImage and sysUserId are shared between UI callbacks and the
 * background tasks.
 */
package com.talbeno.android.employee;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.Model.AuditLogCommonModel;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.digitalagency.UserInfoActivity;
import com.talbeno.android.global.GlobalData;

import app.model.Badge3;
import app.model.ServiceResult;
import app.model.UserProfile;
import app.model.VisitRecord;

import app.sync.AppUtils;
import app.sync.DividerDecoration;
import app.sync.LogoutAlarmActivity;

import app.auth.AuthDialog;

import app.net.ServiceClient;

import app.ui2.LoginDetailsTask;
import app.ui2.ProfileViewBinder;

import app.db.AppDatabaseHelper;

import app.audit.AuditLogTask;

import callback.ActivityCallback;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Listens for connectivity changes to swap the connection icon, and implements ActivityCallback,
 * whose showErrorMessage and saveSignature overrides are the entry points through which the save
 * flow reports errors or continues.
 */
public class EmployeeEnrollActivity extends LogoutAlarmActivity implements ActivityCallback, UpdateReceiver.ConnectivityListener {

    /**
     * Rows shown by the adapter. LoadEmployeeListTask replaces the whole list, and rows are looked
     * up by their position tag, so a position is only meaningful for the list that produced it.
     */
    private ArrayList<Badge3> employeeList;
    private RecyclerView recyclerView;
    private EnrollListAdapter adapter;
    /**
     * Dialog for the signature pad. A new one is built on each showSignatureDialog call, and it is
     * dismissed on cancel or when saveSignature runs.
     */
    private Dialog signatureDialog;
    private TextView headTextView;

    private boolean isTablet;
    /**
     * Base64 JPEG of the last saved drawing, or null. It is reset when a pad is cancelled, cleared
     * or opened from a row, and SaveSignatureTask reads it off the UI thread.
     */
    private String signatureImage = null;
    /**
     * Set from the session profile's firstName in onCreate and sent as SysUserID with every save.
     */
    private String sysUserId;
    private ImageButton connectionButton = null;
    private UpdateReceiver updateReceiver = null;

    /**
     * Scales the pad snapshot to exactly 500 by 175 pixels whatever its aspect ratio, compresses
     * it as JPEG at quality 80 and returns the Base64 text. Any failure returns null, which the
     * save click treats as no signature.
     */
    private String encodeSignatureToBase64(Bitmap signatureBitmap) {
        try {
            Bitmap scaleBitmapImage = Bitmap.createScaledBitmap(signatureBitmap, 500, 175, true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            scaleBitmapImage.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            byte[] b = baos.toByteArray();
            // The Base64 alphabet holds no XML-special characters, so the result goes into the
            // request text without escaping.
            return Base64.encodeToString(b, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Escapes text placed inside the request XML
    private static String escapeXml(String value) {
        // htmlEncode turns <, >, &, the quote and the apostrophe into entities, so a name cannot
        // break the element structure. Null passes through as null.
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * Touch listener for the pad. A touch enables the save text and the clear button and gives
     * them their active colors, reversing onSignatureClearClick. Returning true reports the touch
     * as handled by the listener.
     */
    private static boolean enableSignatureButtons(TextView txtView, Button btn, View v, MotionEvent event) {
        txtView.setEnabled(true);
        btn.setEnabled(true);
        btn.setClickable(true);
        txtView.setClickable(true);
        btn.setBackgroundColor(Color.parseColor("#CCD1D1"));
        txtView.setTextColor(Color.parseColor("#007AFF"));
        return true;
    }

    private void onSignatureSaveClick(GestureOverlayView sign, int index, View v) {
        try {

            // Only a gesture with some stroke length replaces signatureImage. An empty pad keeps
            // the value already held, which is null after a clear or after a row is opened.
            if (sign.getGesture() != null && sign.getGesture().getLength() > 0) {
                // The drawing cache must be enabled before getDrawingCache can return a snapshot
                // of the strokes.
                sign.setDrawingCacheEnabled(true);
                signatureImage = encodeSignatureToBase64(Bitmap.createBitmap(sign.getDrawingCache()));
            }

            // A non-negative index is a list row, so AuthDialog receives that index and the row's
            // Badge3 entry.
            if (signatureImage != null && !signatureImage.isEmpty() && index != -1) {

                AuthDialog dialog = new AuthDialog(EmployeeEnrollActivity.this, EmployeeEnrollActivity.this, index, employeeList.get(index));
                dialog.showAuthDialog();
            } else if (signatureImage != null && !signatureImage.isEmpty() && index == -1) {
                GlobalData global = (GlobalData) getApplicationContext();
                VisitRecord currentPatient = global.getBillingInfo();
                Badge3 updateUser = new Badge3();
                updateUser.level = currentPatient.serviceCode;
                updateUser.icon = currentPatient.patientId;
                updateUser.points = currentPatient.priority;
                updateUser.label = currentPatient.patientName;
                updateUser.rank = currentPatient.year;
                AuthDialog dialog = new AuthDialog(EmployeeEnrollActivity.this, EmployeeEnrollActivity.this, index, updateUser);
                dialog.showAuthDialog();
            } else {
                // Reached when nothing was encoded, including when encoding failed and returned
                // null.
                new AppUtils().showOkDialog(EmployeeEnrollActivity.this, getString(R.string.alert_title), "Please enter signature", "Ok");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dropping the pending image keeps a later dialog from submitting it.
     */
    private void onSignatureCancelClick(View v) {
        signatureImage = null;
        signatureDialog.dismiss();
    }

    /**
     * Empties the pad and disables the save text and clear button until the next touch. Nulling
     * signatureImage makes a save without a new drawing ask for a signature.
     */
    private void onSignatureClearClick(GestureOverlayView sign, Button btn, TextView txtView, View v) {
        signatureImage = null;
        sign.cancelClearAnimation();
        sign.clear(true);
        sign.setVisibility(View.VISIBLE);
        btn.setClickable(false);
        btn.setEnabled(false);
        txtView.setClickable(false);
        txtView.setEnabled(false);
        btn.setBackgroundColor(Color.parseColor("#E5E5E5"));
        txtView.setTextColor(Color.parseColor("#AAA8A8"));
    }

    /**
     * Writes one audit record for the current visit record through AuditLogTask. auditSubID is 0
     * for the list view and the service result's rank after a save. Failures are only printed.
     */
    private void logAuditEvent(int auditSubID, String operationType, String userActionText) {
        try {
            GlobalData global = (GlobalData) getApplicationContext();
            VisitRecord currentPatient = global.getBillingInfo();
            AuditLogTask auditLogTask = new AuditLogTask();
            int serviceCode = currentPatient.serviceCode;
            if (serviceCode == 0) {
                serviceCode = 0;
            }
            AuditLogCommonModel auditModel = auditLogTask.createAuditModel(serviceCode, 0, 0, 0, auditSubID, currentPatient.patientName, operationType, "EMPLOYEE_LOOKUP", "EMPLOYEE", userActionText);//common log
            AppDatabaseHelper db = new AppDatabaseHelper(getApplicationContext(), 74);
            new AuditLogTask(this, db, auditModel).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh pad dialog for userIndex, which is a row position or -1, and wires the touch,
     * save, cancel and clear actions to it. The header text is replaced only on non-tablet
     * layouts.
     */
    private void showSignatureDialog(final int userIndex) {
        signatureDialog = AppUtils.createCustomDialog(EmployeeEnrollActivity.this, R.layout.employee_signaturedialog_new);
        TextView textViewYes = (TextView) signatureDialog.findViewById(R.id.textViewYes);
        Button clearSignatureButton = (Button) signatureDialog.findViewById(R.id.clear_signbutton);
        TextView headerTextView = (TextView) signatureDialog.findViewById(R.id.textViewTitle);
        final GestureOverlayView yourSignatureView = (GestureOverlayView) signatureDialog.findViewById(R.id.signaturePad);


        if (!isTablet) {
            headerTextView.setText(getString(R.string.employee_signature));
        }

        yourSignatureView.setGestureStrokeWidth(4);
        // The save text and clear button stay as the layout defines them until the first touch on
        // the pad enables them.
        yourSignatureView.setOnTouchListener((view, motionEvent) -> enableSignatureButtons(textViewYes, clearSignatureButton, view, motionEvent));
        textViewYes.setOnClickListener(v -> onSignatureSaveClick(yourSignatureView, userIndex, v));

        signatureDialog.findViewById(R.id.textViewNo).setOnClickListener(v -> onSignatureCancelClick(v));

        clearSignatureButton.setOnClickListener(v -> onSignatureClearClick(yourSignatureView, clearSignatureButton, textViewYes, v));
        signatureDialog.show();
    }

    @Override
    public void showErrorMessage(String message) {
        try {
            if (message != null && !message.isEmpty()) {
                new AppUtils().showOkDialog(EmployeeEnrollActivity.this, getString(R.string.alert_title), message, "Ok");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveSignature(int mPosition) {
        if (signatureDialog != null && signatureDialog.isShowing()) {
            signatureDialog.dismiss();
        }
        new SaveSignatureTask(mPosition, null).execute();
    }

    @Override
    public void onDataLoaded() {
    }

    /**
     * Back click, system back and home click all finish the screen with the right-slide
     * transition, the reverse of the left-slide used in onCreate.
     */
    public void onBackClick(View v) {
        try {
            finish();
            overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            finish();
            overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            new AppUtils().lockPortraitIfNotTablet(EmployeeEnrollActivity.this);
            setContentView(R.layout.enrolluserslist);
            overridePendingTransition(R.animator.trans_left_in, R.animator.trans_left_out);
            isTablet = getResources().getBoolean(R.bool.isTablet);
            GlobalData globalData = (GlobalData) getApplicationContext();
            UserProfile userProfile = globalData.getUserSession();
            // The session counts only when its address field equals today's slash date string.
            // Otherwise no views are bound and runUploadTask runs instead.
            if (userProfile != null && userProfile.address.equals(new AppUtils().getTodaySlashDate())) {
                sysUserId = userProfile.firstName;

                recyclerView = (RecyclerView) findViewById(R.id.enrolluser_recyclerview);
                headTextView = (TextView) findViewById(R.id.head_TextView);
                connectionButton = (ImageButton) findViewById(R.id.imageButtonConnection);
                headTextView.setText(getString(R.string.dsp_eval_EmployeeText));
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recyclerView.addItemDecoration(new DividerDecoration(ContextCompat.getDrawable(this, R.drawable.drawable_line_divider_recycler_view)));
                employeeList = new ArrayList<>();
                GlobalData global = (GlobalData) getApplicationContext();
                VisitRecord mSelectedPatient = global.getBillingInfo();
                ImageView imageViewProfile = findViewById(R.id.imageViewUser);
                TextView caseManagerTextView = findViewById(R.id.textViewIndividualName);
                TextView serviceTypeTextView = findViewById(R.id.textViewJobTitle);
                // patientId is upper-cased with Locale.US so the header text does not depend on
                // the device locale.
                new ProfileViewBinder().bindProfile(imageViewProfile, caseManagerTextView, serviceTypeTextView, mSelectedPatient.patientId.toUpperCase(Locale.US), mSelectedPatient.caseNumber, mSelectedPatient.category);

                new AppUtils().bindServiceRecord(findViewById(R.id.logout_Date), findViewById(R.id.logout_CustomerName), mSelectedPatient);
                // If distance or rate equals 1, the employee list is loaded. Otherwise, if year
                // equals 1, a signature is already stored. Any other record opens the pad directly
                // with index -1.
                if (mSelectedPatient.distance == 1 || mSelectedPatient.rate == 1) {
                    new LoadEmployeeListTask().execute();
                } else if (mSelectedPatient.year == 1) {
                    new AppUtils().showOkDialog(EmployeeEnrollActivity.this, getString(R.string.alert_title), "User Signature already exist", "Ok");
                } else {
                    showSignatureDialog(-1);
                }
            } else {
                new AppUtils().runUploadTask(EmployeeEnrollActivity.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onHomeClick(View v) {
        try {
            finish();
            overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The tag is the row's points value set by the adapter. It must be an Integer for the cast to
     * work. UserInfoActivity opens only when a network is available.
     */
    public void onIndividual_Info_Click(View v) {
        try {
            if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                int userId = (Integer) v.getTag();
                startActivity(new Intent(getApplicationContext(), UserInfoActivity.class).putExtra("UserID", userId));
            } else {
                new AppUtils().showOkDialog(EmployeeEnrollActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The row tag is the adapter position. Rows with rank 1 are already enrolled and get an alert
     * instead of a pad. Clearing signatureImage first keeps an earlier row's drawing from being
     * sent for this one.
     */
    public void onListItemClick(View view) {
        int listindex = (Integer) view.getTag();
        signatureImage = null;
        if (employeeList.get(listindex).rank == 1) {
            new AppUtils().showOkDialog(this, getString(R.string.alert_title), getString(R.string.already_enrolled), "Ok");
        } else {
            showSignatureDialog(listindex);
        }
    }

    public void onLogoutClick(View view) {
        try {
            new AppUtils().confirmLogout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaching the listener stops connectivity callbacks while paused. onStart creates a new
        // receiver and attaches again.
        try {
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
        // Checks the session again on return, because its date can stop matching today while the
        // screen is stopped. A stale session starts runUploadTask.
        try {
            GlobalData global = (GlobalData) getApplicationContext();
            UserProfile userProfile = global.getUserSession();
            if (userProfile == null || !userProfile.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(EmployeeEnrollActivity.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sets the icon from a fresh connectivity check before subscribing, so it is right even
        // before the first change arrives.
        try {
            updateReceiver = new UpdateReceiver();
            boolean isConnectedBoolean = new AppUtils().isNetworkAvailable(getApplicationContext());

            if (isConnectedBoolean) {
                connectionButton.setImageResource((R.drawable.ic_wifi_new));
            } else {
                connectionButton.setImageResource((R.drawable.ic_no_wifi_new));
            }
            updateReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean isConnected) {
        if (connectionButton != null) {
            boolean isConnectedBoolean = new AppUtils().isNetworkAvailable(getApplicationContext());

            if (isConnectedBoolean) {
                connectionButton.setImageResource((R.drawable.ic_wifi_new));
            } else {
                connectionButton.setImageResource((R.drawable.ic_no_wifi_new));
            }

        }
    }

    /**
     * Holds the list passed in rather than a copy, so rank changes made to employeeList show after
     * notifyDataSetChanged.
     */
    private class EnrollListAdapter extends RecyclerView.Adapter<EnrollListAdapter.ItemViewHolder> {
        private List<Badge3> itmList;

        EnrollListAdapter(List<Badge3> itemList) {
            itmList = itemList;
        }

        @Override
        public int getItemCount() {
            return itmList.size();
        }

        @Override
        public void onBindViewHolder(final ItemViewHolder holder, int position) {
            try {
                Badge3 notificationItem = itmList.get(position);
                // Row text is the icon field. The row is tagged with its position for
                // onListItemClick, and the info button with points for onIndividual_Info_Click.
                holder.nameText.setText(notificationItem.icon);
                holder.rowView.setTag(position);
                holder.info_button.setTag(notificationItem.points);
                // rank 1 marks an enrolled row, which gets the disabled background here and is
                // refused in onListItemClick.
                if (notificationItem.rank == 1) {
                    holder.rowView.setBackgroundResource(R.drawable.checkbox_disabled_row);
                } else {
                    holder.rowView.setBackgroundResource(R.drawable.list_item_selector);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View notificationLayoutView = null;
            try {

                notificationLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.employee_enrollist_items, parent, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return new ItemViewHolder(notificationLayoutView);
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView nameText;
            ImageButton info_button;
            View rowView;

            ItemViewHolder(View itemView) {
                super(itemView);
                try {
                    nameText = itemView.findViewById(R.id.client_text);
                    info_button = itemView.findViewById(R.id.info_list_btn);
                    rowView = itemView;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Loads employees for the visit record off the UI thread. doInBackground returns null on
     * success or the exception message, and onPostExecute shows that message instead of the list.
     */
    private class LoadEmployeeListTask extends AsyncTask<Integer, Void, String> {
        private ProgressDialog pDialog;


        @Override
        protected String doInBackground(Integer... repliesResponse) {
            ServiceClient client = new ServiceClient(getApplicationContext());
            LinkedHashMap<String, String> requestMap = new LinkedHashMap<>();
            String status = null;

            try {
                // The request lists a single UID, the visit record's priority.
                String myXml = "<UserIDList><UserID><UID>" +
                        ((GlobalData) getApplicationContext()).getBillingInfo().priority +
                        "</UID></UserID></UserIDList>";
                requestMap.put("pXML", myXml);
                // employeeList is replaced on the background thread, and the UI reads it only in
                // onPostExecute.
                employeeList = client.getCaseManagers("get_EMP_EmployeeList_Mobile", requestMap);
            } catch (Exception ex) {
                //some  exception has occurred, so setting status to show error
                status = ex.getMessage();
            }
            return status;
        }

        @Override
        protected void onPostExecute(String status) {
            super.onPostExecute(status);
            try {

                // The progress dialog from onPreExecute is dismissed before either outcome is
                // handled.
                if (pDialog.isShowing()) pDialog.dismiss();
                if (status != null) {
                    new AppUtils().showAlertWithAction(EmployeeEnrollActivity.this, getString(R.string.alert_title), status, "Ok");
                    return;
                }
                // A successful load is audited with sub ID 0. An empty list hides the recycler and
                // shows the no-data layout.
                logAuditEvent(0, "VIEW", "Lookup list screen");
                if (employeeList.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    findViewById(R.id.layoutNoData).setVisibility(View.GONE);
                    adapter = new EnrollListAdapter(employeeList);
                    recyclerView.setAdapter(adapter);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    findViewById(R.id.layoutNoData).setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = ProgressDialog.show(EmployeeEnrollActivity.this, "", getString(R.string.progressDialog_mgs), false, false);

            LinearLayoutManager layoutManager
                    = new LinearLayoutManager(EmployeeEnrollActivity.this);

            // The layout manager set in onCreate is replaced by a new one before results arrive.
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    /**
     * Saves the captured signature for a list row or, with index -1, for the visit record. The
     * service answer is kept in result for onPostExecute, and doInBackground returns null or an
     * error message.
     */
    private class SaveSignatureTask extends AsyncTask<Integer, Void, String> {
        ProgressDialog progressDialog;
        int userIndex;
        UserProfile user;
        ServiceResult result;

        SaveSignatureTask(int index, UserProfile user) {
            userIndex = index;
            this.user = user;
        }

        @Override
        protected String doInBackground(Integer... params) {
            ServiceClient client = new ServiceClient(getApplicationContext());
            LinkedHashMap<String, String> requestMap = new LinkedHashMap<>();
            try {
                String myXml;
                // A row save uses the row's points and label. The -1 path uses the record's
                // priority and patientName. Names and sysUserId pass through escapeXml, while the
                // image and ID are joined in as text.
                if (userIndex != -1) {
                    myXml = "<SavSignatureImageList><SavSignatureImage><SignatureimageSave><UserID>" +
                            employeeList.get(userIndex).points + "</UserID><SigImage>" + signatureImage + "</SigImage><UserName>" +
                            escapeXml(employeeList.get(userIndex).label) + "</UserName><SysUserID>" + escapeXml(sysUserId) +
                            "</SysUserID></SignatureimageSave></SavSignatureImage></SavSignatureImageList>";
                    Log.e("mYXml", myXml);

                } else {
                    GlobalData global = (GlobalData) getApplicationContext();
                    VisitRecord currentPatient = global.getBillingInfo();
                    myXml = "<SavSignatureImageList><SavSignatureImage><SignatureimageSave><UserID>" +
                            currentPatient.priority + "</UserID><SigImage>" + signatureImage + "</SigImage><UserName>" +
                            escapeXml(currentPatient.patientName) + "</UserName><SysUserID>" + escapeXml(sysUserId) +
                            "</SysUserID></SignatureimageSave></SavSignatureImage></SavSignatureImageList>";
                }
                requestMap.put("pXML", myXml);
                result = client.saveRecordResult("sav_EMP_UserSig_Mobile", requestMap, null);
                return null;
            } catch (Exception ex) {
                return ex.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String status) {
            super.onPostExecute(status);
            try {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (status != null) {
                    new AppUtils().showAlertWithAction(EmployeeEnrollActivity.this, getString(R.string.alert_title), status, "Ok");
                    return;
                }
                // Only the exact name Success counts as saved. Any other answer shows
                // result.category in an alert.
                if (result.name.equals("Success")) {
                    Toast.makeText(EmployeeEnrollActivity.this, "Signature saved successfully", Toast.LENGTH_LONG).show();
                    // The audit sub ID is the rank returned by the service.
                    logAuditEvent(result.getRank(), "EDIT", "Employee Signature Save Screen");

                    // A row save sets the entry's rank to 1 and refreshes the adapter, so the row
                    // turns disabled and later taps are refused. When the row's points equal the
                    // record's priority, for example 42 and 42, LoginDetailsTask runs for the
                    // record's patientName. The -1 path changes nothing locally.
                    if (userIndex != -1) {
                        Badge3 updateUser = employeeList.get(userIndex);
                        updateUser.rank = 1;
                        employeeList.set(userIndex, updateUser);
                        adapter.notifyDataSetChanged();
                        if (((GlobalData) getApplicationContext()).getBillingInfo().priority == employeeList.get(userIndex).points) {
                            new LoginDetailsTask(EmployeeEnrollActivity.this, ((GlobalData) getApplicationContext()).getBillingInfo().patientName).execute();
                        }
                    }
                } else {
                    new AppUtils().showOkDialog(EmployeeEnrollActivity.this, getString(R.string.alert_title), result.category, "Ok");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog cannot be cancelled and stays up until onPostExecute dismisses
            // it.
            progressDialog = ProgressDialog.show(EmployeeEnrollActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }
    }
}
