/*
 * Screen for adding or editing one service entry of a checklist. It reads a Report5 of options, a
 * Reservation entry and an Article category from the launching intent, and fills the form:
 * location spinner, staff support counts, allowable services, individual response, comments and
 * photos. Every user edit calls updateSaveButton, which arms the Save button; Back and Home then
 * depend on that state. Saving runs validateFields and then SaveServicesTask, which posts the XML
 * from buildSaveXml; when the request throws, the XML is stored locally through
 * ChecklistRepository instead. The adapters and dialogs edit the lists of
 * serviceEntry.primaryGuest in place. The result goes back to the caller with code 3 for save or
 * delete, and code 9 for an ADL update.
 */
package com.talbeno.android.adl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import adl.docblock.AdlDocBlockFragment;
import adl.docblock.ArrivalResultListener;
import adl.docblock.ClientDetailFragment;
import adl.docblock.SelectionListener;

import app.db.ChecklistRepository;
import app.model.AdlUpdateInfo;
import app.model.Article;
import app.model.Attribute;
import app.model.DateRange;
import app.model.GridCell;
import app.model.Option2;
import app.model.ServiceResult;
import app.model.Report5;
import app.model.Reservation;
import app.model.RouteSummary;
import app.model.ServiceImage;
import app.model.UserProfile;
import app.model.VisitRecord;
import app.model.VitalSigns;

import app.net.ResponseParser;
import app.net.ServiceResponseParser;

import app.serviceentry.NumberInputDialog;

import app.sync.AdlSyncTask;
import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * The class implements four listener interfaces, and its overrides onServicesLoaded,
 * onConnectionChanged, onResult, onDialogDoneClick and onCancel are the callbacks it receives
 * through them. It extends AutoLogoutActivity, so it takes part in whatever idle logout that base
 * class applies.
 */
public class AdlAddServicesActivity extends AutoLogoutActivity implements AdlSyncTask.ServicesCallback, UpdateReceiver.ConnectivityListener, ArrivalResultListener, NumberInputDialog.DialogListener {

    /**
     * Options for this service, taken from the intent. Its tags fill the location spinner, alerts
     * are the staff support templates and comments the allowable services that can be added. Its
     * depth, width, height and weight flags decide which fields are required and whether the None
     * button shows.
     */
    private Report5 serviceOptions;
    /**
     * Entry being edited. Its primaryGuest (a RouteSummary) holds the saved details that the form
     * reads and writes: stops, legs, photos, status, code, signature and endName. It is returned
     * to the caller after a save or delete.
     */
    private Reservation serviceEntry;
    /**
     * Category passed to both fragments and copied by openCategoryList. Its level and width are
     * sent in the save request as TherapyID and ClientID.
     */
    private Article adlCategory;
    private TextView commentsView;
    private TextView individualResponseView;
    private TextView locationView;
    private Spinner locationSpinner;
    private EditText staffLocationEdit;

