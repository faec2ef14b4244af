package com.talbeno.android.service_delivery;

import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import app.db.AppDatabaseHelper;
import app.location.LocationTracker;
import app.model.Assignment;
import app.model.CalendarEntry;
import app.model.CalendarEvent;
import app.model.CallSession;
import app.model.Contact;
import app.model.Counter;
import app.model.Measurement;
import app.model.Token;
import app.model.Visit3;
import app.serviceentry.GeofenceLocationProcessor;
import app.serviceentry.SessionIndividualAdapter;
import app.sync.AlertLevel;
import app.sync.AppUtils;
import app.sync.LocationProviderReceiver;
import app.sync.LogoutAlarmActivity;
import app.telehealth.TelehealthCallDialog;
import app.telehealth.TelehealthScreeningController;
import com.talbeno.android.Model.CovidScreeningQuestions;
import com.talbeno.android.Model.EvvLocationType;
import com.talbeno.android.Model.GeoFenceReferentialData;
import com.talbeno.android.Model.GeoLocationAddress;
import com.talbeno.android.Model.GeofenceData;
import com.talbeno.android.Model.ScreeingQuestionAnswer;
import com.talbeno.android.Model.ServiceLocation;
import com.talbeno.android.Model.ServiceScreeningQuestions;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.utils.CustomViewPagerWithSwipeControl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import callbacks.ActivityCallback;
import callbacks.ActivityCallback2;
import callbacks.CaseloadCallbacks;
import callbacks.RetryListener;

