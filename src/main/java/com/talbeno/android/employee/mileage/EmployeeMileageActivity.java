/*
 * Runs the screen where an employee records a new mileage trip or edits a saved one: program,
 * date, start and stop locations with times, odometer readings, miles, amount, toll and parking
 * fee, purpose, individuals with valued outcomes, and photo attachments. A new entry is set up by
 * resetForm. A saved entry is loaded by LoadTransportationHistoryTask, whose onHistoryLoaded hands
 * off to populateForm. Text watchers keep the miles, total miles and amount fields in step through
 * the shared rate mileageRate2, and route results arrive in onSuccess as a calculated distance.
 * Saving validates the form, builds one XML document and sends it with SaveTransportationTask, or
 * stores it in OfflineSyncStore when the user picks save offline.
 */
package com.talbeno.android.employee.mileage;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import adapter3.MileageSubmitter;
import app.model.MileageReport;
import app.model.MileageTrip;
import app.model.Status2;
import app.model.VisitRecord;
import app.sync.AppUtils;
import app.sync.AutoLogoutActivity2;
import com.talbeno.android.Model.Emp_Mileage_Locations;
import com.talbeno.android.Model.Employee_MileageList;
import com.talbeno.android.Model.MileagePhoto;
import com.talbeno.android.Model.MileageReferentialData;
import com.talbeno.android.Model.MileageTherapy;
import com.talbeno.android.Model.MileageVendor;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.google.android.material.switchmaterial.SwitchMaterial;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.method.ScrollingMovementMethod;
import android.view.WindowManager;
import com.talbeno.android.digitalagency.HomescreenActivity;
import app.db.OfflineSyncStore;
import app.model.BillingInfo;
import app.model.ErrorReport;
import app.mileage.adapter.ClientAdapter;
import com.talbeno.android.service_delivery.CheckListEntry;
import android.location.Address;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.MotionEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.talbeno.android.Model.MileageFacility;
import com.google.android.gms.maps.SupportMapFragment;
import app.mileage.adapter.FacilityAdapter;
import app.mileage.adapter.TherapyAdapter;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Date;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import com.talbeno.android.global.GlobalData;
import com.google.android.gms.maps.GoogleMap;
import java.io.FileOutputStream;
import android.content.Context;
import android.view.LayoutInflater;
import androidx.core.widget.ContentLoadingProgressBar;
import java.util.Iterator;
import android.app.DatePickerDialog;
import android.provider.MediaStore;
import android.widget.DatePicker;
import com.talbeno.android.Model.AuditLogCommonModel;
import com.talbeno.android.Model.MileageDateValidationReturn;
import app.audit.AuditLogTask;
import app.db.AppDatabaseHelper;
import android.app.TimePickerDialog;
import android.widget.TimePicker;
import app.model.ServiceResult;
import com.talbeno.android.Model.MileageIndividual_FavoritesLocation;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.view.inputmethod.InputMethodManager;
import androidx.core.app.ActivityCompat;
import java.io.IOException;
import android.os.Bundle;
import android.text.InputFilter;
import app.model.UserProfile;
import app.sync.DecimalDigitsFilter;
import android.Manifest;
import android.widget.Toast;
import androidx.core.content.FileProvider;
import java.io.ByteArrayOutputStream;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Base64;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import net.WebServiceClient;
import app.sync.FileDeleteTask;
import app.sync.FileUtils;
import app.sync.ImageCompressor;
import app.sync.PdfViewer;
import java.io.ByteArrayInputStream;
import java.util.LinkedHashMap;

/**
 * Implements many listener and callback interfaces so that dialogs, async tasks, spinners, the map
 * and the connectivity receiver all report back to this one instance. Most of the state they share
 * lives in the fields below, and the callbacks change that state directly, so the order in which
 * callbacks arrive affects what the form shows.
 */
public class EmployeeMileageActivity extends AutoLogoutActivity2 implements AddLocationDialog.LocationSaveListener, MileageSubmitter.SelectionListener, SaveTransportationTask.SaveTransportationCallback, MileageIndividualsDialog.SelectionListener, View.OnClickListener, MileageFavoritesAdapter.FavoriteActionListener, FavoriteLocationsTask.FavoriteLocationsCallback, LoadTransportationHistoryTask.HistoryCallback, AdapterView.OnItemSelectedListener, StartStopTimeDialog.StartStopTimeListener, MileageDateValidationTask.MileageDateValidationCallback, ValuedOutcomeTask.ValuedOutcomeCallback, LoadMileagePhotosTask.PhotoListCallback, CheckListEntry.OnSelectListener, OnMapReadyCallback {
    private TextView headText;
    private TextView durationText;
    private TextView dayText;
    private ImageView mapIcon;
    private TextView saveButton;
    private TextView stopLocationView;
    private TextView startTimeText;
    private TextView multiply2Text;
    private TextView stopTimeText;
    private ImageView editImage;
    private ImageView clockIcon;
    private TextView minusText;
    private TextView closedReasonLabel;
    private ImageView dateIcon;
    private ImageView editEndOdometerIcon;
    private TextView startLocationView;
    private ImageView clearStopIcon;
    private ImageView clearSourceIcon;
    private ImageView amountEditImage;
    private View destinationEditView;
    private View separatorView;
    private TextView facilityLabel;
    private ScrollView contentScroll;
    private TextView autoMilesText;
    private ViewGroup container;
    private LinearLayout contentLayout;
    /**
     * Set from the EDITABLE intent extra in onCreate. When true, an existing entry is opened:
     * mileageList is read from the TRANSPORTATIONLIST_ITEM extra and the history task loads its
     * details; when false the form is reset for a new entry.
     */
    private boolean editable;
    private FavoriteLocationsDialog favoritesDialog;
    private AddLocationDialog stopLocationPicker;
    private AddLocationDialog startLocationPicker;
    private RecyclerView attachmentList;
    private TextView totalText;
    private ViewGroup attachmentsContainer;
    private EditText notesEdit;
    private ViewGroup clientsGroup;
    private ViewGroup attachmentsHeaderLayout;
    private View calculatedMilesDivider;
    private ImageButton addPhotoButton;
    private ViewGroup dateLayout;
    private SwitchMaterial roundTripSwitch;
    private TextView startText;
    private TextView stopText;
    private EditText amountEditText;
    private EditText parkingFeeEditText;
    private ViewGroup amountGroup;
    private ViewGroup milesLayout;
    private EditText milesEdit;
    private ViewGroup amountLayout;
    private EditText startOdometerEditText;
    private ViewGroup amountGroup2;
    private ViewGroup endGroup;
    private ImageButton addStopButton;
    private EditText adjustReasonEditText;
    private EditText cityField;
    private Spinner paidToSpinner;
    private Spinner therapySpinner;
    private Spinner facilitySpinner;
    private MileageIndividualsDialog individualDialog;
    private HashMap<String, String> locationMap;
    /**
     * The map handed over in onMapReady. Routes are drawn on it and captureMapSnapshot takes its
     * picture, so it is null until the map fragment has finished loading.
     */
    private GoogleMap locationProvider;
    private AppUtils appHelper;
    /**
     * Rebuilt with the current locations every time a start or stop location changes or the map
     * becomes ready; its showRoute call draws the route on locationProvider.
     */
    private MileageSubmitter photoUploader;
    private UpdateReceiver updateReceiver4;
    /**
     * The saved entry being edited. It is only assigned when editable is true, so for a new entry
     * it stays null and the code that reads it either runs only in edit mode or checks it first.
     */
    private Employee_MileageList mileageList;
    private VisitRecord billingData;
    /**
     * Lookup data passed in as the REFERENTIAL extra: the program and vendor lists plus switches
     * such as the toll fee, the time-required flag, the individual warning and the percentage
     * allowed between entered and calculated miles.
     */
    private MileageReferentialData referentialData;
    private File attachmentFile = null;
    private Bitmap rotatedBitmap = null;
    private ArrayList<MileageTherapy> therapies;
    private ArrayList<MileageVendor> vendors;
    /**
     * Individuals attached to this trip, in display order. Each MileageTrip's startLat is used as
     * that individual's mileage rate: recalculateMileage averages it into mileageRate2 and the XML
     * writes it as MileageRate.
     */
    private ArrayList<MileageTrip> clients;
    /**
     * Individuals of the saved entry, used in onItemSelected to put them back when the user
     * returns to the saved program after changing it.
     */
    private ArrayList<MileageTrip> allIndividuals;
    /**
     * Valued outcome lists already fetched, stored under the key onValuedOutcomesLoaded receives,
     * so onValuedOutcomeClick can reopen the checklist without another network request.
     */
    private HashMap<Integer, ArrayList<Status2>> groupedItems;
    /**
     * Valued outcomes to delete on save. Items are added when an individual is removed, when a
     * checked outcome with a code is unchecked, and when the program changes after the recalculate
     * prompt; buildValuedOutcomeDeleteXml writes them out.
     */
    private ArrayList<Status2> categoryItems;
    /**
     * Start and stop details of the trip: names, address parts, coordinates, times, favorite and
     * manual flags. A new object is created in onCreate and replaced by the first TripData row in
     * onHistoryLoaded; the save XML reads everything from here.
     */
    private Emp_Mileage_Locations locations;
    private long lastClickTime = 0L;
    private String searchText = "";
    /**
     * The rate applied to miles. recalculateMileage sets it to the average of the individuals'
     * rates when any are attached, otherwise to mileageRate. An empty string means no rate, which
     * leaves the amount blank.
     */
    private String mileageRate2 = null;

    /**
     * Attachments in display order. Entries with DocumentNoteID 0 were added on this screen and
     * are uploaded as image data on save; the others are already stored and are only fetched when
     * the user opens them.
     */
    public List<MileagePhoto> photos = new ArrayList<>();
    /**
     * The three flags record which number field has focus: isStartMode the miles field, isStopMode
     * the amount field, amountFocused the total miles field. Each text watcher only recomputes
     * when its own flag is set, so the setText calls one watcher makes on the other fields do not
     * start a loop of recalculations.
     */
    private Boolean isStartMode = false;
    private Boolean isStopMode = false;
    private Boolean amountFocused = false;
    /**
     * Set the first time the amount is typed while the amount field has focus and no photo is
     * attached yet.
     */
    private Boolean amountEdited = false;
    /**
     * Set to true in populateForm and back to false only in onRequestFailed. While it is true,
     * changes to the adjustment reason do not mark the form as changed.
     */
    private Boolean adjustingReason = false;
    /**
     * Suppresses the round trip switch handler while populateForm sets the switch from saved data.
     * The handler itself sets it back to false at the end of every run.
     */
    private Boolean isDraft = false;
    private boolean hasLocation = false;

    /**
     * The purpose-of-visit dialog last shown. Its Done, Cancel and back-key handlers close it
     * through this field.
     */
    private Dialog currentDialog = null;
    private int retryCount = 0;
    /**
     * Tag values used across dialogs and callbacks to tell the start end from the stop end. They
     * are compared with equalsIgnoreCase, and most branches treat any value other than the start
     * key as stop.
     */
    private static String START_LOCATION_KEY = "START_LOCATION";
    private static String STOP_LOCATION_KEY = "STOP LOCATION";
    /**
     * DocumentNoteIDs of stored attachments the user deleted here, sent in the
     * MileageImageDeleteList so the server removes them too.
     */
    private List<Integer> deletedDocumentIds = new ArrayList<>();
    /**
     * Trip date as MM-dd-yyyy with dashes. Several methods split it on '-' and read the month, day
     * and year from indexes 0, 1 and 2, so both the separator and the order must stay as they are.
     */
    private String tripDate;
    /**
     * True when the amount was typed and the miles are derived from it, false when the miles drive
     * the amount. It is sent as ByAmount and makes an attachment mandatory in validateEntry.
     */
    private boolean byAmount = false;
    private Handler handler;
    private String amPm = "";
    /**
     * File the camera app writes to. launchCamera sets it and onActivityResult reads it back for
     * IMAGE_CAPTURE.
     */
    private File photoFile = null;
    /**
     * False until the first program selection has been handled in onItemSelected, so that first
     * selection event skips the block that clears and reloads the individuals; every later
     * selection runs it.
     */
    private boolean hasPhoto = false;

    /**
     * Blocks several actions while true. It is set while the screen is read-only and while the
     * first route result for a loaded entry should be ignored; onSuccess, openSourcePicker and
     * openDestinationPicker clear it.
     */
    private boolean busy = false;
    private boolean deleting = false;
    /**
     * True from the moment a date is picked until its validation answers, so a repeated onDateSet
     * call cannot start a second validation. onMileageValidated, onMileageValidatedWithWarning and
     * onFailure reset it.
     */
    private boolean amountUpdating = false;

    /**
     * True when the miles shown are the route's calculated miles. It is sent as Automatic, and
     * updateCalculatedMilesView uses it to tint the miles field and hide the adjustment reason
     * row.
     */
    private boolean automatic = false;

    /**
     * Set by onSuccess to whether a non-zero calculated distance exists; the location save
     * callbacks clear it.
     */
    private boolean dirty = false;
    /**
     * True while the round trip multiplier shows 2. formatMilesInput then halves and
     * setCalculatedText doubles, which keeps the miles field one way and the total miles field
     * both ways.
     */
    private boolean quantityReset = false;
    /**
     * Mirrors the connectivity receiver through onConnectionChanged; adding individuals is refused
     * while it is true.
     */
    private boolean offline;

    /**
     * True when a saved round trip keeps its stored miles instead of halving them. The round trip
     * factor in distributeAmounts, recalculateMileage and validateEntry is then skipped.
     */
    private boolean distanceOverridden = false;

    /**
     * TransportationID of the entry being edited, or 0 for a new one. It is sent as
     * TransportationID, passed to date validation and picks the save path and audit label.
     */
    private int editMode;

    /**
     * Copied from referentialData in onCreate. When it is 1, over-budget individuals lead to a
     * confirm dialog in checkBudgetExceeded instead of blocking the save in canSaveTrip.
     */
    private int individualWarning = 0;

    private HashMap<String, String> originalValueMap;
    /**
     * Rate returned by date validation; it becomes mileageRate2 whenever no individual is
     * attached.
     */
    private String mileageRate = null;
    /**
     * One-way distance from the last route result, or 0 when there is none or a location was just
     * changed. It is compared with the entered miles and sent as AutoMiles.
     */
    private double calculatedMiles = 0.0;
    /**
     * True when the entered miles equal calculatedMiles and no odometer reading is set;
     * updateCalculatedMilesView copies it into automatic.
     */
    private boolean amountMatches = false;
    /**
     * Set when the user confirms changing the program after miles and amount were filled; the next
     * program selection then queues the individuals' outcomes for deletion before clearing them.
     */
    private boolean calculating = false;
    private double amountValue = 0.0;

    /**
     * All individuals available for the program and date, fetched by AddIndividualTask.
     * getUnmatchedLocations works on a copy of it with the already attached individuals removed.
     */
    private ArrayList<MileageTrip> allIndividuals2;
    boolean isStarted;

    /**
     * Position of this entry in the caller's list, read from the POSITION extra and returned with
     * RESULT_OK after a successful save.
     */
    private int listPosition;

    /**
     * Holds referentialData.getIsTimeRequired(), set in onCreate. When it is 1, picking a favorite
     * location opens the time picker at once instead of asking first; the value is also passed to
     * AddLocationDialog.
     */
    private int cachedLocationId;

    private ConstraintLayout journalContainer;
    private ConstraintLayout calculatedMilesContainer;

