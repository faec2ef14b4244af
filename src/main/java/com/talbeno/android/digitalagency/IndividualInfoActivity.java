/*
 * Shows one client's details and lets the user open the client's address in a maps app, change the
 * client's photo, and go to a comments screen. onCreate checks the session first. If the user
 * profile's address field does not equal today's slash date, it runs the upload task and returns
 * before anything else is bound. Otherwise ClientInfoTask loads the client record into clientInfo,
 * which the direction, preview and upload paths all read later. A photo change goes from the crop
 * screen to onActivityResult, then ImageUploadTask, then updateProfileImage. The connectivity icon
 * follows network state through an UpdateReceiver listener that onStart sets and onPause clears.
 */
package com.talbeno.android.digitalagency;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.talbeno.android.da_log.AddDaLogActivity;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.imagecrop.CropImage;
import com.talbeno.android.imagecrop.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import adapter3.ContactListAdapter;

import app.model.ClientDetail;
import app.model.PriorityTier;
import app.model.Reminder;
import app.model.Section5;
import app.model.ServiceResult;
import app.model.UserProfile;
import app.model.VisitRecord;

import app.net.ResponseParser;

import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Receives connectivity callbacks through onConnectionChanged only while it is the receiver's
 * listener, which onStart sets and onPause clears.
 */
public class IndividualInfoActivity extends AutoLogoutActivity implements UpdateReceiver.ConnectivityListener {
    private ExpandableHeightListView contactInfoList = null;
    /**
     * Stays null until ClientInfoTask's background step assigns it. Every reader in this class
     * either checks for null or runs inside a try block that catches everything, so a tap before
     * the load finishes ends in a printed stack trace.
     */
    public ClientDetail clientInfo = null;
    private AppCompatTextView consumerNameText = null;
    private AppCompatTextView nameDobText;
    private ConstraintLayout headerLayout = null;
    /**
     * Comes from the launching intent, keyed by the PriorityTier simple class name. Its rank is
     * sent as the client ID, a score of 1 hides the comments button, and its tag is overwritten
     * with the loaded client name.
     */
    private PriorityTier individualRecord;
    private ConstraintLayout contactInfoLayout;
    private ExpandableHeightListView emergencyContactList;
    private AppCompatTextView emergencyTitleText;
    private AppCompatTextView noEmergencyText;
    private ConstraintLayout contactHeaderLayout;
    private ConstraintLayout emergencyHeaderLayout;
    private TextView headTextView;
    /**
     * Set by launchCamera to the file the camera app writes to.
     */
    private File imageFile = null;
    /**
     * Set to true after a successful crop, or when the server image is missing or cannot be
     * decoded. The icon's click listener shows the full-screen preview only while this is false.
     */
    private Boolean photoUpdated = false;
    private ImageButton connectionButton = null;
    private UpdateReceiver connectionReceiver = null;
    private CircleImageView userIconImage;

