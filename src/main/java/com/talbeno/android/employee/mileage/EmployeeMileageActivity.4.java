package com.talbeno.android.employee.mileage;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import com.talbeno.android.Model.Emp_Mileage_Locations;
import com.talbeno.android.Model.Employee_MileageList;
import com.talbeno.android.Model.MileageFacility;
import com.talbeno.android.Model.MileagePhoto;
import com.talbeno.android.Model.MileageTherapy;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;
import com.google.android.material.switchmaterial.SwitchMaterial;
import app.mileage.adapter.TherapyAdapter;
import location.GeoLocationListener;
import location.LocationProvider;
import app.model.MileageReport;
import app.model.MileageTrip;
import app.model.Status2;
import model.UserDetails;
import sync.AppUtils;
import app.sync.AutoLogoutActivity2;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import adapter3.MileageSubmitter;

public class EmployeeMileageActivity extends AutoLogoutActivity2 implements
        com.talbeno.android.employee.mileage.AddLocationDialog.LocationSaveListener, MileageSubmitter.SelectionListener,
        GeoLocationListener, SaveTransportationTask.SaveTransportationCallback,
        MileageIndividualsDialog.SelectionListener, View.OnClickListener, MileageFavoritesAdapter.FavoriteActionListener,
        FavoriteLocationsTask.FavoriteLocationsCallback, LoadTransportationHistoryTask.HistoryCallback,
        AdapterView.OnItemSelectedListener, StartStopTimeDialog.StartStopTimeListener,
        MileageDateValidationTask.MileageDateValidationCallback, ValuedOutcomeTask.ValuedOutcomeCallback,
        LoadMileagePhotosTask.PhotoListCallback {

    private UserDetails billingData;
    private Employee_MileageList mileageList;
    private int editMode;
    private int requestCode;
    private boolean deleting, automatic, byAmount;
    private long lastClickTime = 0;
    private LocationProvider locationProvider;
    private ViewGroup container, clientsGroup;
    private SwitchMaterial roundTripSwitch;
    private List<Integer> deletedDocumentIds;
    private ArrayList<MileageTrip> clients;
    private ArrayList<Status2> categoryItems;
    private Emp_Mileage_Locations locations;
    private AppUtils appHelper;
    public List<MileagePhoto> photos = new ArrayList<>();
    private TextView titleText, dayText, addressView;
    private Dialog currentDialog;
    private EditText startOdometerEditText, cityField, parkingFeeEditText;
    private Spinner therapySpinner, facilitySpinner;

    /**
     * String.valueOf turns a null into the text "null" before encoding, and htmlEncode escapes <,
     * >, &, ' and " so free text cannot break the surrounding markup.
     */
    private static String escapeXml(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Builds up to two MileageFavouriteAddress entries, one for the start and one for the stop
     * location, each only when that end is flagged as a favorite. With neither flagged the result
     * is still an empty MileageFavouriteAddressList wrapper, never an empty string.
     */
    private String buildFavoriteAddressListXml() {
        String startLat = "";
        String startLong = "";
        String stopLat = "";
        String stopLong = "";
        // Only the coordinates are swapped from null to empty text. City, state, zip and street go
        // through escapeXml unchanged, so a null there is sent as "null".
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

        // The wrapper is always added, so the request keeps the same shape whether zero, one or
        // two entries were built.
        xml = "<MileageFavouriteAddressList>" + xml + "</MileageFavouriteAddressList>";

        return xml;
    }

    /**
     * The location flow restarts only if request 1004 has been granted; otherwise the dialog just
     * closes.
     */
    private void onSnapshotDialogOkClick(Dialog alertDialog, View view) {
        alertDialog.dismiss();
        if (isRequestGranted(1004)) {
            onLocationPermissionGranted();
        }
    }

    private void onSnapshotDialogRetryClick(Dialog alertDialog, View view) {
        alertDialog.dismiss();
        if (isRequestGranted(1004)) {
            onLocationPermissionGranted();
        }
    }

    // Saves a snapshot of the map to MapSnap.png and attaches it to the report as map image data
    private void captureMapSnapshot(MileageReport item) {
        LocationProvider.SnapshotCallback snapCallback = new LocationProvider.SnapshotCallback() {
            Bitmap bitmap;

            @Override
            public void onSnapshotReady(Bitmap snapshot) {
                this.bitmap = snapshot;
                FileOutputStream fout = null;
                try {
                    // The previous snapshot is removed first so MapSnap.png only ever holds the
                    // latest map.
                    deleteMapSnapshot();
                    File folder = getExternalFilesDir(null);
                    String fileName = folder.getPath() + "/" + "MapSnap" + ".png";
                    fout = new FileOutputStream(fileName);
                    this.bitmap.compress(Bitmap.CompressFormat.PNG, 90, fout);
                    item.receipt = appHelper.toCompressedJpegBytes(bitmap);
                    // totalMiles set to 1 is the marker buildTransportationXml checks to send the
                    // receipt bytes as map image data with IsMapEdit set.
                    item.totalMiles = 1;
                    fetchRouteMap(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        locationProvider.requestSnapshot(snapCallback);
    }

    private static void dismissDialogOnly2(Dialog alertDialog, View view) {
        alertDialog.dismiss();
    }

    /**
     * Returns an empty string instead of a partial list if building fails.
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

    private void onDialogDismissAndReload(Dialog alertDialog, View view) {
        alertDialog.dismiss();
        saveMileage();
    }

    /**
     * Only photos whose DocumentNoteID is 0 are sent with their image bytes as Base64. Photos that
     * already have an id are left out, and removed ones travel only as ids in the delete list.
     */
    private String buildImageXml() {
        String deletedImgXml = "";
        String currentImgXml = "";
        try {
            for (int i = 0; i < deletedDocumentIds.size(); i++) {
                deletedImgXml += "<MileageImageDelete><DocumentNoteID>" + deletedDocumentIds.get(i) + "</DocumentNoteID></MileageImageDelete>";
            }
            // Both list wrappers are added even when they are empty, e.g. no deletions gives
            // "<MileageImageDeleteList></MileageImageDeleteList>".
            deletedImgXml = "<MileageImageDeleteList>" + deletedImgXml + "</MileageImageDeleteList>";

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
        return deletedImgXml + currentImgXml;
    }

    private static void dismissDialogQuiet(Dialog alertDialog, View view) {
        alertDialog.dismiss();
    }

    /**
     * Serializes the whole trip into one EMPTransportationMobile document: trip details, images,
     * favorites, valued outcomes and map data, in that order.
     */
    private String buildTransportationXml(MileageReport item) {
        String image = "";
        int isMapDataExists = 0;
        int isMapEdit = 0;
        // Map data goes out only after a snapshot has set totalMiles to 1. IsMapDataExists is 1
        // only when the captured bytes are non-empty.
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
        // SiteID is filled only when the chosen therapy displays a site, the clients group is on
        // screen and the chosen facility has a non-zero id. In every other case it is sent empty.
        // The id is also copied into item.version.
        if (selectedItem != null) {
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

        // Each selected client becomes one ClientDetail. The group id is always 0, and the rate
        // comes from startLat.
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

        // Runs before the location fields are read below, so the XML reflects whatever this step
        // updates.
        prepareTripData();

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

        // Every null location field is sent as empty text rather than "null".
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
        long therapyId = therapySpinner.getSelectedItemId();
        int autoFlag = automatic ? 1 : 0;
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
                "<PaidTo>" + lastClickTime + "</PaidTo>" +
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

    private void onLocationTextSaved(EditText editText, View view2) {
        addressView.setText(editText.getText().toString().trim());
        clearSelection();
        this.currentDialog.dismiss();
    }

    /**
     * A changed value opens the save-changes prompt only if the target is clickable. A changed
     * value on a non-clickable target leaves the dialog open.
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
     * Returns the adapter index of the therapy with this id, or -1 when there is no adapter or no
     * match.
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
     * Reacts only to the back key's ACTION_DOWN, so each press is handled once. Returning false
     * lets the dialog's own back handling still run.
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
     * Joins the non-empty parts with ", ", e.g. "1 Main St, Springfield, IL, 62701". When the
     * postal code is empty, a trailing ", " remains, as in "1 Main St, Springfield, ".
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

    private void onAddressPicked(Dialog alertDialog, String address, Dialog editFavDialog, View view) {
        alertDialog.dismiss();
        addressView.setText(address);
        clearSelection();
        if (editFavDialog != null)
            if (editFavDialog.isShowing())
                editFavDialog.dismiss();
    }

    /**
     * Same joining rule as formatStartAddress, applied to the stop fields.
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

    private static void dismissBothDialogs(Dialog dialog, Dialog favAddressDialog, View v) {
        dialog.dismiss();
        if (favAddressDialog != null) {
            if (favAddressDialog.isShowing()) {
                favAddressDialog.dismiss();
            }
        }
    }

    /**
     * getExternalFilesDir can return null when storage is unavailable. The resulting exception is
     * caught, and null is returned in that case.
     */
    private File getPhotoFile(String fileName) {
        try {
            File folder = getExternalFilesDir(null);
            String fileName2 = folder.getPath() + "/" + fileName;
            return new File(fileName2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void dismissDialogSilently(Dialog alertDialog, View view) {
        alertDialog.dismiss();
    }

    /**
     * One delete entry per category item, with getCode as the outcome id and getTotal as the
     * client id. An empty list gives an empty string.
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
        if ((target2.getHeight() - target2.getTotalPaddingTop() - target2.getTotalPaddingBottom()) / target2.getLineHeight() != target2.getLineCount()) {
            target2.getParent().requestDisallowInterceptTouchEvent(true);
        }
        return false;
    }

    /**
     * Only outcomes with a level above 0 are sent. Clients with null or empty segments add
     * nothing.
     */
    private String buildValuedOutcomeXml() {
        String xml = "";
        try {
            String items = "";
            for (MileageTrip mileageTrip : clients) {
                if (mileageTrip.getSegments() != null && !mileageTrip.getSegments().isEmpty()) {
                    for (Status2 valuedOutcome : mileageTrip.getSegments()) {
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

    private void onDialogSaveClick(Dialog alertDialog, View view) {
        alertDialog.dismiss();
        // The save proceeds only when validation passes. The dialog is closed either way.
        if (validateEntries(true)) {
            saveMileage();
        }
    }

    private static void dismissDialogNoop(Dialog alertDialog, View view) {
        alertDialog.dismiss();
    }

    private void addHeaderLabel(ViewGroup container, String title) {
        try {
            TextView textView = new TextView(getApplicationContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.serviceEditEntry_SubHeadinginnerTextSize));
            textView.setText(title);
            // 12dp converted with the system density, e.g. a density of 2.0 gives 24 px on each
            // side.
            int padding = (int) (Resources.getSystem().getDisplayMetrics().density * 12.0F);
            textView.setPadding(padding, 0, padding, 0);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextColor(Color.parseColor("#000000"));
            container.addView(textView);
            // Marks the container as a read-only header: it gets the disabled background and stops
            // taking clicks.
            container.setBackgroundResource(R.drawable.disabled_rounded_corner);
            container.setClickable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void dismissIfShowing(Dialog alertDialog, View view) {
        // The isShowing check avoids dismissing a dialog that is already closed.
        if (alertDialog.isShowing())
            alertDialog.dismiss();
    }
}