    /**
     * Watches the total miles field; onCreate attaches it to notesEdit. When that field has focus,
     * it derives the amount from the total and writes the one-way value into the miles field. For
     * example a total of 20 at a rate of 0.5 gives an amount of 10.00.
     */
    TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                // Any non-empty edit made while one of the three number fields is focused marks
                // the form as changed.
                if (isStopMode || isStartMode || amountFocused) {
                    if (s.length() != 0) {
                        clearSelection();
                    }
                }
                // Only the focused total field drives the other fields; updates made by the other
                // watchers arrive with amountFocused false and stop here.
                if (!isStartMode && !isStopMode && amountFocused) {
                    try {
                        checkAmount(s);
                        byAmount = false;
                        distanceOverridden = false;
                        if (mileageRate2 != null && !mileageRate2.equalsIgnoreCase("")) {
                            float mileageCost = Float.parseFloat(mileageRate2);
                            if (!s.toString().equalsIgnoreCase("")) {
                                // Amount for the whole total, for example 20 miles at 0.5 gives
                                // 10.
                                float budgetValue = mileageCost * Float.parseFloat(s.toString());
                                // A round trip sets the multiplier to 2 first, so formatMilesInput
                                // halves the total for the miles field.
                                if (roundTripSwitch.isChecked()) {
                                    setStepTwoActive();
                                }
                                if(!distanceOverridden) {
                                    formatMilesInput(s.toString());
                                }else{
                                    milesEdit.setText(s.toString());
                                }
                                amountEditText.setText(String.format("%.2f", budgetValue));
                            } else {
                                amountEditText.setText("");
                                milesEdit.setText("");
                            }

                        } else {
                            amountEditText.setText("");
                        }
                        // The individuals' costs are recomputed from the new amount and the list
                        // is refreshed.
                        distributeAmounts(clients, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Runs for every change so the calculated-miles row and the field tint follow the
                // current values.
                updateCalculatedMilesView();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Greys out and disables the miles, amount and total miles boxes. It is used while the
     * odometer readings supply the distance and while a location is still missing.
     */
    private void disableInputFields() {
        amountGroup.setBackgroundResource(R.drawable.disabled_rounded_corner);
        amountLayout.setBackgroundResource(R.drawable.disabled_rounded_corner);
        amountGroup2.setBackgroundResource(R.drawable.disabled_rounded_corner);

        // The padding is in dp and is converted with the display density, for example 6 dp becomes
        // 12 px at density 2.0.
        int paddingPixel = 6;
        float density = Resources.getSystem().getDisplayMetrics().density;
        int paddingDp = (int) (paddingPixel * density);
        amountGroup.setPadding(paddingDp, paddingDp, paddingDp, paddingDp);
        amountLayout.setPadding(paddingDp, paddingDp, paddingDp, paddingDp);
        amountGroup2.setPadding(paddingDp, paddingDp, paddingDp, paddingDp);
        amountGroup2.setEnabled(false);
        amountGroup.setEnabled(false);
        amountLayout.setEnabled(false);
        milesEdit.setEnabled(false);
        amountEditText.setEnabled(false);
        notesEdit.setEnabled(false);
    }

    /**
     * Yes in the edit-miles dialog. Both odometer readings are cleared; the start field's watcher
     * runs while the stop reading is still set and the stop field's watcher runs last, and both
     * leave the miles and amount boxes enabled. The form is then marked changed and the edit icons
     * updated.
     */
    private void clearAndReset(Dialog tempdialog, View view) {
        tempdialog.dismiss();
        startOdometerEditText.setText("");
        cityField.setText("");
        clearSelection();
        updateEditIconStates();
    }

    /**
     * Applies a time from StartStopTimeDialog to the start label when s is "START" and to the stop
     * label otherwise, and stores the full timestamp for that end in locations. For hour 14 and
     * minute 5 the label reads 02:05 PM.
     */
    private void setTripTime(int hourOfDay, int minute, String s) {
        try {
            Calendar calNow = Calendar.getInstance();
            calNow.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calNow.set(Calendar.MINUTE, minute);
            try {
                // tripDate is MM-dd-yyyy: index 1 is the day, index 0 the month (Calendar months
                // start at 0, hence the minus 1) and index 2 the year. If the date cannot be read,
                // the Calendar keeps today's date.
                if (tripDate != null && !tripDate.equalsIgnoreCase("")) {
                    String[] tempDateArray = tripDate.split("-");
                    int dayOfMonth = Integer.parseInt(tempDateArray[1]);
                    int month = Integer.parseInt(tempDateArray[0]);
                    int year = Integer.parseInt(tempDateArray[2]);
                    calNow.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    calNow.set(Calendar.MONTH, month - 1);
                    calNow.set(Calendar.YEAR, year);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // AM_PM is 0 for morning hours and 1 for the afternoon; the suffix is added to the
            // label below.
            if (calNow.get(Calendar.AM_PM) == 0)
                amPm = "AM";
            else
                amPm = "PM";
            // The 12-hour pattern supplies the hour text, which is already two digits for hours
            // below 10, for example 02.
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy hh:mm a", Locale.getDefault());
            String calendarTime = sdf.format(calNow.getTime());
            String[] timeArray = calendarTime.split(" ");
            String hrString = timeArray[1];
            hrString = hrString.substring(0, hrString.indexOf(':'));

            String min;

            min = String.valueOf(minute);
            if (Integer.parseInt(hrString) < 10) {
                hrString = "" + hrString;
            }
            // Minutes are padded, so 5 becomes 05 in the label.
            if (minute < 10) {
                min = "0" + minute;
            }
            String tempStr = hrString + ":" + min + " " + amPm;
            AppUtils appUtils = new AppUtils();
            // The stored timestamp comes from the same Calendar, so it carries tripDate's day and
            // the chosen time.
            String requestTime = appUtils.formatFullTimestamp(calNow);
            if (s.equalsIgnoreCase("START")) {
                startTimeText.setText(tempStr);
                locations.setStartTimeOfTrip(requestTime);
            } else {
                stopTimeText.setText(tempStr);
                locations.setStopTimeOfTrip(requestTime);
            }
            updateClearIcons();
            // The duration label is recomputed from both labels after either one changes.
            durationText.setText(calculateDuration(startTimeText.getText().toString(), stopTimeText.getText().toString()));
            clearSelection();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Greys out and disables the three edit icons of the miles, total miles and amount fields,
     * used for a new entry before any value exists.
     */
    private void disableEditIcons() {
        editImage.setImageResource(R.drawable.edit_disabled_24dp);
        editImage.setEnabled(false);
        editEndOdometerIcon.setImageResource(R.drawable.edit_disabled_24dp);
        editEndOdometerIcon.setEnabled(false);
        amountEditImage.setImageResource(R.drawable.edit_disabled_24dp);
        amountEditImage.setEnabled(false);

    }

    private static void dismissDialog(Dialog dialog_yes_no, View v) {
        dialog_yes_no.dismiss();
    }


    /**
     * Yes/No prompt whose Yes runs confirmAndSave, which validates again without the individual
     * checks and submits. The message is read as HTML so the <br/> breaks built by canSaveTrip
     * render as lines.
     */
    private void showYesNoDialog(Activity ctx, String dialogMsg) {

        final Dialog dialog = AppUtils.createCustomDialog(this, R.layout.dialog_custom);
        dialog.setCancelable(false);

        LinearLayout linearLayoutYes, linearLayoutNo;
        TextView textViewTitle, textViewMessage, textViewTextYes, textViewTextNo;
        linearLayoutNo = dialog.findViewById(R.id.linearLayoutNo);
        linearLayoutYes = dialog.findViewById(R.id.linearLayouYes);
        textViewTitle = dialog.findViewById(R.id.textViewTitle);
        textViewMessage = dialog.findViewById(R.id.textViewMessage);
        textViewTextYes = dialog.findViewById(R.id.textViewYes);
        textViewTextNo = dialog.findViewById(R.id.textViewNo);
        textViewTitle.setText(ctx.getString(R.string.alert_title));
        textViewMessage.setText(fromHtml(dialogMsg));
        textViewTextYes.setText("Yes");
        textViewTextNo.setText("No");

        linearLayoutYes.setOnClickListener(view -> confirmAndSave(dialog, view));
        linearLayoutNo.setOnClickListener(view -> dismissDialog(dialog, view));
        dialog.show();

    }


    /**
     * Back handling. While the save button is clickable there are unsaved changes, so the user
     * gets Yes (validate and save), No (leave without saving) and Cancel; with no changes the
     * screen just closes.
     */
    private void confirmSaveOrExit() {
        try {
            if (saveButton.isClickable()) {
                Dialog saveDialog = AppUtils.createCustomDialog(this, R.layout.dialog_custom_with_positive_negative_cancel);
                saveDialog.setCancelable(false);
                LinearLayout linearLayoutYes, linearLayoutNo, linearLayoutCancel;

                TextView textViewTitle, textViewMessage, textViewTextYes, textViewTextNo, textViewTextCancel;
                linearLayoutNo = saveDialog.findViewById(R.id.linearLayoutNo);
                linearLayoutYes = saveDialog.findViewById(R.id.linearLayoutYes);
                linearLayoutCancel = saveDialog.findViewById(R.id.linearLayoutCancel);

                textViewTitle = saveDialog.findViewById(R.id.textViewTitle);
                textViewMessage = saveDialog.findViewById(R.id.textViewMessage);
                textViewTextCancel = saveDialog.findViewById(R.id.textViewCancel);
                textViewTextYes = saveDialog.findViewById(R.id.textViewYes);
                textViewTextNo = saveDialog.findViewById(R.id.textViewNo);
                textViewTitle.setText(getString(R.string.alert_title));
                textViewMessage.setText("Do you want to save the changes?");
                textViewTextYes.setText("Yes");
                textViewTextCancel.setText("Cancel");
                textViewTextNo.setText("No");

                linearLayoutYes.setOnClickListener(view -> onRoundTripConfirmed(saveDialog, view));
                linearLayoutCancel.setOnClickListener(view -> dismissDialog(saveDialog, view));
                linearLayoutNo.setOnClickListener(view -> dismissAndFinish(saveDialog, view));
                saveDialog.show();

            } else
                finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Shows the round trip multiplier as a greyed 1 and clears quantityReset, so the miles field
     * and the total miles field hold the same value again.
     */
    private void resetQuantityViews() {
        minusText.setTextColor(Color.parseColor("#B1BCBE"));
        multiply2Text.setTextColor(Color.parseColor("#B1BCBE"));
        quantityReset = false;
        multiply2Text.setText("1");
    }

    /**
     * Yes on the location change warning. When the warning came from an edit icon (requestCode
     * true) the matching picker reopens filled with the current location; when it came from an add
     * button, the favorites search for that tag starts instead.
     */
    private void handleDialogChoice(Dialog dialog, boolean requestCode, String correctionMessage, View dialogView) {
        dialog.dismiss();
        if (requestCode && correctionMessage.equalsIgnoreCase(START_LOCATION_KEY))
            openSourcePicker(requestCode);
        else if (requestCode && correctionMessage.equalsIgnoreCase(STOP_LOCATION_KEY))
            openDestinationPicker(requestCode);
        else
            openLocationSearch(correctionMessage);
    }

    /**
     * Greys the stop odometer box and disables both odometer inputs, used while the locations are
     * not both set and when neither odometer reading exists.
     */
    private void disableFieldsPanel() {
        endGroup.setBackgroundResource(R.drawable.disabled_rounded_corner);

        int paddingPixel = 8;
        float density = Resources.getSystem().getDisplayMetrics().density;
        int paddingDp = (int) (paddingPixel * density);
        endGroup.setPadding(paddingDp, paddingDp, paddingDp, paddingDp);
        endGroup.setEnabled(false);
        startOdometerEditText.setEnabled(false);
        cityField.setEnabled(false);
    }

    /**
     * No on the location change warning: the location stays and the current miles text is recorded
     * in amountValue; an empty field leaves amountValue as it was.
     */
    private void applyEnteredMiles(Dialog dialogg, View view) {
        dialogg.dismiss();
        if (!milesEdit.getText().toString().isEmpty()) {
            amountValue = Double.parseDouble(milesEdit.getText().toString());
        }

    }

    /**
     * Puts the screen into its unchanged state: save greyed and not clickable, so back and save
     * simply close it, and the home icon active. clearSelection reverses both.
     */
    private void updateMileageButtons() {
        try {
            saveButton.setTextColor(Color.parseColor("#C0C0C0"));
            saveButton.setClickable(false);
            mapIcon.setColorFilter(ContextCompat.getColor(this, R.color.text_black), PorterDuff.Mode.SRC_IN);
            mapIcon.setClickable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Retry in the save-failed dialog sends the same report again through the online path.
     */
    private void dismissAndApply(Dialog appliedDialog, MileageReport applied, View view) {
        appliedDialog.dismiss();
        saveTransportation(applied);
    }

    /**
     * Confirm dialog used when the start odometer is filled but the stop reading is not. Its Yes
     * submits straight away without running validateEntry again.
     */
    private void showAlertMessage(String msg) {
        try {
            final Dialog dialogAlert = AppUtils.createCustomDialog(this, R.layout.dialog_custom);
            dialogAlert.setCancelable(false);
            LinearLayout linearLayoutYes, linearLayoutNo;
            TextView textViewTitle, textViewMessage, textViewTextYes, textViewTextNo;
            linearLayoutNo = dialogAlert.findViewById(R.id.linearLayoutNo);
            linearLayoutYes = dialogAlert.findViewById(R.id.linearLayouYes);
            textViewTitle = dialogAlert.findViewById(R.id.textViewTitle);
            textViewMessage = dialogAlert.findViewById(R.id.textViewMessage);
            textViewTextYes = dialogAlert.findViewById(R.id.textViewYes);
            textViewTextNo = dialogAlert.findViewById(R.id.textViewNo);
            textViewTitle.setText(getString(R.string.alert_title));
            textViewMessage.setText(fromHtml(msg));
            textViewTextYes.setText("Yes");
            textViewTextNo.setText("No");

            linearLayoutYes.setOnClickListener(view -> onDialogDismissAndReload(dialogAlert, view));
            linearLayoutNo.setOnClickListener(view -> dismissDialogQuiet(dialogAlert, view));
            dialogAlert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Greys the toll and parking fee box (milesLayout is bound to the parking fee layout) and
     * disables its input; onCreate calls it when the toll fee is switched off in referentialData.
     */
    private void disableHPanel() {
        milesLayout.setBackgroundResource(R.drawable.disabled_rounded_corner);

        int paddingPixel = 6;
        float density = Resources.getSystem().getDisplayMetrics().density;
        int paddingDp = (int) (paddingPixel * density);
        milesLayout.setPadding(paddingDp, paddingDp, paddingDp, paddingDp);
        milesLayout.setEnabled(false);
        parkingFeeEditText.setEnabled(false);
    }

    private static void dismissDialogStatic(Dialog dialog_yes_no, View v) {
        dialog_yes_no.dismiss();
    }



    /**
     * Edits the purpose of visit in a dialog. Done stays grey and unclickable until the text
     * changes; Cancel and back compare the text with the original and only ask to save when Done
     * was activated. The field is read-only while busy or deleting.
     */
    private void showPurposeOfVisitDialog(String title, String text, String btn1Txt, String btn2Txt) {
        try {
            currentDialog = AppUtils.createCustomDialog(this, R.layout.dialog_custom_mileage_purpose_of_visit);
            TextView tvTitle = currentDialog.findViewById(R.id.textViewTitle);
            EditText tvMessage = currentDialog.findViewById(R.id.editTextDescription);
            TextView tvYes = currentDialog.findViewById(R.id.textViewYes);
            TextView tvNo = currentDialog.findViewById(R.id.textViewNo);
            tvYes.setClickable(false);
            tvMessage.setFilters(appHelper.getLongTextFilters());
            tvYes.setTextColor(Color.parseColor("#C0C0C0"));
            tvMessage.setFocusableInTouchMode(true);
            if(busy || deleting){
                tvMessage.setEnabled(false);
                tvMessage.setHint(null);
            }
            // An empty title or button text hides that view instead of showing an empty one.
            if (title.isEmpty()) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setText(title);
            }
            tvMessage.setText(text);
            if (btn1Txt.isEmpty()) {
                tvYes.setVisibility(View.GONE);
            } else {
                tvYes.setText(btn1Txt);
            }
            if (btn2Txt.isEmpty()) {
                tvNo.setVisibility(View.GONE);
            } else {
                tvNo.setText(btn2Txt);
            }

            // The save button turns active once any text has been entered
            tvMessage.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if(s.length()!=0) {
                        tvYes.setTextColor(Color.parseColor("#2F9429"));
                        tvYes.setClickable(true);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Done copies the trimmed text into the purpose field.
            tvYes.setOnClickListener(view -> onLocationTextSaved(tvMessage, view));
            tvNo.setOnClickListener(view -> onFieldEditCheck(text, tvMessage, tvYes, view));
            // The back key follows the same rule as Cancel.
            currentDialog.setOnKeyListener((dialog, keyCode, event) -> onEditKeyBack(text, tvMessage, dialog, keyCode, event));
            // Places the cursor at the end of the text shown in the field.
            tvMessage.setSelection(tvMessage.getText().length());
            currentDialog.show();
        } catch (Exception e) {
            // Any failure while building closes the partly built dialog.
            if (currentDialog != null) {
                currentDialog.dismiss();
            }
        }
    }

	/**
	 * The fields from here to currentRate are mostly second names for views bound in bindViews.
	 * Both names point at the same view object, so a change made through either name is seen
	 * through the other.
	 */
	private TextView startAddressText;
	private TextView stopAddressText;
	private TextView fromText;
	private TextView actionText;
	private EditText distanceEdit;
	private EditText amountEdit;
	private EditText parkingEdit;
	private EditText totalMilesEdit;


    private EditText odometerEdit;
	private ImageView fromEditIcon;
	private ImageView toEditIcon;
	private ImageView distanceEditIcon;
	private ImageView amountEditIcon;
	private ImageView distanceResetIcon;
	private View fromDivider;
	private View toDivider;
	private ConstraintLayout toLayout;
	private TextView toText;
	private ClientAdapter clientAdapter;
	private TextView titleText;
    private ViewGroup notesLayout;
    private ViewGroup odometerLayout;
    private ViewGroup distanceLayout;
	private ImageView routeLineIcon;
	private ImageView homeIcon;
	private ImageView routeIcon;
	private ViewGroup detailsLayout;
	private ViewGroup stepsLayout;
	private TextView stepOneLabel;

	private TextView stepTwoLabel;

	private TextView stepTwoNumber;
	private ImageView stopLabelText;
	/**
	 * User info from GlobalData; its billingCode is stored with the offline locations in
	 * saveMileage.
	 */
	private BillingInfo billingInfo;
	private int selectedPosition;
	private Employee_MileageList mileageListItem;
	private int existingMileageId;

	private boolean saved;
	private List<Integer> selectedIds;
	private boolean distanceEntry;
	private boolean automaticSelected;
	private double oneWayMiles;
	private double totalMiles;
	private boolean routeLoaded;
	private boolean stepTwoActive;
	private boolean manualDistance;

	private long elapsedTime = 0;
	private String currentRate = null;

	/**
	 * Shows the editmile_dialog prompt before the odometer-driven miles or amount may be edited;
	 * Yes clears the odometer readings through clearAndReset.
	 */
	private void showEditMileageDialog() {
		final Dialog dialog = AppUtils.createCustomDialog(EmployeeMileageActivity.this,R.layout.dialog_custom);
		dialog.setCancelable(false);

		LinearLayout linearLayoutNo = dialog.findViewById(R.id.linearLayoutNo);
		LinearLayout linearLayoutYes = dialog.findViewById(R.id.linearLayouYes);

		TextView textViewTitle = dialog.findViewById(R.id.textViewTitle);
		TextView textViewMessage = dialog.findViewById(R.id.textViewMessage);
		TextView textViewYes = dialog.findViewById(R.id.textViewYes);
		TextView textViewNo = dialog.findViewById(R.id.textViewNo);


		textViewTitle.setText(getString(R.string.alert_title));
		textViewMessage.setText(getString(R.string.editmile_dialog));
		textViewYes.setText("Yes");
		textViewNo.setText("No");

		linearLayoutYes.setOnClickListener(view -> EmployeeMileageActivity.this.clearAndReset(dialog, view));
		linearLayoutNo.setOnClickListener(view -> dismissDialog(dialog, view));

		dialog.show();
	}

	/**
	 * Save offline: writes the report, its locations, the selected individual IDs and the photos
	 * to OfflineSyncStore, appends this trip's XML to the stored ErrorReport transportation data,
	 * logs an audit entry and returns to the home screen. An exception at any step stops the
	 * remaining steps silently.
	 */
	private void saveMileage(Dialog dialog, MileageReport mileageReport, View view) {
		dialog.dismiss();
		try {
			String clientDetails = "";
			if (clients != null && clients.size() > 0) {
				for (MileageTrip item : clients) {
					// Each individual is stored in the same ClientDetail form the online XML uses,
					// with its rate from startLat.
					clientDetails = clientDetails + "<ClientDetail><ClientID>" + item.toId + "</ClientID>" +
							"<ClientServiceGroupID>0</ClientServiceGroupID>" +
							"<MileageRate>" + item.startLat + "</MileageRate>" + "</ClientDetail>";
				}
			}

			// distanceEntry is stored as a 0 or 1 flag.
			int distanceFlag = 0;
			if (distanceEntry) {
				distanceFlag = 1;
			}


			// The program spinner's item ID is the program ID, as in buildTransportationXml.
			int therapistId = (int) therapySpinner.getSelectedItemId();
			String startTime = "";
			String stopTime = "";
			if (locations.getStartTimeOfTrip() != null)
				startTime = locations.getStartTimeOfTrip();
			if (locations.getStopTimeOfTrip() != null)
				stopTime = locations.getStopTimeOfTrip();
			String odometerValue = odometerEdit.getText().toString();
			String byAddress = notesEdit.getText().toString();
			int roundTrip = 0;
			boolean switchState = roundTripSwitch.isChecked();
			if (switchState) {
				roundTrip = 1;
			}
			String parking = parkingEdit.getText().toString();

			// Null location parts become empty strings before insertMileageLocations reads them.
			if (locations.getStartTrip() == null) {
				locations.setStartTrip("");
			}

			if (locations.getStopTrip() == null) {
				locations.setStopTrip("");
			}
			if (locations.getStartStreet() == null) {
				locations.setStartStreet("");
			}

			if (locations.getStopStreet() == null) {
				locations.setStopStreet("");
			}

			if (locations.getStartCity() == null) {
				locations.setStartCity("");
			}
			if (locations.getStopCity() == null) {
				locations.setStopCity("");
			}

			if (locations.getStartState() == null) {
				locations.setStartState("");
			}

			if (locations.getStopState() == null) {
				locations.setStopState("");
			}

			if (locations.getStartPostalCode() == null) {
				locations.setStartPostalCode("");
			}

			if (locations.getStopPostalCode() == null) {
				locations.setStopPostalCode("");
			}

			// The entry date arrives as MM-dd-yyyy and is stored as yyyy-MM-dd
			String editentry = mileageReport.startDate;
			String[] separated = editentry.split("-");
			String date = separated[2] + "-" + separated[0] + "-" + separated[1];

			String individually = "";
			// DISTANCE_FLAG is read with getInt, which gives 0 when the extra is missing.
			if (getIntent().getExtras() != null) {
				individually = String.valueOf(getIntent().getExtras().getInt("DISTANCE_FLAG"));
			}

			// The entry's getSdsRecipetId value, or 0 for a new entry.
			int sdsRecipeintId = mileageList != null ? mileageList.getSdsRecipetId() : 0;
			int isAutomaticSelected = automaticSelected ? 1 : 0;
			OfflineSyncStore localStore = new OfflineSyncStore(getApplicationContext());
			// The valued outcome delete and add lists are stored wrapped in the same elements as
			// in the online XML.
			String valuedOutcomeXml = "<MileageValuedOutcomeDeleteList>" + buildValuedOutcomeDeleteXml() + "</MileageValuedOutcomeDeleteList>";
			valuedOutcomeXml += "<MileageValuedOutcomeList>" + buildValuedOutcomeXml() + "</MileageValuedOutcomeList>";
			// The returned mileageId links all rows written after it to this entry.
			long mileageId = localStore.insertMileage(mileageReport, existingMileageId, clientDetails, date, individually, sdsRecipeintId, therapistId, valuedOutcomeXml);
			localStore.insertMileageLocations(locations, sdsRecipeintId + "", mileageReport.endDate, distanceFlag, startTime, stopTime, elapsedTime, mileageId, odometerValue, byAddress, roundTrip, parking, billingInfo.billingCode, isAutomaticSelected, mileageReport);
			selectedIds = new ArrayList<>();
			// The IDs come from toId, the same value written as ClientID.
			for (MileageTrip item : clients) selectedIds.add(item.toId);
			localStore.insertSelectedIds(mileageId, selectedIds);
			localStore.insertMileagePhotos(photos, mileageId);
			ErrorReport existingSummary = localStore.getErrorReport();
			String timeslotSummary = existingSummary != null && existingSummary.timeslotData != null ? existingSummary.timeslotData : "";
			// Earlier stored XML is kept and this trip's XML is appended after it; the timeslot
			// data is carried over unchanged.
			String transportSummary = existingSummary != null && existingSummary.transportationData != null ? existingSummary.transportationData + buildTransportationXml(mileageReport) : buildTransportationXml(mileageReport);
			ErrorReport updatedSummary = new ErrorReport();
			updatedSummary.transportationData = transportSummary;
			updatedSummary.timeslotData = timeslotSummary;
			saved = true;
			// The audit label depends on existingMileageId: 0 logs the save screen, anything else
			// the edit screen.
			if (existingMileageId == 0) {
				logAuditEntry(existingMileageId, therapistId, mileageReport.version, "EDIT", "Save Mileage Screen");
			} else {
				logAuditEntry(existingMileageId, therapistId, mileageReport.version, "EDIT", "Edit Mileage Screen");
			}
			long insertResult = localStore.insertErrorReport(updatedSummary);
			if (insertResult > 0) {
				dialog.dismiss();
			}
			// FLAG_ACTIVITY_CLEAR_TOP brings back an existing home screen and removes the screens
			// above it, including this one.
			Intent intent = new Intent(this, HomescreenActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asked from the purpose dialog when its text changed. Yes puts the new text into the purpose
	 * field, marks the form changed and closes both dialogs; No closes both and drops the text.
	 */
	private void showSaveChangesDialog(final String date, final Dialog dialog1) {
		final Dialog dialog = AppUtils.createCustomDialog(this, R.layout.dialog_custom);
		dialog.setCancelable(false);

		LinearLayout linearLayoutNo = dialog.findViewById(R.id.linearLayoutNo);
		LinearLayout linearLayoutYes = dialog.findViewById(R.id.linearLayouYes);

		TextView textViewTitle = dialog.findViewById(R.id.textViewTitle);
		TextView textViewMessage = dialog.findViewById(R.id.textViewMessage);
		TextView textViewYes = dialog.findViewById(R.id.textViewYes);
		TextView textViewNo = dialog.findViewById(R.id.textViewNo);

		textViewTitle.setText(getString(R.string.alert_title));
		textViewMessage.setText("Do you want to save the changes?");
		textViewYes.setText("Yes");
		textViewNo.setText("No");
		linearLayoutYes.setOnClickListener(view -> onAddressPicked(dialog, date, dialog1, view));
		linearLayoutNo.setOnClickListener(view -> dismissBothDialogs(dialog, dialog1, view));
		dialog.show();
	}

	/**
	 * Re-enables the stop location field and its box (toText and toLayout are the stop location
	 * view and its container); the start location watcher calls it once a start exists.
	 */
	private void enableSaveButton() {
		toText.setEnabled(true);
		toLayout.setBackgroundResource(R.drawable.roundedcorner);
		final float scale = Resources.getSystem().getDisplayMetrics().density;
		int dpAsPixels = (int) (scale * 8.0f);
		toLayout.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
	}

	/**
	 * Ok on the re-assign warning: shows the individual list and opens the date picker. The
	 * individuals are only cleared later, in onMileageValidated, once the new date is accepted.
	 */
	private void confirmReassign(Dialog dialog, View view) {
		dialog.dismiss();
		showIndividualList();
		openDatePicker();
	}

	/**
	 * Shows a photo full screen with its description. The photo must already have its bytes in
	 * Photo; stored photos get them in onPhotoListLoaded first.
	 */
	private void openNewPhoto(MileagePhoto photoTableData) {
		try {
			Dialog dialog = AppUtils.createCustomDialog(EmployeeMileageActivity.this, R.layout.enlarge_photo_new);
			dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
			dialog.setCancelable(true);
			ImageView imageView = dialog.findViewById(R.id.enlarged_ImageView);
			imageView.setImageBitmap(BitmapFactory.decodeByteArray(photoTableData.Photo, 0, photoTableData.Photo.length));
			View btnBack = dialog.findViewById(R.id.enlarge_backBtn);
			btnBack.setOnClickListener(view -> dismissDialogSilently(dialog, view));

			TextView imgTextview = dialog.findViewById(R.id.enlargeimageTextView);
			imgTextview.setText(photoTableData.ImageDescription);
			imgTextview.setMovementMethod(new ScrollingMovementMethod());
			// The description scrolls inside the dialog; onMultilineTouch keeps the parent from
			// taking the touch while the text is longer than the view.
			imgTextview.setOnTouchListener((view, event) -> onMultilineTouch(imgTextview, view, event));
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The start and stop edit icons and their dividers are shown only when that location has text.
	 */
	private void updateEditIcons() {
		if (fromText.getText().toString().equalsIgnoreCase("")) {
			fromEditIcon.setImageResource(R.drawable.edit_disabled_24dp);
			fromEditIcon.setVisibility(View.GONE);
			fromDivider.setVisibility(View.GONE);
		} else {
			fromEditIcon.setImageResource(R.drawable.edit_active_24dp);
			fromEditIcon.setVisibility(View.VISIBLE);
			fromDivider.setVisibility(View.VISIBLE);
		}
		if (toText.getText().toString().equalsIgnoreCase("")) {
			toEditIcon.setImageResource(R.drawable.edit_disabled_24dp);
			toEditIcon.setVisibility(View.GONE);
			toDivider.setVisibility(View.GONE);
		} else {
			toEditIcon.setImageResource(R.drawable.edit_active_24dp);
			toEditIcon.setVisibility(View.VISIBLE);
			toDivider.setVisibility(View.VISIBLE);
		}
	}

	private static void dismissDialogOnly(final Dialog dialog, View view) {
		dialog.dismiss();
	}

	/**
	 * The miles and amount edit icons are active only while their fields are disabled, which
	 * happens when the odometer readings supply the distance; tapping one then offers to clear the
	 * readings. distanceResetIcon follows distanceEditIcon.
	 */
	private void updateEditIconStates() {
		if (distanceEdit.isEnabled()) {
			distanceEditIcon.setImageResource(R.drawable.edit_disabled_24dp);
			distanceEditIcon.setEnabled(false);
			distanceResetIcon.setImageResource(R.drawable.edit_disabled_24dp);
			distanceResetIcon.setEnabled(false);
		} else {
			distanceEditIcon.setImageResource(R.drawable.edit_active_24dp);
			distanceEditIcon.setEnabled(true);
			distanceResetIcon.setImageResource(R.drawable.edit_active_24dp);
			distanceResetIcon.setEnabled(true);
		}


        if (amountEdit.isEnabled()) {
            amountEditIcon.setImageResource(R.drawable.edit_disabled_24dp);
            amountEditIcon.setEnabled(false);
        } else {
            amountEditIcon.setImageResource(R.drawable.edit_active_24dp);
            amountEditIcon.setEnabled(true);
        }
    }

	/**
	 * Removes one individual after confirmation. Its outcomes are queued for deletion first, then
	 * the rate is averaged again over the remaining individuals and the shares recomputed; with no
	 * one left, the empty placeholder is shown.
	 */
	private void deleteClient(Dialog dialog, int position, View view) {
		dialog.dismiss();
		addCategoryItems(clients.get(position));
		clients.remove(position);
		individualAdapter.setItems(clients);
		clearSelection();
		// Runs before the remaining shares are priced so they use the new average rate.
		recalculateMileage(clients);
		if (clients.isEmpty()) {
			showEmptyState();
		} else {
			distributeAmounts(clients, true);
			loadIndividualItems();
		}
	}

	/**
	 * For a program with a non-zero ID for which isSDSProgram is true, lists the individuals whose
	 * manual flag distributeAmounts left false and asks whether to continue. Returns true when the
	 * dialog is shown, so the caller stops; Yes then validates and submits.
	 */
	private boolean checkBudgetExceeded() {
		MileageTherapy therapyData = (MileageTherapy) therapySpinner.getSelectedItem();
		if (clients != null && !clients.isEmpty() && therapyData.getTherapyId() != 0 && therapyData.isSDSProgram()) {
			String disabledClients = "";
			for (MileageTrip dataItem : clients) {
				// manual false means the individual's cost exceeded what distributeAmounts found
				// available.
				if (!dataItem.manual) {
					disabledClients = disabledClients + "<br> " + dataItem.routeName;
				}
			}
			if (!disabledClients.equalsIgnoreCase("")) {
				String message = "Amount exceeded the budget amount, are you sure want to add these individuals " + disabledClients;

				final Dialog dialog = AppUtils.createCustomDialog(EmployeeMileageActivity.this, R.layout.dialog_custom);
				dialog.setCancelable(false);

				LinearLayout linearLayoutNo = dialog.findViewById(R.id.linearLayoutNo);
				LinearLayout linearLayoutYes = dialog.findViewById(R.id.linearLayouYes);

				TextView textViewTitle = dialog.findViewById(R.id.textViewTitle);
				TextView textViewMessage = dialog.findViewById(R.id.textViewMessage);
				TextView textViewYes = dialog.findViewById(R.id.textViewYes);
				TextView textViewNo = dialog.findViewById(R.id.textViewNo);

				textViewTitle.setText("Warning");
				textViewMessage.setText(fromHtml(message));
				textViewYes.setText("Yes");
				textViewNo.setText("No");
				linearLayoutYes.setOnClickListener(view -> EmployeeMileageActivity.this.onDialogSaveClick(dialog, view));
				linearLayoutNo.setOnClickListener(view -> dismissDialogNoop(dialog, view));
				dialog.show();
				return true;
			}
		}
		return false;
	}

	private void enableEditFields() {
		distanceLayout.setBackgroundResource(R.drawable.roundedcorner);
		amountLayout.setBackgroundResource(R.drawable.roundedcorner);
		milesLayout.setBackgroundResource(R.drawable.roundedcorner);
		final float scale = Resources.getSystem().getDisplayMetrics().density;
		int dpAsPixels = (int) (scale * 6.0f);
		distanceLayout.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
		amountLayout.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
		milesLayout.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
		milesLayout.setEnabled(true);
		distanceLayout.setEnabled(true);
		amountLayout.setEnabled(true);
		distanceEdit.setEnabled(true);
		amountEdit.setEnabled(true);
		totalMilesEdit.setEnabled(true);
	}

	private static void dismissDeleteDialog(final Dialog dialog, View view) {
		dialog.dismiss();
	}

	/**
	 * Asks for a description for a newly loaded image. The hint is Photo n with n one more than
	 * the current count, for example Photo 3 with two photos, and an empty entry saves the hint as
	 * the description.
	 */
	private void showPhotoDescriptionDialog(final String photoPath) {
		try {
			final Dialog dialog = AppUtils.createCustomDialog(EmployeeMileageActivity.this, R.layout.dialog_custom_photo_description_new);
			TextView title = dialog.findViewById(R.id.textViewTitle);
			final EditText edit = dialog.findViewById(R.id.editTextDescription);
			TextView btnYes = dialog.findViewById(R.id.textViewYes);
			TextView btnNo = dialog.findViewById(R.id.textViewNo);
			dialog.setCancelable(false);
			edit.setHint("Photo " + (photos.size() == 0 ? "1" : (photos.size() + 1)));
			boolean isTablet = getResources().getBoolean(R.bool.isTablet);
			if (isTablet) {
				title.setText("Photo Description");
			} else {
				title.setText("Description");
			}
			btnNo.setOnClickListener(view -> dismissIfShowing(dialog, view));
			btnYes.setOnClickListener(view -> EmployeeMileageActivity.this.savePhoto(dialog, edit, photoPath, view));
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the round trip multiplier as a black 2 and sets quantityReset, so the miles field
	 * holds one way and the total field both ways.
	 */
	private void setStepTwoActive() {
		stepTwoLabel.setTextColor(Color.parseColor("#000000"));
		stepTwoNumber.setTextColor(Color.parseColor("#000000"));
		stepTwoActive = quantityReset = true;
		stepTwoNumber.setText("2");
	}

	/**
	 * Yes on the save-without-individuals question. oneWayMiles and routeLoaded decide whether the
	 * report is sent as it is or after a map snapshot is attached.
	 */
	private void confirmSave(Dialog dialog, MileageReport mileageReport, View view) {
		dialog.dismiss();
		if (oneWayMiles == 0.0 && !routeLoaded) {
			saveTransportation(mileageReport);
		} else {
			captureMapSnapshot(mileageReport);
		}
	}

	/**
	 * The route icon shows when either location has text; the stop marker only with a stop
	 * location. routeIcon and routeLineIcon are both bound to the same view.
	 */
	private void updateClearIcons() {
		if (startAddressText.getText().toString().equalsIgnoreCase("") && stopAddressText.getText().toString().equalsIgnoreCase("")) {
			routeIcon.setVisibility(View.GONE);
			routeLineIcon.setVisibility(View.GONE);
		} else {
			routeIcon.setVisibility(View.VISIBLE);
			routeLineIcon.setVisibility(View.VISIBLE);
		}
		if (!stopAddressText.getText().toString().equalsIgnoreCase("")) {
			stopLabelText.setVisibility(View.VISIBLE);
		} else {
			stopLabelText.setVisibility(View.GONE);
		}
	}

    /**
     * Enables the total miles box (notesLayout) and the stop odometer box (odometerLayout) with 8
     * dp padding.
     */
    private void enableAddressFields() {
        notesLayout.setBackgroundResource(R.drawable.roundedcorner);
        odometerLayout.setBackgroundResource(R.drawable.roundedcorner);
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        int dpAsPixels = (int) (scale * 8.0f);
        odometerLayout.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
        notesLayout.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
        notesLayout.setEnabled(true);
        odometerLayout.setEnabled(true);
        odometerEdit.setEnabled(true);
        notesEdit.setEnabled(true);
    }

	private static void dismissInfoDialog(final Dialog dialog, View view) {
		dialog.dismiss();
	}

	/**
	 * Enables only the total miles box and its field.
	 */
	private void enableNotesField() {
		notesLayout.setBackgroundResource(R.drawable.roundedcorner);
		final float scale = Resources.getSystem().getDisplayMetrics().density;
		int dpAsPixels = (int) (scale * 8.0f);
		notesLayout.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
		notesLayout.setEnabled(true);
		notesEdit.setEnabled(true);
	}

	/**
	 * Yes on the round trip dialog: doubles the route's one-way miles into the total and reprices.
	 * With calculatedMiles 12.5 and a rate of 0.5 the total is 25.00, the amount 12.50, and after
	 * formatMilesInput halves the total the miles field reads 12.50.
	 */
	private void recalculateAmount(Dialog dialog, View view) {
		dialog.dismiss();
		try {
			manualDistance = false;
			setStepTwoActive();
			// Round trip: the one-way distance counts twice
			double recalculated = calculatedMiles * 2;
			totalMiles = Double.parseDouble(String.format("%.2f", recalculated));
			totalMilesEdit.setText(String.format("%.2f", recalculated));
			float finalRate = 0.0f;
			if (mileageRate2 != null && !mileageRate2.equalsIgnoreCase("")) {
				finalRate = Float.parseFloat(mileageRate2);
			}
			double newAmount = recalculated * finalRate;
			amountEdit.setText(String.format("%.2f", newAmount));
			distributeAmounts(clients, true);
			updateCalculatedMilesView();
			formatMilesInput(totalMilesEdit.getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks the form as changed: the save button (actionText) turns blue and clickable and the
	 * home icon greys out and stops responding. Every edit calls it, which is how the back and
	 * save handlers know there is something to keep.
	 */
	private void clearSelection() {
		try {
			actionText.setTextColor(Color.parseColor("#007AFF"));
			actionText.setClickable(true);
			homeIcon.setColorFilter(ContextCompat.getColor(EmployeeMileageActivity.this, R.color.home_disabled), PorterDuff.Mode.SRC_IN);
			homeIcon.setClickable(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * No on the round trip dialog: the entered distance is kept as the total and marked as manual.
	 */
	private void confirmDistance(Dialog dialog, View view) {
		dialog.dismiss();
		manualDistance = true;
		if (!distanceEdit.getText().toString().isEmpty()) {
			double distance = Double.parseDouble(distanceEdit.getText().toString());
			totalMiles = distance;
		}
	}
    private ClientAdapter individualAdapter;
    private TextView addressView;
    private AppUtils dialogHelper;

    /**
     * Outcome checklist for one individual. Saved outcomes are matched to the list by ID and
     * pre-checked with their values; Done replaces that individual's segments with the checked
     * items and marks the form changed, while Cancel leaves the segments as they were.
     */
    private void showValuedOutcomes(int adapterPosition, int mileage_index, ArrayList<Status2> outcomeList, ArrayList<Status2> savedOutcomes) {
        try {
            ArrayList<Status2> selected = new ArrayList<>();
            final Dialog dialog = AppUtils.createCustomDialog(this, R.layout.employee_mileage_valued_outcome_popup);
            RecyclerView recyclerViewValuedOutcomePopUp = dialog.findViewById(R.id.valuedoutcome_recycler);
            TextView doneTxt = dialog.findViewById(R.id.done_button);
            // Only matches are set; items not among the saved outcomes keep whatever state they
            // already had.
            if (savedOutcomes != null && savedOutcomes.size() > 0) {
                for (int i = 0; i < outcomeList.size(); i++) {
                    for (Status2 outcome : savedOutcomes) {
                        if (outcome.getId() == outcomeList.get(i).getId()) {
                            outcomeList.get(i).setActive(true);
                            outcomeList.get(i).setValue(outcome.getValue());
                        }
                    }
                }
            }
            recyclerViewValuedOutcomePopUp.setLayoutManager(new LinearLayoutManager(this));
            OutcomeAdapter outcomeAdapter = new OutcomeAdapter(outcomeList);
            recyclerViewValuedOutcomePopUp.setAdapter(outcomeAdapter);
            dialog.findViewById(R.id.cancel_button).setOnClickListener(v -> dialog.dismiss());
            // Done collects the checked items from the adapter, which writes each checkbox change
            // back into the items.
            doneTxt.setOnClickListener(v -> {
                for (Status2 outcome : outcomeAdapter.getOutcomes()) {
                    if (outcome.isActive()) {
                        selected.add(outcome);
                    }
                }
                if (clients.get(mileage_index).getSegments() != null && clients.get(mileage_index).getSegments().size() > 0) {
                    clients.get(mileage_index).getSegments().clear();
                }
                clients.get(mileage_index).setSegments(selected);
                individualAdapter.setItems(clients);
                clearSelection();
                dialog.dismiss();
            });
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the form from mileageList and the loaded locations, photos and individuals. The order
     * matters: isDraft blocks the round trip handler while the switch is set, the program is
     * selected before distributeAmounts reads it, and round trip miles are halved only after
     * setStepTwoActive so the miles field ends up one way.
     */
    private void populateForm() {
        try {
            // adjustingReason stays true afterwards, so setting the adjustment reason below does
            // not mark the form changed.
            isDraft = adjustingReason = true;
            editMode = mileageList.getTransportationId();
            // The saved date may use slashes; it is stored with dashes to match the MM-dd-yyyy
            // form of tripDate.
            tripDate = mileageList.getTransportationDate().replace('/', '-');
            String formatedDate = dialogHelper.formatDateForDisplay(mileageList.getTransportationDate());
            String[] parts = formatedDate.split("-");
            titleText.setText("" + parts[0]);
            dayText.setText("" + parts[1]);
            addressView.setText(mileageList.getComments());
            // A saved vendor replaces the vendor list with that single entry so the spinner shows
            // it.
            if (mileageList.getVendorId() != 0 && mileageList.getVendorName() != null) {
                MileageVendor v = new MileageVendor();
                v.setVendorId(mileageList.getVendorId());
                v.setVendorName(mileageList.getVendorName());
                vendors.clear();
                vendors.add(v);
                paidToSpinner.setAdapter(new VendorAdapter(vendors, this));
            }
            // -1 means the saved program is not in the list, and the selection is left as it is.
            int pos = findTherapyPosition(mileageList.getTherapyId());
            if (pos != -1) therapySpinner.setSelection(pos);
            distributeAmounts(clients, false);
            MileageTherapy therapy = (MileageTherapy) therapySpinner.getSelectedItem();
            if (clients != null && !clients.isEmpty()) {
                showIndividualList();
                // The adapter gets a flag that is true when the trip date is today or later.
                Boolean showAddAndClear = isDateNotBefore(tripDate, dialogHelper.getTodayDate());
                individualAdapter = new ClientAdapter(this, clients, therapy, showAddAndClear);
                attachmentList.setAdapter(individualAdapter);
            } else showEmptyState();
            loadIndividualItems();
            if (photos != null && !photos.isEmpty()) {
                attachmentsContainer.removeAllViews();
                for (MileagePhoto photo : photos) {
                    // Loaded photos are marked as not new, so tapping one fetches the full image
                    // instead of showing local bytes, and buildImageXml does not upload it again.
                    photo.NewlyAdded = false;
                    addPhotoRow(photo, photo.NewlyAdded);
                }
            }
            milesEdit.setText(String.valueOf(mileageList.getMiles()));
            amountEditText.setText(String.valueOf(mileageList.getAmount()));
            parkingFeeEditText.setText(String.valueOf(mileageList.getTollParkingFee()));
            if (mileageList.getRoundTrip() == 0) {
                roundTripSwitch.setChecked(false);
            } else {
                roundTripSwitch.setChecked(true);
            }
            // Entries with a non-zero getSdsRecipetId show a warning when the miles or amount
            // field is touched. Returning false lets the touch continue to the field.
            milesEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (mileageList != null && mileageList.getSdsRecipetId() != 0) {
                            dialogHelper.showOkDialog(EmployeeMileageActivity.this, getString(R.string.alert_title), getString(R.string.description_entryEdit_WarningMessage), "Ok");
                        }
                    }
                    return false;
                }
            });
            amountEditText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (mileageList != null && mileageList.getSdsRecipetId() != 0) {
                            dialogHelper.showOkDialog(EmployeeMileageActivity.this, getString(R.string.alert_title), getString(R.string.description_entryEdit_WarningMessage), "Ok");
                        }
                    }
                    return false;
                }
            });
            // Such entries also lock the vendor spinner and make the miles and amount fields
            // unfocusable.
            if (mileageList != null){
                if (mileageList.getSdsRecipetId()!= 0){
                    paidToSpinner.setEnabled(false);
                    amountEditText.setFocusable(false);
                    milesEdit.setFocusable(false);
                }
            }
            if (locations != null) {
                locations.setMileageTripID(mileageList.getMileageTripId());
                // The location label shows the saved name, falling back to the street when the
                // name is empty.
                if (locations.getStartTrip() != null && !locations.getStartTrip().equalsIgnoreCase("")) {
                    startLocationView.setText(locations.getStartTrip());
                } else {
                    startLocationView.setText(locations.getStartStreet());
                }
                if (locations.getStopTrip() != null && !locations.getStopTrip().equalsIgnoreCase("")) {
                    stopLocationView.setText(locations.getStopTrip());
                } else {
                    stopLocationView.setText(locations.getStopStreet());
                }
                // Saved times are first converted to the full timestamp form, then shown in
                // 12-hour form in the labels.
                if (locations.getStartTimeOfTrip() != null && !locations.getStartTimeOfTrip().equalsIgnoreCase("")) {
                    locations.setStartTimeOfTrip(dialogHelper.convertToFullTimestamp(locations.getStartTimeOfTrip()));
                }
                if (locations.getStopTimeOfTrip() != null && !locations.getStopTimeOfTrip().equalsIgnoreCase("")) {
                    locations.setStopTimeOfTrip(dialogHelper.convertToFullTimestamp(locations.getStopTimeOfTrip()));
                }
                if (locations.getStartTimeOfTrip() != null && !locations.getStartTimeOfTrip().equalsIgnoreCase("")) {
                    String startTimeWithMillis = dialogHelper.convertTimestampTo12h(locations.getStartTimeOfTrip());
                    startTimeText.setText(startTimeWithMillis);
                }
                if (locations.getStopTimeOfTrip() != null && !locations.getStopTimeOfTrip().equalsIgnoreCase("")) {
                    String stopTimeWithMillis = dialogHelper.convertTimestampTo12h(locations.getStopTimeOfTrip());
                    stopTimeText.setText(stopTimeWithMillis);
                }
                if (!startTimeText.getText().toString().equalsIgnoreCase("") && !stopTimeText.getText().toString().equalsIgnoreCase("")) {
                    String duration = calculateDuration(startTimeText.getText().toString(), stopTimeText.getText().toString());
                    durationText.setText(duration);
                }
                updateClearIcons();
                // ByAmount is stored as 1 or 0 in the trip row.
                byAmount = locations.getByamount() == 1;
            }
            // busy is set only when a trip row exists, so the first route result, which onSuccess
            // drops, cannot overwrite the saved miles.
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            if (mapFragment != null) {
                // the saved trip's route is only drawn: its distance is dropped (onSuccess), so the saved miles stay
                busy = locations != null;
                mapFragment.getMapAsync(this);
            }

            // The number fields stay unfocusable until tapped, so loading values does not open the
            // keyboard or move focus.
            disableMilesFocus();
            // From here on, round trip switch changes are handled again.
            isDraft = false;
            final DecimalFormat df = new DecimalFormat("#.##");
            // DecimalFormat '#.##' rounds the readings to two decimals, for example 1234.567 to
            // 1234.57; a reading of 0 leaves its field empty.
            double startKilometer = Double.valueOf(df.format(locations.getStartKilometer()));
            double stopKilometer = Double.valueOf(df.format(locations.getStopKilometer()));
            if (locations.getStartKilometer() != 0) startOdometerEditText.setText(String.valueOf(startKilometer));
            if (locations.getStopKilometer() != 0) cityField.setText(String.valueOf(stopKilometer));
            // Both locations set: the odometer, total and miles boxes are enabled, otherwise
            // greyed. The odometer check below can still change the stop odometer box afterwards.
            if (!startLocationView.getText().toString().equalsIgnoreCase("") && !stopLocationView.getText().toString().equalsIgnoreCase("")){
                enableAddressFields();
                enableEditFields();
            }
            else {
                disableFieldsPanel();
                disableInputFields();
            }
            // With neither reading the stop odometer box is greyed; with either one the odometer
            // and total boxes are enabled.
            if (this.isOdometerStartEmpty() && isOdometerStopEmpty()){
                disableFieldsPanel();
            }
            else {
                enableAddressFields();
            }
            // The stop location box is enabled only when the start location has text.
            if (!startLocationView.getText().toString().equalsIgnoreCase("")){
                enableSaveButton();
            }else {
                applyDisabledAmountStyle();
            }
            updateMileageButtons();
            updateEditIconStates();
            updateEditIcons();
            // An entry with any status other than empty, previously rejected, rejected or document
            // attached is shown read-only, and busy blocks the actions that check it.
            if (mileageList != null && mileageList.getMileageStatus() != null && !mileageList.getMileageStatus().equalsIgnoreCase("")
                    && !mileageList.getMileageStatus().toUpperCase().equalsIgnoreCase(getString(R.string.previously_rejected_uppercase))
                    && !mileageList.getMileageStatus().toUpperCase().equalsIgnoreCase(getString(R.string.mileage_rejected_uppercase))
                    && !mileageList.getMileageStatus().toUpperCase().equalsIgnoreCase(getString(R.string.document_attached_uppercase))) {
                disableAllFields();
                this.busy = true;
            } else {
                // Editable entries validate their date, which loads the rate and the facility
                // list.
                this.validateDate(this.tripDate.replace('-', '/'), true);
            }
            // The adjustment reason row shows when the miles were not auto-calculated but a
            // calculated value exists, or when a reason was saved.
            if (mileageList.getIsMilesAutoCalculate() == 0 && mileageList.getAutoMiles() != 0 || (mileageList.getMilesAdjustReason() != null && !mileageList.getMilesAdjustReason().equalsIgnoreCase(""))) {
                container.setVisibility(View.VISIBLE);
                calculatedMilesDivider.setVisibility(View.VISIBLE);
                adjustReasonEditText.setText(mileageList.getMilesAdjustReason());
                autoMilesText.setText("(Calculated miles : " + mileageList.getAutoMiles() + ")");
            }
            // The saved auto-calculated flag sets both amountMatches and automatic.
            if (mileageList.getIsMilesAutoCalculate() == 1) {
                amountMatches = automatic = true;
            } else amountMatches = automatic = false;
            calculatedMiles = mileageList.getAutoMiles();
            updateCalculatedMilesView();
            // A round trip stored at exactly twice the calculated distance counts as unchanged.
            if (calculatedMiles != 0 && mileageList.getRoundTrip() == 1 && calculatedMiles * 2 == mileageList.getMiles()) {
                amountValue = calculatedMiles * 2;
            } else amountValue = calculatedMiles;
            // Saved round trips store the total. Normally the miles are halved so the miles field
            // shows one way, for example 20 becomes 10.0 and the total field 20.00. An
            // auto-calculated trip whose total is not twice the calculated miles and has no
            // odometer readings keeps its stored value and sets distanceOverridden.
            if (mileageList.getRoundTrip() == 1) {
                if (mileageList.getIsMilesAutoCalculate() == 1 && calculatedMiles != 0 && calculatedMiles * 2 != mileageList.getMiles() && isOdometerStartEmpty() && isOdometerStopEmpty()) {
                    distanceOverridden = true;
                    resetQuantityViews();
                } else {
                    setStepTwoActive();
                    mileageList.setMiles(mileageList.getMiles() / 2);
                }
            } else {
                resetQuantityViews();
            }
            milesEdit.setText(String.valueOf(mileageList.getMiles()));
            amountEditText.setText(String.valueOf(mileageList.getAmount()));
            parkingFeeEditText.setText(String.valueOf(mileageList.getTollParkingFee()));
            // Fills the total field from the miles field, doubling when the multiplier shows 2.
            setCalculatedText(milesEdit.getText().toString());
            contentScroll.setVisibility(View.VISIBLE);
            updateMileageButtons();
        } catch (Exception ex) {
            ex.printStackTrace();
            // The form is shown even when filling failed, so the screen is never left blank.
            contentScroll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Yes on the recalculate prompt: re-enables the program spinner, which the touch handler
     * disabled, sets calculating and opens the spinner.
     */
    private void onTherapyPromptConfirmed(Dialog dialog, View okBtn) {
        dialog.dismiss();
        therapySpinner.setEnabled(true);
        calculating = true;
        therapySpinner.performClick();
    }
    /**
     * Geocodes the start and stop addresses when a coordinate is missing, empty or zero, and takes
     * the first match. Any failure, including no match, leaves the coordinates as they were.
     * buildTransportationXml calls this before it reads them.
     */
    private void ensureCoordinates() {
        try {
            // The short-circuit order matters: parseDouble is only reached when the text is
            // non-null and non-empty.
            if (locations.getStartLatitude() == null || locations.getStartLatitude().equalsIgnoreCase("") || (locations.getStartLongitude() == null || locations.getStartLongitude().equalsIgnoreCase("") ||
                    (Double.parseDouble(locations.getStartLatitude()) == 0.0) || (Double.parseDouble(locations.getStartLongitude()) == 0.0))) {
                try {
                    StringBuffer strAddress = new StringBuffer();
                    strAddress.append(locations.getStartStreet() + ", ");
                    strAddress.append(locations.getStartCity() + ", ");
                    strAddress.append(locations.getStartState() + ", ");
                    strAddress.append(locations.getStartPostalCode());
                    AppUtils AppUtils = new AppUtils();
                    List<Address> listAddress = AppUtils.getAddressesByName(strAddress.toString(), this);
                    // The first result's latitude goes into the latitude field and its longitude
                    // into the longitude field.
                    if (listAddress != null && listAddress.size() > 0) {
                        double lng = listAddress.get(0).getLatitude();
                        double lat = listAddress.get(0).getLongitude();
                        locations.setStartLatitude(String.valueOf(lng));
                        locations.setStartLongitude(String.valueOf(lat));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // The stop end is handled exactly like the start end.
            if (locations.getStopLatitude() == null || locations.getStopLatitude().equalsIgnoreCase("") || (locations.getStopLongitude() == null || locations.getStopLongitude().equalsIgnoreCase("") ||
                    (Double.parseDouble(locations.getStopLatitude()) == 0.0) || (Double.parseDouble(locations.getStopLongitude()) == 0.0))) {
                try {
                    StringBuffer strAddress = new StringBuffer();
                    strAddress.append(locations.getStopStreet() + ", ");
                    strAddress.append(locations.getStopCity() + ", ");
                    strAddress.append(locations.getStopState() + ", ");
                    strAddress.append(locations.getStopPostalCode());
                    AppUtils AppUtils = new AppUtils();
                    List<Address> listAddress = AppUtils.getAddressesByName(strAddress.toString(), this);
                    if (listAddress != null && listAddress.size() > 0) {
                        double lng = listAddress.get(0).getLatitude();
                        double lat = listAddress.get(0).getLongitude();
                        locations.setStopLatitude(String.valueOf(lng));
                        locations.setStopLongitude(String.valueOf(lat));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets up a new entry: today's date, editMode 0, the map, every derived field disabled until
     * both locations are picked, the default program, and a date validation that loads the rate.
     */
    private void resetForm() {
        try {
            String todayDate = dialogHelper.getTodayDisplayDate();
            String[] parts = todayDate.split("-");
            titleText.setText("" + parts[0]);
            dayText.setText("" + parts[1]);
            editMode = 0;
            updateMileageButtons();
            updateEditIcons();
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
            disableMilesFocus();
            applyDisabledAmountStyle();
            disableFieldsPanel();
            disableInputFields();
            disableEditIcons();
            // -1 means no program is marked as default, and the spinner keeps its first item.
            int pos = findDefaultTherapyPosition();
            if (pos != -1) therapySpinner.setSelection(pos);
            validateDate(this.tripDate.replace('-', '/'), true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Closes the dialog and re-enables the program spinner.
     */
    private void dismissAndEnableTherapy(Dialog dialog, View noBtn) {
        dialog.dismiss();
        therapySpinner.setEnabled(true);
    }
    // For a round trip the miles field holds the one-way distance.
    private void formatMilesInput(String input) {
        // With the multiplier at 2, '25' becomes '12.50'; otherwise it becomes '25.00'. Empty
        // input clears the field.
        if (input.isEmpty()) {
            milesEdit.setText("");
        } else {
            if (quantityReset) {
                float value = Float.parseFloat(input) / 2;
                String formatted = String.format("%.2f", value);
                milesEdit.setText(formatted);
            } else {
                float value = Float.parseFloat(input);
                String formatted = String.format("%.2f", value);
                milesEdit.setText(formatted);
            }
        }
    }
    /**
     * Html.fromHtml with a mode flag exists from API 24 (N); older versions use the one-argument
     * form.
     */
    @SuppressWarnings("deprecation")
    private Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    /**
     * Yes on the missing-services prompt. Validation runs with checkFirst false so canSaveTrip,
     * which raised the prompt, does not ask again.
     */
    private void confirmAndSave(Dialog dialog, View yesBtn) {
        dialog.dismiss();
        if (this.validateEntry(false)) {
            this.submitMileage();
        }
    }
    // Shows the total miles, doubled for a round trip.
    private void setCalculatedText(String input) {
        // With the multiplier at 2, '12.5' becomes '25.00'; otherwise the value is only formatted.
        // This writes the total miles field.
        if (input.isEmpty()) {
            notesEdit.setText("");
        } else {
            if (quantityReset) {
                float value = Float.parseFloat(input) * 2;
                String formatted = String.format("%.2f", value);
                notesEdit.setText(formatted);
            } else {
                float value = Float.parseFloat(input);
                String formatted = String.format("%.2f", value);
                notesEdit.setText(formatted);
            }
        }
    }
    /**
     * Position of the first program marked as default, or -1 when none is or the adapter is
     * missing.
     */
    private int findDefaultTherapyPosition() {
        try {
            TherapyAdapter adapter = (TherapyAdapter) therapySpinner.getAdapter();
            if (adapter != null) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    MileageTherapy t = (MileageTherapy) adapter.getItem(i);
                    if (t.isDefaultTherapy()) {
                        return i;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -1;
    }

    private static void closeDialog(Dialog dialog, View closeBtn) {
        dialog.dismiss();
    }

    /**
     * Shows the individual list and hides the empty placeholder; showEmptyState does the opposite.
     */
    private void showIndividualList() {
        attachmentList.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
    }
    /**
     * Both labels are parsed as 'hh:mm a' in the US locale, so 09:15 AM to 11:45 AM gives '2 hrs
     * 30 min'. A label that does not parse, such as the '00:00' placeholder, gives an empty
     * string.
     */
    private String calculateDuration(String startTime, String endTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.US);
        String calculatedTime = "";
        try {
            Date d1 = simpleDateFormat.parse(startTime);
            Date d2 = simpleDateFormat.parse(endTime);
            long difference = d2.getTime() - d1.getTime();
            // Whole days are removed first, then whole hours, and the rest is counted in minutes.
            int days = (int) (difference / (1000 * 60 * 60 * 24));
            int hours = (int) ((difference - (1000 * 60 * 60 * 24 * days)) / (1000 * 60 * 60));
            int min = (int) (difference - (1000 * 60 * 60 * 24 * days) - (1000 * 60 * 60 * hours)) / (1000 * 60);
            calculatedTime = (hours < 0 ? -hours : hours) + " hrs " + min + " min";
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calculatedTime;
    }
    /**
     * With the permissions already granted, the camera starts at once and the dialog closes;
     * otherwise the result of the request arrives in onRequestPermissionsResult under 1002 and the
     * dialog stays open.
     */
    private void onCameraPermissionClick(Dialog dialog, View cameraLayout) {
        if (this.checkCameraPermission(1002)) {
            launchCamera();
            dialog.dismiss();
        }
    }
    /**
     * Position of the facility with the given site ID, or -1 when it is not listed or the adapter
     * is missing.
     */
    private int findFacilityPosition(int facilityId) {
        try {
            FacilityAdapter adapter = (FacilityAdapter) facilitySpinner.getAdapter();
            if (adapter != null) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    MileageFacility facility = (MileageFacility) adapter.getItem(i);
                    if (facility.getSiteId() == facilityId) {
                        return i;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -1;
    }

    private void onCameraPermissionRetry(Dialog dialog, View retryLayout) {
        if (this.checkCameraPermission(1002)) {
            launchCamera();
            dialog.dismiss();
        }
    }
    private int requestCode;

    /**
     * Escapes the value's text with TextUtils.htmlEncode (ampersands, angle brackets and quotes)
     * so it can sit inside an XML element, for example 'A & B' becomes 'A &amp; B'.
     */
    private static String escapeXml(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Adds one MileageFavouriteAddress for each end marked as a favorite; with neither marked, the
     * list element is empty. UserID comes from billingData.priority and null coordinates become
     * empty strings.
     */
    private String buildFavoriteAddressListXml() {
        String startLat = "";
        String startLong = "";
        String stopLat = "";
        String stopLong = "";
        if (locations.getStartLatitude() != null) {
            startLat = locations.getStartLatitude();
        }
        if (locations.getStartLongitude() != null) {
            startLong = locations.getStartLongitude();
        }
        if (locations.getStopLatitude() != null) {
            stopLat = locations.getStopLatitude();
        }
        if (locations.getStopLongitude() != null) {
            stopLong = locations.getStopLongitude();
        }
        String xml = "";
        // The start end is written with its own favorite ID and verification flag from locations.
        if (locations.isStartFavorites()) {
            xml += "<MileageFavouriteAddress>"
                    + "<MileageFavouriteID>" + locations.getStratFavoriteId() + "</MileageFavouriteID>"
                    + "<UserID>" + billingData.priority + "</UserID>"
                    + "<Address>" + escapeXml(formatStartAddress(locations)) + "</Address>"
                    + "<NickName>" + escapeXml(locations.getStartTrip()) + "</NickName>"
                    + "<Apt></Apt>"
                    + "<City>" + escapeXml(locations.getStartCity()) + "</City>"
                    + "<State>" + escapeXml(locations.getStartState()) + "</State>"
                    + "<Zip>" + escapeXml(locations.getStartPostalCode()) + "</Zip>"
                    + "<Latitude>" + escapeXml(startLat) + "</Latitude>"
                    + "<Longitude>" + escapeXml(startLong) + "</Longitude>"
                    + "<Street>" + escapeXml(locations.getStartStreet()) + "</Street>"
                    + "<AddressVerified>" + locations.getIsStartFavoriteLocationVerified() + "</AddressVerified>"
                    + "</MileageFavouriteAddress>";
        }

        if (locations.isStopFavorites()) {
            xml += "<MileageFavouriteAddress>"
                    + "<MileageFavouriteID>" + locations.getStopFavoriteId() + "</MileageFavouriteID>"
                    + "<UserID>" + billingData.priority + "</UserID>"
                    + "<Address>" + escapeXml(formatStopAddress(locations)) + "</Address>"
                    + "<NickName>" + escapeXml(locations.getStopTrip()) + "</NickName>"
                    + "<Apt></Apt>"
                    + "<City>" + escapeXml(locations.getStopCity()) + "</City>"
                    + "<State>" + escapeXml(locations.getStopState()) + "</State>"
                    + "<Zip>" + escapeXml(locations.getStopPostalCode()) + "</Zip>"
                    + "<Latitude>" + escapeXml(stopLat) + "</Latitude>"
                    + "<Longitude>" + escapeXml(stopLong) + "</Longitude>"
                    + "<Street>" + escapeXml(locations.getStopStreet()) + "</Street>"
                    + "<AddressVerified>" + locations.getIsStopFavoriteLocationVerified() + "</AddressVerified>"
                    + "</MileageFavouriteAddress>";
        }

        // The list wrapper is always written so the element exists even when empty.
        xml = "<MileageFavouriteAddressList>" + xml + "</MileageFavouriteAddressList>";

        return xml;
    }

    /**
     * Gallery option in the image picker dialog: with the permissions granted the image picker
     * opens; otherwise the request under 1004 continues it in onRequestPermissionsResult.
     */
    private void onSnapshotDialogOkClick(Dialog alertDialog, View view) {
        alertDialog.dismiss();
        if (checkCameraPermission(1004)) {
            openImagePicker();
        }
    }

    /**
     * Same as the gallery text option, bound to the gallery icon.
     */
    private void onSnapshotDialogRetryClick(Dialog alertDialog, View view) {
        alertDialog.dismiss();
        if (checkCameraPermission(1004)) {
            openImagePicker();
        }
    }

    // Saves a snapshot of the map to MapSnap.png and attaches it to the report as map image data
    private void captureMapSnapshot(MileageReport item) {
        GoogleMap.SnapshotCallback snapCallback = new GoogleMap.SnapshotCallback() {
            Bitmap bitmap;

            @Override
            public void onSnapshotReady(Bitmap snapshot) {
                this.bitmap = snapshot;
                FileOutputStream fout = null;
                try {
                    // Any earlier snapshot file is removed first so the PNG is written fresh.
                    deleteMapSnapshot();
                    File folder = getExternalFilesDir(null);
                    String fileName = folder.getPath() + "/" + "MapSnap" + ".png";
                    fout = new FileOutputStream(fileName);
                    this.bitmap.compress(Bitmap.CompressFormat.PNG, 90, fout);
                    // The report carries the image bytes in receipt, and totalMiles 1 is the
                    // marker buildTransportationXml reads to send map data; the save runs from
                    // inside this callback.
                    item.receipt = appHelper.toCompressedJpegBytes(bitmap);
                    item.totalMiles = 1;
                    saveTransportation(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        locationProvider.snapshot(snapCallback);
    }

    private static void dismissDialogOnly2(Dialog alertDialog, View view) {
        alertDialog.dismiss();
    }

    /**
     * Request parameters for fetching one stored attachment: its folder, URL and DocumentNoteID.
     */
    private String buildImageInputParameterXml(MileagePhoto item) {
        try {
            return "<MileageInputParameterList>" +
                    "<MileageInputParameter>" +
                    "<FolderPath>" + escapeXml(item.FolderPath) + "</FolderPath>" +
                    "<ImageURL>" + escapeXml(item.ImgUrl) + "</ImageURL>" +
                    "<DocumentNoteID>" + item.DocumentNoteID + "</DocumentNoteID>" +
                    "</MileageInputParameter>" +
                    "</MileageInputParameterList>";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Yes in the missing stop odometer dialog: submits without further checks.
     */
    private void onDialogDismissAndReload(Dialog alertDialog, View view) {
        alertDialog.dismiss();
        submitMileage();
    }

    /**
     * Builds the image part of the save XML: a delete list from deletedDocumentIds and an upload
     * list from the photos with DocumentNoteID 0, encoded as base64.
     */
    private String buildImageXml() {
        String deletedImgXml = "";
        String currentImgXml = "";
        try {
            // Each removed stored attachment becomes one MileageImageDelete.
            for (int i = 0; i < deletedDocumentIds.size(); i++) {
                deletedImgXml += "<MileageImageDelete><DocumentNoteID>" + deletedDocumentIds.get(i) + "</DocumentNoteID></MileageImageDelete>";
            }
            deletedImgXml = "<MileageImageDeleteList>" + deletedImgXml + "</MileageImageDeleteList>";

            // Only photos added on this screen have DocumentNoteID 0; stored ones are left out of
            // the upload list.
            for (MileagePhoto photo : photos) {
                if (photo.DocumentNoteID == 0) {
                    currentImgXml += " <MileageImageDetail>"
                            + "<DocumentNoteID>" + 0 + "</DocumentNoteID>"
                            + "<ReceiptImage>" + appHelper.encodeBytesToBase64(photo.Photo) + "</ReceiptImage>"
                            + "<pImageType>" + ".png" + "</pImageType>"
                            + "<ImageDescription>" + escapeXml(photo.ImageDescription) + "</ImageDescription>"
                            + "</MileageImageDetail>";
                }
            }
            currentImgXml = "<MileageImageDetailList>" + currentImgXml + "</MileageImageDetailList>";
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
        }
        // If memory ran out while encoding, whatever text was built up to that point is returned.
        return deletedImgXml + currentImgXml;
    }

    private static void dismissDialogQuiet(Dialog alertDialog, View view) {
        alertDialog.dismiss();
    }

    /**
     * Assembles the EMPTransportationMobile document that is sent online and appended to the
     * offline store. MileageReport fields carry form values here: endDate holds the miles text,
     * notes the amount, signature the purpose, vehicleName the calculated miles and purpose the
     * adjustment reason, as submitMileage fills them.
     */
    private String buildTransportationXml(MileageReport item) {
        String image = "";
        int isMapDataExists = 0;
        int isMapEdit = 0;
        // totalMiles 1 marks a report that went through captureMapSnapshot; IsMapDataExists is 1
        // only when the image has bytes.
        if (item.totalMiles == 1) {
            isMapEdit = 1;
            image = appHelper.encodeBytesToBase64(item.receipt);
            if (item.receipt.length == 0) {
                isMapDataExists = 0;
            } else {
                isMapDataExists = 1;
            }
        }
        MileageTherapy selectedItem = (MileageTherapy) therapySpinner.getSelectedItem();
        String siteId = "";
        if (selectedItem != null) {
            // SiteID is sent only when the program displays sites, the facility group is visible
            // and a facility other than 'All' (site ID 0) is chosen; the site ID is also copied
            // into item.version, which saveMileage passes to the audit log.
            if (selectedItem.getIsSiteDisplay() == 1) {
                if (clientsGroup.isShown()) {
                    MileageFacility selectedItemFacility = (MileageFacility) facilitySpinner.getSelectedItem();
                    if (selectedItemFacility != null) {
                        if (selectedItemFacility.getSiteId() != 0) {
                            siteId = String.valueOf(selectedItemFacility.getSiteId());
                            item.version = selectedItemFacility.getSiteId();
                        }
                    }
                }
            }
        }

        // MM-dd-yyyy to yyyy-MM-dd
        String[] tDateSplit = item.startDate.split("-");
        String tNewDateValue = tDateSplit[2] + "-" + tDateSplit[0] + "-" + tDateSplit[1];

        String individualsIdXml = "";

        // One ClientDetail per attached individual, with the escaped rate from startLat.
        if (clients != null && clients.size() > 0) {
            for (MileageTrip clientsIds : clients) {
                individualsIdXml += "<ClientDetail>"
                        + "<ClientID>" + clientsIds.toId + "</ClientID>"
                        + "<ClientServiceGroupID>" + 0 + "</ClientServiceGroupID>"
                        + "<MileageRate>" + escapeXml(clientsIds.startLat) + "</MileageRate>"
                        + "</ClientDetail>";
            }
        }

        int tRoundTrip = roundTripSwitch.isChecked() ? 1 : 0;
        int tStartManual = locations.isStartIsManual() ? 1 : 0;
        int tStopManual = locations.isStopIsManual() ? 1 : 0;
        int tSdsRecipetId = 0;
        if (mileageList != null) {
            tSdsRecipetId = mileageList.getSdsRecipetId();
        }

        // Missing coordinates are geocoded before the fields below read them.
        ensureCoordinates();

        String tStartTime = "";
        String tEndTime = "";
        String tStartLat = "";
        String tStartLong = "";
        String tEndLat = "";
        String tEndLong = "";
        String tStartTrip = "";
        String tEndTrip = "";
        String tSartStreet = "";
        String tEndStreet = "";
        String tStartCity = "";
        String tEndCity = "";
        String tStartState = "";
        String tEndState = "";
        String tStartPostalCode = "";
        String tEndPostalCode = "";

        // Every null location value is sent as an empty string.
        if (locations.getStartTimeOfTrip() != null)
            tStartTime = locations.getStartTimeOfTrip();
        if (locations.getStopTimeOfTrip() != null)
            tEndTime = locations.getStopTimeOfTrip();
        if (locations.getStartLatitude() != null)
            tStartLat = locations.getStartLatitude();
        if (locations.getStartLongitude() != null)
            tStartLong = locations.getStartLongitude();
        if (locations.getStopLatitude() != null)
            tEndLat = locations.getStopLatitude();
        if (locations.getStopLongitude() != null)
            tEndLong = locations.getStopLongitude();
        if (locations.getStartTrip() != null)
            tStartTrip = locations.getStartTrip();
        if (locations.getStopTrip() != null)
            tEndTrip = locations.getStopTrip();
        if (locations.getStartStreet() != null)
            tSartStreet = locations.getStartStreet();
        if (locations.getStopStreet() != null)
            tEndStreet = locations.getStopStreet();
        if (locations.getStartCity() != null)
            tStartCity = locations.getStartCity();
        if (locations.getStopCity() != null)
            tEndCity = locations.getStopCity();
        if (locations.getStartState() != null)
            tStartState = locations.getStartState();
        if (locations.getStopState() != null)
            tEndState = locations.getStopState();
        if (locations.getStartPostalCode() != null)
            tStartPostalCode = locations.getStartPostalCode();
        if (locations.getStopPostalCode() != null)
            tEndPostalCode = locations.getStopPostalCode();
        // The spinner item ID is the program ID.
        long therapyId = therapySpinner.getSelectedItemId();
        int autoFlag = automatic ? 1 : 0;
        // ByAmount is written as Java's 'true' or 'false' text, while RoundTrip, StartIsManual,
        // StopIsManual and Automatic are 0 or 1.
        String xml = "<EMPTransportationMobile>"
                + "<TransportationID>" + editMode + "</TransportationID>"
                + "<UserID>" + item.userId + "</UserID>"
                + "<TransportationDate>" + escapeXml(tNewDateValue) + "</TransportationDate>"
                + "<Miles>" + escapeXml(item.endDate) + "</Miles>"
                + "<Comment>" + escapeXml(item.signature) + "</Comment>"
                + "<SearchType>" + getIntent().getExtras().getInt("DISTANCE_FLAG") + "</SearchType>"
                + "<TherapyID>" + therapyId + "</TherapyID>"
                + "<SiteID>" + siteId + "</SiteID>"
                + "<SysUserID>" + ((GlobalData) getApplicationContext()).getCurrentUser().sysUserId + "</SysUserID>"
                + "<ClientDetailList>" + individualsIdXml + "</ClientDetailList>" +
                "<TripDetailList>" +
                "<MileageTripDetails>" +
                "<MileageTripID>" + locations.getMileageTripID() + "</MileageTripID>" +
                "<StartIsManual>" + tStartManual + "</StartIsManual>" +
                "<StartTrip>" + escapeXml(tStartTrip) + "</StartTrip>" +
                "<StartTimeOfTrip>" + escapeXml(tStartTime) + "</StartTimeOfTrip>" +
                "<StartLatitude>" + escapeXml(tStartLat) + "</StartLatitude>" +
                "<StartLongitude>" + escapeXml(tStartLong) + "</StartLongitude>" +
                "<StartStreet>" + escapeXml(tSartStreet) + "</StartStreet>" +
                "<StartCity>" + escapeXml(tStartCity) + "</StartCity>" +
                "<StartState>" + escapeXml(tStartState) + "</StartState>" +
                "<StartPostalCode>" + escapeXml(tStartPostalCode) + "</StartPostalCode>" +
                "<StopIsManual>" + tStopManual + "</StopIsManual>" +
                "<StopTrip>" + escapeXml(tEndTrip) + "</StopTrip>" +
                "<StopTimeOfTrip>" + escapeXml(tEndTime) + "</StopTimeOfTrip>" +
                "<StopLatitude>" + escapeXml(tEndLat) + "</StopLatitude>" +
                "<StopLongitude>" + escapeXml(tEndLong) + "</StopLongitude>" +
                "<StopStreet>" + escapeXml(tEndStreet) + "</StopStreet>" +
                "<StopCity>" + escapeXml(tEndCity) + "</StopCity>" +
                "<StopState>" + escapeXml(tEndState) + "</StopState>" +
                "<StopPostalCode>" + escapeXml(tEndPostalCode) + "</StopPostalCode>" +
                "<PaidTo>" + paidToId + "</PaidTo>" +
                "<SDSReceiptID>" + tSdsRecipetId + "</SDSReceiptID>" +
                "<TripSequence/>" +
                "<Amount>" + escapeXml(item.notes) + "</Amount>" +
                "<ByAmount>" + byAmount + "</ByAmount>" +
                "<StartMiles>" + escapeXml(startOdometerEditText.getText().toString()) + "</StartMiles>" +
                "<StopMiles>" + escapeXml(cityField.getText().toString()) + "</StopMiles>" +
                "<RoundTrip>" + tRoundTrip + "</RoundTrip>" +
                "<TollAndParkingFee>" + escapeXml(parkingFeeEditText.getText().toString()) + "</TollAndParkingFee>" +
                "<Automatic>" + autoFlag + "</Automatic>" +
                "<AutoMiles>" + escapeXml(item.vehicleName) + "</AutoMiles>" +
                "<AdjustmentReason>" + escapeXml(item.purpose) + "</AdjustmentReason>" +
                "</MileageTripDetails>" +
                "</TripDetailList>" +
                buildImageXml() +
                "<MileageSource>" + "EMPLOYEE" + "</MileageSource>" +
                buildFavoriteAddressListXml() +

                "<MileageValuedOutcomeDeleteList>" +
                buildValuedOutcomeDeleteXml() +
                "</MileageValuedOutcomeDeleteList>" +

                "<MileageValuedOutcomeList>" +
                buildValuedOutcomeXml() +
                "</MileageValuedOutcomeList>" +

                "<IsMapDataExists>" + isMapDataExists + "</IsMapDataExists>" +
                "<ImageFormat>" + ".png" + "</ImageFormat>" +
                "<IsMapEdit>" + isMapEdit + "</IsMapEdit>" +
                "<MapImageDataValue>" + image + "</MapImageDataValue>" +
                "</EMPTransportationMobile>";
        return xml;
    }

    /**
     * Done in the purpose dialog: the trimmed text becomes the purpose, the form is marked changed
     * and the dialog closes.
     */
    private void onLocationTextSaved(EditText editText, View view2) {
        addressView.setText(editText.getText().toString().trim());
        clearSelection();
        this.currentDialog.dismiss();
    }

    /**
     * Cancel in the purpose dialog. Unchanged text just closes it; changed text asks to save only
     * when Done is active, and otherwise the dialog stays open.
     */
    private void onFieldEditCheck(String origText, EditText editText, TextView target, View v) {
        if (!origText.equals(editText.getText().toString().trim())) {
            if (target.isClickable())
                showSaveChangesDialog(editText.getText().toString().trim(), currentDialog);
        } else {
            currentDialog.dismiss();
        }
    }

    /**
     * Position of the program with the given ID, or -1 when it is not listed or the adapter is
     * missing.
     */
    private int findTherapyPosition(int posId) {
        try {
            TherapyAdapter adapter = ((TherapyAdapter) therapySpinner.getAdapter());
            if (adapter != null) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    MileageTherapy therapy = (MileageTherapy) adapter.getItem(i);
                    if (therapy.getTherapyId() == posId) {
                        return i;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Back key in the purpose dialog, handled on key down only. Returning false leaves the key
     * unconsumed.
     */
    private boolean onEditKeyBack(String origText, EditText editText, DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        if (i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            try {
                if (!origText.equals(editText.getText().toString().trim())) {
                    if (editText.isClickable())
                        showSaveChangesDialog(editText.getText().toString().trim(), currentDialog);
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
     * Joins the non-empty start parts with ', '. Only the postal code has no separator after it,
     * so when it is missing the text ends with ', '.
     */
    private String formatStartAddress(Emp_Mileage_Locations item) {
        StringBuffer buffer = new StringBuffer();
        try {
            if (item.getStartStreet() != null && !item.getStartStreet().equalsIgnoreCase("")) {
                buffer.append(item.getStartStreet() + ", ");
            }
            if (item.getStartCity() != null && !item.getStartCity().equalsIgnoreCase("")) {
                buffer.append(item.getStartCity() + ", ");
            }
            if (item.getStartState() != null && !item.getStartState().equalsIgnoreCase("")) {
                buffer.append(item.getStartState() + ", ");
            }
            if (item.getStartPostalCode() != null && !item.getStartPostalCode().equalsIgnoreCase("")) {
                buffer.append(item.getStartPostalCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

    /**
     * Yes in the save-changes dialog: the new text becomes the purpose, the form is marked changed
     * and the purpose dialog, if still showing, closes too.
     */
    private void onAddressPicked(Dialog alertDialog, String address, Dialog editFavDialog, View view) {
        alertDialog.dismiss();
        addressView.setText(address);
        clearSelection();
        if (editFavDialog != null)
            if (editFavDialog.isShowing())
                editFavDialog.dismiss();
    }

    /**
     * Same joining as formatStartAddress for the stop end.
     */
    private String formatStopAddress(Emp_Mileage_Locations item) {
        StringBuffer buffer = new StringBuffer();
        try {
            if (item.getStopStreet() != null && !item.getStopStreet().equalsIgnoreCase("")) {
                buffer.append(item.getStopStreet() + ", ");
            }
            if (item.getStopCity() != null && !item.getStopCity().equalsIgnoreCase("")) {
                buffer.append(item.getStopCity() + ", ");
            }
            if (item.getStopState() != null && !item.getStopState().equalsIgnoreCase("")) {
                buffer.append(item.getStopState() + ", ");
            }
            if (item.getStopPostalCode() != null && !item.getStopPostalCode().equalsIgnoreCase("")) {
                buffer.append(item.getStopPostalCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

    /**
     * No in the save-changes dialog: closes it and the purpose dialog, dropping the new text.
     */
    private static void dismissBothDialogs(Dialog dialog, Dialog favAddressDialog, View v) {
        dialog.dismiss();
        if (favAddressDialog != null) {
            if (favAddressDialog.isShowing()) {
                favAddressDialog.dismiss();
            }
        }
    }

    /**
     * File with the given name in the app's external files folder; null when that folder cannot be
     * used.
     */
    private File getPhotoFile(String fileName) {
        try {
            File folder = getExternalFilesDir(null);
            return new File(folder.getPath() + "/" + fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void dismissDialogSilently(Dialog alertDialog, View view) {
        alertDialog.dismiss();
    }

    /**
     * One delete record per queued outcome, with getCode as the record ID and getTotal as the
     * ClientID.
     */
    private String buildValuedOutcomeDeleteXml() {
        String xml = "";
        try {
            String items = "";
            for (Status2 valuedOutcome : categoryItems) {
                items += "<MileageValuedOutcomeDelete>"
                        + "<MileageValuedOutcomeID>" + valuedOutcome.getCode() + "</MileageValuedOutcomeID>"
                        + "<ClientID>" + valuedOutcome.getTotal() + "</ClientID>"
                        + "</MileageValuedOutcomeDelete>";
            }
            xml = items;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return xml;
    }

    // Lets the parent stop intercepting touches while the text does not fit its visible lines
    private static boolean onMultilineTouch(TextView target2, View v, MotionEvent motionEvent) {
        // Visible lines are the inner height over the line height, for example 120 px over 30 px
        // gives 4. If the text has a different count, such as 6, the parent is asked not to
        // intercept so the text can scroll. Returning false lets the text view handle the touch.
        if ((target2.getHeight() - target2.getTotalPaddingTop() - target2.getTotalPaddingBottom()) / target2.getLineHeight() != target2.getLineCount()) {
            target2.getParent().requestDisallowInterceptTouchEvent(true);
        }
        return false;
    }

    /**
     * One record per checked outcome across all attached individuals, with getLevel as the
     * ValuedOutcomeID.
     */
    private String buildValuedOutcomeXml() {
        String xml = "";
        try {
            String items = "";
            for (MileageTrip mileageTrip : clients) {
                if (mileageTrip.getSegments() != null && !mileageTrip.getSegments().isEmpty()) {
                    for (Status2 valuedOutcome : mileageTrip.getSegments()) {
                        // Outcomes with a level of 0 or below are left out.
                        if (valuedOutcome.getLevel() > 0)
                            items += "<MileageValuedOutcome>"
                                    + "<MileageValuedOutcomeID>" + valuedOutcome.getCode() + "</MileageValuedOutcomeID>"
                                    + "<ValuedOutcomeID>" + valuedOutcome.getLevel() + "</ValuedOutcomeID>"
                                    + "<ClientID>" + valuedOutcome.getTotal() + "</ClientID>"
                                    + "</MileageValuedOutcome>";
                    }
                }
            }
            xml = items;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return xml;
    }

    /**
     * Yes on the budget warning: runs the full validation, then submits.
     */
    private void onDialogSaveClick(Dialog alertDialog, View view) {
        alertDialog.dismiss();
        if (validateEntry(true)) {
            submitMileage();
        }
    }

    private static void dismissDialogNoop(Dialog alertDialog, View view) {
        alertDialog.dismiss();
    }

    /**
     * Adds a plain label such as 'No Attachments available' to a container and greys it out;
     * savePhoto clears the container when the first photo arrives, which removes the label.
     */
    private void addHeaderLabel(ViewGroup container, String title) {
        try {
            TextView textView = new TextView(getApplicationContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.serviceEditEntry_SubHeadinginnerTextSize));
            textView.setText(title);
            // The 12 dp side padding is converted to pixels with the display density.
            int padding = (int) (Resources.getSystem().getDisplayMetrics().density * 12.0F);
            textView.setPadding(padding, 0, padding, 0);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextColor(Color.parseColor("#000000"));
            container.addView(textView);
            container.setBackgroundResource(R.drawable.disabled_rounded_corner);
            container.setClickable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void dismissIfShowing(Dialog alertDialog, View view) {
        if (alertDialog.isShowing())
            alertDialog.dismiss();
    }
    private ConstraintLayout sourceLocationLayout;
    private ConstraintLayout calculatedContainer;
    private View milesLayout2;
    private ViewGroup amountLayout2;
    private ImageView clearStartIcon;
    private TextView clearSecondIcon;
    private View photoPanel;
    private ImageButton addAttachmentButton;

    private TextView autoMilesLabel;
    private int requestCode2;
    private Bitmap photoBitmap;

    /**
     * Inflates one attachment row. The photo object is tagged on the row and on the delete button,
     * and the row view itself is tagged on the delete button under tagposition, so
     * onAttachmentDeleted can remove both the data and the view.
     */
    private void addPhotoRow(MileagePhoto photo, Boolean scrollToEnd) {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout row = (LinearLayout) inflater.inflate(R.layout.row_attachment_layout, null);
            TextView descView = row.findViewById(R.id.DescTextView);
            ImageView thumb = row.findViewById(R.id.thumpnailImageView);
            ImageButton deleteButton = row.findViewById(R.id.attachmentdelete_imagebutton);
            deleteButton.setOnClickListener(this::onPhoto_delete_Click);
            ConstraintLayout rowLayout = row.findViewById(R.id.attachmentrow_layout);
            rowLayout.setOnClickListener(this::on_Photorow_Click_);
            ContentLoadingProgressBar progress = row.findViewById(R.id.progressBar);
            LinearLayout divider = row.findViewById(R.id.divider_layout);

            // The first row hides its divider.
            if (attachmentsContainer != null && attachmentsContainer.getChildCount() == 0) {
                divider.setVisibility(View.GONE);
            }

            attachmentsContainer.setBackgroundResource(R.drawable.roundedcorner);
            attachmentsContainer.addView(row);

            descView.setText(photo.ImageDescription);

            if (photo.ImgUrl != null && !photo.ImgUrl.equalsIgnoreCase("")) {
                // The last three characters of ImgUrl decide the type, so a URL ending in pdf
                // shows the PDF icon.
                String ext = photo.ImgUrl.substring(photo.ImgUrl.length() - 3).trim();
                if (ext.toUpperCase().equalsIgnoreCase("PDF")) {
                    thumb.setImageResource(R.drawable.pdf_legent);
                } else if (photo.ThumbnailImage == null) {
                    thumb.setImageResource(R.drawable.no_image);
                } else {
                    Bitmap bmp = BitmapFactory.decodeByteArray(photo.ThumbnailImage, 0, photo.ThumbnailImage.length);
                    thumb.setImageBitmap(bmp);
                }
            } else {
                if (photo.ThumbnailImage == null) {
                    thumb.setImageResource(R.drawable.no_image);
                } else {
                    Bitmap bmp = BitmapFactory.decodeByteArray(photo.ThumbnailImage, 0, photo.ThumbnailImage.length);
                    thumb.setImageBitmap(bmp);
                }
            }

            progress.setVisibility(View.GONE);
            thumb.setVisibility(View.VISIBLE);

            rowLayout.setTag(photo);
            deleteButton.setTag(photo);
            deleteButton.setTag(R.string.tagposition, row);

            // Posting waits for the new row to be laid out before scrolling to it.
            if (scrollToEnd) {
                contentScroll.post(() -> scrollToBottom());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new attachment from photoBitmap, which AttachmentLoadTask set, and the description
     * entered in the dialog.
     */
    private void savePhoto(Dialog dialog, EditText input, String imageUrl, View anchor) {
        dialog.dismiss();
        MileagePhoto photo = new MileagePhoto();

        String description = input.getText().toString().trim();
        // IDs are one above the highest existing ID, for example 4 after photos with IDs 1 and 3.
        photo.ID = getMaxPhotoId(photos) + 1;
        photo.ImageDescription = description.equals("")
                ? input.getHint().toString()
                : description;

        // The full image is stored as compressed JPEG bytes and a separate thumbnail is kept for
        // the row.
        photo.Photo = appHelper.toCompressedJpegBytes(photoBitmap);
        photo.ThumbnailImage = appHelper.toThumbnailBytes(photoBitmap);
        photo.DocumentNoteID = 0;
        photo.ImgUrl = imageUrl;
        photo.NewlyAdded = true;

        // The first photo clears the 'No Attachments available' label.
        if (photos == null || photos.size() == 0) {
            attachmentsContainer.removeAllViews();
        }

        photos.add(photo);
        addPhotoRow(photo, true);

        mapIcon.setColorFilter(ContextCompat.getColor(this, R.color.home_disabled), PorterDuff.Mode.SRC_IN);

        clearSelection();
    }

    /**
     * Inserts an 'All' entry with site ID 0 at the front of the given list; the caller's list
     * itself is changed.
     */
    private ArrayList<MileageFacility> addAllFacility(ArrayList<MileageFacility> list) {
        MileageFacility allItem = new MileageFacility();
        allItem.setSiteId(0);
        allItem.setSiteName("All");
        list.add(0, allItem);
        return list;
    }

    /**
     * Shows the empty placeholder instead of the individual list.
     */
    private void showEmptyState() {
        attachmentList.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Yes on the add-time question. The hour and minute come from a label such as '02:05 PM' (hour
     * 2, minute 5); an empty label starts from the current time. showTimePicker then turns the
     * hour into 24-hour form.
     */
    private void applyTimeSelection(Dialog dialog, String timeString, String title, View anchor) {
        dialog.dismiss();
        try {
            int hour;
            int minute;
            if (timeString != null && timeString.length() > 0) {
                String time = timeString.split(" ")[0];
                String[] parts = time.split(":");
                hour = Integer.parseInt(parts[0]);
                minute = Integer.parseInt(parts[1]);
            } else {
                Calendar calendar = Calendar.getInstance();
                hour = calendar.get(Calendar.HOUR_OF_DAY);
                minute = calendar.get(Calendar.MINUTE);
            }
            showTimePicker(hour, minute, title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks before deleting an attachment; anchor is the delete button carrying the photo and row
     * tags.
     */
    private void deletePhoto(View anchor) {
        try {
            Dialog dialog = AppUtils.createCustomDialog(EmployeeMileageActivity.this, R.layout.dialog_custom);
            dialog.setCancelable(false);
            LinearLayout noButton = dialog.findViewById(R.id.linearLayoutNo);
            LinearLayout yesButton = dialog.findViewById(R.id.linearLayouYes);
            TextView titleView = dialog.findViewById(R.id.textViewTitle);
            TextView messageView = dialog.findViewById(R.id.textViewMessage);
            TextView yesText = dialog.findViewById(R.id.textViewYes);
            TextView noText = dialog.findViewById(R.id.textViewNo);

            titleView.setText(getString(R.string.alert_title));
            messageView.setText("Are you sure to delete the selected photo?");
            yesText.setText("Yes");
            noText.setText("No");
            yesButton.setOnClickListener(v -> onAttachmentDeleted(dialog, anchor, v));
            noButton.setOnClickListener(v -> dismissDialog(dialog, v));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the views. Several fields hold views whose IDs differ from the field names:
     * cityField is the stop odometer, notesEdit the total miles, addressView the purpose of visit
     * text, and addPhotoButton the connectivity icon. The block at the end gives the same views
     * the names other methods use.
     */
    private void bindViews() {
        try {
            headText = findViewById(R.id.head_TextView);
            paidToSpinner = findViewById(R.id.paid_to_spinner);
            milesEdit = findViewById(R.id.modeedittext_Miles);
            amountEditText = findViewById(R.id.modeedittext_Amount);
            titleText = findViewById(R.id.txtMileageDate);
            dayText = findViewById(R.id.txtMonthYear);
            addressView = findViewById(R.id.comment_edittext);
            attachmentsContainer = findViewById(R.id.mileagePhotosLinearLayout);
            parkingFeeEditText = findViewById(R.id.editParkingfee);

            startLocationView = findViewById(R.id.editSource);
            stopLocationView = findViewById(R.id.editDestination);
            sourceLocationLayout = findViewById(R.id.constraintLayoutSourceLocation);
            calculatedContainer = findViewById(R.id.constraintLayoutDestinationLocation);
            contentScroll = findViewById(R.id.scrollviewLayout);

            dateLayout = findViewById(R.id.linearDate);
            startTimeText = findViewById(R.id.txtStartTime);
            stopTimeText = findViewById(R.id.txtStopTime);
            durationText = findViewById(R.id.txtDuration);
            roundTripSwitch = findViewById(R.id.checkBoxRoundTrip);

            amountLayout2 = findViewById(R.id.linearAmount);
            milesLayout = findViewById(R.id.linearParkingfee);
            amountGroup = findViewById(R.id.linearMiles);

            addAttachmentButton = findViewById(R.id.imgBtnAddAttachments);
            attachmentList = findViewById(R.id.listviewIndividual);
            contentLayout = findViewById(R.id.linearLayoutEmptyIndividuals);
            mapIcon = findViewById(R.id.imageViewHome);
            saveButton = findViewById(R.id.Save_Button);
            dateIcon = findViewById(R.id.imgSourceEdit);
            destinationEditView = findViewById(R.id.viewDestinationEdit);
            photoPanel = findViewById(R.id.viewSourceEdit);
            clockIcon = findViewById(R.id.imgDestinationEdit);

            addPhotoButton = findViewById(R.id.imageButtonConnection);
            // Start and stop odometer fields; cityField is the stop reading.
            startOdometerEditText = findViewById(R.id.edittext_startOdometer);
            cityField = findViewById(R.id.edittext_stopOdometer);
            attachmentsHeaderLayout = findViewById(R.id.linearStartMetre);
            endGroup = findViewById(R.id.linearStopMetre);
            clearStartIcon = findViewById(R.id.imgTimeEdit);
            clearSecondIcon = findViewById(R.id.txtTimeseperator);
            clearStopIcon = findViewById(R.id.imgTimeindicator);

            therapySpinner = findViewById(R.id.spinnerProgram);
            editImage = findViewById(R.id.imgMilesEdit);
            editEndOdometerIcon = findViewById(R.id.imgTotalMilesEdit);
            amountEditImage = findViewById(R.id.imgAmountEdit);
            autoMilesLabel = findViewById(R.id.label_miles_calculate);

            milesLayout2 = findViewById(R.id.view3);
            container = findViewById(R.id.linearAdjustentReason);
            adjustReasonEditText = findViewById(R.id.editAdjustmentReason);
            autoMilesText = findViewById(R.id.txtAutoMiles);

            facilitySpinner = findViewById(R.id.spinnerFacility);
            clientsGroup = findViewById(R.id.linearLayoutSpinnerFacility);
            facilityLabel = findViewById(R.id.labelFacility);

            minusText = findViewById(R.id.textViewMultiplyX);
            multiply2Text = findViewById(R.id.textViewMultiply2);

            // Total miles field, watched by amountWatcher.
            notesEdit = findViewById(R.id.modeedittext_TotalMiles);
            amountGroup2 = findViewById(R.id.linearTotalMiles);
            // The same views under the names the other pieces of this screen use.
            calculatedMilesDivider = milesLayout2;
            amountLayout = amountLayout2;
            startAddressText = fromText = startLocationView;
            stopAddressText = toText = stopLocationView;
            actionText = saveButton;
            homeIcon = mapIcon;
            // distanceEdit and distanceEditText both stand for the miles field.
            distanceEdit = distanceEditText = milesEdit;
            amountEdit = amountEditText;
            parkingEdit = parkingFeeEditText;
            totalMilesEdit = notesEdit;
            // odometerEdit and stopOdometerEditText both stand for the stop odometer field.
            odometerEdit = stopOdometerEditText = cityField;
            fromEditIcon = dateIcon;
            toEditIcon = clockIcon;
            fromDivider = photoPanel;
            toDivider = destinationEditView;
            distanceEditIcon = editImage;
            amountEditIcon = amountEditImage;
            distanceResetIcon = editEndOdometerIcon;
            toLayout = calculatedContainer;
            notesLayout = amountGroup2;
            odometerLayout = endGroup;
            distanceLayout = amountGroup;
            // Both route icons are bound to the same view.
            routeIcon = routeLineIcon = clearStartIcon;
            stopLabelText = clearStopIcon;
            stepTwoLabel = minusText;
            stepTwoNumber = multiply2Text;
            purposeTextView = addressView;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void dismissDialog2(Dialog dialog, View anchor) {
        dialog.dismiss();
    }

    // Rate is the average over the given trips, or the stored rate; then the amount is
    // derived from the total miles, or the miles from the amount when entering by amount.
    private void recalculateMileage(ArrayList<MileageTrip> trips) {
        try {
            double totalDistance = 0.0;
            if (trips != null && !trips.isEmpty()) {
                // For example rates 0.5 and 0.6 average to 0.55.
                int count = trips.size();
                mileageRate2 = null;
                for (MileageTrip trip : trips) {
                    totalDistance += trip.startLat;
                }
                mileageRate2 = String.valueOf(totalDistance / count);
            } else if (mileageRate == null || mileageRate.equalsIgnoreCase("")) {
                mileageRate2 = "";
            } else {
                mileageRate2 = mileageRate;
            }
            double miles;
            // Miles mode: amount = total miles × rate, for example 20 × 0.55 = 11.00; with no rate
            // the amount is cleared.
            if (!byAmount && !notesEdit.getText().toString().equalsIgnoreCase("")) {
                miles = Double.parseDouble(notesEdit.getText().toString());
                if (mileageRate2 != null && !mileageRate2.equalsIgnoreCase("")) {
                    miles = miles * Float.parseFloat(mileageRate2);
                    amountEditText.setText(String.format("%.2f", miles));
                    return;
                }
                amountEditText.setText("");
                return;
            } else if (byAmount && !amountEditText.getText().toString().equalsIgnoreCase("")) {
                miles = Double.parseDouble(amountEditText.getText().toString());
                if (mileageRate2 != null && !mileageRate2.equalsIgnoreCase("")) {
                    miles = miles / Float.parseFloat(mileageRate2);
                    if (roundTripSwitch.isChecked() && !distanceOverridden) {
                        miles = miles / 2.0;
                    }
                    milesEdit.setText(String.format("%.2f", miles));
                    return;
                }
                milesEdit.setText("");
                setCalculatedText(milesEdit.getText().toString());
                return;
            } else {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only '', '0' and '0.0' count as empty; '0.00' does not.
     */
    private boolean isAmountEmpty() {
        return amountEditText.getText().toString().equalsIgnoreCase("") || amountEditText.getText().toString().equalsIgnoreCase("0") || amountEditText.getText().toString().equalsIgnoreCase("0.0");
    }

    /**
     * Warns that changing a location recalculates the miles and amount. isSource records whether
     * the request came from an edit icon, which decides in handleDialogChoice between reopening
     * the picker and starting a favorites search.
     */
    private void openLocationPicker(String tag, boolean isSource) {
        Dialog dialog = AppUtils.createCustomDialog(EmployeeMileageActivity.this, R.layout.dialog_custom);
        dialog.setCancelable(false);
        LinearLayout noButton = dialog.findViewById(R.id.linearLayoutNo);
        LinearLayout yesButton = dialog.findViewById(R.id.linearLayouYes);
        TextView titleView = dialog.findViewById(R.id.textViewTitle);
        TextView messageView = dialog.findViewById(R.id.textViewMessage);
        TextView yesText = dialog.findViewById(R.id.textViewYes);
        TextView noText = dialog.findViewById(R.id.textViewNo);

        titleView.setText(getString(R.string.alert_title));

        if (tag.equalsIgnoreCase(START_LOCATION_KEY)) {
            messageView.setText("Changing the starting point will recalculate the miles and amount. Do you wish to continue?");
        } else {
            messageView.setText("Changing the destination will recalculate the miles and amount. Do you wish to continue?");
        }

        yesText.setText("Yes");
        noText.setText("No");

        yesButton.setOnClickListener(v -> handleDialogChoice(dialog, isSource, tag, v));
        noButton.setOnClickListener(v -> applyEnteredMiles(dialog, v));

        dialog.show();
    }

    /**
     * After the date changes, replaces the date part of both stored times, the text before the
     * first space, with tripDate and keeps the time of day.
     */
    private void updateTripTimes() {
        if (locations != null && locations.getStartTimeOfTrip() != null && !locations.getStartTimeOfTrip().equalsIgnoreCase("")) {
            String oldDate = locations.getStartTimeOfTrip().substring(0, locations.getStartTimeOfTrip().indexOf(" "));
            locations.setStartTimeOfTrip(locations.getStartTimeOfTrip().replace(oldDate, tripDate));
        }

        if (locations != null && locations.getStopTimeOfTrip() != null && !locations.getStopTimeOfTrip().equalsIgnoreCase("")) {
            String oldDate = locations.getStopTimeOfTrip().substring(0, locations.getStopTimeOfTrip().indexOf(" "));
            locations.setStopTimeOfTrip(locations.getStopTimeOfTrip().replace(oldDate, tripDate));
        }
    }

    // Marks whether the entered value equals the automatically calculated miles.
    private void checkAmount(CharSequence s) {
        // Any odometer reading, no calculated distance or an empty value means not matching.
        if (calculatedMiles == 0.0 || s.length() <= 0 || !isOdometerStartEmpty() || !isOdometerStopEmpty()) {
            amountMatches = false;
            return;
        }

        // The values are compared as parsed doubles, so '12.50' matches a calculated 12.5.
        double amount = Double.parseDouble(s.toString());
        amountMatches = amount == calculatedMiles;
    }
    private MileageReferentialData mileageReferentialData;
    private TextView purposeTextView;
    private TextView summaryView;
    private EditText distanceEditText;
    private EditText stopOdometerEditText;
    private TextView statusTextView;
    boolean editing;
    private ArrayList<MileageTrip> individuals;
    private ArrayList<MileageTrip> selectedIndividuals;
    /**
     * Vendor ID of the Paid to spinner, read in submitMileage and written as PaidTo.
     */
    private long paidToId = 0L;
    private boolean amountMode;
    private boolean hasPendingChanges;
    private boolean directSave;

    /**
     * Shown when the online save fails. Retry sends again, Save offline stores the report through
     * saveMileage, and Cancel leaves the form as it is.
     */
    private void showSaveOfflineDialog(String message, MileageReport report) {
        try {
            Dialog dialog = AppUtils.createDialog(this, R.layout.dialog_custom_with_positive_negative_cancel);
            dialog.setCancelable(false);
            LinearLayout noLayout = (LinearLayout) dialog.findViewById(R.id.linearLayoutNo);
            LinearLayout yesLayout = (LinearLayout) dialog.findViewById(R.id.linearLayoutYes);
            LinearLayout cancelLayout = (LinearLayout) dialog.findViewById(R.id.linearLayoutCancel);
            TextView titleView = (TextView) dialog.findViewById(R.id.textViewTitle);
            TextView messageView = (TextView) dialog.findViewById(R.id.textViewMessage);
            TextView cancelView = (TextView) dialog.findViewById(R.id.textViewCancel);
            TextView yesView = (TextView) dialog.findViewById(R.id.textViewYes);
            TextView noView = (TextView) dialog.findViewById(R.id.textViewNo);
            titleView.setText(getString(R.string.alert_title));
            messageView.setText("Do you want to save the changes?");
            yesView.setText("Retry");
            cancelView.setText("Cancel");
            noView.setText("Save offline");
            yesLayout.setOnClickListener(v -> dismissAndApply(dialog, report, v));
            cancelLayout.setOnClickListener(v -> dismissDialog(dialog, v));
            noLayout.setOnClickListener(v -> saveMileage(dialog, report, v));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Spreads the trip miles/amount plus the parking fee over the individuals and flags
    // whether each one still has enough budget left.
    private void distributeAmounts(ArrayList<MileageTrip> selected, Boolean refreshAdapter) {
        try {
            MileageTherapy selectedTherapy = (MileageTherapy) therapySpinner.getSelectedItem();
            // Only programs with a non-zero ID for which isSDSProgram is true get per-individual
            // costs; for other programs the individuals are left untouched.
            if (selectedTherapy.getTherapyId() != 0 && selectedTherapy.isSDSProgram()) {
                double parkingFee;
                if (!parkingFeeEditText.getText().toString().equalsIgnoreCase("")) {
                    parkingFee = Double.parseDouble(parkingFeeEditText.getText().toString());
                } else {
                    parkingFee = 0.0;
                }
                // A round trip counts the one-way miles twice, as the amount does.
                double tripFactor = roundTripSwitch.isChecked() && !distanceOverridden ? 2.0 : 1.0;
                // With clients loaded but nothing selected, each one is priced as if riding
                // alone. Example: 30 miles at rate 0.5 plus a parking fee of 6 gives a cost of 21
                // each.
                if (clients != null && !clients.isEmpty() && (selected == null || selected.size() == 0)) {
                    // No selection: every individual carries the whole trip
                    Iterator<MileageTrip> iterator = clients.iterator();
                    double share = 0.0;
                    while (iterator.hasNext()) {
                        MileageTrip individual = iterator.next();
                        // The share uses the miles field in miles mode and the amount field in
                        // amount mode; when the driving field is empty the share is not
                        // recomputed.
                        if (!byAmount && !distanceEditText.getText().toString().equalsIgnoreCase("")) {
                            share = Double.parseDouble(distanceEditText.getText().toString()) * tripFactor * individual.startLat;
                        } else if (byAmount && !amountEditText.getText().toString().equalsIgnoreCase("")
                                && Double.parseDouble(amountEditText.getText().toString()) != 0.0) {
                            share = Double.parseDouble(amountEditText.getText().toString());
                        }
                        double total = share + parkingFee;
                        // manual ends true when startLng minus distance covers the total;
                        // checkBudgetExceeded and canSaveTrip treat false as over budget.
                        if (individual.startLng - individual.distance >= total) {
                            individual.manual = true;
                        } else {
                            individual.manual = false;
                        }
                        individual.cost = total;
                    }
                } else if (clients != null && !clients.isEmpty() && selected != null && !selected.isEmpty()) {
                    // Selected individuals split the trip and the fee: 10 miles on a round trip,
                    // two selected at rate 0.5 each and a fee of 6 give 10 × 2 ÷ 2 × 0.5 + 6 ÷ 2 =
                    // 8 each.
                    int size = selected.size();
                    Iterator<MileageTrip> iterator = selected.iterator();
                    double share = 0.0;
                    while (iterator.hasNext()) {
                        MileageTrip individual = iterator.next();
                        if (!byAmount && !distanceEditText.getText().toString().equalsIgnoreCase("")) {
                            share = Double.parseDouble(distanceEditText.getText().toString()) * tripFactor / size * individual.startLat;
                        } else if (byAmount && !amountEditText.getText().toString().equalsIgnoreCase("")
                                && Double.parseDouble(amountEditText.getText().toString()) != 0.0) {
                            share = Double.parseDouble(amountEditText.getText().toString()) / size;
                        }
                        double total = parkingFee / size + share;
                        if (individual.startLng - individual.distance >= total) {
                            individual.manual = true;
                        } else {
                            individual.manual = false;
                        }
                        individual.cost = total;
                    }
                    // Unselected clients are priced as if they joined the selection
                    for (MileageTrip individual : clients) {
                        if (!selected.contains(individual)) {
                            if (!byAmount && !distanceEditText.getText().toString().equalsIgnoreCase("")) {
                                // With the same numbers an unselected individual is priced as a
                                // third rider: 10 × 2 ÷ 3 × 0.5 + 6 ÷ 3 ≈ 5.33.
                                share = Double.parseDouble(distanceEditText.getText().toString()) * tripFactor / (size + 1) * individual.startLat;
                            } else if (byAmount && !amountEditText.getText().toString().equalsIgnoreCase("")
                                    && Double.parseDouble(amountEditText.getText().toString()) != 0.0) {
                                share = Double.parseDouble(amountEditText.getText().toString()) / (size + 1);
                            }
                            double total = parkingFee / (size + 1) + share;
                            if (individual.startLng - individual.distance >= total) {
                                individual.manual = true;
                            } else {
                                individual.manual = false;
                            }
                            individual.cost = total;
                        }
                    }
                } else {
                    // With no individuals on the trip, only the given list is priced.
                    int size = selected.size();
                    Iterator<MileageTrip> iterator = selected.iterator();
                    double share = 0.0;
                    while (iterator.hasNext()) {
                        MileageTrip individual = iterator.next();
                        if (!byAmount && !distanceEditText.getText().toString().equalsIgnoreCase("")) {
                            share = Double.parseDouble(distanceEditText.getText().toString()) * tripFactor / size * individual.startLat;
                        } else if (byAmount && !amountEditText.getText().toString().equalsIgnoreCase("")
                                && Double.parseDouble(amountEditText.getText().toString()) != 0.0) {
                            share = Double.parseDouble(amountEditText.getText().toString()) / size;
                        }
                        double total = parkingFee / size + share;
                        if (individual.startLng - individual.distance >= total) {
                            individual.manual = true;
                        } else {
                            individual.manual = false;
                        }
                        individual.cost = total;
                    }
                }
                // The adapter is given the list that was just priced, which need not be clients.
                if (refreshAdapter) {
                    if (individualAdapter != null && selected != null) {
                        individualAdapter.setItems(selected);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only '', '0' and '0.0' count as an empty miles field.
     */
    private boolean isDistanceEmpty() {
        return distanceEditText.getText().toString().equalsIgnoreCase("")
                || distanceEditText.getText().toString().equalsIgnoreCase("0")
                || distanceEditText.getText().toString().equalsIgnoreCase("0.0");
    }

    /**
     * Starts MileageDateValidationTask for the date in slash form, as the callers pass it, with
     * the current program and editMode. The answer comes back through one of the date validation
     * callbacks.
     */
    private void validateDate(String date, boolean isStart) {
        try {
            int therapyId = (int) therapySpinner.getSelectedItemId();
            new MileageDateValidationTask(this, this, date, editMode, isStart, therapyId).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only '', '0' and '0.0' count as an empty start reading.
     */
    private boolean isOdometerStartEmpty() {
        return startOdometerEditText.getText().toString().equalsIgnoreCase("")
                || startOdometerEditText.getText().toString().equalsIgnoreCase("0")
                || startOdometerEditText.getText().toString().equalsIgnoreCase("0.0");
    }

    /**
     * Returns TRUE only when the entry may be sent now. Each failing check shows its own dialog
     * and returns FALSE, and FALSE is also returned when a confirm dialog was opened whose Yes
     * submits by itself. An unexpected exception lets the save go on.
     */
    private Boolean validateEntry(boolean checkFirst) {
        try {
            if (checkFirst && !canSaveTrip()) {
                return Boolean.FALSE;
            }
            // A program that requires individuals cannot be saved without any.
            if (((MileageTherapy) therapySpinner.getSelectedItem()).getIsIndividualRequired() == 1) {
                if (clients == null || clients.isEmpty()) {
                    appHelper.showOkDialog(this, getString(R.string.alert_title),
                            "You can't save without individuals", "Ok");
                    return Boolean.FALSE;
                }
            }
            if (mileageReferentialData != null && (mileageReferentialData.getMilesPercentVariant() != null
                    && !mileageReferentialData.getMilesPercentVariant().equalsIgnoreCase(""))) {
                try {
                    // For example calculated 10 one way on a round trip with a 10 percent
                    // variance: expected 20, limit 22, and a one-way entry of 12 counts as 24 and
                    // needs a reason.
                    double variantPercent = Double.parseDouble(mileageReferentialData.getMilesPercentVariant());
                    double enteredMiles = Double.parseDouble(milesEdit.getText().toString().isEmpty()
                            ? "0" : milesEdit.getText().toString());
                    double expectedMiles;
                    if (roundTripSwitch.isChecked()) {
                        expectedMiles = calculatedMiles * 2.0;
                        // The miles field holds the one-way distance unless it was overridden.
                        if (!distanceOverridden) enteredMiles *= 2.0;
                    } else {
                        expectedMiles = calculatedMiles;
                    }
                    // Miles above the allowed variance need a reason
                    if (adjustReasonEditText.isShown() && enteredMiles > expectedMiles + variantPercent * expectedMiles / 100.0
                            && adjustReasonEditText.getText().toString().isEmpty()) {
                        appHelper.showOkDialog(this, getString(R.string.alert_title),
                                "Please enter Reason for auto miles adjustment", "Ok");
                        return Boolean.FALSE;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // Empty miles, amount or fee fields count as 0.
            double distance;
            if (!distanceEditText.getText().toString().equalsIgnoreCase("")) {
                distance = Double.parseDouble(distanceEditText.getText().toString());
            } else {
                distance = 0.0;
            }
            double amount;
            if (!amountEditText.getText().toString().equalsIgnoreCase("")) {
                amount = Double.parseDouble(amountEditText.getText().toString());
            } else {
                amount = 0.0;
            }
            double parkingFee;
            if (!parkingFeeEditText.getText().toString().equalsIgnoreCase("")) {
                parkingFee = Double.parseDouble(parkingFeeEditText.getText().toString());
            } else {
                parkingFee = 0.0;
            }
            // Zero values are blanked so an empty field is saved rather than 0.
            if (distance == 0.0) {
                distanceEditText.setText("");
            }
            if (amount == 0.0) {
                amountEditText.setText("");
            }
            // With neither miles nor amount, the entry is refused unless a toll and parking fee or
            // a start odometer reading is given; the checks below then only list what else is
            // missing.
            if (distance == 0.0 && amount == 0.0) {
                if (parkingFee == 0.0 && isOdometerStartEmpty()) {
                    try {
                        String message = "Please fill <br>" + "Miles/Amount.<br>";
                        appHelper.showOkDialog(this, getString(R.string.alert_title), message, "Ok");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return Boolean.FALSE;
                }
                // The vendor counts as missing while its text is 'Select'.
                String missing;
                if (paidToSpinner.getSelectedItem().toString().equalsIgnoreCase("Select")) {
                    missing = "Paid to.<br>";
                } else {
                    missing = "";
                }
                if (purposeTextView.getText().toString().trim().equalsIgnoreCase("")) {
                    missing = missing + "Purpose of visit.<br>";
                }
                if (parkingFee == 0.0 && startLocationView.getText().toString().equalsIgnoreCase("")) {
                    missing = missing + "Start Location.<br>";
                }
                if (!isOdometerStartEmpty() && !isOdometerStopEmpty()) {
                    if (startLocationView.getText().toString().equalsIgnoreCase("")) {
                        missing = missing + "Start Location.<br>";
                    }
                    if (stopLocationView.getText().toString().equalsIgnoreCase("")) {
                        missing = missing + "Stop Location.<br>";
                    }
                }
                if (!missing.equalsIgnoreCase("")) {
                    try {
                        appHelper.showOkDialog(this, getString(R.string.alert_title), "Please fill <br>" + missing, "Ok");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return Boolean.FALSE;
                }
                // The start and stop may only match when referentialData allows it.
                if (mileageReferentialData.getIsMileageStartStopSameAllowed() == 0 && isSameStartStopLocation()) {
                    appHelper.showOkDialog(this, getString(R.string.alert_title),
                            "Start and Stop location should not be same.", "Ok");
                    return Boolean.FALSE;
                }
                // A start reading without a stop reading asks for confirmation, and its Yes
                // submits directly.
                if (!startLocationView.getText().toString().equalsIgnoreCase("")
                        && !stopLocationView.getText().toString().equalsIgnoreCase("")
                        && !startOdometerEditText.getText().toString().equalsIgnoreCase("")
                        && stopOdometerEditText.getText().toString().equalsIgnoreCase("")) {
                    showAlertMessage("Are you sure to continue without Odometer Stop?");
                    return Boolean.FALSE;
                }
                return Boolean.TRUE;
            }
            // Normal path, with miles or an amount entered.
            String missing;
            if (therapySpinner.getSelectedItemId() == -1L) {
                missing = "Program.<br>";
            } else {
                missing = "";
            }
            // Entries made by amount need at least one attachment.
            if (byAmount) {
                if (photos == null || photos.isEmpty()) {
                    missing = missing + "Attachment.<br>";
                }
            }
            if (paidToSpinner.getSelectedItem().toString().equalsIgnoreCase("Select")) {
                missing = missing + "Paid to.<br>";
            }
            // The start location counts as missing only when both its name and street are empty.
            if ((locations.getStartTrip() == null || locations.getStartTrip().equalsIgnoreCase(""))
                    && (locations.getStartStreet() == null || locations.getStartStreet().equalsIgnoreCase(""))) {
                missing = missing + "Start Location.<br>";
            }
            if (purposeTextView.getText().toString().trim().equalsIgnoreCase("")) {
                missing = missing + "Purpose of visit.<br>";
            }
            // With both readings both locations are required; the start is not listed twice.
            if (!isOdometerStartEmpty() && !isOdometerStopEmpty()) {
                if (startLocationView.getText().toString().equalsIgnoreCase("")
                        && !missing.contains("Start Location")) {
                    missing = missing + "Start Location.<br>";
                }
                if (stopLocationView.getText().toString().equalsIgnoreCase("")) {
                    missing = missing + "Stop Location.<br>";
                }
            }
            if (!missing.equalsIgnoreCase("")) {
                try {
                    appHelper.showOkDialog(this, getString(R.string.alert_title), "Please fill <br>" + missing, "Ok");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return Boolean.FALSE;
            }
            // With both times set, appHelper.isStartBeforeStop must accept them.
            String startTimeOfTrip = locations.getStartTimeOfTrip();
            String stopTimeOfTrip = locations.getStopTimeOfTrip();
            if (startTimeOfTrip != null && stopTimeOfTrip != null
                    && !startTimeOfTrip.equalsIgnoreCase("")
                    && !stopTimeOfTrip.equalsIgnoreCase("")
                    && !appHelper.isStartBeforeStop(startTimeOfTrip, stopTimeOfTrip)) {
                appHelper.showOkDialog(this, getString(R.string.alert_title),
                        "Trip start tme should be prior to trip end time.", "Ok");
                return Boolean.FALSE;
            }
            // Empty readings count as 0.
            double odometerStart = !startOdometerEditText.getText().toString().equalsIgnoreCase("")
                    ? Double.parseDouble(startOdometerEditText.getText().toString()) : 0.0;
            double odometerStop;
            if (!stopOdometerEditText.getText().toString().equalsIgnoreCase("")) {
                odometerStop = Double.parseDouble(stopOdometerEditText.getText().toString());
            } else {
                odometerStop = 0.0;
            }
            // A stop reading of 0 skips the order check.
            if (odometerStop != 0.0 && odometerStart > odometerStop) {
                appHelper.showOkDialog(this, getString(R.string.alert_title),
                        "Odometer start shouldn't be greater than Odometer stop", "Ok");
                return Boolean.FALSE;
            }
            if (mileageReferentialData.getIsMileageStartStopSameAllowed() == 0 && isSameStartStopLocation()) {
                appHelper.showOkDialog(this, getString(R.string.alert_title),
                        "Start and Stop location should not be same.", "Ok");
                return Boolean.FALSE;
            }
            // Saves unless both locations and a start reading are set with no stop reading, which
            // asks for confirmation instead.
            if (startLocationView.getText().toString().equalsIgnoreCase("")
                    || stopLocationView.getText().toString().equalsIgnoreCase("")
                    || startOdometerEditText.getText().toString().equalsIgnoreCase("")
                    || !stopOdometerEditText.getText().toString().equalsIgnoreCase("")) {
                return Boolean.TRUE;
            }
            showAlertMessage("Are you sure to continue without Odometer Stop?");
            return Boolean.FALSE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Boolean.TRUE;
    }

    /**
     * Only '', '0' and '0.0' count as an empty stop reading.
     */
    private boolean isOdometerStopEmpty() {
        return stopOdometerEditText.getText().toString().equalsIgnoreCase("")
                || stopOdometerEditText.getText().toString().equalsIgnoreCase("0")
                || stopOdometerEditText.getText().toString().equalsIgnoreCase("0.0");
    }

    /**
     * Packs the form into a MileageReport and picks the save path. A new entry with no individuals
     * asks first; a new entry with a calculated distance is sent after a map snapshot; everything
     * else goes straight to saveTransportation.
     */
    private void submitMileage() {
        try {
            MileageReport report = new MileageReport();
            report.startDate = tripDate;
            report.signature = purposeTextView.getText().toString().trim();
            report.userId = ((GlobalData) getApplicationContext()).getUserInfo().userId;
            report.endDate = milesEdit.getText().toString().trim();
            report.notes = amountEditText.getText().toString().trim();
            // 0 for a new entry, the saved TransportationID when editing.
            report.reportId = editable ? mileageList.getTransportationId() : 0;
            // The calculated distance travels as text in vehicleName and is written as AutoMiles.
            report.vehicleName = String.valueOf(calculatedMiles);
            report.purpose = adjustReasonEditText.getText() == null ? "" : adjustReasonEditText.getText().toString();
            // The spinner item ID is the vendor ID.
            paidToId = paidToSpinner.getSelectedItemId();
            if (editMode == 0) {
                if (clients == null || clients.size() <= 0) {
                    Dialog dialog = AppUtils.createDialog(this, R.layout.dialog_custom);
                    dialog.setCancelable(false);
                    LinearLayout noLayout = (LinearLayout) dialog.findViewById(R.id.linearLayoutNo);
                    LinearLayout yesLayout = (LinearLayout) dialog.findViewById(R.id.linearLayouYes);
                    TextView titleView = (TextView) dialog.findViewById(R.id.textViewTitle);
                    TextView messageView = (TextView) dialog.findViewById(R.id.textViewMessage);
                    TextView yesView = (TextView) dialog.findViewById(R.id.textViewYes);
                    TextView noView = (TextView) dialog.findViewById(R.id.textViewNo);
                    titleView.setText(getString(R.string.alert_title));
                    messageView.setText("Do you want to save without individuals?");
                    yesView.setText("Yes");
                    noView.setText("No");
                    yesLayout.setOnClickListener(v -> confirmSave(dialog, report, v));
                    noLayout.setOnClickListener(v -> dismissDialog(dialog, v));
                    dialog.show();
                    return;
                }
                if (calculatedMiles != 0.0 || directSave) {
                    captureMapSnapshot(report);
                    return;
                }
            } else if (directSave) {
                saveTransportation(report);
                return;
            }
            saveTransportation(report);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Request code for the image picker, checked in onActivityResult.
     */
    private static final int REQUEST_CODE_IMAGE_PICKER = 1;
    private static final String NO_ATTACHMENTS_MESSAGE = "No Attachments available";
    private int selectedTherapyPosition;
    private ArrayList<MileageTrip> allClients;
    private boolean isActive;
    private boolean validationFailed;

    /**
     * Checks each attached individual and stops at the first blocking problem with a message.
     * Names with a zero rate block after the loop. When service is optional, names without service
     * lead to a Yes/No prompt whose Yes runs confirmAndSave, and false is returned meanwhile. An
     * exception allows the save.
     */
    private boolean canSaveTrip() {
        try {
            MileageTherapy selectedTherapy = (MileageTherapy) therapySpinner.getSelectedItem();

            isDateNotBefore(tripDate, appHelper.getCurrentDate()).booleanValue();

            StringBuilder missingServiceList = new StringBuilder();
            StringBuilder paidToNameList = new StringBuilder();
            Iterator<MileageTrip> iterator = clients.iterator();
            int missingServiceCount = 0;

            while (iterator.hasNext()) {
                MileageTrip trip = iterator.next();

                // Without the individual warning setting, an over-budget individual on a program
                // for which isSDSProgram is true blocks the save.
                if (this.individualWarning != 1 && !trip.manual && selectedTherapy.isSDSProgram()) {
                    this.appHelper.showOkDialog(this, this.getString(R.string.alert_title), "Please resolve the issue highlighted", "Ok");
                    return false;
                }

                // A program that requires service blocks any individual with hours 0.
                if (selectedTherapy.isServiceRequired() == 1 && trip.hours == 0) {
                    this.appHelper.showOkDialog(this, this.getString(R.string.alert_title), "Please resolve the individual issues highlighted to save trip", "Ok");
                    return false;
                } else {

                    // A rate of 0 means no mileage rate is known for that individual.
                    if (trip.startLat == 0.0) {
                        paidToNameList.append("<br/>" + trip.routeName);
                    }

                    if (trip.hours == 0) {
                        missingServiceList.append("<br/>" + trip.routeName);
                        ++missingServiceCount;
                    }
                }
            }

            if (paidToNameList.toString().length() > 0) {
                String msg = "The mileage rate not available for following individuals: " + paidToNameList.toString();
                this.appHelper.showOkDialog(this, this.getString(R.string.alert_title), msg, "Ok");
                return false;
            }

            String mileageMsg = null;
            // The wording is singular or plural by the count of names.
            if (missingServiceList.toString().length() > 0 && missingServiceCount == 1) {
                mileageMsg = "No service added for the client: " + missingServiceList.toString();
            } else if (missingServiceList.toString().length() > 0 && missingServiceCount > 1) {
                mileageMsg = "No service added for the clients: " + missingServiceList.toString();
            }

            if (selectedTherapy.isServiceRequired() == 0 && mileageMsg != null && !mileageMsg.isEmpty()) {

                String continueMsg = mileageMsg + "<br/>Do you want to continue?";
                this.showYesNoDialog(this, continueMsg);
                return false;
            }

            // Reached only when no individual raised a problem, including when there are none.
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();

            return true;
        }
    }

    /**
     * Checks the toll and parking fee field; '', '0' and '0.0' count as empty.
     */
    private boolean isMilesEmpty() {
        String milesVal = this.parkingFeeEditText.getText().toString();
        return milesVal.equalsIgnoreCase("") || milesVal.equalsIgnoreCase("0") || milesVal.equalsIgnoreCase("0.0");

    }


    /**
     * Makes the number fields unfocusable, so each one takes input only after onClick restores
     * focus for the tapped field.
     */
    private void disableMilesFocus() {
        try {
            amountEditText.setFocusable(false);
            amountEditText.setFocusableInTouchMode(false);
            milesEdit.setFocusable(false);
            milesEdit.setFocusableInTouchMode(false);
            parkingFeeEditText.setFocusable(false);
            parkingFeeEditText.setFocusableInTouchMode(false);

            cityField.setFocusable(false);
            startOdometerEditText.setFocusable(false);
            cityField.setFocusableInTouchMode(false);
            startOdometerEditText.setFocusableInTouchMode(false);

            // Focus moves to the attachments container so no field keeps it.
            attachmentsContainer.requestFocus();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the system document picker for images; the result comes back in onActivityResult under
     * REQUEST_CODE_IMAGE_PICKER.
     */
    private void openImagePicker() {
        try {
            Intent fileManagerIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            fileManagerIntent.setType("image/*");
            startActivityForResult(fileManagerIntent, REQUEST_CODE_IMAGE_PICKER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // True when the start and stop addresses match in street, city, state and postal code.
    private boolean isSameStartStopLocation() {
        try {
            if (locations != null) {
                boolean sameStreet = locations.getStartStreet() != null && locations.getStopStreet() != null
                        && locations.getStartStreet().equals(locations.getStopStreet());
                boolean sameCity = locations.getStartCity() != null && locations.getStopCity() != null
                        && locations.getStartCity().equals(locations.getStopCity());
                boolean sameState = locations.getStartState() != null && locations.getStopState() != null
                        && locations.getStartState().equals(locations.getStopState());
                boolean samePostalCode = locations.getStartPostalCode() != null && locations.getStopPostalCode() != null
                        && locations.getStartPostalCode().equals(locations.getStopPostalCode());
                // A null part never matches, so two ends that both lack a postal code are not
                // treated as the same.
                return sameStreet && sameCity && sameState && samePostalCode;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Asks whether turning the round trip on should double the route's calculated miles; Yes
     * recalculates, No keeps the entered distance as manual.
     */
    private void showRoundTripDialog(boolean isChecked) {
        Dialog dialog = AppUtils.createCustomDialog(EmployeeMileageActivity.this, R.layout.dialog_custom);
        dialog.setCancelable(false);

        LinearLayout layoutNo = dialog.findViewById(R.id.linearLayoutNo);
        LinearLayout layoutYes = dialog.findViewById(R.id.linearLayouYes);
        TextView title = dialog.findViewById(R.id.textViewTitle);
        TextView message = dialog.findViewById(R.id.textViewMessage);
        TextView btnYes = dialog.findViewById(R.id.textViewYes);
        TextView btnNo = dialog.findViewById(R.id.textViewNo);

        title.setText(getString(R.string.alert_title));
        message.setText(getString(R.string.roundtrip_on));
        btnYes.setText("Yes");
        btnNo.setText("No");

        layoutNo.setOnClickListener(v -> confirmDistance(dialog,v));
        layoutYes.setOnClickListener(v -> recalculateAmount(dialog,v));
        dialog.show();
    }

    /**
     * True when fromDate is the same day as toDate or later; both are read as MM-dd-yyyy after
     * replacing '/' with '-'. An unreadable date gives false.
     */
    private Boolean isDateNotBefore(String fromDate, String toDate) throws ParseException {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault());

            Date fromDateParsed = formatter.parse(fromDate.replace('/', '-'));
            Date toDateParsed = formatter.parse(toDate.replace('/', '-'));

            if (fromDateParsed.compareTo(toDateParsed) == 0)
                return true;

            if (fromDateParsed.compareTo(toDateParsed) > 0)
                return true;
            else
                return false;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Yes in the back-button save prompt: runs the same checks as onSaveClick, including the
     * budget dialog when individualWarning is 1, then submits.
     */
    private void onRoundTripConfirmed(Dialog dialog,View view) {

        dialog.dismiss();

        boolean isValid;

        // When the budget dialog opens, isValid stays false and that dialog's Yes continues
        // instead.
        if (this.individualWarning == 1) {
            isValid = !checkBudgetExceeded();
            if (isValid) {
                isValid = validateEntry(true);
            }
        } else {
            isValid = validateEntry(true);
        }

        if (isValid) {
            submitMileage();
        }
    }

    /**
     * Shown when the program spinner is tapped with miles and amount filled. No only closes the
     * dialog; Yes reopens the spinner through onTherapyPromptConfirmed.
     */
    private void showRecalculateDialog() {
        Dialog dialog = AppUtils.createCustomDialog(EmployeeMileageActivity.this, R.layout.dialog_custom);
        dialog.setCancelable(false);

        LinearLayout layoutNo = dialog.findViewById(R.id.linearLayoutNo);
        LinearLayout layoutYes = dialog.findViewById(R.id.linearLayouYes);
        TextView title = dialog.findViewById(R.id.textViewTitle);
        TextView message = dialog.findViewById(R.id.textViewMessage);
        TextView btnYes = dialog.findViewById(R.id.textViewYes);
        TextView btnNo = dialog.findViewById(R.id.textViewNo);

        title.setText(getString(R.string.alert_title));
        message.setText("This action will recalculate the miles and amount. Do you wish to continue?");
        btnYes.setText("Yes");
        btnNo.setText("No");

        layoutNo.setOnClickListener(v -> dismissDialog(dialog,v));
        layoutYes.setOnClickListener(v -> onTherapyPromptConfirmed(dialog,v));
        dialog.show();
    }

    private static void handleDismissDialog3(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Writes an audit record for the mileage screen through AuditLogTask. Call sites pass the trip
     * ID, the program ID, a site ID, the action (VIEW or EDIT) and a screen label; the location
     * comes from the visit record's serviceCode.
     */
    private void logAuditEntry(int callTakerId, int clientId, int dispatcherId, String mileage, String reference) {
        try {
            GlobalData global = (GlobalData) getApplicationContext();
            VisitRecord pdp = global.getVisitRecord();
            AuditLogTask auditLog = new AuditLogTask();

            int locationId = pdp.serviceCode;
            if (locationId == 0)
                locationId = 0;

            AuditLogCommonModel data = auditLog.buildAuditModel(locationId, clientId, dispatcherId, 0, callTakerId,
                    pdp.patientName, mileage, "TRANSPORTATION", "MILEAGE", reference);
            AppDatabaseHelper db = new AppDatabaseHelper(getApplicationContext(), 74);
            AuditLogTask task = new AuditLogTask(this, db, data);
            task.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Copies the adapter's current items into a new allIndividuals list, so clearing clients later
     * does not empty it.
     */
    private void loadIndividualItems() {
        try {
            allIndividuals = new ArrayList<>();
            if (individualAdapter != null) {
                for (int i = 0; i < individualAdapter.getItemCount(); i++) {
                    MileageTrip individual = (MileageTrip) individualAdapter.getItem(i);
                    allIndividuals.add(individual);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * No in the back prompt: leaves without saving.
     */
    private void dismissAndFinish(Dialog dialog, View view) {
        dialog.dismiss();
        finish();
    }


    /**
     * Online save. The task reports back through the SaveTransportationCallback methods, such as
     * onSaveSucceeded and onSaveFailed.
     */
    private void saveTransportation(MileageReport report) {
        String xmlData = buildTransportationXml(report);
        SaveTransportationTask task = new SaveTransportationTask(xmlData, report, this, this);
        task.execute();
    }



    /**
     * Removes MapSnap.png from the app's external files folder if it exists.
     */
    private void deleteMapSnapshot() {
        try {
            File cacheDir = this.getExternalFilesDir(null) ;
            File file = new File(cacheDir.getPath() + "/" + "MapSnap.png");
            if (file.exists()) {
                if (file.delete()) {
                    System.out.println("file Deleted :");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Scrolls the form to the end, used after adding an attachment row.
     */
    private void scrollToBottom() {
        contentScroll.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * Queues an individual's outcomes with a count above 0 for deletion on save.
     */
    private void addCategoryItems(MileageTrip individual) {
        try {
            if (individual.getSegments() != null && !individual.getSegments().isEmpty()) {
                for (Status2 item : individual.getSegments()) {
                    if (item.getCount() > 0) {
                        categoryItems.add(item);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Disables and greys the stop location box, used while no start location is set.
     */
    private void applyDisabledAmountStyle() {
        this.stopLocationView.setEnabled(false);
        this.calculatedContainer.setBackgroundResource(R.drawable.disabled_rounded_corner);


        float density = Resources.getSystem().getDisplayMetrics().density;
        int paddingPixels = (int) (8 * density);
        this.calculatedContainer.setPadding(paddingPixels, paddingPixels, paddingPixels, paddingPixels);
    }



    /**
     * Removes an attachment after confirmation. view is the delete button carrying the photo and
     * its row view as tags.
     */
    private void onAttachmentDeleted(Dialog dialog, View view, View selectedAttachment) {
        dialog.dismiss();

        try {
            MileagePhoto selectedDocument = (MileagePhoto) view.getTag();
            this.photos.remove(selectedDocument);
            View attachmentView = (View) view.getTag(R.string.tagposition);
            attachmentsContainer.removeView(attachmentView);

            // The new first row hides its divider.
            if(attachmentsContainer.getChildCount()>0) {
                attachmentsContainer.getChildAt(0).findViewById(R.id.divider_layout).setVisibility(View.INVISIBLE);
            }
            // With no photos left, the 'No Attachments available' label comes back.
            if (this.photos.size() == 0) {
                addHeaderLabel(this.attachmentsContainer, NO_ATTACHMENTS_MESSAGE);
            }

            // Only stored attachments have a DocumentNoteID above 0 and need a server delete.
            if (selectedDocument.DocumentNoteID > 0) {
                deletedDocumentIds.add(selectedDocument.DocumentNoteID);
            }

            this.clearSelection();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns RESULT_OK with the list position so the caller can refresh that row, and closes the
     * screen.
     */
    private void reloadAfterSave() {
       try{
           Intent returnIntent = new Intent();
           returnIntent.putExtra("POSITION", listPosition);
           setResult(RESULT_OK, returnIntent);
           finish();

       }
       catch(Exception ex){
           ex.printStackTrace();
       }

    }

    /**
     * Read-only mode, used for entries whose status locks them and when date validation fails:
     * disables every input and hides or greys the edit icons.
     */
    private void disableAllFields() {
        this.paidToSpinner.setEnabled(false);
        this.milesEdit.setEnabled(false);
        this.amountEditText.setEnabled(false);
        this.titleText.setEnabled(false);
        this.dayText.setEnabled(false);
        this.attachmentsContainer.setEnabled(false);
        this.parkingFeeEditText.setEnabled(false);
        this.startLocationView.setEnabled(false);
        this.stopLocationView.setEnabled(false);
        this.dateLayout.setEnabled(false);
        this.startTimeText.setEnabled(false);
        this.stopTimeText.setEnabled(false);
        this.roundTripSwitch.setEnabled(false);
        this.amountLayout.setEnabled(false);
        this.milesLayout.setEnabled(false);
        this.amountGroup.setEnabled(false);
        this.addAttachmentButton.setEnabled(false);
        this.attachmentList.setEnabled(false);
        this.saveButton.setEnabled(false);
        this.dateIcon.setVisibility(View.GONE);
        this.photoPanel.setVisibility(View.GONE);
        this.clockIcon.setVisibility(View.GONE);
        this.destinationEditView.setVisibility(View.GONE);
        this.startOdometerEditText.setEnabled(false);
        this.cityField.setEnabled(false);
        this.attachmentsHeaderLayout.setEnabled(false);
        this.endGroup.setEnabled(false);
        this.clearStartIcon.setEnabled(false);
        this.paidToSpinner.setEnabled(false);
        this.therapySpinner.setEnabled(false);
        this.startLocationView.setEnabled(false);
        this.stopLocationView.setEnabled(false);
        this.editImage.setEnabled(false);
        this.amountEditImage.setEnabled(false);
        this.editEndOdometerIcon.setEnabled(false);
        this.editEndOdometerIcon.setImageResource(R.drawable.edit_disabled_24dp);

        editImage.setImageResource(R.drawable.edit_disabled_24dp);
        amountEditImage.setImageResource(R.drawable.edit_disabled_24dp);
        dateIcon.setImageResource(R.drawable.edit_disabled_24dp);
        clockIcon.setImageResource(R.drawable.edit_disabled_24dp);
        facilitySpinner.setEnabled(false);
        notesEdit.setEnabled(false);
        amountGroup2.setEnabled(false);


    }

    private static void handleDismissDialog4(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Three states: no calculated distance hides the reason row; miles equal to the calculation
     * tint the miles field and show the automatic label; a differing value shows the reason row
     * with the calculated miles.
     */
    private void updateCalculatedMilesView() {
        try {

            // automatic follows amountMatches every time this runs.
            if (this.amountMatches) {
                this.automatic = true;
            } else {
                this.automatic = false;
            }

            if (this.calculatedMiles == 0.0) {
                this.container.setVisibility(View.GONE);
                this.calculatedMilesDivider.setVisibility(View.GONE);
                this.milesEdit.setTextColor(this.getResources().getColor(R.color.text_black));
                this.autoMilesLabel.setVisibility(View.GONE);
            } else if (this.automatic) {
                this.container.setVisibility(View.GONE);
                this.calculatedMilesDivider.setVisibility(View.GONE);
                this.milesEdit.setTextColor(this.getResources().getColor(R.color.miles_auto_text));
                this.autoMilesLabel.setVisibility(View.VISIBLE);
            } else {
                this.autoMilesLabel.setVisibility(View.GONE);
                this.milesEdit.setTextColor(this.getResources().getColor(R.color.text_black));
                this.container.setVisibility(View.VISIBLE);
                this.calculatedMilesDivider.setVisibility(View.VISIBLE);
                this.autoMilesText.setText("(Calculated miles : " + this.calculatedMiles + ")");
            }
        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Answer to a date picked in openDatePicker. On success the labels and tripDate take the new
     * date, the individuals are cleared because they were chosen for the old date, and stored
     * times move to the new date. In every case the returned rate is applied and facilities are
     * shown when the program displays sites.
     */
    @Override
    public void onMileageValidated(MileageDateValidationReturn validationReturn, String selectedDate) {
        try{
            // Allows the next date pick.
            amountUpdating=false;
            if (validationReturn != null) {
                if(!validationReturn.getReturnStatus().toUpperCase().equalsIgnoreCase("SUCCESS")){
                    this.appHelper.showOkDialog(EmployeeMileageActivity.this,this.getString(R.string.alert_title), validationReturn.getErrorMsg(),"Ok");
                }
                else{
                    String[] strDateArray = this.appHelper.formatDisplayDate(selectedDate).split("-");
                    titleText.setText("" + strDateArray[0]);
                    dayText.setText("" + strDateArray[1]);
                    tripDate = selectedDate.replace('/', '-');
                    clearSelection();
                    // allClients is cleared too, when it exists.
                    if(clients!=null){
                      clients.clear();
                    }
                    if(allClients!=null){
                        allClients.clear();
                    }
                    if(clients.isEmpty()){
                        showEmptyState();
                    }
                    // Stored times keep their time of day on the new date.
                    updateTripTimes();

                }

                // The returned rate becomes the fallback rate and amounts are recomputed.
                mileageRate = validationReturn.getMileageRate();
                recalculateMileage(clients);
                MileageTherapy selectedTherapy=(MileageTherapy)therapySpinner.getSelectedItem();
                if (selectedTherapy.getIsSiteDisplay() == 1) {
                    populateFacilities(validationReturn.getMileageFacilityArrayList());
                   clientsGroup.setVisibility(View.VISIBLE);
                   facilityLabel.setVisibility(View.VISIBLE);
                } else {
                    clientsGroup.setVisibility(View.GONE);
                    facilityLabel.setVisibility(View.GONE);
                }

            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }



    /**
     * Opens the date picker on tripDate, or on today when it is empty. The chosen date is not used
     * until validation accepts it.
     */
    public void openDatePicker() {
        try {
            int year;
            int month;
            int day;
            String value = this.tripDate.trim();
            if (value.equals("")) {
                Calendar calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
            } else {

                String[] parts = value.split("-");
                year = Integer.parseInt(parts[2]);
                // DatePickerDialog months start at 0, so 1 is subtracted from the MM part.
                month = Integer.parseInt(parts[0]) - 1;
                day = Integer.parseInt(parts[1]);
            }
            DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    try {
                        // amountUpdating stops a repeated onDateSet call from starting another
                        // validation before the first one answers.
                        if (!amountUpdating) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(year, monthOfYear, dayOfMonth);
                            String date = appHelper.formatDate(calendar.getTime());
                            validateDate(date, false);
                            amountUpdating = true;
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, year, month, day);


            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Date validation answer with a stricter failure: the whole form becomes read-only and
     * validationFailed is set. On success only the date changes; individuals are kept.
     */
    @Override
    public void onMileageValidatedWithWarning(MileageDateValidationReturn validationReturn, String selectedDate) {
        try{
            amountUpdating=false;
            if (validationReturn != null) {
                if(!validationReturn.getReturnStatus().toUpperCase().equalsIgnoreCase("SUCCESS")){
                    disableAllFields();
                    validationFailed = true;
                    this.appHelper.showOkDialog(EmployeeMileageActivity.this,this.getString(R.string.alert_title), validationReturn.getErrorMsg(),"Ok");
                }
                else{
                    String[] strDateArray = this.appHelper.formatDisplayDate(selectedDate).split("-");
                    titleText.setText("" + strDateArray[0]);
                    dayText.setText("" + strDateArray[1]);
                    tripDate = selectedDate.replace('/', '-');
                }
            }

            mileageRate = validationReturn.getMileageRate();
            recalculateMileage(clients);
            MileageTherapy selectedTherapy=(MileageTherapy)therapySpinner.getSelectedItem();
            // Facilities show only when the list has more than one entry.
            if (selectedTherapy.getIsSiteDisplay() == 1
                    && validationReturn.getMileageFacilityArrayList() != null
                    && !validationReturn.getMileageFacilityArrayList().isEmpty()
                    && validationReturn.getMileageFacilityArrayList().size() != 1) {
                populateFacilities(validationReturn.getMileageFacilityArrayList());
                clientsGroup.setVisibility(View.VISIBLE);
                facilityLabel.setVisibility(View.VISIBLE);
            } else {
                clientsGroup.setVisibility(View.GONE);
                facilityLabel.setVisibility(View.GONE);
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }
    private ImageView photoImageView;
    private UpdateReceiver updateReceiver;
    private int selectedIndex;
    private TextView messageText;
    private boolean loadingDone;
    private boolean changed;

    /**
     * Camera text and icon both check permission under 1002 and launch the camera; gallery text
     * and icon check under 1004 and open the image picker.
     */
    public void showImagePickerDialog() {
        try {
            final Dialog dialog = AppUtils.createCustomDialog(this, com.talbeno.android.digitalagency.R.layout.dialog_image_picker_new);
            dialog.setCancelable(false);

            TextView textViewCameraOption = dialog.findViewById(com.talbeno.android.digitalagency.R.id.takephoto_textview);
            TextView textViewGalleryOption = dialog.findViewById(com.talbeno.android.digitalagency.R.id.choosegallery_textview);
            ImageView imageViewCamera = dialog.findViewById(com.talbeno.android.digitalagency.R.id.imageViewCamera);
            ImageView imageViewGallery = dialog.findViewById(com.talbeno.android.digitalagency.R.id.imageViewGallery);
            TextView textViewCancel = dialog.findViewById(com.talbeno.android.digitalagency.R.id.cancel_button);

            textViewCameraOption.setOnClickListener(v -> onCameraPermissionClick(dialog, v));

            imageViewCamera.setOnClickListener(v -> onCameraPermissionRetry(dialog, v));

            textViewGalleryOption.setOnClickListener(v -> onSnapshotDialogOkClick(dialog, v));

            imageViewGallery.setOnClickListener(v -> onSnapshotDialogRetryClick(dialog, v));

            textViewCancel.setOnClickListener(v -> dismissDialog(dialog, v));


            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Result of the stop location picker. The calculated distance is cleared because the route
     * changes, and the miles and amount are emptied when editable. The data is copied into
     * locations, labels and duration are refreshed, and the route is redrawn so onSuccess can
     * supply a new distance.
     */
    @Override
    public void saveStopLocation(HashMap<String, String> stopLocationData, boolean isFavorite, boolean isVerifiedManually) {
        try {
            calculatedMiles = 0.00;
            amountValue = 0.00;
            dirty = false;
            if (milesEdit.isEnabled() && amountEditText.isEnabled()) {
                milesEdit.setText("");
                amountEditText.setText("");
                setCalculatedText(milesEdit.getText().toString());
            }
            // The manual flag is read from the key 'isMaunal' and is true only for the text TRUE
            // in any case.
            boolean isManual = stopLocationData.get("isMaunal").equalsIgnoreCase("TRUE");
            if(favoritesDialog != null && favoritesDialog.isShowing())
                favoritesDialog.dismiss();
            locations.setStopTrip(stopLocationData.get("Description"));
            locations.setStopStreet(stopLocationData.get("Address"));
            locations.setStopCity(stopLocationData.get("City"));
            locations.setStopState(stopLocationData.get("State"));
            locations.setStopPostalCode(stopLocationData.get("Zip"));
            locations.setStopTimeOfTrip(stopLocationData.get("StartStopTime"));
            locations.setStopFavorites(isFavorite);
            locations.setStopIsManual(isManual);
            locations.setStopLatitude(stopLocationData.get("Latitude") != null ? stopLocationData.get("Latitude") : "");
            locations.setStopLongitude(stopLocationData.get("Longitude") != null ? stopLocationData.get("Longitude") : "");
            locations.setIsStopFavoriteLocationVerified("1".equals(stopLocationData.get("IsLocationVerified")) ? 1 : 0);
            // The label shows the description, or the address when the description is empty.
            stopLocationView.setText(stopLocationData.get("Description").equalsIgnoreCase("") ? stopLocationData.get("Address") : stopLocationData.get("Description"));
            if (locations.getStopTimeOfTrip() != null && !locations.getStopTimeOfTrip().isEmpty())
                stopTimeText.setText(dialogHelper.convertTimestampTo12h(locations.getStopTimeOfTrip()));
            locations.setStopTrip(stopLocationData.get("Description"));
            locations.setStopStreet(stopLocationData.get("Address"));
            locations.setStopCity(stopLocationData.get("City"));
            locations.setStopState(stopLocationData.get("State"));
            locations.setStopPostalCode(stopLocationData.get("Zip"));
            locations.setStopTimeOfTrip(stopLocationData.get("StartStopTime"));
            locations.setStopFavorites(isFavorite);
            locations.setStopIsManual(isManual);
            if (stopLocationData.get("Latitude") != null && (!stopLocationData.get("Latitude").equalsIgnoreCase(""))) {
                locations.setStopLatitude(stopLocationData.get("Latitude"));
            } else {
                locations.setStopLatitude("");
            }
            if (stopLocationData.get("Longitude") != null && (!stopLocationData.get("Longitude").equalsIgnoreCase(""))) {
                locations.setStopLongitude(stopLocationData.get("Longitude"));
            } else {
                locations.setStopLongitude("");
            }

            if(stopLocationData.get("Description").equalsIgnoreCase("")){
                stopLocationView.setText(stopLocationData.get("Address"));
            }
            else{
                stopLocationView.setText(stopLocationData.get("Description"));
            }
            // A missing or empty verification value stores 0.
            if (stopLocationData.get("IsLocationVerified") != null && !stopLocationData.get("IsLocationVerified").isEmpty()) {
                int value = Integer.parseInt(stopLocationData.get("IsLocationVerified"));
                locations.setIsStopFavoriteLocationVerified(value);
            } else
                locations.setIsStopFavoriteLocationVerified(0);
            // Times are shown in 12-hour form and the duration only when both exist.
            String startTime;
            String stopTime;
            if (locations.getStartTimeOfTrip() == null)
                startTime = "";
            else
                startTime = locations.getStartTimeOfTrip();
            if (locations.getStopTimeOfTrip() == null)
                stopTime = "";
            else stopTime = locations.getStopTimeOfTrip();
            if (!startTime.equalsIgnoreCase(""))
                startTime = dialogHelper.convertTimestampTo12h(startTime);
            if (!stopTime.equalsIgnoreCase(""))
                stopTime = dialogHelper.convertTimestampTo12h(stopTime);
            startTimeText.setText(startTime);
            stopTimeText.setText(stopTime);
            if (!startTime.equalsIgnoreCase("") && !stopTime.equalsIgnoreCase(""))
                durationText.setText(calculateDuration(startTime, stopTime));
            updateClearIcons();
            clearSelection();
            if (!startLocationView.getText().toString().equalsIgnoreCase("") && !stopLocationView.getText().toString().equalsIgnoreCase("")) {
                enableAddressFields();
                enableEditFields();
            }
            updateEditIconStates();
            updateEditIcons();
            // automatic is set only when both ends are manual and the miles or amount field is
            // enabled.
            if(locations.isStartIsManual() && locations.isStopIsManual())
            {
                if( milesEdit.isEnabled() || amountEditText.isEnabled())
                    automatic = true;
                else
                    automatic=false;
            }
            else
                automatic=false;
            updateCalculatedMilesView();
            // A new route replaces the old one and its result arrives later in onSuccess.
            photoUploader = new MileageSubmitter(this, this, locations);
            photoUploader.showRoute(locationProvider);
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
    }


    @Override
    public void onFavoriteLocationsLoaded(ArrayList<MileageIndividual_FavoritesLocation> favorites, String locationType) {
        if (favorites != null && !favorites.isEmpty()) {
            favoritesDialog = new FavoriteLocationsDialog(this, favorites, locationType, referentialData);
            favoritesDialog.show();
        }
        else {
            if (locationType.equalsIgnoreCase(START_LOCATION_KEY)) {
                if(startLocationView.getText().toString().equalsIgnoreCase(""))
                    openSourcePicker(false);
                else
                    openSourcePicker(true);
            }
            else {
                if(startLocationView.getText().toString().equalsIgnoreCase(""))
                openDestinationPicker(false);
                else
                openDestinationPicker(true);
            }
        }
    }

    /**
     * Loads favorite locations for the tag; the answer arrives in onFavoriteLocationsLoaded.
     */
    public void openLocationSearch(String locationType) {
        FavoriteLocationsTask favoriteLocationsTask = new FavoriteLocationsTask(this, clients, locationType);
        favoriteLocationsTask.execute();
    }

    /**
     * Time picker for the start or stop time in 12-hour mode. The chosen time is placed on
     * tripDate's day and written both to the label and to the stored timestamp, the same way
     * setTripTime does.
     */
    public void showTimePicker(final int hourOfDay, final int minute, final String locationType) {
        try {
            int hour = hourOfDay;
            // The incoming hour is moved to 24-hour form for the picker according to the AM/PM
            // suffix of the time label being edited. For example, 12 AM gives 0 and 3 PM gives 15.
            String shownTime = (locationType.equalsIgnoreCase(START_LOCATION_KEY) ? startTimeText : stopTimeText).getText().toString().trim();
            if (shownTime.endsWith("AM") && hourOfDay == 12)
                hour = hourOfDay - 12;
            else if (shownTime.endsWith("PM") && hourOfDay < 12)
                hour = hourOfDay + 12;
            TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

                @Override
                public void onTimeSet(TimePicker view, int hour, int minute) {
                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.HOUR_OF_DAY, hour);
                    cal.set(Calendar.MINUTE, minute);
                    try {
                        // tripDate is MM-dd-yyyy, so index 1 is the day, 0 the month and 2 the
                        // year.
                        if (tripDate != null && (!tripDate.equalsIgnoreCase(""))) {
                            String[] parts = tripDate.split("-");
                            String day = parts[1];
                            String month = parts[0];
                            String year = parts[2];
                            cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day));
                            cal.set(Calendar.MONTH, Integer.parseInt(month) - 1);
                            cal.set(Calendar.YEAR, Integer.parseInt(year));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // amPm is taken again from the chosen time for the label text.
                    if (cal.get(Calendar.AM_PM) == Calendar.AM) {
                        amPm = "AM";
                    } else {
                        amPm = "PM";
                    }
                    SimpleDateFormat outFormat = new SimpleDateFormat("MM-dd-yyyy hh:mm a", Locale.getDefault());
                    String[] timparts = outFormat.format(cal.getTime()).split(" ");
                    // The hour text from the 12-hour pattern is already two digits; minutes are
                    // padded to two below.
                    String timeResult = timparts[1].substring(0, timparts[1].indexOf(':'));
                    String timeFinal;
                    if (Integer.parseInt(timeResult) < 10)
                        timeFinal = "" + timeResult;
                    else
                        timeFinal = timeResult;
                    if (minute < 10)
                        timeFinal = timeFinal + ":" + "0" + minute + " " + amPm;
                    else
                        timeFinal = timeFinal + ":" + minute + " " + amPm;
                    final AppUtils ap = new AppUtils();
                    String Tripdate = ap.formatFullTimestamp(cal);
                    if (locationType.equalsIgnoreCase(START_LOCATION_KEY)) {
                        startTimeText.setText(timeFinal);
                        locations.setStartTimeOfTrip(Tripdate);
                    } else {
                        stopTimeText.setText(timeFinal);
                        locations.setStopTimeOfTrip(Tripdate);
                    }
                    updateClearIcons();
                    durationText.setText(calculateDuration(startTimeText.getText().toString(), stopTimeText.getText().toString()));
                    clearSelection();
                }
            }, hour, minute, false);
            String title = locationType.equalsIgnoreCase(START_LOCATION_KEY) ? "Start Time" : "Stop Time";
            timePickerDialog.setTitle(title);

            timePickerDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks whether to add a start or stop time after a favorite was chosen; Yes opens the picker
     * seeded from the current label.
     */
    public void showAddTimeConfirm(final String locationType, final String time) {
        try {
            final String title = locationType.equalsIgnoreCase(START_LOCATION_KEY) ? "Start Time" : "Stop Time";

            // ---------- Load a custom dialog layout
            final Dialog dialog = AppUtils.createCustomDialog(this, com.talbeno.android.digitalagency.R.layout.dialog_custom);
            dialog.setCancelable(false); // prevent dismissal on back/outside

            // ---------- Root layouts and views
            LinearLayout linearLayout_no = dialog.findViewById(com.talbeno.android.digitalagency.R.id.linearLayoutNo);
            LinearLayout linearLayout_yes = dialog.findViewById(com.talbeno.android.digitalagency.R.id.linearLayouYes);
            TextView textViewTitle = dialog.findViewById(com.talbeno.android.digitalagency.R.id.textViewTitle);
            TextView textViewMessage = dialog.findViewById(com.talbeno.android.digitalagency.R.id.textViewMessage);
            TextView textViewYes = dialog.findViewById(com.talbeno.android.digitalagency.R.id.textViewYes);
            TextView textViewNo = dialog.findViewById(com.talbeno.android.digitalagency.R.id.textViewNo);

            textViewTitle.setText(getString(com.talbeno.android.digitalagency.R.string.alert_title));
            textViewMessage.setText(fromHtml("Do you want to add " + title));
            textViewYes.setText("Yes");
            textViewNo.setText("No");

            // ---------- Yes button action
            linearLayout_yes.setOnClickListener(v -> applyTimeSelection(dialog, time, locationType, v));
            linearLayout_no.setOnClickListener(v -> dismissDialog2(dialog, v));

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showMessage(String locationType) {
        if (locationType.equalsIgnoreCase(START_LOCATION_KEY))
            openSourcePicker(false);
        else
            openDestinationPicker(false);
    }

    @Override
    public void onHistoryLoaded(HashMap<String, Object> map) {
        try {
            int siteId = 0;
            if (map != null) {
                ServiceResult returnmsg = (ServiceResult) map.get("ReturnMessage");
                if (returnmsg != null && returnmsg.name.equalsIgnoreCase("Fail")) {
                    dialogHelper.showAlertWithAction(this, getString(com.talbeno.android.digitalagency.R.string.alert_title), returnmsg.category, "Ok");
                    return;
                }
                // clients and allIndividuals start as the same list; loadIndividualItems in
                // populateForm then gives allIndividuals its own copy.
                clients = (ArrayList) map.get("ClientList");
                photos =  (List<MileagePhoto>) map.get("PhotoList");
                ArrayList<Emp_Mileage_Locations> trip = (ArrayList) map.get("TripData");
                allIndividuals=(ArrayList) map.get("ClientList");
                if (trip != null && !trip.isEmpty()) {
                    locations = trip.get(0);
                    siteId = locations.getSiteId();
                }
            }
            if (mileageList != null)
                logAuditEntry(mileageList.getTransportationId(), mileageList.getTherapyId(), siteId, "VIEW", "View Mileage Screen");
            populateForm();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            locationProvider = googleMap;
            LatLng defaultLocation = new LatLng(0, 0);
            locationProvider.addMarker(new MarkerOptions().position(defaultLocation).title(""));
            locationProvider.moveCamera(CameraUpdateFactory.newLatLng(defaultLocation));
            locationProvider.animateCamera(CameraUpdateFactory.zoomTo(12));
            locationProvider.getUiSettings().setZoomControlsEnabled(true);
            if (locations != null) {
                photoUploader = new MileageSubmitter(this, this, locations);
                photoUploader.showRoute(locationProvider);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveStartLocation(HashMap<String, String> startLocationData, boolean isFavorite, boolean isVerifiedManually) {
        try {
            calculatedMiles = 0.00;
            amountValue = 0.00;
            dirty = false;
            if (milesEdit.isEnabled() && amountEditText.isEnabled()) {
                milesEdit.setText("");
                amountEditText.setText("");
                setCalculatedText(milesEdit.getText().toString());
            }
            boolean isManual = startLocationData.get("isMaunal").equalsIgnoreCase("TRUE");
            if(favoritesDialog != null && favoritesDialog.isShowing())
                favoritesDialog.dismiss();
            locations.setStartTrip(startLocationData.get("Description"));
            locations.setStartStreet(startLocationData.get("Address"));
            locations.setStartCity(startLocationData.get("City"));
            locations.setStartState(startLocationData.get("State"));
            locations.setStartPostalCode(startLocationData.get("Zip"));
            locations.setStartTimeOfTrip(startLocationData.get("StartStopTime"));
            locations.setStartFavorites(isFavorite);
            locations.setStartIsManual(isManual);
            String startTimeStr = startLocationData.get("StartStopTime");
            if (startLocationData.get("Latitude") != null && (!startLocationData.get("Latitude").equalsIgnoreCase(""))) {
                locations.setStartLatitude(startLocationData.get("Latitude"));
            } else {
                locations.setStartLatitude("");
            }
            if (startLocationData.get("Longitude") != null && (!startLocationData.get("Longitude").equalsIgnoreCase(""))) {
                locations.setStartLongitude(startLocationData.get("Longitude"));
            } else {
                locations.setStartLongitude("");
            }

            if(startLocationData.get("Description").equalsIgnoreCase("")){
                startLocationView.setText(startLocationData.get("Address"));
            }
            else{
                startLocationView.setText(startLocationData.get("Description"));
            }
            // '00:00' stands for a missing time in the checks below.
            String startTime;
            String stopTime;
            if (locations.getStartTimeOfTrip() == null || locations.getStartTimeOfTrip().isEmpty())
                startTime = "00:00";
            else
                startTime = locations.getStartTimeOfTrip();
            if (locations.getStopTimeOfTrip() == null || locations.getStopTimeOfTrip().isEmpty())
                stopTime = "00:00";
            else
                stopTime = locations.getStopTimeOfTrip();

            if (startLocationData.get("IsLocationVerified") != null && !startLocationData.get("IsLocationVerified").isEmpty()) {
                int value = Integer.parseInt(startLocationData.get("IsLocationVerified"));
                locations.setIsStartFavoriteLocationVerified(value);
            } else
                locations.setIsStartFavoriteLocationVerified(0);
            if (!startTime.equalsIgnoreCase("00:00"))
                startTime = dialogHelper.convertTimestampTo12h(startTime);
            if (!stopTime.equalsIgnoreCase("00:00"))
                stopTime = dialogHelper.convertTimestampTo12h(stopTime);
            startTimeText.setText(startTime);
            stopTimeText.setText(stopTime);
            if (!startTime.equalsIgnoreCase("00:00") && !stopTime.equalsIgnoreCase("00:00"))
                durationText.setText(calculateDuration(startTime, stopTime));
            updateClearIcons();
            if (!startLocationView.getText().toString().equalsIgnoreCase("") && !stopLocationView.getText().toString().equalsIgnoreCase("")) {
                enableAddressFields();
                enableEditFields();
            }
            updateEditIconStates();
            updateEditIcons();
            if(locations.isStartIsManual() && locations.isStopIsManual())
            {
                if( milesEdit.isEnabled() || amountEditText.isEnabled())
                    automatic = true;
                else
                    automatic=false;
            }
            else
                automatic=false;
            updateCalculatedMilesView();
            photoUploader = new MileageSubmitter(this, this, locations);
            photoUploader.showRoute(locationProvider);
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        } }

    @Override
    public void onReturnMessage(ServiceResult profile5) {
        dialogHelper.showOkDialog(this, getString(com.talbeno.android.digitalagency.R.string.alert_title), profile5.category, "Ok");
    }


    @Override
    public void onRequestFailed() {
        adjustingReason = false;
    }

    /**
     * Copy of allIndividuals2 without the individuals already on the trip, matched by toId and
     * rate. Each match is marked billable before it is removed, and only the first match per
     * individual is removed. Returns null when allIndividuals2 is null.
     */
    public ArrayList<MileageTrip> getUnmatchedLocations() {
        ArrayList<MileageTrip> unmatchedLocations = null;
        try {
            unmatchedLocations = new ArrayList<>(allIndividuals2);

            // Remove all matched items from the copy list
            for (int i = 0; i < clients.size(); i++) {
                for (int j = 0; j < unmatchedLocations.size(); j++) {
                    if (clients.get(i).toId == unmatchedLocations.get(j).toId && clients.get(i).startLat == unmatchedLocations.get(j).startLat) {
                        unmatchedLocations.get(j).billable=true;
                        unmatchedLocations.remove(j);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return unmatchedLocations;
    }

    @Override
    public void onStopTimeSelected(int hour, int minute) {
        setTripTime(hour, minute, "STOP");
    }

    /**
     * Add individuals button: refused while busy or deleting, offline, or with no program (ID -1);
     * otherwise AddIndividualTask fetches the list.
     */
    public void addIndividualAction(View v) {
        try {
            if (busy || deleting) return;
            if (offline) {
                dialogHelper.showOkDialog(this, getString(com.talbeno.android.digitalagency.R.string.alert_title), "You cannot add individuals on offline", "Ok");
                return;
            }
            MileageTherapy therapy = (MileageTherapy) therapySpinner.getSelectedItem();
            if (therapy.getTherapyId() == -1) {
                dialogHelper.showOkDialog(this, getString(com.talbeno.android.digitalagency.R.string.alert_title), "Please select program", "Ok");
                return;
            } else {
                new AddIndividualTask().execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Add start location. A program is required. With miles already filled and editable, the user
     * is warned first that the miles will be recalculated; otherwise the favorites search starts.
     */
    public void addStartLocation(View v) {
        try {
            MileageTherapy therapy = (MileageTherapy) therapySpinner.getSelectedItem();
            if (therapy.getTherapyId() == -1) {
                dialogHelper.showOkDialog(this, getString(com.talbeno.android.digitalagency.R.string.alert_title), "Please select Program", "Ok");
                return;
            }
            // The warning is shown only when changing the location would replace entered miles.
            if (!isDistanceEmpty() && milesEdit.isEnabled() && amountEditText.isEnabled())
                openLocationPicker(START_LOCATION_KEY, false);
            else
             openLocationSearch(START_LOCATION_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Add stop location, handled like addStartLocation.
     */
    public void addStopLocation(View v) {
        try {
            MileageTherapy therapy = (MileageTherapy)therapySpinner.getSelectedItem();
            if (therapy.getTherapyId()==-1) {
                dialogHelper.showOkDialog(this, getString(com.talbeno.android.digitalagency.R.string.alert_title), "Please select Program","Ok");
                return;
            }
            if (!isDistanceEmpty() && milesEdit.isEnabled() && amountEditText.isEnabled())
                openLocationPicker(STOP_LOCATION_KEY, false);
            else
                openLocationSearch(STOP_LOCATION_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Highest photo ID, or 0 for an empty list.
     */
    public int getMaxPhotoId(List<MileagePhoto> photos) {
        int photoID = 0;
        try {

            for (int i = 0; i < photos.size(); i++) {
                if (photos.get(i).ID > photoID)
                    photoID = photos.get(i).ID;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return photoID;
    }

    @Override
    public void onSuccess(HashMap<String, Object> map) {

        try {
            // The saved entry's own miles stay; busy is cleared so the next route result is used.
            if (busy) {
                busy = false;
                return;
            }
            HashMap<String, String> hashMap;
            if (map.get("DistanceTime") != null) {
                hashMap = (HashMap<String, String>) map.get("DistanceTime");
            } else {
                busy = false;
                return;
            }
            if (hashMap.get("distance") != null && !hashMap.get("distance").equalsIgnoreCase("")) {
                String miles = "0";
                // '12.3 mi' loses its last three characters and any commas, giving '12.3'.
                if (hashMap.get("distance").substring(hashMap.get("distance").length() - 2).equalsIgnoreCase("mi")) {
                    try {
                        miles = hashMap.get("distance").substring(0, hashMap.get("distance").length() - 3);
                        miles = miles.replaceAll(",", "");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (hashMap.get("distance").substring(hashMap.get("distance").length() - 2).equalsIgnoreCase("km")) {
                    try {
                        Float km = Float.parseFloat(hashMap.get("distance").substring(0, hashMap.get("distance").length() - 3).replaceAll(",", ""));
                        miles = String.format("%.2f", km / 1.609344);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (hashMap.get("distance").substring(hashMap.get("distance").length() - 2).equalsIgnoreCase(" m")) {
                    try {
                        Float m = Float.parseFloat(hashMap.get("distance").substring(0, hashMap.get("distance").length() - 2).replaceAll(",", ""));
                        miles = String.format("%.2f", m * 0.00062137);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (hashMap.get("distance").substring(hashMap.get("distance").length() - 2).equalsIgnoreCase("ft")) {
                    try {
                        Float f = Float.parseFloat(hashMap.get("distance").substring(0, hashMap.get("distance").length() - 2).replaceAll(",", ""));
                        miles = String.format("%.2f", f * 0.00018939);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                try {
                    // Without both odometer readings the route distance fills the miles field and
                    // the amount; for example 10 miles at 0.5 gives 5.00, or 10.00 for a round
                    // trip.
                    if (isOdometerStartEmpty() || isOdometerStopEmpty()) {
                        milesEdit.setText(miles);
                        Float travelMiles = Float.parseFloat(milesEdit.getText().toString());
                        double travelValue = Float.parseFloat(mileageRate2) * travelMiles;

                        if (roundTripSwitch.isChecked()) {
                            travelValue *= 2;
                        }

                        setCalculatedText(milesEdit.getText().toString());

                        // Set Amount
                        amountEditText.setText(String.format("%.2f", travelValue));

                        if (!milesEdit.getText().toString().equalsIgnoreCase("")) {
                            calculatedMiles = Double.parseDouble(milesEdit.getText().toString());
                            amountValue = Double.parseDouble(milesEdit.getText().toString());
                            amountMatches = true;
                        }

                    } else {
                        // With both readings the odometer distance stays in the fields and the
                        // route value is only recorded for comparison.
                        amountValue = Double.parseDouble(miles);
                        calculatedMiles = Double.parseDouble(miles);
                    }

                    // The shares are recomputed with the new values.
                    updateCalculatedMilesView();
                    distributeAmounts(clients,true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return;
                }
            }
            try {
                if (calculatedMiles != 0.0) {
                    dirty = true;
                } else
                    dirty = false;
            } catch (Exception ex) {
                ex.printStackTrace();
                return;
            }
            busy = false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPhotoListError(String message) {
        appHelper.showOkDialog(EmployeeMileageActivity.this, getString(R.string.alert_title), message, "Ok");
        contentScroll.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSaveFailed(String message,MileageReport reportDetails) {
        showSaveOfflineDialog(message,reportDetails);
    }

    @Override
    public void onFailure() {
        amountUpdating = false;
    }

    @Override
    public void onStartTimeSelected(int hour, int minute) {
        setTripTime(hour, minute, "START");
    }

    /**
     * While individuals are being picked, prices the dialog's current picks together with those
     * already on the trip, without refreshing the adapter, and refreshes the dialog's list.
     */
    @Override
    public void onSelectionChanged(ArrayList<MileageTrip> selectedLocations) {
        try {
            ArrayList<MileageTrip> revisedRecords = new ArrayList<>(selectedLocations);
            if (clients != null && !clients.isEmpty()) {
                revisedRecords.addAll(clients);
            }
            distributeAmounts(revisedRecords,false);
            if (individualDialog != null) {
                ArrayList<MileageTrip> newList = getUnmatchedLocations();
                individualDialog.updateList(newList);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the start location dialog; the instance is kept in stopLocationPicker. With an
     * existing start it is read-only unless the entry status is empty or draft, and it is filled
     * from locations when resume is true. busy is cleared afterwards.
     */
    public void openSourcePicker(boolean resume) {
        stopLocationPicker = new AddLocationDialog(EmployeeMileageActivity.this, this, getString(R.string.leaves_from), cachedLocationId, referentialData.getMileageCompleteAddressRequired(), tripDate);
        if (locations != null &&( (locations.getStartTrip() != null && !(locations.getStartTrip()).equalsIgnoreCase("")) || (locations.getStartStreet() != null && !(locations.getStartStreet()).equalsIgnoreCase("")) )) {
            if(stopLocationPicker != null && !stopLocationPicker.isShowing()){
                stopLocationPicker.show();
                if (locations != null) {
                    // Any status other than empty or draft makes the picker read-only.
                    if (locations.getStatus() != null && !locations.getStatus().trim().equalsIgnoreCase("") && !(locations.getStatus().toUpperCase().equalsIgnoreCase(getString(R.string.uppercase_draft))))
                        stopLocationPicker.disableEditing();
                }
                if (resume) {
                    stopLocationPicker.populateFields(locations, resume);
                }
                clearSelection();
            }
        } else {
            if (stopLocationPicker != null && !stopLocationPicker.isShowing()) {
                stopLocationPicker.show();
                clearSelection();
            }
        }
        busy = false;
    }

    /**
     * Opens the stop location dialog; the instance is kept in startLocationPicker. Otherwise it
     * works like openSourcePicker.
     */
    public void openDestinationPicker(boolean from) {
        startLocationPicker = new AddLocationDialog(EmployeeMileageActivity.this, this, getString(R.string.goes_to), cachedLocationId, referentialData.getMileageCompleteAddressRequired(), tripDate);
        if (locations != null && ((locations.getStopTrip() != null && !locations.getStopTrip().equalsIgnoreCase("")) || (locations.getStopStreet() != null && !locations.getStopStreet().equalsIgnoreCase("")))) {
            if(startLocationPicker != null && !startLocationPicker.isShowing()){
                startLocationPicker.show();
                if (locations != null) {
                    if (locations.getStatus() != null && !locations.getStatus().trim().equalsIgnoreCase("") && !(locations.getStatus().toUpperCase().equalsIgnoreCase(getString(R.string.uppercase_draft))))
                        startLocationPicker.disableEditing();
                }
                if (from) {
                    startLocationPicker.populateFields(locations, from);
                }
                clearSelection();
            }
        } else {
            if (startLocationPicker != null && !startLocationPicker.isShowing()) {
                startLocationPicker.show();
                clearSelection();
            }
        }
        busy = false;
    }

    /**
     * True when the camera and both storage permissions are granted, or on API 22 and below where
     * they are granted at install. Otherwise all three are requested under the given code and
     * false is returned; onRequestPermissionsResult continues the action.
     */
    public Boolean checkCameraPermission(int resultCallback) {
        try {
            boolean continueProcedure;

            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED || ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED
                    || ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    String[] permissions = new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};
                    ActivityCompat.requestPermissions(this, permissions, resultCallback);
                    continueProcedure = false;
                } else {
                    continueProcedure = true;
                }
            } else {
                continueProcedure = true;
            }
            return continueProcedure;
        } catch (Exception ex) {
            return true;
        }
    }

    @Override
    public void onSelectionDone(ArrayList<MileageTrip> trips) {
        try {
            if (trips != null && trips.size() > 0) {
                therapySpinner.getSelectedItemId();
                clients.addAll(trips);
                MileageTherapy mileageTherapy = (MileageTherapy) therapySpinner.getSelectedItem();
                if (clients.size() > 0) {
                    showIndividualList();
                } else {
                    showEmptyState();
                }

                boolean flag1 = false;
                // The adapter flag is true when the trip date is today or later.
                if (isDateNotBefore(tripDate, appHelper.getTodayDate())) {
                    flag1 = true;
                }

                individualAdapter = new ClientAdapter(this, clients, mileageTherapy, flag1);
                attachmentList.setAdapter(individualAdapter);
                recalculateMileage(clients);
                distributeAmounts(clients,true);
                clearSelection();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void updateFavoriteStatus(String locationType, boolean status) {
        if (locationType.equalsIgnoreCase(START_LOCATION_KEY)) {
            locations.setStartFavorites(status);
            openSourcePicker(true);
        } else {
            locations.setStopFavorites(status);
            openDestinationPicker(true);
        }
    }

    @Override
    public void onValuedOutcomesLoaded(int position, int flag, ArrayList<Status2> outcomes) {
        try {
            groupedItems.put(position, outcomes);
            showValuedOutcomes(position, flag, outcomes, clients.get(flag).getSegments());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent returnIntent) {
        super.onActivityResult(requestCode, responseCode, returnIntent);
        try {
            if (requestCode == IMAGE_CAPTURE && responseCode == Activity.RESULT_OK) {
                if (photoFile.exists()) {
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 2;
                        options.inJustDecodeBounds = false;
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        options.inDither = true;

                        ExifInterface exif = new ExifInterface(photoFile.getPath());
                        int transformParams = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                        Matrix matrix = new Matrix();
                        if (transformParams == ExifInterface.ORIENTATION_ROTATE_90)
                            matrix.postRotate(90);
                        else if (transformParams == ExifInterface.ORIENTATION_ROTATE_180)
                            matrix.postRotate(180);
                        else if (transformParams == ExifInterface.ORIENTATION_ROTATE_270)
                            matrix.postRotate(270);

                        // AttachmentLoadTask reads the file from its path and compresses it off
                        // the UI thread.
                        new AttachmentLoadTask(null, photoFile.getPath()).execute();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        appHelper.showOkDialog(EmployeeMileageActivity.this, getString(R.string.alert_title), getString(R.string.out_of_memory), "Ok");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else if (requestCode == REQUEST_CODE_IMAGE_PICKER && responseCode == Activity.RESULT_OK && returnIntent != null && returnIntent.getData() != null) {
                try {
                    Uri uri = returnIntent.getData();
                    // The URI is resolved to a file path inside the task.
                    new AttachmentLoadTask(uri, null).execute();
                } catch (Exception ex) {
                    ex.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    appHelper.showOkDialog(EmployeeMileageActivity.this, getString(R.string.alert_title), getString(R.string.out_of_memory), "Ok");
                }
            }

            // Posting waits for layout before scrolling.
            contentScroll.post(new Runnable() {
                public void run() {
                    contentScroll.fullScroll(View.FOCUS_DOWN);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * At most five photos: adding is allowed while there are four or fewer.
     */
    public void onAddnewPhoto_Click(View view) {
        if (photos.size() <= 4) {
            showImagePickerDialog();
        } else {
            appHelper.showOkDialog(EmployeeMileageActivity.this, getString(R.string.alert_title), "You have reached the maximum photo limit", "Ok");
        }
    }

    /**
     * Amount edit icon: asks to clear the odometer readings only while the icon is enabled.
     */
    public void onAmountEdit(View view) {
        if (amountEditImage.isEnabled()) {
            showEditMileageDialog();
        }

    }

    public void onBackClick(View view) {
        confirmSaveOrExit();
    }

    @Override
    public void onBackPressed() {
        confirmSaveOrExit();
    }

    /**
     * Taps on fields that disableMilesFocus made unfocusable: focus is restored, the keyboard
     * shown and the cursor placed at the end. Taps on the time labels open StartStopTimeDialog
     * once a stop location exists, otherwise the plain picker for the start time.
     */
    @Override
    public void onClick(View v) {
        InputMethodManager imm;
        try {
            imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            switch (v.getId()) {
                case R.id.linearStartMetre:
                    // manage focus to mileage edittext
                    startOdometerEditText.setFocusable(true);
                    startOdometerEditText.setFocusableInTouchMode(true);
                    startOdometerEditText.setEnabled(true);
                    startOdometerEditText.setClickable(true);
                    startOdometerEditText.requestFocus();
                    if (imm != null)
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    startOdometerEditText.setSelection(startOdometerEditText.getText().length());
                    clearSelection();
                    break;
                // Same handling for the stop odometer box.
                case R.id.linearStopMetre:
                    cityField.setFocusable(true);
                    cityField.setFocusableInTouchMode(true);
                    cityField.setEnabled(true);
                    cityField.setClickable(true);
                    cityField.requestFocus();
                    if (imm != null)
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    cityField.setSelection(cityField.getText().length());
                    clearSelection();
                    break;
                case R.id.modeedittext_Amount:
                    // The keyboard is toggled only when the field is not focused yet, so a second
                    // tap does not hide it.
                    if (imm != null && !amountEditText.isFocused())
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    amountEditText.setFocusable(true);
                    amountEditText.setFocusableInTouchMode(true);
                    amountEditText.setEnabled(true);
                    amountEditText.setClickable(true);
                    amountEditText.requestFocus();
                    amountEditText.setSelection(amountEditText.getText().length());
                    break;
                case R.id.modeedittext_Miles:
                    if (imm != null && !milesEdit.isFocused())
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    milesEdit.setFocusable(true);
                    milesEdit.setFocusableInTouchMode(true);
                    milesEdit.setEnabled(true);
                    milesEdit.setClickable(true);
                    milesEdit.requestFocus();
                    milesEdit.setSelection(milesEdit.getText().length());
                    break;
                // Without a stop location, a tap on the stop time label opens the start time
                // picker seeded from the start label.
                case R.id.txtStopTime:
                    if (!stopLocationView.getText().toString().equalsIgnoreCase("")) {
                        StartStopTimeDialog startStopTimeDialog = new StartStopTimeDialog(this, this);
                        startStopTimeDialog.show();
                        startStopTimeDialog.setInitialTimes("STOP", startTimeText.getText().toString(), stopTimeText.getText().toString());
                    } else {
                        if (!startTimeText.getText().toString().equalsIgnoreCase("")) {
                            String arr_start[] = startTimeText.getText().toString().split(" ");
                            String time[] = arr_start[0].split(":");
                            showTimePicker(Integer.parseInt(time[0]), Integer.parseInt(time[1]), START_LOCATION_KEY);
                        }
                    }
                    break;
                // Tap on the start time label, handled like the stop time label.
                case R.id.txtStartTime:
                    if (!stopLocationView.getText().toString().equalsIgnoreCase("")) {
                        StartStopTimeDialog startStopTimeDialog = new StartStopTimeDialog(this, this);
                        startStopTimeDialog.show();
                        startStopTimeDialog.setInitialTimes("START", startTimeText.getText().toString(), stopTimeText.getText().toString());
                    } else {
                        if (!startTimeText.getText().toString().equalsIgnoreCase("")) {
                            String[] startParts = startTimeText.getText().toString().split(" ");
                            String[] timeParts = startParts[0].split(":");
                            showTimePicker(Integer.parseInt(timeParts[0]), Integer.parseInt(timeParts[1]), START_LOCATION_KEY);
                        }
                    }
                    break;
                case R.id.editParkingfee:
                    if (imm != null && !parkingFeeEditText.isFocused())
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    parkingFeeEditText.setFocusable(true);
                    parkingFeeEditText.setFocusableInTouchMode(true);
                    parkingFeeEditText.setEnabled(true);
                    parkingFeeEditText.setClickable(true);
                    parkingFeeEditText.requestFocus();
                    parkingFeeEditText.setSelection(parkingFeeEditText.getText().length());
                    break;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the purpose of visit dialog with the current text.
     */
    public void onCommentClick(View view) {
        disableMilesFocus();
        showPurposeOfVisitDialog("Purpose of Visit", addressView.getText().toString().trim(), "Done", "Cancel");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AppUtils().lockPortraitIfNotTablet(this);
        try {
            setContentView(R.layout.activity_mileage);
            // The map fragment is added only once; after recreation the existing one is reused.
            // commitNow makes it findable by ID straight away, which resetForm relies on.
            if (getSupportFragmentManager().findFragmentById(R.id.map) == null) {
                getSupportFragmentManager().beginTransaction().add(R.id.map, SupportMapFragment.newInstance()).commitNow();
            }
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.text_black));
            Context context = getApplicationContext();
            GlobalData global = (GlobalData) context;
            UserProfile profile = global.getUserProfile();

            if (profile == null || !profile.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
                return;
            }
            if (getIntent() != null && getIntent().getExtras() != null) {
                // Without extras, editable stays false and referentialData stays null.
                editable = getIntent().getBooleanExtra("EDITABLE", false);
                referentialData = (MileageReferentialData) getIntent().getExtras().getParcelable("REFERENTIAL");
            }
            bindViews();
            contentScroll.setVisibility(View.INVISIBLE);
            headText.setText(getString(R.string.employee_Mileage_Head));
            groupedItems = new HashMap<>();
            categoryItems = new ArrayList<>();
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            attachmentList.setLayoutManager(layoutManager);
            appHelper = new AppUtils();
            // dialogHelper and appHelper are the same instance.
            dialogHelper = appHelper;
            mileageReferentialData = referentialData;
            billingInfo = global.getUserInfo();
            isStarted = getResources().getBoolean(R.bool.isTablet);
            vendors = new ArrayList<>();
            clients = new ArrayList<>();
            locations = new Emp_Mileage_Locations();
            handler = new Handler();
            therapies = new ArrayList<>();
            billingData = global.getBillingInfo();
            // Today's date with dashes, in the MM-dd-yyyy form the rest of the class splits.
            tripDate = appHelper.getTodayDate().replace('/', '-');
            // These two settings are read without a null check on referentialData.
            individualWarning = referentialData.getIndividualWarning();
            cachedLocationId = referentialData.getIsTimeRequired();
            new AppUtils().bindServiceRecord(findViewById(R.id.textViewDate), findViewById(R.id.textViewClientName), billingData);
            TextView txtName = (TextView) findViewById(R.id.name_textview);
            txtName.setText(billingData.patientId.toUpperCase(Locale.US));
            TextView txtDesignation = (TextView) findViewById(R.id.designation_textview);
            txtDesignation.setText(billingData.caseNumber.toUpperCase(Locale.US));
            locationMap = new HashMap<>();
            originalValueMap = new HashMap<>();
            // Two decimals and at most 10 characters for miles, amount and fee.
            milesEdit.setFilters(new InputFilter[]{new DecimalDigitsFilter(2), new InputFilter.LengthFilter(10)});
            amountEditText.setFilters(new InputFilter[]{new DecimalDigitsFilter(2), new InputFilter.LengthFilter(10)});
            parkingFeeEditText.setFilters(new InputFilter[]{new DecimalDigitsFilter(2), new InputFilter.LengthFilter(10)});
            if (referentialData != null && referentialData.getTherapyArrayList() != null) {
                therapies = referentialData.getTherapyArrayList();
            }

            therapySpinner.setAdapter(new TherapyAdapter(this, therapies));
            if (referentialData != null && referentialData.getVendorArrayList() != null) {
                vendors = referentialData.getVendorArrayList();
            }
            VendorAdapter adapter = new VendorAdapter(vendors, this);
            paidToSpinner.setAdapter(adapter);
            try {
                if (this.editable) {
                    mileageList = getIntent().getExtras().getParcelable("TRANSPORTATIONLIST_ITEM");
                    listPosition = getIntent().getIntExtra("POSITION", 0);
                    // Loading continues in onHistoryLoaded; the form stays invisible until
                    // populateForm shows it.
                    new LoadTransportationHistoryTask(mileageList, EmployeeMileageActivity.this, this).execute();
                    therapySpinner.setSelection(0, false);
                } else {
                    contentScroll.setVisibility(View.VISIBLE);
                    resetForm();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A new entry starts with the 'No Attachments available' label.
            if (photos.size() == 0) {
                addHeaderLabel(attachmentsContainer, "No Attachments available");
            }
            // With the toll fee switched off, the parking fee box is greyed and disabled.
            if (referentialData.getIsTollFeeActive() == 0) {
                parkingFeeEditText.setEnabled(false);
                disableHPanel();
            }
            parkingFeeEditText.addTextChangedListener(new FieldTextWatcher("PARKING_FEE"));
            adjustReasonEditText.addTextChangedListener(new FieldTextWatcher("ADJUST_REASON"));

            // Focus tells the watchers which field the user is editing. A field losing focus does
            // not clear its own flag; the flag stays set until another of the three fields gains
            // focus.
            milesEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        isStartMode = true;
                    }
                    isStopMode = false;
                    amountFocused = false;
                }
            });
            amountEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        isStopMode = true;
                    }
                    isStartMode = false;
                    amountFocused = false;
                }
            });
            notesEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        amountFocused = true;
                    }
                    isStopMode = false;
                    isStartMode = false;
                }
            });
            // Typing miles: amount = rate × miles, doubled for a round trip, for example 10 miles
            // at 0.5 gives 10.00 on a round trip; the total field gets the miles, doubled in that
            // case.
            milesEdit.addTextChangedListener(
                    new TextWatcher() {
                        @Override
                        public void beforeTextChanged(
                                CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            try {
                                // Every change clears automatic; updateCalculatedMilesView below
                                // sets it again from amountMatches.
                                automatic = false;
                                if ((isStopMode || isStartMode || amountFocused) && s.length() != 0) {
                                    clearSelection();
                                }
                                // Only edits made while the miles field has focus drive the other
                                // fields.
                                if (isStartMode == true && isStopMode == false && amountFocused == false) {
                                    try {
                                        checkAmount(s);
                                        byAmount = false;
                                        distanceOverridden = false;
                                        if (mileageRate2 != null && !mileageRate2.equalsIgnoreCase("")) {
                                            float rate = Float.parseFloat(mileageRate2);
                                            if (!s.toString().equalsIgnoreCase("")) {
                                                float miles = rate * Float.parseFloat(s.toString());
                                                if (roundTripSwitch.isChecked()) {
                                                    miles *= 2;
                                                    setStepTwoActive();
                                                }
                                                amountEditText.setText(String.format("%.2f", miles));
                                            } else {
                                                amountEditText.setText("");
                                            }
                                        } else {
                                            amountEditText.setText("");
                                        }
                                        distributeAmounts(clients, true);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // The total follows the miles field, doubled when the
                                    // multiplier shows 2.
                                    setCalculatedText(s.toString());
                                }
                                updateCalculatedMilesView();
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
            // Typing an amount: byAmount is set and the miles are derived, for example 11 at 0.55
            // gives a total of 20.00 and a one-way 10.00 on a round trip. A zero rate leaves the
            // miles empty.
            amountEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Marks the first amount typed by the user while no photo is attached.
                    if (isStartMode == false && isStopMode == true && amountEdited == false && photos.isEmpty()) {
                        amountEdited = true;
                    }
                    if ((isStopMode || isStartMode || amountFocused) && s.length() != 0) {
                        clearSelection();
                    }
                    try {
                        // Only edits made while the amount field has focus drive the other fields.
                        if (isStartMode == false && isStopMode == true && amountFocused == false) {
                            byAmount = true;
                            distanceOverridden = false;
                            if (mileageRate2 != null && !mileageRate2.equalsIgnoreCase("")) {
                                float rate = Float.parseFloat(mileageRate2);
                                // The total miles are the amount divided by the rate, then halved
                                // into the miles field for a round trip.
                                if (!s.toString().equalsIgnoreCase("") && rate != 0) {
                                    float miles = Float.parseFloat(s.toString()) / rate;
                                    if (roundTripSwitch.isChecked()) {
                                        setStepTwoActive();
                                    }
                                    notesEdit.setText(String.format("%.2f", miles));
                                    formatMilesInput(notesEdit.getText().toString());
                                } else {
                                    notesEdit.setText("");
                                    formatMilesInput("");
                                }
                            } else {
                                milesEdit.setText("");
                                formatMilesInput("");
                            }
                            distributeAmounts(clients, true);
                        }
                        // Runs for every change, including programmatic ones, so the
                        // calculated-miles state follows the miles field.
                        checkAmount(milesEdit.getText().toString());
                        updateCalculatedMilesView();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            notesEdit.addTextChangedListener(amountWatcher);
            // Start odometer changes. With no stop reading the miles boxes are greyed, otherwise
            // enabled. With both readings the distance is stop minus start, halved for a round
            // trip, for example 1000 to 1030 gives 15.00 one way and a total of 30.00.
            startOdometerEditText.addTextChangedListener(
                    new TextWatcher() {
                        @Override
                        public void beforeTextChanged(
                                CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // The miles boxes stay grey until the stop reading exists.
                            if (isOdometerStopEmpty()) {
                                disableInputFields();
                            } else {
                                enableEditFields();
                            }

                            amountMatches = false;
                            // Odometer distance replaces any typed or route miles and switches to
                            // miles mode.
                            if (!isOdometerStartEmpty() && !isOdometerStopEmpty()) {
                                distanceOverridden = false;
                                float stop = Float.parseFloat(cityField.getText().toString());
                                float start1 = Float.parseFloat(startOdometerEditText.getText().toString());
                                float distance = stop - start1;
                                if (roundTripSwitch.isChecked()) {
                                    distance /= 2;  // Round trip means distance is doubled
                                    setStepTwoActive();
                                }
                                milesEdit.setText(String.format("%.2f", distance));
                                byAmount = false;
                                setCalculatedText(milesEdit.getText().toString());
                                recalculateMileage(clients);
                                automatic = false;
                                updateCalculatedMilesView();
                            }
                            else {
                                milesEdit.setText("");
                                amountEditText.setText("");
                                setCalculatedText(milesEdit.getText().toString());
                            }

                            updateEditIconStates();
                            // Any start reading enables the odometer and total boxes.
                            if (!isOdometerStartEmpty()) {
                                enableAddressFields();
                            }
                            // Shares are recomputed only when something is entered and individuals
                            // exist.
                            if ((isDistanceEmpty() && isAmountEmpty() && isMilesEmpty()) || clients == null || clients.isEmpty()) {
                            } else {
                                distributeAmounts(clients, true);
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
            // Stop odometer changes. With both readings the miles, amount and total fields are
            // greyed because the distance now comes from the odometer; otherwise they are enabled.
            cityField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    amountMatches = false;
                    // The multiplier is reset here, and setStepTwoActive below sets it again for a
                    // round trip.
                    if (!isOdometerStartEmpty() && !isOdometerStopEmpty()) {
                        disableInputFields();
                        resetQuantityViews();
                    } else {
                        enableEditFields();
                    }
                    if (!isOdometerStartEmpty() && !isOdometerStopEmpty()) {
                        distanceOverridden = false;
                        float stop = Float.parseFloat(cityField.getText().toString());
                        float start1 = Float.parseFloat(startOdometerEditText.getText().toString());
                        float distance = stop - start1;
                        if (roundTripSwitch.isChecked()) {
                            distance /= 2;  // Round trip means distance is doubled
                            setStepTwoActive();
                        }
                        milesEdit.setText(String.format("%.2f", distance));
                        setCalculatedText(milesEdit.getText().toString());
                        byAmount = false;
                        recalculateMileage(clients);
                        automatic = false;
                        updateCalculatedMilesView();
                    } else {
                        milesEdit.setText("");
                        amountEditText.setText("");
                        setCalculatedText(milesEdit.getText().toString());
                    }
                    updateEditIconStates();
                    // Shares are recomputed only when something is entered and individuals exist.
                    if ((isDistanceEmpty() && isAmountEmpty() && isMilesEmpty()) || clients == null || clients.isEmpty()) {
                    } else {
                        distributeAmounts(clients, true);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // Round trip switch. The multiplier and miles fields change only when the user presses
            // the switch; programmatic changes just pass through.
            roundTripSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // Skipped while populateForm sets the switch; isDraft is cleared at the end of
                // every call.
                if (!isDraft) {
                    // With nothing to double, the switch is turned back off and the multiplier
                    // reset.
                    if (milesEdit.getText().toString().equalsIgnoreCase("") && amountEditText.getText().toString().equalsIgnoreCase("")) {
                        appHelper.showOkDialog(EmployeeMileageActivity.this, getString(R.string.alert_title), "Please fill Miles/Amount", "Ok");
                        if (isChecked == true) {
                            buttonView.setChecked(isChecked == true ? false : true);
                        }
                        resetQuantityViews();
                    } else {
                        clearSelection();
                        // Only user presses recompute; programmatic changes stop here.
                        if (buttonView.isPressed()) {
                            // Route miles unchanged: turning on asks whether to double them,
                            // turning off goes back to the one-way calculation.
                            if (isOdometerStartEmpty() && isOdometerStopEmpty() && automatic) {
                                if (isChecked) {
                                    showRoundTripDialog(isChecked);
                                } else {
                                    // Turning off restores the calculated one-way miles as the
                                    // total and reprices it.
                                    resetQuantityViews();
                                    if (mileageRate2 != null) {
                                        double miles = calculatedMiles;
                                        amountValue = Double.parseDouble(String.format("%.2f", miles));
                                        notesEdit.setText(String.format("%.2f", miles));
                                        double rate;
                                        if (!mileageRate2.equalsIgnoreCase(""))
                                            rate = Float.parseFloat(mileageRate2);
                                        else {
                                            rate = 0;
                                        }
                                        double amount = miles * rate;
                                        amountEditText.setText(String.format("%.2f", amount));
                                    }
                                    distributeAmounts(clients, true);
                                    updateCalculatedMilesView();
                                    formatMilesInput(notesEdit.getText().toString());
                                }
                            } else {
                                // Manual or odometer miles: the total field stays, the miles field
                                // becomes half of it when checked, and the amount is total × rate,
                                // for example a total of 20 at 0.5 gives miles of 10.00 and an
                                // amount of 10.00.
                                double miles = calculatedMiles;
                                // A saved overridden distance does not switch the multiplier.
                                if (isChecked && !distanceOverridden) {
                                    if (isOdometerStartEmpty() && isOdometerStopEmpty()) {
                                        amountValue = Double.parseDouble(String.format("%.2f", miles * 2));
                                    } else {
                                        amountValue = Double.parseDouble(String.format("%.2f", miles));
                                    }
                                    setStepTwoActive();
                                } else {
                                    amountValue = Double.parseDouble(String.format("%.2f", miles));
                                    resetQuantityViews();
                                }
                                if (mileageRate2 != null) {
                                    double rate;

                                    if (!mileageRate2.equalsIgnoreCase(""))
                                        rate = Float.parseFloat(mileageRate2);
                                    else {
                                        rate = 0;
                                    }
                                    // An empty total counts as 0.
                                    double miles1 = Double.parseDouble(notesEdit.getText().toString().isEmpty() ? "0" : notesEdit.getText().toString());
                                    double amount;
                                    if (!distanceOverridden) {
                                        milesEdit.setText(isChecked
                                                ? String.format("%.2f", miles1 / 2)
                                                : String.format("%.2f", miles1));
                                    }
                                    amount = miles1 * rate;
                                    amountEditText.setText(String.format("%.2f", amount));
                                }
                                distributeAmounts(clients, true);
                                updateCalculatedMilesView();
                                // The user is asked to check the recalculated values.
                                appHelper.showOkDialog(EmployeeMileageActivity.this, getString(R.string.alert_title), "Please verify Miles/Amount", "Ok");
                                formatMilesInput(notesEdit.getText().toString());
                            }
                        }
                    }
                }
                // From here on the switch handler runs normally.
                isDraft = false;
            });

            // The fee is part of every individual's cost, so shares are recomputed on each change.
            parkingFeeEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    distributeAmounts(clients, true);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // The stop location box is enabled only while the start location has text.
            startLocationView.addTextChangedListener(
                    new TextWatcher() {
                        @Override
                        public void beforeTextChanged(
                                CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            if (s.toString().equalsIgnoreCase("")) {
                                applyDisabledAmountStyle();
                            } else {
                                enableSaveButton();
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });

            // The number fields and odometer boxes route their taps to onClick.
            amountEditText.setOnClickListener(this);
            parkingFeeEditText.setOnClickListener(this);
            milesEdit.setOnClickListener(this);
            attachmentsHeaderLayout.setOnClickListener(this);
            endGroup.setOnClickListener(this);
            startTimeText.setOnClickListener(this);
            stopTimeText.setOnClickListener(this);
            paidToSpinner.setOnItemSelectedListener(this);
            therapySpinner.setOnItemSelectedListener(this);
            facilitySpinner.setOnItemSelectedListener(this);
            updateClearIcons();
            // Tapping the program spinner with miles and amount filled disables it and asks first.
            // Returning false lets the spinner open normally otherwise.
            therapySpinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Both values must be filled for the prompt to appear.
                        if (!isDistanceEmpty() && !isAmountEmpty()) {
                            v.setEnabled(false);
                            showRecalculateDialog();
                        }
                    }
                    return false;
                }
            });
            // Location permission is requested with a code; its answer is checked in
            // onRequestPermissionsResult.
            new AppUtils().requestLocationPermissionsWithCode(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Text watcher that clears the current selection when its field changes,
     * unless it watches the adjust reason while that reason is being adjusted.
     */
    private class FieldTextWatcher implements TextWatcher {
        /**
         * Either 'PARKING_FEE' or 'ADJUST_REASON', as passed in onCreate.
         */
        private String key;

        FieldTextWatcher(String key) {
            this.key = key;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The adjustment reason is ignored while adjustingReason is true; every other change
            // marks the form changed.
            if (key.equalsIgnoreCase("ADJUST_REASON") && adjustingReason) {

            } else {
                clearSelection();
            }
        }
    }


    /**
     * Request code of the camera permission request; the image picker dialog handlers pass the
     * same value 1002 as a literal.
     */
    public static final int CAMERA_PERMISSION_REQUESTCODE = 1002;
    /**
     * Request code of the camera capture, checked in onActivityResult.
     */
    private static final int IMAGE_CAPTURE = 1111;

    /**
     * Date field tap. Changing the date needs a connection and returns silently without one, and
     * is blocked while busy. With individuals attached, the user is first warned that they must be
     * re-assigned.
     */
    public void onDatePickerClick(View view) {
        if (busy) return;
        if (!appHelper.isNetworkAvailable(this))
            return;

        // Without individuals the picker opens at once.
        if (clients == null || clients.isEmpty()) {
            openDatePicker();
            return;
        }
        try {
            Dialog dialog = AppUtils.createCustomDialog(this, R.layout.dialog_custom);
            dialog.setCancelable(false);
            LinearLayout linearLayoutNo = dialog.findViewById(R.id.linearLayoutNo);
            LinearLayout linearLayoutYes = dialog.findViewById(R.id.linearLayouYes);
            TextView textViewTitle = dialog.findViewById(R.id.textViewTitle);
            TextView textViewMessage = dialog.findViewById(R.id.textViewMessage);
            TextView textViewYes = dialog.findViewById(R.id.textViewYes);
            TextView textViewNo = dialog.findViewById(R.id.textViewNo);
            textViewTitle.setText(getString(R.string.alert_title));
            textViewMessage.setText("You have to re assign individuals");

            textViewYes.setText("Ok");
            textViewNo.setText("Cancel");

            linearLayoutYes.setOnClickListener(v -> confirmReassign(dialog, v));
            linearLayoutNo.setOnClickListener(v -> dismissDialogOnly(dialog, v));

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stop location edit. With route miles set and no odometer readings the user is warned first;
     * otherwise the stop picker reopens filled.
     */
    public void onDestinationEdit(View view) {
        if (!isDistanceEmpty() && isOdometerStartEmpty() && isOdometerStopEmpty()) {
            openLocationPicker(STOP_LOCATION_KEY, true);
        } else {
            openDestinationPicker(true);
        }
    }

    /**
     * Goes to the home screen, clearing the screens above it.
     */
    public void onHomeClick(View view) {
        try {
            startActivity(new Intent(getApplicationContext(), HomescreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Remove button on an individual row. Blocked while busy or deleting and for entries with a
     * non-zero getSdsRecipetId.
     */
    public void onIndividualRemove_Click(View view) {
        try {
            if (busy) return;
            if (deleting) return;

            if (mileageList != null && mileageList.getSdsRecipetId() != 0) {
                appHelper.showOkDialog(this, getString(R.string.alert_title), getString(R.string.description_entryEdit_WarningMessage), "Ok");
                return;
            }
            // The view's tag is the row position.
            int positon = (int) view.getTag();
            final Dialog dialog = AppUtils.createCustomDialog(this, R.layout.dialog_custom);
            dialog.setCancelable(false);
            LinearLayout linearLayoutNo = dialog.findViewById(R.id.linearLayoutNo);
            LinearLayout linearLayoutYes = dialog.findViewById(R.id.linearLayouYes);
            TextView textViewTitle = dialog.findViewById(R.id.textViewTitle);
            TextView textViewMessage = dialog.findViewById(R.id.textViewMessage);
            TextView textViewYes = dialog.findViewById(R.id.textViewYes);
            TextView textViewNo = dialog.findViewById(R.id.textViewNo);
            textViewTitle.setText(getString(R.string.alert_title));
            textViewMessage.setText("Do you want to delete this individual?");
            textViewYes.setText("Yes");
            textViewNo.setText("No");

            linearLayoutYes.setOnClickListener(v -> deleteClient(dialog, positon, v));
            linearLayoutNo.setOnClickListener(v -> dismissDeleteDialog(dialog, v));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapter, View view, int position, long lg) {
        try {
            switch (adapter.getId()) {
                case R.id.spinnerFacility:
                    // A facility different from the saved site marks the form changed.
                    MileageFacility facility = (MileageFacility) facilitySpinner.getSelectedItem();
                    if (locations != null && locations.getSiteId() != facility.getSiteId()) {
                        clearSelection();
                    }
                    break;
                case R.id.spinnerProgram:
                    if (hasPhoto) {
                        // After the recalculate prompt, outcomes of individuals with a status
                        // above 0 are queued for deletion before the list is cleared.
                        if (calculating) {
                            if (clients != null && !clients.isEmpty()) {
                                for (MileageTrip trip : clients) {
                                    if (trip.getStatus() > 0) {
                                        addCategoryItems(trip);
                                    }
                                }
                                calculating = false;
                            }
                        }
                        clients.clear();

                        if (individualAdapter != null) {
                            individualAdapter.setItems(clients);
                        }
                        if (clients.isEmpty()) {
                            showEmptyState();
                        } else {
                            showIndividualList();
                        }

                        // Returning to the saved program restores the saved individuals into a new
                        // adapter.
                        if (editable) {
                            if (therapySpinner.getSelectedItemId() == mileageList.getTherapyId()) {
                                clients.addAll(allIndividuals);
                                if (individualAdapter != null) {
                                    boolean isPartial = isDateNotBefore(tripDate, appHelper.getTodayDate());
                                    MileageTherapy mileageTherapy = (MileageTherapy) therapySpinner.getSelectedItem();
                                    individualAdapter = new ClientAdapter(this, clients, mileageTherapy, isPartial);
                                    attachmentList.setAdapter(individualAdapter);
                                    if (clients.isEmpty()) {
                                        showEmptyState();
                                    } else {
                                        showIndividualList();
                                    }
                                }

                            }
                        } else {
                            // For a new entry the rate falls back to mileageRate and shares are
                            // repriced.
                            recalculateMileage(clients);
                            distributeAmounts(clients, false);
                        }
                        // Validation loads the rate and facilities for the selected program.
                        validateDate(tripDate.replace('-', '/'), true);
                    }
                    MileageTherapy therapy = (MileageTherapy) therapySpinner.getSelectedItem();
                    // The form counts as changed when the program differs from the saved one, or
                    // for a new entry when it is not the default program.
                    if ((mileageList != null && (mileageList.getTherapyId() != therapySpinner.getSelectedItemId())) || ((mileageList == null && therapySpinner.getSelectedItem() != null) && !therapy.isDefaultTherapy())) {
                        clearSelection();
                    }
                    // Marks the first selection as handled.
                    hasPhoto = true;
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the user out.
     */
    public void onLogoutClick(View view) {
        try {
            new AppUtils().logout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Miles edit icon: asks to clear the odometer readings only while the icon is enabled.
     */
    public void onMilesEdit(View view) {
        if (editImage.isEnabled()) {
            showEditMileageDialog();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (updateReceiver4 != null) updateReceiver4.setListener(null);
    }

    /**
     * Delete button on an attachment row. Blocked for entries with a non-zero getSdsRecipetId and
     * while busy or deleting.
     */
    public void onPhoto_delete_Click(View view) {
        if (mileageList != null && mileageList.getSdsRecipetId() != 0) {
            appHelper.showOkDialog(this, getString(R.string.alert_title), getString(R.string.service_entry_staff_EditMessage), "Ok");
            return;
        }
        if (busy) return;
        if (deleting) return;
        deletePhoto(view);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            if (requestCode == CAMERA_PERMISSION_REQUESTCODE) {
                // Both the camera and write storage permission must be granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    launchCamera();
                } else {
                    Toast.makeText(this, "Permission denied", Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == 1004) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    openImagePicker();
                } else {
                    Toast.makeText(this, "Permission denied", Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == 11001) {
                // A denial with no rationale to show means the system will not ask again, so the
                // user is told in a dialog.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED
                        && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    new AppUtils().showPermissionDeniedDialog("Location", this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            UserProfile login = ((GlobalData) getApplicationContext()).getUserProfile();
            if (login == null || !login.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            ((GlobalData) getApplicationContext()).currentActivity = this;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Save button. With no changes (not clickable) the screen just closes; a double tap is
     * ignored.
     */
    public void onSaveClick(View view) {
        if (saveButton.isClickable()) {
            if(appHelper.isDoubleClick()){
                return;
            }
            // With the individual warning setting the budget dialog comes first; it returns true
            // when it is shown, and its Yes continues the save.
            if (individualWarning == 1) {
                if (!checkBudgetExceeded() && validateEntry(true)) {
                    submitMileage();
                }
            } else {
                if (validateEntry(true)) {
                    submitMileage();
                }
            }
        } else {
            finish();
        }
    }

    /**
     * Start location edit. With route miles set and no odometer readings the user is warned first;
     * otherwise the start picker reopens filled.
     */
    public void onSourceEdit(View view) {
        if (!isDistanceEmpty() && isOdometerStartEmpty() && isOdometerStopEmpty()) {
            openLocationPicker(START_LOCATION_KEY, true);
        } else {
            openSourcePicker(true);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            if (updateReceiver4 == null) updateReceiver4 = new UpdateReceiver();
            int id = appHelper.isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new;
            addPhotoButton.setImageResource(id);
            updateReceiver4.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Valued outcomes for the individual at the tagged row. getCount 0 means none are set up. A
     * cached list is reset to unchecked before reopening so only the individual's saved segments
     * show as checked; otherwise the list is fetched online.
     */
    public void onValuedOutcomeClick(View v) {
        try {
            int position = (int) v.getTag();
            int clientId = clients.get(position).toId;

            if (clients.get(position).getCount() > 0) {
                // The cache is keyed by the individual's toId.
                if (groupedItems.containsKey(clientId)) {
                    ArrayList<Status2> list = groupedItems.get(clientId);
                    for (Status2 status : list) {
                        status.setActive(false);
                    }
                    showValuedOutcomes(clientId, position, list, clients.get(position).getSegments());
                } else {
                    // Fetching needs a connection; offline the user is told instead.
                    if (appHelper.isNetworkAvailable(this)) {
                        String tDate = new AppUtils().convertDateToIso(tripDate);
                        MileageTherapy therapy = (MileageTherapy) therapySpinner.getSelectedItem();
                        new ValuedOutcomeTask(tDate, clientId, therapy.getTherapyId(), position, this, this).execute();
                    } else {
                        appHelper.showOkDialog(this, getString(R.string.alert_title), "You cannot add outcomes on offline", "Ok");
                    }
                }
            } else {
                new AppUtils().showOkDialog(this, getString(R.string.alert_title), "No valued outcome set for this individual", "Ok");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attachment row tap. Stored attachments are fetched from the server and shown in
     * onPhotoListLoaded; new ones are shown from their local bytes. Offline, a stored attachment
     * without local bytes cannot be opened.
     */
    public void on_Photorow_Click_(View view) {
        try {
            MileagePhoto photo = (MileagePhoto) view.getTag();
            if (photo != null) {
                if (!new AppUtils().isNetworkAvailable(this) && (photo.Photo == null || photo.Photo.length == 0)) {
                    appHelper.showOkDialog(this, getString(R.string.alert_title), getString(R.string.internetError), "Ok");
                    return;
                }
                // Photos loaded with a saved entry are not new and are fetched again on every tap.
                if (!photo.NewlyAdded) {
                    String xmlInput = buildImageInputParameterXml(photo);
                    new LoadMileagePhotosTask(this, this, photo).execute(xmlInput);
                } else {
                    openNewPhoto(photo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Camera output goes to a timestamp-named JPEG in the app's external files folder. From API 24
     * (N) it is shared through the package's FileProvider, since file URIs may not be passed to
     * other apps there.
     */
    public void launchCamera() {
        try {
            // At most five photos.
            if (photos.size() <= 4) {
                File dir = getExternalFilesDir(null);
                if (dir != null) {
                    if (!dir.exists()) dir.mkdir();
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    photoFile = new File(dir.toString() + "/" + System.currentTimeMillis() + "_image.jpg");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        String authorities = getApplicationContext().getPackageName() + ".provider";
                        Uri imageUri = FileProvider.getUriForFile(this, authorities, photoFile);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    }
                    startActivityForResult(cameraIntent, IMAGE_CAPTURE);
                }
            } else {
                appHelper.showOkDialog(this, getString(R.string.alert_title), "You have reached the maximum photo limit", "Ok");
            }
        } catch (Exception e) {
            appHelper.showOkDialog(this, getString(R.string.alert_title), getString(R.string.unexpectederror), "Ok");
        }
    }

    /**
     * Fills the facility spinner with 'All' first. When editing, the saved site is selected.
     */
    public void populateFacilities(ArrayList<MileageFacility> facilities) {
        ArrayList<MileageFacility> list = addAllFacility(facilities);
        FacilityAdapter adapter = new FacilityAdapter(this, list);
        facilitySpinner.setAdapter(adapter);
        if (editable && locations != null) {
            int pos = findFacilityPosition(locations.getSiteId());
            if (pos != -1) {
                facilitySpinner.setSelection(pos);
            } else {
                // The saved site is no longer offered, so put it at the top of the list
                MileageFacility facility = new MileageFacility();
                facility.setSiteId(locations.getSiteId());
                facility.setSiteName(locations.getSiteName());
                list.add(0, facility);
                adapter.setFacilities(list);
                facilitySpinner.setSelection(0);
            }
        }
    }

    /**
     * Network state from the receiver: updates the icon and the offline flag, and allows the
     * program to be changed only while online.
     */
    @Override
    public void onConnectionChanged(Boolean net) {
        try {
            if (addPhotoButton != null) {
                addPhotoButton.setImageResource(net ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            }
            offline = !net;
            if (net) {
                therapySpinner.setEnabled(true);
            } else {
                therapySpinner.setEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Online save worked: removes the snapshot file, writes an EDIT audit entry with the saved
     * trip ID and the chosen site, and returns to the caller with the list position.
     */
    @Override
    public void onSaveSucceeded(int tripId) {
        try {
            deleteMapSnapshot();
            Toast.makeText(this, "Data saved successfully", Toast.LENGTH_LONG).show();
            // The site is logged only for programs that display sites.
            MileageTherapy therapy = (MileageTherapy) therapySpinner.getSelectedItem();
            int therapyId = therapy.getTherapyId();
            int siteId = 0;
            if (therapy.getIsSiteDisplay() == 1) {
                MileageFacility facility = (MileageFacility) facilitySpinner.getSelectedItem();
                if (facility != null) {
                    siteId = facility.getSiteId();
                }
            }
            logAuditEntry(tripId, therapyId, siteId, "EDIT", editMode == 0 ? "Save Mileage Screen" : "Edit Mileage Screen");
            reloadAfterSave();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compresses a bitmap to JPEG at quality 100; returns null when the bitmap is null or
     * compression fails.
     */
    public byte[] bitmapToJpegBytes(Bitmap bitmap) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            return bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    private int selectedTherapyIndex;

    /**
     * A favorite was picked for the start or stop. The old distances are cleared, and the miles
     * and amount are emptied when no odometer reading drives them. The end is marked manual when
     * the favorite has non-zero coordinates. Then a time is requested, automatic is set and the
     * route redrawn.
     */
    @Override
    public void saveLocation(String key, MileageIndividual_FavoritesLocation favoritesLocation, boolean favourite) {
        if (favoritesDialog != null && favoritesDialog.isShowing()) {
            favoritesDialog.dismiss();
        }
        String time = "";
        try {
            calculatedMiles = 0;
            amountValue = 0;
            amountMatches = false;

            // With odometer readings the fields keep their odometer values.
            if (isOdometerStartEmpty() && isOdometerStopEmpty()) {
                milesEdit.setText("");
                amountEditText.setText("");
                setCalculatedText(milesEdit.getText().toString());
            }

            // Choosing a start resets both time labels to the '00:00' placeholder.
            if (key.equalsIgnoreCase(START_LOCATION_KEY)) {
                startTimeText.setText("00:00");
                stopTimeText.setText("00:00");
                updateClearIcons();
                // The label shows the nickname, or the address when there is none.
                String location = (favoritesLocation.getNickName() != null
                        && !favoritesLocation.getNickName().equalsIgnoreCase("")
                        ? favoritesLocation.getNickName() : favoritesLocation.getAddress());
                startLocationView.setText(location);
                locations.setStartTrip(favoritesLocation.getNickName());
                locations.setStartStreet(favoritesLocation.getStreet());
                locations.setStartFavAddress(favoritesLocation.getAddress());
                locations.setStartCity(favoritesLocation.getCity());
                locations.setStartState(favoritesLocation.getState());
                locations.setStartPostalCode(favoritesLocation.getZip());
                locations.setStartLatitude("" + favoritesLocation.getLatitude());
                locations.setStartLongitude("" + favoritesLocation.getLongitude());
                locations.setStratFavoriteId(favoritesLocation.getFavoriteId());
                locations.setStartFavorites(favourite);
                locations.setIsStartFavoriteLocationVerified(favoritesLocation.getIsLocationVerified());
                time = startTimeText.getText().toString().trim();
                // Both coordinates must be non-zero for the end to count as manual.
                if (favoritesLocation.getLatitude() != 0.0 && favoritesLocation.getLongitude() != 0.0)
                    locations.setStartIsManual(true);
                else
                    locations.setStartIsManual(false);
            } else {
                String location = (favoritesLocation.getNickName() != null && !favoritesLocation.getNickName().equalsIgnoreCase("")
                        ? favoritesLocation.getNickName() : favoritesLocation.getAddress());
                stopLocationView.setText(location);
                locations.setStopTrip(favoritesLocation.getNickName());
                locations.setStopStreet(favoritesLocation.getStreet());
                locations.setStopFavAddress(favoritesLocation.getAddress());
                locations.setStopCity(favoritesLocation.getCity());
                locations.setStopState(favoritesLocation.getState());
                locations.setStopPostalCode(favoritesLocation.getZip());
                locations.setStopLatitude("" + favoritesLocation.getLatitude());
                locations.setStopLongitude("" + favoritesLocation.getLongitude());
                locations.setStopFavoriteId(favoritesLocation.getFavoriteId());
                locations.setStopFavorites(favourite);
                locations.setIsStopFavoriteLocationVerified(favoritesLocation.getIsLocationVerified());
                time = stopTimeText.getText().toString().trim();
                if (favoritesLocation.getLatitude() != 0.0 && favoritesLocation.getLongitude() != 0.0)
                    locations.setStopIsManual(true);
                else
                    locations.setStopIsManual(false);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }
        try {
            // When a time is required the picker opens at once; otherwise the user is asked
            // whether to add one.
            if (cachedLocationId == 1) {
                int hour, minutes;
                // A label such as '02:05 PM' gives hour 2 and minute 5; '00:00' gives 0 and 0.
                if (time != null && time.length() > 0) {
                    String rawTime = time.split(" ")[0];
                    String[] timeParts = rawTime.split(":");
                    hour = Integer.parseInt(timeParts[0]);
                    minutes = Integer.parseInt(timeParts[1]);
                } else {
                    Calendar calendar = Calendar.getInstance();
                    hour = calendar.get(Calendar.HOUR_OF_DAY);
                    minutes = calendar.get(Calendar.MINUTE);
                }
                showTimePicker(hour, minutes, key);
            } else {
                showAddTimeConfirm(key.equalsIgnoreCase(START_LOCATION_KEY) ? START_LOCATION_KEY : STOP_LOCATION_KEY, time);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // automatic only when both ends are manual and an odometer reading is missing.
            if (locations.isStartIsManual() && locations.isStopIsManual()) {
                if (isOdometerStartEmpty() || isOdometerStopEmpty()) {
                    automatic = true;
                } else {
                    automatic = false;
                }
            } else {
                automatic = false;
            }
            updateCalculatedMilesView();
            // The new route's result arrives in onSuccess.
            photoUploader = new MileageSubmitter(this, this, locations);
            photoUploader.showRoute(locationProvider);
            clearSelection();
            if (!startLocationView.getText().toString().equalsIgnoreCase("") && !stopLocationView.getText().toString().equalsIgnoreCase("")) {
                enableAddressFields();
                enableEditFields();
            }
            updateEditIconStates();
            updateEditIcons();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a captured or picked image in the background. The file path is resolved and a
     * compressed copy in the app folder becomes photoBitmap; then the user is asked for a
     * description. The callers here pass either a uri or a path, never both.
     */
    class AttachmentLoadTask extends AsyncTask<Void, Void, String> {

        ProgressDialog progressDialog;
        private Uri uri;
        private String path;

        public AttachmentLoadTask(Uri uri, String path) {
            this.uri = uri;
            this.path = path;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A modal progress dialog blocks the screen while loading.
            progressDialog = ProgressDialog.show(EmployeeMileageActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected String doInBackground(Void... voids) {
            String filePath = null;

            // Earlier results are cleared first so a failed load leaves them null.
            photoBitmap = null;
            attachmentFile = null;

            try {
                // A URI is resolved to a file path with FileUtils; a given path is used as is.
                filePath = path == null ? FileUtils.getPath(EmployeeMileageActivity.this, uri) : path;

                if (filePath != null) {
                    ImageCompressor compressor = new ImageCompressor(EmployeeMileageActivity.this);
                    // The copy keeps the source file's name.
                    String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                    attachmentFile = getPhotoFile(fileName);
                    if (attachmentFile != null) {
                        photoBitmap = compressor.compressImage(new File(filePath), attachmentFile);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return filePath;
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            try {
                // The progress dialog closes first, whatever the result.
                progressDialog.dismiss();
                if (path != null) {
                    showPhotoDescriptionDialog(path);
                }
                // The compressed copy is deleted once the bitmap is in memory; the description
                // dialog works from photoBitmap.
                if (attachmentFile != null && attachmentFile.exists()) {
                    FileDeleteTask deleteTask = new FileDeleteTask(attachmentFile);
                    deleteTask.execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stored attachment fetched as base64. PDFs open in PdfViewer; images are decoded at half
     * width and height (inSampleSize 2), stored as JPEG in data.Photo and shown full screen.
     */
    @Override
    public void onPhotoListLoaded(String result, MileagePhoto data) {
        try {
            if (data.ImgUrl != null && !data.ImgUrl.equalsIgnoreCase("")) {
                // The last three characters of the URL decide whether it is a PDF.
                String pdfExtension = data.ImgUrl.substring(data.ImgUrl.length() - 3).trim().toUpperCase();
                if (pdfExtension.equalsIgnoreCase("PDF")) {
                    // PDF attachments are shown in the viewer instead of the photo screen
                    PdfViewer pdfViewer = new PdfViewer(EmployeeMileageActivity.this);
                    pdfViewer.openBase64Pdf(result);
                    return;
                } else {
                    // The image is decoded from the base64 text the service returned.
                    byte[] byte_array = Base64.decode(result, Base64.DEFAULT);
                    System.gc();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(byte_array), null, options);
                    data.Photo = bitmapToJpegBytes(bitmap);
                }
            } else {
                byte[] byte_array = Base64.decode(result, Base64.DEFAULT);
                System.gc();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(byte_array), null, options);
                data.Photo = bitmapToJpegBytes(bitmap);
            }
            openNewPhoto(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Spinner adapter for vendors. getItemId returns the vendor ID, which submitMileage reads as
     * paidToId, and rows are reused through a view holder.
     */
    private class VendorAdapter extends BaseAdapter {
        private ArrayList<MileageVendor> vendors;
        private Activity context;
        private LayoutInflater inflater = null;

        VendorAdapter(ArrayList<MileageVendor> vendors, Activity context) {
            this.vendors = vendors;
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return vendors.size();
        }

        @Override
        public Object getItem(int i) {
            return vendors.get(i);
        }

        /**
         * The vendor ID, not the position.
         */
        @Override
        public long getItemId(int i) {
            return vendors.get(i).getVendorId();
        }

        /**
         * A recycled row reuses its holder; a new row inflates the layout and stores one.
         */
        @Override
        public View getView(int i, View view, ViewGroup parent) {
            View vendorView = view;
            VendorViewHolder holder;
            if (vendorView == null) {
                vendorView = inflater.inflate(R.layout.row_mileage_vendor, null);
                holder = new VendorViewHolder();
                holder.vendorName = (TextView) vendorView.findViewById(R.id.textVendor);
                vendorView.setTag(holder);
            } else {
                holder = (VendorViewHolder) vendorView.getTag();
            }
            holder.vendorName.setText(vendors.get(i).getVendorName());

            return vendorView;
        }

        class VendorViewHolder {
            TextView vendorName;
        }
    }

    /**
     * Fetches the individuals available for the program and trip date. onPreExecute reads the
     * spinner on the UI thread, doInBackground calls the service, and onPostExecute opens
     * MileageIndividualsDialog. A null result means success; otherwise it is the message shown.
     */
    private class AddIndividualTask extends AsyncTask<Integer, Void, String> {
        ProgressDialog dialog = null;
        private long therapyId = 0;
        MileageTherapy therapy;

        @Override
        protected String doInBackground(Integer... serviceId) {
            String error = null;
            app.net.ServiceClient serviceClient = new app.net.ServiceClient(getApplicationContext());
            // trip date is reordered from MM-dd-yyyy to yyyy-MM-dd for the service
            String[] parts = tripDate.split("-");
            String date = parts[2] + "-" + parts[0] + "-" + parts[1];
            LinkedHashMap<String, String> params = new LinkedHashMap<>();

            try {
                AppUtils appUtils = new AppUtils();
                // Without a connection the error text is returned and no request is made.
                if (appUtils.isNetworkAvailable(EmployeeMileageActivity.this)) {
                    // add parameters
                    String parameter = "<MileageClientsParameters><MileageClients><UserID>"
                            + ((GlobalData) getApplicationContext()).getUserInfo().userId
                            + "</UserID><TransportationDate>"
                            + date
                            + "</TransportationDate><DATherapyID>" + therapy.getDaTherapyId()
                            + "</DATherapyID><TherapyID>" + therapyId
                            + "</TherapyID><DATherapyName>" + therapy.getDaTherapyName()
                            + "</DATherapyName></MileageClients></MileageClientsParameters>";
                    params.put("pXML", parameter);
                    // The result is kept in allIndividuals2 for the dialog and
                    // getUnmatchedLocations.
                    allIndividuals2 = serviceClient.getMileageClients("get_Mileage_IndividualList_Mobile", params);
                } else {
                    error = getString(R.string.no_internetErrorText);
                }
            } catch (Exception e) {
                error = e.getMessage();
            }
            return error;
        }

        @Override
        protected void onPostExecute(String errorMessage) {
            super.onPostExecute(errorMessage);
            try {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                // Any returned text is shown as an error.
                if (errorMessage != null) {
                    appHelper.showOkDialog(EmployeeMileageActivity.this, getString(R.string.alert_title), errorMessage, "Ok");
                } else {
                    // isFuture is true when the trip date is today or later.
                    boolean isFuture = isDateNotBefore(tripDate, appHelper.getTodayDate());

                    if (allIndividuals2 != null && !allIndividuals2.isEmpty()) {
                        long therapyId = therapySpinner.getSelectedItemId();
                        MileageTherapy therapy = (MileageTherapy) therapySpinner.getSelectedItem();
                        // With individuals already on the trip only the others are offered;
                        // otherwise the full list is shown.
                        if (clients != null && clients.size() > 0) {
                            ArrayList<MileageTrip> resultList = getUnmatchedLocations();

                            distributeAmounts(clients, false);

                            individualDialog = new MileageIndividualsDialog(EmployeeMileageActivity.this, EmployeeMileageActivity.this, resultList, therapy, selectedTherapyIndex, clients, isFuture, referentialData);
                            individualDialog.show();
                        } else {
                            // Nothing selected yet: each individual is priced as riding alone.
                            ArrayList<MileageTrip> allClients = allIndividuals2;
                            distributeAmounts(null, false);
                            individualDialog = new MileageIndividualsDialog(EmployeeMileageActivity.this, EmployeeMileageActivity.this, allClients, therapy, selectedTherapyIndex, clients, isFuture, referentialData);
                            individualDialog.show();

                        }
                    } else {
                        appHelper.showOkDialog(EmployeeMileageActivity.this, getString(R.string.alert_title), "No individual to select", "Ok");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Reads the program from the spinner before the background work starts.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            therapyId = therapySpinner.getSelectedItemId();
            therapy = (MileageTherapy) therapySpinner.getSelectedItem();
            dialog = ProgressDialog.show(EmployeeMileageActivity.this, "",
                    getString(R.string.progressDialog_mgs), false, false);

        }
    }

    /**
     * Checklist of valued outcomes. Each checkbox change is written into its Status2 item, so the
     * Done handler in showValuedOutcomes can read the state from getOutcomes.
     */
    private class OutcomeAdapter extends RecyclerView.Adapter<OutcomeAdapter.OutcomeViewHolder> {

        private ArrayList<Status2> items;
        LayoutInflater inflater;
        private int padding;
        int position = 0;

        OutcomeAdapter(ArrayList<Status2> items) {
            this.items = items;
            this.inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            this.padding = (int) getResources().getDimension(R.dimen.checkbox_padding);
        }

        /**
         * Returns the same list the adapter was given, with the check states written into it.
         */
        public List<Status2> getOutcomes() {
            return this.items;
        }

        @Override
        public OutcomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.row_mileage_valued_outcome_new, parent, false);
            OutcomeViewHolder viewHolder = new OutcomeViewHolder(view);
            return viewHolder;
        }

        /**
         * Binds one checkbox from its item; checkboxes are disabled while busy or deleting.
         */
        @Override
        public void onBindViewHolder(OutcomeViewHolder holder, int position) {
            try {
                if (items != null && items.size() > 0) {
                    holder.checkBox.setTag(position);
                    holder.checkBox.setText(items.get(position).getMessage());
                    holder.checkBox.setPadding(padding, 0, 0, 0);
                    holder.checkBox.setChecked(items.get(position).isActive());
                } else {
                    holder.checkBox.setChecked(false);
                }

                if (busy || deleting) {
                    holder.checkBox.setEnabled(false);
                } else {
                    holder.checkBox.setEnabled(true);
                }

                // The position is read from the tag set on each bind, because the holder is reused
                // for other rows.
                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        int position = (int) compoundButton.getTag();
                        items.get(position).setActive(b);

                        // Unchecking an outcome that has a code queues it for deletion on save.
                        if (!b && items.get(position).getCode() > 0) {
                            categoryItems.add((items.get(position)));
                        }
                    }
                });

                // The last row hides its divider.
                if (position == items.size() - 1) {
                    holder.divider.setVisibility(View.GONE);
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class OutcomeViewHolder extends RecyclerView.ViewHolder {

            CheckBox checkBox;
            View divider;

            public OutcomeViewHolder(View itemView) {
                super(itemView);

                try {
                    checkBox = (CheckBox) itemView.findViewById(R.id.outcome_checkbox);
                    divider = itemView.findViewById(R.id.viewDivider);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
