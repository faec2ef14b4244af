package com.talbeno.android.employee.mileage;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import com.talbeno.android.Model.Emp_Mileage_Locations;
import com.talbeno.android.Model.Employee_MileageList;
import com.talbeno.android.Model.MileagePhoto;
import com.talbeno.android.Model.MileageTherapy;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.google.android.material.switchmaterial.SwitchMaterial;

import adapter3.MileageSubmitter;
import app.db.OfflineSyncStore;
import model.BillingInfo;
import app.model.ErrorReport;
import model.MileageOutcome;
import app.model.MileageReport;
import app.model.MileageTrip;
import adapter.ClientAdapter;
import common.AppUtils;
import app.sync.AutoLogoutActivity2;
import geo.GeoLocationListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EmployeeMileageActivity extends AutoLogoutActivity2 implements AddLocationDialog.LocationSaveListener, MileageSubmitter.SelectionListener, GeoLocationListener, SaveTransportationTask.SaveTransportationCallback, MileageIndividualsDialog.SelectionListener, View.OnClickListener, MileageFavoritesAdapter.FavoriteActionListener, FavoriteLocationsTask.FavoriteLocationsCallback, CheckListEntry.OnSelectListener, AdapterView.OnItemSelectedListener, StartStopTimeDialog.StartStopTimeListener, MileageDateValidationTask.MileageDateValidationCallback, ValuedOutcomeTask.ValuedOutcomeCallback, LoadMileagePhotosTask.PhotoListCallback {

	private Emp_Mileage_Locations locations;
	private TextView startAddressText;
	private TextView stopAddressText;
	private TextView fromText;
	private TextView actionText;

	private Spinner therapySpinner;
	private EditText distanceEdit;
	private EditText amountEdit;
	private EditText parkingEdit;
	private EditText totalMilesEdit;


    private EditText odometerEdit;
    private EditText notesEdit;
    private SwitchMaterial roundTripSwitch;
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
	private ViewGroup amountLayout;
	private TextView titleText;
    private ViewGroup notesLayout;
    private ViewGroup odometerLayout;
    private ViewGroup distanceLayout;
	private ViewGroup milesLayout;
	private ImageView routeLineIcon;
	private ImageView homeIcon;
	private ImageView routeIcon;
	private ViewGroup detailsLayout;
	private ViewGroup stepsLayout;
	private TextView stepOneLabel;

	private TextView stepTwoLabel;

	private TextView stepTwoNumber;
	private ImageView stopLabelText;
	private ArrayList<MileageTherapy> therapies;
	private BillingInfo billingInfo;
	private int selectedPosition;
	private Employee_MileageList mileageListItem;
	public List<MileagePhoto> photos = new ArrayList<>();
	private int existingMileageId;
	private HashMap<Integer, ArrayList<MileageOutcome>> outcomeMap;
	private ArrayList<MileageTrip> clients;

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

	private void saveMileage(Dialog dialog, MileageReport mileageReport, View view) {
		dialog.dismiss();
		try {
			String clientDetails = "";
			if (clients != null && clients.size() > 0) {
				for (MileageTrip item : clients) {
					// Each selected client adds one ClientDetail element. The service group is
					// always sent as 0, and an empty or null list gives an empty string.
					clientDetails = clientDetails + "<ClientDetail><ClientID>" + item.clientId + "</ClientID>" +
							"<ClientServiceGroupID>0</ClientServiceGroupID>" +
							"<MileageRate>" + item.mileageRate + "</MileageRate>" + "</ClientDetail>";
				}
			}

			int distanceFlag = 0;
			if (distanceEntry) {
				distanceFlag = 1;
			}


			// The spinner item id is narrowed to int here.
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

			// Every address part is turned from null into an empty string before being stored, so
			// the stored row never holds nulls for these fields.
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
			String editentry = mileageReport.mileageDate;
			// Any exception thrown from here on, including an index error when the date does not
			// have three dash-separated parts, is caught below, so no save happens and the user is
			// not sent to the home screen.
			String[] separated = editentry.split("-");
			String date = separated[2] + "-" + separated[0] + "-" + separated[1];

			String individually = "";
			if (getIntent().getExtras() != null) {
				// getInt returns 0 when the extra is absent, so this becomes "0" rather than empty
				// whenever extras exist.
				individually = String.valueOf(getIntent().getExtras().getInt("DISTANCE_FLAG"));
			}

			// Zero is used when the screen was not opened from an existing list item.
			int sdsRecipeintId = mileageListItem != null ? mileageListItem.getSdsRecipetId() : 0;
			int isAutomaticSelected = automaticSelected ? 1 : 0;
			OfflineSyncStore localStore = new OfflineSyncStore(getApplicationContext());
			// The delete list is written ahead of the add list, and both wrappers are written even
			// when a list is empty.
			String valuedOutcomeXml = "<MileageValuedOutcomeDeleteList>" + buildValuedOutcomeDeleteXml() + "</MileageValuedOutcomeDeleteList>";
			valuedOutcomeXml += "<MileageValuedOutcomeList>" + buildValuedOutcomeXml() + "</MileageValuedOutcomeList>";
			// The returned row id links the location, selected-id and photo rows inserted next, so
			// this insert has to come first.
			long mileageId = localStore.insertMileage(mileageReport, existingMileageId, clientDetails, date, individually, sdsRecipeintId, therapistId, valuedOutcomeXml);
			localStore.insertMileageLocations(locations, sdsRecipeintId + "", mileageReport.tripDetails, distanceFlag, startTime, stopTime, elapsedTime, mileageId, odometerValue, byAddress, roundTrip, parking, billingInfo.billingCode, isAutomaticSelected, mileageReport);
			localStore.insertSelectedIds(mileageId, selectedIds);
			localStore.insertMileagePhotos(photos, mileageId);
			ErrorReport existingSummary = localStore.getErrorReport();
			String timeslotSummary = existingSummary != null && existingSummary.timeslotData != null ? existingSummary.timeslotData : "";
			// New transportation XML is appended to whatever the stored summary already holds, so
			// each save adds to the pending data rather than replacing it. Timeslot data is
			// carried over unchanged.
			String transportSummary = existingSummary != null && existingSummary.transportationData != null ? existingSummary.transportationData + buildTransportationXml(mileageReport) : buildTransportationXml(mileageReport);
			ErrorReport updatedSummary = new ErrorReport();
			updatedSummary.transportationData = transportSummary;
			updatedSummary.timeslotData = timeslotSummary;
			// Set before the audit and error-report writes, so it is already true if those later
			// steps fail.
			saved = true;
			// An existing id of zero means a new entry, which is logged as a save rather than an
			// edit.
			if (existingMileageId == 0) {
				logAuditEntry(existingMileageId, therapistId, mileageReport.entryId, "EDIT", "Save Mileage Screen");
			} else {
				logAuditEntry(existingMileageId, therapistId, mileageReport.entryId, "EDIT", "Edit Mileage Screen");
			}
			long insertResult = localStore.insertErrorReport(updatedSummary);
			if (insertResult > 0) {
				dialog.dismiss();
			}
			Intent intent = new Intent(this, HomescreenActivity.class);
			// CLEAR_TOP removes this screen and anything above the home screen from the back
			// stack, so Back cannot return to the saved form.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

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

	private void enableSaveButton() {
		toText.setEnabled(true);
		toLayout.setBackgroundResource(R.drawable.roundedcorner);
		// This converts 8 dp to pixels. At density 3.0 that is 24 px of padding on every side.
		final float scale = Resources.getSystem().getDisplayMetrics().density;
		int dpAsPixels = (int) (scale * 8.0f);
		toLayout.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
	}

	private void confirmReassign(Dialog dialog, View view) {
		dialog.dismiss();
		showIndividualList();
	}

	private void openNewPhoto(MileagePhoto photoTableData) {
		try {
			Dialog dialog = AppUtils.createCustomDialog(EmployeeMileageActivity.this, R.layout.enlarge_photo_new);
			dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
			dialog.setCancelable(true);
			ImageView imageView = dialog.findViewById(R.id.enlarged_ImageView);
			// The whole stored byte array is decoded. Any failure here or while building the
			// dialog is caught, and no dialog appears.
			imageView.setImageBitmap(BitmapFactory.decodeByteArray(photoTableData.Photo, 0, photoTableData.Photo.length));
			View btnBack = dialog.findViewById(R.id.enlarge_backBtn);
			btnBack.setOnClickListener(view -> dismissDialogSilently(dialog, view));

			TextView imgTextview = dialog.findViewById(R.id.enlargeimageTextView);
			imgTextview.setText(photoTableData.ImageDescription);
			imgTextview.setMovementMethod(new ScrollingMovementMethod());
			imgTextview.setOnTouchListener((view, event) -> onMultilineTouch(imgTextview, view, event));
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateEditIcons() {
		// An empty address hides both its edit icon and its divider, so they always appear and
		// disappear together.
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

	private void updateEditIconStates() {
		// The edit and reset icons are disabled while the field itself is editable, and active
		// only while it is locked, so they act as unlock controls.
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

	private void deleteClient(Dialog dialog, int position, View view) {
		dialog.dismiss();
		// Outcomes are cleared while the client is still in the list, because after the removal
		// the position refers to a different client.
		clearOutcomes(clients.get(position));
		clients.remove(position);
		clientAdapter.setItems(clients);
		clearSelection();
		// Mileage is recalculated before the empty check, so it also runs when the last client is
		// removed.
		recalculateMileage(clients);
		if (clients.isEmpty()) {
			showEmptyState();
		} else {
			// With clients remaining, the amount is split again across the smaller list.
			distributeAmounts(clients, true);
			refreshIndividualViews();
		}
	}

	private boolean checkBudgetExceeded() {
		MileageTherapy therapyData = (MileageTherapy) therapySpinner.getSelectedItem();
		// The budget check only applies to SDS therapies with a nonzero id and at least one
		// client.
		if (clients != null && !clients.isEmpty() && therapyData.getTherapyId() != 0 && therapyData.isSDSProgram()) {
			String disabledClients = "";
			for (MileageTrip dataItem : clients) {
				if (!dataItem.withinBudget) {
					// The "<br>" separators rely on the message being rendered as formatted text,
					// one name per line.
					disabledClients = disabledClients + "<br> " + dataItem.clientName;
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
				textViewMessage.setText(formatWarningMessage(message));
				textViewYes.setText("Yes");
				textViewNo.setText("No");
				linearLayoutYes.setOnClickListener(view -> EmployeeMileageActivity.this.confirmDialogAction(dialog, view));
				linearLayoutNo.setOnClickListener(view -> dismissDialogNoop(dialog, view));
				dialog.show();
				// Returning true tells the caller a warning is showing. Any further action then
				// waits for the Yes handler.
				return true;
			}
		}
		return false;
	}

	private void enableEditFields() {
		distanceLayout.setBackgroundResource(R.drawable.roundedcorner);
		amountLayout.setBackgroundResource(R.drawable.roundedcorner);
		milesLayout.setBackgroundResource(R.drawable.roundedcorner);
		// This converts 6 dp to pixels using the system display density. For example, density 2.0
		// gives 12 px, and a fractional result is truncated.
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

	private void showPhotoDescriptionDialog(final String photoPath) {
		try {
			final Dialog dialog = AppUtils.createCustomDialog(EmployeeMileageActivity.this, R.layout.dialog_custom_photo_description_new);
			TextView title = dialog.findViewById(R.id.textViewTitle);
			final EditText edit = dialog.findViewById(R.id.editTextDescription);
			TextView btnYes = dialog.findViewById(R.id.textViewYes);
			TextView btnNo = dialog.findViewById(R.id.textViewNo);
			dialog.setCancelable(false);
			// The hint numbers the next photo. With no photos it reads "Photo 1", the same result
			// size + 1 gives.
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

	private void setStepTwoActive() {
		// This marks the second step as reached. The flag and the black text are set together.
		stepTwoLabel.setTextColor(Color.parseColor("#000000"));
		stepTwoNumber.setTextColor(Color.parseColor("#000000"));
		stepTwoActive = true;
		stepTwoNumber.setText("2");
	}

	private void confirmSave(Dialog dialog, MileageReport mileageReport, View view) {
		dialog.dismiss();
		// A route is only fetched when no one-way distance exists and none was loaded. Otherwise
		// the current map is captured directly.
		if (oneWayMiles == 0.0 && !routeLoaded) {
			fetchRouteMap(mileageReport);
		} else {
			captureMapSnapshot(mileageReport);
		}
	}

	private void updateClearIcons() {
		// The route markers are hidden only when both addresses are empty. The stop label depends
		// on the stop address alone.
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

	private void enableNotesField() {
		notesLayout.setBackgroundResource(R.drawable.roundedcorner);
		final float scale = Resources.getSystem().getDisplayMetrics().density;
		int dpAsPixels = (int) (scale * 8.0f);
		notesLayout.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
		notesLayout.setEnabled(true);
		notesEdit.setEnabled(true);
	}

	private void recalculateAmount(Dialog dialog, View view) {
		dialog.dismiss();
		try {
			// Clearing this marks the distance as calculated from the route again rather than
			// entered by hand.
			manualDistance = false;
			setStepTwoActive();
			// Round trip: the one-way distance counts twice
			double recalculated = oneWayMiles * 2;
			// The total is rounded to two decimals before it is stored. For example, one way 12.5
			// becomes 25.00 and, at a rate of 0.5, the amount is 12.50.
			totalMiles = Double.parseDouble(String.format("%.2f", recalculated));
			totalMilesEdit.setText(String.format("%.2f", recalculated));
			float finalRate = 0.0f;
			// A null or empty rate leaves the rate at zero, so the amount shows 0.00 while the
			// miles are still doubled.
			if (currentRate != null && !currentRate.equalsIgnoreCase("")) {
				finalRate = Float.parseFloat(currentRate);
			}
			double newAmount = recalculated * finalRate;
			amountEdit.setText(String.format("%.2f", newAmount));
			// Shares must be redistributed after the amount changes so each client reflects the
			// new total.
			distributeAmounts(clients, true);
			updateCalculatedMilesView();
			updateNotesDisplay(totalMilesEdit.getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void clearSelection() {
		try {
			// This re-enables the action text and disables the home icon, tinting it with the
			// disabled color.
			actionText.setTextColor(Color.parseColor("#007AFF"));
			actionText.setClickable(true);
			homeIcon.setColorFilter(ContextCompat.getColor(EmployeeMileageActivity.this, R.color.home_disabled), PorterDuff.Mode.SRC_IN);
			homeIcon.setClickable(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void confirmDistance(Dialog dialog, View view) {
		dialog.dismiss();
		manualDistance = true;
		// An empty field leaves the previous total unchanged while still marking the distance as
		// manual.
		if (!distanceEdit.getText().toString().isEmpty()) {
			double distance = Double.parseDouble(distanceEdit.getText().toString());
			totalMiles = distance;
		}
	}

}
