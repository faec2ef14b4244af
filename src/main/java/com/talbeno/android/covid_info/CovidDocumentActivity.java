/*
 * Shows the signed-in employee's COVID-19 test result documents and lets the user open or delete
 * them. The list, each file and each delete go through background tasks fed with small XML request
 * strings, and this activity implements the callback interfaces through which their outcomes
 * arrive. Tapping a row stores the document in selectedDocument and, once storage permission is
 * granted, fetches its Base64 content. onFileLoaded then writes a PDF to a temp file for an
 * external viewer, or shows an image in a full-screen dialog. A successful delete or a successful
 * add reloads the list.
 */
package com.talbeno.android.covid_info;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.Model.Covid19Referential;
import com.talbeno.android.Model.CovidDocumentList;
import com.talbeno.android.Model.CovidDocumentSaveResponse;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.model.UserSession;

import app.sync.AutoLogoutActivity2;
import app.sync.AppUtils;

import app.covid.task.DeleteNegativeResultTask;
import app.covid.task.FetchNegativeResultTask;
import app.covid.task.FetchNegativeFileTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Locale;

import listener.FileViewCallback;
import listener.NegativeResultCallback;
import listener.NegativeListCallback;

import app.ui2.ProfileViewBinder;

/**
 * documentList and selectedDocument are shared between the adapter's click handlers and the
 * asynchronous callbacks, so they must be set before the matching task is started.
 */
public class CovidDocumentActivity extends AutoLogoutActivity2 implements NegativeListCallback, FileViewCallback, NegativeResultCallback {

    private RecyclerView recyclerView;
    private LinearLayout emptyRecordsLayout;
    private GlobalData globalData;
    private AppUtils util;
    private TextView headTextView;
    /**
     * A new instance is created in each onStart, and its listener is cleared in onPause so it
     * stops pointing at a paused activity.
     */
    private UpdateReceiver updateReceiver2 = null;
    private ImageButton connectionButton = null;

