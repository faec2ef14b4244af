package com.talbeno.android.employee.mileage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.talbeno.android.Model.Emp_Mileage_Locations;
import com.talbeno.android.Model.MileageIndividual_FavoritesLocation;
import com.talbeno.android.Model.MileagePhoto;
import com.talbeno.android.Model.MileageReferentialData;
import com.talbeno.android.Model.MileageTherapy;
import com.talbeno.android.Model.MileageVendor;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;
import adapter3.MileageSubmitter;
import location.GeoLocationListener;
import location.LocationProvider;
import app.model.MileageTrip;
import app.model.Status2;
import net.WebServiceClient;
import util.AppUtils;
import app.sync.AutoLogoutActivity2;
import app.sync.FileDeleteTask;
import app.sync.FileUtils;
import app.sync.ImageCompressor;
import app.sync.PdfViewer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class EmployeeMileageActivity extends AutoLogoutActivity2 implements View.OnClickListener, AddLocationDialog.LocationSaveListener, GeoLocationListener, FavoriteLocationsTask.FavoriteLocationsCallback, MileageFavoritesAdapter.FavoriteActionListener, MileageIndividualsDialog.SelectionListener, SaveTransportationTask.SaveTransportationCallback, LoadTransportationHistoryTask.HistoryCallback, LoadMileagePhotosTask.PhotoListCallback, ValuedOutcomeTask.ValuedOutcomeCallback, MileageSubmitter.SelectionListener, StartStopTimeDialog.StartStopTimeListener, AdapterView.OnItemSelectedListener, MileageDateValidationTask.MileageDateValidationCallback {

    private static String START_LOCATION_KEY = "START_LOCATION";
    private static String STOP_LOCATION_KEY = "STOP LOCATION";

    private TextView startLocationView, stopLocationView, startTimeText, stopTimeText;
    private EditText milesEdit, amountEditText;
    private ViewGroup container;
    private String tripDate;
    private TextView facilityLabel;
    private boolean amountMatches, busy, deleting, automatic;
    private double calculatedMiles, amountValue;
    private Emp_Mileage_Locations locations;
    private ArrayList<MileageTrip> clients, allIndividuals2;
    private MileageIndividualsDialog individualDialog;
    private FavoriteLocationsDialog favoritesDialog;
    private MileageReferentialData referentialData;
    private Spinner therapySpinner;
    private AppUtils appHelper;
    private LocationProvider locationProvider;
    private Bitmap photoBitmap;
    private File attachmentFile;
    private MileageSubmitter photoUploader;
    private int selectedTherapyIndex;
    private ArrayList<Status2> categoryItems;
    private HashMap<Integer, ArrayList<Status2>> groupedItems;
    private int cachedLocationId;
    private Boolean amountFocused, adjustingReason;
    private boolean dirty;

    @Override
    public void saveLocation(String key, MileageIndividual_FavoritesLocation favoritesLocation, boolean favourite) {
        if (favoritesDialog != null && favoritesDialog.isShowing()) {
            favoritesDialog.dismiss();
        }
        String time = "";
        try {
            // Miles, amount and the match flag are reset first, so a new location never keeps
            // figures worked out for the old route.
            calculatedMiles = 0;
            amountValue = 0;
            amountMatches = false;

            // The mile and amount fields are cleared only when the odometer start is empty and a
            // destination is set.
            if (isOdometerStartEmpty() && isDestinationSet()) {
                milesEdit.setText("");
                amountEditText.setText("");
                updateMilesText(milesEdit.getText().toString());
            }

            if (key.equalsIgnoreCase(START_LOCATION_KEY)) {
                // Picking a new start location clears both times, because the stop time only makes
                // sense after a start time.
                startTimeText.setText("00:00");
                stopTimeText.setText("00:00");
                updateClearIcons();
                // Shows the nickname when it is non-empty and falls back to the full address
                // otherwise; the raw nickname is still what gets stored as the trip name.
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
                // The start time was just reset to "00:00" above, so for a start location the
                // picker always opens at 0:00, while a stop location keeps its current stop time.
                time = startTimeText.getText().toString().trim();
                // The manual flag is set only when both coordinates are non-zero; a location with
                // either coordinate at 0.0 counts as not manual.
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
                // Same rule as the start side: both coordinates must be non-zero for the stop to
                // be flagged manual.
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
            // A cached location id of 1 goes straight to the time picker; any other value asks
            // first through a confirm dialog.
            if (cachedLocationId == 1) {
                int hour, minutes;
                if (time != null && time.length() > 0) {
                    // The stored time may carry a trailing part after a space, so only the first
                    // token is parsed as "HH:mm", for example "09:30 AM" gives hour 9 and minute
                    // 30.
                    String rawTime = time.split(" ")[0];
                    String[] timeParts = rawTime.split(":");
                    hour = Integer.parseInt(timeParts[0]);
                    minutes = Integer.parseInt(timeParts[1]);
                } else {
                    // With no stored time, the picker starts at the current hour and minute.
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
            // Automatic mode needs both ends flagged manual and either an empty odometer start or
            // a set destination; any other mix turns it off.
            if (locations.isStartIsManual() && locations.isStopIsManual()) {
                if (isOdometerStartEmpty() || isDestinationSet()) {
                    automatic = true;
                } else {
                    automatic = false;
                }
            } else {
                automatic = false;
            }
            updateCalculatedMilesView();
            // The submitter is rebuilt on every save so it holds the current locations object and
            // location provider.
            photoUploader = new MileageSubmitter(this, this, locations);
            photoUploader.setLocationProvider(locationProvider);
            clearSelection();
            // Address and edit fields are enabled only once both start and stop views show text.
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

    private class FieldTextWatcher implements TextWatcher {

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
            // Edits to the adjust-reason field made while adjustingReason is set leave the
            // selection alone; every other edit clears it.
            if (key.equalsIgnoreCase("ADJUST_REASON") && adjustingReason) {

            } else {
                clearSelection();
            }
        }
    }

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
            progressDialog = ProgressDialog.show(EmployeeMileageActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected String doInBackground(Void... voids) {
            String filePath = null;

            // Both fields are cleared first so a failed load leaves no bitmap or file from an
            // earlier attachment.
            photoBitmap = null;
            attachmentFile = null;

            try {
                // An explicit path wins; the content Uri is resolved to a file path only when no
                // path was given.
                filePath = path == null ? FileUtils.getPath(EmployeeMileageActivity.this, uri) : path;

                if (filePath != null) {
                    ImageCompressor compressor = new ImageCompressor(EmployeeMileageActivity.this);
                    // The file name is everything after the last '/', for example "/a/b/img.jpg"
                    // gives "img.jpg".
                    String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                    attachmentFile = getPhotoFile(fileName);
                    if (attachmentFile != null) {
                        // The compressed copy is written to attachmentFile, and the returned
                        // bitmap is kept in photoBitmap for later use.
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
                progressDialog.dismiss();
                // The description dialog opens only when a path was found; a null path means
                // nothing could be resolved.
                if (path != null) {
                    showPhotoDescriptionDialog(path);
                }
                // The compressed working file is deleted in the background after the dialog is
                // shown; photoBitmap still holds the image.
                if (attachmentFile != null && attachmentFile.exists()) {
                    FileDeleteTask deleteTask = new FileDeleteTask(attachmentFile);
                    deleteTask.execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPhotoListLoaded(String result, MileagePhoto data) {
        try {
            if (data.ImgUrl != null && !data.ImgUrl.equalsIgnoreCase("")) {
                // The type is read from the last three characters of the URL, so "scan.pdf" gives
                // "PDF"; a URL shorter than three characters throws and is caught below.
                String pdfExtension = data.ImgUrl.substring(data.ImgUrl.length() - 3).trim().toUpperCase();
                if (pdfExtension.equalsIgnoreCase("PDF")) {
                    // PDF attachments are shown in the viewer instead of the photo screen
                    PdfViewer pdfViewer = new PdfViewer(EmployeeMileageActivity.this);
                    pdfViewer.openBase64Pdf(result);
                    return;
                } else {
                    byte[] byte_array = Base64.decode(result, Base64.DEFAULT);
                    System.gc();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A sample size of 2 halves each side, so a 2000x1000 image decodes as
                    // 1000x500, a quarter of the pixels.
                    options.inSampleSize = 2;
                    Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(byte_array), null, options);
                    data.Photo = bitmapToJpegBytes(bitmap);
                }
            } else {
                // With no URL the result is always treated as a Base64 image.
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

        @Override
        public long getItemId(int i) {
            // The vendor id serves as the row id, so spinner selection ids are vendor ids.
            return vendors.get(i).getVendorId();
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            View vendorView = view;
            VendorViewHolder holder;
            // Rows are inflated once and then reused through the holder kept in the view tag.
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

    private class AddIndividualTask extends AsyncTask<Integer, Void, String> {
        ProgressDialog dialog = null;
        private long therapyId = 0;
        MileageTherapy therapy;

        @Override
        protected String doInBackground(Integer... serviceId) {
            String error = null;
            WebServiceClient serviceClient = new WebServiceClient(getApplicationContext());
            // trip date is reordered from MM-dd-yyyy to yyyy-MM-dd for the service
            String[] parts = tripDate.split("-");
            // The trip date is split on '-' and rebuilt as parts[2]-parts[0]-parts[1], so
            // "MM-dd-yyyy" becomes "yyyy-MM-dd"; fewer than three parts throws and the message
            // becomes the error.
            String date = parts[2] + "-" + parts[0] + "-" + parts[1];
            LinkedHashMap<String, String> params = new LinkedHashMap<>();

            try {
                AppUtils appUtils = new AppUtils();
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
                    // The result is stored in allIndividuals2 and read back in onPostExecute; a
                    // null or empty list ends in the "No individual to select" message.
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

                if (errorMessage != null) {
                    // Any error, including no network, shows an alert, and the individuals dialog
                    // is not opened.
                    appHelper.showOkDialog(EmployeeMileageActivity.this, getString(R.string.alert_title), errorMessage, "Ok");
                } else {
                    // The dialog is told whether the trip date is today or later, compared against
                    // today's date.
                    boolean isFuture = isDateNotBefore(tripDate, appHelper.getTodayDate());

                    if (allIndividuals2 != null && !allIndividuals2.isEmpty()) {
                        long therapyId = therapySpinner.getSelectedItemId();
                        MileageTherapy therapy = (MileageTherapy) therapySpinner.getSelectedItem();
                        // With individuals already chosen, the dialog is offered only the
                        // unmatched ones plus the current selection; otherwise it gets the full
                        // list.
                        if (clients != null && clients.size() > 0) {
                            ArrayList<MileageTrip> resultList = getUnmatchedLocations();

                            distributeAmounts((ArrayList<MileageTrip>) clients, false);

                            individualDialog = new MileageIndividualsDialog(EmployeeMileageActivity.this, EmployeeMileageActivity.this, resultList, therapy, selectedTherapyIndex, clients, isFuture, referentialData);
                            individualDialog.show();
                        } else {
                            ArrayList<MileageTrip> allClients = (ArrayList<MileageTrip>) allIndividuals2;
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

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The therapy id and item are read here on the UI thread before the background request
            // runs.
            therapyId = therapySpinner.getSelectedItemId();
            therapy = (MileageTherapy) therapySpinner.getSelectedItem();
            dialog = ProgressDialog.show(EmployeeMileageActivity.this, "",
                    getString(R.string.progressDialog_mgs), false, false);

        }
    }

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

        public List<Status2> getOutcomes() {
            return this.items;
        }

        @Override
        public OutcomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.row_mileage_valued_outcome_new, parent, false);
            OutcomeViewHolder viewHolder = new OutcomeViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(OutcomeViewHolder holder, int position) {
            try {
                if (items != null && items.size() > 0) {
                    // The tag is set to the current position before setChecked, so any listener
                    // still attached to a recycled row writes to the item now shown.
                    holder.checkBox.setTag(position);
                    holder.checkBox.setText(items.get(position).getMessage());
                    holder.checkBox.setPadding(padding, 0, 0, 0);
                    holder.checkBox.setChecked(items.get(position).isActive());
                } else {
                    holder.checkBox.setChecked(false);
                }

                // Checkboxes are locked while a save or delete is running.
                if (busy || deleting) {
                    holder.checkBox.setEnabled(false);
                } else {
                    holder.checkBox.setEnabled(true);
                }

                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        int position = (int) compoundButton.getTag();
                        items.get(position).setActive(b);

                        // Unchecking an item with a positive code adds it to categoryItems;
                        // checking it again does not remove it.
                        if (!b && items.get(position).getCode() > 0) {
                            categoryItems.add((items.get(position)));
                        }
                    }
                });

                // The divider is hidden under the last row only.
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
