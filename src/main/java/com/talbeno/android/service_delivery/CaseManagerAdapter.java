/*
 * Adapts a list of Client records to list rows, mixing section-header rows with individual rows
 * that show a name, a service count and a coloured status bar. Two lists are kept: allRecords is
 * the full data set, and visibleRecords is what getView draws. RecordFilter rebuilds
 * visibleRecords from a name prefix and inserts header rows. Tapping a selectable row runs a chain
 * of checks and dialogs that either ticks the row's checkbox (setting Client.selected and
 * reporting to ClientActions) or opens service entry for someone already arrived. The
 * rememberCheck answer from the auto-depart dialog carries over to later taps.
 */
package com.talbeno.android.service_delivery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import app.model.Client;
import app.model.Facility;
import app.model.Order2;

import app.sync.AppUtils;

import app.serviceentry.FacilityListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CaseManagerAdapter extends BaseAdapter implements Filterable {
	private final LayoutInflater inflater;
	private final Boolean selectable;
	/**
	 * Full, unfiltered record list; RecordFilter always searches this list, not the visible one.
	 */
	public ArrayList<Client> allRecords = new ArrayList<>();
	/**
	 * Rows currently drawn, including any synthetic header Clients; getCount and getView index
	 * into this list.
	 */
	private ArrayList<Client> visibleRecords = new ArrayList<>();
	private RecordFilter filter = null;
	/**
	 * When true, the status bar is always shown and coloured from status plus departureFlag, and
	 * arrived rows keep their checkbox visible.
	 */
	private Boolean showStatusIndicator = false;
	private final GlobalData appState;
	private final int gpsRequired;
	private final int restrictionLevel;
	/**
	 * Set by the auto-depart dialog's "remember" checkbox; once true, later taps on clients in
	 * other programs are selected without showing that dialog again.
	 */
	private Boolean rememberCheck = false;
	private Boolean headersEnabled;
	/**
	 * Written by performFiltering and read by publishResults; true only when a non-empty
	 * constraint was applied, so header rows are inserted only for real searches.
	 */
	private Boolean filterActive = null;
	private final ClientActions callback;
	private Activity activity;

	public CaseManagerAdapter(Activity activity, ArrayList<Client> records, Boolean selectable, Boolean showStaffHeaders, Boolean showStatusIndicator, int restrictionLevel, int gpsRequired,ClientActions callback) {
		this.activity = activity;
		this.headersEnabled = showStaffHeaders;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Both fields point at the same list object here, so until a filter publishes a new list,
		// visible and full records are one list.
		this.visibleRecords = records;
		this.allRecords = records;
		this.selectable = selectable;
		this.headersEnabled = showStaffHeaders;
		this.showStatusIndicator = showStatusIndicator;
		this.restrictionLevel = restrictionLevel;
		this.gpsRequired = gpsRequired;
		this.callback = callback;
		appState = ((GlobalData) (activity).getApplicationContext());
		// Creates the RecordFilter up front so the filter field is non-null from construction.
		getFilter();
	}

	/**
	 * These static helpers ignore the View argument; they exist so the dialog button lambdas can
	 * forward to a named method.
	 */
	private static void dismissDialog(Dialog dialog, View view) {
		dialog.dismiss();
	}

	private static void dismissAutodepartDialog(Dialog dialog, View view) {
		dialog.dismiss();
	}

	/**
	 * Lets a tap on the label text toggle the auto-depart checkbox too, not just a tap on the box
	 * itself.
	 */
	private static void toggleCheckBox(CheckBox autodepartCheckBox, View view) {
		autodepartCheckBox.setChecked(!autodepartCheckBox.isChecked());
	}

	/**
	 * cancel, unlike dismiss, also fires any cancel listener on the dialog before closing it.
	 */
	private static void cancelServiceDialog(Dialog dialog, View view) {
		dialog.cancel();
	}

	private static void cancelFacilityDialog(Dialog dialog, View view) {
		dialog.cancel();
	}

	private static void cancelDeleteDialog(Dialog dialog, View view) {
		dialog.cancel();
	}

	private static void cancelBustimeDialog(Dialog dialog, View view) {
		dialog.cancel();
	}

	/**
	 * Expects records sorted by sectionTitle and emits a header Client before each run of equal
	 * titles. ptr marks the first record of the current run, and each record is compared with it.
	 * Example: titles A, A, B give [header A, A1, A2, header B, B1]. An empty input throws at
	 * get(0), is caught, and yields an empty list. A null title stops the scan with the partial
	 * list built so far.
	 */
	private ArrayList<Client> groupBySite(List<Client> records) {
		ArrayList<Client> final_records = new ArrayList<>();
		try {
			Client site = new Client();
			site.isHeader = true;
			site.sectionTitle = records.get(0).sectionTitle;
			final_records.add(site);
			final_records.add(records.get(0));
			int ptr = 0;
			for (int i = 1; i < records.size(); i++) {
				if (!records.get(ptr).sectionTitle.equals(records.get(i).sectionTitle)) {
					site = new Client();
					site.isHeader = true;
					site.sectionTitle = records.get(i).sectionTitle;
					final_records.add(site);
					final_records.add(records.get(i));
					ptr = i;
				} else {
					final_records.add(records.get(i));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return final_records;
	}

	@Override
	public String getItem(int position) {
		return allRecords.get(position).toString();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void updateRecords(ArrayList<Client> results) {
		visibleRecords = results;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return visibleRecords.size();
	}

	/**
	 * For multi-site clients only the per-site location codes count: any site at "AR" or "SI"
	 * returns true. Clients without sites use their own status. Any exception, such as a null
	 * code, yields false.
	 */
	private Boolean hasArrivedOrSignedStatus(Client client) {
		try {
			if (client.sites != null && client.sites.size() > 0) {
				for (Order2 client_facility : client.sites) {
					if (client_facility.location.equals("AR") || client_facility.location.equals("SI")) {
						return true;
					}

				}
			} else if (client.status.equals("AR") || client.status.equals("SI")) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public Filter getFilter() {
		if (filter == null) filter = new RecordFilter();
		return filter;
	}

	@SuppressLint({"InflateParams", "ResourceType"})
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		final ViewHolder holder = new ViewHolder();
		if (!visibleRecords.get(position).isHeader) {
			view = this.inflater.inflate(R.layout.consumer_individual_row, null);
			holder.nameView = view.findViewById(R.id.clientname_textView);
			holder.countView = view.findViewById(R.id.serviceCompletedCount_textView);
			holder.checkBox = view.findViewById(R.id.addInduvidual_checkBox);

			holder.statusView = view.findViewById(R.id.addindividual_status);
			holder.infoButton = view.findViewById(R.id.individual_info_btn);
			if(!selectable)
				holder.checkBox.setVisibility(View.GONE);
		} else {
			view = this.inflater.inflate(R.layout.head_list_item, null);
			holder.nameView = view.findViewById(R.id.head_list_Text);
		}
		if (visibleRecords.get(position).isHeader) {
			holder.nameView.setText(visibleRecords.get(position).sectionTitle.toUpperCase(Locale.US));
		} else {

			// On short lists, pre-select the individual when the facility allows automatic selection
			if (visibleRecords.size() <= 2 && (visibleRecords.get(position).servicePlanRequired == 0 || !visibleRecords.get(position).serviceCount.equals("0/0"))) {
				Facility facility = appState.selectedFacility;
				// Auto-selection also needs the facility flag, no current session, and no arrival
				// or sign-out elsewhere; it only sets the model flag, which the checkbox picks up
				// further down.
				if (!visibleRecords.get(position).isHeader && facility != null && facility.autoSelectIndividuals == 1 && (visibleRecords.get(position).getCurrentSession() == null || (visibleRecords.get(position).getCurrentSession().isEmpty())) && visibleRecords.get(position).signedOutElsewhere == 0 && visibleRecords.get(position).arrivedElsewhere == 0)
					visibleRecords.get(position).selected = true;
			}
			if(holder.checkBox.isChecked())
				callback.updateSelectionState(true);
			// Recomputes the enable state from every visible record's selected flag instead of the
			// tapped box. This is why the click handler updates selected before calling
			// setChecked, which fires this listener.
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean isSelected) {
					boolean shouldEnable = false;
					for (Client child : visibleRecords) {
						if (child.selected){
							shouldEnable= true;
							break;
						}
					}
					callback.updateSelectionState(shouldEnable);
				}
			});
			// The client ID is stored on the info button so a click handler elsewhere can tell
			// which client it belongs to.
			holder.infoButton.setTag(visibleRecords.get(position).clientID);
			// Amber for departed or signed-out ("DT"/"SO"), green for arrived or signed-in
			// ("AR"/"SI"), hidden for "NA"; any other code leaves the layout's default.
			if (visibleRecords.get(position).status.equals("DT") || visibleRecords.get(position).status.equals("SO")) {
				holder.statusView.setVisibility(View.VISIBLE);
				holder.statusView.setBackgroundColor(Color.parseColor("#f2b800"));

			} else if (visibleRecords.get(position).status.equals("AR") || visibleRecords.get(position).status.equals("SI")) {
				holder.statusView.setVisibility(View.VISIBLE);
				holder.statusView.setBackgroundColor(Color.parseColor("#1aa510"));
			} else if (visibleRecords.get(position).status.equals("NA")) {
				holder.statusView.setVisibility(View.INVISIBLE);
			}
			// Multi-site clients show "MF" instead of a count. The first site with a decisive code
			// sets the colour and overrides the client-level colour; "NA" sites hide the bar but
			// the loop keeps looking.
			if (visibleRecords.get(position).sites != null && visibleRecords.get(position).sites.size() > 0) {
				holder.countView.setText("MF");
				for (int i = 0; i < visibleRecords.get(position).sites.size(); i++) {
					String status = visibleRecords.get(position).sites.get(i).location;
					if (status.equals("SO") || status.equals("DT")) {
						holder.statusView.setVisibility(View.VISIBLE);
						holder.statusView.setBackgroundColor(Color.parseColor("#f2b800"));
						break;
					} else if (status.equals("AR") || status.equals("SI")) {
						holder.statusView.setVisibility(View.VISIBLE);
						holder.statusView.setBackgroundColor(Color.parseColor("#1aa510"));
						break;
					} else if (status.equals("NA")) {
						holder.statusView.setVisibility(View.INVISIBLE);
					}
				}
			} else {
				holder.countView.setText(visibleRecords.get(position).serviceCount);
			}
			holder.nameView.setText(visibleRecords.get(position).clientName.toUpperCase(Locale.ENGLISH));
			// Hides the checkbox for arrived/signed clients who may not rejoin. The click handler
			// later treats an INVISIBLE box as not selectable when restrictionLevel is above 0.
			if (selectable && hasArrivedOrSignedStatus(visibleRecords.get(position)) && visibleRecords.get(position).rejoinAllowed == 0 && !showStatusIndicator) {
				holder.checkBox.setVisibility(View.INVISIBLE);
			}
			if (selectable) {
				// Position and checkbox ride on the row view as tags so the shared click listener
				// can find them from v alone.
				view.setTag(R.string.checkboxpos, position);
				view.setTag(R.string.checkboxid, holder.checkBox);
				if (visibleRecords.get(position).selected)
					holder.checkBox.setChecked(true);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Checks run in a fixed order, and each failing check shows an alert and
						// stops. The order is restriction, the callback's veto, arrived elsewhere,
						// signed out elsewhere, then the service-entry branch and finally the
						// selection toggle.
						int pos = Integer.parseInt(v.getTag(R.string.checkboxpos).toString());
						CheckBox checkBox = (CheckBox) v.getTag(R.string.checkboxid);
						if (checkBox.getVisibility() == View.INVISIBLE && restrictionLevel > 0){
							new AppUtils().showOkDialog(activity, activity.getString(R.string.alert_title), "The selected individual cannot be added to the session", "Ok");
							return;
						}
						if (!callback.confirmCheck(visibleRecords.get(position), v))
							return;
						// The arrived-elsewhere and signed-out-elsewhere blocks apply only to
						// clients without per-site entries; multi-site clients are checked per
						// site in the pickers.
						if (visibleRecords.get(pos).arrivedElsewhere > 0 && (visibleRecords.get(pos).sites == null || visibleRecords.get(pos).sites.size() == 0)) {
							new AppUtils().showOkDialog(activity, activity.getString(R.string.alert_title), "The selected individual is already arrived in another facility", "Ok");
							return;
						}
						if (visibleRecords.get(pos).signedOutElsewhere > 0 && (visibleRecords.get(pos).sites == null || visibleRecords.get(pos).sites.size() == 0)) {
							new AppUtils().showOkDialog(activity, activity.getString(R.string.alert_title), "Invalid action.The selected individual has already signed out from " + visibleRecords.get(pos).signedOutFacilityName + ".Please depart him from there to proceed.", "Ok");
							return;
						} else {
							// In session entry mode 0, a tap on an arrived or signed-in client
							// (status indicator off) opens services instead of toggling selection.
							if (selectable && hasArrivedOrSignedStatus(visibleRecords.get(pos)) && !showStatusIndicator && appState.getFacility() != null && appState.getFacility().sessionEntryMode == 0) {
								// "0/0" as the service count with no sites means nothing to enter,
								// so only an alert is shown.
								if (visibleRecords.get(pos).serviceCount.equals("0/0") && (visibleRecords.get(pos).sites == null || visibleRecords.get(pos).sites.size() == 0)) {
									new AppUtils().showOkDialog(activity, activity.getString(R.string.alert_title), "There are no services for this individual", "Ok");
									return;
								} else if (visibleRecords.get(pos).sites != null && visibleRecords.get(pos).sites.size() > 0) {
									showServiceChoiceDialog(visibleRecords.get(pos).sites, pos);
								} else {
									// inlineServiceEntry 1 hands the client to the host through
									// the callback; otherwise ServicesActivity is started with the
									// client's own site and service group.
									if (appState.getUserProfile().inlineServiceEntry == 1)
										callback.openServices(visibleRecords.get(pos),visibleRecords.get(pos).siteID, visibleRecords.get(pos).clientServiceGroupID);
									else
										activity.startActivity(new Intent(activity, ServicesActivity.class).putExtra("ClientID", visibleRecords.get(pos).clientID)
												.putExtra("ClientName", visibleRecords.get(pos).clientName)
												.putExtra("TherapyID", visibleRecords.get(pos).therapyID)
												.putExtra("SiteID", visibleRecords.get(pos).siteID)
												.putExtra("IsOnline", true)
												.putExtra("GPSRequired", gpsRequired)
												.putExtra("ClientServiceGroupID", visibleRecords.get(pos).clientServiceGroupID)
										);
								}
								return;
							}
						}
						// An unticked client in other programs with autoDepartFlag 0 must first
						// confirm the "already attending" prompt.
						if (!checkBox.isChecked() && visibleRecords.get(pos).autoDepartFlag == 0 && visibleRecords.get(pos).otherProgramCount > 0) {
							showAlreadyAttendingDialog(visibleRecords.get(pos).sites, pos, checkBox);
						} else if (visibleRecords.get(pos).sites != null && visibleRecords.get(pos).sites.size() > 0 && !checkBox.isChecked()) {
							// Unticked multi-site clients pick a facility, unless they attend
							// other programs with auto-depart on. Then the auto-depart prompt
							// comes first, or is skipped when rememberCheck is already true.
							if (visibleRecords.get(pos).otherProgramCount == 0)
								showFacilityChoiceDialog(visibleRecords.get(pos).sites, pos, checkBox);
							else if (!rememberCheck && visibleRecords.get(pos).otherProgramCount > 0 && visibleRecords.get(pos).autoDepartFlag > 0) {
								showAutodepartDialog(visibleRecords.get(pos).sites, pos, checkBox);
							} else {
								visibleRecords.get(pos).selected = true;
								checkBox.setChecked(true);
							}
						} else {
							// A ticked row is always unticked directly. An unticked single-site
							// row is ticked directly if the client has no other programs or the
							// auto-depart answer was remembered; otherwise the auto-depart prompt
							// is shown.
							if (checkBox.isChecked()) {
								visibleRecords.get(pos).selected = false;
								checkBox.setChecked(false);
							} else if (visibleRecords.get(pos).otherProgramCount == 0 || rememberCheck) {
								visibleRecords.get(pos).selected = true;
								checkBox.setChecked(true);
							} else {
								showAutodepartDialog(null, pos, checkBox);
							}

						}
					}
				});
			} else {
				// Non-selectable rows carry the Client itself as the tag, for click handling done
				// outside this adapter.
				view.setTag(visibleRecords.get(position));
			}
			// Indicator mode overrides the earlier colours: green only for "AR" with departureFlag
			// 0, amber for everything else, including "SI".
			if (showStatusIndicator) {
				view.findViewById(R.id.addindividual_status).setVisibility(View.VISIBLE);
				if (visibleRecords.get(position).status.equals("AR") && visibleRecords.get(position).departureFlag == 0)
					view.findViewById(R.id.addindividual_status).setBackgroundColor(Color.parseColor("#1aa510"));
				else {
					view.findViewById(R.id.addindividual_status).setBackgroundColor(Color.parseColor("#f2b800"));
				}

			}
			view.setBackgroundResource(R.drawable.list_item_selector);
		}

		return view;
	}

	/**
	 * The OK button leads to onConfirmAdd and Cancel only closes the dialog, leaving the row
	 * unticked. Layout or lookup failures are caught and printed, so no dialog appears.
	 */
	private void showAlreadyAttendingDialog(List<Order2> final_status, int pos, CheckBox check) {
		try {
			final Dialog dialog = AppUtils.createCustomDialog(activity, R.layout.dialog_custom);
			LinearLayout linearLayoutNo = dialog.findViewById(R.id.linearLayoutNo);
			LinearLayout linearLayoutYes = dialog.findViewById(R.id.linearLayouYes);
			TextView txtMessage = dialog.findViewById(R.id.textViewMessage);
			TextView textViewTitle = dialog.findViewById(R.id.textViewTitle);
			TextView textViewYes = dialog.findViewById(R.id.textViewYes);
			TextView textViewNo = dialog.findViewById(R.id.textViewNo);
			textViewTitle.setText(activity.getString(R.string.alert_title));
			txtMessage.setText("The selected individual is already attending another program. Do you still wish to add him/her to the session ?");
			textViewYes.setText("Ok");
			textViewNo.setText("Cancel");
			linearLayoutYes.setOnClickListener(v -> onConfirmAdd(dialog, final_status, pos, check, v));
			linearLayoutNo.setOnClickListener(v -> dismissDialog(dialog, v));
			dialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * After confirmation, multi-site clients still have to choose a facility; others are selected
	 * at once, flag before checkbox so the selection listener sees the change.
	 */
	private void onConfirmAdd(Dialog dialog, List final_status, int pos, CheckBox check, View v) {
		dialog.dismiss();
		try {
			if (final_status != null && final_status.size() > 0) {
				showFacilityChoiceDialog(final_status, pos, check);
			} else {
				visibleRecords.get(pos).selected = true;
				check.setChecked(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null final_status means a single-site client, so onAutoDepartYes selects it directly
	 * instead of opening the facility picker.
	 */
	private void showAutodepartDialog(List<Order2> final_status, int pos, CheckBox check) {
		try {
			final Dialog dialog = AppUtils.createCustomDialog(activity, R.layout.auto_departdialog);
			final CheckBox autodepartCheckBox = dialog.findViewById(R.id.autodepartCheckBox);
			TextView autodepartTextHead = dialog.findViewById(R.id.autodepartogmHeadTextView);
			autodepartTextHead.setText(R.string.service_entry_autodepartNonArriveText);
			dialog.findViewById(R.id.autodepart_YesButton).setOnClickListener(v -> onAutoDepartYes(autodepartCheckBox, dialog, final_status, pos, check, v));
			dialog.findViewById(R.id.autodepartTextView).setOnClickListener(v -> toggleCheckBox(autodepartCheckBox, v));
			dialog.findViewById(R.id.autodepart_NoButton).setOnClickListener(v -> dismissAutodepartDialog(dialog, v));
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Service-entry picker for an arrived multi-site client. FacilityListAdapter builds its rows,
	 * and each row's tags drive the checks in onServicePicked.
	 */
	private void showServiceChoiceDialog(final List<Order2> service_status, final int pos) {

		try {
			final Dialog dialog = AppUtils.createCustomDialog(activity, R.layout.programs_bustimeentry);
			TextView txtClientMessage = dialog.findViewById(R.id.programsbusHeadTextView);
			txtClientMessage.setText(R.string.multiplefacilityheadText);
			ListView mListView = dialog.findViewById(R.id.bustime_ListView);
			TextView cancel = dialog.findViewById(R.id.allowable_cancel_button);
			ImageButton individualDeleteButton = dialog.findViewById(R.id.individualDeleteButton);
			individualDeleteButton.setOnClickListener(v -> cancelServiceDialog(dialog, v));
			cancel.setOnClickListener(v -> cancelFacilityDialog(dialog, v));
			FacilityListAdapter adapter = new FacilityListAdapter(service_status, activity.getApplicationContext(), showStatusIndicator);
			mListView.setAdapter(adapter);
			dialog.show();
			// The item listener is attached after show; the dialog stays open until a pick passes
			// every check.
			mListView.setOnItemClickListener((arg0, view, myItemInt, selectedId) -> onServicePicked(service_status, pos, dialog, arg0, view, myItemInt, selectedId));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks go in this order: a positive tagposition tag on the row, a required plan with owner
	 * "0/0", a tagpositionTwo tag of "0/0", then endHour above 0. The first that applies shows its
	 * alert and leaves the picker open.
	 */
	private void onServicePicked(List<Order2> service_status, int pos, Dialog dialog, AdapterView<?> arg0, View view, int myItemInt, long selectedId) {
		try {
			if (Integer.parseInt(view.getTag(R.string.tagposition).toString()) > 0) {
				new AppUtils().showOkDialog(activity, activity.getString(R.string.alert_title), "The selected individual is already arrived in another facility", "Ok");
			} else {
				// The chosen row's Order2 supplies number as the site ID and startHour as the
				// service group ID for both ways of opening service entry.
				Order2 selFacility = (Order2) view.getTag();
				if (visibleRecords.get(pos).servicePlanRequired == 1 && selFacility.owner.equals("0/0")) {
					new AppUtils().showOkDialog(activity, activity.getString(R.string.alert_title), activity.getString(R.string.no_service_plan), "Ok");
				} else if (view.getTag(R.string.tagpositionTwo).toString().equals("0/0"))
					new AppUtils().showOkDialog(activity, activity.getString(R.string.alert_title), "There are no services for this individual", "Ok");
				else if (service_status.get(myItemInt).endHour > 0) {
					new AppUtils().showOkDialog(activity, activity.getString(R.string.alert_title), "Invalid action.The selected individual has already signed out from " + service_status.get(myItemInt).tag + ".Please depart him from there to proceed.", "Ok");
				} else {
					if (appState.getUserProfile().inlineServiceEntry == 1)
						callback.openServices(visibleRecords.get(pos),selFacility.number, selFacility.startHour);
					else
						activity.startActivity(new Intent(activity, ServicesActivity.class).putExtra("ClientID", visibleRecords.get(pos).clientID)
								.putExtra("ClientName", visibleRecords.get(pos).clientName)
								.putExtra("TherapyID", visibleRecords.get(pos).therapyID)
								.putExtra("SiteID", selFacility.number)
								.putExtra("IsOnline", true)
								.putExtra("GPSRequired", gpsRequired)
								.putExtra("ClientServiceGroupID", selFacility.startHour)
						);
					// Dismissed only after service entry was launched, so a failed check above
					// lets the user pick another row.
					dialog.dismiss();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same picker layout as the service dialog, but a valid pick selects the client for the
	 * session instead of opening services.
	 */
	private void showFacilityChoiceDialog(final List<Order2> facility_status, final int pos, final CheckBox check) {

		try {
			final Dialog dialog = AppUtils.createCustomDialog(activity, R.layout.programs_bustimeentry);
			TextView txtClientMessage = dialog.findViewById(R.id.programsbusHeadTextView);
			txtClientMessage.setText(R.string.multiplefacilityheadText);
			ListView mListView = dialog.findViewById(R.id.bustime_ListView);
			TextView cancel = dialog.findViewById(R.id.allowable_cancel_button);
			ImageButton individualDeleteButton = dialog.findViewById(R.id.individualDeleteButton);
			individualDeleteButton.setOnClickListener(v -> cancelDeleteDialog(dialog, v));
			cancel.setOnClickListener(v -> cancelBustimeDialog(dialog, v));
			FacilityListAdapter adapter = new FacilityListAdapter(facility_status, activity.getApplicationContext(), showStatusIndicator);
			mListView.setAdapter(adapter);
			dialog.show();
			mListView.setOnItemClickListener((arg0, view, myItemInt, selectedId) -> onFacilityPicked(pos, facility_status, dialog, check, arg0, view, myItemInt, selectedId));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks go in this order: arrived elsewhere from the row tag, a missing service plan ("0/0"
	 * owner when a plan is required), then signed out (endHour above 0). Only a pick passing all
	 * three closes the dialog.
	 */
	private void onFacilityPicked(int pos, List<Order2> facility_status, Dialog dialog, CheckBox check, AdapterView<?> arg0, View view, int myItemInt, long selectedId) {
		try {
			if (Integer.parseInt(view.getTag(R.string.tagposition).toString()) > 0) {
				new AppUtils().showOkDialog(activity, activity.getString(R.string.alert_title), "The selected individual is already arrived in another facility", "Ok");
			} else if (visibleRecords.get(pos).servicePlanRequired == 1 && facility_status.get(myItemInt).owner.equals("0/0")) {
				new AppUtils().showOkDialog(activity, activity.getString(R.string.alert_title), activity.getString(R.string.no_service_plan), "Ok");
			} else if (facility_status.get(myItemInt).endHour > 0) {
				new AppUtils().showOkDialog(activity, activity.getString(R.string.alert_title), "Invalid action.The selected individual has already signed out from " + facility_status.get(myItemInt).tag + ".Please depart him from there to proceed.", "Ok");
			} else {
				dialog.dismiss();
				visibleRecords.get(pos).selected = true;
				// The chosen facility's number is saved as the client's siteID, which the inline
				// service path later passes to openServices.
				int siteID = ((Order2) view.getTag()).number;
				visibleRecords.get(pos).siteID = siteID;
				check.setChecked(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * The remember box is read on every Yes, so answering without it ticked sets rememberCheck
	 * back to false.
	 */
	private void onAutoDepartYes(CheckBox autodepartCheckBox, Dialog dialog, List<Order2> facilities, int pos, CheckBox check, View v) {
		try {
			if (autodepartCheckBox.isChecked())
				rememberCheck = true;
			else
				rememberCheck = false;
			dialog.dismiss();
			if (facilities != null )
				showFacilityChoiceDialog(facilities, pos, check);
			else {
				visibleRecords.get(pos).selected = true;
				check.setChecked(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lookups for one row; header rows fill only nameView.
	 */
	private static class ViewHolder {
		TextView nameView = null;
		TextView countView = null;
		CheckBox checkBox = null;
		View statusView = null;
		ImageButton infoButton = null;

	}

	/**
	 * Host hooks: openServices starts service entry for a client, site and service group;
	 * confirmCheck can veto a row tap by returning false; updateSelectionState reports whether any
	 * visible client is selected.
	 */
	interface ClientActions {
		void openServices(Client client,int siteID,int serviceGroupID);
		boolean confirmCheck(Client client,View view);
		void updateSelectionState(Boolean selected);

	}

	private class RecordFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			filterActive = false;
			FilterResults result = new FilterResults();
			if (constraint != null && constraint.length() > 0) {
				ArrayList<Client> filterList = new ArrayList<>();
				for (int i = 0; i < allRecords.size(); i++) {
					if (!allRecords.get(i).isHeader) {
						if ((allRecords.get(i).clientName).startsWith(constraint.toString())) {
							filterList.add(allRecords.get(i));
						}
					}
				}
				// publishResults reads only result.values, so this count, one more than the
				// matches, affects nothing in this class.
				result.count = (filterList.size() + 1);
				result.values = filterList;
				filterActive = true;
			} else {
				result.count = allRecords.size();
				result.values = allRecords;
			}
			return result;
		}

		@Override
		protected void publishResults(CharSequence cons, FilterResults result) {
			// Header rows are added only after a real search that dropped some records; with no
			// constraint, visibleRecords is allRecords itself, with nothing inserted.
			visibleRecords = (ArrayList<Client>) result.values;
			if (headersEnabled) {
				if (filterActive && allRecords.size() > visibleRecords.size()) {
					// With headers on, matches are regrouped under their section titles, which
					// assumes allRecords is ordered by sectionTitle; an empty result gets a single
					// "No record found" header.
					if (visibleRecords.size() != 0) {
						visibleRecords = groupBySite(visibleRecords);
					} else {
						Client client = new Client();
						client.isHeader = true;
						client.sectionTitle = "No record found";
						client.clientName = "";
						visibleRecords.add(0, client);
					}
				}
			} else {
				// With headers off, one header row is inserted on top: "Individual" above the
				// matches, or "No records found" when nothing matched.
				if (filterActive && allRecords.size() > visibleRecords.size()) {
					Client client = new Client();
					client.isHeader = true;
					if (visibleRecords.size() == 0)
						client.sectionTitle = "No records found";
					else
						client.sectionTitle = "Individual";
					client.clientName = "";
					visibleRecords.add(0, client);
				}
			}
			notifyDataSetChanged();
		}
	}
}