    /**
     * Holds the most recently displayed list; onAddClick reads its first entry, and it stays null
     * until the first load arrives.
     */
    private ArrayList<CovidDocumentList> documentList;
    /**
     * Set when a row is tapped; both onFileLoaded and the permission result read it to know which
     * document the file belongs to.
     */
    private CovidDocumentList selectedDocument;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Orientation is locked before super.onCreate so the activity is not first created in
        // landscape on phones.
        util = new AppUtils();
        util.lockPortraitIfNotTablet(CovidDocumentActivity.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_covid_document);
        globalData = (GlobalData) getApplicationContext();
        try {
            UserSession userSession = globalData.getUserSession();
            // When there is no session, or the session's address field differs from today's
            // slash-formatted date, the upload task runs and onCreate returns before any view is
            // bound or any fetch starts. An exception in this check is only logged, and setup
            // continues.
            if (userSession == null || !userSession.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(CovidDocumentActivity.this);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Page initialization
        recyclerView = findViewById(R.id.recyclerViewDocuments);
        emptyRecordsLayout = findViewById(R.id.emptyRecordsView);
        headTextView = findViewById(R.id.head_TextView);
        connectionButton = findViewById(R.id.imageButtonConnection);
        headTextView.setText(getString(R.string.covid_19_test_results));

        GlobalData appState = (GlobalData) getApplicationContext();
        ImageView userImageView = findViewById(R.id.imageViewUser);
        TextView userNameTextView = findViewById(R.id.textViewIndividualName);
        TextView jobTitleTextView = findViewById(R.id.textViewJobTitle);
        new ProfileViewBinder().bindProfile(
                userImageView,
                userNameTextView,
                jobTitleTextView,
                appState.getEmployeeInfo().name.toUpperCase(Locale.US),
                appState.getEmployeeInfo().jobTitle,
                appState.getEmployeeInfo().photo
        );

        new AppUtils().bindServiceRecord(
                findViewById(R.id.logout_Date),
                findViewById(R.id.logout_CustomerName),
                appState.getEmployeeInfo()
        );
        // Starts the initial list load; the request carries only the employee ID.
        new FetchNegativeResultTask(CovidDocumentActivity.this).execute(buildEmployeeNegativeResultXml());
    }

    /* ---------- UI binding ---------- */

    private void showDocuments(ArrayList<CovidDocumentList> list) {
        // Kept so onAddClick can pass the first entry's start date; a null list would throw at the
        // size check below.
        documentList = list;
        // An empty result hides the list and shows the empty-records view instead, so exactly one
        // of the two is visible.
        if (list.size() > 0) {
            emptyRecordsLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new LinearLayoutManager(CovidDocumentActivity.this, LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(new DocumentAdapter(CovidDocumentActivity.this, list));
            recyclerView.setNestedScrollingEnabled(false);
        } else {
            emptyRecordsLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /* ---------- Interface Callbacks ---------- */

    @Override
    public void onDocumentsLoaded(ArrayList<CovidDocumentList> list) {
        showDocuments(list);
    }

    @Override
    public void onFetchError(String msg) {
        new AppUtils().showAlert(this, getString(R.string.alert_title), msg, "Ok");
    }

    @Override
    public void onFileLoaded(String base64) {
        // Takes the text after the last dot, e.g. "result.pdf" gives "pdf". A name without a dot
        // such as "scan" gives lastIndexOf -1, so substring(0) returns the whole name and the file
        // is handled as an image. An empty name gives "".
        String ext = (!selectedDocument.getFileName().isEmpty()) ? selectedDocument.getFileName().substring(selectedDocument.getFileName().lastIndexOf(".") + 1) : "";

        try {
            // An empty or null payload means there is nothing to display, so the user sees the
            // no-document alert instead.
            if (base64 == null || base64.equals("")) {
                new AppUtils().showAlert(
                        CovidDocumentActivity.this,
                        getString(R.string.alert_title),
                        getString(R.string.nopdfview),
                        "Ok"
                );
            } else {
                if (ext.equalsIgnoreCase("pdf")) {

                    // FOR PDF

                    File directory = getExternalFilesDir(null);
                    // The concatenated 1 makes the name always "wpta_temp_file1.pdf", so each
                    // opened PDF replaces the previous one in the app's external files directory.
                    File file = new File(directory.getPath() + "/wpta_temp_file" + 1 + ".pdf");
                    String errorMessage = null;
                    try {
                        byte[] pdfAsBytes = Base64.decode(base64, Base64.DEFAULT);
                        // Passing false opens the file in overwrite mode rather than append mode,
                        // so no bytes from an earlier document remain.
                        FileOutputStream fos = new FileOutputStream(file, false);
                        fos.write(pdfAsBytes);
                        fos.flush();
                        fos.close();
                    } catch (Exception e) {
                        // Any decode or write failure is turned into an alert instead of handing a
                        // broken file to the viewer.
                        errorMessage = getString(R.string.nopdfview);
                    }

                    if (errorMessage != null) {
                        new AppUtils().showAlert(CovidDocumentActivity.this, getString(R.string.alert_title), errorMessage, "Ok");
                    } else {
                        new AppUtils().openDocument(
                                file,
                                CovidDocumentActivity.this,
                                selectedDocument.getDescription(),
                                "Document"
                        );
                    }
                } else {

                    // FOR IMAGE

                    byte[] imageAsBytes = Base64.decode(base64, Base64.DEFAULT);
                    // The image bytes are decoded at reduced size and then re-encoded before
                    // display.
                    System.gc();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A sample size of 2 halves each dimension, so a 2000x1500 picture decodes to
                    // 1000x750, a quarter of the pixels.
                    options.inSampleSize = 2;
                    ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(imageAsBytes);
                    Bitmap finalBitmap = BitmapFactory.decodeStream(arrayInputStream, null, options);
                    // Re-encoded as JPEG bytes because showEnlargedImage takes a byte array and
                    // decodes it again.
                    byte[] finalBytes = bitmapToJpegBytes(finalBitmap);
                    showEnlargedImage(finalBytes, selectedDocument.getDescription());
                }
            }
        } catch (Exception e) {
            // Any other failure, such as a null selectedDocument, falls back to a generic error
            // alert.
            new AppUtils().showAlert(CovidDocumentActivity.this, getString(R.string.alert_title), getString(R.string.unexpectederror), "Ok");
        }
    }

    @Override
    public void onDeleteSuccess(CovidDocumentSaveResponse result) {
        // The four flags from the delete response are copied into the application-wide referential
        // object, so other screens that read it see the updated COVID-19 state.
        Covid19Referential covid19Referential = ((GlobalData) getApplicationContext()).getCovid19Referential();
        covid19Referential.setCovid19VaccineAlertShowFlag(result.getCovid19VaccineAlertShowFlag());
        covid19Referential.setCovid19VaccineRequired(result.getCovid19VaccineRequired());
        covid19Referential.setCovid19ModuleAlertMessage(result.getCovid19ModuleAlertMessage());
        covid19Referential.setEmployeeCovid19Required(result.getEmployeeCOVID19Required());
        Toast.makeText(CovidDocumentActivity.this, "File deleted successfully", Toast.LENGTH_SHORT).show();
        // Reloads the list so the deleted entry disappears; the adapter is rebuilt in
        // showDocuments.
        new FetchNegativeResultTask(CovidDocumentActivity.this).execute(buildEmployeeNegativeResultXml());
    }

    @Override
    public void onDeleteError(String msg) {
        new AppUtils().showAlert(this, getString(R.string.alert_title), msg, "Ok");
    }

    /* ---------- XML helpers ---------- */

    private String buildEmployeeNegativeResultXml() {
        // Returns an empty string if building fails, for example when employee info is missing.
        // For employee 42 the result is
        // "<EmpNegativeResltInputList><EmpNegativeResltInput><EmployeeID>42</EmployeeID></EmpNegativeResltInput></EmpNegativeResltInputList>".
        String request = "";
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("<EmpNegativeResltInputList>")
                    .append("<EmpNegativeResltInput>")
                    .append("<EmployeeID>").append(((GlobalData) getApplicationContext()).getEmployeeInfo().employeeId).append("</EmployeeID>")
                    .append("</EmpNegativeResltInput>")
                    .append("</EmpNegativeResltInputList>");
            request = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    private String buildGetTestResultXml(int docId) {
        // Wraps a single document note ID in the request used to fetch that document's file
        // content; the tag names are used exactly as spelled.
        String request = "";
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("<GetEmpCovidTestResltList>")
                    .append("<GetEmpCovidTestReslt>")
                    .append("<DocumentNoteID>").append(docId).append("</DocumentNoteID>")
                    .append("</GetEmpCovidTestReslt>")
                    .append("</GetEmpCovidTestResltList>");
            request = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    private String buildDeleteRequestXml(int docId) {
        // The delete request carries both the document note ID and the employee ID; like the other
        // builders, it yields "" if an exception occurs.
        String request = "";
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("<DelEMPCovidNeagativeResltList>")
                    .append("<DelEMPCovidNeagativeReslt>")
                    .append("<DocumentNoteID>").append(docId).append("</DocumentNoteID>")
                    .append("<EmployeeID>").append(globalData.getEmployeeInfo().employeeId).append("</EmployeeID>")
                    .append("</DelEMPCovidNeagativeReslt>")
                    .append("</DelEMPCovidNeagativeResltList>");
            request = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /* ---------- RecyclerView Adapter ---------- */

    private class DocumentAdapter extends RecyclerView.Adapter<DocumentAdapter.DocumentViewHolder> {

        /**
         * This is the same list object that was passed to showDocuments, not a copy.
         */
        private ArrayList<CovidDocumentList> documents;
        private Context context;

        DocumentAdapter(Context context, ArrayList<CovidDocumentList> list) {
            this.context = context;
            this.documents = list;
        }

        @Override
        public long getItemId(int i) {
            // The ID is the position, so it changes whenever rows shift.
            return i;
        }

        @Override
        public int getItemCount() {
            return documents.size();
        }

        @Override
        public DocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            return new DocumentViewHolder(inflater.inflate(R.layout.item_covid_document, parent, false));
        }

        @Override
        public void onBindViewHolder(DocumentViewHolder holder, int i) {
            try {
                CovidDocumentList item = documents.get(i);

                String date;
                // Converts the start date from month-day-year with dashes into day, abbreviated
                // month and year, which is how each row shows it.
                date = util.formatDate(item.getStartDate(), "MM-dd-yyyy", "dd MMM yyyy");

                holder.dateText.setText(date);

                // Uses the same extension rule as onFileLoaded, so the PDF icon is shown exactly
                // for the rows that will open as PDFs.
                String ext = (!item.getFileName().isEmpty()) ? item.getFileName().substring(item.getFileName().lastIndexOf(".") + 1) : "";

                if (ext.equalsIgnoreCase("pdf")) {
                    holder.documentImage.setImageDrawable(ContextCompat.getDrawable(CovidDocumentActivity.this, R.drawable.ic_covid_document_pdf));
                } else {
                    holder.documentImage.setImageDrawable(ContextCompat.getDrawable(CovidDocumentActivity.this, R.drawable.ic_covid_document_jpg));
                }

                // Listeners are set on every bind so that a recycled holder always acts on the
                // item it is currently showing.
                holder.itemView.setOnClickListener(v -> onDocumentClicked(item, v));
                holder.deleteButton.setOnClickListener(v -> onDeleteClicked(item, v));
            } catch (Exception e) {
                // A failure on one row is only logged, which can leave that row partly filled.
                e.printStackTrace();
            }
        }

        private void onDocumentClicked(CovidDocumentList item, View v) {
            // The document is stored before the permission check, because when permission has to
            // be requested the fetch resumes later in onRequestPermissionsResult using this field.
            selectedDocument = item;
            if (checkStoragePermission(1001)) {
                // The context is this activity, so the file content comes back to onFileLoaded;
                // request code 1001 matches the check in onRequestPermissionsResult.
                new FetchNegativeFileTask(context).execute(buildGetTestResultXml(item.getDocumentNoteID()));
            }
        }

        private void onDeleteClicked(CovidDocumentList item, View v) {
            // Only the document note ID is needed, because the delete request builds the employee
            // ID itself.
            showDeleteConfirmation(item.getDocumentNoteID());
        }

        /* ---------- ViewHolder ---------- */

        class DocumentViewHolder extends RecyclerView.ViewHolder {

            TextView dateText;
            ImageView documentImage;
            ImageView deleteButton;

            public DocumentViewHolder(View itemView) {
                super(itemView);
                try {
                    deleteButton = itemView.findViewById(R.id.imageViewDocumentDelete);
                    documentImage = itemView.findViewById(R.id.imageViewDocument);
                    dateText = itemView.findViewById(R.id.textViewDate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /* ---------- Enlarged image popup ---------- */

    private void showEnlargedImage(final byte[] fileContent, final String description) {
        try {
            final Dialog dialog = AppUtils.createDialog(this, R.layout.enlarge_photo_new);
            // Stretches the dialog to full screen; setting the layout directly on the dialog
            // window works because createDialog has already built the dialog with the photo
            // layout.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.setCancelable(true);
            ImageView imageView = dialog.findViewById(R.id.enlarged_ImageView);
            imageView.setImageBitmap(BitmapFactory.decodeByteArray(fileContent, 0, fileContent.length));
            dialog.findViewById(R.id.enlarge_backBtn).setOnClickListener(view -> dialog.dismiss());
            TextView imageTextView = dialog.findViewById(R.id.enlargeimageTextView);
            imageTextView.setText(description);
            imageTextView.setMovementMethod(new ScrollingMovementMethod());
            imageTextView.setOnTouchListener((v, event) -> {
                // Visible lines are the inner height divided by line height, using integer
                // division. With height 200, padding 20 and line height 40 that gives 4. If the
                // text has a different line count, such as 7, the parent is told not to intercept
                // touches so the description can scroll. Returning false lets normal touch
                // handling continue.
                if ((imageTextView.getHeight() - imageTextView.getTotalPaddingTop() - imageTextView.getTotalPaddingBottom()) / imageTextView.getLineHeight() != imageTextView.getLineCount()) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return false;
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Convertion of BitMap to JPG byte return
     */
    public byte[] bitmapToJpegBytes(Bitmap bitmap) {
        // Encodes at JPEG quality 100; returns null if compression throws, for example when the
        // bitmap is null.
        byte[] array = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            array = bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

    public Boolean checkStoragePermission(int permissionRequestCode) {
        try {
            // A request is made only when either permission is denied and the API level is above
            // 22, the level after which permissions are granted at runtime. On older devices this
            // returns true without asking.
            if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED
            ) && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, permissionRequestCode);
                // A false return tells the caller to wait, because the action resumes in
                // onRequestPermissionsResult under the same request code.
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            // An exception during the check is treated as granted, so the caller goes ahead.
            return true;
        }
    }

    /* ---------- Delete confirmation popup ---------- */

    public void showDeleteConfirmation(int docId) {
        try {
            final Dialog dialog = AppUtils.createDialog(this, R.layout.dialog_custom);
            LinearLayout layoutNo = dialog.findViewById(R.id.linearLayoutNo);
            LinearLayout layoutYes = dialog.findViewById(R.id.linearLayouYes);
            TextView textViewTitle = dialog.findViewById(R.id.textViewTitle);
            TextView textViewMessage = dialog.findViewById(R.id.textViewMessage);
            TextView textViewYes = dialog.findViewById(R.id.textViewYes);
            TextView textViewNo = dialog.findViewById(R.id.textViewNo);

            textViewTitle.setText(getString(R.string.alert_title));
            textViewMessage.setText("Are you sure want to delete the File?");
            textViewYes.setText("Delete");
            textViewNo.setText("Cancel");

            // The docId is captured when the dialog is built, so the confirmed delete targets the
            // row that was tapped even if the list reloads meanwhile.
            layoutYes.setOnClickListener(view -> {
                dialog.dismiss();
                // The dialog is dismissed before the task starts; the outcome is reported through
                // onDeleteSuccess or onDeleteError.
                new DeleteNegativeResultTask(CovidDocumentActivity.this).execute(buildDeleteRequestXml(docId));
            });

            layoutNo.setOnClickListener(view -> {
                dialog.dismiss();
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* ---------- Activity lifecycle & server ---------- */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1000 is the request code used by onAddClick. The list is reloaded only when the add
        // screen finishes with RESULT_OK, and a cancel leaves it unchanged.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            new FetchNegativeResultTask(CovidDocumentActivity.this).execute(buildEmployeeNegativeResultXml());
        }
    }

    public void onAddClick(View view) {
        // To get the last possibly updated Date
        String lastUpdatedDate = "";
        if (documentList != null && documentList.size() > 0) {
            // Uses the first entry in list order, and "" when no list has loaded yet or the list
            // is empty.
            lastUpdatedDate = documentList.get(0).getStartDate();
        }
        Intent intent = new Intent(this, CovidDocumentAddActivity.class);
        intent.putExtra("lastUpdatedDate", lastUpdatedDate);
        startActivityForResult(intent, 1000);
    }

    public void onLogoutClick(View view) {
        try {
            util.confirmLogout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onHomeClick(View view) {
        try {
            // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing home screen
            // instance instead of stacking a new one on top.
            startActivity(new Intent(getApplicationContext(), HomescreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    public void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Detaching the listener stops connection changes from reaching this activity while it
            // is paused; onStart attaches a fresh receiver.
            if (updateReceiver2 != null)
                updateReceiver2.setListener(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            if (requestCode == 1001) {
                // The file fetch resumes only when both storage permissions were granted; any
                // other outcome shows a toast, and the tap has to be repeated.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // Relies on selectedDocument having been stored by onDocumentClicked before
                    // the permission request was made.
                    new FetchNegativeFileTask(CovidDocumentActivity.this).execute(buildGetTestResultXml(selectedDocument.getDocumentNoteID()));
                } else {
                    Toast.makeText(CovidDocumentActivity.this, "Permission denied", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Replaces the receiver on every start, so the listener cleared in onPause is set
            // again on the new instance.
            updateReceiver2 = new UpdateReceiver();
            // The icon reflects the network state at the moment the activity becomes visible,
            // before any change is reported.
            connectionButton.setImageResource(new AppUtils().isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            updateReceiver2.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean connected) {
        // The null check covers the case where onCreate returned early and the button was never
        // bound. The icon is chosen from a fresh network check, not from the passed flag.
        if (connectionButton != null)
            connectionButton.setImageResource(new AppUtils().isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
    }
}
