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
import data.MileageRepository;
import location.GeoLocationListener;
import location.GpsTracker;
import app.model.MileageReport;
import app.model.MileageTrip;
import app.model.Status2;
import app.model.VisitRecord;
import sync.AppUtils;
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

/**
 * Mileage entry screen for one trip: start and stop locations and times, miles, amount, parking
 * fee, individuals, photos and notes. The other dialogs and background tasks call back into it
 * through the interfaces it implements.
 */
public class EmployeeMileageActivity extends AutoLogoutActivity2 implements AddLocationDialog.LocationSaveListener, MileageSubmitter.SelectionListener, GeoLocationListener, SaveTransportationTask.SaveTransportationCallback, MileageIndividualsDialog.SelectionListener, View.OnClickListener, MileageFavoritesAdapter.FavoriteActionListener, FavoriteLocationsTask.FavoriteLocationsCallback, LoadTransportationHistoryTask.HistoryCallback, AdapterView.OnItemSelectedListener, StartStopTimeDialog.StartStopTimeListener, MileageDateValidationTask.MileageDateValidationCallback, ValuedOutcomeTask.ValuedOutcomeCallback, LoadMileagePhotosTask.PhotoListCallback {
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
    private GpsTracker locationProvider;
    private AppUtils appHelper;
    private MileageRepository mileageRepository;
    private MileageSubmitter photoUploader;
    private UpdateReceiver updateReceiver4;
    private Employee_MileageList mileageList;
    private VisitRecord billingData;
    private MileageReferentialData referentialData;
    private File attachmentFile = null;
    private Bitmap rotatedBitmap = null;
    private ArrayList<MileageTherapy> therapies;
    private ArrayList<MileageVendor> vendors;
    private ArrayList<MileageTrip> clients;
    private ArrayList<MileageTrip> allIndividuals;
    private HashMap<Integer, ArrayList<Status2>> groupedItems;
    private ArrayList<Status2> categoryItems;
    private Emp_Mileage_Locations locations;
    private long lastClickTime = 0L;
    private String searchText = "";
    private String mileageRate2 = null;

    public List<MileagePhoto> photos = new ArrayList<>();
    private Boolean isStartMode = false;
    private Boolean isStopMode = false;
    private Boolean amountFocused = false;
    private Boolean amountEdited = false;
    private Boolean adjustingReason = false;
    private Boolean isDraft = false;
    private boolean hasLocation = false;

    private Dialog currentDialog = null;
    private int retryCount = 0;
    private static String START_LOCATION_KEY = "START_LOCATION";
    private static String STOP_LOCATION_KEY = "STOP LOCATION";
    private List<Integer> deletedDocumentIds = new ArrayList<>();
    private String tripDate;
    private boolean byAmount = false;
    private Handler handler;
    private String amPm = "";
    private File photoFile = null;
    private boolean hasPhoto = false;

    private boolean busy = false;
    private boolean deleting = false;
    private boolean amountUpdating = false;

    private boolean automatic = false;

    private boolean dirty = false;
    private boolean quantityReset = false;
    private boolean offline;

    private boolean distanceOverridden = false;

    private int editMode;

    private int individualWarning = 0;

    private HashMap<String, String> originalValueMap;
    private String mileageRate = null;
    private double calculatedMiles = 0.0;
    private boolean amountMatches = false;
    private boolean calculating = false;
    private double amountValue = 0.0;

    private ArrayList<MileageTrip> allIndividuals2;
    boolean isStarted;

    private int listPosition;

    private int cachedLocationId;

    private ConstraintLayout journalContainer;
    private ConstraintLayout calculatedMilesContainer;

