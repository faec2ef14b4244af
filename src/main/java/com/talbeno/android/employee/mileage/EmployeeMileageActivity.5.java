package com.talbeno.android.employee.mileage;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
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
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import app.model.MileageTrip;
import app.model.Status2;
import app.sync.AppUtils;
import app.sync.AutoLogoutActivity2;
import adapter3.MileageSubmitter;
import com.talbeno.android.Model.Emp_Mileage_Locations;
import com.talbeno.android.Model.MileageFacility;
import com.talbeno.android.Model.MileagePhoto;
import com.talbeno.android.Model.MileageTherapy;
import com.talbeno.android.digitalagency.R;
import com.google.android.material.switchmaterial.SwitchMaterial;
import v7.GeoLocationListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class EmployeeMileageActivity extends AutoLogoutActivity2 implements AddLocationDialog.LocationSaveListener, MileageSubmitter.SelectionListener, GeoLocationListener, SaveTransportationTask.SaveTransportationCallback, MileageIndividualsDialog.SelectionListener, View.OnClickListener, MileageFavoritesAdapter.FavoriteActionListener, FavoriteLocationsTask.FavoriteLocationsCallback, LoadTransportationHistoryTask.HistoryCallback, AdapterView.OnItemSelectedListener, StartStopTimeDialog.StartStopTimeListener, MileageDateValidationTask.MileageDateValidationCallback, ValuedOutcomeTask.ValuedOutcomeCallback, LoadMileagePhotosTask.PhotoListCallback {

    private TextView titleText;
    private TextView dayText;
    private TextView headText;
    private TextView addressView;
    private TextView startLocationView;
    private TextView stopLocationView;

    private EditText milesEdit;
    private EditText notesEdit;
    private EditText startOdometerEditText;
    private EditText cityField;
    private EditText amountEditText;
    private EditText parkingFeeEditText;

    private SwitchMaterial roundTripSwitch;

    private ScrollView contentScroll;
    private ConstraintLayout sourceLocationLayout;
    private ConstraintLayout calculatedContainer;
    private Spinner paidToSpinner;
    private ViewGroup attachmentsHeaderLayout;
    private Spinner facilitySpinner;
    private ViewGroup clientsGroup;
    private TextView durationText;
    private ViewGroup milesLayout;
    private ViewGroup amountGroup;
    private View milesLayout2;
    private TextView saveButton;
    private ViewGroup amountGroup2;
    private ViewGroup dateLayout;
    private ViewGroup amountLayout2;
    private ViewGroup endGroup;
    private ImageView dateIcon;
    private TextView facilityLabel;
    private ImageView clockIcon;
    private ImageView mapIcon;
    private TextView startTimeText;
    private TextView stopTimeText;
    private ImageView clearStartIcon;
    private ImageView clearStopIcon;
    private TextView clearSecondIcon;
    private ImageView editImage;
    private ImageView editEndOdometerIcon;
    private ImageView amountEditImage;
    private ViewGroup attachmentsContainer;
    private ViewGroup container;
    private View photoPanel;
    private View destinationEditView;

    private RecyclerView attachmentList;
    private LinearLayout contentLayout;

    private ImageButton addPhotoButton;
    private ImageButton addAttachmentButton;
    private EditText adjustReasonEditText;
    private Spinner therapySpinner;

    private TextView autoMilesLabel;
    private TextView autoMilesText;
    private TextView minusText;
    private TextView multiply2Text;
    private int requestCode2;

    private AppUtils appHelper;
    private Emp_Mileage_Locations locations;

    private ArrayList<MileageTherapy> therapies;

    public List<MileagePhoto> photos = new ArrayList<>();

    private static String START_LOCATION_KEY = "START_LOCATION";
    private String tripDate;
    private boolean byAmount;
    private String mileageRate;
    private double calculatedMiles;
    private boolean amountMatches;
    private boolean distanceOverridden;
    private Bitmap photoBitmap;
    private HashMap<Integer, ArrayList<Status2>> groupedItems;
    private String mileageRate2 = null;

    private void addPhotoRow(MileagePhoto photo, Boolean scrollToEnd) {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout row = (LinearLayout) inflater.inflate(R.layout.row_attachment_layout, null);
            TextView descView = row.findViewById(R.id.DescTextView);
            ImageView thumb = row.findViewById(R.id.thumpnailImageView);
            ImageButton deleteButton = row.findViewById(R.id.attachmentdelete_imagebutton);
            ConstraintLayout rowLayout = row.findViewById(R.id.attachmentrow_layout);
            ContentLoadingProgressBar progress = row.findViewById(R.id.progressBar);
            LinearLayout divider = row.findViewById(R.id.divider_layout);

            // The first row in an empty container hides its divider so the list does not start
            // with a separator line.
            if (attachmentsContainer != null && attachmentsContainer.getChildCount() == 0) {
                divider.setVisibility(View.GONE);
            }

            // attachmentsContainer is dereferenced here even though the check above allows null; a
            // null container throws into the catch and no row is added.
            attachmentsContainer.setBackgroundResource(R.drawable.roundedcorner);
            attachmentsContainer.addView(row);

            descView.setText(photo.ImageDescription);

            if (photo.ImgUrl != null && !photo.ImgUrl.equalsIgnoreCase("")) {
                // The type is judged from the last three characters of the URL,
                // case-insensitively. A URL shorter than three characters throws and is caught
                // below, so the row is skipped.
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

            // The photo rides on the row and on the delete button, and the button also carries its
            // row, so deletion can remove both the list entry and the view.
            rowLayout.setTag(photo);
            deleteButton.setTag(photo);
            deleteButton.setTag(R.string.tagposition, row);

            if (scrollToEnd) {
                // Posted so the scroll runs after the new row has been laid out; scrolling at once
                // would stop short of it.
                contentScroll.post(() -> scrollToBottom());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void savePhoto(Dialog dialog, EditText input, String imageUrl, View anchor) {
        dialog.dismiss();
        MileagePhoto photo = new MileagePhoto();

        String description = input.getText().toString().trim();
        // IDs are the current maximum plus one, so newly added photos stay unique while in this
        // list.
        photo.ID = getMaxPhotoId(photos) + 1;
        // A blank description falls back to the input hint text.
        photo.ImageDescription = description.equals("")
                ? input.getHint().toString()
                : description;

        photo.Photo = appHelper.toCompressedJpegBytes(photoBitmap);
        photo.ThumbnailImage = appHelper.toThumbnailBytes(photoBitmap);
        photo.DocumentNoteID = 0;
        photo.ImgUrl = imageUrl;
        photo.NewlyAdded = true;

        // Clearing on the first photo removes whatever placeholder the container held before any
        // real row. photos is initialised non-null, so the add below does not fail on this path.
        if (photos == null || photos.size() == 0) {
            attachmentsContainer.removeAllViews();
        }

        photos.add(photo);
        addPhotoRow(photo, true);

        mapIcon.setColorFilter(ContextCompat.getColor(this, R.color.home_disabled), PorterDuff.Mode.SRC_IN);

        clearSelection();
    }

    private ArrayList<MileageFacility> addAllFacility(ArrayList<MileageFacility> list) {
        MileageFacility allItem = new MileageFacility();
        allItem.setSiteId(0);
        allItem.setSiteName("All");
        // The "All" entry with site ID 0 is inserted at the front of the caller's list, which is
        // changed in place and also returned.
        list.add(0, allItem);
        return list;
    }

    private void showEmptyState() {
        attachmentList.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    private void applyTimeSelection(Dialog dialog, String timeString, String title, View anchor) {
        dialog.dismiss();
        try {
            int hour;
            int minute;
            // The time string is read as "H:MM ..." and only the text before the first space is
            // used. With no time it defaults to the current clock time.
            if (timeString != null && timeString.length() > 0) {
                String time = timeString.split(" ")[0];
                String[] parts = time.split(":");
                // The hour is taken as written; any AM/PM suffix is dropped by the split, so a
                // 12-hour value opens the picker on that same number.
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
            noButton.setOnClickListener(v -> dismissDialogOnly3(dialog, v));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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

            notesEdit = findViewById(R.id.modeedittext_TotalMiles);
            amountGroup2 = findViewById(R.id.linearTotalMiles);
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
                int count = trips.size();
                mileageRate2 = null;
                for (MileageTrip trip : trips) {
                    // Only startLat is summed, so the average taken here is the mean of each
                    // trip's startLat value.
                    totalDistance += trip.startLat;
                }
                // count is at least 1 here because of the isEmpty check above, so the division
                // never divides by zero.
                mileageRate2 = String.valueOf(totalDistance / count);
            } else if (mileageRate == null || mileageRate.equalsIgnoreCase("")) {
                mileageRate2 = "";
            } else {
                mileageRate2 = mileageRate;
            }
            double miles;
            // By-miles mode reads the total-miles field notesEdit and writes the amount. For
            // example, 12.5 at rate 0.55 shows "6.88".
            if (!byAmount && !notesEdit.getText().toString().equalsIgnoreCase("")) {
                miles = Double.parseDouble(notesEdit.getText().toString());
                if (mileageRate2 != null && !mileageRate2.equalsIgnoreCase("")) {
                    miles = miles * Float.parseFloat(mileageRate2);
                    // String.format with no locale uses the default locale, so the decimal
                    // separator may be a comma. Text written here may not parse back with
                    // Double.parseDouble.
                    amountEditText.setText(String.format("%.2f", miles));
                    return;
                }
                // With miles entered but no rate, the amount is blanked rather than left stale.
                amountEditText.setText("");
                return;
            } else if (byAmount && !amountEditText.getText().toString().equalsIgnoreCase("")) {
                miles = Double.parseDouble(amountEditText.getText().toString());
                if (mileageRate2 != null && !mileageRate2.equalsIgnoreCase("")) {
                    miles = miles / Float.parseFloat(mileageRate2);
                    // A round trip is halved so the stored miles are one-way, unless the user has
                    // overridden the distance. For example, 11.00 at rate 0.55 gives 20, then
                    // 10.00 for a round trip.
                    if (roundTripSwitch.isChecked() && !distanceOverridden) {
                        miles = miles / 2.0;
                    }
                    milesEdit.setText(String.format("%.2f", miles));
                    return;
                }
                // Without a rate the miles are cleared and onMilesChanged runs explicitly so
                // dependent state follows. The path that sets miles returns without that call.
                milesEdit.setText("");
                onMilesChanged(milesEdit.getText().toString());
                return;
            } else {
                // If the field for the active mode is empty, nothing is written and only
                // mileageRate2 changes.
                return;
            }
        } catch (Exception e) {
            // A non-numeric field or rate throws NumberFormatException, which is swallowed here
            // and leaves both fields as they were.
            e.printStackTrace();
        }
    }

    private boolean isAmountEmpty() {
        // Only the literal strings "", "0" and "0.0" count as empty, so "0.00" or "00" count as
        // filled in.
        return amountEditText.getText().toString().equalsIgnoreCase("") || amountEditText.getText().toString().equalsIgnoreCase("0") || amountEditText.getText().toString().equalsIgnoreCase("0.0");
    }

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

    private void updateTripTimes() {
        // Each time keeps its text after the first space and takes its date part from tripDate.
        // The text must contain a space, or indexOf returns -1 and substring throws.
        if (locations != null && locations.getStartTimeOfTrip() != null && !locations.getStartTimeOfTrip().equalsIgnoreCase("")) {
            String oldDate = locations.getStartTimeOfTrip().substring(0, locations.getStartTimeOfTrip().indexOf(" "));
            // replace swaps every occurrence of the old date text, not only the leading one.
            locations.setStartTimeOfTrip(locations.getStartTimeOfTrip().replace(oldDate, tripDate));
        }

        if (locations != null && locations.getStopTimeOfTrip() != null && !locations.getStopTimeOfTrip().equalsIgnoreCase("")) {
            String oldDate = locations.getStopTimeOfTrip().substring(0, locations.getStopTimeOfTrip().indexOf(" "));
            locations.setStopTimeOfTrip(locations.getStopTimeOfTrip().replace(oldDate, tripDate));
        }
    }

    // Marks whether the entered value equals the automatically calculated miles.
    private void checkAmount(CharSequence s) {
        // Any failed precondition clears the match flag: no calculated miles, empty input, a
        // filled start odometer, or no destination. So the flag can only be true when the start
        // odometer is empty and a destination is set.
        if (calculatedMiles == 0.0 || s.length() <= 0 || !isOdometerStartEmpty() || !isDestinationSet()) {
            amountMatches = false;
            return;
        }

        // This parse is unguarded, so a lone "." or "-" being typed throws out of the method.
        double amount = Double.parseDouble(s.toString());
        // Exact double equality, so 10 matches 10.0 but not 9.999 or a value rounded to two
        // places.
        amountMatches = amount == calculatedMiles;
    }
}