public class SessionActivity extends LogoutAlarmActivity implements

	UpdateReceiver.ConnectivityListener, LocationTracker.LocationTrackerCallback,ReasonHost.ClickListener,ServiceDeliveryDialogs.DialogListener,
	LocationProviderReceiver.ProviderStateListener, ActivityCallback2 , CheckListEntry.OnSelectListener, CaseloadCallbacks, TelehealthCallDialog.CallDialogListener, TelehealthScreeningController.ScreeningCallback, ActivityCallback , RetryListener {

	private String[] options;
	private int accessLevel;

	public static int eligibleFlag = 0;
	public static int covidYes = 1;
	public static int covid19Answer=2;
	public static int covidFlag = 0;
	public static int REQUEST_CODE_TRY_AGAIN = 1111;
	public static int defaultIsEligible = 1;
	private Chronometer durationChronometer = null;
	private ListView clientListView = null;
	private List<Visit3> individuals = null;
	private List<Visit3> caseloadClients = null;
	private List<Counter> services = null;
	private int selectedIndex = -1;
	private CallSession serviceGroup = null;
	private SessionIndividualAdapter adapter = null;
	private String sessionKey = null;
	private LocationProviderReceiver gpsStatusReceiver;
	private Boolean loadSucceeded = true;
	private SparseArray<List<Visit3>> groupedClients;
	List<Visit3> checkedIndividuals;
	List<Visit3> remainingIndividuals;

	/**
	 * Orders visits by subject alone, so two visits with the same subject count as one entry and
	 * only the first added is kept. A null subject throws on insert.
	 */
	SortedSet<Visit3> uniqueIndividuals = new TreeSet<>(new Comparator<Visit3>() {
		@Override
		public int compare(Visit3 first, Visit3 second) {
			return first.subject.compareTo(second.subject);
		}
	});

	private Boolean hasStartPending = false;
	private Boolean hasStopPending = false;

	private Dialog activeDialog = null;
	private Boolean readOnly = false;
	private Boolean confirmPending = false;
	private ConstraintLayout contentLayout = null;
	private String clientId = null;
	private GlobalData globalData;
	private final Dialog progressDialog = null;

	private ImageButton connectionButton = null;
	private UpdateReceiver connectivityReceiver = null;
	private CallSession originalService = null;
	Boolean actionInProgress = false;
	private LocationTracker locationHelper;
	private ImageView stopSessionImage;
	private ImageView groupIcon;
	private AppUtils appUtils;
	private Button stopButton;
	private TextView startButtonText;
	private TextView currentLocationText;
	private TextView sessionTitleView;
	private TextView statusText;
	private Location cachedLocation = null;
	private String serviceType = "OTHER";
	private boolean isLocationPending = false;
	private boolean isSessionActive = false;
	private int authorizedUnits;
	private boolean isLoaded = false;
	private LinearLayout linearContentLayout;
	private ConstraintLayout constraintContentLayout;
	private ViewGroup telehealthContainer;
	private Dialog dialog;
	private ViewGroup bottomBar;
	private CustomViewPagerWithSwipeControl pager;
	private ArrayList<ServiceScreeningQuestions> pendingQuestions;
	private ArrayList<ServiceScreeningQuestions> screeningQuestions;
	private LinearLayout footerLayout;
	private final Contact dataManager = null;
	private Handler handler;
	private final Handler uiHandler = new Handler();
	private int unitCount;
	private boolean autoStartFlag = false;
	private Token telehealthAck = null;
	private Measurement telehealthValidation = null;
	private ArrayList<Assignment> geoFenceDetails=null;
	private ArrayList<EvvLocationType> evvLocationTypes=null;
	private GeofenceData geofence = null;
	private int proceedWithoutGps;
	private GeoFenceReferentialData geoFence = null;
	private boolean isLocationTracking = false;
	private boolean isFromIndividualScreen=false;
	private boolean screeningDone = false;
	private boolean stopRequested = false;
	private boolean isFirstLoad = true;
	private boolean dialogShown = false;
	private int attemptCount = 0;
	private boolean isRefreshing = false;

	ActivityResultLauncher<Intent> unknownSourcesLauncher = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(),
			new ActivityResultCallback<ActivityResult>() {
				@Override
				public void onActivityResult(ActivityResult result) {
					result.b();
				}
			}
	);
	private boolean locationCaptured = false;
	private TelehealthCallDialog individualLoader;
	private TelehealthScreeningController individualsDialog;

	/**
	 * Builds the location fragment sent with a session action for the client at clientPosition.
	 * Every return path emits the same tag set in the same order, so consumers can rely on the
	 * shape whatever the outcome.
	 */
	private String buildLocationXml(int clientPosition) {
		try {
			// Location is captured only when retryCount is 1, sequence is 1, or the reason is
			// WARNING or STOP in any case. Otherwise the "NotRequired" block below is returned
			// without touching location services.
			if (serviceGroup.retryCount == 1 || serviceGroup.sequence == 1 ||
					(serviceGroup.reason != null &&
					(serviceGroup.reason.toUpperCase().equals(AlertLevel.WARNING.name())
					|| serviceGroup.reason.toUpperCase().equals(AlertLevel.STOP.name())))) {
				// The cached fix is reused across calls, so a location found once is sent again
				// for later clients in the same session.
				if (cachedLocation == null)
					cachedLocation = getLastKnownLocation();

				Location location = (cachedLocation != null) ? cachedLocation : null;

				// IsDenied carries a status word rather than a flag: "Active" with a fix, "Denied"
				// when the session id is listed by containsId, otherwise "Unavailable".
				String geoLocationStatus;
				if (location != null) {
					geoLocationStatus = "Active";
				} else {
					geoLocationStatus =
							new AppUtils().containsId(serviceGroup.sessionId, getApplicationContext())
									? "Denied"
									: "Unavailable";
				}

				// Get address details
				GeoLocationAddress addressDetails =
						new AppUtils().getAddressFromLocation(location, this);

				// Map to ServiceLocation
				ServiceLocation sl = new ServiceLocation();
				sl.setStreet(addressDetails.getStreet());
				sl.setCity(addressDetails.getCity());
				sl.setDescription(addressDetails.getDescription());
				sl.setState(addressDetails.getState());
				sl.setStateCode(addressDetails.getState());
				sl.setPostalCode(addressDetails.getPostalCode());

				// A coordinate of exactly 0.0 from the address lookup is treated as absent and
				// leaves the field unset.
				if (location != null) {
					sl.setLatitude(location.getLatitude());
				} else if (addressDetails.getLatitude() != 0.0) {
					sl.setLatitude(addressDetails.getLatitude());
				}
				if (location != null) {
					sl.setLongitude(location.getLongitude());
				} else if (addressDetails.getLongitude() != 0.0) {
					sl.setLongitude(addressDetails.getLongitude());
				}
				// The description is rebuilt only when the lookup gave none. Each present part is
				// followed by ", ", so the result keeps a trailing separator. For example, street
				// "Main St" and city "Springfield" give "Main St, Springfield, ". With no parts it
				// is the empty string.
				if ((sl.getDescription() == null) || (sl.getDescription().isEmpty())) {
					StringBuffer description = new StringBuffer();
					if ((sl.getStreet() != null) && (!sl.getStreet().isEmpty()))
						description.append(sl.getStreet() + ", ");
					if ((sl.getCity() != null) && (!sl.getCity().isEmpty()))
						description.append(sl.getCity() + ", ");
					if ((sl.getState() != null) && (!sl.getState().isEmpty()))
						description.append(sl.getState() + ", ");
					if ((sl.getPostalCode() != null) && (!sl.getPostalCode().isEmpty()))
						description.append(sl.getPostalCode() + ", ");
					sl.setDescription(description.toString());
				}

				ServiceLocation location1 = null;
				GeofenceLocationProcessor processor = new GeofenceLocationProcessor(this);
				// Matching against this client's geofences decides whether the visit counts as
				// verified. A null result means no match.
				location1 = processor.matchServiceLocation(getGeoFenceDetailsFor(clientPosition), evvLocationTypes, sl);

				String extraAddr = "";
				String extraGeo = "";
				String description = "";
				// Without both a live fix and a geofence match, EvvVerified is 0 and all EVV tags
				// go into extraAddr. extraGeo stays empty, so no tag is emitted twice.
				if ((location == null) || (location1 == null)) {
					extraAddr = "<Street></Street>" +
							"<City></City>" +
							"<State></State>" +
							"<PostalCode></PostalCode>" +
							"<EVVRequired>" + serviceGroup.sequence + "</EVVRequired>" +
							"<FriendlyName></FriendlyName>" +
							"<GeoFenceID></GeoFenceID>" +
							"<EVVLocationTypeID></EVVLocationTypeID>" +
							"<EvvVerified>0</EvvVerified>" +
							"<LocationIsAuthorized></LocationIsAuthorized>" +
							"<GeoStatus>" + proceedWithoutGps + "</GeoStatus>";

				} else if ((location1 != null)) {
					extraAddr = "<Street>" + nullToEmpty(location1.getStreet()) + "</Street>" +
							"<City>" + nullToEmpty(location1.getCity()) + "</City>" +
							"<State>" + nullToEmpty(location1.getState()) + "</State>" +
							"<PostalCode>" + nullToEmpty(location1.getPostalCode()) + "</PostalCode>";

					description = nullToEmpty(location1.getDescription());

					// Zero ids are written as empty tags rather than "0".
					extraGeo =
							"<EVVRequired>" + serviceGroup.sequence+ "</EVVRequired>" +
							"<FriendlyName></FriendlyName>" +
							"<GeoFenceID>" + ((location1.getGeofenceId() == 0) ? "" : String.valueOf(location1.getGeofenceId())) + "</GeoFenceID>" +
							"<EVVLocationTypeID>" + ((location1.getEvvLocationTypeId() == 0) ? "" : String.valueOf(location1.getEvvLocationTypeId())) + "</EVVLocationTypeID>" +
							"<EvvVerified>1</EvvVerified>" +
							"<LocationIsAuthorized>" + location1.getIsLocationAuthorised() + "</LocationIsAuthorized>" +
							"<GeoStatus>" +  proceedWithoutGps+ "</GeoStatus>";
				}

				String latitude="";
				String longitude ="";
				// Coordinates come from the matched location, not the raw fix. With no match,
				// Latitude and Longitude stay empty even when a fix exists.
				if (location1 != null) {
					latitude = (location1.getLatitude() == 0.0) ? "" : String.valueOf(location1.getLatitude());
					longitude = (location1.getLongitude() == 0.0) ? "" : String.valueOf(location1.getLongitude());
				}

				String finalXml =
						"<DeviceID>" + new AppUtils().getStoredUuid(getApplicationContext()) + "</DeviceID>" +
								"<IsManual>1</IsManual>" +
								"<Description>" + description + "</Description>" +
								"<Latitude>" + latitude + "</Latitude>" +
								"<Longitude>" + longitude + "</Longitude>" +
								"<IsDenied>" + geoLocationStatus + "</IsDenied>" +
								extraAddr +
								extraGeo;

				Log.i("ADDRESS", finalXml);
				return finalXml;
			}
			else return 	"<DeviceID></DeviceID>" +
					"<IsManual>1</IsManual>" +
					"<Description/>" +
					"<Latitude></Latitude>" +
					"<Longitude></Longitude>" +
					"<IsDenied>NotRequired</IsDenied>" +
					"<Street></Street>" +
					"<City></City>" +
					"<State></State>" +
					"<PostalCode></PostalCode>" +
					"<EVVRequired>" + serviceGroup.sequence + "</EVVRequired>" +
					"<FriendlyName></FriendlyName>" +
					"<GeoFenceID></GeoFenceID>" +
					"<EVVLocationTypeID></EVVLocationTypeID>" +
					"<EvvVerified></EvvVerified>" +
					"<LocationIsAuthorized></LocationIsAuthorized>" +
					"<GeoStatus></GeoStatus>" ;

		} catch (Exception e) {
			return 	"<DeviceID>" + new AppUtils().getStoredUuid(getApplicationContext()) + "</DeviceID>" +
					"<IsManual>1</IsManual>" +
					"<Description/>" +
					"<Latitude></Latitude>" +
					"<Longitude></Longitude>" +
					"<IsDenied>Unavailable</IsDenied>" +
					"<Street></Street>" +
					"<City></City>" +
					"<State></State>" +
					"<PostalCode></PostalCode>" +
					"<EVVRequired>" + serviceGroup.sequence + "</EVVRequired>" +
					"<FriendlyName></FriendlyName>" +
					"<GeoFenceID></GeoFenceID>" +
					"<EVVLocationTypeID></EVVLocationTypeID>" +
					"<EvvVerified>0</EvvVerified>" +
					"<LocationIsAuthorized></LocationIsAuthorized>" +
					"<GeoStatus></GeoStatus>" ;
		}
	}
	/**
	 * Closes the dialog without acting on the selection.
	 */
	private static void dismissDialogOnly(Dialog dialog, View dlg) { dialog.dismiss(); }

	/**
	 * The dialog is dismissed before the selection runs, so any dialog opened by
	 * proceedWithSelection is not closed here.
	 */
	private void dismissAndProceed(Dialog dialog, View view, int position, View clickedView) {
		dialog.dismiss();
		proceedWithSelection(view, position, isSoleArOrSiItem(position));
	}
	/**
	 * Returns the subjects of individuals whose count fails isCountValid, in list order. The list
	 * is empty when all pass.
	 */
	private ArrayList<String> collectInvalidSubjects() {
		ArrayList<String> list = new ArrayList<>();
		for (int i = 0; i < individuals.size(); i++)
			if (!isCountValid(i)) list.add(individuals.get(i).subject);
		return list;
	}


	/**
	 * Keeps pending questions whose eligibility equals eligibleFlag, a static value shared by all
	 * instances.
	 */
	private ArrayList<ServiceScreeningQuestions> collectEligibleQuestions() {
		ArrayList<ServiceScreeningQuestions> eligible = new ArrayList<>();
		for (ServiceScreeningQuestions q : pendingQuestions)
			if (q.getIsEligible() == eligibleFlag) eligible.add(q);
		return eligible;
	}

	/**
	 * Returns null, not an empty list element, when there are no entries. Callers can use null to
	 * mean "no therapy to send".
	 */
	private String buildTherapyXml(List<CalendarEntry> entries) {
		StringBuilder therapyXml = new StringBuilder();
		Boolean validTherapy = false;
		therapyXml.append("<ClientServiceGroup_ClientSiteTherapyList>");
		for (int k = 0; k < entries.size(); k++) {
			therapyXml
					.append("<ClientServiceGroup_ClientSiteTherapy>")
					.append("<BusClientLogID>")
					.append(entries.get(k).day)
					.append("</BusClientLogID>")
					.append("</ClientServiceGroup_ClientSiteTherapy>");
			validTherapy = true;
			Log.e(" " + k, therapyXml.toString());
		}
		therapyXml.append("</ClientServiceGroup_ClientSiteTherapyList>");
		return (validTherapy) ? therapyXml.toString() : null;
	}

	/**
	 * A null or empty question list yields an empty answer list. A question that throws is skipped
	 * and the rest are still converted.
	 */
	private ArrayList<ScreeingQuestionAnswer> buildCovidAnswers(List<CovidScreeningQuestions> questions) {
		ArrayList<ScreeingQuestionAnswer> answers = new ArrayList<>();
		if (questions != null) {
			if (!questions.isEmpty()) {
				for (CovidScreeningQuestions q : questions) {
					try {
						// Any value other than YES, including a null or unrecognised value, maps
						// to answer id 0. The raw checked value is still stored beside it.
						int answerId = 0;
						if (q.getCheckedValue() != null) {
							if (q.getCheckedValue().equalsIgnoreCase("YES"))
								answerId = 1;
							else if (q.getCheckedValue().equalsIgnoreCase("NO"))
								answerId = 0;
						}
						ScreeingQuestionAnswer ans = new ScreeingQuestionAnswer();
						ans.setCovidScreeningQuestion(q.getQuestions());
						ans.setCovidScreeningQtsID(q.getQtsId());
						ans.setCovidScreeningAnswer(q.getCheckedValue());
						ans.setCovidScreeningAnswerId(answerId);

						// Empty sub-item lists are stored as "" so later XML never contains a
						// null.
						if (q.getCovidScreeningQtsSubItemsArrayList() != null && !q.getCovidScreeningQtsSubItemsArrayList().isEmpty()) {
							ans.setCovidSubItems(buildSubItemsXml(q.getCovidScreeningQtsSubItemsArrayList()));
						} else {
							ans.setCovidSubItems("");
						}
						if (q.getSelectedSubItemsArrayList() != null && !q.getSelectedSubItemsArrayList().isEmpty()) {
							ans.setCovidSelectedSubItems(buildSubItemsXml(q.getSelectedSubItemsArrayList()));
						} else {
							ans.setCovidSelectedSubItems("");
						}
						ans.setSelectedSubItemsArrayList(q.getSelectedSubItemsArrayList());
						ans.setDateLabel(q.getDateLabel());
						ans.setReturnDate(q.getReturnDate());
						ans.setIsQtnAddedOnComments(q.getIsQuestionAddedOnComments());
						// Add the current answer to the list
						answers.add(ans);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return answers;
	}

	/**
	 * Before punching in, checks whether any selected caseload already has an overlapping
	 * school-time event in this session. If it does and a multiple-start setting exists, a
	 * validation dialog is shown and the punch-in is left to that dialog.
	 */
	private void checkAndPunchIn(boolean calendarSlotCheck) {

		Calendar calendar = Calendar.getInstance();
		String time = getCurrentTimeString();
		if (calendarSlotCheck) {
			GlobalData globalData = (GlobalData) getApplicationContext();
			AppDatabaseHelper dbHelper = new AppDatabaseHelper(this, 74);
			ArrayList<Visit3> selectedCaseloads = getCheckedCaseloads();
			ArrayList<Visit3> timeOverlapCaseloads = new ArrayList<>();

			// A caseload is added once for each overlapping event, so it can appear more than once
			// in the overlap list.
			for (int i = 0; i < selectedCaseloads.size(); i++) {
				List<CalendarEvent> dbEvents = dbHelper.loadSchoolTimeOverlaps(selectedCaseloads.get(i), serviceGroup.sessionId);
				for (CalendarEvent calendarEvent : dbEvents) {
					Date serviceStart = new AppUtils().parseDateTime(calendarEvent.getTitle() + " " + calendarEvent.getLocation());
					Date serviceEnd = new AppUtils().parseDateTime(calendarEvent.getTitle() + " " + calendarEvent.getDescription());
					if( isWithinTimeWindow(serviceStart,  serviceEnd)) {
						timeOverlapCaseloads.add(selectedCaseloads.get(i));
					}
				}
			}
			if (!timeOverlapCaseloads.isEmpty()) {
				// With no multiple-start setting configured, overlaps are ignored and the punch-in
				// goes ahead.
				if (globalData.getAppConfig().multipleStartSetting!=null) {
					// Only the proceed status "WARNING", in any case, is passed as a warning. Any
					// other status is passed as false.
					boolean isFromWarning = globalData.getAppConfig().multipleStartSetting.getProceedStatus().equalsIgnoreCase("WARNING");
					showValidationDialog(timeOverlapCaseloads, globalData.getAppConfig().multipleStartSetting.getMultipleStartMessage(), isFromWarning, calendar, time, calendarSlotCheck);
					return;
				}
			}
		}
		punchIn(calendar, time, calendarSlotCheck);
	}

	/**
	 * Concatenates one CovidScreeningQuestions element per stored answer. It returns "" for a null
	 * list, and on an exception returns whatever was built before it.
	 */
	private String buildAnswersXml(ServiceScreeningQuestions q) {
		String xml = "";
		try {
				if (q.getCovidQuestionsAnswerList() != null) {
					for (ScreeingQuestionAnswer a : q.getCovidQuestionsAnswerList()) {
						// A missing return date is sent as an empty EffectiveDate tag.
						String dt = (a.getReturnDate() == null) ? "" : a.getReturnDate();
						xml +=
								"<CovidScreeningQuestions>" +
										"<CovidScreeningQtsID>" + a.getCovidScreeningQtsID() + "</CovidScreeningQtsID>" +
										"<CovidScreeningQuestion>" + a.getCovidScreeningQuestion() + "</CovidScreeningQuestion>" +
										"<ScreeningAnswer>" + a.getCovidScreeningAnswerId() + "</ScreeningAnswer>" +
										"<EffectiveDate>" + dt + "</EffectiveDate>" +
										"<CovidScreeningDataPointList>" + buildCovidDataXml(a.getSelectedSubItemsArrayList()) + "</CovidScreeningDataPointList>" +
										"</CovidScreeningQuestions>";
				    }
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return xml;
	}

	/**
	 * Decides whether the individual at position needs a screening dialog first. When it does not,
	 * a default screening record is built and passed to showCovidQuestions.
	 */
	private void handleCaseloadSelection(View v, int position, Boolean isFace2Face, Calendar calendar, String serviceEndTime) {
		try {
			ServiceScreeningQuestions screening = null;

			// check client eligibility
			if (individuals.get(position).procedureCode.equals("NA")) {
				((GlobalData) getApplicationContext()).getUserInfo();
				if (serviceType !=null && serviceType.equalsIgnoreCase("FACE-TO-FACE")) {
					// For face-to-face, an unscreened individual with slot 0 is asked the
					// questions fresh. When span is 1, the questions are shown again with the
					// final flag true.
					if (individuals.get(position).slot == 0 && !hasScreening(position)) {
						showFaceToFaceQuestions(individuals.get(position), v, position,isFace2Face, calendar,serviceEndTime, false);
						return;
					} else {
						if (individuals.get(position).span == 1 ) {
							showFaceToFaceQuestions( individuals.get(position),v, position,isFace2Face, calendar,serviceEndTime, true);
							return;
						} else {
							screening = new ServiceScreeningQuestions();
							// The face-to-face default uses covid19Answer rather than covidFlag.
							screening.setCovid19(covid19Answer);
							screening.setIsEligible(eligibleFlag);
							screening.setComments("");
							screening.setClientId(individuals.get(position).durationMinutes);
							screening.setTherapyId(individuals.get(position).startHour);
							screening.setCaseload(individuals.get(position));
						}
					}
				} else if (serviceType !=null && serviceType.equalsIgnoreCase("TELEHEALTH")) {

					// For telehealth, questions are shown only while no location request is
					// pending. Otherwise the default record, using defaultIsEligible, is passed
					// on.
					if (individuals.get(position).pageNumber == 0 && !isLocationPending && !hasScreening(position)) {
						showTeleHealthQuestions(v, position,isFace2Face, calendar,serviceEndTime);
						return;
					} else {
						screening = new ServiceScreeningQuestions();
						screening.setCovid19(covidFlag);
						screening.setIsEligible(defaultIsEligible);
						screening.setComments("");
						screening.setClientId(individuals.get(position).durationMinutes);
						screening.setTherapyId(individuals.get(position).startHour);
						screening.setCaseload(individuals.get(position));
					}
				}else {
					// For any other service type, the record is added to screeningQuestions after
					// the dialog is shown. This is the only branch that stores it.
					screening = new ServiceScreeningQuestions();
					screening.setCovid19(covidFlag);
					screening.setIsEligible(eligibleFlag);
					screening.setComments("");
					screening.setClientId(individuals.get(position).durationMinutes);
					screening.setTherapyId(individuals.get(position).startHour);
					screening.setCaseload(individuals.get(position));

					showCovidQuestions(v, position, isFace2Face, screening, calendar, serviceEndTime);
					screeningQuestions.add(screening);
					return;
				}
			} else {

				screening = new ServiceScreeningQuestions();
				screening.setCovid19(covidFlag);
				screening.setIsEligible(eligibleFlag);
				screening.setComments("");
				screening.setClientId(individuals.get(position).durationMinutes);
				screening.setTherapyId(individuals.get(position).startHour);
				screening.setCaseload(individuals.get(position));
			}

			showCovidQuestions(v, position, isFace2Face, screening, calendar, serviceEndTime);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Matches on durationMinutes, the same field stored as the screening client id. It returns the
	 * first match, or -1 when none matches.
	 */
	private int indexOfIndividual(Visit3 client) {
		for (int i = 0; i < individuals.size(); i++) {
			if (individuals.get(i).durationMinutes == client.durationMinutes) return i;
		}
		return -1;
	}

}