    /**
     * Reacts to edits only while the amount field has focus and the screen is in neither start
     * mode nor stop mode. In those cases it turns the typed value into a cost, updates the miles
     * and then spreads the amount across the clients.
     */
    TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                // Any non-empty text typed in start mode, stop mode or with the amount field
                // focused first clears the current selection.
                if (isStopMode || isStartMode || amountFocused) {
                    if (s.length() != 0) {
                        clearSelection();
                    }
                }
                if (!isStartMode && !isStopMode && amountFocused) {
                    try {
                        checkAmount(s);
                        // Both flags are reset before the cost is worked out. As a result the
                        // distanceOverridden check further down always takes the
                        // updateMilesFromAmount branch.
                        byAmount = false;
                        distanceOverridden = false;
                        if (mileageRate2 != null && !mileageRate2.equalsIgnoreCase("")) {
                            // The rate is a string. A value that is not a number makes parseFloat
                            // throw, and the inner catch swallows it, so no amount is set and
                            // distributeAmounts is skipped for that keystroke.
                            float mileageCost = Float.parseFloat(mileageRate2);
                            if (!s.toString().equalsIgnoreCase("")) {
                                // Cost is rate times typed value. For example, a rate of 0.655 and
                                // an input of 10 give 6.55.
                                float budgetValue = mileageCost * Float.parseFloat(s.toString());
                                if (roundTripSwitch.isChecked()) {
                                    setStepTwoActive();
                                }
                                if(!distanceOverridden) {
                                    updateMilesFromAmount(s.toString());
                                }else{
                                    milesEdit.setText(s.toString());
                                }
                                // This setText runs inside onTextChanged. If this watcher is also
                                // attached to amountEditText, it fires again, but it only
                                // recomputes while the field has focus.
                                amountEditText.setText(String.format("%.2f", budgetValue));
                            } else {
                                amountEditText.setText("");
                                milesEdit.setText("");
                            }

                        } else {
                            // With no rate loaded, only the amount is cleared and the miles are
                            // left as they are.
                            amountEditText.setText("");
                        }
                        distributeAmounts(clients, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Runs on every text change, whatever the mode or focus.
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
     * Greys out the amount, miles and notes inputs and disables them. The padding is reapplied
     * after the background change because a new background drawable can replace the view's
     * padding.
     */
    private void disableInputFields() {
        amountGroup.setBackgroundResource(R.drawable.disabled_rounded_corner);
        amountLayout.setBackgroundResource(R.drawable.disabled_rounded_corner);
        amountGroup2.setBackgroundResource(R.drawable.disabled_rounded_corner);

        int paddingPixel = 6;
        // Resources.getSystem() gives the system display metrics rather than this activity's. With
        // 6 dp at density 2.0 the padding is 12 px.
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
     * Clears the start odometer and city fields after dismissing the dialog, then refreshes the
     * edit icons so they match the emptied fields.
     */
    private void clearAndReset(Dialog tempdialog, View view) {
        tempdialog.dismiss();
        startOdometerEditText.setText("");
        cityField.setText("");
        clearSelection();
        updateEditIconStates();
    }

    /**
     * Sets the start or stop time on the trip date and refreshes the duration. s equal to "START",
     * ignoring case, sets the start time. Any other value sets the stop time.
     */
    private void setTripTime(int hourOfDay, int minute, String s) {
        try {
            Calendar calNow = Calendar.getInstance();
            calNow.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calNow.set(Calendar.MINUTE, minute);
            try {
                // tripDate is read as month-day-year separated by '-', for example "03-15-2024".
                // If parsing fails, the exception is logged and the calendar keeps today's date
                // with the chosen time.
                if (tripDate != null && !tripDate.equalsIgnoreCase("")) {
                    String[] tempDateArray = tripDate.split("-");
                    int dayOfMonth = Integer.parseInt(tempDateArray[1]);
                    int month = Integer.parseInt(tempDateArray[0]);
                    int year = Integer.parseInt(tempDateArray[2]);
                    calNow.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    // Calendar months start at 0, so month 3 becomes 2.
                    calNow.set(Calendar.MONTH, month - 1);
                    calNow.set(Calendar.YEAR, year);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Calendar.AM_PM is 0 for AM. With hourOfDay 14 this gives PM.
            if (calNow.get(Calendar.AM_PM) == 0)
                amPm = "AM";
            else
                amPm = "PM";
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy hh:mm a", Locale.getDefault());
            String calendarTime = sdf.format(calNow.getTime());
            String[] timeArray = calendarTime.split(" ");
            String hrString = timeArray[1];
            // Takes the 12-hour hour from the formatted "MM-dd-yyyy hh:mm a" string, so 14:05
            // gives "02". The leading zero is kept because the if below adds nothing.
            hrString = hrString.substring(0, hrString.indexOf(':'));

            String min;

            min = String.valueOf(minute);
            if (Integer.parseInt(hrString) < 10) {
                hrString = "" + hrString;
            }
            // Minutes are padded to two digits, so minute 5 becomes "05" and the label reads
            // "02:05 PM".
            if (minute < 10) {
                min = "0" + minute;
            }
            String tempStr = hrString + ":" + min + " " + amPm;
            AppUtils appUtils = new AppUtils();
            // The label shows short local time, while the locations model stores the full
            // timestamp from AppUtils.
            String requestTime = appUtils.formatFullTimestamp(calNow);
            if (s.equalsIgnoreCase("START")) {
                startTimeText.setText(tempStr);
                locations.setStartTimeOfTrip(requestTime);
            } else {
                stopTimeText.setText(tempStr);
                locations.setStopTimeOfTrip(requestTime);
            }
            updateClearIcons();
            // Duration is worked out from the two labels after this one has been set, so the other
            // label must already hold a time for the result to be meaningful.
            durationText.setText(calculateDuration(startTimeText.getText().toString(), stopTimeText.getText().toString()));
            clearSelection();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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
     * Two-button confirm dialog. It is not cancelable, so it closes only through Yes or No. The
     * message is passed through formatHtml, so markup in dialogMsg is rendered.
     */
    private void showYesNoDialog(Activity ctx, String dialogMsg) {

        final Dialog dialog = AppUtils.createCustomDialog(this, R.layout.dialog_custom);
        dialog.setCancelable(false);

        LinearLayout linearLayoutYes, linearLayoutNo;
        TextView textViewTitle, textViewMessage, textViewTextYes, textViewTextNo;
        linearLayoutNo = dialog.findViewById(R.id.linearLayoutNo);
        // This id is spelled linearLayouYes in this layout, while the three-button layout uses
        // linearLayoutYes.
        linearLayoutYes = dialog.findViewById(R.id.linearLayouYes);
        textViewTitle = dialog.findViewById(R.id.textViewTitle);
        textViewMessage = dialog.findViewById(R.id.textViewMessage);
        textViewTextYes = dialog.findViewById(R.id.textViewYes);
        textViewTextNo = dialog.findViewById(R.id.textViewNo);
        textViewTitle.setText(ctx.getString(R.string.alert_title));
        textViewMessage.setText(formatHtml(dialogMsg));
        textViewTextYes.setText("Yes");
        textViewTextNo.setText("No");

        linearLayoutYes.setOnClickListener(view -> onYesClicked(dialog, view));
        linearLayoutNo.setOnClickListener(view -> onNoClicked(dialog, view));
        dialog.show();

    }


    /**
     * On leaving the screen, asks whether to save only while the save button is clickable, which
     * is the state used to mean there are pending changes. Otherwise the screen finishes straight
     * away.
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
                linearLayoutCancel.setOnClickListener(view -> dismissDialog3(saveDialog, view));
                linearLayoutNo.setOnClickListener(view -> dismissAndFinish(saveDialog, view));
                saveDialog.show();

            } else
                finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Greys out the quantity controls and sets the multiplier back to 1.
     */
    private void resetQuantityViews() {
        minusText.setTextColor(Color.parseColor("#B1BCBE"));
        multiply2Text.setTextColor(Color.parseColor("#B1BCBE"));
        quantityReset = false;
        multiply2Text.setText("1");
    }

    /**
     * A true flag together with the START_LOCATION_KEY or STOP_LOCATION_KEY label opens the
     * matching picker. Any other combination opens a search using the label text. The labels are
     * compared ignoring case, and the stop key contains a space, not an underscore.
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
     * Stores the typed miles in amountValue. An empty field leaves the previous value. A value
     * that is not a number throws out of this click handler, after the dialog has already been
     * dismissed.
     */
    private void applyEnteredMiles(Dialog dialogg, View view) {
        dialogg.dismiss();
        if (!milesEdit.getText().toString().isEmpty()) {
            amountValue = Double.parseDouble(milesEdit.getText().toString());
        }

    }

    /**
     * Disables saving while leaving the map icon active and tinted black. The tint uses
     * ContextCompat so the colour resolves against this activity's theme.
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

    private void dismissAndApply(Dialog appliedDialog, MileageReport applied, View view) {
        appliedDialog.dismiss();
        fetchRouteMap(applied);
    }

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
            textViewMessage.setText(formatHtml(msg));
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
     * The same disable pattern as disableInputFields, applied to the miles layout and the parking
     * fee.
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
     * Purpose-of-visit editor shown in currentDialog. An empty title or button label hides that
     * view. Yes stays grey and unclickable until text is entered, and it stays enabled even if the
     * text is cleared later.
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
            // While a save or delete is running, the text stays visible but cannot be edited.
            if(busy || deleting){
                tvMessage.setEnabled(false);
                tvMessage.setHint(null);
            }
            if (title.isEmpty()) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setText(title);
            }
            tvMessage.setText(formatHtml(text));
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

            tvYes.setOnClickListener(view -> onLocationTextSaved(tvMessage, view));
            tvNo.setOnClickListener(view -> onFieldEditCheck(text, tvMessage, tvYes, view));
            currentDialog.setOnKeyListener((dialog, keyCode, event) -> onEditKeyBack(text, tvMessage, dialog, keyCode, event));
            // Places the cursor at text.length(). This assumes the HTML-formatted text is not
            // longer than the raw string, otherwise setSelection throws and the catch dismisses
            // the dialog.
            tvMessage.setSelection(text.length());
            currentDialog.show();
        } catch (Exception e) {
            // On any failure during setup the dialog is dismissed, so a half-built dialog is never
            // left on screen.
            if (currentDialog != null) {
                currentDialog.dismiss();
            }
        }
    }

}