    private ScrollView parentScroll = null;
    private LinearLayout photoLayout = null;
    // Skips clearing the location text on the spinner's first, initial selection
    boolean locationSpinnerReady = false;
    // Name of the most recently selected location
    private String selectedLocation = null;
    private RecyclerView allowableServiceList;
    /**
     * Same list object the spinner adapter holds. After onCreate, position 0 is the "Select"
     * placeholder, so spinner positions index straight into it.
     */
    private List<Option2> locations = null;
    /**
     * Taken from the referential capacity. A value of 0 hides the whole photo section, and
     * onAddnewPhoto refuses a capture once photos.size() reaches it.
     */
    private int maxPhotos = 0;
    // Ids of saved photos removed locally; sent with the save request
    private List<Integer> deletedPhotoIds = new ArrayList<>();
    private StaffSupportAdapter staffSupportAdapter;
    private Button saveButton;
    private ImageButton connectionButton;
    private ImageButton homeButton;
    private Dialog dialog;
    private Boolean changed = false;
    /**
     * Temporary capture target named image.jpg in the app's external files directory.
     * onActivityResult reads it and then deletes it.
     */
    private File photoFile = null;
    /**
     * userId comes from the visit record and sysUserId from the user profile; both are written
     * into the save XML.
     */
    private int userId;
    private String sysUserId;
    /**
     * Set by onServicesLoaded when the synced reservations still hold entries. It is passed back
     * to the caller as "SyncedValue".
     */
    private ArrayList<Reservation> syncedList;
    private UpdateReceiver updateReceiver;
    /**
     * Photos shown in photoLayout. When the entry already has photos, this becomes the entry's own
     * list, so additions and removals change it directly. New captures carry isNew.
     */
    public List<ServiceImage> photos = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adl_add_services_screen);
        try {
            GlobalData globalData = (GlobalData) getApplicationContext();
            UserProfile userProfile = globalData.getUserProfile();
            // Session guard: with no profile, or a profile whose address differs from the current
            // session date, the upload task runs and setup stops before any view is bound.
            if (userProfile == null || !userProfile.address.equals(new AppUtils().getSessionDate())) {
                new AppUtils().runUploadTask(this);
                return;
            }

            // The visit record supplies the user id and the header binding. The intent extras are
            // keyed by the simple class names of their types.
            VisitRecord record = globalData.getVisitRecord();
            sysUserId = globalData.getUserProfile().sysUserId;
            userId = record.userId;
            new AppUtils().bindServiceRecord(findViewById(R.id.logout_Date),
                    findViewById(R.id.logout_CustomerName), globalData.getVisitRecord());
            serviceOptions = getIntent().getParcelableExtra(Report5.class.getSimpleName());
            maxPhotos = globalData.getReferential().capacity;
            serviceEntry = getIntent().getParcelableExtra(Reservation.class.getSimpleName());
            adlCategory = getIntent().getParcelableExtra(Article.class.getSimpleName());
            // The entry's photo list is reused rather than copied, so later photo edits show up on
            // the entry itself.
            if (serviceEntry.primaryGuest != null && serviceEntry.primaryGuest.photos != null) {
                photos = serviceEntry.primaryGuest.photos;
            }
            // Create docblock fragment dynamically
            Fragment adlDocBlockFragment = new AdlDocBlockFragment();
            // Both fragments receive the same bundle, which holds the category under the Article
            // simple name. Each transaction replaces whatever its container already held.
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.adl_addServices_fragment_container, adlDocBlockFragment);

            Bundle bundle1 = new Bundle();
            bundle1.putParcelable(Article.class.getSimpleName(), adlCategory);
            adlDocBlockFragment.setArguments(bundle1);
            transaction.commit();
            // Create Client details Fragment
            Fragment clientDetailFragment = new ClientDetailFragment();
            FragmentTransaction transaction1 = getFragmentManager().beginTransaction();
            transaction1.replace(R.id.adl_service_detailfragment_container, clientDetailFragment);
            clientDetailFragment.setArguments(bundle1);
            transaction1.commit();

            TextView servicesText = (TextView) findViewById(R.id.adl_add_ServicesTextView);
            TextView methodsText = (TextView) findViewById(R.id.adl_add_MethodsTextView);
            TextView valuedText = (TextView) findViewById(R.id.valuedoutcome_label);
            TextView valuedDataText = (TextView) findViewById(R.id.adl_valued_outcome_text);
            locationView = (TextView) findViewById(R.id.service_entryServiceOtherLocationTextView);
            // checkInDate fills the services text and checkOutDate the methods text. The valued
            // outcome label and text are hidden together when the outcome is null or empty.
            servicesText.setText(serviceEntry.checkInDate);
            if(nullToEmpty(serviceEntry.getValuedOutcome()).equalsIgnoreCase("")){
                valuedDataText.setVisibility(View.GONE);
                valuedText.setVisibility(View.GONE);
            }
            else{
                valuedDataText.setText(serviceEntry.getValuedOutcome());
                valuedDataText.setVisibility(View.VISIBLE);
                valuedText.setVisibility(View.VISIBLE);
            }
            methodsText.setText(serviceEntry.checkOutDate);
            // Let long texts scroll inside their views
            enableTextScrolling(servicesText);
            enableTextScrolling(methodsText);
            enableTextScrolling(valuedDataText);

            ((TextView) findViewById(R.id.adl_back_TextView))
                    .setText(getIntent().getStringExtra("ParentActivity"));
            homeButton = (ImageButton) findViewById(R.id.redirect_HomeButton);
            saveButton = (Button) findViewById(R.id.adl_add_SaveButton);
            connectionButton = (ImageButton) findViewById(R.id.adl_add_services_ConnectionImageButton);
            individualResponseView = (TextView) findViewById(R.id.adl_add_IndividualResponseTextView);
            locationSpinner = (Spinner) findViewById(R.id.adl_add_ServiceLocationSpinner);
            commentsView = (TextView) findViewById(R.id.adl_add_ServiceCommentsnTextView);
            allowableServiceList = (RecyclerView) findViewById(R.id.adl_add_AllowableServiceRecyclerView);
            photoLayout = (LinearLayout) findViewById(R.id.service_entryPhotosLinearLayout);
            parentScroll = (ScrollView) findViewById(R.id.service_parentScroll);
            staffLocationEdit = (EditText) findViewById(R.id.adl_locationstaff_edittext);
            // Placeholder row with order 0. Validation treats it as "no location chosen", and the
            // save sends an empty location for it.
            Option2 selectOption = new Option2();
            selectOption.order = 0;
            selectOption.description = "Select";

            // The staff location is filled before its TextWatcher is attached further down, so
            // this initial text does not arm the Save button.
            if (serviceEntry.primaryGuest != null) {
                staffLocationEdit.setText(serviceEntry.primaryGuest.comments);
            }
            // "Select" is prepended only when the first tag is not already "Select". This keeps
            // the insertion from repeating when the same options object is shown again.
            locations = serviceOptions.getTags();
            if (serviceEntry != null && locations != null && (!locations.get(0).description.equals("Select"))) {
                locations.add(0, selectOption);
            }

            ServiceLocationAdapter adapter = new ServiceLocationAdapter(locations);
            locationSpinner.setAdapter(adapter);
            // An empty photo list shows the "No photo" placeholder instead of rows.
            if (photos == null || photos.size() == 0) {
                addPlaceholderText(photoLayout, "No photo");
            }
            deletedPhotoIds = new ArrayList<>();
            // A confirmed entry starts from a fresh RouteSummary: a copy of every alert template
            // becomes its staff supports, and its allowable services start empty.
            // setupAllowableServices hides the empty label, so the next line shows it again. Any
            // other entry keeps its saved data through loadExistingEntry.
            if (serviceEntry.confirmed) {
                serviceEntry.primaryGuest = new RouteSummary();
                if (serviceOptions.alerts != null) {
                    serviceEntry.primaryGuest.stops = new ArrayList<>();
                    serviceEntry.primaryGuest.stops.addAll(serviceOptions.alerts);
                }
                serviceEntry.primaryGuest.legs = new ArrayList<>();
                setupAllowableServices(serviceEntry.primaryGuest.legs);
                findViewById(R.id.adl_add_EmptyAllowableServiceTextView).setVisibility(View.VISIBLE);
            } else {
                try {
                    loadExistingEntry();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The staff support list is built only when there are stops. Otherwise
            // staffSupportAdapter stays null.
            if (serviceEntry.primaryGuest.stops != null && serviceEntry.primaryGuest.stops.size() > 0) {
                RecyclerView staffSupportList = (RecyclerView) findViewById(R.id.adl_add_StaffSupportRecyclerView);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                staffSupportList.setLayoutManager(layoutManager);
                staffSupportAdapter = new StaffSupportAdapter(serviceEntry.primaryGuest.stops);
                staffSupportList.setAdapter(staffSupportAdapter);
            }
            if (maxPhotos == 0) {
                findViewById(R.id.addphotoHeader_RelativeLayout).setVisibility(View.GONE);
                photoLayout.setVisibility(View.GONE);
            }
            // stopCount acts as the entry id, and DeleteServiceTask sends it as CheckListEntryID.
            // Without one there is nothing to delete, so the Delete button is hidden.
            if (serviceEntry.primaryGuest == null || (serviceEntry.primaryGuest != null && serviceEntry.primaryGuest.stopCount == 0)) {
                findViewById(R.id.serviceEditEntry_DeleteButton).setVisibility(View.GONE);
            }
            // After the first, initial callback, each selection arms Save and clears any typed
            // other-location text, because that text belongs to the previous choice.
            // selectedLocation is set on every call, including the first.
            locationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        if (locationSpinnerReady) {
                            updateSaveButton();
                            locationView.setText("");
                        }
                        locationSpinnerReady = true;
                        selectedLocation = locations.get(position).description;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // Only afterTextChanged acts: every edit of the staff location arms the Save button.
            staffLocationEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    updateSaveButton();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            GlobalData globalData = (GlobalData) getApplicationContext();
            UserProfile userProfile = globalData.getUserProfile();
            // Same session check as onCreate, run on return from another screen. The upload task
            // starts, but this screen stays.
            if (userProfile == null || !userProfile.address.equals(new AppUtils().getSessionDate())) {
                new AppUtils().runUploadTask(this);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Registers this screen as the current activity in the shared GlobalData.
        super.onResume();
        ((GlobalData) getApplicationContext()).currentActivity = this;
    }

    /**
     * Code 3 with "SyncedValue" is set only when synced data arrived. Otherwise the screen
     * finishes without setting a result here.
     */
    private void finishWithResult() {
        try {
            Intent intent = new Intent();
            if (syncedList != null) {
                intent.putExtra("SyncedValue", syncedList);
                setResult(3, intent);
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onHome_Click(View view) {
        try {
            // NEW_TASK with CLEAR_TOP brings the existing home screen to the front and removes the
            // screens above it, including this one.
            Intent intent = new Intent(getApplicationContext(), HomescreenActivity.class).addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onLogout_Click(View view) {
        try {
            new AppUtils().confirmLogout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onBackClick_Click(View view) {
        try {
            // The Save button's clickable state serves as the unsaved-changes flag, because
            // updateSaveButton is what sets it. With pending edits the user is asked whether to
            // save; otherwise the screen finishes with any synced result.
            if (saveButton.isClickable()) {
                confirmExit();
            } else {
                finishWithResult();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Hardware Back follows the same rule as the on-screen back link.
     */
    @Override
    public void onBackPressed() {
        try {
            if (saveButton.isClickable())
                confirmExit();
            else
                finishWithResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no allowable services defined in the options, an alert is shown instead of the picker.
     */
    public void onAddAllowableServices_click(View view) {
        try {
            if (serviceOptions != null && serviceOptions.comments != null
                    && serviceOptions.comments.size() > 0)
                showAllowableServicesDialog(serviceOptions.comments);
            else
                new AppUtils().showTitledAlert(this, getString(R.string.alert_title),
                        getString(R.string.adl_emptyAllowableServices));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onIndividualResponse_click(View view) {
        try {
            if (serviceEntry.extras != null && serviceEntry.extras.size() > 0) {
                showIndividualResponses(serviceEntry.extras);
            } else
                new AppUtils().showTitledAlert(this, getString(R.string.alert_title),
                        "There are no Individual response available");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The current location text is trimmed before it prefills the dialog, while comments are
     * passed untrimmed.
     */
    public void onLocation_Click(View view) {
        try {
            showTextInputDialog(locationView.getText().toString().trim(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onComments_click(View view) {
        showTextInputDialog(commentsView.getText().toString(), false);
    }

    /**
     * validateFields returns an empty string when nothing is missing, and otherwise one "<br>Name"
     * per missing field. For example, a missing response and missing comments give "Please fill
     * <br>Individual Response<br>Comments".
     */
    public void onSaveButton_Click(View view) {
        try {
            String errors = validateFields();
            if (errors != null && !errors.isEmpty())
                new AppUtils().showTitledAlert(this, getString(R.string.alert_title),
                        "Please fill " + errors);
            else
                new SaveServicesTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The row's tag is its position, set by StaffSupportAdapter. The dialog is kept in the dialog
     * field so that onStaffSupportNumber_Click and onCancel can dismiss it later.
     */
    public void onStaffSupport_click(View view) {
        try {
            VitalSigns staffSupport = null;
            if (view.getTag().toString() != null && !view.getTag().toString().equalsIgnoreCase("")) {
                int index = Integer.parseInt(view.getTag().toString());
                staffSupport = serviceEntry.primaryGuest.stops.get(index);
            }
            dialog = new StaffSupportDialog(this, Integer.parseInt(view.getTag().toString()), staffSupport);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the number buttons and the Done button of StaffSupportDialog. The row index is read
     * from the tag of the parent, or else the grandparent, which StaffSupportDialog sets to its
     * staffIndex.
     */
    public void onStaffSupportNumber_Click(View view) {
        int index;
        try {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            if (((View) view.getParent()).getTag() != null)
                index = ((Integer) ((View) view.getParent()).getTag());
            else
                index = ((Integer) ((View) view.getParent().getParent()).getTag());
            // "Yes" stores tempCode 1 with a count of 0. Any other tag is a count: "9+" is stored
            // as 9, and a typed "12" as 12 with tempCode 0.
            if (view.getTag().toString().equalsIgnoreCase("Yes")) {
                serviceEntry.primaryGuest.stops.get(index).spo2 = 0;
                serviceEntry.primaryGuest.stops.get(index).tempCode = 1;
            } else {
                String selectedNumber = view.getTag().toString();
                if (selectedNumber.equals("9+"))
                    selectedNumber = "9";
                serviceEntry.primaryGuest.stops.get(index).spo2 = Integer.parseInt(selectedNumber);
                serviceEntry.primaryGuest.stops.get(index).tempCode = 0;
            }
            // changed is raised only for entries that are not confirmed, while the Save button is
            // armed either way.
            if (!serviceEntry.confirmed)
                changed = true;
            updateSaveButton();
            staffSupportAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Photos captured in this session carry their bytes and are enlarged at once. Saved photos
     * have no bytes here, so LoadPhotoTask fetches them by photoId first.
     */
    public void on_Photorow_Click_(View view) {
        try {
            ServiceImage photo = (ServiceImage) view.getTag();
            if (photo != null) {
                if (photo.thumbnailBytes != null)
                    showEnlargedPhoto(photo);
                else {
                    new LoadPhotoTask().execute(photo.photoId);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onAddnewPhoto_Click(View view) {
        try {
            int photoSize = photos.size();
            // Captures are refused once the photo count reaches maxPhotos. If a permission is
            // missing, checkCameraPermissions asks for it and returns false, and
            // onRequestPermissionsResult restarts the capture after the grant.
            if (maxPhotos > photoSize) {
                if (checkCameraPermissions()) {
                    File photoDirectory = getExternalFilesDir(null);
                    if (photoDirectory != null) {
                        photoDirectory.mkdir();
                        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        photoFile = new File(photoDirectory + "/image.jpg");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Uri imageFileUri = FileProvider.getUriForFile(
                                    AdlAddServicesActivity.this,
                                    getApplicationContext().getPackageName() + ".provider", photoFile);
                            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
                            takePhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                        }
                        // Request code 1888 is matched in onActivityResult.
                        startActivityForResult(takePhotoIntent, 1888);
                    }
                }
            } else {
                new AppUtils().showTitledAlert(this, getString(R.string.alert_title),
                        "You have reached the maximum photo limit");
            }
        } catch (Exception e) {
            new AppUtils().showTitledAlert(this, getString(R.string.alert_title),
                    getString(R.string.unexpectederror));
        }
    }

    public void onServiceDelete_Click(View view) {
        try {
            confirmDeleteService();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only rows with a count or a "Yes" can be cleared. A "Select" row has nothing to delete, and
     * its delete icon is hidden anyway.
     */
    public void onStaffSupportDelete_click(View view) {
        try {
            int index = Integer.parseInt(view.getTag().toString());
            if (serviceEntry.primaryGuest.stops.get(index).spo2 != 0
                    || serviceEntry.primaryGuest.stops.get(index).tempCode != 0) {
                confirmDeleteStaffSupport(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPhoto_delete_Click(View v) {
        showDeletePhotoDialog(v);
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            updateReceiver = new UpdateReceiver();
            // A new receiver is created on each start, and the icon shows the network state at
            // that moment. onPause detaches the listener, so connectivity changes update the icon
            // only while the screen is between start and pause.
            int connectionIcon = new AppUtils()
                    .isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new;
            connectionButton.setBackgroundResource(connectionIcon);
            updateReceiver.setListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (updateReceiver != null)
                updateReceiver.setListener(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean isConnected) {
        try {
            if (connectionButton != null)
                connectionButton.setBackgroundResource(isConnected ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * YES runs the normal save path, including validation, and passes a null view because
     * onSaveButton_Click never reads it. NO finishes without setting a result. CANCEL only closes
     * the dialog.
     */
    private void confirmExit() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            TextView tv_TitileView = new TextView(this);
            tv_TitileView.setGravity(Gravity.CENTER_HORIZONTAL);
            tv_TitileView.setText(getString(R.string.alert_title));
            tv_TitileView.setTextSize(20);
            builder.setCustomTitle(tv_TitileView);
            builder.setMessage("Would you like to save your changes ?");
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onSaveButton_Click(null);
                }
            });
            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.setNeutralButton("CANCEL", null);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Arms the Save button with an active color and disables Home while edits are pending. Back
     * and Home then depend on this state.
     */
    private void updateSaveButton() {
        try {
            saveButton.setClickable(true);
            saveButton.setTextColor(Color.parseColor("#007AFF"));
            homeButton.setBackgroundResource(R.drawable.ic_home_disabled_new);
            homeButton.setClickable(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks for camera and external storage access together when either is denied on API 23 or
     * later, where runtime permissions apply. A false return means the capture resumes in
     * onRequestPermissionsResult with request code 1. An exception counts as granted.
     */
    private Boolean checkCameraPermissions() {
        try {
            if ((ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.CAMERA")
                    == PackageManager.PERMISSION_DENIED
                    || ContextCompat.checkSelfPermission(getApplicationContext(),
                    "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_DENIED)
                    && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                ActivityCompat.requestPermissions(this,
                        new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                return false;
            }
            return true;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Collects every missing field rather than stopping at the first one; an exception keeps
     * whatever was collected so far. An individual response is always required. The options'
     * depth, width and height flags make allowable services, location and staff support mandatory.
     */
    private String validateFields() {
        String errorList = "";
        try {
            if (individualResponseView.getText().toString().isEmpty())
                errorList += "<br>Individual Response";
            // When depth is 1 and services are defined, at least one allowable service must be
            // added. The check applies only when primaryGuest exists.
            if (serviceOptions != null && serviceOptions.getDepth() == 1) {
                if (serviceOptions.comments != null && serviceOptions.comments.size() > 0) {
                    if (serviceEntry.primaryGuest != null && (serviceEntry.primaryGuest.legs == null
                            || serviceEntry.primaryGuest.legs.size() == 0)) {
                        errorList += "<br>Allowable Services";
                    }
                }
            }

            int selectedLocationItem = locationSpinner.getSelectedItemPosition();
            // When width is 1, the "Select" placeholder fails. In either branch, choosing "Other"
            // also requires typed location text.
            if (serviceOptions != null && serviceOptions.getWidth() == 1) {
                if (locations.get(selectedLocationItem).description.equalsIgnoreCase("Select"))
                    errorList += "<br>Service Location";
                else if (locations.get(selectedLocationItem).description.equalsIgnoreCase("Other")) {
                    if (locationView.getText().toString() == null || locationView.getText().toString().isEmpty())
                        errorList += "<br>Service Location";
                }

            } else {
                if (locations.get(selectedLocationItem).description.equalsIgnoreCase("Other")) {
                    if (locationView.getText().toString() == null || locationView.getText().toString().isEmpty())
                        errorList += "<br>Service Location";
                }
            }
            // The staff location is required only when the entry's locationStaffRequired is 1.
            if (serviceEntry.locationStaffRequired == 1 && (staffLocationEdit.getText() == null ||
                    staffLocationEdit.getText().toString().isEmpty())) {
                errorList += "<br>Location Of Staff";
            }
            // When height is 1, at least one stop needs a count above zero. A "Yes" row stores a
            // count of 0, so "Yes" alone does not satisfy this rule.
            if (serviceOptions != null && serviceOptions.getHeight() == 1) {
                if (serviceEntry == null || serviceEntry.primaryGuest == null
                        || serviceEntry.primaryGuest.stops == null || serviceEntry.primaryGuest.stops.size() <= 0) {
                    errorList += "<br>Staff Support";
                } else {
                    boolean hasStaffSupport = false;
                    Iterator<VitalSigns> iterator = serviceEntry.primaryGuest.stops.iterator();
                    while(iterator.hasNext()){
                        VitalSigns vs = iterator.next();
                        if(vs.spo2 > 0){
                            hasStaffSupport = true;
                            break;
                        }
                    }
                    if (!hasStaffSupport) {
                        errorList += "<br>Staff Support";
                    }
                }
            }

            // Comments are required only when the entry's minPrice is 0.
            if (commentsView.getText().toString().isEmpty() && serviceEntry.minPrice == 0)
                errorList += "<br>Comments";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return errorList;
    }

    /**
     * Yes starts DeleteServiceTask, which contacts the server only when the entry has an id. No
     * just closes the dialog.
     */
    private void confirmDeleteService() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            TextView tv_TitileView = new TextView(this);
            tv_TitileView.setGravity(Gravity.CENTER_HORIZONTAL);
            tv_TitileView.setPadding(8, 8, 8, 8);
            tv_TitileView.setText(getString(R.string.alert_title));
            tv_TitileView.setTextSize(20);
            builder.setCustomTitle(tv_TitileView);
            builder.setMessage("Are you sure you wish to delete the selected services response ?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    new DeleteServiceTask().execute();
                }
            });
            builder.setNeutralButton("No", null);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The index is the adapter position captured when the row was tapped. The removal and the Save
     * arming happen only on Yes.
     */
    private void confirmDeleteAllowable(final int index) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            TextView tv_TitileView = new TextView(this);
            tv_TitileView.setGravity(Gravity.CENTER_HORIZONTAL);
            tv_TitileView.setPadding(8, 8, 8, 8);
            tv_TitileView.setText(getString(R.string.alert_title));
            tv_TitileView.setTextSize(20);
            builder.setCustomTitle(tv_TitileView);
            builder.setMessage("Are you sure you wish to delete the selected allowable service?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((AllowableServiceAdapter) allowableServiceList.getAdapter())
                            .removeAllowableService(index);
                    updateSaveButton();
                }
            });
            builder.setNeutralButton("No", null);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds every row from the photos list. Each row is added with isLastItem false, so
     * addPhotoView hides the divider of the final photo by comparing it with the list's last
     * element.
     */
    private void refreshPhotos() {
        try {
            if (photos == null || photos.size() == 0) {
                photoLayout.removeAllViews();
                addPlaceholderText(photoLayout, "No photo");
            } else {
                photoLayout.removeAllViews();
                for (int i = 0; i < photos.size(); i++) {
                    addPhotoView(photos.get(i), false);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the saved entry into the form. For each alert template, the first saved stop with the
     * same pulse replaces the template, and the merged templates then become the stops. For
     * example, templates [3, 5] and saved stops [5 with count 2] give [template 3, saved 5]. Saved
     * stops that match no template are dropped. serviceOptions.alerts itself is changed in the
     * process.
     */
    private void loadExistingEntry() throws Exception {
        try {
            int possibleStaffSupportCount = 0;
            if (serviceOptions.alerts != null) {
                possibleStaffSupportCount = serviceOptions.alerts.size();
            }
            int actualStaffSupportCount = 0;
            if (serviceEntry.primaryGuest.stops != null) {
                actualStaffSupportCount = serviceEntry.primaryGuest.stops.size();
            }
            if (possibleStaffSupportCount > 0) {
                for (int i = 0; i < possibleStaffSupportCount; i++) {
                    for (int j = 0; j < actualStaffSupportCount; j++) {
                        if (serviceEntry.primaryGuest.stops.get(j).pulse
                                == serviceOptions.alerts.get(i).pulse) {
                            serviceOptions.alerts.set(i, serviceEntry.primaryGuest.stops.get(j));
                            break;
                        }
                    }
                }
                serviceEntry.primaryGuest.stops = new ArrayList<>();
                serviceEntry.primaryGuest.stops.addAll(serviceOptions.alerts);
            }
            // signature holds the other-location text and status the comments. endName holds the
            // key of the saved individual response.
            locationView.setText(serviceEntry.primaryGuest.signature);
            // The saved response key is matched against the extras without regard to case. The tag
            // receives the key, which is later sent as MSC_ChecklistCueID.
            if (serviceEntry.primaryGuest.endName != null && !serviceEntry.primaryGuest.endName.isEmpty()) {
                int indresponses = 0;
                if (serviceEntry.extras != null) {
                    indresponses = serviceEntry.extras.size();
                }

                for (int i = 0; i < indresponses; i++) {
                    if (serviceEntry.extras.get(i).key.equalsIgnoreCase(serviceEntry.primaryGuest.endName)) {
                        individualResponseView.setText(serviceEntry.extras.get(i).value);
                        individualResponseView.setTag(serviceEntry.extras.get(i).key);
                        break;
                    }
                }
            }
            int allowableCount = 0, entryCount = 0;
            if (serviceOptions.comments != null) {
                allowableCount = serviceOptions.comments.size();
            }
            if (serviceEntry.primaryGuest.legs != null) {
                entryCount = serviceEntry.primaryGuest.legs.size();
            }
            // Saved legs take their labels from the matching allowable service with the same
            // columnIndex. The list is set up only when both lists are non-empty.
            if (allowableCount > 0 && entryCount > 0) {
                for (int i = 0; i < allowableCount; i++) {
                    for (int j = 0; j < entryCount; j++) {
                        if (serviceOptions.comments.get(i).columnIndex
                                == serviceEntry.primaryGuest.legs.get(j).columnIndex) {
                            serviceEntry.primaryGuest.legs.get(j).label = serviceOptions.comments.get(i).label;
                            break;
                        }
                    }
                }
                setupAllowableServices(serviceEntry.primaryGuest.legs);
            }
            refreshPhotos();
            commentsView.setText(serviceEntry.primaryGuest.status);
            // The index counts up to the first case-insensitive match. For example, [Select, Home,
            // Other] with code "home" gives 1. With no match, the loop ends on the last position,
            // size minus 1.
            if (serviceEntry.primaryGuest.code != null && !serviceEntry.primaryGuest.code.isEmpty()) {
                int index = -1;
                for (Option2 option : locations) {
                    index++;
                    if (option.description.equalsIgnoreCase(serviceEntry.primaryGuest.code))
                        break;
                }
                locationSpinner.setSelection(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The adapter holds the legs list itself, so the picker's addAll and the adapter's removals
     * change the entry directly.
     */
    private void setupAllowableServices(ArrayList<GridCell> allowableServices) {
        findViewById(R.id.adl_add_EmptyAllowableServiceTextView).setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        allowableServiceList.setLayoutManager(layoutManager);
        allowableServiceList.setAdapter(new AllowableServiceAdapter(allowableServices));
    }

    /**
     * The picker lists only services whose columnIndex is not already among the entry's legs, and
     * it opens only when at least one remains.
     */
    private void showAllowableServicesDialog(ArrayList<GridCell> optionalServices) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.adl_allowable_services_dialog);
        RecyclerView dialogList = (RecyclerView) dialog.findViewById(R.id.adl_allowableServiceRecyclerView);
        // Removing existing entries from dialog list.
        ArrayList<GridCell> dialogItems = new ArrayList<GridCell>();
        int savedCount = 0;
        if (serviceEntry.primaryGuest.legs != null) {
            savedCount = serviceEntry.primaryGuest.legs.size();
        }
        int originalCount = optionalServices.size();
        for (int i = 0; i < originalCount; i++) {
            Boolean visible = false;
            for (int j = 0; j < savedCount; j++) {
                if (serviceEntry.primaryGuest.legs.get(j).columnIndex == optionalServices.get(i).columnIndex) {
                    visible = true;
                    break;
                }
            }
            if (!visible)
                dialogItems.add(optionalServices.get(i));
        }
        // Dialog opens only if it has selectable services.
        if (dialogItems.size() > 0) {
            try {
                final AllowableServicesDialogAdapter dialogAdapter = new AllowableServicesDialogAdapter(dialogItems);
                dialog.findViewById(R.id.allowable_done_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Checked cells are appended to the shared legs list. The insert range
                        // starts at the old size: with 2 legs and 3 picked,
                        // notifyItemRangeInserted(2, 3).
                        final int dialogCount = dialogAdapter.items.size();
                        List<GridCell> selectedItems = new ArrayList<>();
                        for (int i = 0; i < dialogCount; i++) {
                            if (dialogAdapter.items.get(i).selected)
                                selectedItems.add(dialogAdapter.items.get(i));
                        }
                        if (selectedItems.size() > 0) {
                            serviceEntry.primaryGuest.legs.addAll(selectedItems);
                            allowableServiceList.getAdapter().notifyItemRangeInserted(
                                    serviceEntry.primaryGuest.legs.size() - selectedItems.size(),
                                    selectedItems.size());
                            findViewById(R.id.adl_add_EmptyAllowableServiceTextView).setVisibility(View.GONE);
                        }
                        // Done arms the Save button even when nothing was checked.
                        if (!serviceEntry.confirmed)
                            changed = true;
                        updateSaveButton();
                    }
                });
                dialog.findViewById(R.id.allowable_cancel_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                dialogList.setLayoutManager(layoutManager);
                dialogList.setAdapter(dialogAdapter);
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each row shows a response value, and tapping it stores the value and key and closes this
     * dialog.
     */
    private void showIndividualResponses(final ArrayList<Attribute> responses) {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.adl_individual_response_dialog);
            RecyclerView responsesRecyclerView = (RecyclerView)
                    dialog.findViewById(R.id.adl_individualResponseRecyclerView);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            responsesRecyclerView.setLayoutManager(layoutManager);
            responsesRecyclerView.setAdapter(new IndividualResponseAdapter(dialog, responses));
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Decodes thumbnailBytes, which hold the full compressed image for new captures and the
     * fetched image for saved photos. The description scrolls inside its own view.
     */
    private void showEnlargedPhoto(final ServiceImage photo) {
        try {
            final Dialog dialog = new Dialog(this, R.style.Theme_NoTitle);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.enlarge_photo);
            dialog.setCancelable(true);
            ImageView largeImage = (ImageView) dialog.findViewById(R.id.enlarged_ImageView);
            largeImage.setImageBitmap(BitmapFactory
                    .decodeByteArray(photo.thumbnailBytes, 0, photo.thumbnailBytes.length));
            dialog.findViewById(R.id.enlarge_backBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            final TextView photoDescription = (TextView) dialog.findViewById(R.id.enlargeimageTextView);
            photoDescription.setText(photo.description);
            photoDescription.setMovementMethod(new ScrollingMovementMethod());
            photoDescription.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Visible lines are the inner height divided by the line height. For example,
                    // (200 - 20) / 45 gives 4. When that differs from the line count, the parent
                    // is told not to intercept, so the drag scrolls the text instead of the
                    // dialog.
                    int visibleLines = (photoDescription.getHeight() - photoDescription.getTotalPaddingTop()
                            - photoDescription.getTotalPaddingBottom()) / photoDescription.getLineHeight();
                    if (visibleLines != photoDescription.getLineCount()) {
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return false;
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after a capture. The dialog cannot be dismissed by tapping outside, so only Save or
     * Cancel closes it, and Cancel discards the photo.
     */
    private void showPhotoDescriptionDialog(final Bitmap photo) {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.comments_dailog);
            dialog.setCancelable(false);
            final EditText descText = (EditText) dialog.findViewById(R.id.comments_EditText);
            // The hint is "Photo " plus the next position. With 2 photos it is "Photo 3", and a
            // blank description falls back to this hint.
            String hintText = "Photo ";
            if (photos.size() == 0)
                hintText = hintText + "1";
            else
                hintText = hintText + (photos.size() + 1);
            descText.setHint(hintText);
            blockAngleBrackets(descText);
            boolean isTab = getResources().getBoolean(R.bool.isTablet);
            ((TextView) dialog.findViewById(R.id.commentsHead_TextView))
                    .setText(isTab ? "Photo Description" : "Description");
            final TextView cancel = (TextView) dialog.findViewById(R.id.commentsCancelButton);
            cancel.setVisibility(View.VISIBLE);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog.isShowing())
                        dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.commentsSaveButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    ServiceImage photoToAdd = new ServiceImage();
                    String description = descText.getText().toString().trim();
                    // The new id is one above the current maximum. Ids [4, 7] give 8, and an empty
                    // list gives 1. Both a full quality-25 JPEG and a 64x64 thumbnail are stored.
                    int photoId = maxPhotoId(photos);
                    photoToAdd.photoId = photoId + 1;
                    photoToAdd.description = description.equals("") ? descText.getHint().toString() : description;
                    photoToAdd.thumbnailBytes = compressPhoto(photo);
                    photoToAdd.thumbnail = createThumbnail(photo);
                    photoToAdd.isNew = true;
                    // The first photo replaces the "No photo" placeholder, so the layout is
                    // cleared before the row is added.
                    if (photos == null || photos.size() == 0)
                        photoLayout.removeAllViews();
                    photos.add(photoToAdd);
                    addPhotoView(photoToAdd, true);
                    updateSaveButton();
                }
            });
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shared by the location and comments fields: isLocation picks the heading and the target
     * view. The cursor starts at the end of the prefilled text.
     */
    void showTextInputDialog(String comments, final Boolean isLocation) {
        try {
            final Dialog commentsDialog = new Dialog(this);
            commentsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            commentsDialog.setContentView(R.layout.adl_comments_dailog);
            TextView heading = (TextView) commentsDialog.findViewById(R.id.adl_commentsHead_TextView);
            heading.setText(isLocation ? "Enter location" : "Enter comments");
            final EditText input = (EditText) commentsDialog.findViewById(R.id.comments_EditText);
            input.setText(comments);
            blockAngleBrackets(input);
            input.setSelection(input.getText().toString().length());
            commentsDialog.findViewById(R.id.commentsSaveButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commentsDialog.dismiss();
                    TextView view = isLocation ? locationView : commentsView;
                    view.setText(input.getText().toString());
                    if (!serviceEntry.confirmed)
                        changed = true;
                    updateSaveButton();
                }
            });
            commentsDialog.findViewById(R.id.commentsCancelButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commentsDialog.dismiss();
                }
            });
            // Not cancelable, so only Save or Cancel closes it. The keyboard is forced visible
            // when the dialog opens.
            commentsDialog.setCancelable(false);
            commentsDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            commentsDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The delete button carries two tags set by addPhotoView: its default tag holds the
     * ServiceImage and the tagposition key holds the whole row. The confirmation is asked before
     * either is used.
     */
    private void showDeletePhotoDialog(final View view) {
        try {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
            TextView tv_TitileView1 = new TextView(this);
            tv_TitileView1.setGravity(Gravity.CENTER_HORIZONTAL);
            tv_TitileView1.setText(getString(R.string.alert_title));
            tv_TitileView1.setTextSize(20);
            builder1.setCustomTitle(tv_TitileView1);
            builder1.setMessage("Are you sure to delete the selected photo ?");
            builder1.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    try {
                        int addedPhotosCount = 0;
                        ServiceImage selectedPhoto = (ServiceImage) view.getTag();
                        View photoView = (View) view.getTag(R.string.tagposition);
                        photoView.findViewById(R.id.serviceentry_photolist_View)
                                .setVisibility(View.INVISIBLE);
                        photoLayout.removeView(photoView);
                        photos.remove(selectedPhoto);
                        // After the removal, the new last row also gets its divider hidden. The
                        // placeholder returns when no photos are left.
                        addedPhotosCount = photoLayout.getChildCount();
                        if (addedPhotosCount > 0) {
                            photoLayout.getChildAt(addedPhotosCount - 1)
                                    .findViewById(R.id.serviceentry_photolist_View)
                                    .setVisibility(View.INVISIBLE);
                        }
                        if (photos.size() == 0)
                            addPlaceholderText(photoLayout, "No photo");
                        // Saved photos are deleted on the server with the next save
                        if (selectedPhoto.photoId > 0 && !selectedPhoto.isNew)
                            deletedPhotoIds.add(selectedPhoto.photoId);
                        updateSaveButton();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            builder1.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            builder1.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The buttons route to deleteEntryConfirmed and dismissDialogQuietly. The message is centered
     * only after show(), because an AlertDialog builds its views when it is first shown.
     */
    public void confirmDeleteStaffSupport(final int index) {
        try {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
            TextView tv_TitileView1 = new TextView(this);
            tv_TitileView1.setGravity(Gravity.CENTER_HORIZONTAL);
            tv_TitileView1.setPadding(8, 8, 8, 8);
            tv_TitileView1.setText(getString(R.string.alert_title));
            tv_TitileView1.setTextSize(20);
            builder1.setCustomTitle(tv_TitileView1);

            builder1.setMessage("Are you sure want to delete the entry?");
            builder1.setPositiveButton("Yes",
                    (dialog, which) -> deleteEntryConfirmed(index, dialog, which));
            builder1.setNegativeButton("No",
                    (dialog, which) -> dismissDialogQuietly(dialog, which));
            AlertDialog alert11 = builder1.show();
            // Center the message text
            ((TextView) alert11.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Dismisses first and then resets the row through clearStaffSupport.
     */
    private void deleteEntryConfirmed(int index, final DialogInterface dialog, int which) {
        dialog.dismiss();
        clearStaffSupport(index);
    }

    private static void dismissDialogQuietly(final DialogInterface dialog, int which) {
        try {
            dialog.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A count of 0 with tempCode 0 is the "Select" state. The adapter then shows "Select", hides
     * the delete icon and uses the plain background.
     */
    private void clearStaffSupport(int index) {
        try {
            serviceEntry.primaryGuest.stops.get(index).spo2 = 0;
            serviceEntry.primaryGuest.stops.get(index).tempCode = 0;
            if (!serviceEntry.confirmed)
                changed = true;
            updateSaveButton();
            staffSupportAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Forwards the number dialog's Done view to the same handler the staff support buttons use.
     */
    @Override
    public void onDialogDoneClick(View v) {
        try {
            onStaffSupportNumber_Click(v);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCancel() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Handles request 1888. The full-size capture is decoded, rotated by its EXIF orientation (90,
     * 180 or 270, with any other value leaving it as it is), and the temporary file is deleted
     * before the description dialog opens.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == 1888 && resultCode == Activity.RESULT_OK) {
                if (photoFile.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getPath());
                    ExifInterface ei = new ExifInterface(photoFile.getPath());
                    int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);
                    Matrix matrix = new Matrix();
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                        matrix.postRotate(90);
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                        matrix.postRotate(180);
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                        matrix.postRotate(270);
                    }
                    // createBitmap with the matrix applies the rotation. The true flag filters the
                    // pixels while transforming.
                    Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                            bitmap.getHeight(), matrix, true);
                    photoFile.delete();
                    if (rotateBitmap != null) {
                        showPhotoDescriptionDialog(rotateBitmap);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code 1 comes from checkCameraPermissions. With both permissions granted, the capture
     * starts exactly as in onAddnewPhoto.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                try {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                            grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        File photoDirectory = getExternalFilesDir(null);
                        photoDirectory.mkdir();
                        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        photoFile = new File(photoDirectory + "/image.jpg");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Uri imageFileUri = FileProvider.getUriForFile(
                                    AdlAddServicesActivity.this,
                                    getApplicationContext().getPackageName() + ".provider", photoFile);
                            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
                            takePhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                        }
                        startActivityForResult(takePhotoIntent, 1888);
                    } else {
                        Toast.makeText(this,
                                "Permission denied", Toast.LENGTH_LONG)
                                .show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }

    /**
     * When isFinishing is set, the screen returns home. Otherwise the leftover dialog is closed,
     * the fragment is told the selected index and block, and the flow either opens the category
     * list or returns updateInfo with result code 9.
     */
    @Override
    public void onResult(AdlUpdateInfo updateInfo, boolean isFinishing) {
        try {
            if (isFinishing) {
                Intent intent = new Intent(getApplicationContext(), HomescreenActivity.class).addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else if (updateInfo != null) {
                // Close the dialog the update left open
                if (updateInfo.dialog != null && updateInfo.dialog.isShowing()) {
                    updateInfo.dialog.dismiss();
                }
                if (updateInfo.fragment != null) {
                    ((SelectionListener) updateInfo.fragment).onSelected(
                            updateInfo.index, updateInfo.block);
                }
                if (updateInfo.startUpdate)
                    openCategoryList();
                else {
                    Intent intent = new Intent();
                    intent.putExtra("ADLUpdate", updateInfo);
                    setResult(9, intent);
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the current entry among the freshly synced reservations. When one matches, it replaces
     * primaryGuest, is removed from its reservation, and the form reloads through
     * loadExistingEntry.
     */
    @Override
    public void onServicesLoaded(ArrayList<Reservation> reservations) {
        try {
            RouteSummary one = serviceEntry.primaryGuest;
            Boolean synced = false;
            int listSize = reservations != null ? reservations.size() : 0;
            // Only entries with an id are looked up. startTime 0 marks an entry known only
            // locally, matched through the guest's localEntryId. Any other startTime matches the
            // guest's own stopCount.
            if (one != null && one.stopCount > 0) {
                loop:
                for (int index = 0; index < listSize; index++) {
                    int childSize = reservations.get(index).guests != null ? reservations.get(index).guests.size() : 0;
                    for (int subIndex = 0; subIndex < childSize; subIndex++) {
                        if (one.startTime == 0) {
                            if (reservations.get(index).guests.get(subIndex).localEntryId == one.stopCount) {
                                synced = true;
                                serviceEntry.primaryGuest = reservations.get(index).guests.get(subIndex);
                                reservations.get(index).guests.remove(subIndex);
                                break loop;
                            }

                        } else {
                            if (reservations.get(index).guests.get(subIndex).stopCount == one.stopCount) {
                                synced = true;
                                serviceEntry.primaryGuest = reservations.get(index).guests.get(subIndex);
                                reservations.get(index).guests.remove(subIndex);
                                break loop;
                            }
                        }
                    }
                }
                if (synced) {
                    try {
                        loadExistingEntry();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // The synced list is kept for the caller when it has more than one reservation, or
            // when the first reservation still has guests after the removal.
            if (listSize > 1 || (reservations != null && reservations.get(0).guests != null
                    && reservations.get(0).guests.size() > 0)) {
                syncedList = reservations;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Lets a long text scroll inside its view. The touch listener uses the same line count test as
     * showEnlargedPhoto, and returns false so the TextView still handles the scroll.
     */
    private void enableTextScrolling(final TextView textview) {
        try {
            textview.setMovementMethod(new ScrollingMovementMethod());
            textview.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int visibleLines = (textview.getHeight() - textview.getTotalPaddingTop()
                            - textview.getTotalPaddingBottom()) / textview.getLineHeight();
                    if (visibleLines != textview.getLineCount()) {
                        textview.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the ten listed fields into a fresh Article rather than passing adlCategory itself. It
     * then opens the category list with "Individuals" as the parent label and request code 1.
     */
    private void openCategoryList() {
        Article category = new Article();
        if (adlCategory != null) {
            category.status = adlCategory.status;
            category.comment = adlCategory.comment;
            category.height = adlCategory.height;
            category.level = adlCategory.level;
            category.width = adlCategory.width;
            category.description = adlCategory.description;
            category.title = adlCategory.title;
            category.code = adlCategory.code;
            category.id = adlCategory.id;
            category.name = adlCategory.name;
        }
        Intent categoryList = new Intent(getApplicationContext(), ADLCategoryListActivity.class)
                .putExtra(Article.class.getSimpleName(), category)
                .putExtra("ParentActivity", "Individuals");
        startActivityForResult(categoryList, 1);
    }

    /**
     * Turns null into "" so that equalsIgnoreCase can be called on the result.
     */
    private String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    /**
     * Keeps the full resolution at JPEG quality 25. Returns null when compression throws.
     */
    private byte[] compressPhoto(Bitmap originalPhoto) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            originalPhoto.compress(Bitmap.CompressFormat.JPEG, 25, bos);
            return bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Scales to exactly 64x64 whatever the aspect ratio, without filtering, so the thumbnail is
     * stretched to a square.
     */
    private byte[] createThumbnail(Bitmap photo) {
        try {
            final int THUMBSIZE = 64;
            Bitmap resized = Bitmap.createScaledBitmap(photo, THUMBSIZE, THUMBSIZE, false);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            resized.compress(Bitmap.CompressFormat.JPEG, 25, bos);
            return bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Adds a TextView whose size is the dimension resource in raw pixels. The layout is made
     * non-clickable while it shows the placeholder.
     */
    private void addPlaceholderText(LinearLayout photoLayout, final String textToAdd) {
        try {
            TextView pholderText = new TextView(getApplicationContext());
            pholderText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimensionPixelSize(R.dimen.serviceEditEntry_SubHeadinginnerTextSize));
            pholderText.setText(textToAdd);
            pholderText.setPadding(10, 10, 10, 10);
            pholderText.setTextColor(Color.parseColor("#000000"));
            photoLayout.addView(pholderText);
            photoLayout.setClickable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void blockAngleBrackets(EditText descText) {
        try {
            InputFilter filter = new InputFilter() {
                public CharSequence filter(CharSequence source, int start,
                                           int end, Spanned dest, int dstart, int dend) {
                    // A chunk is dropped when it is contained in "<>": a typed "<" or ">" is
                    // removed. A longer chunk such as a pasted "a<b" is not contained in "<>" and
                    // passes through.
                    if (source != null && "<>".contains(("" + source))) {
                        return "";
                    }
                    return null;
                }
            };
            // setFilters replaces the view's whole filter array with this single filter.
            descText.setFilters(new InputFilter[]{filter});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates one photo row with its description and decoded thumbnail. The delete button is
     * tagged with both the photo and the row, which showDeletePhotoDialog reads back.
     */
    private void addPhotoView(final ServiceImage photoToAdd, Boolean isLastItem) {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout viewRow = (RelativeLayout) inflater.inflate
                    (R.layout.photo_row, null);
            ((TextView) viewRow.findViewById(R.id.serviceentryphoto_DesTextView))
                    .setText(photoToAdd.description);
            ((ImageView) viewRow.findViewById(R.id.service_entry_thumpnailImageView))
                    .setImageBitmap(BitmapFactory
                            .decodeByteArray(photoToAdd.thumbnail, 0, photoToAdd.thumbnail.length));
            ImageButton deleteView = viewRow
                    .findViewById(R.id.service_entry_delete_pnoto);
            deleteView.setTag(photoToAdd);
            // For a freshly added photo, the new row hides its own divider and the previous last
            // row gets its divider back.
            if (isLastItem) {
                viewRow.findViewById(R.id.serviceentry_photolist_View)
                        .setVisibility(View.INVISIBLE);
                int viewCount = photoLayout.getChildCount();
                if (viewCount > 0) {
                    photoLayout.getChildAt(viewCount - 1)
                            .findViewById(R.id.serviceentry_photolist_View)
                            .setVisibility(View.VISIBLE);
                }
            }
            // During a full refresh, only the row of the list's final photo hides its divider.
            if (!isLastItem && photos.get(photos.size() - 1).equals(photoToAdd))
                viewRow.findViewById(R.id.serviceentry_photolist_View).setVisibility(View.INVISIBLE);
            viewRow.setTag(photoToAdd);
            deleteView.setTag(R.string.tagposition, viewRow);
            photoLayout.addView(viewRow);
            if (isLastItem) {
                // The scroll is posted so that it runs after the new row has been laid out.
                // Otherwise fullScroll would stop short of the added row.
                parentScroll.post(new Runnable() {
                    @Override
                    public void run() {
                        parentScroll.fullScroll(View.FOCUS_DOWN);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 for an empty list. The largest id wins even when ids are out of order.
     */
    public int maxPhotoId(List<ServiceImage> photos) {
        int max = 0;
        try {
            for (int i = 0; i < photos.size(); i++) {
                if (photos.get(i).photoId > max)
                    max = photos.get(i).photoId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return max;
    }

    /**
     * Decodes the stored bytes, re-encodes them as a quality-100 JPEG and Base64 encodes the
     * result. Base64.DEFAULT inserts line breaks. The method returns null when anything throws.
     */
    private String encodePhotoBase64(byte[] photo) {
        try {
            Bitmap bitmap = BitmapFactory.decodeByteArray(photo, 0, photo.length);
            BitmapFactory.Options oldImageOptions = new BitmapFactory.Options();
            oldImageOptions.inSampleSize = 2;
            oldImageOptions.inPurgeable = true;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            byte[] bitmapData = bos.toByteArray();
            return Base64.encodeToString(bitmapData, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Current device time, stored as the entry's save date when saved offline. */
    private String currentTimestamp() {
        // US locale with a 12-hour clock and AM/PM marker, for example 03/07/2024 02:05:09 PM.
        SimpleDateFormat fmt = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
        return fmt.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Short staff support text for the entry list: "M" plus the total when two or
     * more supports have counts, otherwise each support's code and count.
     */
    private String staffSupportSummary() {
        StringBuilder summary = new StringBuilder();
        try {
            int size = serviceEntry.primaryGuest.stops.size();
            Integer[] counts = new Integer[size];
            int index = 0;
            int supportedCount = 0;
            int total = 0;
            for (int i = 0; i < size; i++) {
                // A "Yes" row counts as 0 and is left out. For example, supports A=2, B=0 and
                // C=Yes leave one counted support and give "A2".
                if (serviceEntry.primaryGuest.stops.get(i).tempCode == 1) {
                    counts[i] = 0;
                } else {
                    counts[i] = serviceEntry.primaryGuest.stops.get(i).spo2;
                }
                if (counts[i].intValue() > 0) {
                    supportedCount++;
                    total += counts[i].intValue();
                }
            }
            // Two or more counted supports collapse into "M" plus the total, capped at "9+" above
            // 8: A=3, B=4 gives "M7", and A=5, B=6 gives "M9+".
            if (supportedCount >= 2) {
                summary.append("M");
                if (total > 8) {
                    summary.append("9+");
                } else {
                    summary.append(total);
                }
                return summary.toString();
            }
            for (; index < size; index++) {
                if (counts[index].intValue() > 0) {
                    summary.append(serviceEntry.primaryGuest.stops.get(index).comment);
                    // A single count of 9 is shown as "9+", matching the "9+" button that stores
                    // 9.
                    summary.append(counts[index].intValue() == 9 ? "9+" : "" + counts[index]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return summary.toString();
    }

    /**
     * Fetches a saved photo's image by id while a non-cancelable progress dialog blocks the
     * screen. An exception message is returned as the error, and a null photo without an error
     * shows the generic alert.
     */
    private class LoadPhotoTask extends AsyncTask<Integer, Void, String> {

        private ProgressDialog progressDialog = null;
        private ServiceImage photo = null;

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(AdlAddServicesActivity.this, "",
                    getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected String doInBackground(Integer... params) {
            ResponseParser parser = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            // The photo id is the only request parameter, wrapped in InputImage and sent as pXML.
            String xml = "<InputImage><PhotoID>" + params[0] + "</PhotoID></InputImage>";
            map.put("pXML", xml);
            try {
                photo = parser.parseServiceImage("get_MSC_CheckListEntry_Image_Mobile", map);
            } catch (Exception ex) {
                return ex.getMessage();
            }
            return null;
        }

        protected void onPostExecute(String error) {
            super.onPostExecute(error);
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (error != null) {
                    new AppUtils().showTitledAlert(AdlAddServicesActivity.this,
                            getString(R.string.alert_title), error);
                } else if (photo != null) {
                    showEnlargedPhoto(photo);
                } else {
                    new AppUtils().showTitledAlert(AdlAddServicesActivity.this,
                            getString(R.string.alert_title), getString(R.string.unexpectederror));
                }
            } catch (Exception ex) {
                new AppUtils().showTitledAlert(AdlAddServicesActivity.this,
                        getString(R.string.alert_title), getString(R.string.unexpectederror));
            }
        }
    }

    /**
     * Saves the form in the background. View values are captured in onPreExecute on the UI thread,
     * because doInBackground must not touch views.
     */
    private class SaveServicesTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog progressDialog;
        private String comments;
        private String locationCode;
        private String individualResponseId = "";
        private String otherLocation = "";
        private String staffLocation;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(AdlAddServicesActivity.this, "",
                    getString(R.string.progressDialog_mgs), false, false);
            try {
                if (individualResponseView.getTag() != null)
                    individualResponseId = individualResponseView.getTag().toString();
                comments = commentsView.getText().toString();
                // The "Select" placeholder is saved as an empty location with no other-location
                // text. Any real choice also sends the typed location text.
                locationCode = ((Option2) locationSpinner.getSelectedItem()).description;
                if (locationCode.equalsIgnoreCase("Select"))
                    locationCode = "";
                else
                    otherLocation = locationView.getText().toString();
                staffLocation = staffLocationEdit.getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The request wraps the XML from buildSaveXml in list elements. A non-empty errorMessage
         * in the response becomes the failure, and a null response counts as success without
         * changing the entry.
         */
        @Override
        protected String doInBackground(Void... none) {
            String parameterXml = null;
            String failure = null;
            try {
                parameterXml = buildSaveXml(individualResponseId, comments, locationCode, otherLocation, staffLocation);
                LinkedHashMap<String, String> map = new LinkedHashMap<>();
                map.put("pXML", "<SavADLCheckListEntryServiceList><SavADLCheckListEntryService>"
                        + parameterXml + "</SavADLCheckListEntryService>" + "</SavADLCheckListEntryServiceList>");
                ServiceResponseParser parser = new ServiceResponseParser(getApplicationContext());
                Reservation response = parser.getAdlServiceDetail("sav_ADL_CheckListEntryServices_Mobile", map);
                if (response != null) {
                    if (response.errorMessage != null && !response.errorMessage.isEmpty()) {
                        failure = response.errorMessage;
                    } else {
                        // The fresh RouteSummary is replaced at once by the response entry, so
                        // when the response has no entry, serviceEntry.primaryGuest ends up null.
                        serviceEntry.primaryGuest = new RouteSummary();
                        serviceEntry.primaryGuest = response.entry;
                    }
                }
            } catch (Exception e) {
                // The request failed: keep the entry locally; without a local id return the error
                int checklistEntryId = new ChecklistRepository(getApplicationContext())
                        .saveServices(serviceEntry.primaryGuest.stopCount, serviceEntry.primaryGuest.startTime, parameterXml);
                // A positive local id means the XML was stored on the device. The entry then gets
                // the form values, the device timestamp and a staff support summary, so the
                // caller's list can show it. A new entry also takes the local id as its stopCount.
                if (checklistEntryId > 0) {
                    serviceEntry.primaryGuest.status = comments;
                    serviceEntry.primaryGuest.code = locationCode;
                    serviceEntry.primaryGuest.signature = otherLocation;
                    serviceEntry.primaryGuest.endName = individualResponseId;
                    serviceEntry.primaryGuest.startName = currentTimestamp();
                    serviceEntry.primaryGuest.driverName = staffSupportSummary();
                    if (serviceEntry.primaryGuest.stopCount == 0)
                        serviceEntry.primaryGuest.stopCount = checklistEntryId;
                } else {
                    failure = e.getMessage();
                }
            }
            return failure;
        }

        /**
         * On success, the updated Reservation and any synced list go back with result code 3. On
         * failure, the alert shows the error and the screen stays open.
         */
        @Override
        protected void onPostExecute(String error) {
            super.onPostExecute(error);
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (error != null) {
                    new AppUtils().showTitledAlert(AdlAddServicesActivity.this,
                            getString(R.string.alert_title), error);
                } else {
                    Toast.makeText(getApplicationContext(),
                            "Successfully saved services", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent();
                    intent.putExtra(Reservation.class.getSimpleName(), serviceEntry);
                    intent.putExtra("SyncedValue", syncedList);
                    setResult(3, intent);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Escapes characters that would break the request XML
    private String escapeXml(String text) {
        if (text == null)
            return null;
        // Ampersands are replaced first, so the entities added next are not escaped twice. For
        // example, "a<b&c" becomes "a&lt;b&amp;c".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Builds the save request XML for this service entry, including staff
     * supports, allowable activities, photos and their deletions.
     */
    private String buildSaveXml(String individualResponseId,
                                String comments, String locationCode,
                                String otherLocation, String staffLocation) throws Exception {
        // The shift id and shift start come from AppUtils.getPrimaryService using the shared
        // removedOutcomeIds. Any exception is rethrown as a plain Exception carrying only the
        // message.
        String photosXML = "";
        AppUtils appUtils = new AppUtils();
        DateRange daterange = appUtils.getPrimaryService(((GlobalData) getApplicationContext()).removedOutcomeIds);
        try {
            StringBuilder supportXML = new StringBuilder();
            try {
                int supportCount = serviceEntry.primaryGuest.stops != null ? serviceEntry.primaryGuest.stops.size() : 0;
                for (int sopIndex = 0; sopIndex < supportCount; sopIndex++) {
                    String count = "";
                    // A "Yes" row (tempCode 1) sends an empty PromptCount. Every other row sends
                    // its count, 0 included, together with its diastolic and pulse type ids.
                    if (serviceEntry.primaryGuest.stops.get(sopIndex).tempCode == 0)
                        count = String.valueOf(serviceEntry.primaryGuest.stops.get(sopIndex).spo2);
                    supportXML.append("<StaffSupport><MSC_CheckListEntry_StaffSupportTypeID>"
                            + serviceEntry.primaryGuest.stops.get(sopIndex).diastolic
                            + "</MSC_CheckListEntry_StaffSupportTypeID>"
                            + "<StaffSupportTypeID>"
                            + serviceEntry.primaryGuest.stops
                            .get(sopIndex).pulse
                            + "</StaffSupportTypeID>" + "<PromptCount>"
                            + count + "</PromptCount>"
                            + "</StaffSupport>");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String photoDeletedIds = "";
            int deletedCount = deletedPhotoIds.size();
            for (int idx = 0; idx < deletedCount; idx++) {
                photoDeletedIds = photoDeletedIds + "<PhotoID>" + deletedPhotoIds.get(idx) + "</PhotoID>";
            }
            // Only photos captured in this session are uploaded, as Base64 of their stored bytes.
            // Saved photos are referenced only through the delete list.
            int photosCount = photos.size();
            for (int index = 0; index < photosCount; index++) {
                if (photos.get(index).isNew)
                    photosXML = photosXML + "<Photo><ImageDescription>" + escapeXml(photos.get(index).description)
                            + "</ImageDescription>" + "<PhotoByte>"
                            + encodePhotoBase64(photos.get(index).thumbnailBytes) + "</PhotoByte>" + "</Photo>";
            }

            // stopIds holds the saved allowable activity ids that removeAllowableService queued
            // for deletion.
            StringBuilder allowableDeletedXML = new StringBuilder();
            try {
                int allowableDelCount = serviceEntry.primaryGuest.stopIds != null
                        ? serviceEntry.primaryGuest.stopIds.size() : 0;
                if (allowableDelCount > 0) {
                    Iterator<Integer> iterator = serviceEntry.primaryGuest.stopIds.iterator();
                    while (iterator.hasNext()) {
                        Integer id = iterator.next();
                        allowableDeletedXML.append("<AllowableActivityDelete>"
                                + "<ChecklistEntry_ActivityID>" + id + "</ChecklistEntry_ActivityID>"
                                + "</AllowableActivityDelete>");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            StringBuilder allowableServiceXML = new StringBuilder();
            int allowableCount = serviceEntry.primaryGuest.legs != null
                    ? serviceEntry.primaryGuest.legs.size() : 0;
            if (allowableCount > 0) {
                for (GridCell cell : serviceEntry.primaryGuest.legs) {
                    // Only legs with spanCount 0 are sent as new activities with activity id 0.
                    // Legs with a positive spanCount are left out.
                    if (cell.spanCount == 0) {
                        allowableServiceXML.append("<AllowableActivity>"
                                + "<ChecklistEntry_ActivityID>0</ChecklistEntry_ActivityID>"
                                + "<RTS_ActivityTypeID>" + cell.columnIndex + "</RTS_ActivityTypeID>"
                                + "</AllowableActivity>");
                    }
                }
            }

            // Only entries already saved on the server send their own id
            int checklistEntryId = serviceEntry.primaryGuest.startTime == 1 ? serviceEntry.primaryGuest.stopCount : 0;
            // Fields are concatenated in a fixed order. Free text (comments, location, other
            // location and staff location) goes through escapeXml, while the ids are inserted as
            // they are.
            return "<ADLCheckListEntryServices>"
                    + "<MappingID>0</MappingID>"
                    + "<TherapyID>" + adlCategory.level + "</TherapyID>"
                    + "<ADLShiftID>" + daterange.shiftId + "</ADLShiftID>"
                    + "<ClientID>" + adlCategory.width + "</ClientID>"
                    + "<Date>" + new AppUtils().getServiceDate() + "</Date>"
                    + "<UserID>" + userId + "</UserID>"
                    + "<MSC_ChecklistEntryID>" + checklistEntryId + "</MSC_ChecklistEntryID>"
                    + "<MSC_HPServicesID>" + serviceEntry.children + "</MSC_HPServicesID>"
                    + "<MSC_ChecklistCueID>" + individualResponseId + "</MSC_ChecklistCueID>"
                    + "<Comments>" + escapeXml(comments) + "</Comments>"
                    + "<ServiceLocation>" + escapeXml(locationCode) + "</ServiceLocation>"
                    + "<ADLScheduleDetailID>" + serviceEntry.maxPrice + "</ADLScheduleDetailID>"
                    + "<ShiftStartDate>" + daterange.startDate + " " + daterange.startTime + "</ShiftStartDate>"
                    + "<SysUserId>" + sysUserId + "</SysUserId>"
                    + "<StaffSupportList>" + supportXML + "</StaffSupportList>"
                    + "<AllowableActivityDeleteList>" + allowableDeletedXML + "</AllowableActivityDeleteList>"
                    + "<AllowableActivityList>" + allowableServiceXML + "</AllowableActivityList>"
                    + "<ServicePhotoDeleteList>" + photoDeletedIds + "</ServicePhotoDeleteList>"
                    + "<ServicePhotoList>" + photosXML + "</ServicePhotoList>"
                    + "<ClientServiceGroupID>" + serviceEntry.tax + "</ClientServiceGroupID>"
                    + "<ServiceLocationDescription>" + escapeXml(otherLocation) + "</ServiceLocationDescription>"
                    + "<LocationStaff>" + escapeXml(staffLocation) + "</LocationStaff>"
                    + "</ADLCheckListEntryServices>";
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }
    }

    /**
     * Deletes the entry on the server while a progress dialog blocks the screen. errMsg stays null
     * on success and decides which path onPostExecute takes.
     */
    private class DeleteServiceTask extends AsyncTask<Integer, Void, Void> {
        ProgressDialog progressDialog = null;
        ServiceResult result = null;
        String errMsg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            errMsg = null;
            progressDialog = ProgressDialog.show(AdlAddServicesActivity.this, "",
                    getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected Void doInBackground(Integer... params) {
            try {
                // An entry without an id makes no request, so the success path below still marks
                // it deleted and returns it.
                if (serviceEntry.primaryGuest != null && serviceEntry.primaryGuest.stopCount != 0) {
                    ServiceResponseParser parser = new ServiceResponseParser(getApplicationContext());
                    LinkedHashMap<String, String> map = new LinkedHashMap<>();
                    String xml = "<DelADLCheckListEntryParameter><CheckListEntryID>" + serviceEntry.primaryGuest.stopCount + "</CheckListEntryID>" + "</DelADLCheckListEntryParameter>";
                    map.put("pXML", "<DelADLCheckListEntryParameterList>" + xml + "</DelADLCheckListEntryParameterList>");
                    result = parser.getOptionalReturnStatus("del_ADL_MSCCheckListEntry_Mobile", map);
                    // Success requires a name of exactly "Success". A failure with a category
                    // builds an HTML-formatted message naming the service; any other failure gets
                    // the retry text.
                    if (result == null || !result.name.equals("Success")) {
                        if (result != null && result.category != null) {
                            errMsg = getString(R.string.unexpectederror) + "<br><b>Details</b>" +
                                    "<br><b>Service :</b> del_ADL_MSCCheckListEntry_Mobile<br><b>Description :</b>" + result.category;
                        } else
                            errMsg = "Unable to delete service entry. Try Again !";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                errMsg = "Unable to delete service entry. Try Again !";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            try {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                if (errMsg != null)
                    new AppUtils().showTitledAlert(AdlAddServicesActivity.this, getString(R.string.alert_title),
                            errMsg);
                else {
                    // deleted = 1 tells the caller to drop the entry. It goes back with code 3
                    // like a save.
                    if (serviceEntry != null)
                        serviceEntry.deleted = 1;
                    Toast.makeText(getApplicationContext(), "Service entry deleted successfully", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.putExtra(Reservation.class.getSimpleName(), serviceEntry);
                    intent.putExtra("SyncedValue", syncedList);
                    setResult(3, intent);
                    finish();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Backs the allowable services picker. Each checkbox carries its position as a tag, so a click
     * writes the checked state into that cell's selected flag, which the Done handler collects.
     */
    private class AllowableServicesDialogAdapter extends RecyclerView.Adapter<AllowableServicesDialogAdapter.AllowableServicesCheckHolder> {
        ArrayList<GridCell> items;

        AllowableServicesDialogAdapter(ArrayList<GridCell> values) {
            items = values;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(AllowableServicesCheckHolder allowableServicesCheckHolder, int i) {
            allowableServicesCheckHolder.checkBox.setText(items.get(i).label);
            allowableServicesCheckHolder.checkBox.setTag(i);
        }

        @Override
        public AllowableServicesCheckHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adl_allowabl_services_row, viewGroup, false);
            return new AllowableServicesCheckHolder(itemView);
        }

        class AllowableServicesCheckHolder extends RecyclerView.ViewHolder {
            CheckBox checkBox;

            public AllowableServicesCheckHolder(View itemView) {
                super(itemView);
                checkBox = (CheckBox) itemView.findViewById(R.id.adl_allowableServiceCheckBox);
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int index = Integer.parseInt(view.getTag().toString());
                        try {
                            items.get(index).selected = ((CheckBox) view).isChecked();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Lists the staff supports and shares the stops list itself. notifyDataSetChanged after each
     * edit redraws the rows from their count and tempCode.
     */
    private class StaffSupportAdapter extends RecyclerView.Adapter<StaffSupportAdapter.StaffSupportViewHolder> {
        ArrayList<VitalSigns> staffSupportItems;

        StaffSupportAdapter(ArrayList<VitalSigns> staffSupportItems) {
            this.staffSupportItems = staffSupportItems;
        }

        @Override
        public int getItemCount() {
            return staffSupportItems.size();
        }

        @Override
        public void onBindViewHolder(StaffSupportViewHolder staffSupportViewHolder, int i) {
            try {
                staffSupportViewHolder.nameView.setText(staffSupportItems.get(i).bpUnit);
                // The value text is "Yes" for tempCode 1, "Select" for a count of 0, and the
                // number otherwise. Set rows get the highlighted background.
                if (staffSupportItems.get(i).tempCode == 1)
                    staffSupportViewHolder.valueView.setText("Yes");
                else {
                    if (staffSupportItems.get(i).spo2 == 0)
                        staffSupportViewHolder.valueView.setText("Select");
                    else
                        staffSupportViewHolder.valueView.setText(String.valueOf(staffSupportItems.get(i).spo2));
                }
                if (staffSupportItems.get(i).tempCode == 1 || staffSupportItems.get(i).spo2 > 0) {
                    staffSupportViewHolder.rowLayout.setBackgroundResource(R.drawable.service_currentday_selector);
                } else {
                    staffSupportViewHolder.rowLayout.setBackgroundResource(R.drawable.list_item_selector);
                }
                // The delete icon is driven by the displayed text, so only "Select" rows hide it.
                if (staffSupportViewHolder.valueView.getText().toString().equalsIgnoreCase("Select"))
                    staffSupportViewHolder.deleteIcon.setVisibility(View.INVISIBLE);
                else
                    staffSupportViewHolder.deleteIcon.setVisibility(View.VISIBLE);
                // Both tags hold the row position, which onStaffSupport_click and
                // onStaffSupportDelete_click parse back into an index.
                staffSupportViewHolder.deleteIcon.setTag(i);
                staffSupportViewHolder.itemView.setTag(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public StaffSupportViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adl_add_staffsupport_recycler_row, viewGroup, false);
            return new StaffSupportViewHolder(itemView);
        }

        class StaffSupportViewHolder extends RecyclerView.ViewHolder {
            View itemView;
            TextView nameView;
            TextView valueView;
            LinearLayout rowLayout;
            ImageView deleteIcon;

            public StaffSupportViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.adl_add_StaffSupportTextView);
                valueView = itemView.findViewById(R.id.adl_add_StaffSupportValueTextView);
                rowLayout = itemView.findViewById(R.id.adl_staff_support_row);
                deleteIcon = itemView.findViewById(R.id.imgDelete);
                this.itemView = itemView;
            }
        }
    }

    /**
     * Shows the labels of the entry's added allowable services. It holds the same legs list that
     * the picker appends to.
     */
    private class AllowableServiceAdapter extends RecyclerView.Adapter
            <AllowableServiceAdapter.AllowableServiceViewHolder> {
        ArrayList<GridCell> items;

        AllowableServiceAdapter(ArrayList<GridCell> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(AllowableServiceViewHolder allowableServiceViewHolder, int i) {
            allowableServiceViewHolder.serviceText.setText(items.get(i).label);
        }

        @Override
        public AllowableServiceViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adl_added_allowable_services, viewGroup, false);
            return new AllowableServiceViewHolder(itemView);
        }

        void removeAllowableService(int index) {
            try {
                // A positive spanCount marks an activity saved on the server. Its id is queued
                // once in stopIds, so buildSaveXml can send it in the delete list.
                if (items.get(index).spanCount > 0) {
                    // Saved activities are sent in the delete list on the next save
                    if (serviceEntry.primaryGuest.stopIds == null)
                        serviceEntry.primaryGuest.stopIds = new ArrayList<>();
                    if (!serviceEntry.primaryGuest.stopIds.contains(items.get(index).spanCount))
                        serviceEntry.primaryGuest.stopIds.add(items.get(index).spanCount);
                }
                // items and serviceEntry.primaryGuest.allowableServices are the same list, so this remove
                // also shrinks items before the empty check below.
                serviceEntry.primaryGuest.legs.remove(items.get(index));
                notifyDataSetChanged();
                if (items.size() == 0)
                    findViewById(R.id.adl_add_EmptyAllowableServiceTextView).setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        class AllowableServiceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView serviceText;
            ImageButton deleteButton;

            public AllowableServiceViewHolder(View itemView) {
                super(itemView);
                try {
                    serviceText = (TextView) itemView.findViewById(R.id.adl_allowable_serviceTextView);
                    deleteButton = (ImageButton) itemView.findViewById(R.id.adl_allowableServiceDeleteImageButton);
                    deleteButton.setOnClickListener(this);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onClick(View view) {
                // Takes the position at tap time, so the index still fits after earlier removals.
                int index = getAdapterPosition();
                confirmDeleteAllowable(index);
            }
        }
    }

    /**
     * Holds the dialog it lives in, so that a row tap can close it after recording the choice.
     */
    private class IndividualResponseAdapter extends RecyclerView.Adapter
            <IndividualResponseAdapter.IndividualResponseViewHolder> {
        Dialog dialog;
        private final ArrayList<Attribute> responses;

        public IndividualResponseAdapter(final Dialog dialog, final ArrayList<Attribute> responses) {
            // Saving local reference to parent dialog.
            this.dialog = dialog;
            this.responses = responses;
        }

        @Override
        public int getItemCount() {
            return responses.size();
        }

        @Override
        public void onBindViewHolder(final IndividualResponseViewHolder responseViewHolder, int i) {
            responseViewHolder.responseText.setText(responses.get(i).value);
            // The row position is stored as a tag and parsed back into an index in the click
            // handler.
            responseViewHolder.itemView.setTag(i);
        }

        @Override
        public IndividualResponseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.adl_services_individualresponse_row, viewGroup, false);
            return new IndividualResponseViewHolder(itemView);
        }

        class IndividualResponseViewHolder extends RecyclerView.ViewHolder {
            TextView responseText;
            View itemView;

            public IndividualResponseViewHolder(View itemView) {
                super(itemView);
                try {
                    responseText = (TextView) itemView.findViewById(R.id.adl_services_consumerResponseTextView);
                    this.itemView = itemView;
                    // A tap arms the Save button, closes the dialog and shows the chosen value.
                    // The key goes into the tag that SaveServicesTask sends as the response id.
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!serviceEntry.confirmed)
                                changed = true;
                            updateSaveButton();
                            dialog.dismiss();
                            int index = Integer.parseInt(v.getTag().toString());
                            individualResponseView.setText(responses.get(index).value);
                            individualResponseView.setTag(responses.get(index).key);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Spinner adapter over the shared locations list. BaseAdapter's getDropDownView calls getView,
     * so the closed spinner and the dropdown use the same row.
     */
    public class ServiceLocationAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private final List<Option2> locations;

        private ServiceLocationAdapter(List<Option2> locations) {
            this.locations = locations;
            inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return locations.size();
        }

        @Override
        public Object getItem(int position) {
            return locations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                // A recycled row is reused and only its text is replaced.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.msc_spinnertext, parent, false);
                }
                TextView text = (TextView) convertView.findViewById(R.id.msc_cust_view);
                String val = locations.get(position).description;
                text.setText(val);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return convertView;
        }
    }

    /**
     * Number picker for one staff support row. The index is stored on the dialog's layout, so that
     * onStaffSupportNumber_Click can read it back from a button's parent.
     */
    private class StaffSupportDialog extends Dialog {
        private final VitalSigns staffSupport;
        private Context context;
        private final int staffIndex;

        StaffSupportDialog(@NonNull Context context, int index, VitalSigns staffSupport) {
            super(context);
            this.context = context;
            this.staffIndex = index;
            this.staffSupport = staffSupport;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            try {
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                LayoutInflater inflater = LayoutInflater.from(context);
                LinearLayout dialogLayout = (LinearLayout) inflater
                        .inflate(R.layout.serviceentry_staffsupport_dialog, null);
                setContentView(dialogLayout);
                findViewById(R.id.service_staffSupportLinearLayout)
                        .setTag(staffIndex);
                final TextView done = (TextView) findViewById(R.id.btnDone);
                final TextView Cancel = (TextView) findViewById(R.id.btnCancel);
                final EditText valueDesc = (EditText) findViewById(R.id.editOther);
                // Only counts above 9 are typed into the edit field when the dialog opens.
                if (staffSupport != null) {
                    if (staffSupport.spo2 > 9)
                        valueDesc.setText(String.valueOf(staffSupport.spo2));
                }
                float scale = getResources().getDisplayMetrics().density;
                // 7 dp in pixels, rounded: at density 2.0, 7 * 2.0 + 0.5 = 14.5 truncates to 14.
                final int padding = (int) (7 * scale + 0.5f);
                if (valueDesc.getText().toString().equalsIgnoreCase("")) {
                    done.setTextColor(Color.GRAY);
                    done.setBackgroundResource(R.drawable.dialog_top_grey_button_inactive);
                    done.setPadding(padding, padding, padding, padding);
                }

                // The None button appears only when the options' weight flag is 1.
                if (serviceOptions.getWeight() == 1)
                    findViewById(R.id.btnNone).setVisibility(View.VISIBLE);
                else
                    findViewById(R.id.btnNone).setVisibility(View.GONE);
                valueDesc.addTextChangedListener(new TextWatcher() {

                    public void afterTextChanged(Editable s) {

                    }

                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        // String.matches must match the whole text, so only a lone "0" is cleared.
                        // "05" is kept.
                        if (valueDesc.getText().toString().matches("^0")) {
                            // Not allowed
                            valueDesc.setText("");
                        }
                        if (s.length() > 0) {
                            done.setEnabled(true);
                            done.setTextColor(Color.WHITE);
                            done.setBackgroundResource(R.drawable.dialog_grey_button_selector);
                            done.setPadding(padding, padding, padding, padding);
                        } else {
                            done.setEnabled(false);
                            done.setTextColor(Color.GRAY);
                            done.setBackgroundResource(R.drawable.dialog_top_grey_button_inactive);
                            done.setPadding(padding, padding, padding, padding);
                        }
                    }
                });
                done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The typed text becomes the Done view's tag, which
                        // onStaffSupportNumber_Click parses as the count. The index is found
                        // through the tagged parent layout.
                        v.setTag(valueDesc.getText().toString());
                        onStaffSupportNumber_Click(v);
                    }
                });
                Cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // cancel() is the Dialog method, so the dialog closes without any value
                        // being stored.
                        cancel();
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
