package com.talbeno.android.employee.mileage;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import app.model.MileageTrip;
import app.model.Status2;
import app.model.UserProfile;
import adapter.ClientAdapter;
import app.mileage.adapter.FacilityAdapter;
import common.AppUtils;
import app.sync.AutoLogoutActivity2;
import adapter3.MileageSubmitter;
import com.talbeno.android.Model.Emp_Mileage_Locations;
import com.talbeno.android.Model.Employee_MileageList;
import com.talbeno.android.Model.MileageFacility;
import com.talbeno.android.Model.MileagePhoto;
import com.talbeno.android.Model.MileageTherapy;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import location.GeoLocationListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EmployeeMileageActivity
        extends AutoLogoutActivity2
        implements
        AddLocationDialog.LocationSaveListener,
        MileageSubmitter.SelectionListener,
        GeoLocationListener,
        SaveTransportationTask.SaveTransportationCallback,
        MileageIndividualsDialog.SelectionListener,
        View.OnClickListener,
        MileageFavoritesAdapter.FavoriteActionListener,
        FavoriteLocationsTask.FavoriteLocationsCallback,
        LoadTransportationHistoryTask.HistoryCallback,
        AdapterView.OnItemSelectedListener,
        StartStopTimeDialog.StartStopTimeListener,
        MileageDateValidationTask.MileageDateValidationCallback,
        ValuedOutcomeTask.ValuedOutcomeCallback,
        LoadMileagePhotosTask.PhotoListCallback {

    public static final int CAMERA_PERMISSION_REQUESTCODE = 1002;
    private static final int IMAGE_CAPTURE = 1111;

    private static String START_LOCATION_KEY = "START_LOCATION";
    private static String STOP_LOCATION_KEY = "STOP LOCATION";

    private TextView saveButton;
    private Employee_MileageList mileageList;

    private ClientAdapter individualAdapter;
    private ArrayList<MileageTrip> clients;
    private ArrayList<MileageTrip> allIndividuals;

    boolean editable;
    private boolean busy;
    private ViewGroup container;

    private int editMode;

    public List<MileagePhoto> photos = new ArrayList<>();
    private boolean hasPhoto;

    private File photoFile;

    private String tripDate;
    private int cachedLocationId;

    private RecyclerView attachmentList;
    private ViewGroup clientsGroup;

    private int individualWarning;
    private boolean amountMatches;

    private Spinner therapySpinner;
    private ImageView editImage;
    private TextView addressView;

    private Emp_Mileage_Locations locations;

    private ImageButton addPhotoButton;
    private boolean offline;
    private UpdateReceiver updateReceiver4;

    private Spinner facilitySpinner;
    private TextView facilityLabel;
    private boolean byAmount;

    private LinearLayout contentLayout;
    private boolean deleting;
    private AppUtils appHelper;

    private boolean calculating;

    private HashMap<Integer, ArrayList<Status2>> groupedItems;

    public void onDatePickerClick(View view) {
        // Taps are ignored while busy or offline, and offline gives no message.
        if (busy) return;
        if (!appHelper.isNetworkAvailable(this))
            return;

        // With no individuals assigned, the date can change freely. Otherwise the user must
        // confirm, because changing the date means reassigning individuals.
        if (clients == null || clients.isEmpty()) {
            openDatePicker();
            return;
        }
        try {
            Dialog dialog = AppUtils.createCustomDialog(this, R.layout.dialog_custom);
            dialog.setCancelable(false);
            LinearLayout l1 = dialog.findViewById(R.id.linearLayoutNo);
            LinearLayout l2 = dialog.findViewById(R.id.linearLayouYes);
            TextView textViewTitle = dialog.findViewById(R.id.textViewTitle);
            TextView textViewMessage = dialog.findViewById(R.id.textViewMessage);
            TextView textViewYes = dialog.findViewById(R.id.textViewYes);
            TextView textViewNo = dialog.findViewById(R.id.textViewNo);
            textViewTitle.setText(getString(R.string.alert_title));
            textViewMessage.setText("You have to re assign individuals");

            textViewYes.setText("Ok");
            textViewNo.setText("Cancel");

            l2.setOnClickListener(v -> confirmReassign(dialog, v));
            l1.setOnClickListener(v -> dismissDialogOnly(dialog, v));

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDestinationEdit(View view) {
        // When no location is set, the start odometer is empty and a destination exists, the
        // saved-location picker opens under the stop key. Otherwise the free destination picker
        // opens.
        if (!isLocationSet() && isOdometerStartEmpty() && isDestinationSet()) {
            openLocationPicker(STOP_LOCATION_KEY, true);
        } else {
            openDestinationPicker(true);
        }
    }

    public void onHomeClick(View view) {
        try {
            startActivity(new Intent(getApplicationContext(), HomescreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onIndividualRemove_Click(View view) {
        try {
            if (busy) return;
            if (deleting) return;

            // A trip with a non-zero SDS receipt id cannot lose individuals, so only a warning is
            // shown.
            if (mileageList != null && mileageList.getSdsRecipetId() != 0) {
                appHelper.showOkDialog(this, getString(R.string.alert_title), getString(R.string.description_entryEdit_WarningMessage), "Ok");
                return;
            }
            // The row's tag must hold its Integer position in clients; deleteClient uses it as the
            // index.
            int positon = (int) view.getTag();
            final Dialog dialog = AppUtils.createCustomDialog(this, R.layout.dialog_custom);
            dialog.setCancelable(false);
            LinearLayout l1 = dialog.findViewById(R.id.linearLayoutNo);
            LinearLayout l2 = dialog.findViewById(R.id.linearLayouYes);
            TextView textViewTitle = dialog.findViewById(R.id.textViewTitle);
            TextView textViewMessage = dialog.findViewById(R.id.textViewMessage);
            TextView textViewYes = dialog.findViewById(R.id.textViewYes);
            TextView textViewNo = dialog.findViewById(R.id.textViewNo);
            textViewTitle.setText(getString(R.string.alert_title));
            textViewMessage.setText("Do you want to delete this individual?");
            textViewYes.setText("Yes");
            textViewNo.setText("No");

            l2.setOnClickListener(v -> deleteClient(dialog, positon, v));
            l1.setOnClickListener(v -> dismissDeleteDialog(dialog, v));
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
                    MileageFacility facility = (MileageFacility) facilitySpinner.getSelectedItem();
                    // Picking a different site from the one on the current locations drops the
                    // chosen locations, since they belong to the old site.
                    if (locations != null && locations.getSiteId() != facility.getSiteId()) {
                        clearSelection();
                    }
                    break;
                case R.id.spinnerProgram:
                    // hasPhoto is false until this branch finishes once. It is set at the end of
                    // this case, so the first program selection, made when the spinner is filled,
                    // skips clearing the individuals. Every later change resets them.
                    if (hasPhoto) {
                        // Outcomes already attached to individuals are cleared only while a
                        // calculation is pending, and calculating is then reset.
                        if (calculating) {
                            if (clients != null && !clients.isEmpty()) {
                                for (MileageTrip trip : clients) {
                                    if (trip.getStatus() > 0) {
                                        clearOutcomes(trip);
                                    }
                                }
                                calculating = false;
                            }
                        }
                        // clients is cleared without a null check, so this branch expects the list
                        // to exist once a program has been picked.
                        clients.clear();

                        if (individualAdapter != null) {
                            individualAdapter.setItems(clients);
                        }
                        if (clients.isEmpty()) {
                            showEmptyState();
                        } else {
                            showIndividualList();
                        }

                        // Going back to the saved program in edit mode restores the original
                        // individuals and rebuilds the adapter with the selected therapy.
                        if (editable) {
                            // The spinner's selected item id is compared with the saved therapy
                            // id, so the spinner adapter must return therapy ids from getItemId.
                            if (therapySpinner.getSelectedItemId() == mileageList.getTherapyId()) {
                                clients.addAll(allIndividuals);
                                if (individualAdapter != null) {
                                    // isPartial is true when the trip date is today or later.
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
                            // For a new entry the emptied list is recalculated and redistributed,
                            // so totals drop to match no individuals.
                            recalculateMileage(clients);
                            distributeAmounts(clients, false);
                        }
                        showDate(appHelper.convertDateToIso(tripDate), true);
                    }
                    MileageTherapy therapy = (MileageTherapy) therapySpinner.getSelectedItem();
                    // The selection is cleared when an edited trip's program differs from the
                    // saved one, or when a new trip picks a program that is not the default.
                    if ((mileageList != null && (mileageList.getTherapyId() != therapySpinner.getSelectedItemId())) || ((mileageList == null && therapySpinner.getSelectedItem() != null) && !therapy.isDefaultTherapy())) {
                        clearSelection();
                    }
                    hasPhoto = true;
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLogoutClick(View view) {
        try {
            new AppUtils().logout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onMilesEdit(View view) {
        if (editImage.isEnabled()) {
            editMiles();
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

    public void onPhoto_delete_Click(View view) {
        // Photos are locked the same way once an SDS receipt id is set.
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
                // Both grant results are read, so this branch assumes the request asked for at
                // least two permissions. A one-element result throws, and the catch below swallows
                // it with no toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    launchCamera();
                } else {
                    Toast.makeText(this, "Permission denied", Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == 1004) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    onPermissionsGranted();
                } else {
                    Toast.makeText(this, "Permission denied", Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == 11001) {
                // Only the first result is checked. The denied dialog appears only when the user
                // has also ticked "don't ask again", which is when
                // shouldShowRequestPermissionRationale returns false. A plain denial shows
                // nothing.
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
            UserProfile login = ((GlobalData) getApplicationContext()).getCurrentUser();
            // The upload task runs when there is no user, or when the stored value in address is
            // not today's date as a slash string. It also throws, and is caught, when address is
            // null.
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

    public void onSaveClick(View view) {
        // A save button that is not clickable means the screen is read-only, so the tap just
        // closes it.
        if (saveButton.isClickable()) {
            if(appHelper.isDoubleClick()){
                return;
            }
            // When individualWarning is 1, the budget check runs before validation, and an
            // exceeded budget stops the save.
            if (individualWarning == 1) {
                if (!checkBudgetExceeded() && validateEntries(true)) {
                    saveMileage();
                }
            } else {
                if (validateEntries(true)) {
                    saveMileage();
                }
            }
        } else {
            finish();
        }
    }

    public void onSourceEdit(View view) {
        // Same rule as for the destination, but under the start key.
        if (!isLocationSet() && isOdometerStartEmpty() && isDestinationSet()) {
            openLocationPicker(START_LOCATION_KEY, true);
        } else {
            openSourcePicker(true);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // The receiver is created once and kept. Its listener is attached here and detached in
            // onPause, so connection callbacks arrive only while the screen is visible.
            if (updateReceiver4 == null) updateReceiver4 = new UpdateReceiver();
            int id = appHelper.isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new;
            addPhotoButton.setImageResource(id);
            updateReceiver4.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onValuedOutcomeClick(View v) {
        try {
            // The tag is the row position in clients. toId keys the cached outcomes in
            // groupedItems.
            int position = (int) v.getTag();
            int clientId = clients.get(position).toId;

            if (clients.get(position).getCount() > 0) {
                // Cached outcomes are reused offline after every entry is set inactive. Fetching
                // new ones needs the network.
                if (groupedItems.containsKey(clientId)) {
                    ArrayList<Status2> list = groupedItems.get(clientId);
                    for (Status2 status : list) {
                        status.setActive(false);
                    }
                    showValuedOutcomes(clientId, position, list, clients.get(position).getSegments());
                } else {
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

    public void on_Photorow_Click_(View view) {
        try {
            MileagePhoto photo = (MileagePhoto) view.getTag();
            if (photo != null) {
                // A photo with no bytes in memory must be downloaded, so viewing it offline is
                // refused.
                if (!new AppUtils().isNetworkAvailable(this) && (photo.Photo == null || photo.Photo.length == 0)) {
                    appHelper.showOkDialog(this, getString(R.string.alert_title), getString(R.string.internetError), "Ok");
                    return;
                }
                // Photos already saved are fetched from the server by an XML request. Newly
                // captured ones open from memory.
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

    public void launchCamera() {
        try {
            // The check lets a capture start while the list holds up to 4 photos, so the capture
            // can bring the total to 5. A fifth existing photo is turned away.
            if (photos.size() <= 4) {
                File dir = getExternalFilesDir(null);
                if (dir != null) {
                    if (!dir.exists()) dir.mkdir();
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The file name is the current time in milliseconds plus a suffix. Two
                    // captures in the same millisecond would share one path.
                    photoFile = new File(dir.toString() + "/" + System.currentTimeMillis() + "_image.jpg");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        String authorities = getApplicationContext().getPackageName() + ".provider";
                        Uri imageUri = FileProvider.getUriForFile(this, authorities, photoFile);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        // The camera app writes to EXTRA_OUTPUT, yet only read permission is
                        // granted here.
                        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        // Before N a raw file Uri is accepted, so no provider is needed.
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

    public void populateFacilities(ArrayList<MileageFacility> facilities) {
        ArrayList<MileageFacility> list = addAllFacility(facilities);
        FacilityAdapter adapter = new FacilityAdapter(this, list);
        facilitySpinner.setAdapter(adapter);
        if (editable && locations != null) {
            // When the saved site is missing from the list, findFacilityPosition returns -1. A
            // placeholder holding the saved id and name is then inserted at index 0 and selected,
            // so the edit keeps its site.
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

    @Override
    public void onConnectionChanged(Boolean net) {
        try {
            if (addPhotoButton != null) {
                addPhotoButton.setImageResource(net ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            }
            // Offline mode disables the program spinner, because changing programs needs server
            // data.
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

    @Override
    public void onSaveSucceeded(int tripId) {
        try {
            // The map snapshot is deleted before anything else, so it is gone even if later steps
            // throw.
            deleteMapSnapshot();
            Toast.makeText(this, "Data saved successfully", Toast.LENGTH_LONG).show();
            MileageTherapy therapy = (MileageTherapy) therapySpinner.getSelectedItem();
            int therapyId = therapy.getTherapyId();
            int siteId = 0;
            // A site id is sent to the audit log only when the therapy shows sites. Otherwise 0 is
            // sent.
            if (therapy.getIsSiteDisplay() == 1) {
                MileageFacility facility = (MileageFacility) facilitySpinner.getSelectedItem();
                if (facility != null) {
                    siteId = facility.getSiteId();
                }
            }
            // editMode 0 is logged as the save screen and any other value as the edit screen. The
            // action is "EDIT" either way.
            logAuditEntry(tripId, therapyId, siteId, "EDIT", editMode == 0 ? "Save Mileage Screen" : "Edit Mileage Screen");
            reloadAfterSave();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public byte[] bitmapToJpegBytes(Bitmap bitmap) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Quality 100 gives the largest JPEG. Null is returned on failure, so callers must
            // handle null.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            return bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