    /**
     * Runs its checks in a fixed order: maps app installed, location enabled, network available,
     * then a non-null, non-empty address. Only when all pass does it start DirectionsTask with
     * mode 1, the turn-by-turn navigation branch. Each failure shows its own dialog.
     */
    public void onDirection_CLick(View view) {
        try {
            if (isGoogleMapsInstalled()) {
                if (!new AppUtils().isLocationEnabled(getApplicationContext()))
                    new AppUtils().createGpsDialog(this).show();
                else if (!new AppUtils().isNetworkAvailable(getApplicationContext()))
                    new AppUtils().showOkDialog(this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
                else if (clientInfo.address == null || clientInfo.address.equals(""))
                    new AppUtils().showOkDialog(this, getString(R.string.alert_title), "Unable to get the individual address", "Ok");
                else
                    new DirectionsTask().execute(1);
            } else showGoogleMapsMissingDialog();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales by the display density and rounds to the nearest pixel; for example, 48 at density
     * 2.0 gives 96, and 10 at density 1.5 gives 15.
     */
    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return Math.round((float) dp * density);
    }

    /**
     * getApplicationInfo throws when the package is not installed. The empty catch therefore
     * leaves installed as false, so any lookup failure counts as not installed.
     */
    private boolean isGoogleMapsInstalled() {
        boolean installed = false;
        try {
            getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
            installed = true;
        } catch (Exception e) {
        }
        return installed;
    }


    public void onUpdateClientImage_click(View view) {
        try {
            // getDimension returns a float in pixels, which the cast truncates before dpToPx
            // multiplies it by the density again. A value of 100 on a density-2.0 screen requests
            // 200.
            int size = (int) getResources().getDimension(R.dimen.legentcolumnWidth);
            //Conversion of DP size into PX
            size = dpToPx(size);
            // Opens the crop screen with guidelines on, a rectangular shape and output resized to
            // size by size. The outcome comes back to onActivityResult under
            // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
            CropImage.activity()
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setActivityTitle("Crop")
                    .setCropShape(CropImageView.CropShape.RECTANGLE)
                    .setCropMenuCropButtonTitle("Done")
                    .setRequestedSize(size, size)
                    .setCropMenuCropButtonIcon(R.drawable.ic_baseline_crop_24)
                    .start(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code is only passed to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
        // result of the crop screen
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            try {
                CropImageView.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    // Set before the upload runs, so the preview of the old clientInfo.imageData
                    // stays blocked even if the upload later reports an error.
                    photoUpdated = true;
                    // The task's constructor base64-encodes the cropped image on the main thread,
                    // before execute queues the network call.
                    ImageUploadTask task = new ImageUploadTask(result.getUri());
                    task.execute();
                } else if (resultCode == 204) {
                    // cropping reported an error
                    userIconImage.setImageResource(R.drawable.defaultuser);
                    Toast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes to a file named "image" under the app's external files directory and returns the
     * result with request code 1888. From Android N, file URIs handed to other apps are rejected,
     * so a FileProvider content URI with authority package name plus ".provider" is used and
     * granted read permission. Older releases get a plain file URI.
     */
    private void launchCamera() {
        try {
            final File dir = getExternalFilesDir(null);
            dir.mkdir();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            imageFile = new File(dir.toString() + "/" + "image");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this,
                        getApplicationContext().getPackageName() + ".provider",
                        imageFile));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
            }
            startActivityForResult(intent, 1888);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                try {
                    // Request code 1 needs both of the first two permissions granted before the
                    // camera opens. Any other outcome shows "Permission denied".
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        launchCamera();
                    } else {
                        Toast.makeText(this, "Permission denied", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }

    /**
     * Decodes the server-returned code field as a base64 thumbnail. It falls back to the default
     * user drawable when the result is null, the code is empty, or decoding yields no bitmap. The
     * view is looked up again so the field is set even if it was not bound yet.
     */
    private void updateProfileImage(ServiceResult uploadResult) {
        try {
            userIconImage = findViewById(R.id.user_icon_imageView);
            if (uploadResult != null && uploadResult.code != null && !uploadResult.code.equalsIgnoreCase("")) {
                Bitmap preview = new AppUtils().decodeBase64Thumbnail(uploadResult.code);
                if (preview != null)
                    userIconImage.setImageBitmap(preview);
                else userIconImage.setImageResource(R.drawable.defaultuser);
            } else userIconImage.setImageResource(R.drawable.defaultuser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void showFullScreenImage() {
        try {
            // Builds the dialog from the full-view layout. The inner try keeps a decode failure
            // from stopping the dialog from showing; the dialog then just has no bitmap.
            Dialog dialog = AppUtils.createCustomDialog(this, R.layout.employee_profile_img_fullview_dailog);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.setCancelable(true);
            try {
                if (clientInfo.imageData != null) {
                    Bitmap preview = new AppUtils().decodeBase64Thumbnail(clientInfo.imageData);
                    if (preview != null)
                        ((ImageView) dialog.findViewById(R.id.user_imageView)).setImageBitmap(preview);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog.show();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Asks the geocoder for up to 5 matches and keeps only the first, returning it as a two-item
     * list of latitude then longitude, such as [40.7, -74.0]. It returns null when the geocoder
     * returns null, or when any exception is caught, including get(0) on an empty list. It does a
     * blocking lookup, so DirectionsTask calls it off the main thread.
     */
    public List<Double> getLocationFromAddress(String strAddress) {
        Geocoder coder = new Geocoder(getApplicationContext());
        List<Address> address;
        List<Double> latlng = null;
        try {
            address = coder.getFromLocationName(strAddress, 5);
            if (address == null) {
                return null;
            }
            Address location = address.get(0);
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            latlng = new ArrayList<>();
            latlng.add(location.getLatitude());
            latlng.add(location.getLongitude());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return latlng;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Locks orientation before setContentView so the layout is inflated in the final
            // orientation.
            new AppUtils().lockPortraitIfNotTablet(this);
            setContentView(R.layout.individual_info_layout);
            userIconImage = findViewById(R.id.user_icon_imageView);

            GlobalData appData = ((GlobalData) getApplicationContext());
            UserProfile profile;
            try {
                profile = appData.getUserProfile();
                // The session counts as current only when the profile's address field equals
                // today's slash date. A null or stale profile starts the upload task, and the
                // return skips all view binding below. An exception here is only logged, and setup
                // continues.
                if (profile == null || !profile.address.equals(new AppUtils().getTodaySlashDate())) {
                    new AppUtils().runUploadTask(this);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            final VisitRecord visitRecord = appData.getVisitRecord();

            // A visit cost of 0 hides the edit-photo button while keeping its space in the layout.
            if (visitRecord.cost == 0)
                findViewById(R.id.editIndividualPhoto_ImageButton).setVisibility(View.INVISIBLE);

            new AppUtils().bindServiceRecord(findViewById(R.id.logout_Date), findViewById(R.id.logout_CustomerName), visitRecord);
            // Must be read before the task starts, because ClientInfoTask's background step uses
            // individualRecord.rank.
            individualRecord = getIntent().getParcelableExtra(PriorityTier.class.getSimpleName());
            // Binds the fields that the header text below and ClientInfoTask's onPostExecute write
            // to, so it has to run before both.
            bindViews();
            if (individualRecord.score == 1)
                findViewById(R.id.onCommentsButtonClick).setVisibility(View.GONE);

            headTextView.setText(getString(R.string.individual_info));
            ClientInfoTask task = new ClientInfoTask();
            task.execute();

            // Shows the full-screen image only when the server sent non-empty image data and no
            // new photo was chosen since; otherwise it shows "No preview available."
            userIconImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        String profilePic = clientInfo.imageData;
                        if ((profilePic != null && !profilePic.isEmpty()) && !photoUpdated) {
                            showFullScreenImage();
                        } else
                            Toast.makeText(getApplicationContext(), "No preview available.", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches the view references used by onStart, onConnectionChanged and ClientInfoTask. A
     * missing id leaves its field null rather than failing here.
     */
    private void bindViews() {
        try {
            connectionButton = findViewById(R.id.imageButtonConnection);
            contactInfoList = findViewById(R.id.individual_contact_info_list);
            emergencyContactList = findViewById(R.id.listViewEmergencyContact);
            headerLayout = findViewById(R.id.header_linearlayout);
            contactInfoLayout = findViewById(R.id.linearLayoutContactInfo);
            consumerNameText = findViewById(R.id.consumer_name);
            nameDobText = findViewById(R.id.individual_name_dob_text);
            emergencyTitleText = findViewById(R.id.textViewEmergencyContactTitle);
            noEmergencyText = findViewById(R.id.textViewNoDataEmergency);
            contactHeaderLayout = findViewById(R.id.contact_header_layout);
            emergencyHeaderLayout = findViewById(R.id.emergency_header_layout);
            headTextView = findViewById(R.id.head_TextView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // A new receiver is created on each start, and the icon is set from the current
            // network state right away, so it is correct before any callback arrives.
            connectionReceiver = new UpdateReceiver();
            connectionButton.setImageResource(new AppUtils().isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            connectionReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Clearing the listener stops connectivity callbacks from touching this activity's
            // views while it is paused.
            if (connectionReceiver != null)
                connectionReceiver.setListener(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean isConnected) {
        if (connectionButton != null) {
            // Ignores the isConnected argument and queries the network state again, so the icon
            // always matches the current check.
            connectionButton.setImageResource(new AppUtils().isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
        }
    }

    public void onHomeClick(View view) {

        try {
            // CLEAR_TOP returns to an existing home screen instance and removes the activities
            // above it, including this one.
            startActivity(new Intent(getApplicationContext(), HomescreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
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

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            UserProfile profile;
            profile = ((GlobalData) getApplicationContext()).getUserProfile();
            // Repeats onCreate's session check when the activity comes back from stopped, but here
            // the activity keeps running after the upload task starts.
            if (profile == null || !profile.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onCommentsButtonClick(View view) {
        try {
            // The comments screen needs the network, so it is opened only when online. It receives
            // individualRecord, whose tag ClientInfoTask has set to the client name.
            if (!new AppUtils().isNetworkAvailable(getApplicationContext()))
                new AppUtils().showOkDialog(this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
            else
                startActivity(new Intent(this, AddDaLogActivity.class).putExtra(PriorityTier.class.getSimpleName(), individualRecord));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Unlike onDirection_CLick, it skips the location-services check and blocks only an address
     * equal to the empty string. It starts DirectionsTask with mode 0, the show-on-map branch.
     */
    public void onLocation_CLick(View view) {
        try {
            if (isGoogleMapsInstalled()) {
                if (!new AppUtils().isNetworkAvailable(getApplicationContext()))
                    new AppUtils().showOkDialog(this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
                else if (clientInfo.address != null && clientInfo.address.equals(""))
                    new AppUtils().showOkDialog(this, getString(R.string.alert_title), "Unable to get the individual address", "Ok");
                else {
                    new DirectionsTask().execute(0);
                }

            } else showGoogleMapsMissingDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showGoogleMapsMissingDialog() {
        // A plain TextView is used as a custom title so it can be centred with its own padding and
        // text size.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView title = new TextView(this);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setPadding(8, 8, 8, 8);
        builder.setCancelable(true);
        title.setText(getString(R.string.alert_title));
        title.setTextSize(20);
        builder.setCustomTitle(title);
        builder.setMessage("Please install Google maps");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // OK opens the store listing for the maps package through a market URI.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + "com.google.android.apps.maps"));
                startActivity(intent);
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.create().show();
    }

    /**
     * Geocodes clientInfo.address in the background, then opens a map intent. Mode 0 shows a
     * labelled pin, and any other mode starts navigation. The progress dialog covers the lookup.
     */
    private class DirectionsTask extends AsyncTask<Integer, Void, Void> {
        private ProgressDialog progressDialog = null;
        private String errorMessage = null;
        private List<Double> addresses = null;
        private int mode = 0;

        @Override
        protected Void doInBackground(final Integer... params) {
            try {
                // Stored in a field because onPostExecute picks the intent branch from it.
                mode = params[0];
                addresses = getLocationFromAddress(clientInfo.address);
                if (addresses == null) {
                    // getLocationFromAddress also returns null when it catches an exception, so
                    // every geocoding failure ends in this message.
                    errorMessage = "Unable to get the individual address";
                }
            } catch (Exception e) {
                errorMessage = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);
            try {
                // onPreExecute creates the dialog on the main thread before doInBackground runs,
                // so it is never null here.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                // An error message wins over coordinates. A non-null list with fewer than two
                // items lands in the final else.
                if (errorMessage != null)
                    new AppUtils().showOkDialog(IndividualInfoActivity.this, getString(R.string.alert_title), errorMessage, "Ok");
                else if (addresses != null && addresses.size() > 0) {
                    String uri;
                    Uri gmmIntentUri;
                    Intent mapIntent;
                    if (mode == 0) {
                        // For coordinates 12.5 and 77.1 this yields geo:0,0?q=12.5,77.1(Name
                        // Address), a query at those coordinates labelled with the client's name
                        // and address. The whole concatenated string is passed to String.format as
                        // the format.
                        uri = String.format(Locale.ENGLISH, "geo:0,0?q=" + String.valueOf(addresses.get(0)) + "," + String.valueOf(addresses.get(1)) + "("
                                + clientInfo.clientName + " " + clientInfo.address + ")");
                        gmmIntentUri = Uri.parse(uri);
                        mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    } else {
                        // For the same coordinates this yields google.navigation:q=12.5,77.1,
                        // which asks for turn-by-turn routing to that point.
                        uri = "google.navigation:q=" + String.valueOf(addresses.get(0)) + "," + String.valueOf(addresses.get(1));
                        gmmIntentUri = Uri.parse(uri);
                        mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    try {
                        // The inner catch keeps a missing handler for the intent from reaching the
                        // outer catch. The failure is only logged.
                        startActivity(mapIntent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    new AppUtils().showOkDialog(IndividualInfoActivity.this, getString(R.string.alert_title), "Unable to get the individual location", "Ok");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(IndividualInfoActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }
    }

    /**
     * Fetches the client record for individualRecord.rank and fills the header, residence fields,
     * both contact lists and the photo. A null result means success; a string is the exception
     * message to show.
     */
    public class ClientInfoTask extends AsyncTask<Integer, Void, String> {
        ProgressDialog progressDialog = null;

        @Override
        protected String doInBackground(final Integer... params) {
            ResponseParser response = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            try {
                // The client ID goes into a nested IndividualInputList XML string sent as the pXML
                // parameter; a rank of 42 gives <pClientID>42</pClientID>.
                map.put("pXML", "<IndividualInputList><IndividualInputList><pClientID>" + individualRecord.rank + "</pClientID></IndividualInputList></IndividualInputList>");
                // The assignment happens on the background thread. onPostExecute reads clientInfo
                // afterwards on the main thread.
                clientInfo = response.parseClientInfo("get_ClientInfo_ClientID_Mobile", map);
                return null;
            } catch (Exception e) {
                return e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            // A non-null result is an exception message, and the screen then stays without client
            // data.
            if (result != null)
                new AppUtils().showAlertWithAction(IndividualInfoActivity.this, getString(R.string.alert_title), result, "Ok");
            else {
                try {
                    if (clientInfo != null) {
                        headerLayout.setVisibility(View.VISIBLE);
                        consumerNameText.setText(clientInfo.clientName);
                        nameDobText.setText(clientInfo.dob);

                        // Each value gets a ": " prefix to follow its label. String concatenation
                        // turns a null field into ": null".
                        String residenceName = ": " + clientInfo.residenceName;
                        String residenceType = ": " + clientInfo.residenceType;
                        String residenceAddress = ": " + clientInfo.address;
                        ((TextView) findViewById(R.id.individual_residence_name_text)).setText(residenceName);
                        ((TextView) findViewById(R.id.individual_residence_type_text)).setText(residenceType);
                        ((TextView) findViewById(R.id.individual_residence_address_text)).setText(residenceAddress);

                        // Copies the loaded name into the record that onCommentsButtonClick later
                        // passes on.
                        individualRecord.tag = clientInfo.clientName;
                        // When contacts is null, neither list gets an adapter and the contact
                        // sections keep their layout defaults.
                        if (clientInfo.contacts != null) {
                            findViewById(R.id.individual_contact_info_layout).setVisibility(View.VISIBLE);
                            ArrayList<Section5> contactSection = new ArrayList<>();
                            // Builds a filtered copy of each section that holds only entries whose
                            // hour is 0, and drops sections left empty. A section with entries of
                            // hour 0, 1 and 0 gives a copy with two entries here and one in the
                            // emergency pass below.
                            for (Section5 section : clientInfo.contacts) {
                                Section5 sc = new Section5();
                                sc.entries = new ArrayList<>();
                                ArrayList<Reminder> remList = section.entries;
                                if (remList != null) {
                                    for (Reminder entry : remList) {
                                        if (entry.hour == 0)
                                            sc.entries.add(entry);
                                    }
                                }
                                if (!sc.entries.isEmpty()) {
                                    sc.sortOrder = section.sortOrder;
                                    sc.title = section.title;
                                    sc.description = section.description;
                                    contactSection.add(sc);
                                }
                            }
                            ContactListAdapter contactsAdapter = new ContactListAdapter(IndividualInfoActivity.this, contactSection);
                            // The empty view shows when every section was dropped and the adapter
                            // has no rows.
                            contactInfoList.setEmptyView(findViewById(R.id.empty_list_item));
                            contactInfoList.setAdapter(contactsAdapter);
                            // setExpanded lets the list take its full height inside the scrolling
                            // parent instead of scrolling on its own.
                            contactInfoList.setExpanded(true);

                            ArrayList<Section5> emergencyContactSection = new ArrayList<>();
                            // Same filtering as above, but it keeps entries whose hour is 1. The
                            // source sections are not modified, so both passes read the same
                            // entries.
                            for (Section5 section : clientInfo.contacts) {
                                Section5 sc = new Section5();
                                sc.entries = new ArrayList<>();
                                ArrayList<Reminder> remList = section.entries;
                                if (remList != null) {
                                    for (Reminder entry : remList) {
                                        if (entry.hour == 1)
                                            sc.entries.add(entry);
                                    }
                                }
                                if (!sc.entries.isEmpty()) {
                                    sc.sortOrder = section.sortOrder;
                                    sc.title = section.title;
                                    sc.description = section.description;
                                    emergencyContactSection.add(sc);
                                }
                            }
                            // Only the emergency branch makes the contact layout and contact
                            // header visible. With no emergency entries, just the no-data text is
                            // shown.
                            if (!emergencyContactSection.isEmpty()) {
                                emergencyTitleText.setVisibility(View.VISIBLE);
                                contactInfoLayout.setVisibility(View.VISIBLE);
                                noEmergencyText.setVisibility(View.GONE);
                                emergencyContactList.setVisibility(View.VISIBLE);
                                contactHeaderLayout.setVisibility(View.VISIBLE);
                                ContactListAdapter emergencyContactsAdapter = new ContactListAdapter(IndividualInfoActivity.this, emergencyContactSection);
                                emergencyContactList.setAdapter(emergencyContactsAdapter);
                                emergencyContactList.setExpanded(true);
                            } else {
                                noEmergencyText.setVisibility(View.VISIBLE);
                                emergencyContactList.setVisibility(View.GONE);
                            }
                        }

                        // photoUpdated ends false only when a non-empty image decodes to a bitmap.
                        // That is the one case in which tapping the icon opens the full-screen
                        // preview.
                        if (clientInfo.imageData != null && !clientInfo.imageData.isEmpty()) {
                            Bitmap preview = new AppUtils().decodeBase64Thumbnail(clientInfo.imageData);
                            if (preview != null) {
                                userIconImage.setImageBitmap(preview);
                                photoUpdated = false;
                            } else {
                                userIconImage.setImageResource(R.drawable.defaultuser);
                                photoUpdated = true;
                            }
                        } else {
                            userIconImage.setImageResource(R.drawable.defaultuser);
                            photoUpdated = true;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(IndividualInfoActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }
    }

    /**
     * Uploads a cropped image and, on success, shows the image returned by the server. A null
     * result means success; a string is the error to show.
     */
    private class ImageUploadTask extends AsyncTask<Void, Void, String> {
        ProgressDialog progressDialog = null;
        Bitmap preview = null;
        String encodedImage;
        ServiceResult uploadResult;
        private Uri imageUri;

        ImageUploadTask(Uri uri) {
            imageUri = uri;
            // Runs on the main thread when the task is built, so a large image delays the caller.
            // A null encoding makes doInBackground skip the request.
            encodedImage = new AppUtils().encodeUriToBase64(IndividualInfoActivity.this, imageUri);
            preview = new AppUtils().decodeImageFile(encodedImage);
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                ResponseParser response = new ResponseParser(getApplicationContext());
                LinkedHashMap<String, String> map = new LinkedHashMap<>();
                // The profile's firstName field is sent as pSysUserID.
                String userId = ((GlobalData) getApplicationContext()).getUserProfile().firstName;
                if (clientInfo != null && encodedImage != null) {
                    // The base64 image is embedded directly in the XML, with the client ID, the
                    // client name and a fixed .JPEG type.
                    map.put("pXML", "<SavClientImageList><SavClientImage><ClientImageSavList><pClientID>" + clientInfo.clientId + "</pClientID> <pClientName>" + clientInfo.clientName + "</pClientName><pImage>" + encodedImage + "</pImage><pImageType>.JPEG</pImageType><pSysUserID>" + userId + "</pSysUserID></ClientImageSavList></SavClientImage></SavClientImageList>");
                    uploadResult = response.parseImageSaveResponse("sav_ClientImage_Mobile", map);
                }
                // Success is a non-null name other than "Fail". Otherwise the category is shown
                // when a result exists with a non-empty name, and the generic unexpected-error
                // string is shown when no request was made. For example, a name of "Fail" with
                // category "Too large" returns "Too large".
                if (uploadResult != null && uploadResult.name != null && !uploadResult.name.equals("Fail"))
                    return null;
                else
                    return (uploadResult != null && !uploadResult.name.equals("")) ? uploadResult.category : getString(R.string.unexpectederror);
            } catch (Exception e) {
                // Falls back to the generic string because getMessage can be null, and
                // onPostExecute treats null as success.
                return e.getMessage() != null ? e.getMessage() : getString(R.string.unexpectederror);
            }
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            if (result != null)
                new AppUtils().showTitledAlert(IndividualInfoActivity.this, getString(R.string.alert_title), result);
            else {
                // The thumbnail shown comes from the server response's code field, not from the
                // locally cropped image.
                updateProfileImage(uploadResult);
                Toast.makeText(getApplicationContext(), "Profile picture updated !", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is not cancelable, so the user cannot leave the screen mid-upload by
            // tapping outside or pressing back.
            progressDialog = ProgressDialog.show(IndividualInfoActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }
    }
}
