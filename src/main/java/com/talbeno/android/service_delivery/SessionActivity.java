package com.talbeno.android.service_delivery;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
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

import callback.ActivityCallback;
import callback.ActivityCallback2;
import callbacks.CaseloadCallbacks;
import callbacks.RetryListener;
import com.talbeno.android.Model.CovidScreeningQtsSubItems;
import com.talbeno.android.Model.SessionPendingIndividual;
import com.talbeno.android.digitalagency.R;
import app.sync.LocationHelper;
import app.sync.PermissionChecker;
import app.dialog2.SessionDialogs;
import java.util.Collections;
import app.model.PageRange;
import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import androidx.core.content.ContextCompat;
import com.talbeno.android.Model.ActivityPerformed;
import com.talbeno.android.service_delivery.children.ChildrenProgamServiceListActivity;
import com.talbeno.android.service_delivery.torvanix.TORVANIXServiceListActivity;
import com.talbeno.android.service_delivery.soap_note.TaldaZaServiceListActivity;
import app.model.Score;
import app.model.TextBlock;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.talbeno.android.Model.CovidScreeningAttestation;
import com.talbeno.android.Model.CovidScreeningHeader;
import com.talbeno.android.Model.CovidScreeningQts;
import com.talbeno.android.Model.CovideMarkAllText;
import com.talbeno.android.digitalagency.HomescreenActivity;
import app.model.CaseloadDetail;
import app.serviceentry.CovidQuestionAdapter;
import app.sync.ScreeningDialogHelper;
import android.view.Window;
import android.widget.Toast;
import com.talbeno.android.Model.TelehealthCommonData;
import app.sync.OfflineMapSaver;
import app.serviceentry.SessionActionClickListener;
import adapter3.IndividualListAdapter;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.os.Build;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import com.talbeno.android.digitalagency.SessionStartBroadcastReceiver;
import app.serviceentry.ExistingIndividualsAdapter;
import app.telehealth.NotEligibleDialogs;
import android.text.format.DateFormat;
import model.BusReason;
import model.BusSubReason;
import model.ServiceSchedule;
import app.model.UserProfile;
import app.net.XmlParser;
import java.text.SimpleDateFormat;
import java.util.Locale;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import com.talbeno.android.utils.GetLocationService;
import app.model.Facility;
import app.model.Order2;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.ScrollView;
import androidx.core.app.ActivityCompat;
import com.talbeno.android.Model.TeleHealthCallDetails;
import com.talbeno.android.digitalagency.IndividualInfoActivity;
import app.dialog2.AlertDialogs;
import app.model.PriorityTier;
import app.sync.LocationUploadTask;
import android.view.inputmethod.InputMethodManager;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import com.talbeno.android.Model.SessionServiceHistory;
import app.sync.OfflineDataSyncTask;
import java.util.LinkedHashMap;
import app.net.ResponseParser;
import app.taldaza.SoapOfflineDataTask;
import com.talbeno.android.Model.AuditLogCommonModel;
import model.CaseloadResponse;
import app.model.VisitBundle;
import app.audit.AuditLogTask;
import android.text.TextUtils;
import app.model.Bundle3;
import app.model.ServiceResult;
import java.util.Iterator;
import java.util.Map;
import android.content.SharedPreferences;
import com.talbeno.android.Model.ServiceGiven;
import app.sync.OfflineSyncTask3;
import app.duration.ChildReferentialLoader;
import torvanix.TorvanixLoadTask;

public class SessionActivity extends LogoutAlarmActivity implements

	UpdateReceiver.ConnectivityListener, LocationTracker.LocationTrackerCallback,ReasonHost.ClickListener,ServiceDeliveryDialogs.DialogListener,
	LocationProviderReceiver.ProviderStateListener, ActivityCallback2 , CheckListEntry.OnSelectListener, CaseloadCallbacks, TelehealthCallDialog.CallDialogListener, TelehealthScreeningController.ScreeningCallback, ActivityCallback , RetryListener, SaveNonDocumentationTask.SaveResultListener, CdpapServiceLoader.ListDialogListener, FaceToFaceQuestionPagerAdapter.PageBinder {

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
					result.getResultCode();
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
					extraAddr = "<Street>" + TextUtils.htmlEncode(nullToEmpty(location1.getStreet())) + "</Street>" +
							"<City>" + TextUtils.htmlEncode(nullToEmpty(location1.getCity())) + "</City>" +
							"<State>" + TextUtils.htmlEncode(nullToEmpty(location1.getState())) + "</State>" +
							"<PostalCode>" + TextUtils.htmlEncode(nullToEmpty(location1.getPostalCode())) + "</PostalCode>";

					description = TextUtils.htmlEncode(nullToEmpty(location1.getDescription()));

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
				if (globalData.getReferential().overlaps!=null) {
					// Only the proceed status "WARNING", in any case, is passed as a warning. Any
					// other status is passed as false.
					boolean isFromWarning = globalData.getReferential().overlaps.getProceedStatus().equalsIgnoreCase("WARNING");
					showValidationDialog(timeOverlapCaseloads, globalData.getReferential().overlaps.getMultipleStartMessage(), isFromWarning, calendar, time, calendarSlotCheck);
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
	private int indexOfIndividual(CaseloadDetail client) {
		for (int i = 0; i < individuals.size(); i++) {
			if (individuals.get(i).durationMinutes == client.durationMinutes) return i;
		}
		return -1;
	}

    private Location currentLocation;


    private void punchIn(Calendar callbackDate, String callbackTime, boolean sessionStart) {
        /**
         * Sequence 1 service groups are location-tracked: location settings, permission and
         * the current location are checked first. Then a session start goes to the telehealth
         * or normal punch-in; otherwise the session dialog is shown.
         */
        if (serviceGroup.sequence == 1) {
            // --- Sequence 1: location-required ---

            if (!new LocationHelper(SessionActivity.this).isLocationEnabled()
                    || !new PermissionChecker(SessionActivity.this).checkLocationPermission()) {
                // Location mode is STOP → block navigation
                if (geoFence != null && geoFence.getEvvValidationMode().equalsIgnoreCase("STOP")) {
                    String msg = geoFence.getEvvValidationMessage() != null
                            ? geoFence.getEvvValidationMessage() : "";
                    new AppUtils().showLocationSettingsDialog(SessionActivity.this, msg);
                    return;
                }
                // Any other mode → fall through to "Location not available" check
            }
            // Location not available → ask user to continue
            if (currentLocation == null) {
                String continueMsg = getString(R.string.evv_no_location_message);
                if (geoFence != null) {
                    continueMsg = geoFence.getEvvPunchInMessage() != null
                            ? geoFence.getEvvPunchInMessage()
                            : getString(R.string.evv_no_location_message);
                }
                new ServiceDeliveryDialogs(SessionActivity.this, this)
                        .showConfirmDialog(continueMsg, null, 0, false, true, callbackDate,
                                callbackTime, sessionStart);
                return;
            }
            // Location available → check geofence
            if (sessionStart) {
                // A true result means a mismatch was shown to the user, so the punch-in waits for
                // their response.
                if (notifyLocationMismatch(callbackDate, callbackTime)) return;
                // The service type is compared case-insensitively, and a null type never counts as
                // telehealth. Telehealth skips completePunchIn here; startTelehealthCall takes
                // over.
                if (!nullToEmpty(serviceType).equalsIgnoreCase("") && serviceType.equalsIgnoreCase("TELEHEALTH")) {
                    startTelehealthCall(callbackDate, callbackTime);
                    return;
                }
                completePunchIn(callbackDate, callbackTime);
                return;
            }
        } else {
            // --- Sequence 2: no location tracking ---

            if (sessionStart) {
                if (!nullToEmpty(serviceType).equalsIgnoreCase("") && serviceType.equalsIgnoreCase("TELEHEALTH")) {
                    startTelehealthCall(callbackDate, callbackTime);
                    return;
                }
                completePunchIn(callbackDate, callbackTime);
                return;
            }
        }

        // Not a session start: show the session dialog
        new SessionDialogs(SessionActivity.this, this)
                .showForState(serviceGroup.region, getSelectedIds(), getPendingIndividuals());
    }

    /**
     * Look up screening questions for a client from pendingQuestions,
     * or return a fresh empty object with current covidFlag/defaultIsEligible defaults.
     */
    private ServiceScreeningQuestions getScreeningQuestions(int clientId) {
        ServiceScreeningQuestions result = new ServiceScreeningQuestions();
        if (pendingQuestions != null && !pendingQuestions.isEmpty()) {
            for (ServiceScreeningQuestions entry : pendingQuestions) {
                if (entry.getClientId() == clientId) {
                    // The first entry matching the client is returned as is, shared with
                    // pendingQuestions. Only a miss gets the static covidFlag and
                    // defaultIsEligible values, read at call time.
                    return entry;
                }
            }
        }
        result.setCovid19(covidFlag);
        result.setIsEligible(defaultIsEligible);
        result.setComments("");
        return result;
    }


    private void prepareSubmission(ArrayList<CalendarEntry> selectedEntries, String callbackTime) {
        List<CalendarEntry> unselectedItems = new ArrayList<>();
        List<CalendarEntry> activityItems = new ArrayList<>();
        ArrayList<CalendarEntry> absentItems = new ArrayList<>();
        List<CalendarEntry> confirmedItems = new ArrayList<>();
        // Any exception in this block is only logged. The lists keep whatever was gathered before
        // the throw, and the method carries on with them.
        try {
            // Merge units and selection state into entries
            if (!readOnly) {
                int individualCount = individuals.size();
                int selectedCount = selectedEntries.size();
                for (int i = 0; i < individualCount; i++) {
                    CalendarEntry entry = new CalendarEntry();
                    entry.label = individuals.get(i).name;
                    entry.year = individuals.get(i).clientId;
                    entry.day = individuals.get(i).busClientLogId;
                    entry.month = individuals.get(i).subtitle;
                    entry.comment = individuals.get(i).editedUnits == null ? individuals.get(i).units
                            : individuals.get(i).editedUnits;
                    entry.columnCount = individuals.get(i).unitCount;

                    String eligibilityCode = getEligibilityCode(individuals.get(i));

                    // "AR" entries are pre-selected and kept as absent items. This holds even when
                    // nothing was selected, so they alone can make the submission go ahead.
                    if (eligibilityCode.equals("AR")) {
                        entry.selected = true;
                        absentItems.add(entry);
                    }

                    // An entry counts as an activity item only when its units text begins with "0"
                    // and its code is "NA". Both "0" and "05" match, and a null units value
                    // throws.
                    if (entry.comment.startsWith("0") && eligibilityCode.equals("NA")) {
                        activityItems.add(entry);
                    }

                    // The resolved units are copied onto every selected entry with the same client
                    // id. A later sort or submission of selectedEntries carries the edited units.
                    for (int j = 0; j < selectedCount; j++) {
                        if (selectedEntries.get(j).year == individuals.get(i).clientId) {
                            selectedEntries.get(j).comment = entry.comment;
                        }
                    }

                    // An "AR" entry with no services is also kept as confirmed. Any such entry
                    // sends the flow to showNoServiceIndividuals before submission.
                    // (the rows loaded from the server carry no service list, only the count in units)
                    if ((individuals.get(i).getServices() == null || individuals
                            .get(i).getServices().isEmpty()) && entry.comment.startsWith("0") && eligibilityCode.equals("AR")) {
                        confirmedItems.add(entry);
                    }
                }
            } else {
                int individualCount = individuals.size();
                int selectedCount = selectedEntries.size();
                for (int i = 0; i < individualCount; i++) {
                    String units = individuals.get(i).editedUnits == null ? individuals.get(i).units : individuals
                            .get(i).editedUnits;
                    for (int j = 0; j < selectedCount; j++) {
                        if (selectedEntries.get(j).year == individuals.get(i).clientId) {
                            selectedEntries.get(j).comment = units;
                        }
                    }
                }
            }

            // --- Stop items ---
            int listViewCount = clientListView.getCount();
            for (int i = 0; i < listViewCount; i++) {
                Visit3 item = (Visit3) adapter.getItem(i);
                if (item != null) {
                    if (item.inProgress == 1) {
                        int position = i;
                        // getChildAt indexes the visible rows, while adapter.getItem indexes the
                        // full list. The two match only while the list is scrolled to the top; a
                        // missing child throws and the catch ends the loop.
                        View childAt = clientListView.getChildAt(position);
                        View container = ((LinearLayout) childAt)
                                .getChildAt(1);
                        View durationBarView = container
                                .findViewById(R.id.session_unitDurationLinearLayout);
                        TextView remainingTimeView = (TextView) durationBarView
                                .findViewById(R.id.pa_totalDurationTimeRemaningTextView);
                        String remainingTimeText = remainingTimeView.getText().toString();
                        String[] timeParts = remainingTimeText.split(":");
                        // Only rows whose remaining time shows fewer than 10 minutes are
                        // collected. A "09:30" reading qualifies and "10:00" does not. A text with
                        // no colon throws, and the catch below ends the whole scan.
                        if (Integer.parseInt(timeParts[0]) < 10) {
                            CalendarEntry stopEntry = new CalendarEntry();
                            stopEntry.label = item.name;
                            stopEntry.comment = timeParts[0] + ":" + timeParts[1];
                            unselectedItems.add(stopEntry);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Nothing to submit → load service details, or show the stop dialog without a callback time
        if (selectedEntries.size() == 0 && absentItems.size() == 0 && unselectedItems.size() == 0) {
            if (callbackTime != null) {
                new ServiceDetailsLoader(null, absentItems, callbackTime, false).execute(serviceGroup.sessionId);
                return;
            }
            showStopSessionDialog(null, null, callbackTime, null, false);
            return;
        }

        // Sort everything by name
        if (unselectedItems.size() > 0) {
            Collections.sort(unselectedItems, new Comparator<CalendarEntry>() {
                @Override
                public int compare(CalendarEntry e1, CalendarEntry e2) {
                    // Labels come from individual names. A null name throws here, outside the try
                    // block, and ends the method.
                    return e1.label.compareTo(e2.label);
                }
            });
        }
        if (selectedEntries.size() > 0) {
            Collections.sort(selectedEntries, new Comparator<CalendarEntry>() {
                @Override
                public int compare(CalendarEntry e1, CalendarEntry e2) {
                    return e1.label.compareTo(e2.label);
                }
            });
        }
        // This sort repeats the one above it. Sorting the same list by the same key a second time
        // leaves its order unchanged.
        if (selectedEntries.size() > 0) {
            Collections.sort(selectedEntries, new Comparator<CalendarEntry>() {
                @Override
                public int compare(CalendarEntry e1, CalendarEntry e2) {
                    return e1.label.compareTo(e2.label);
                }
            });
        }
        if (absentItems.size() > 0) {
            Collections.sort(absentItems, new Comparator<CalendarEntry>() {
                @Override
                public int compare(CalendarEntry e1, CalendarEntry e2) {
                    return e1.label.compareTo(e2.label);
                }
            });
        }
        if (activityItems.size() > 0) {
            Collections.sort(activityItems, new Comparator<CalendarEntry>() {
                @Override
                public int compare(CalendarEntry e1, CalendarEntry e2) {
                    return e1.label.compareTo(e2.label);
                }
            });
        }
        if (confirmedItems.size() > 0) {
            Collections.sort(confirmedItems, new Comparator<CalendarEntry>() {
                @Override
                public int compare(CalendarEntry e1, CalendarEntry e2) {
                    return e1.label.compareTo(e2.label);
                }
            });
        }
        // Confirmed items take priority. Once any exist, none of the other lists are submitted in
        // this call.
        if (confirmedItems.size() > 0) {
            showNoServiceIndividuals(confirmedItems);
            return;
        }

        // Route through validation and submission unless only the stop dialog is needed
        if (!confirmPending && !autoStartFlag || !absentItems.isEmpty()) {
            routeSubmission(unselectedItems, selectedEntries, callbackTime, absentItems, activityItems, confirmedItems);
            return;
        }
        showStopSessionDialog(activityItems, null, null, absentItems, false);
    }

    private String buildServiceGroupSoap(CallSession serviceGroup) {
        StringBuilder sb = new StringBuilder();
        sb.append("<SOAPInputList>");
        sb.append("<SOAPInput>");
        sb.append("<ClientServiceGroupID>").append(serviceGroup.sessionId).append("</ClientServiceGroupID>");
        sb.append("</SOAPInput>");
        sb.append("</SOAPInputList>");
        return sb.toString();
    }

    /**
     * With a callback time, loads the service details for the given entries;
     * otherwise shows the stop session dialog.
     */
    private void dispatchSubmit(List<CalendarEntry> stopEntries,
                                String callbackTime, List<CalendarEntry> existingDetails,
                                boolean fetchAll) {
        if (callbackTime != null) {
            String clientIdParam = joinClientIds(stopEntries);
            new ServiceDetailsLoader(clientIdParam, (ArrayList<CalendarEntry>) existingDetails,
                    callbackTime, fetchAll)
                    .execute(serviceGroup.sessionId);
        } else {
            showStopSessionDialog(stopEntries, activeDialog, callbackTime, existingDetails, fetchAll);
        }
    }


    private List<CalendarEntry> excludeClients(List<CalendarEntry> allItems, List<Integer> excludeIds) {
        List<CalendarEntry> filteredList = new ArrayList<>();
        try {
            int itemCount = allItems != null ? allItems.size() : 0;
            for (int i = 0; i < itemCount; i++) {
                // Entries whose year (the client id) is in excludeIds are dropped. A null
                // excludeIds throws, and the catch then returns whatever was filtered so far.
                if (!excludeIds.contains(allItems.get(i).year)) {
                    filteredList.add(allItems.get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filteredList;
    }

    private void onUnitClick(View view) {
        try {
            int position = 0;
            if (view != null) {
                // A null view falls back to position 0. A tag that is not a number throws, and the
                // outer catch swallows it.
                position = Integer.parseInt(view.getTag().toString());
            }
            if (individuals.get(position).inProgress == 0) {
                // Starting a client who has already arrived from another facility is blocked,
                // except in read-only mode.
                if (individuals.get(position).otherFacilityArrival > 0 && !readOnly) {
                    new AppUtils().showOkDialog(SessionActivity.this, getString(R.string.alert_title), "This individual has already arrived from another facility", "Ok");
                    return;
                }
            }
            if (!readOnly) {
                if (individuals.get(position).inProgress == 1) {
                    try {
                        TextView durationTextView = (TextView) view.getTag(R.string.tagpositionTwo);
                        String timeRemainingText = durationTextView.getText().toString();
                        String[] timeParts = timeRemainingText.split(":");
                        // Stopping with under 10 minutes left asks for confirmation first. Leading
                        // zeros are stripped for display, so "07:05" reads "7m and 5s" and "00:00"
                        // reads "0m and 0s".
                        if (Integer.parseInt(timeParts[0]) < 10) {
                            String minutes = timeParts[0].replaceFirst("^0+(?!$)", "");
                            String seconds = timeParts[1].replaceFirst("^0+(?!$)", "");
                            String message = "There are only " + minutes + "m and " + seconds + "s remaining until the next unit. Are you sure you wish to stop the service?";
                            showContinueDialog(message, view, position);
                            return;
                        }
                    } catch (Exception ex) {
                    }
                }
            }
            if (readOnly) {
                // In read-only mode, a "DT" or "AR" individual not yet absent loads bus reasons
                // before the toggle goes ahead; an absent one is toggled back (undone).
                if (individuals.get(position).ordinal == 0
                        && (individuals.get(position).statusCode.equals("DT") || individuals.get(position).statusCode.equals("AR"))) {
                    new BusReasonLoader(position, view).execute();
                } else {
                    toggleService(view, position, Boolean.FALSE);
                }
            } else {
                toggleService(view, position, isSoleArOrSiItem(position));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private String buildCovidDataXml(ArrayList<CovidScreeningQtsSubItems> covidItems) {
        String dataPointXml = "";
        try {
            if (covidItems != null && !covidItems.isEmpty()) {
                for (CovidScreeningQtsSubItems item : covidItems) {
                    // Item names are joined into the XML as they are, with no escaping. A null
                    // list, or an empty one, gives "".
                    dataPointXml = dataPointXml + "<CovidScreeningDataPoint>" +
                            "<DataPointID>" + item.getItemId() + "</DataPointID>" +
                            "<DataItem>" + item.getItemName() + "</DataItem>" +
                            "</CovidScreeningDataPoint>";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataPointXml;
    }

    /**
     * Checks location and geofence before starting the service for an item
     * - Location required: if off + STOP → block, if no location → confirm,
     *   outside the geofence → warn or block
     * - No location required: start directly
     */
    private void checkLocationAndSave(boolean isEligible, View rootView, int itemPosition,
                                      Calendar callbackDate, String callbackTime) {
        if (serviceGroup.sequence == 1) {
            // --- Location-required service ---
            if (!new LocationHelper(SessionActivity.this).isLocationEnabled()
                    || !new PermissionChecker(SessionActivity.this).checkLocationPermission()) {
                // Location mode is STOP → block navigation
                if (geoFence != null && geoFence.getEvvValidationMode().equalsIgnoreCase("STOP")) {
                    String msg = geoFence.getEvvValidationMessage() != null
                            ? geoFence.getEvvValidationMessage() : "";
                    new AppUtils().showLocationSettingsDialog(SessionActivity.this, msg);
                    return;
                }
                // Any other mode → fall through to "Location not available" check
            }
            // Location not available → ask user to continue
            if (currentLocation == null) {
                String continueMsg = getString(R.string.evv_no_location_message);
                if (geoFence != null) {
                    continueMsg = geoFence.getEvvPunchInMessage() != null
                            ? geoFence.getEvvPunchInMessage()
                            : getString(R.string.evv_no_location_message);
                }
                new ServiceDeliveryDialogs(SessionActivity.this, this)
                        .showConfirmDialog(continueMsg, rootView, itemPosition, isEligible, false,
                                callbackDate, callbackTime, false);
            } else {
                // Location available → check geofence
                try {
                    // The geofence is enforced only for "NA" and "DT" codes. Every other code
                    // starts directly.
                    if (getEligibilityCode(individuals.get(itemPosition)).equals("NA")
                            || getEligibilityCode(individuals.get(itemPosition)).equals("DT")) {

                        GeofenceLocationProcessor processor = new GeofenceLocationProcessor(this);
                        boolean inFence = processor.isInsideAnyGeofence(
                                getGeofenceLocations(individuals.get(itemPosition).clientId),
                                currentLocation.getLatitude(), currentLocation.getLongitude());
                        ArrayList<Assignment> geofenceAssignments = getGeofenceLocations(individuals.get(itemPosition).clientId);
                        // Only the first assignment decides, and only when its depth is 1. A
                        // subtype that is neither WARNING nor STOP falls through and starts
                        // anyway.
                        if (!inFence && geofenceAssignments != null && !geofenceAssignments.isEmpty()
                                && geofenceAssignments.get(0).getDepth() == 1) {

                            if (geofenceAssignments.get(0).getSubtype().equalsIgnoreCase("WARNING")) {
                                showLocationWarning(geofenceAssignments.get(0).getNote(), rootView, itemPosition, isEligible,
                                        callbackDate, callbackTime);
                                return;
                            } else if (geofenceAssignments.get(0).getSubtype().equalsIgnoreCase("STOP")) {
                                new AppUtils().showOkDialog(SessionActivity.this, getString(R.string.alert_title), geofenceAssignments.get(0).getNote(), "Ok");
                                return;
                            }
                        }
                    }
                    // Exceptions in the geofence check are swallowed, and in that case
                    // proceedWithStart is never reached.
                    proceedWithStart(rootView, itemPosition, isEligible, callbackDate, callbackTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // --- No-location service ---
            proceedWithStart(rootView, itemPosition, isEligible, callbackDate, callbackTime);
        }
    }

    private ArrayList<SessionPendingIndividual> getPendingIndividuals() {
        ArrayList<SessionPendingIndividual> pendingList = new ArrayList<>();
        try {
            ArrayList<SessionPendingIndividual> adapterPending = adapter.getPendingSessions();
            for (int i = 0; i < individuals.size(); i++) {
                if (!readOnly) {
                    if (individuals.get(i).inProgress == 1) {
                        for (int j = 0; j < adapterPending.size(); j++) {
                            if (individuals.get(i).clientId == adapterPending.get(j).getClientId()) {
                                if (adapterPending.get(j).getTimeRemaining() != null
                                        && Integer.parseInt(adapterPending.get(j).getTimeRemaining().split(":")[0]) < 10) {
                                    pendingList.add(adapterPending.get(j));
                                }
                            }
                        }
                    }
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return pendingList;
    }

    private void saveItemUpdate(Visit3 existingItem,
                                Boolean markSelected, String timeStamp, PageRange timeRange) {
        try {
            AppDatabaseHelper dbHelper = new AppDatabaseHelper(getApplicationContext(), 74);
            ArrayList<Visit3> updatedList = new ArrayList<>();
            Visit3 item = null;
            int currentSelected = 0;
            int startStopId = 0;
            String itemStartTime = "";
            String serviceComment = "";

            if (existingItem != null) {
                itemStartTime = existingItem.startTime;
                currentSelected = existingItem.inProgress;
                // An in-progress item reuses the highest start/stop id saved for this client and
                // session, so the stop pairs with that start. New starts use 0.
                if (currentSelected == 1) {
                    startStopId = dbHelper.getMaxStartStopId(existingItem.clientId,
                            serviceGroup.sessionId);
                }
            }

            // existingItem is read without a null check in both branches. A null item throws, and
            // the catch drops the save.
            if (markSelected) {
                item = new Visit3();
                item.busClientLogId = existingItem.busClientLogId;
                item.clientId = existingItem.clientId;
                item.name = existingItem.name;
                item.stopTime = currentSelected != 0 ? timeStamp : serviceComment;
                // The item's state flips: an idle item becomes in progress with a start time of
                // timeStamp. An in-progress item keeps its start time and gets timeStamp as its
                // stop time.
                item.inProgress = currentSelected == 0 ? 1 : 0;
                item.startTime = currentSelected != 0 ? itemStartTime : timeStamp;
                item.units = existingItem.units;

                // When the session remark matches GlobalData.unitsOverrideRemark, edited units
                // take the place of the stored units.
                if (serviceGroup.remark.equals(GlobalData.unitsOverrideRemark)) {
                    item.units = existingItem.editedUnits == null ? existingItem.units : existingItem.editedUnits;
                }

                item.description = existingItem.description;
                item.category = existingItem.category;
                item.subtitle = existingItem.subtitle;
                item.startStopId = startStopId;
                item.rangeStart = existingItem.rangeStart;
                item.rangeEnd = existingItem.rangeEnd;
                item.hasReason = existingItem.hasReason;
                item.serviceId = existingItem.serviceId;
                item.programId = existingItem.programId;

                item.tier = existingItem.tier;
                item.groupName = existingItem.groupName;
                item.payerCode = existingItem.payerCode;
                item.authorization = existingItem.authorization;
                if (readOnly) {
                    item.statusCode = getEligibilityCode(existingItem);
                    if (timeRange != null) {
                        item.rangeStart = timeRange.start;
                        item.rangeEnd = timeRange.end;
                        item.hasReason = 1;
                    }
                } else {
                    item.statusCode = getDefaultCode(existingItem);
                }

                item.unitCount = existingItem.unitCount;
            } else {
                // Deleting/canceling client
                item = new Visit3();
                item.busClientLogId = existingItem.busClientLogId;
                item.clientId = existingItem.clientId;
                item.name = existingItem.name;
                item.stopTime = currentSelected != 0 ? timeStamp : serviceComment;
                item.inProgress = currentSelected == 0 ? 1 : 0;
                item.startTime = currentSelected != 0 ? itemStartTime : timeStamp;
                item.units = existingItem.units;
                item.description = existingItem.description;
                item.category = existingItem.category;
                item.subtitle = existingItem.subtitle;
                item.startStopId = startStopId;
                // A unitCount of -1 marks this record as a removal rather than an update.
                item.unitCount = -1;
                item.serviceId = existingItem.serviceId;
                item.programId = existingItem.programId;

                item.tier = existingItem.tier;
                item.groupName = existingItem.groupName;
                item.payerCode = existingItem.payerCode;
                item.authorization = existingItem.authorization;
                if (readOnly) {
                    item.statusCode = getEligibilityCode(existingItem);
                    // A supplied time range replaces the stored range and marks the item as having
                    // a reason.
                    if (timeRange != null) {
                        item.rangeStart = timeRange.start;
                        item.rangeEnd = timeRange.end;
                        item.hasReason = 1;
                    }
                } else {
                    item.statusCode = getDefaultCode(existingItem);
                }
            }

            updatedList.add(item);
            dbHelper.saveServiceClientStartStopOffline(updatedList, serviceGroup.sessionId, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void submitCaseloadLog(ArrayList<ServiceScreeningQuestions> caseloadEntries, int position,
                                   boolean markSelected, boolean eligibilityFlag, Calendar selectedDate,
                                   String selectedTime) {
        int busId = ((GlobalData) getApplicationContext()).currentUser.busId;

        ArrayList caseloadList = new ArrayList<>();
        // With a bus id of 0, nothing is built or sent.
        if (busId != 0) {
            for (ServiceScreeningQuestions entry : caseloadEntries) {
                caseloadList.add(entry.getCaseload());
            }

            StringBuilder caseloadXml = new StringBuilder();
            for (ServiceScreeningQuestions entry : caseloadEntries) {
                caseloadXml.append("<ClientServiceGroup_ClientSiteTherapy>");
                caseloadXml.append("<ReferentialID>").append(entry.getCaseload().clientId).append("</ReferentialID>");
                caseloadXml.append("<BusClientLogID>").append(entry.getCaseload().busClientLogId).append("</BusClientLogID>");
                caseloadXml.append("<BusID>").append(busId).append("</BusID>");
                caseloadXml.append("</ClientServiceGroup_ClientSiteTherapy>");
            }
            String caseloadPayload = "<ClientServiceGroup_ClientSiteTherapyList>" + caseloadXml + "</ClientServiceGroup_ClientSiteTherapyList>";

            // Selecting runs BackgroundTask with the eligibility flag and callback data.
            // Deselecting runs RemoveIndividualTask with the position and client id.
            if (markSelected) {
                new BackgroundTask(caseloadList, eligibilityFlag, selectedDate, selectedTime)
                        .execute(caseloadPayload, String.valueOf(position));
            } else {
                new RemoveIndividualTask().execute(caseloadPayload, String.valueOf(position),
                        String.valueOf(individuals.get(position).clientId));
            }
        }
    }
    private AppUtils dialogHelper;
    private Location lastLocation;

    // Builds the start/stop copies of the given records and saves them offline for the session.
    private void buildSessionRecords(List<Visit3> source, Boolean startSession, String deviceId, PageRange range) {
        try {
            // Opens the helper at schema version 74, the same number every helper in this class is
            // opened with; one failure anywhere in this method is logged and nothing is saved.
            AppDatabaseHelper dbHelper = new AppDatabaseHelper(getApplicationContext(), 74);
            ArrayList<Visit3> records = new ArrayList<>();

            for (int i = 0; i < source.size(); i++) {
                // A bad record is logged and skipped so the rest of the batch still reaches the
                // offline save. A null entry gets defaults below, but the copy then dereferences
                // it, so a null is dropped through this catch.
                try {
                    Visit3 visit = source.get(i);
                    Visit3 model = null;
                    int capacity;
                    String roomNo;
                    int weight;
                    if (visit != null) {
                        capacity = visit.capacity;
                        roomNo = visit.location;
                        weight = 0;
                        // Only records whose capacity is 1 look up the largest stored start/stop
                        // id for this client and session; all others carry a weight of 0.
                        if (capacity == 1) {
                            weight = dbHelper.getMaxStartStopId(visit.durationMinutes, serviceGroup.sessionId);
                        }
                    } else {
                        roomNo = "";
                        capacity = 0;
                        weight = 0;
                    }
                    if (startSession) {
                        model = new Visit3();
                        model.siteId = visit.siteId;
                        model.durationMinutes = visit.durationMinutes;
                        model.subject = visit.subject;
                        // The capacity flag is flipped in the copy: a record with capacity 0
                        // becomes 1 and takes the device id as its location, while a nonzero one
                        // becomes 0, keeps its room number and stores the device id in room. For
                        // example, capacity 0 gives capacity 1, room "" and location deviceId.
                        model.room = capacity != 0 ? deviceId : "";
                        model.capacity = capacity == 0 ? 1 : 0;
                        model.location = capacity == 0 ? deviceId : roomNo;
                        // For TORVANIX sessions a non-null comment replaces the category; every other
                        // session type, and the stop branch, keeps the category.
                        if (serviceGroup.remark.equals(GlobalData.SERVICE_TYPE_TORVANIX) && visit.comment != null)
                            model.category = visit.comment;
                        else
                            model.category = visit.category;
                        model.statusCode = visit.statusCode;
                        model.startHour = visit.startHour;
                        model.endHour = visit.endHour;
                        model.weight = weight;
                        model.memo = visit.memo;

                        model.reference = visit.reference;
                        model.label = visit.label;
                        model.ordinal = visit.ordinal;
                        model.slot = visit.slot;
                        model.pageNumber = visit.pageNumber;
                        model.column = visit.column;
                        model.span = visit.span;
                        model.depth = visit.depth;
                        model.level = visit.level;
                        // In read-only mode the code comes from the saved value, and a given range
                        // overwrites reference and label with its subheading and footnote and sets
                        // ordinal to 1. Otherwise the live code is used.
                        if (readOnly) {
                            model.procedureCode = getSavedServiceCode(visit);
                            if (range != null) {
                                model.reference = range.subheading;
                                model.label = range.footnote;
                                model.ordinal = 1;
                            }
                        } else
                            model.procedureCode = getLiveServiceCode(visit);

                        model.sortOrder = visit.sortOrder;


                    } else {
                        model = new Visit3();
                        model.siteId = visit.siteId;
                        model.durationMinutes = visit.durationMinutes;
                        model.subject = visit.subject;
                        model.memo = visit.memo;
                        model.room = capacity != 0 ? deviceId : "";
                        model.capacity = capacity == 0 ? 1 : 0;
                        model.location = capacity == 0 ? deviceId : roomNo;
                        model.category = visit.category;
                        model.statusCode = visit.statusCode;
                        model.startHour = visit.startHour;
                        model.endHour = visit.endHour;
                        model.weight = weight;
                        model.sortOrder = -1;
                        model.slot = visit.slot;
                        model.pageNumber = visit.pageNumber;
                        model.column = visit.column;
                        model.span = visit.span;
                        model.depth = visit.depth;
                        model.level = visit.level;
                        if (readOnly) {
                            model.procedureCode = getSavedServiceCode(visit);

                            if (range != null) {
                                model.reference = range.subheading;
                                model.label = range.footnote;
                                model.ordinal = 1;
                            }
                        } else
                            model.procedureCode = getLiveServiceCode(visit);

                    }

                    records.add(model);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // All copies go into one batch save for the current session, with the last argument
            // fixed to FALSE.
            dbHelper.saveServiceClientStartStopOffline(records, serviceGroup.sessionId, Boolean.FALSE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the more accurate of the last GPS and network fixes, or null when the fine-location
     * permission is denied, the service is missing or neither provider has a fix. A smaller
     * accuracy value counts as better, and GPS wins a tie.
     */
    private Location getLastKnownLocation() {
        Location bestLocation = null;
        try {
            LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

            int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (permissionCheck != PackageManager.PERMISSION_DENIED && locationManager != null) {

                Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                Location networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                // GPS is used when it exists and either there is no network fix or its accuracy
                // radius is no larger; in every other case the network fix is returned, which may
                // be null.
                if (gpsLocation != null && (networkLocation == null || gpsLocation.getAccuracy() <= networkLocation.getAccuracy()))
                    bestLocation = gpsLocation;
                else
                    bestLocation = networkLocation;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bestLocation;
    }

    // Lets nested classes reach applyLoadedSession.
    public static void runLoadedSession(SessionActivity activity, List sessionItems, CheckBox selectAllBox, List sessionRows, ListView listView, TextView titleView, TextView subtitleView, List pendingRows, List historyRows, TextView timerView, List extraRows, ArrayList tokens, String clientName, ArrayList flags, View targetView) {
        activity.applyLoadedSession(sessionItems, selectAllBox, sessionRows, listView, titleView, subtitleView, pendingRows, historyRows, timerView, extraRows, tokens, clientName, flags, targetView);
    }

    /**
     * Questions with a non-empty answer pass. Unanswered ones only fail the check when they are
     * user-selectable (flag 1), so an empty list returns true.
     */
    private boolean areAllQuestionsAnswered(List<CovidScreeningQuestions> _questionsDataObject) {
        for (CovidScreeningQuestions questions : _questionsDataObject) {
            if ((questions.getCheckedValue() != null && !questions.getCheckedValue().equalsIgnoreCase(""))) {

            } else if (questions.getIsUserSelectable() == 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Chooses the screen for the client at this index from the group's remark. CDPAP has its own
     * screen, Children, TORVANIX and SOAP-note each have theirs, and every other type uses
     * ServicesActivity.
     */
    private void openClientService(int index) {
        Intent intentService = null;
        if (!serviceGroup.remark.equals(GlobalData.SERVICE_TYPE_CDPAP)) {
            if (serviceGroup.remark.equals(GlobalData.SERVICE_TYPE_CHILDREN)) {
                intentService = new Intent(getApplicationContext(), ChildrenProgamServiceListActivity.class);
                intentService.putExtra("CLIENT_ID", individuals.get(index).durationMinutes).putExtra("CLIENTSERVICE_GROUP", serviceGroup).
                        putExtra("CASELOAD_DETAILS", individuals.get(index)).putExtra("TIMER_START_TIME", individuals.get(index).tag);
                startActivity(intentService);
            } else if (serviceGroup.remark.equals(GlobalData.SERVICE_TYPE_TORVANIX)) {
                // TORVANIX opens only when the client's depth is 1; otherwise an alert is shown and
                // nothing starts.
                if (individuals.get(index).depth == 1)
                    intentService = new Intent(getApplicationContext(), TORVANIXServiceListActivity.class);
                else {
                    AppUtils dialog = new AppUtils();
                    dialog.showOkDialog(SessionActivity.this, getString(R.string.alert_title), "Default Service settings are not available to record the activity", "Ok");
                    return;
                }
                intentService.putExtra("CLIENTSERVICE_GROUP", serviceGroup).
                        putExtra("CASELOAD_DETAILS", individuals.get(index));
                startActivity(intentService);
            } else if (serviceGroup.remark.equals(GlobalData.SERVICE_TYPE_SOAP_NOTE)) {
                intentService = new Intent(getApplicationContext(), TaldaZaServiceListActivity.class);
                intentService.putExtra("CLIENTSERVICE_GROUP", serviceGroup).
                        putExtra("CASELOAD_DETAILS", individuals.get(index));
                startActivity(intentService);
            } else {
                intentService = new Intent(getApplicationContext(), ServicesActivity.class);
                intentService.putExtra("ClientID", individuals.get(index).durationMinutes).putExtra("ClientName", individuals.get(index).subject)
                        .putExtra("TherapyID", individuals.get(index).startHour).putExtra("SiteID", individuals.get(index).endHour).
                        putExtra("CLIENTSERVICE_GROUP", serviceGroup);
                startActivity(intentService);
            }
        } else {
            intentService = new Intent(getApplicationContext(), ServicesCDPAPActivity.class);
            intentService.putExtra("ClientID", individuals.get(index).durationMinutes).putExtra("ClientName", individuals.get(index).subject)
                    .putExtra("TherapyID", individuals.get(index).startHour).putExtra("SiteID", individuals.get(index).endHour).
                    putExtra("CLIENTSERVICE_GROUP", serviceGroup);
            startActivity(intentService);
        }
    }

    /**
     * True when any client's code is AR or SI, compared without regard to case. A null code raises
     * an exception, which is logged and ends the search with false.
     */
    private boolean hasArrivalOrSignIn() {
        try {
            for (Visit3 model : individuals) {
                if (model.procedureCode.equalsIgnoreCase("AR") || model.procedureCode.equalsIgnoreCase("SI")) {
                    return true; // Found AR or SI
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false; // Neither AR nor SI found
    }

    /**
     * The confirm dialog cannot be dismissed by back or outside taps, so the user must choose Yes
     * or No. Yes passes the stop data on, and No also receives the parent dialog.
     */
    private void showStopSessionDialog(List<CalendarEntry> querySet, Dialog parentDialog, String authToken, List<CalendarEntry> speakers, boolean recordBlob) {
        Dialog dialog = AppUtils.createCustomDialog(this, R.layout.dialog_custom);
        dialog.setCancelable(false);
        LinearLayout dialogNoLayout = (LinearLayout) dialog.findViewById(R.id.linearLayoutNo);
        LinearLayout dialogYesLayout = (LinearLayout) dialog.findViewById(R.id.linearLayouYes);
        TextView dialogTitle = (TextView) dialog.findViewById(R.id.textViewTitle);
        TextView dialogMessage = (TextView) dialog.findViewById(R.id.textViewMessage);
        TextView dialogYesText = (TextView) dialog.findViewById(R.id.textViewYes);
        TextView dialogNoText = (TextView) dialog.findViewById(R.id.textViewNo);

        dialogTitle.setText(getString(R.string.alert_title));
        dialogMessage.setText("Are you sure you wish to stop the current session?");
        dialogYesText.setText("Yes");
        dialogNoText.setText("No");
        dialogYesLayout.setOnClickListener(t -> onStopConfirmed(dialog, querySet, speakers, authToken, recordBlob, t));
        dialogNoLayout.setOnClickListener(t -> onStopCancelled(parentDialog, dialog, t));
        dialog.show();

    }

    private boolean isAnyActivityRunning(ArrayList<ActivityPerformed> activityPerformedArr) {
        for (ActivityPerformed activity : activityPerformedArr) {
            if (activity.isActivityRunning()) {
                return true;
            }
        }
        return false;
    }

    private boolean isNotAttendingStatus(Visit3 model) {
        // NA and DT, compared without regard to case, count as not attending.
        if (model.procedureCode.equalsIgnoreCase("NA") || model.procedureCode.equalsIgnoreCase("DT")) {
            return true;
        }
        return false;
    }

    private void updateGroupSessionButton() {
        try {
            // Group sessions are off when agency settings are missing.
            int isGroupSession = globalData.getFacility() != null ? globalData.getFacility().weight : 0;
            AppUtils appUtils = new AppUtils();
            // Offline, the mode of support is read from the local store; online, the value already
            // held in serviceType is used.
            if (!appUtils.isNetworkAvailable(this)) {
                AppDatabaseHelper helper = new AppDatabaseHelper(this, 74);
                serviceType = helper.getModeOfSupport(serviceGroup.sessionId);
            }
            // The group-session footer is shown only for face-to-face or "Other" sessions with
            // more than one client when the agency has group sessions enabled (1). A null
            // serviceType throws here, and the catch then leaves visibility unchanged.
            if ((serviceType.equalsIgnoreCase("FACE-TO-FACE") || serviceType.equalsIgnoreCase("Other")) && individuals != null && individuals.size() > 1 && isGroupSession == 1) {
                bottomBar.setVisibility(View.VISIBLE);
                footerLayout.setVisibility(View.VISIBLE);
                groupIcon.setImageResource(R.drawable.ic_group_session);
                startButtonText.setText("Start Group Session");
            } else {
                bottomBar.setVisibility(View.GONE);
                footerLayout.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only after the mismatch dialog has been shown. Without a last location, and on
     * any error, it returns false.
     */
    private boolean notifyLocationMismatch(Calendar calendarInstance, String startDateTsString) {
        boolean isFound = false;
        ArrayList<String> clientList = new ArrayList<>();
        try {
            if (lastLocation != null) {
                String note = "";
                String subType = "";
                for (int i = 0; i < individuals.size(); i++) {
                    // Only clients whose saved code is exactly NA or DT, case-sensitive unlike
                    // isNotAttendingStatus, are checked against their geofences.
                    if (getSavedServiceCode(individuals.get(i)).equals("NA") || getSavedServiceCode(individuals.get(i)).equals("DT")) {
                        GeofenceLocationProcessor processor = new GeofenceLocationProcessor(this);
                        isFound = processor.isOutsideAnyGeofence(getClientAssignments(individuals.get(i).durationMinutes), lastLocation.getLatitude(), lastLocation.getLongitude());
                        ArrayList<Assignment> clientAssignementArr = getClientAssignments(individuals.get(i).durationMinutes);
                        // A client is listed when the location is not outside any of its geofences
                        // and its first assignment has depth 1. Note and subtype come from the
                        // last such client, so one dialog covers all listed clients.
                        if (isFound == false && clientAssignementArr != null && !clientAssignementArr.isEmpty() && clientAssignementArr.get(0).getDepth() == 1) {
                            note = clientAssignementArr.get(0).getNote();
                            subType = clientAssignementArr.get(0).getSubtype();
                            clientList.add(individuals.get(i).subject);
                        }
                    }
                }
                // The dialog needs at least one client together with a non-empty note and subtype;
                // otherwise the result is false.
                if (!clientList.isEmpty() && !note.isEmpty() && !subType.isEmpty()) {
                    ServiceDeliveryDialogs dialogs = new ServiceDeliveryDialogs(this, this);
                    dialogs.showSessionDialog(clientList, note, subType, calendarInstance, startDateTsString);
                    isFound = true;
                } else
                    isFound = false;
            }
        } catch (Exception e) {
            isFound = false;
            e.printStackTrace();
        }

        return isFound;
    }

    private void updateTelehealthVisibility() {
        String typeOfSupport = "";
        try {
            // Offline, the mode of support is loaded from the database and also cached in
            // serviceType for later checks. Online, the container is shown only when the user has
            // telehealth enabled (1) and the type is TELEHEALTH.
            if (!(new AppUtils()).isNetworkAvailable(this)) {
                AppDatabaseHelper databaseHelper = new AppDatabaseHelper(this, 74);
                typeOfSupport = databaseHelper.getModeOfSupport(serviceGroup.sessionId);
                serviceType = typeOfSupport;
                if (typeOfSupport.equalsIgnoreCase("TELEHEALTH")) {
                    telehealthContainer.setVisibility(View.VISIBLE);
                    footerLayout.setVisibility(View.VISIBLE);
                } else
                    telehealthContainer.setVisibility(View.GONE);
            } else {
                if (((GlobalData) getApplicationContext()).getFacility().maxHours == 1) {
                    if (serviceType.equalsIgnoreCase("TELEHEALTH")) {
                        telehealthContainer.setVisibility(View.VISIBLE);
                        footerLayout.setVisibility(View.VISIBLE);
                    } else
                        telehealthContainer.setVisibility(View.GONE);
                } else
                    telehealthContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when any screening question belongs to this client's id, which is stored in
     * durationMinutes.
     */
    private boolean hasScreening(int index) {
        for (ServiceScreeningQuestions question : screeningQuestions) {
            if (question.getClientId() == individuals.get(index).durationMinutes) {
                return true;
            }
        }
        return false;
    }


    private void showAbsentReasonDialog(List<TextBlock> absenceReasons, int index, View v) {
        activeDialog = AppUtils.createCustomDialog(this, R.layout.absentreason_dialog);
        TextView textView = (TextView) activeDialog.findViewById(R.id.absentDialogClientTextView);
        textView.setText(individuals.get(index).subject);

        View buttonCancel = activeDialog.findViewById(R.id.absentdialogCancelButton);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activeDialog.cancel();
            }
        });

        final Spinner reasonSelectSpinner = (Spinner) activeDialog.findViewById(R.id.absentReasonSpinner);
        final Spinner detailReasonSelectSpinner = (Spinner) activeDialog.findViewById(R.id.absentSubReasonSpinner);

        View buttonOk = activeDialog.findViewById(R.id.absentdialogOKButton);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                StringBuilder message = new StringBuilder();
                TextBlock selectedAction = (TextBlock) reasonSelectSpinner.getSelectedItem();
                Score itemSelected = (Score) detailReasonSelectSpinner.getSelectedItem();
                // Both spinners start on a "Select" placeholder. Choosing neither builds the
                // message "Reason and reason detail"; choosing only the reason gives "reason
                // detail".
                if (selectedAction.title.equals("Select")) {
                    message.append("Reason");
                }
                if (itemSelected.label.equals("Select")) {
                    message.append(message.length() > 1 ? " and reason detail" : "reason detail");
                }
                if (message.length() > 0) {
                    AppUtils dialog = new AppUtils();
                    dialog.showOkDialog(SessionActivity.this, getString(R.string.alert_title), "Please select " + message, "Ok");
                } else {
                    // save into dB and update UI
                    Calendar now = Calendar.getInstance();
                    // Only the time of day is kept, fixed to the 1/1/1900 date and written without
                    // zero padding; for example, 9:05:07 becomes "1/1/1900 9:5:7".
                    String dateTimeString = "1/1/1900" + " " + now.get(Calendar.HOUR_OF_DAY) + ":" + now.get(Calendar.MINUTE) + ":" + now.get(Calendar.SECOND);
                    String tstring = getStaffKey();
                    PageRange absentCode = new PageRange();
                    // The absence code carries the reason position, the detail points, the typed
                    // comment, and the reason body and detail label.
                    absentCode.startPage = selectedAction.position;
                    absentCode.endPage = itemSelected.points;
                    absentCode.heading = ((EditText) activeDialog.findViewById(R.id.absentDialogComments)).getText().toString();
                    absentCode.subheading = selectedAction.body;
                    absentCode.footnote = itemSelected.label;
                    ServiceScreeningQuestions screeningQuestions = new ServiceScreeningQuestions();
                    // The covid and eligibility flags come from the static fields shared across
                    // instances, so they hold whatever was set last.
                    screeningQuestions.setCovid19(covidFlag);
                    screeningQuestions.setIsEligible(eligibleFlag);
                    screeningQuestions.setComments("");
                    screeningQuestions.setClientId(individuals.get(index).durationMinutes);
                    screeningQuestions.setTherapyId(individuals.get(index).startHour);
                    screeningQuestions.setCaseload(individuals.get(index));
                    // save client log
                    SaveClientLogTask task = new SaveClientLogTask(index, v, individuals.get(index), absentCode, null, screeningQuestions);
                    task.execute(tstring, dateTimeString);

                    activeDialog.dismiss();
                }
            }
        });
        reasonSelectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The detail list follows the chosen reason; the placeholder at position 0
                    // holds a single "Select" detail.
                    detailReasonSelectSpinner.setAdapter(new SubReasonAdapter(absenceReasons.get(position).entries));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        TextBlock itemAdapter = new TextBlock();
        itemAdapter.entries = new ArrayList<>();
        itemAdapter.title = "Select";
        Score itemDetailAdapter = new Score();
        itemDetailAdapter.label = "Select";
        itemAdapter.entries.add(itemDetailAdapter);
        // Inserting the placeholder changes the caller's list, so calling this again with the same
        // list adds another "Select" entry.
        absenceReasons.add(0, itemAdapter);
        reasonSelectSpinner.setAdapter(new BusReasonAdapter(absenceReasons));
        activeDialog.show();
    }

    public class BusReasonAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private List<TextBlock> items;

        public BusReasonAdapter(List<TextBlock> objects) {
            this.items = objects;
            this.inflater = (LayoutInflater) SessionActivity.this.getApplicationContext().getSystemService("layout_inflater");
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView labelView;
            if (convertView != null) {
                labelView = (TextView) convertView;
            } else {
                labelView = (TextView) this.inflater.inflate(R.layout.spinnertext, null);
            }
            labelView.setTextColor(Color.BLACK);
            labelView.setText(this.items.get(position).title);
            return labelView;
        }
    }

    public class SubReasonAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private List<Score> items;

        public SubReasonAdapter(List<Score> objects) {
            this.items = objects;
            this.inflater = (LayoutInflater) SessionActivity.this.getApplicationContext().getSystemService("layout_inflater");
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView labelView;
            if (convertView != null) {
                labelView = (TextView) convertView;
            } else {
                // The inflated view is cast to TextView, so the spinnertext layout must have a
                // TextView as its root.
                labelView = (TextView) this.inflater.inflate(R.layout.spinnertext, null);
            }
            // This is 0xFF000000, opaque black as an ARGB int. It is set on every bind, because a
            // recycled view may carry another color.
            labelView.setTextColor(Color.BLACK);
            labelView.setText(this.items.get(position).label);
            return labelView;
        }
    }

    private Location location;

    /**
     * Returns true when at least one individual has service code AR or SI. An empty or null list
     * gives false, and an exception while reading codes also leaves the result false.
     */
    private boolean hasArOrSiItem() {
        boolean arOrSiExists = false;
        try{
            if (individuals != null && !individuals.isEmpty()) {
                for (CaseloadDetail individual : individuals) {
                    if (getServiceCode(individual).equals("AR") || getServiceCode(individual).equals("SI")) {
                        arOrSiExists = true;
                        break;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return arOrSiExists;
    }

    /**
     * The Yes, No and Cancel buttons are relabelled as Activity, Daily Notes and Cancel. The
     * dialog cannot be cancelled by back or outside touch, so one of these buttons must close it.
     */
    private void showActivityOrNotesDialog(final String msg, final int pos, final String isMandatory) {
        try {
            final Dialog dialog = AppUtils.createCustomDialog(SessionActivity.this, R.layout.dialog_custom_with_positive_negative_cancel);
            dialog.setCancelable(false);
            LinearLayout linearLayoutNo = dialog.findViewById(R.id.linearLayoutNo);
            LinearLayout linearLayoutYes = dialog.findViewById(R.id.linearLayoutYes);
            LinearLayout linearLayoutCancel = dialog.findViewById(R.id.linearLayoutCancel);
            TextView textViewTitle = dialog.findViewById(R.id.textViewTitle);
            TextView textViewMessage = dialog.findViewById(R.id.textViewMessage);
            TextView textViewYes = dialog.findViewById(R.id.textViewYes);
            TextView textViewCancel = dialog.findViewById(R.id.textViewCancel);
            TextView textViewNo = dialog.findViewById(R.id.textViewNo);
            textViewTitle.setText(getString(R.string.alert_title));
            textViewMessage.setText(AppUtils.fromHtml(msg));
            textViewCancel.setText("Cancel");
            textViewYes.setText("Activity");
            textViewNo.setText("Daily Notes");
            linearLayoutNo.setOnClickListener(v -> openDailyNotes(dialog, isMandatory, pos, v));
            linearLayoutCancel.setOnClickListener(v -> dismissDialog2(dialog, v));
            linearLayoutYes.setOnClickListener(v -> openActivity(dialog, pos, v));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the item at pos is AR or SI and every other item is DT. Any
     * exception, such as a null list or code, counts as false.
     */
    private Boolean isSoleArOrSiItem(int pos) {
        try {
            int individualSize = individuals.size();
            for (int i = 0; i < individualSize; i++) {
                String procedureCode = individuals.get(i).procedureCode;
                // Every other position must be a DT item; a single item of any other code makes
                // the result false.
                if (pos != i) {
                    // Condition to check remaining all exists DT items
                    if (!procedureCode.equals("DT")) {
                        return false;
                    }
                } else {
                    // checking pos exit is AR/SI item
                    if (!procedureCode.equals("AR") && !procedureCode.equals("SI")) {
                        return false;
                    }
                }
            }
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * Individuals with level 1 or depth 1, or with no category, are always valid. A category must
     * look like "x/y", because a value without '/' makes parts[1] throw.
     */
    private boolean isCountValid(int pos) {
        boolean isValid = true;
        CaseloadDetail individual = individuals.get(pos);
        if (individual.category != null && !individual.category.isEmpty()
                && individual.level != 1 && individual.depth != 1) {
            // a value of "0/n" with n other than 0 is not valid
            String[] parts = individual.category.split("/");
            // Example: "0/3" is invalid, while "0/0" and "2/3" are valid.
            if (!parts[1].equals("0") && (parts[0].equals("0"))) {
                isValid = false;
            }
        }
        return isValid;
    }


    /**
     * Shows a warning dialog before continuing with document later.
     */
    private void showDocumentLaterWarning() {
        // This dialog stays cancelable, so dismissing it by back or outside touch skips both
        // confirmDocumentLater and dismissAndStop.
        final Dialog warningDialog = AppUtils.createCustomDialog(SessionActivity.this, R.layout.dialog_custom);
        LinearLayout yes = warningDialog.findViewById(R.id.linearLayouYes);
        LinearLayout no = warningDialog.findViewById(R.id.linearLayoutNo);
        TextView textViewTitle = warningDialog.findViewById(R.id.textViewTitle);
        TextView textViewMessage = warningDialog.findViewById(R.id.textViewMessage);
        TextView textViewYes = warningDialog.findViewById(R.id.textViewYes);
        TextView textViewNo = warningDialog.findViewById(R.id.textViewNo);
        textViewTitle.setText(getString(R.string.alert_title));
        textViewMessage.setText(getString(R.string.document_later_continue_warning));
        textViewYes.setText("Yes");
        textViewNo.setText("No");
        yes.setOnClickListener(v -> confirmDocumentLater(warningDialog, v));
        no.setOnClickListener(v -> dismissAndStop(warningDialog, v));
        warningDialog.show();
    }

    private void goToHomescreen() {
        try {
            GlobalData g = (GlobalData) getApplicationContext();
            // The session key is cleared before the home screen opens, so no screen reached from
            // there keeps using this session.
            g.sessionKey = null;
            Intent nextScreen = new Intent(getApplicationContext(), HomescreenActivity.class);
            // CLEAR_TOP removes the activities above an existing home screen, so pressing back
            // does not return to this session.
            nextScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(nextScreen);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void confirmRemoveIndividual(Dialog dialog, int pos, View view) {
        dialog.dismiss();
        int busId = ((GlobalData) getApplicationContext()).currentUser.busId;
        // A busId of 0 means no bus is set, so nothing is sent and the dialog just closes.
        if (busId != 0) {
            String xmlString = "<ClientServiceGroup_ClientSiteTherapyList><ClientServiceGroup_ClientSiteTherapy><ReferentialID>"
                    + individuals.get(pos).referential + "</ReferentialID><BusClientLogID>" + individuals.get(pos).busClientLogId + "</BusClientLogID><BusID>" + busId
                    + "</BusID></ClientServiceGroup_ClientSiteTherapy></ClientServiceGroup_ClientSiteTherapyList>";
            // The position and referential are passed along with the XML so the task can identify
            // which individual to remove once it completes.
            new RemoveIndividualTask().execute(xmlString, String.valueOf(pos), String.valueOf(individuals.get(pos).referential));
        }
    }

    private void showFaceToFaceQuestions(CaseloadDetail caseloadDetail, final View view, final int pos, final Boolean isMandatory, final Calendar callingTime, String faxMail, boolean isTherapyQuestions) {
        try {
            final Dialog dialog = AppUtils.createCustomDialog(SessionActivity.this, R.layout.dialog_face_to_face_questions_new);
            RecyclerView recyclerView = dialog.findViewById(R.id.listQuestion);
            TextView textLabel = dialog.findViewById(R.id.textLabel);
            CheckBox attestation = dialog.findViewById(R.id.checkAttestation);
            Button proceed = dialog.findViewById(R.id.btnProceed);
            EditText editComments = dialog.findViewById(R.id.editComments);
            CheckBox selectAll = dialog.findViewById(R.id.selectall_checkbox);
            TextView btnCancel = dialog.findViewById(R.id.btnCancel);
            NestedScrollView nestedScrollView = dialog.findViewById(R.id.nestedscroll);
            // Scrolling is posted so it runs after the dialog content has been laid out; scrolling
            // before layout would have no effect.
            nestedScrollView.post(() -> scrollToTop(nestedScrollView));
            ServiceScreeningQuestions serviceAuthsQuestions = new ServiceScreeningQuestions();
            List<CovidScreeningQuestions> covidQuestionsListFinal = new ArrayList<>();
            List<CovidScreeningQuestions> covidQuestionsList = new ArrayList<>();
            List<CovidScreeningQuestions> covidQuestionsListInternal = new ArrayList<>();
            GlobalData g = (GlobalData) getApplicationContext();
            editComments.setFilters(new AppUtils().getLongTextFilters());
            CovidScreeningQts covidScreeningQts = new CovidScreeningQts();
            // The cached screening data from the data store replaces the freshly created object,
            // so attestation, header and mark-all lists below come from the cache and fail into
            // the outer catch if it is null.
            covidScreeningQts = g.getDataStore().screening;

            try {

                List<CovidScreeningQuestions> fetchedQuestions = new ArrayList<>();
                List<CovidScreeningQuestions> rawQuestions;

                if (isTherapyQuestions) {
                    ScreeningDialogHelper helper = new ScreeningDialogHelper();
                    fetchedQuestions = helper.getQuestionsForTherapyWithContext(serviceGroup.clinicId,
                            caseloadDetail.getEndHour(),
                            this);
                    rawQuestions = fetchedQuestions;
                } else {
                    rawQuestions = covidScreeningQts.getCovidScreeningQuestionsList();
                }

                for (CovidScreeningQuestions question : rawQuestions) {
                    CovidScreeningQuestions clone = new CovidScreeningQuestions();

                    clone.setCheckedValue(question.getCheckedValue());
                    clone.setIsYesOrNo(question.getIsYesOrNo());
                    clone.setAttestation(question.getAttestation());
                    clone.setIsTeleHealth(question.getIsTeleHealth());
                    clone.setQuestionInternalName(question.getQuestionInternalName());
                    clone.setQuestions(question.getQuestions());
                    clone.setQtsId(question.getQtsId());
                    clone.setDateLabel(question.getDateLabel());
                    clone.setIsUserSelectable(question.getIsUserSelectable());
                    clone.setTherapyId(question.getTherapyId());
                    clone.setSiteId(question.getSiteId());
                    clone.setIsQuestionAddedOnComments(question.getIsQuestionAddedOnComments());

                    // Copy sub items into a new list with their selection cleared
                    if (question.getCovidScreeningQtsSubItemsArrayList() != null &&
                            !question.getCovidScreeningQtsSubItemsArrayList().isEmpty()) {

                        ArrayList<CovidScreeningQtsSubItems> clonedSubItems = new ArrayList<>();
                        for (CovidScreeningQtsSubItems originalSubItem : question.getCovidScreeningQtsSubItemsArrayList()) {
                            // The sub item is not copied: it is the same object as in the source
                            // question, so clearing its selection also clears it in the cached
                            // question list, and the new list only holds the shared items.
                            CovidScreeningQtsSubItems clonedSubItem = originalSubItem;
                            clonedSubItem.setIsSelected(0);
                            clonedSubItems.add(clonedSubItem);
                        }
                        clone.setCovidScreeningQtsSubItemsArrayList(clonedSubItems);
                    } else {
                        clone.setCovidScreeningQtsSubItemsArrayList(question.getCovidScreeningQtsSubItemsArrayList());
                    }

                    covidQuestionsList.add(clone);
                }

                // When therapy questions were fetched they are used as they are; otherwise the
                // cached questions are filtered below. fetchedQuestions starts as an empty list,
                // so the non-therapy path always takes the filter branch.
                if (fetchedQuestions != null && !fetchedQuestions.isEmpty()) {
                    covidQuestionsListInternal.addAll(covidQuestionsList);
                } else {
                    // Only non-telehealth questions are kept, and a question matches when its
                    // therapy and site, where non-zero, equal this group's clinicId and the
                    // individual's siteId. A zero therapy or site id acts as a wildcard, and both
                    // zero matches every group. Example: therapyId 5 with siteId 0 is kept only
                    // when clinicId is 5.
                    for (int i = 0; i < covidQuestionsList.size(); i++) {
                        if (covidQuestionsList.get(i).getIsTeleHealth() == 0) {

                            if (covidQuestionsList.get(i).getTherapyId() != 0 && covidQuestionsList.get(i).getSiteId() != 0 &&
                                    covidQuestionsList.get(i).getTherapyId() == serviceGroup.clinicId && covidQuestionsList.get(i).getSiteId() == caseloadDetail.siteId) {
                                covidQuestionsListInternal.add(covidQuestionsList.get(i));
                            } else if (covidQuestionsList.get(i).getSiteId() == 0 && covidQuestionsList.get(i).getTherapyId() != 0 &&
                                    covidQuestionsList.get(i).getTherapyId() == serviceGroup.clinicId) {
                                covidQuestionsListInternal.add(covidQuestionsList.get(i));

                            } else if (covidQuestionsList.get(i).getTherapyId() == 0 && covidQuestionsList.get(i).getSiteId() != 0 &&
                                    covidQuestionsList.get(i).getSiteId() == caseloadDetail.siteId) {
                                covidQuestionsListInternal.add(covidQuestionsList.get(i));
                            } else if (covidQuestionsList.get(i).getSiteId() == 0 && covidQuestionsList.get(i).getTherapyId() == 0) {
                                covidQuestionsListInternal.add(covidQuestionsList.get(i));
                            }
                        }
                    }
                }

                // The staff vaccination answer is preset from the individual. A value of 1 gives
                // "YES". A value of 2 gives "NO" only when the question is not user selectable.
                // Any other case clears the answer so the user must pick one.
                for (int i = 0; i < covidQuestionsListInternal.size(); i++) {
                    if (covidQuestionsListInternal.get(i).getQuestionInternalName().equalsIgnoreCase("INDIVIDUAL_STAFF_VACCINATED")) {
                        if (caseloadDetail.staffVaccinated == 1) {
                            covidQuestionsListInternal.get(i).setCheckedValue("YES");
                        } else if (caseloadDetail.staffVaccinated == 2 && covidQuestionsListInternal.get(i).getIsUserSelectable() != 1) {
                            covidQuestionsListInternal.get(i).setCheckedValue("NO");
                        } else {
                            covidQuestionsListInternal.get(i).setCheckedValue("");
                        }
                    }
                }

                recyclerView.setLayoutManager((new LinearLayoutManager(this)));
                CovidQuestionAdapter faceToFaceExpandableQuestionAdapter = new CovidQuestionAdapter(covidQuestionsListInternal, SessionActivity.this, proceed, selectAll);
                recyclerView.setAdapter(faceToFaceExpandableQuestionAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Each attestation entry either sets the checkbox text or hides the checkbox, so the
            // last entries decide the result. A non-matching entry after a matching one hides the
            // checkbox even though its text was set.
            for (int i = 0; i < covidScreeningQts.getCovidScreeningAttestationList().size(); i++) {
                try {
                    CovidScreeningAttestation attestationObject = covidScreeningQts.getCovidScreeningAttestationList().get(i);
                    if (attestationObject.getIsFaceToFace() == 1 && attestationObject.getModule().equalsIgnoreCase("SERVICE_DELIVERY")) {
                        attestation.setText(attestationObject.getAttestationText());
                    } else {
                        attestation.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The header text is chosen from "COMMON" headers for the regular screening and from
            // "THERAPYBASE" headers for therapy screening. If several match, the last one wins.
            for (CovidScreeningHeader covidScreeningHeader : covidScreeningQts.getCovidScreeningHeaderArrayList()) {
                if (!isTherapyQuestions && covidScreeningHeader.getIsFaceToFace() == 1 && covidScreeningHeader.getModule() != null && covidScreeningHeader.getModule().equalsIgnoreCase("COMMON")) {
                    textLabel.setText(covidScreeningHeader.getHeaderText());
                } else {
                    if (isTherapyQuestions && covidScreeningHeader.getIsFaceToFace() == 1 &&
                            covidScreeningHeader.getModule() != null && covidScreeningHeader.getModule().equalsIgnoreCase("THERAPYBASE")) {
                        textLabel.setText(covidScreeningHeader.getHeaderText());

                    }

                }
            }
            // The mark-all text is picked by the therapy-base flag, 1 for therapy screening and 0
            // otherwise. If several match, the last one wins.
            for (CovideMarkAllText covideMarkAllText : covidScreeningQts.getCovideMarkAllTextList()) {
                if (isTherapyQuestions) {
                    if (covideMarkAllText.getIsFacetoFace() == 1 && covideMarkAllText.getIsTherapyBase() == 1) {
                        selectAll.setText(covideMarkAllText.getMarkText());
                    }
                } else {
                    if (covideMarkAllText.getIsFacetoFace() == 1 && covideMarkAllText.getIsTherapyBase() == 0) {
                        selectAll.setText(covideMarkAllText.getMarkText());
                    }
                }
            }
            // Listeners are attached after the adapter is built. If building the question list
            // failed, proceed still receives the shared covidQuestionsListInternal, which may be
            // empty or partly filled.
            attestation.setOnCheckedChangeListener((buttonView, isChecked) -> applyCheckedChange(recyclerView, buttonView, isChecked));
            proceed.setOnClickListener(p -> handleScreeningProceed(covidQuestionsListInternal, proceed, editComments, dialog, serviceAuthsQuestions, pos, view, isMandatory, callingTime, faxMail, p));
            btnCancel.setOnClickListener(v -> dismissDialog2(dialog, v));
            selectAll.setOnClickListener(v -> applyCheckAllState(recyclerView, selectAll, v));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSessionInfo(CallSession sess) {
        try {
            TextView sid = findViewById(R.id.session_sessionIdValtextView);
            sid.setText(String.valueOf(sess.sessionId));
            TextView pname = findViewById(R.id.session_programValtextView);
            pname.setText(String.valueOf(sess.roomName));

            // show the start time when the session has one
            if (sess.serverUrl != null && sess.serverUrl.trim().length() > 0) {
                // serverUrl is split on spaces and the second and third tokens are shown as the
                // start time. This assumes at least three tokens; fewer throw and are caught
                // below, leaving the start time unset.
                String[] r = sess.serverUrl.split(" ");
                TextView stime = findViewById(R.id.session_startTimeValtextView);
                stime.setText(r[1] + " " + r[2]);
                // The timer is restored from the field serviceGroup, not from the sess argument,
                // so the two must refer to the same session.
                restoreElapsedTimer(serviceGroup.serverUrl);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The view argument is unused; it only lets this method match the click listener shape.
     */
    private static void dismissDialog2(Dialog dialog, View view) {
        dialog.dismiss();
    }
    private boolean isOffline;

    List<Visit3> caseloads;
    private boolean isStopRequested;


    /** Shows a simple alert with custom layout. */
    private void showCustomAlert(String title, String content) {
        try {
            final Dialog dialog = AppUtils.createCustomDialog(this, R.layout.dialog_custom_alert);
            final TextView titleView = (TextView) dialog.findViewById(R.id.textViewTitle);
            final TextView contentView = (TextView) dialog.findViewById(R.id.textViewMessage);
            final TextView okButton = (TextView) dialog.findViewById(R.id.textViewYes);
            // Empty title or message hides that view; a null one throws and is caught below, so no
            // dialog appears.
            if (title.isEmpty()) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
            }
            if (content.isEmpty()) {
                contentView.setVisibility(View.GONE);
            } else {
                // The message is shown as HTML.
                contentView.setText(AppUtils.fromHtml((content)));
            }
            okButton.setText("Ok");
            // OK leaves through goToHomeScreen instead of only closing the dialog.
            okButton.setOnClickListener(v -> goToHomeScreen(dialog, v));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startAutoStartCheck(Calendar calendar, String date) {
        List<Visit3> pendingList;
        int flag;
        // Both branches collect individuals whose location is null or empty. "Other" services
        // check even during an active session and use flag 2; other types skip when a session is
        // active and use flag 1.
        if (serviceType.equalsIgnoreCase("Other")) {
            pendingList = new ArrayList<>();
            for (Visit3 client : individuals) {
                if (client.location == null || client.location.equalsIgnoreCase("")) {
                    pendingList.add(client);
                }
            }
            // No unstarted individuals means the auto-start dialog is not shown.
            if (pendingList.isEmpty()) return;
            flag = 2;
        } else {
            if (isSessionActive) return;
            pendingList = new ArrayList<>();
            for (Visit3 client : individuals) {
                if (client.location == null || client.location.equalsIgnoreCase("")) {
                    pendingList.add(client);
                }
            }
            if (pendingList.isEmpty()) return;
            flag = 1;
        }
        showAutoStartDialog(calendar, date, flag);
    }

    /** Starts loading details for selected individuals, if any. */
    private void loadServiceDetails(Dialog depart, List finalListToSend, List listToCheck,
                                    String retryIndex, boolean autoflag, View dialog) {
        depart.dismiss();
        // A null list sends no client ids; both paths run the loader against the current session
        // id, so serviceGroup must be set.
        if (finalListToSend != null) {
            String clientIds = buildClientIdList(finalListToSend);
            new ServiceDetailsLoader(clientIds, (ArrayList) listToCheck, retryIndex, autoflag)
                    .execute(serviceGroup.sessionId);
        } else {
            new ServiceDetailsLoader(null, (ArrayList) listToCheck, retryIndex, autoflag)
                    .execute(serviceGroup.sessionId);
        }
    }

    /** Shows the GPS dialog with the current address. */
    private void showGpsDialog(final GeoLocationAddress addressModel, final Location location) {
        activeDialog = new Dialog(this);
        activeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activeDialog.setContentView(R.layout.map_gpsdialog);
        activeDialog.findViewById(R.id.gpsmapCancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activeDialog.dismiss();
            }
        });
        activeDialog.findViewById(R.id.mapGPSSentBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EditText) activeDialog.findViewById(R.id.map_GpsDesEditText))
                        .getText().toString();
                activeDialog.dismiss();
                // The offline map save runs only when sequence is 0 and retryCount is 1; otherwise
                // only the toast is shown. The description text read from the edit field is
                // discarded.
                if (serviceGroup.sequence == 0 && serviceGroup.retryCount == 1) {
                    new OfflineMapSaver(getApplicationContext(), 1, "", serviceGroup, location, false)
                            .execute(location);
                }
                Toast.makeText(getApplicationContext(), "GPS sent successfully", Toast.LENGTH_SHORT).show();
            }
        });
        TextView individualAddress = (TextView) activeDialog.findViewById(R.id.mapIndividualAddress);
        // A null street means no address could be found, and the no-internet text is shown
        // instead.
        String addressText = addressModel.getStreet() != null ? addressModel.getStreet()
                : "Unable to get the current location since there is no internet connection";
        individualAddress.setText(addressText);
        activeDialog.show();
    }

    /** Requests the current location when needed, otherwise refreshes the caseloads. */
    private void checkLocationBeforeSave() {
        try {
            prepareSessionData();

            // A location fix is requested when sequence is 1 or retryCount is 1 and the device is
            // online; the early return means caseloads are refreshed only when no fix is requested
            // or no tracker exists.
            if ((serviceGroup.sequence == 1 || serviceGroup.retryCount == 1) && !isOffline) {
                if(locationHelper != null){
                    locationHelper.requestCurrentLocation(null, false, true);
                    return;
                }
            }


            refreshCaseloads(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** Dismisses visible dialog(s) safely. */
    private static void dismissDialogs(Dialog dialog, Dialog activeDialog, View v) {
        if (dialog != null) dialog.dismiss();
        // activeDialog is dismissed without a null check, so callers must pass a non-null one.
        activeDialog.dismiss();
    }

    /** Shows a yes/cancel confirmation dialog. */
    private void showConfirmDialog(String message, final View parent, final int action, final Boolean activeStatus,
                                   final Calendar calendar, final String retryIndex) {
        try {
            final Dialog dialog = AppUtils.createCustomDialog(this, R.layout.dialog_custom);
            // Not cancelable, so the user must pick Yes or Cancel.
            dialog.setCancelable(false);
            final LinearLayout linearLayoutNo = (LinearLayout) dialog.findViewById(R.id.linearLayoutNo);
            final LinearLayout linearLayouYes = (LinearLayout) dialog.findViewById(R.id.linearLayouYes);
            final TextView textViewTitle = (TextView) dialog.findViewById(R.id.textViewTitle);
            final TextView textViewMessage = (TextView) dialog.findViewById(R.id.textViewMessage);
            final TextView textViewLabelYes = (TextView) dialog.findViewById(R.id.textViewYes);
            final TextView textViewLabelNo = (TextView) dialog.findViewById(R.id.textViewNo);
            textViewTitle.setText(getString(R.string.alert_title));
            // A null message is shown as empty text.
            textViewMessage.setText(AppUtils.fromHtml(nullToEmpty(message)));
            textViewLabelYes.setText("Yes");
            textViewLabelNo.setText("Cancel");
            linearLayouYes.setOnClickListener(v -> confirmSelection(dialog, parent, action, activeStatus, calendar, retryIndex, v));
            linearLayoutNo.setOnClickListener(v -> dismissDialog2(dialog, v));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Saves attendance for the individuals that have not started yet. */
    private void saveAttendanceRecords(Calendar calendarInstance, String retryIndex) {
        // Null or empty individuals means nothing is saved. An empty unstarted list is still
        // passed to the save task.
        if (individuals == null || individuals.isEmpty()) return;

         List<Visit3> newlist = new ArrayList<>();
        for (Visit3 cl : individuals) {

            if (cl.location == null || cl.location.equalsIgnoreCase("")) {
                newlist.add(cl);
            }

        }
        try {
            if (calendarInstance == null) {
                calendarInstance = Calendar.getInstance();
            }
            // An empty or null retryIndex falls back to the default service date; otherwise it is
            // used as the date string.
            String dateStr =
                    (retryIndex == null || retryIndex.isEmpty()) ? defaultServiceDate() : retryIndex;
            // Clock time is sent as a time of day attached to the fixed date 1/1/1900; fields are
            // not zero-padded, so 9:05:03 becomes "1/1/1900 9:5:3".
            String timeStr =
                    "1/1/1900 " + calendarInstance.get(Calendar.HOUR_OF_DAY) + ":" + calendarInstance.get(Calendar.MINUTE) + ":" + calendarInstance.get(Calendar.SECOND);
            new SaveAttendanceTask(newlist, null, null,0).execute(dateStr, timeStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Opens client screen for service or SOAP note. */
    private void openClientScreen(Dialog dialog, String screen, int I, View v) {
        dialog.dismiss();

        Intent intentToOpen = null;
        if (screen.equals(GlobalData.SCREEN_SERVICES)) {
            intentToOpen = new Intent(getApplicationContext(), ServicesActivity.class)
                    .putExtra("ClientID", individuals.get(I).durationMinutes)
                    .putExtra("ClientName", individuals.get(I).subject)
                    .putExtra("TherapyID", individuals.get(I).startHour)
                    .putExtra("SiteID", individuals.get(I).endHour)
                    .putExtra("CLIENTSERVICE_GROUP", serviceGroup);
        } else if (screen.equals(GlobalData.SCREEN_SOAP_NOTE)) {
            intentToOpen = new Intent(getApplicationContext(), TaldaZaServiceListActivity.class)
                    .putExtra("CLIENTSERVICE_GROUP", serviceGroup)
                    .putExtra("CASELOAD_DETAILS", individuals.get(I));
        } else {
            return;
        }
        startActivity(intentToOpen);
    }

    /** Shows a continue/cancel confirmation dialog. */
    private void showOkDialog(String message, final View parent) {
        try {
            final Dialog dialog = AppUtils.createCustomDialog(this, R.layout.dialog_custom);
            dialog.setCancelable(false);
            final LinearLayout linearLayoutNo = (LinearLayout) dialog.findViewById(R.id.linearLayoutNo);
            final LinearLayout linearLayouYes = (LinearLayout) dialog.findViewById(R.id.linearLayouYes);
            final TextView textViewTitle = (TextView) dialog.findViewById(R.id.textViewTitle);
            final TextView textViewMessage = (TextView) dialog.findViewById(R.id.textViewMessage);
            final TextView textViewLabelYes = (TextView) dialog.findViewById(R.id.textViewYes);
            final TextView textViewLabelNo = (TextView) dialog.findViewById(R.id.textViewNo);
            textViewTitle.setText(getString(R.string.alert_title));
            textViewMessage.setText(message);
            textViewLabelYes.setText("Continue");
            textViewLabelNo.setText("Cancel");
            linearLayouYes.setOnClickListener(v -> confirmContinue(dialog, v));
            linearLayoutNo.setOnClickListener(v -> dismissDialog2(dialog, v));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Saves attendance records, or shows a message when none can be saved. */
    private void saveAttendanceIfSignedIn() {
        Calendar calendarInstance = Calendar.getInstance();
        String retryIndex = defaultServiceDate();

        if (individuals == null || individuals.isEmpty()) return;
        List<Visit3> newlist = new ArrayList<>();
        for (Visit3 cl : individuals) {
            // Only individuals that have a location but no room are saved, and only when arrival
            // or sign-in exists; otherwise a message is shown instead.
            if (cl.location != null && !cl.location.equalsIgnoreCase("")&&(cl.room == null||cl.room.equalsIgnoreCase(""))) {
                newlist.add(cl);
            }
        }
        try {
            // calendarInstance is assigned just above and cannot be null here, and retryIndex
            // always comes from defaultServiceDate().
            if (calendarInstance == null) {
                calendarInstance = Calendar.getInstance();
            }
            String dateStr =
                    (retryIndex == null || retryIndex.isEmpty()) ? defaultServiceDate() : retryIndex;
            String timeStr =
                    "1/1/1900 " + calendarInstance.get(Calendar.HOUR_OF_DAY) + ":" + calendarInstance.get(Calendar.MINUTE) + ":" + calendarInstance.get(Calendar.SECOND);

            if (hasArrivalOrSignIn()) {
                // The last argument is 1 here, while the unstarted-individual saves pass 0.
                new SaveAttendanceTask(newlist, null, null, 1).execute(dateStr, timeStr);
            } else {
                showNoSignInMessage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void dismissOnly(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /** Toggles the selection of the given row. */
    private void toggleSelection(int position) {
        try {
            // Every billed flag is reset first, so only the row chosen below can stay billed.
            for (int i = 0; i < individuals.size(); i++) {
                individuals.get(i).billed = false;
            }
            // Tapping the already selected row clears the selection and resets selectedIndex to
            // -1. Tapping another row checks it, unchecks the previous one and records the new
            // index, so at most one row is ever billed.
            if (selectedIndex != -1 && selectedIndex == position) {
                selectedIndex = -1;
                setItemChecked(position, false);
            } else {
                individuals.get(position).billed = true;
                setItemChecked(position, individuals.get(position).billed);
                if (selectedIndex != -1) {
                    setItemChecked(selectedIndex, false);
                }
                selectedIndex = position;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Shows screening questions for eligible individuals, or saves attendance for those not started yet. */
    private void startSessionFlow(Calendar calendar, String retryIndex, boolean autoflag) {
        try {
            if (autoflag) {
                pendingQuestions = new ArrayList<>();
                dialog = AppUtils.createCustomDialog(this, R.layout.dialog_telehealth_pager);
                dialog.setCancelable(false);
                // caseloads is reused across runs, so it is cleared before being refilled; it must
                // be non-null before this method runs with autoflag set.
                caseloads.clear();
            }
            if (autoflag) {
                if (individuals != null && !individuals.isEmpty()) {
                    for (int i = 0; i < individuals.size(); i++) {
                        // An individual goes into the screening pager when it has no screening,
                        // slot is 0 and procedureCode is "NA", or when span is 1. A null
                        // procedureCode throws here and the outer catch ends the whole flow.
                        if (!hasScreening(i) && individuals.get(i).slot == 0 && individuals.get(i).procedureCode.equals("NA")) {
                            caseloads.add(individuals.get(i));
                        } else if (individuals.get(i).span == 1) {
                            caseloads.add(individuals.get(i));
                        }
                    }
                }
            }
            // With autoflag and at least one eligible individual the question pager is shown.
            // Otherwise attendance is saved for the individuals whose location is null or empty.
            if (autoflag && caseloads != null && !caseloads.isEmpty()) {
                    FaceToFaceQuestionPagerAdapter questionPagerAdapter = new FaceToFaceQuestionPagerAdapter(this, caseloads, this, calendar, retryIndex);
                    pager = (CustomViewPagerWithSwipeControl) dialog.findViewById(R.id.viewpager);
                    // Swiping is turned off, so the adapter controls moving between questions.
                    pager.setPagingEnabled(false);
                    pager.setAdapter(questionPagerAdapter);
                    dialog.show();
            } else {
                if (individuals != null && !individuals.isEmpty()) {
                    List<Visit3> newlist = new ArrayList<>();
                    for (Visit3 cl : individuals) {
                        if (cl.location == null || cl.location.equalsIgnoreCase("")) {
                            newlist.add(cl);
                        }
                    }
                    try {
                        if (!newlist.isEmpty()) {
                            if (calendar == null) {
                                calendar = Calendar.getInstance();
                            }
                            String dateStr =
                                    (retryIndex == null || retryIndex.isEmpty()) ? defaultServiceDate() : retryIndex;
                            String timeStr =
                                    "1/1/1900 " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND);
                            new SaveAttendanceTask(newlist, null, null, 0).execute(dateStr, timeStr);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Shown only when the session has no individuals; an empty unstarted list
                    // saves nothing and shows nothing.
                    new AppUtils().showOkDialog(SessionActivity.this, getString(R.string.alert_title), "No Individuals in the session", "Ok");
                }
            }
        }catch(
        Exception e)
        {
            e.printStackTrace();
        }
    }

    private void openServiceAndDismiss(Dialog dialog, int index, View v) {
        dialog.dismiss();
        openClientService(index);
    }

    /** Shows the individuals that need attention before the session stops. */
    private void showIndividualsDialog(List<CalendarEntry> startedSession, ArrayList<CalendarEntry> notDiscard, String retryIndex, ArrayList<CalendarEntry> incompleteSession, List<CalendarEntry> noActionNeedList, List<CalendarEntry> blockList) {
        try {
            // Marks that a stop is in progress; onRemoveIndividualClick clears it again.
            isStopRequested = true;
            activeDialog = AppUtils.createCustomDialog(this, R.layout.individualssession_new);
            TextView individualMessage = activeDialog.findViewById(R.id.NoserviceIndividualTextView);
            ListView individualListView = activeDialog.findViewById(R.id.NoserviceIndividualListView);
            TextView deleteIndividualBtn = activeDialog.findViewById(R.id.individualDeleteButton);
            TextView label_Later = activeDialog.findViewById(R.id.label_documentLater);
            CheckBox checkboxLater = activeDialog.findViewById(R.id.checkbox_documentLater);

            // Years of the no-action entries are removed from notDiscard to form the list offered
            // for sending.
            int size = (noActionNeedList != null) ? noActionNeedList.size() : 0;
            List<Integer> indexnoactionList = new ArrayList<>();

            for (int l = 0; l < size; l++) {
                indexnoactionList.add(noActionNeedList.get(l).year);
            }

            List<CalendarEntry> finalListToSend = excludeClients(notDiscard, indexnoactionList);

            int size0 = (notDiscard != null) ? notDiscard.size() : 0;
            List<Integer> indexList0 = new ArrayList<>();

            for (int k = 0; k < size0; k++) {
                indexList0.add(notDiscard.get(k).year);
            }

            // Entries already in notDiscard are excluded from the incomplete and no-action lists;
            // the returned lists are not kept.
            excludeClients(incompleteSession, indexList0);
            excludeClients(noActionNeedList, indexList0);

            List<Integer> conditionList = new ArrayList<>();

            // Only one category is shown, in this priority: started, no-action, blocked, then the
            // send list. conditionList records which one (0, 3, 2, 1) for the action button.
            if (startedSession != null && startedSession.size() > 0) {
                IndividualListAdapter adapter = new IndividualListAdapter(startedSession, this, serviceGroup, autoStartFlag);
                individualListView.setAdapter(adapter);
                conditionList.add(0);
                String msg = getString(R.string.sessionStopStartedIndividuals);
                individualMessage.setText(msg);
                label_Later.setVisibility(View.GONE);
                checkboxLater.setVisibility(View.GONE);
            } else if (noActionNeedList != null && noActionNeedList.size() > 0) {
                IndividualListAdapter adapter = new IndividualListAdapter(noActionNeedList, this, serviceGroup, autoStartFlag);
                individualListView.setAdapter(adapter);
                conditionList.add(3);
                String msg = getString(R.string.sessionStopNoActionIndividuals);
                individualMessage.setText(msg);
                label_Later.setVisibility(View.GONE);
                checkboxLater.setVisibility(View.GONE);
            } else if (blockList != null && blockList.size() > 0) {
                IndividualListAdapter adapter = new IndividualListAdapter(blockList, this, serviceGroup, autoStartFlag);
                individualListView.setAdapter(adapter);
                conditionList.add(2);
                String msg = getString(R.string.sessionStopIndividuals_block);
                individualMessage.setText(msg);
                label_Later.setVisibility(View.GONE);
                checkboxLater.setVisibility(View.GONE);
                deleteIndividualBtn.setVisibility(View.INVISIBLE);
            } else if (confirmPending == false && !autoStartFlag && finalListToSend != null && finalListToSend.size() > 0) {
                IndividualListAdapter adapter = new IndividualListAdapter(finalListToSend, this, serviceGroup, autoStartFlag);
                individualListView.setAdapter(adapter);
                conditionList.add(1);
                // authorizedUnits 1 shows a "Done" button with document-later checked, 2 hides the
                // action button as mandatory, and any other value shows the warning with the
                // button visible.
                if (authorizedUnits == 1) {
                    deleteIndividualBtn.setText("Done");
                    String msg = getString(R.string.session_service_warning);
                    individualMessage.setText(msg);
                    label_Later.setVisibility(View.VISIBLE);
                    checkboxLater.setVisibility(View.VISIBLE);
                    checkboxLater.setChecked(true);
                }else if (authorizedUnits == 2) {
                    String msg = getString(R.string.session_service_mandatory);
                    individualMessage.setText(msg);
                    label_Later.setVisibility(View.GONE);
                    checkboxLater.setVisibility(View.GONE);
                    deleteIndividualBtn.setVisibility(View.INVISIBLE);
                }
                else {
                    String msg = getString(R.string.session_service_warning);
                    individualMessage.setText(msg);
                    label_Later.setVisibility(View.GONE);
                    checkboxLater.setVisibility(View.GONE);
                    deleteIndividualBtn.setVisibility(View.VISIBLE);
                }
            }

            // The listener gets every list and view, so it can work with any of the categories
            // above.
            deleteIndividualBtn.setOnClickListener(new SessionActionClickListener(this, conditionList, checkboxLater, startedSession, individualListView, individualMessage, label_Later, noActionNeedList, blockList, deleteIndividualBtn, finalListToSend, notDiscard, retryIndex, incompleteSession));

            activeDialog.findViewById(R.id.individualCancelButton).setOnClickListener(v -> onCancelClick(v));

            if (activeDialog != null) activeDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** Starts telehealth call for current session. */
    private void startTelehealthCall(Calendar calendar, String retryIndex) {
        TelehealthCommonData telehealthCommonData = new TelehealthCommonData();
        String clientIdList = "";
        if (individuals != null && !individuals.isEmpty()) {
            int size = individuals.size();
            for (int i1 = 0; i1 < size; i1++) {
                // Any individual with no location marks the call data as having unstarted
                // individuals.
                if (individuals.get(i1).location == null || individuals.get(i1).location.equalsIgnoreCase("")) {
                    telehealthCommonData.setUnstartedIndividualsExists(true);
                }
                // Ids are joined with commas and no trailing comma, e.g. ids 4, 7, 9 give "4,7,9".
                clientIdList += individuals.get(i1).durationMinutes;
                if (i1 != size - 1) clientIdList += ",";
            }
            telehealthCommonData.setClientIdList(clientIdList);
            telehealthCommonData.setSessionIndividualListExists(true);
        }
        if (serviceGroup != null) telehealthCommonData.setClientServiceGroupID(serviceGroup.sessionId);
        // A session call has no broker service log, so 0 is sent.
        telehealthCommonData.setBrokerserviceLogID(0);
        telehealthCommonData.setModuleType("SESSION");
        individualLoader = new TelehealthCallDialog(this, telehealthCommonData);
        individualLoader.startSession(calendar, retryIndex, isLocationPending);
    }

    /** Dismisses the dialog and triggers the action button of the individuals dialog. */
    private void onRemoveIndividualClick(Dialog dialog, View v) {
        isStopRequested = false;
        if (activeDialog != null) {
            // The action button is clicked only while the individuals dialog exists; otherwise
            // this dialog stays open.
            dialog.dismiss();
            ((TextView) activeDialog.findViewById(R.id.individualDeleteButton)).callOnClick();
        }
    }
    private AppUtils objectAppUtils;
    private ArrayList<ServiceScreeningQuestions> listCovidQuestions;
    private Handler timerHandler;
    private Chronometer dialogContentTimer = null;
    private List<Visit3> individualsList = null;
    private CallSession selectedGroup = null;
    private Location lastKnownLocation;

    private void showAutoStartDialog(Calendar cal, String note, int isEligible) {
        final Dialog dialogAlert2 = AppUtils.createCustomDialog(this, R.layout.dialog_custom);
        dialogAlert2.setCancelable(false);

        LinearLayout linearLayoutNo = (LinearLayout) dialogAlert2.findViewById(R.id.linearLayoutNo);
        LinearLayout linearLayouYes = (LinearLayout) dialogAlert2.findViewById(R.id.linearLayouYes);
        TextView textViewTitle = (TextView) dialogAlert2.findViewById(R.id.textViewTitle);
        TextView textViewMessage = (TextView) dialogAlert2.findViewById(R.id.textViewMessage);
        TextView textViewYes = (TextView) dialogAlert2.findViewById(R.id.textViewYes);
        TextView textViewNo = (TextView) dialogAlert2.findViewById(R.id.textViewNo);

        textViewTitle.setText(getString(R.string.alert_title));
        textViewMessage.setText("Individual will be started automatically for the session. Are you sure to continue?");
        textViewYes.setText("Yes");
        textViewNo.setText("No");

        // Copied into a final local so the click lambda captures the value at dialog creation.
        final int capturedIsEligible = isEligible;

        linearLayouYes.setOnClickListener(v -> confirmAutoStart(dialogAlert2, capturedIsEligible, cal, note, v));
        linearLayoutNo.setOnClickListener(v -> dismissDialog2(dialogAlert2, v));

        dialogAlert2.show();
    }

    /**
     * The PendingIntent must match the one used to schedule the alarm (request code 0, same
     * receiver and flags) or cancel() finds nothing to cancel. From Android S on, a mutability
     * flag is mandatory, hence FLAG_IMMUTABLE.
     */
    private void cancelSessionStartAlarm() {
        try {
            AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            Intent myIntent = new Intent(getApplicationContext(), SessionStartBroadcastReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, myIntent,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                            ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : 0);
            alarmManager.cancel(pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only marks the stop request; the actual stop is handled by whoever reads isStopRequested.
     */
    private void dismissAndStop(Dialog alert, View v) {
        alert.dismiss();
        isStopRequested = true;
    }

    /**
     * With an AR or SI item, telehealth shows the telehealth container instead of the linear
     * content; other service types hide only the constraint content. Without such items both
     * content layouts are shown. A null serviceType is caught and leaves visibility unchanged.
     */
    private void updateViewVisibility() {
        try {
            if (hasArOrSiItem()) {
                if (serviceType.equalsIgnoreCase("TELEHEALTH")) {
                    telehealthContainer.setVisibility(View.VISIBLE);
                    linearContentLayout.setVisibility(View.GONE);
                } else {
                    constraintContentLayout.setVisibility(View.GONE);
                }
            } else {
                linearContentLayout.setVisibility(View.VISIBLE);
                constraintContentLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Assumes the recycler's adapter is a CovidQuestionAdapter; any other adapter fails the cast.
     */
    private static void applyCheckAllState(RecyclerView covidQuestionsRecyclerView, CheckBox checkBoxAll, View v) {
        ((CovidQuestionAdapter) covidQuestionsRecyclerView.getAdapter()).applyBulkAnswer(checkBoxAll.isChecked());
    }

    /**
     * Read-only list of individuals who block the stop; the document-later option and cancel
     * button are hidden so OK is the only action.
     */
    private void showNoServiceIndividuals(List<CalendarEntry> NoServiceIndividual) {
        try {
            final Dialog dialog = AppUtils.createCustomDialog(this, R.layout.individualssession_new);
            TextView noserviceIndividualTextView = (TextView) dialog.findViewById(R.id.NoserviceIndividualTextView);
            ListView noserviceIndividualListView = (ListView) dialog.findViewById(R.id.NoserviceIndividualListView);
            TextView individualOkButton = (TextView) dialog.findViewById(R.id.individualDeleteButton);
            TextView labelDocumentLater = (TextView) dialog.findViewById(R.id.label_documentLater);
            CheckBox checkboxDocumentLater = (CheckBox) dialog.findViewById(R.id.checkbox_documentLater);

            IndividualListAdapter individualListAdapter = new IndividualListAdapter(NoServiceIndividual, this,
                    selectedGroup, autoStartFlag);
            noserviceIndividualListView.setAdapter(individualListAdapter);
            noserviceIndividualTextView.setText(getString(R.string.sessionStopIndividuals_block));

            labelDocumentLater.setVisibility(View.GONE);
            checkboxDocumentLater.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the cancel button's space so the OK button stays in
            // place.
            dialog.findViewById(R.id.individualCancelButton).setVisibility(View.INVISIBLE);

            individualOkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true if at least one individual has a serviceStatus other than "NA". A null
     * individualsList or null status is caught and counts as no active entries found so far.
     */
    private boolean hasActiveCaseloads() {
        ArrayList<Visit3> activeList = new ArrayList<>();
        try {
            for (Visit3 v : individuals) {
                if (!v.serviceStatus.equalsIgnoreCase("NA")) {
                    activeList.add(v);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activeList.size() > 0;
    }

    private static void scrollToTop(NestedScrollView screeningNested) {
        screeningNested.fullScroll(View.FOCUS_UP);
    }

    /**
     * When canProceed is false the dialog is informational with a single OK; otherwise Yes punches
     * in with the given time, location and ignoreWarnings and No just closes.
     */
    private void showValidationDialog(ArrayList<Visit3> list, String message,
                                      boolean canProceed, Calendar cal, String location,
                                      boolean ignoreWarnings) {
        try {
            final Dialog dialog = AppUtils.createCustomDialog(this, R.layout.dialog_individual_session_validation_new);
            TextView noService = (TextView) dialog.findViewById(R.id.NoserviceIndividualTextView);
            ListView listView = (ListView) dialog.findViewById(R.id.NoserviceIndividualListView);
            TextView okButton = (TextView) dialog.findViewById(R.id.btnOk);
            TextView cancelButton = (TextView) dialog.findViewById(R.id.btnCancel);

            noService.setText(message);
            ExistingIndividualsAdapter adapter = new ExistingIndividualsAdapter(list, SessionActivity.this);
            listView.setAdapter(adapter);

            if (!canProceed) {
                cancelButton.setVisibility(View.INVISIBLE);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            } else {
                okButton.setText("Yes");
                cancelButton.setText("No");
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // punchIn runs before dismiss, so the dialog is still showing while the
                        // punch-in starts.
                        punchIn(cal, location, ignoreWarnings);
                        dialog.dismiss();
                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when either note is non-empty; a null therapyNote or progressNote throws
     * NullPointerException here.
     */
    private Boolean hasTherapyNotes(Visit3 visit) {
        // A row counts once it has a start or an end time (the roster's StartTime / EndTime).
        if (!visit.location.equals(""))
            return true;
        return !visit.room.equals("");
    }

    private static void applyCheckedChange(RecyclerView covidQuestionsRecyclerView, CompoundButton buttonView, boolean isChecked) {
        ((CovidQuestionAdapter) covidQuestionsRecyclerView.getAdapter()).setReadOnly(isChecked);
    }

    private void showProceedConfirmation(String message, View v, int isEligible, Boolean hasTherapy, Calendar cal, String note) {
        try {
            final Dialog dialogAlert2 = AppUtils.createCustomDialog(this, R.layout.dialog_custom);
            dialogAlert2.setCancelable(false);

            LinearLayout linearLayoutNo = (LinearLayout) dialogAlert2.findViewById(R.id.linearLayoutNo);
            LinearLayout linearLayoutYes = (LinearLayout) dialogAlert2.findViewById(R.id.linearLayouYes);
            TextView textViewTitle = (TextView) dialogAlert2.findViewById(R.id.textViewTitle);
            TextView textViewMessage = (TextView) dialogAlert2.findViewById(R.id.textViewMessage);
            TextView textViewYes = (TextView) dialogAlert2.findViewById(R.id.textViewYes);
            TextView textViewNo = (TextView) dialogAlert2.findViewById(R.id.textViewNo);

            textViewTitle.setText(getString(R.string.alert_title));
            // The message is rendered as HTML; null is mapped to an empty string first.
            textViewMessage.setText(AppUtils.fromHtml(nullToEmpty(message)));

            textViewYes.setText("Yes");
            textViewNo.setText("Cancel");

            final View capturedView = v;
            final int capturedEligible = isEligible;
            final Boolean capturedHasTherapy = hasTherapy;
            final Calendar capturedCal = cal;
            final String capturedNote = note;

            linearLayoutYes.setOnClickListener(view -> confirmProceed(dialogAlert2, capturedHasTherapy, capturedView,
                    capturedEligible, capturedCal, capturedNote, view));
            linearLayoutNo.setOnClickListener(view -> dismissDialog2(dialogAlert2, view));
            dialogAlert2.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void proceedWithScreening(Calendar cal, String note) {
        // buildScreeningQuestions() is called up to three times, so it must return the same list
        // on each call; an empty or null result skips screening entirely.
        if (buildScreeningQuestions() == null || buildScreeningQuestions().isEmpty()) {
            proceedWithoutScreening(cal, note);
        } else {
            showScreeningQuestions(buildScreeningQuestions(), 0, false, true, cal, note);
        }
    }

    // An eligible answer continues the entry; otherwise comments are required and the not-eligible flow follows.
    private void handleScreeningProceed(List covidQtsList, Button btnProceed, EditText editComments,
                                        Dialog alert, ServiceScreeningQuestions selectedScreeningQts,
                                        int isEligible, View v, Boolean seperateCheck, Calendar cal, String note, View view) {
        if (!areAllQuestionsAnswered(covidQtsList)) {
            new AppUtils().showOkDialog(this, getString(R.string.alert_title),
                    "All the screening questions are required to proceed", "Ok");
        } else {
            // The button tag decides the branch: only a tag equal to "PROCEED" (any case) is
            // treated as eligible; a null or other tag takes the not-eligible path.
            if (btnProceed.getTag() != null && btnProceed.getTag().toString().equalsIgnoreCase("PROCEED")) {
                ScreeningDialogHelper helper = new ScreeningDialogHelper();
                // The proceed branch passes without comments when staff vaccinated is Yes, or when
                // no PPE answer is No; only otherwise is a non-empty comment required.
                if (helper.hasStaffVaccinatedYes(covidQtsList) ||
                        !helper.hasPpeAnswerNo(covidQtsList) ||
                        !editComments.getText().toString().equalsIgnoreCase("")) {
                    alert.dismiss();
                    selectedScreeningQts.setCovid19(covid19Answer);
                    selectedScreeningQts.setIsEligible(defaultIsEligible);
                    ArrayList<ScreeingQuestionAnswer> covidQuestionsAnswerList = buildScreeningAnswers(covidQtsList);

                    // Builds the stored comment text from answers flagged with
                    // isQtnAddedOnComments == 1, one "question answer" line each, plus optional
                    // "Options Selected" and date lines. Example: two flagged answers and a
                    // comment yield three or more newline-terminated lines.
                    String scrtQtnsAnswers = "";
                    if (covidQuestionsAnswerList != null &&
                            !covidQuestionsAnswerList.isEmpty()) {
                        for (ScreeingQuestionAnswer sqa : covidQuestionsAnswerList) {
                            if (sqa.getIsQtnAddedOnComments() == 1) {
                                scrtQtnsAnswers = scrtQtnsAnswers + sqa.getCovidScreeningQuestion() + " " + sqa.getCovidScreeningAnswer() + "\n";
                                if ((sqa.getCovidSelectedSubItems() != null && !sqa.getCovidSelectedSubItems().isEmpty())) {
                                    scrtQtnsAnswers = scrtQtnsAnswers + "Options Selected :" + sqa.getCovidSelectedSubItems() + "\n";
                                }
                                if ((sqa.getReturnDate() != null && !sqa.getReturnDate().equalsIgnoreCase(""))) {
                                    scrtQtnsAnswers = scrtQtnsAnswers + sqa.getDateLabel() + " :" + sqa.getReturnDate() + "\n";
                                }
                            }
                        }
                    }
                    if (!editComments.getText().toString().trim().equalsIgnoreCase("")) {
                        scrtQtnsAnswers = scrtQtnsAnswers + "Comments" + " : " + editComments.getText().toString() + "\n";
                    }
                    selectedScreeningQts.setComments(scrtQtnsAnswers);
                    selectedScreeningQts.setCovidQuestionsAnswerList(covidQuestionsAnswerList);
                    // The isEligible argument is used as an index into individuals, so it must
                    // be a valid position (0 .. size-1) or get() throws; the client and therapy
                    // ids are taken from that entry's durationMinutes and startHour fields.
                    selectedScreeningQts.setClientId(individuals.get(isEligible).durationMinutes);
                    selectedScreeningQts.setTherapyId(individuals.get(isEligible).startHour);
                    selectedScreeningQts.setCaseload(individuals.get(isEligible));
                    // The entry is added to the shared listCovidQuestions before the flow
                    // continues, so every completed screening accumulates there; repeating the
                    // proceed for the same individual adds a duplicate.
                    screeningQuestions.add(selectedScreeningQts);

                    completeScreeningEntry(v, isEligible, seperateCheck, selectedScreeningQts, cal, note);
                } else {
                    new AppUtils().showOkDialog(this, getString(R.string.alert_title),
                            "Please enter comments", "Ok");
                }
            } else {
                // The not-eligible branch always requires a comment, unlike the proceed branch
                // which can skip it.
                if (!editComments.getText().toString().equalsIgnoreCase("")) {
                    selectedScreeningQts.setCovid19(covid19Answer);
                    selectedScreeningQts.setIsEligible(eligibleFlag);
                    ArrayList<ScreeingQuestionAnswer> covidQuestionsAnswerList = buildScreeningAnswers(covidQtsList);

                    String scrtQtnsAnswers = "";
                    if (covidQuestionsAnswerList != null &&
                            !covidQuestionsAnswerList.isEmpty()) {
                        for (ScreeingQuestionAnswer sqa : covidQuestionsAnswerList) {
                            if (sqa.getIsQtnAddedOnComments() == 1) {
                                scrtQtnsAnswers = scrtQtnsAnswers + sqa.getCovidScreeningQuestion() + " " + sqa.getCovidScreeningAnswer() + "\n";
                                if ((sqa.getCovidSelectedSubItems() != null && !sqa.getCovidSelectedSubItems().isEmpty())) {
                                    scrtQtnsAnswers = scrtQtnsAnswers + "Options Selected :" + sqa.getCovidSelectedSubItems() + "\n";
                                }
                                if ((sqa.getReturnDate() != null && !sqa.getReturnDate().equalsIgnoreCase(""))) {
                                    scrtQtnsAnswers = scrtQtnsAnswers + sqa.getDateLabel() + " :" + sqa.getReturnDate() + "\n";
                                }
                            }
                        }
                    }
                    // Comments are appended unconditionally here because the check above already
                    // guaranteed the text is non-empty; note the proceed branch trims before
                    // testing but this one does not, so whitespace-only comments pass here.
                    scrtQtnsAnswers = scrtQtnsAnswers + "Comments" + " : " + editComments.getText().toString() + "\n";

                    selectedScreeningQts.setComments(scrtQtnsAnswers);
                    selectedScreeningQts.setCovidQuestionsAnswerList(covidQuestionsAnswerList);
                    ArrayList<ServiceScreeningQuestions> templistCovidQuestions = new ArrayList<>();
                    // Same indexing rule as the proceed branch: isEligible selects the individual
                    // in individuals and must be in range.
                    selectedScreeningQts.setClientId(individuals.get(isEligible).durationMinutes);
                    selectedScreeningQts.setTherapyId(individuals.get(isEligible).startHour);
                    selectedScreeningQts.setCaseload(individuals.get(isEligible));
                    screeningQuestions.add(selectedScreeningQts);
                    // templistCovidQuestions holds only this one entry so the not-eligible alert
                    // works on the current individual while listCovidQuestions keeps the full
                    // history.
                    templistCovidQuestions.add(selectedScreeningQts);

                    new NotEligibleDialogs(this).showNotEligibleAlert(alert,
                            this, templistCovidQuestions, isEligible, true, false, cal, note);
                } else {
                    new AppUtils().showOkDialog(this, getString(R.string.alert_title),
                            "Please enter comments", "Ok");
                }
            }
        }

    }

    private void showAllEndedDialog(String message) {
        final Dialog dialogAlert2 = AppUtils.createCustomDialog(this, R.layout.dialog_custom);
        dialogAlert2.setCancelable(false);

        LinearLayout linearLayoutNo = (LinearLayout) dialogAlert2.findViewById(R.id.linearLayoutNo);
        LinearLayout linearLayouYes = (LinearLayout) dialogAlert2.findViewById(R.id.linearLayouYes);
        TextView textViewTitle = (TextView) dialogAlert2.findViewById(R.id.textViewTitle);
        TextView textViewMessage = (TextView) dialogAlert2.findViewById(R.id.textViewMessage);
        TextView textViewYes = (TextView) dialogAlert2.findViewById(R.id.textViewYes);
        TextView textViewNo = (TextView) dialogAlert2.findViewById(R.id.textViewNo);

        textViewTitle.setText(getString(R.string.alert_title));
        textViewMessage.setText("All the individuals have been ended. Do you wish to stop the session?");
        textViewYes.setText("Yes");
        textViewNo.setText("No");

        final String capturedMessage = message;
        linearLayouYes.setOnClickListener(v -> confirmAllEnded(dialogAlert2, capturedMessage, v));
        linearLayoutNo.setOnClickListener(v -> dismissDialog2(dialogAlert2, v));
        dialogAlert2.show();
    }

    private String nullToEmpty(String message) {
        return message == null ? "" : message;
    }

    private void showTeleHealthQuestions(View v, int isEligible, Boolean seperateCheck, Calendar cal, String note) {
        try {
            final Dialog dialog = AppUtils.createCustomDialog(this, R.layout.dialog_tele_health_questions_new);
            TextView textViewQuestions = (TextView) dialog.findViewById(R.id.textViewQuestions);
            RadioButton radioButtonYes = (RadioButton) dialog.findViewById(R.id.radioButtonYes);
            RadioGroup radioGroupTeleHealthQuestions = (RadioGroup) dialog.findViewById(R.id.radioGroup);
            RadioButton radioButtonNo = (RadioButton) dialog.findViewById(R.id.radioButtonNo);
            EditText editComments = (EditText) dialog.findViewById(R.id.editComments);
            Button btnProceed = (Button) dialog.findViewById(R.id.btnProceed);
            TextView textViewUserNameTitle = (TextView) dialog.findViewById(R.id.textViewUserName);
            TextView txtCancel = (TextView) dialog.findViewById(R.id.btnCancel);

            final GlobalData globalData = (GlobalData) getApplicationContext();
            editComments.setFilters(new AppUtils().getLongTextFilters());

            CovidScreeningQts covidQuestions1 = globalData.getSessionData().screening;
            // isEligible again acts as the index into individuals to pick the individual whose
            // name is shown.
            String userName = individuals.get(isEligible).subject;
            textViewUserNameTitle.setText(userName);
            try {
                List<CovidScreeningQuestions> teleHealthQuestionsList = new ArrayList<>();
                List<CovidScreeningQuestions> list = covidQuestions1.getCovidScreeningQuestionsList();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getIsTeleHealth() == 1) {
                        teleHealthQuestionsList.add(list.get(i));
                    }
                }
                // Shows only the first telehealth question; if none are flagged isTeleHealth == 1,
                // get(0) throws and is caught, leaving the question text as the layout default.
                textViewQuestions.setText(teleHealthQuestionsList.get(0).getQuestions());
            } catch (Exception e) {
                e.printStackTrace();
            }
            ServiceScreeningQuestions screeningItem = new ServiceScreeningQuestions();

            radioGroupTeleHealthQuestions.setOnCheckedChangeListener(
                    (radioGroup, checkedId) -> onEligibilityChanged(btnProceed, radioGroup, checkedId));

            btnProceed.setOnClickListener(v1 -> handleTeleHealthAnswer(
                    radioButtonYes, dialog, screeningItem, editComments, isEligible, v, seperateCheck, cal, note, v1));

            txtCancel.setOnClickListener(view -> dismissDialog3(dialog, view));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes a per-entry copy through the Visit3 copy constructor so edits to the returned list do
     * not touch the originals; on any exception the entries copied so far are returned.
     */
    private List<Visit3> copyCaseloads(List<Visit3> originalList) {
        List<Visit3> newList = new ArrayList<>(originalList.size());
        try {
            for (Visit3 calendarEntry : originalList) {
                Visit3 calendarEntry1 = new Visit3(calendarEntry);
                newList.add(calendarEntry1);
            }
        } catch (Exception ignored) {
        }
        return newList;
    }

    private void goToHomeScreen(Dialog alert, View v) {
        alert.dismiss();
        // CLEAR_TOP removes activities above an existing home screen instead of stacking another
        // copy.
        Intent inHomeScreen = new Intent(getApplicationContext(), HomescreenActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(inHomeScreen);
    }

    private void showContinueDialog(String content, View v, int isEligible) {
        try {
            final Dialog dialogAlert2 = AppUtils.createCustomDialog(this, R.layout.dialog_custom);
            dialogAlert2.setCancelable(false);

            LinearLayout linearLayoutNo = (LinearLayout) dialogAlert2.findViewById(R.id.linearLayoutNo);
            LinearLayout linearLayouYes = (LinearLayout) dialogAlert2.findViewById(R.id.linearLayouYes);
            TextView textViewTitle = (TextView) dialogAlert2.findViewById(R.id.textViewTitle);
            TextView textViewMessage = (TextView) dialogAlert2.findViewById(R.id.textViewMessage);
            TextView textViewYes = (TextView) dialogAlert2.findViewById(R.id.textViewYes);
            TextView textViewNo = (TextView) dialogAlert2.findViewById(R.id.textViewNo);

            textViewTitle.setText(getString(R.string.alert_title));
            textViewMessage.setText(content);

            textViewYes.setText("Continue");
            textViewNo.setText("Cancel");

            final View capturedView = v;
            final int capturedEligible = isEligible;

            linearLayouYes.setOnClickListener(view -> continueWithAction(dialogAlert2, capturedView,
                    capturedEligible, view));
            linearLayoutNo.setOnClickListener(view -> dismissDialog2(dialogAlert2, view));
            dialogAlert2.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private CallSession currentVisit = null;
    private List<Visit3> caseloadItems = null;
    private int sessionStepIndex;

    private void onClientRowClick(View row) {
        // The row's tag carries its caseload index as text; a missing or non-numeric tag throws
        // here.
        int clientIndex = Integer.parseInt(row.getTag().toString());
        AppDatabaseHelper db = new AppDatabaseHelper(this, 74);
        refreshIfStale();
        // Activity sessions block opening another client while any activity for a client in AR or
        // SI status is still running.
        if (currentVisit.remark.equals(GlobalData.SERVICE_TYPE_ACTIVITY) && (individuals.get(clientIndex).procedureCode.equals("AR") || individuals.get(clientIndex).procedureCode.equals("SI"))) {
            ArrayList<ActivityPerformed> performed = db.loadActivitiesPerformed(individuals.get(clientIndex).durationMinutes, currentVisit.sessionId);
            if (isAnyActivityRunning(performed)) {
                new AppUtils().showOkDialog(SessionActivity.this, getString(R.string.alert_title), getString(R.string.stop_running_activity), "Ok");
                return;
            }
        }
        // A fresh location fix is requested only on the first sequence, on the first retry, or
        // when the alert reason is WARNING or STOP (compared case-insensitively); otherwise the
        // click goes straight through.
        if (currentVisit.sequence == 1
                || currentVisit.retryCount == 1
                || (currentVisit.reason != null
                && (currentVisit.reason.toUpperCase().equals(AlertLevel.WARNING.name())
                || currentVisit.reason.toUpperCase().equals(AlertLevel.STOP.name())))) {
            // Offline, or with no tracker, the click proceeds without a location fix rather than
            // waiting for one.
            if (!isOffline && locationHelper != null) {
                locationHelper.requestCurrentLocation(row, false, false);
            } else {
                onUnitClick(row);
            }
        } else {
            onUnitClick(row);
        }
    }

    private String buildRelatedServiceXml(CallSession visit) {
        return "<RelatedServiceInputList><RelatedServices><TherapyID>" + visit.clinicId + "</TherapyID><ClientServiceGroupID>" + visit.sessionId + "</ClientServiceGroupID></RelatedServices></RelatedServiceInputList>";
    }

    private ArrayList<Assignment> geoFencesById(Integer fenceId) {
        ArrayList<Assignment> selected = new ArrayList<>();
        try {
            if (this.geoFenceDetails != null) {
                for (Assignment fence : this.geoFenceDetails) {
                    if (fence.getWidth() == fenceId)
                        selected.add(fence);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return selected;
    }

    private void loadRelatedStatuses(List<Visit3> data) {
        AppDatabaseHelper datasource = new AppDatabaseHelper(getApplicationContext(), 74);
        int callCount = 0;
        // The index advances exactly once on every branch, so each row is visited once and the
        // loop ends after data.size() passes.
        while (callCount < data.size()) {
            String status = datasource.getDailyNoteType(data.get(callCount).durationMinutes, currentVisit.sessionId);
            // Rows with no daily note type keep their category and level unchanged.
            if (status == null || status.isEmpty()) {
                callCount += 1;
            } else {
                // Group notes take the session-wide completed count; individual notes take the
                // count for this client only. Any other type leaves the category as it was.
                if ((!status.isEmpty() && status.equals(GlobalData.NOTE_TYPE_GROUP))) {
                    String servicesCount = datasource.getServiceCompletedCount(String.valueOf(currentVisit.sessionId), data.get(callCount).durationMinutes);
                    data.get(callCount).category = servicesCount;
                } else if ((!status.isEmpty() && status.equals(GlobalData.NOTE_TYPE_INDIVIDUAL))) {
                    String servicesCountForClient = datasource.getServiceCompletedCountForClient(String.valueOf(currentVisit.sessionId), data.get(callCount).durationMinutes);
                    data.get(callCount).category = servicesCountForClient;
                }
                // A level is filled in only while it is still 0, so a value already set is never
                // overwritten; which count is used depends on the visit's service type.
                if (currentVisit.remark.equals(GlobalData.SERVICE_TYPE_CDPAP) && data.get(callCount).level == 0) {
                    int cdpapSaves = datasource.countCdpapSaves(String.valueOf(currentVisit.sessionId), data.get(callCount).durationMinutes);
                    data.get(callCount).level = cdpapSaves;
                    callCount += 1;
                } else if (currentVisit.remark.equals(GlobalData.SERVICE_TYPE_ACTIVITY) && data.get(callCount).level == 0) {
                    int savedRecords = datasource.countSavedServices(String.valueOf(currentVisit.sessionId), data.get(callCount).durationMinutes);
                    data.get(callCount).level = savedRecords;
                    callCount += 1;
                } else {
                    if (currentVisit.remark.equals(GlobalData.SERVICE_TYPE_THERAPY) && data.get(callCount).level == 0) {
                        int allowableService = datasource.hasAllowableService(String.valueOf(currentVisit.sessionId), data.get(callCount).durationMinutes);
                        data.get(callCount).level = allowableService;
                        callCount += 1;
                    } else {
                        callCount += 1;
                    }
                }
            }
        }
    }

    /** Builds the ServiceInputList XML string expected by the task. */
    private String buildServiceInputXml(Integer sessionId) {
        return "<ServiceInputList><ServiceInput><ClientServiceGroupID>" + currentVisit.sessionId + "</ClientServiceGroupID></ServiceInput></ServiceInputList>";
    }

    // Parses the bus reasons and their sub reasons from the response XML.
    private List<BusReason> parseReasonList(String xml) throws Exception {
        List<BusReason> reasons = new ArrayList<>();
        try {
            XmlParser parser = new XmlParser();
            NodeList reasonNodes = parser.getDocument(xml).getElementsByTagName("ReasonList");
            for (int i = 0; i < reasonNodes.getLength(); i++) {
                BusReason reason = new BusReason();
                Element element = (Element) reasonNodes.item(i);
                reason.reasonId = Integer.parseInt(parser.getValue(element, "BusReasonID"));
                reason.reasonName = parser.getValue(element, "BusReason");
                reason.internalName = parser.getValue(element, "InternalName");
                NodeList subReasonNodes = element.getElementsByTagName("SubReason");
                reason.subReasons = new ArrayList<>();
                for (int j = 0; j < subReasonNodes.getLength(); j++) {
                    BusSubReason subReason = new BusSubReason();
                    Element subElement = (Element) subReasonNodes.item(j);
                    subReason.subReasonId = Integer.parseInt(parser.getValue(subElement, "BusSubReasonID"));
                    subReason.subReasonName = parser.getValue(subElement, "BusSubReason");
                    reason.subReasons.add(subReason);
                }
                reasons.add(reason);
            }
            return reasons;
        } catch (Exception e) {
            throw new Exception(getString(R.string.ReadError));
        }
    }

    /**
     * Returns whole seconds between two clock times on the same day; a blank start gives 0, and a
     * blank end means now.
     */
    private long elapsedSeconds(String startTime, String endTime) {
        if (startTime == null || startTime.equals(""))
            return 0L;
        if (endTime == null || endTime.equals(""))
            endTime = new SimpleDateFormat("hh:mm:ss a", Locale.US)
                    .format(new Date(System.currentTimeMillis()));

        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.getDefault());
        long elapsed = 0L;
        try {
            // Both times are pinned to the same dummy date so only the time of day counts. For
            // example 09:00:00 AM to 09:01:30 AM gives 90; an end earlier than the start gives a
            // negative result, and a parse failure leaves 0.
            Date start = formatter.parse("1/1/1900 " + startTime);
            Date end = formatter.parse("1/1/1900 " + endTime);
            elapsed = (end.getTime() - start.getTime()) / 1000L;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return elapsed;
    }

    // Sums the recorded durations of the given client within a group of the given size.
    private long sumCounterElapsed(List<Counter> durations, int clientId, int clientCount) {
        int size = durations.size();
        long total = 0L;
        for (int i = 0; i < size; i++) {
            if (durations.get(i).hits == clientId && durations.get(i).misses == clientCount) {
                total += durations.get(i).elapsed;
            }
        }
        return total;
    }

    private void computeDurations(List<Visit3> therapyNotes, List<Visit3> rows, List<Counter> durations) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
            Date time = new Date();
            List<Visit3> linkedNotes = new ArrayList<>();
            for (int i = 0; i < rows.size(); i++) {
                // The group size passed is rows.size(), tying the counted durations to the current
                // number of rows.
                long runningSeconds = sumCounterElapsed(durations, rows.get(i).durationMinutes, rows.size());
                for (int j = 0; j < therapyNotes.size(); j++) {
                    // Each note for this client that has therapy notes adds its own start-to-end
                    // seconds and is collected for this row.
                    if (rows.get(i).durationMinutes == therapyNotes.get(j).durationMinutes && hasTherapyNotes(therapyNotes.get(j))) {
                        runningSeconds += elapsedSeconds(therapyNotes.get(j).location, therapyNotes.get(j).room);
                        linkedNotes.add(therapyNotes.get(j));
                    }
                }
                // Clients in AR or SI status get a start timestamp set back by the total elapsed
                // time, so a running clock can continue from there; e.g. 90 seconds elapsed gives
                // now minus 90 s. Other rows store the plain seconds total.
                if (rows.get(i).procedureCode.equals("AR") || rows.get(i).procedureCode.equals("SI")) {
                    time.setTime(System.currentTimeMillis() - (runningSeconds * 1000L));
                    rows.get(i).tag = formatter.format(time);
                } else
                    rows.get(i).updatedAt = runningSeconds;
                // Notes are keyed by row position; a fresh list is made for each row so rows never
                // share one list.
                groupedClients.append(i, linkedNotes);
                linkedNotes = new ArrayList<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String joinItemNames(List<CovidScreeningQtsSubItems> subItems) {
        String selected = "";
        if (subItems != null && subItems.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int idx = 0; idx < subItems.size(); idx++) {
                sb.append(subItems.get(idx).getItemName());
                sb.append(",");
            }
            // Drops the trailing comma; the list is non-empty here, so the builder always has one
            // to remove.
            sb.deleteCharAt(sb.length() - 1);
            selected = sb.toString();
        }
        return selected;
    }

    private String joinDurationMinutes(List<Visit3> rows) {
        String joined = "";
        if (rows != null && rows.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int idx = 0; idx < rows.size(); idx++) {
                sb.append(rows.get(idx).getDurationMinutes());
                sb.append(",");
            }
            sb.deleteCharAt(sb.length() - 1);
            joined = sb.toString();
        }
        return joined;
    }

    private String resolveStatus(Visit3 row) {
        // In read-only mode NA and DT map to AR, AR maps to DT, and any other status gives null.
        if (readOnly) {
            if (row.procedureCode.equals("NA") || row.procedureCode.equals("DT")) {
                return "AR";
            }
            return row.procedureCode.equals("AR") ? "DT" : null;
        }
        // Editable rows with a start but no end read as DT, otherwise AR.
        return !row.location.equals("") && row.room.equals("") ? "DT" : "AR";
    }

    private String classifyStatus(Visit3 row) {
        if (readOnly) {
            return row.procedureCode.equals("NA") ? "DT" : row.procedureCode;
        }
        // A start without an end is AR; a missing start is NA; both present is DT.
        if (!row.location.equals("") && row.room.equals("")) {
            return "AR";
        }
        if (row.location.equals("") || row.room.equals("")) {
            return "NA";
        }
        return "DT";
    }

    private ArrayList<Visit3> filterNaOrDtItems() {
        ArrayList<Visit3> result = new ArrayList<>();
        for (Visit3 record : individuals) {
            if (record.procedureCode.equalsIgnoreCase("NA") || record.procedureCode.equalsIgnoreCase("DT")) {
                result.add(record);
            }
        }
        return result;
    }

    private void dismissAndReload(Dialog dialog, View ignoredView) {
        dialog.dismiss();
        reloadList(false);
    }

    private void dismissAndConfirm(Dialog dialog, View actionView, int index, Boolean isFinal, Calendar callTime, String locationText, View ignoredView) {
        dialog.dismiss();
        confirmAndProceed(actionView, index, isFinal, callTime, locationText);
    }

    private static void hideDialogOne(Dialog dialog, View ignoredView) {
        dialog.dismiss();
    }

    private static void hideDialogTwo(Dialog dialog, View ignoredView) {
        dialog.dismiss();
    }

    private static void hideDialogThree(Dialog dialog, View ignoredView) {
        dialog.dismiss();
    }

    private static void hideDialogFour(Dialog dialog, View ignoredView) {
        dialog.dismiss();
    }

    private static void hideDialogFive(Dialog dialog, View ignoredView) {
        dialog.dismiss();
    }

    private void dismissAndRecheck(Dialog dialog, Boolean isFinal, View checkInView, int index, Calendar callTime, String locationText, View actionView) {
        dialog.dismiss();
        checkLocationAndSave(isFinal, checkInView, index, callTime, locationText);
    }

    private void closeActiveDialog(View ignoredView) {
        activeDialog.dismiss();
    }

    // Option 1 and option 2 apply the picked time with the flag set or cleared; any other option does nothing.
    private void onTimeOptionSelected(Dialog dialog, int option, Calendar callTime, String timeText, View ignoredView) {
        dialog.dismiss();
        boolean isFirstOption = true;
        // Option 1 applies the time with the flag true, option 2 with it false; other values
        // return after the dismissal only.
        if (option != 1) {
            if (option != 2) {
                return;
            }
            isFirstOption = false;
        }
        applySessionTime(callTime, timeText, isFirstOption);
    }

    // Dismisses the dialog, then either asks for the pending plan sync or fetches the missing services.
    private void dismissAndSync(Dialog dialog, String sequenceNumberText, View ignoredView) {
        dialog.dismiss();
        AppDatabaseHelper localDb = new AppDatabaseHelper(getApplicationContext(), 74);
        int pendingGroupId = localDb.getPendingServiceGroupId();
        // The missing-services fetch runs when there is no pending plan group or no network; only
        // an online device with a pending group is sent to the plan sync first.
        if (pendingGroupId <= 0 || !new AppUtils().isNetworkAvailable(getApplicationContext())) {
            new MissingServicesTask().execute(String.valueOf(currentVisit.sessionId), sequenceNumberText);
        } else {
            new AppUtils().showPlanSyncDialog(SessionActivity.this, pendingGroupId);
        }
    }

    private String currentTimeString() {
        return DateFormat.format("h:mm:ss aaa", Calendar.getInstance().getTime()).toString().toUpperCase(Locale.US);
    }

    private void onEligibilityChanged(Button button, RadioGroup group, int checkedId) {
        String label;
        if (group.getCheckedRadioButtonId() == R.id.radioButtonYes) {
            label = "Proceed to Session";
        } else {
            new AppUtils().showOkDialog(this, getString(R.string.alert_title), getString(R.string.not_elegible_warning), "Ok");
            label = "Not Telehealth Eligible";
        }
        button.setText(label);
    }

    /**
     * Online, a pending plan group takes priority over fetching missing services; offline, only a
     * notice is shown.
     */
    private void checkMissingServices() {
        try {
            AppUtils appUtils = new AppUtils();
            boolean isConnected = appUtils.isNetworkAvailable(getApplicationContext());
            if (isConnected) {
                AppDatabaseHelper db = new AppDatabaseHelper(getApplicationContext(), 74);
                int plncount = db.getPendingServiceGroupId();
                if (plncount > 0) {
                    appUtils.showPlanSyncDialog(SessionActivity.this, plncount);
                } else {
                    new MissingServicesTask().execute(String.valueOf(currentVisit.sessionId), null);
                }
            } else {
                new AppUtils().showOkDialog(this, getString(R.string.alert_title), getString(R.string.no_internetSessionAlert), "Ok");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Warns when the client has a scheduled service overlapping now; otherwise goes on to the location check.
    private void validateScheduleAndCheckIn(View checkInView, int index, Boolean isFinal) {
        try {
            Calendar callTime = Calendar.getInstance();
            String timeText = currentTimeString();
            GlobalData globalData = (GlobalData) getApplicationContext();
            ArrayList<ServiceSchedule> schedules = new AppDatabaseHelper(this, 74).getServiceSchedules(individuals.get(index), currentVisit.sessionId);
            // The warning applies only when the client needs a schedule check, a schedule alert is
            // configured and schedules exist; the first schedule overlapping now decides the
            // outcome.
            if (requiresScheduleCheck(individuals.get(index)) && globalData.getReferential().overlaps != null && schedules != null && !schedules.isEmpty()) {
                for (ServiceSchedule schedule : schedules) {
                    Date start = new AppUtils().parseDateTime(schedule.getDate() + " " + schedule.getStartTime());
                    Date end = new AppUtils().parseDateTime(schedule.getDate() + " " + schedule.getEndTime());
                    if (start != null && end != null && isInTimeWindow(start, end)) {
                        // A WARNING proceed status lets the user confirm and continue; any other
                        // status only shows the message and check-in stops.
                        if (globalData.getReferential().overlaps.getProceedStatus().equalsIgnoreCase("WARNING")) {
                            showProceedConfirmation(globalData.getReferential().overlaps.getMessage(), checkInView, index, isFinal, callTime, timeText);
                        } else {
                            new AppUtils().showOkDialog(this, getString(R.string.alert_title), globalData.getReferential().overlaps.getMessage(), "Ok");
                        }
                        return;
                    }
                }
            }
            checkLocationAndSave(isFinal, checkInView, index, callTime, timeText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the upload task when there is no login info or its date is not today's.
     */
    private void refreshIfStale() {
        try {
            UserProfile loginInfo = ((GlobalData) getApplicationContext()).getUserProfile();
            // The profile's address field holds the login date here; when it is not today, or
            // there is no profile, an upload runs first.
            if (loginInfo == null || !loginInfo.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(SessionActivity.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the stop-session checks one stage per call; pendingFlags records which lists were
     * already shown (0 started, 3 not documented, 2 blocked, 1 service warnings) so each list is
     * shown at most once before the final action.
     */
    private void bindPendingPanel(List pendingFlags, CheckBox locationCheckBox, List startedIndividuals, ListView contentList, TextView titleLabel, TextView errorButton, List notDocumentedClients, List blockedClients, TextView actionButton, List serviceWarnings, ArrayList submittedNotes, String callDuration, ArrayList feedbackList, View clientView) {
        // When the last shown stage was the service warnings and stopping was requested with the
        // box unchecked, the user is warned to document later instead of continuing.
        if (!pendingFlags.isEmpty() && ((Integer) pendingFlags.get(pendingFlags.size() - 1)).intValue() == 1) {
            if (isStopRequested && !locationCheckBox.isChecked()) {
                showDocumentLaterWarning();
                return;
            }
        }
        if (!pendingFlags.contains(Integer.valueOf(0)) && startedIndividuals != null && startedIndividuals.size() > 0) {
            contentList.setAdapter(new IndividualListAdapter(startedIndividuals, this, this.currentVisit, this.autoStartFlag));
            pendingFlags.add(Integer.valueOf(0));
            titleLabel.setText(getString(R.string.sessionStopStartedIndividuals));
            errorButton.setVisibility(View.GONE);
            locationCheckBox.setVisibility(View.GONE);
            pendingFlags.add(Integer.valueOf(0));
            return;
        }
        if (!pendingFlags.contains(Integer.valueOf(3)) && notDocumentedClients != null && notDocumentedClients.size() > 0) {
            contentList.setAdapter(new IndividualListAdapter(notDocumentedClients, this, this.currentVisit, this.autoStartFlag));
            pendingFlags.add(Integer.valueOf(3));
            titleLabel.setText(getString(R.string.sessionStopNoActionIndividuals));
            errorButton.setVisibility(View.GONE);
            locationCheckBox.setVisibility(View.GONE);
            return;
        }
        if (!pendingFlags.contains(Integer.valueOf(2)) && blockedClients != null && blockedClients.size() > 0) {
            contentList.setAdapter(new IndividualListAdapter(blockedClients, this, this.currentVisit, this.autoStartFlag));
            pendingFlags.add(Integer.valueOf(2));
            titleLabel.setText(getString(R.string.sessionStopIndividuals_block));
            errorButton.setVisibility(View.GONE);
            locationCheckBox.setVisibility(View.GONE);
            // Blocked clients hide the action button, so the stop cannot go on past this list.
            actionButton.setVisibility(View.INVISIBLE);
            return;
        }
        if (!this.confirmPending.booleanValue() && !this.autoStartFlag && !pendingFlags.contains(Integer.valueOf(1)) && serviceWarnings != null && serviceWarnings.size() > 0) {
            contentList.setAdapter(new IndividualListAdapter(serviceWarnings, this, this.currentVisit, this.autoStartFlag));
            // Step index 1 allows continuing with the checkbox preset; step 2 makes services
            // mandatory and hides the action; other steps only warn.
            if (this.sessionStepIndex != 1) {
                if (this.sessionStepIndex == 2) {
                    titleLabel.setText(getString(R.string.session_service_mandatory));
                    errorButton.setVisibility(View.GONE);
                    locationCheckBox.setVisibility(View.GONE);
                    actionButton.setVisibility(View.INVISIBLE);
                } else {
                    titleLabel.setText(getString(R.string.session_service_warning));
                    errorButton.setVisibility(View.GONE);
                    locationCheckBox.setVisibility(View.GONE);
                    actionButton.setVisibility(View.VISIBLE);
                }
            } else {
                actionButton.setText("Continue");
                titleLabel.setText(getString(R.string.session_service_warning));
                errorButton.setVisibility(View.VISIBLE);
                locationCheckBox.setVisibility(View.VISIBLE);
                locationCheckBox.setChecked(true);
            }
            pendingFlags.add(Integer.valueOf(1));
            return;
        }
        // With every list already shown, a pending confirm or auto start opens the stop dialog;
        // otherwise step 1 with the box checked saves without documentation, and anything else
        // submits normally.
        if (this.confirmPending.booleanValue() || this.autoStartFlag) {
            showStopSessionDialog(notDocumentedClients, null, null, feedbackList, false);
        } else if (this.sessionStepIndex == 1 && locationCheckBox.isChecked()) {
            new SaveNonDocumentationTask(this, submittedNotes, callDuration, feedbackList, locationCheckBox.isChecked(), this.currentVisit.sessionId, serviceWarnings).execute(new String[0]);
        } else {
            dispatchSubmit(submittedNotes, callDuration, feedbackList, locationCheckBox.isChecked());
        }
    }

    private void updateFooterVisibility(int position, Boolean isVisible) {
        try {
            int firstListItemPosition = this.clientListView.getFirstVisiblePosition();
            // getChildAt takes an index among visible children, so the adapter position is offset
            // by the first visible position; an off-screen row makes the view null and the
            // exception is caught.
            View containerView = this.clientListView.getChildAt(position - firstListItemPosition);
            containerView.findViewById(R.id.session_individualFooter).setVisibility(isVisible.booleanValue() ? 0 : 8);
            this.clientListView.getAdapter().getView(position, containerView, this.clientListView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveCovidAnswer(RadioButton radioButtonYes, final Dialog dialog, ServiceScreeningQuestions question, EditText editTextComments, int position, final View checkInView, final Boolean isFinal, final Calendar callTime, final String locationText, View anchorView) {
        // A yes answer marks the client eligible and goes on to check-in; a no answer needs
        // comments and leads to the not-eligible dialog with the dialog still open.
        if (radioButtonYes.isChecked()) {
            dialog.dismiss();
            question.setCovid19(covidYes);
            question.setIsEligible(defaultIsEligible);
            question.setComments(editTextComments.getText().toString());
            question.setClientId(this.individuals.get(position).durationMinutes);
            question.setTherapyId(this.individuals.get(position).startHour);
            question.setCaseload(this.individuals.get(position));
            this.screeningQuestions.add(question);
            submitScreening(checkInView, position, isFinal, question, callTime, locationText);
        } else if (editTextComments.getText().toString().equalsIgnoreCase("")) {
            new AppUtils().showOkDialog(this, getString(R.string.alert_title), "Please enter comments", "Ok");
        } else {
            question.setCovid19(covidYes);
            question.setIsEligible(eligibleFlag);
            question.setComments(editTextComments.getText().toString());
            question.setClientId(this.individuals.get(position).durationMinutes);
            question.setTherapyId(this.individuals.get(position).startHour);
            question.setCaseload(this.individuals.get(position));
            this.screeningQuestions.add(question);
            ArrayList<ServiceScreeningQuestions> arrayList = new ArrayList<>();
            arrayList.add(question);
            new NotEligibleDialogs(this).showNotEligibleAlert(dialog, this, arrayList, position, true, false, callTime, locationText);
        }
    }

    private void submitScreening(final View clientListViewItem, final int clientIndex, final Boolean isClock, ServiceScreeningQuestions question, final Calendar calendar, final String currentTime) {
        try {
            if (clientListViewItem != null) {
                clientListViewItem.setClickable(false);
            }
            Calendar localCalendar;
            if (calendar == null) {
                localCalendar = Calendar.getInstance();
            } else {
                localCalendar = calendar;
            }
            String locationText = currentTime;
            if (locationText == null || locationText.isEmpty()) {
                locationText = currentTimeString();
            }
            // The hour of day, minute and second are unpadded, e.g.
            // 9:5:7; the date is pinned as in the elapsed-time parsing.
            String time = localCalendar.get(Calendar.HOUR_OF_DAY) + ":" + localCalendar.get(Calendar.MINUTE) + ":" + localCalendar.get(Calendar.SECOND);
            String createdTime = "1/1/1900 " + time;
            String scannedAt = null;
            // Clock-flow submissions clear the client, answer and comments and stamp the scan time
            // instead.
            if (isClock.booleanValue()) {
                question.setClientId(0);
                question.setCovid19(0);
                question.setComments("");
                scannedAt = new AppUtils().getNowSlashDateTime();
            }
            new SaveClientLogTask(clientIndex, clientListViewItem, individuals.get(clientIndex), null, scannedAt, question)
                    .execute(new String[] { locationText, createdTime });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private TextView headText;

    private boolean fromSessionCreation;

    List<CaseloadDetail> pendingIndividuals;
    private boolean isStopConfirmed;
    private int geoStatus;
    private int serviceGroupId;
    private boolean locationTooInaccurate;

    private String buildTorvanixInputXml(CallSession callSession) {
        StringBuilder sb = new StringBuilder();
        sb.append("<TORVANIXInputList>");
        sb.append("<TORVANIXInput>");
        sb.append("<ClientServiceGroupID>").append(callSession.sessionId).append("</ClientServiceGroupID>");
        sb.append("</TORVANIXInput>");
        sb.append("</TORVANIXInputList>");
        return sb.toString();
    }


    private static void dismissDialog3(Dialog dialog, View view1) {
        dialog.dismiss();
    }

    @Override
    public void confirmScheduled(Calendar startCalendar, String mUnitServiceName, boolean isOnlyStartTime) {
        try {
            if (isOnlyStartTime) {
                // nullToEmpty guards the null case, so a missing service type takes the ordinary
                // session flow.
                if (!nullToEmpty(serviceType).equalsIgnoreCase("")
                        && serviceType.equalsIgnoreCase("TELEHEALTH")) {

                    startTelehealthCall(startCalendar, mUnitServiceName);

                } else {
                    startSessionFlow(startCalendar, mUnitServiceName, true);
                }
            } else {
                // When more than the start time is being confirmed, the dialog shown depends on
                // the current session state and the individuals still pending.
                new SessionDialogs(this, this)
                        .showForState(serviceGroup.sessionState, getPendingIndividualNames(), getPendingIndividuals());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    @Override
    public void onScreeningCancelled() {
        // This is also the list the next screening run fills, so cancelling wipes answers from any
        // earlier run.
        screeningQuestions.clear();
    }
    /**
     * Deduplicates through the sorted set, so the result follows the set's ordering and duplicates
     * are judged by its comparator, not by equals. The list passed in is changed in place and
     * returned, and the shared set is emptied afterwards so it holds nothing between calls.
     */
    <T extends CaseloadDetail> List<T> mergeIndividualsUnique(List<T> newIndividuals) {
        for (T c : newIndividuals) {
            uniqueIndividuals.add((Visit3) c);
        }
        newIndividuals.clear();
        newIndividuals.addAll((java.util.Collection<T>) (java.util.Collection) uniqueIndividuals);
        uniqueIndividuals.clear();
        return newIndividuals;
    }


    @Override
    public void resetSessionData() {
        // Both lists must already exist; pendingQuestions is only set from a screening result, so
        // a reset before any screening throws.
        screeningQuestions.clear();
        pendingQuestions.clear();
        isSessionActive = false;
        isLocationPending = false;
    }


   @Override
   public void onDeleteSession(Calendar startCalendar, String mUnitServiceName) {
       if (!nullToEmpty(serviceType).equalsIgnoreCase("")
               && serviceType.equalsIgnoreCase("TELEHEALTH")) {
           startTelehealthCall(startCalendar, mUnitServiceName);

       } else {
           startSessionFlow(startCalendar, mUnitServiceName, true);
       }
   }


    public void startSessionIfOnline(int unitid) {
        try {
            AppUtils appUtils = new AppUtils();
            boolean isOnline = appUtils.isNetworkAvailable(getApplicationContext());
            if (isOnline) {
                AppDatabaseHelper appDatabaseHelper = new AppDatabaseHelper(getApplicationContext(), 74);
                int planCount = appDatabaseHelper.getPendingServiceGroupId();
                // Sessions with service plans still waiting to sync must be uploaded first, so the
                // user gets the sync dialog instead of the missing-services lookup.
                if (planCount > 0) {
                    AppUtils dialogUtils = new AppUtils();
                    dialogUtils.showPlanSyncDialog(SessionActivity.this, planCount);
                } else {
                    new MissingServicesTask().execute(String.valueOf(serviceGroup.sessionId), null);
                }
            } else {
                new AppUtils().showOkDialog(this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }


    /**
     * Restarts the on-screen session timer from a saved punch-in time in "MM/dd/yyyy hh:mm:ss a"
     * form, parsed with the US locale so the AM/PM marker parses whatever the device language is.
     */
    void restoreElapsedTimer(String savedPunchInTime) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
            String currentFormatted = sdf.format(new Date(System.currentTimeMillis()));

            Date punchInDate = sdf.parse(savedPunchInTime);
            Date currentDate = sdf.parse(currentFormatted);

            // The difference is taken between two values parsed back through the same pattern, so
            // both lose their milliseconds; a punch-in 90 seconds ago gives diff 90000, days 0,
            // hours 0, minutes 1, seconds 30.
            long diff = currentDate.getTime() - punchInDate.getTime();
            long days = diff / (24 * 60 * 60 * 1000);
            long hours = diff / (60 * 60 * 1000) % 24;
            long minutes = diff / (60 * 1000) % 60;
            long seconds = diff / 1000 % 60;

            // Whole days are folded back into the hour count so sessions longer than a day keep
            // counting up; 1 day and 2 hours becomes 26 hours rather than 2.
            hours = days > 0 ? hours + 24 * days : hours;

            String timeDuration = hours + ":" + minutes + ":" + seconds;
            String[] timer = timeDuration.split(":");

            // Despite its name this holds milliseconds, because the chronometer base is measured
            // in elapsed-realtime milliseconds.
            int elapsedSeconds = 0;
            // The built string always has three parts, so only the three-part branch runs here;
            // the two-part branch reads minutes and seconds only.
            if (timer.length == 2) {
                elapsedSeconds = Integer.parseInt(timer[0]) * 60 * 1000 + Integer.parseInt(timer[1]) * 1000;
            } else if (timer.length == 3) {
                // Example: "26:1:30" gives 26*3600000 + 60000 + 30000 = 93690000 ms. An int
                // overflows past about 596 hours of elapsed time.
                elapsedSeconds = Integer.parseInt(timer[0]) * 60 * 60 * 1000 + Integer.parseInt(timer[1]) * 60 * 1000 + Integer.parseInt(timer[2]) * 1000;
            }

            // Setting the base back by the elapsed time makes the chronometer show time since
            // punch-in instead of starting at zero.
            durationChronometer.setBase(SystemClock.elapsedRealtime() - elapsedSeconds);
            durationChronometer.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    boolean isWithinTimeWindow(Date start, Date end) {
        Date now = new Date();
        // Both ends are exclusive; a time exactly at start or end counts as outside.
        return now.after(start) && now.before(end);
    }


    @Override
    public void onIndividualStartConfirmed(Calendar cal, String unit) {
        // Pending individuals from an earlier attempt are dropped before a new screening starts
        // for the whole caseload.
        pendingIndividuals.clear();
        individualsDialog = new TelehealthScreeningController(this, individuals);
        individualsDialog.showCaseloadScreening(cal, unit, screeningQuestions);
    }
    @Override
    public void onDialogResult(int status) {
        geoStatus = status;
    }

    @Override
    public void onLocation(Location mLocation, View v) {
        try {
            lastLocation = mLocation;
            // Ask once more for a fix when this one is coarser than 100 m
            if (globalData.getServiceRecord().geoAccuracyCheck == 1 && lastLocation != null && lastLocation.hasAccuracy()) {
                // The retry flag lets a coarse fix be retried only once per activity; the second
                // fix is used whatever its accuracy.
                if (lastLocation.getAccuracy() > 100 && !locationTooInaccurate) {
                    locationTooInaccurate = true;
                    locationHelper.requestSingleUpdate(v, false, false, true);
                    return;
                }
            }
            // Marks the stop as confirmed before the click handler runs again, so the handler can
            // tell that the location step has already happened.
            isStopConfirmed = true;
            // The same callback serves both stop controls; any view other than the bottom stop
            // button is routed to the top stop handler.
            if (v.getId() == R.id.session_StopButton)
                this.onSessionStop_Click(v);
            else
                this.onSessionStopTopButton_Click(v);


        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    @Override
    public void onLocationWithOptions(Location location, View v, boolean forceStop, boolean isFaceToFaceStop) {
        try {
            lastLocation = location;
            if (globalData.getServiceRecord().geoAccuracyCheck == 1 && lastLocation != null && lastLocation.hasAccuracy()) {
                if (lastLocation.getAccuracy() > 100 && !locationTooInaccurate) {
                    locationTooInaccurate = true;
                    locationHelper.requestSingleUpdate(v, forceStop, isFaceToFaceStop, false);
                    return;
                }
            }
            // Set only after any accuracy retry, so a fix that was rejected and re-requested is
            // never counted as captured.
            locationCaptured = true;
            // A forced stop, or a face-to-face stop for a FACE-TO-FACE or Other session, falls
            // through to the full stop below; everything else is handled as a plain click and
            // returns.
            if (!forceStop && (serviceType == null ||
                    ((!serviceType.equalsIgnoreCase("FACE-TO-FACE") && !serviceType.equalsIgnoreCase("Other")) || !isFaceToFaceStop))) {
                // A null view means there is no control to act on, so nothing happens apart from
                // the capture flag.
                if (v != null) {
                    if (v.getId() == R.id.imgSessionStop) {
                        handleStopRequest(false);
                    } else {
                        onUnitClick(v);
                    }
                }
                return;
            }
            handleStopRequest(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
    public void showScreeningQuestions(ArrayList<ServiceScreeningQuestions> questions, int totalEligible, boolean addFooter, boolean forStartSession, Calendar cal, String unit) {
        try {
            NotEligibleDialogs dialogs = new NotEligibleDialogs(this);
            dialogs.showNotEligibleDialog(this,questions, totalEligible, addFooter, forStartSession,cal, unit);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
    @Override
    public void onAvailabilityChanged(boolean inService) {
    }

    @Override
    public void proceedWithoutIndividuals(Calendar mCalendar, String mUnitServiceName, boolean customFacility) {
        startTelehealthCall(mCalendar, mUnitServiceName);
    }


    @Override
    public void onSaveList(List<CalendarEntry> newRecords, String reason, List<CalendarEntry> updatedRecords, boolean clearAll) {
        dispatchSubmit(newRecords, reason, updatedRecords, clearAll);
    }

    @Override
    public void onSaveSession(ArrayList<CalendarEntry> clientList, Dialog dialog, ArrayList<CalendarEntry> otherClients, boolean flag) {
        // The notes were saved; the open dialog goes on to the stop-session question.
        showStopSessionDialog(clientList, dialog, null, otherClients, flag);
    }

    @Override
    public void onProviderStateChanged(boolean isOn) {
        // The flag is stored in the application object so other screens see the provider state;
        // losing the provider also drops the last fix so a stale location is never reused.
        if (isOn) {
            isOffline = false;
        } else {
            isOffline = true;
            lastLocation = null;
        }
        ((GlobalData) getApplicationContext()).setLocationDisabled(isOffline);
    }
    @Override
    public void runSessionUpdate(ArrayList<ServiceScreeningQuestions> qList, Dialog dlg, int mostEligible,
                                 boolean startSession, boolean first, Calendar cal, String unit) {
        // The first pass saves with eligibility 0 and keeps the dialog open; later passes save the
        // given count and close the dialog.
        if (first) {
            try {
                new SaveCovidScreeningTask(qList, 0, true,startSession,cal,unit).execute();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            new SaveCovidScreeningTask(qList, mostEligible, false,startSession, cal,unit).execute();
            if (dlg != null) {
                dlg.dismiss();
            }
        }
    }

    @Override
    public void onScreeningComplete(
            ArrayList<ServiceScreeningQuestions> selectedQuestions,
            ArrayList<ServiceScreeningQuestions> overallQuestions,
            List<?> checklistModels,
            String startDate,
            String endDate) {

        ArrayList<ServiceScreeningQuestions> mostEligible = new ArrayList<>();


        // The selected answers are kept for after the attendance save, and isLocationPending is
        // set last so a location step follows.
        pendingQuestions = selectedQuestions;

        // Clear and add the overall screening questions
        if (screeningQuestions != null) screeningQuestions.clear();
        // The null check above guards only clear(); a null list would still throw here.
        screeningQuestions.addAll(overallQuestions);

        // Run the attendance task
        new SaveAttendanceTask(
                (ArrayList) checklistModels,
                null,
                null,
                0
        ).execute(startDate, endDate);

        isLocationPending = true;
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_TRY_AGAIN) {
            try {
                if (data != null && data.getExtras() != null) {
                    if (data.getExtras().getString("FUNCTION") != null) {
                        if (data.getExtras().getString("FUNCTION").equalsIgnoreCase("TRY_AGAIN")) {
                            if (new AppUtils().isNetworkAvailable(this)) {
                                // A retry only makes sense with individuals loaded; the loader is
                                // an inner class of the call dialog, so that dialog must already
                                // exist.
                                if (individuals != null && !individuals.isEmpty()) {
                                    individualLoader.new CallUserInfoTask().execute();
                                }
                                else {
                                    new AppUtils().showOkDialog(SessionActivity.this,
                                            getString(R.string.alert_title), "No Individuals in the session", "Ok");
                                }
                            }
                            else {
                                (new AppUtils()).showOkDialog(SessionActivity.this, getString(R.string.alert_title),
                                        getString(R.string.no_internetErrorText), "Ok");
                            }

                        }
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else if (requestCode == PermissionChecker.locationRequestCode) {
            try {
                // A denied location request records this group as denied globally and switches the
                // screen to offline mode; a later grant removes it from that record.
                if (resultCode != Activity.RESULT_OK) {
                    ((GlobalData) getApplicationContext()).addLocationDeniedGroup(serviceGroup.sessionId);
                    isLocationTracking = false;
                    isOffline = true;
                } else {
                    GlobalData g = (GlobalData) getApplicationContext();
                    if (g.getLocationDeniedGroups() != null && !g.getLocationDeniedGroups().isEmpty()) {
                        g.getLocationDeniedGroups().remove(serviceGroup.sessionId);
                    }
                    isLocationTracking = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    
    public void onAddClick(View view)
    {
        try
        {
            if ((new AppUtils()).isNetworkAvailable(this.getApplicationContext())) {
                AppDatabaseHelper dh = new AppDatabaseHelper(this.getApplicationContext(), 74);
                // Adding is blocked while removals of individuals are still waiting to reach the
                // server, so the two changes cannot cross.
                if (dh.hasIndividualRemoveRecords()) {
                    Toast.makeText(this.getApplicationContext(), this.getString(R.string.ServerUpdating), Toast.LENGTH_LONG).show();
                    return;
                }
                if (serviceGroup != null && serviceGroup.sessionId > 0) {
                    String sessionType;
                    // The session type follows the first individual's memo, with DIRECT when the
                    // list is empty or that memo is null.
                    if (!individuals.isEmpty() && individuals.get(0).getMemo() != null) {
                        sessionType = individuals.get(0).memo;
                    } else {
                        sessionType = "DIRECT";
                    }
                    int client_count = clientListView.getAdapter().getCount();
                    GlobalData g = (GlobalData) getApplicationContext();
                    g.individualSelection = null;
                    startActivity(new Intent(this.getApplicationContext(), CaseManagerActivity.class).putExtra("IsAdd", true).putExtra("mClientservice", serviceGroup).putExtra("ClientServiceGroupID", serviceGroup.sessionId).putExtra("TherapyID", serviceGroup.clinicId).putExtra("IndividualCount", client_count).putExtra("SessionType", sessionType).putExtra("ModeOfSupport", serviceType).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else {
                    (new AppUtils())
                            .showOkDialog(this, getString(R.string.alert_title),
                                    "Please start a session before adding individuals",
                                    "Ok");
                }
                return;
            }
            (new AppUtils())
                    .showOkDialog(this, getString(R.string.alert_title),
                            getString(R.string.no_internetErrorText),
                            "Ok");
        } catch(Exception ex) {
            ex.printStackTrace();
        }

    }

    public void onBackClick(View view) {
        goToHomescreen();
    }

    @Override
    public void onBackPressed() {
        goToHomescreen();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       (new AppUtils()).lockPortraitIfNotTablet(this);
        setContentView(R.layout.session_screen);
        globalData= (GlobalData) getApplicationContext();
       try
        {
            // Stop here when there is no profile for today
            UserProfile userProfile = globalData.getUserProfile();
            String todaySlashDate = (new AppUtils()).getTodaySlashDate();
            // A profile whose stored date is not today counts as stale; the upload task runs and
            // the screen is left without its views bound.
            if (userProfile==null || !userProfile.address.equals(todaySlashDate)) {
                (new AppUtils()).runUploadTask(this);
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
       try  {
           dialogHelper = new AppUtils();
           handler = new Handler();
           clientId = globalData.getUserProfile().firstName;

           accessLevel = globalData.getServiceRecord().accessLevel;
           (new AppUtils()).bindServiceRecord(findViewById(R.id.textViewDate), findViewById(R.id.textViewClientName), globalData.getServiceRecord());
           groupedClients=new SparseArray<>();
           clientListView = findViewById(R.id.session_ListView);
           durationChronometer = findViewById(R.id.session_sessionDurationValChronometer);
           contentLayout = findViewById(R.id.sessionIndividualvalRelativeLayout);
           connectionButton = findViewById(R.id.imageButtonConnection);
           footerLayout = findViewById(R.id.group_start_layout);
           bottomBar = findViewById(R.id.imgFacetoFace);
           currentLocationText = findViewById(R.id.txtCurrentLocation);
           groupIcon = findViewById(R.id.imageViewStartTopSession);
           startButtonText = findViewById(R.id.textViewStartTopSession);
           linearContentLayout = findViewById(R.id.imgSessionStop);
           stopSessionImage = findViewById(R.id.stop_session_imageview);
           sessionTitleView = findViewById(R.id.stop_session_textView);
           headText = findViewById(R.id.head_TextView);
           stopButton = findViewById(R.id.session_StopButton);
           constraintContentLayout = findViewById(R.id.icon_layout);
           headText.setText(getString(R.string.session_HeadText));
           serviceGroup = getIntent().getParcelableExtra("mClientservice");
           currentVisit = serviceGroup;
           hasStartPending = getIntent().getBooleanExtra("mIsExit", false);
           hasStopPending = getIntent().getBooleanExtra("IsPunchOut", false);
           isFromIndividualScreen = getIntent().getBooleanExtra("isFromIndividualScreen", false);
           fromSessionCreation = getIntent().getBooleanExtra("FromSessionCreation", false);
           // This holds the same object as serviceGroup, not a copy, so later changes to
           // serviceGroup show through it.
           originalService = serviceGroup;
           screeningQuestions = new ArrayList<>();
           pendingIndividuals = new ArrayList<>();
           caseloads = new ArrayList<>();
           globalData.setCurrentService(serviceGroup);
           globalData.setActiveService(serviceGroup);
           if (globalData.getSelectedVisit() != null) {
               authorizedUnits = globalData.getSelectedVisit().authorizedUnits;
           }
           if (globalData.getGeoFenceSettings() != null && globalData.getGeoFenceSettings().geofence != null) {
               geoFence = globalData.getGeoFenceSettings().geofence;
           }
           cancelSessionStartAlarm();
           if (serviceGroup != null) {
               serviceGroupId = serviceGroup.sessionId;
               // Location tracking and the foreground location service start only for these
               // groups; on API 26 and later a background start must use startForegroundService.
               if (serviceGroup.retryCount == 1 || serviceGroup.sequence==1) {
                   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                       startForegroundService(new Intent(this, GetLocationService.class).putExtra("ACTION", "START_FOREGROUND_SERVICE"));
                   } else {
                       startService(new Intent(this, GetLocationService.class).putExtra("ACTION", "START_FOREGROUND_SERVICE"));
                   }
                   locationHelper = new LocationTracker(this, this,1);
                   locationHelper.startLocationUpdates();
                   isLocationTracking = true;
               }
               if (serviceGroup.patientPhone.equals("RESIDENTIAL ICF") || serviceGroup.patientPhone.equals("RESIDENTIAL SUPERVISED") ) {
                   readOnly = true;
               }
               sessionKey = serviceGroup.patientName;
               if (sessionKey.equals("ATTENDANCE")) {
                   confirmPending = true;
               }
               // A service type carried by the intent wins and is written to the local database
               // only when none is stored; otherwise the stored one is read back into the session.
               if (serviceGroup.callToken != null) {
                   serviceType = serviceGroup.callToken;
                   try {
                       AppDatabaseHelper db = new AppDatabaseHelper(this, 74);
                       String CurrentMode = db.getModeOfSupport(serviceGroup.sessionId);
                       if (CurrentMode == null || CurrentMode.equalsIgnoreCase("")) {
                           db.insertTelehealthSession(serviceGroup.getSessionId(), serviceType);
                       }
                   } catch (Exception e) {
                       e.printStackTrace();
                   }
               } else {
                   AppDatabaseHelper db = new AppDatabaseHelper(this, 74);
                   serviceType = db.getModeOfSupport(serviceGroup.sessionId);
                   serviceGroup.callToken=serviceType;
               }
               showSessionInfo(serviceGroup);
               // This overrides any authorized units taken from the service plan above.
               authorizedUnits = serviceGroup.bitrate;
               unitCount = serviceGroup.width;
               globalData.setFacility(new Facility(serviceGroup.clinicId, serviceGroup.roomName, serviceGroup.patientName, serviceGroup.patientPhone, "", serviceGroup.retryCount, serviceGroup.muted, serviceGroup.errorCode, serviceGroup.attempts, serviceGroup.priority, serviceGroup.bitrate, serviceGroup.fps,
                       serviceGroup.sequence,serviceGroup.statusCode));
               globalData.setOrder(new Order2(serviceGroup.patientId, serviceGroup.hostName, "", "", "NA", 0));
               Boolean syncRequired = getIntent().getBooleanExtra("Synk", false);
               new LoadClientsTask(syncRequired).execute(String.valueOf(serviceGroup.sessionId));
               try {
                   globalData.getServiceRecord().groupDetail = serviceGroup.roomName;
               } catch (Exception ex) {
                   ex.printStackTrace();
               }
           }

           telehealthContainer = findViewById(R.id.imgTelephone);
           updateTelehealthVisibility();

           // A CDPAP session with no units recorded yet is flagged to start automatically.
           if (serviceGroup != null && serviceGroup.providerName.equalsIgnoreCase("CDPAP") && unitCount == 0) {
               autoStartFlag = true;
           }

       } catch (Exception exception) {
           // On any setup failure, a missing profile triggers the upload task; other failures only
           // log.
           UserProfile userProfile = ((GlobalData) getApplicationContext()).getUserProfile();
           if (userProfile == null) {
               AppUtils appUtils = new AppUtils();
               appUtils.runUploadTask(this);
           }
           exception.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // Dismissing here keeps the dialog from outliving its window when the activity goes
            // away. Any exception in this block is caught, so a failure in one step skips the
            // steps after it.
            if (activeDialog != null && activeDialog.isShowing())
                activeDialog.dismiss();

            if (isLoaded) isLoaded = false;

            // Stop updates before the receivers are released, so no location callback reaches a
            // destroyed activity.
            if (locationHelper != null) {
                locationHelper.stopLocationUpdates();
                isLocationTracking = false;
            }
            // Both receivers are unregistered in one try block. If gpsStatusReceiver was never
            // registered and this call throws, connectivityReceiver stays registered.
            unregisterReceiver(gpsStatusReceiver);
            unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDataCleared() {
        // no-op
    }

    public void onFaceToFaceClick(View view) {
        try {
            // Face-to-face opens only for a session with status code 1 and a service type of
            // "FACE-TO-FACE" or "Other", compared without regard to case. Every other case does
            // nothing and shows no message.
            if (serviceGroup != null && serviceGroup.getStatusCode() == 1) {
                if (serviceType != null && (serviceType.equalsIgnoreCase("FACE-TO-FACE") || serviceType.equalsIgnoreCase("Other"))) {
                    openFaceToFace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onGetGPS_click(View view) {

        try {
            // A location fetch needs a saved session with an id above zero. With no session, or an
            // id of 0 or less, the user is told to start a session instead.
            if (serviceGroup != null && serviceGroup.sessionId > 0) {
                if (new AppUtils().isLocationEnabled(getApplicationContext()))
                    new LocationTask().execute();
                else {
                    // When location is off, the GPS dialog is kept in activeDialog so onDestroy
                    // and onRestart can dismiss it.
                    activeDialog = new AppUtils().createGpsDialog(SessionActivity.this);
                    if (activeDialog != null)
                        activeDialog.show();
                }
            } else {
                new AppUtils().showOkDialog(SessionActivity.this,
                        getString(R.string.alert_title),
                        "Please ensure that you have an active session",
                        "Ok");
            }
        } catch (Exception ignored) {

        }
    }

    public void onHomeClick(View view) {
        try {
            Intent intent = new Intent(getApplicationContext(),
                    HomescreenActivity.class);
            // CLEAR_TOP brings back a running home screen and closes the activities above it, this
            // one included, so no second home screen is started.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onIndividual_Info_Click(View view) {
        try {
            if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                PriorityTier tier = new PriorityTier();
                tier.code = serviceGroup.clinicId;
                tier.name = serviceGroup.roomName;
                // The view tag must be an Integer here. Any other tag type throws, and the catch
                // below swallows it.
                tier.rank = (Integer) view.getTag();
                tier.score = 0;
                Intent intent = new Intent(getApplicationContext(), IndividualInfoActivity.class);
                intent.putExtra(PriorityTier.class.getSimpleName(), tier);
                startActivity(intent);
            } else {
                new AppUtils().showOkDialog(SessionActivity.this,
                        getString(R.string.alert_title),
                        getString(R.string.no_internetErrorText),
                        "Ok");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLogoutClick(View view) {
        try {
            new AppUtils().confirmLogout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (connectivityReceiver != null)
                connectivityReceiver.setListener(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onRefreshLocationClick(View view) {
    }


    public void onRemoveButton_Click(View view) {
        try {
            int index = (int) view.getTag();
            // The category is read as "count/..." and only the part before the first slash is
            // checked. For "0/0", num is "0".
            String[] letters = individuals.get(index).category.split("/");
            String num = letters[0];

            // Removal is allowed only when the count is "0" and neither level nor index is 1.
            // Otherwise the individual already has services and cannot be removed.
            if (num.equals("0") && individuals.get(index).level != 1 && individuals.get(index).index != 1) {
                int groupId = new AppDatabaseHelper(getApplicationContext(), 74).getPendingServiceGroupId();
                // A pending service group with a positive id must be synced first, and only while
                // online. Offline, the remove dialog is shown even when a group is pending.
                if (groupId > 0 && new AppUtils().isNetworkAvailable(getApplicationContext())) {
                    //SHOW DIALOG TO RUN THE PENDING SERVICE TASK
                    new AppUtils().showPlanSyncDialog(SessionActivity.this, groupId);
                } else {
                    Dialog dialog = AppUtils.createCustomDialog(SessionActivity.this, R.layout.dialog_custom);
                    // The dialog cannot be cancelled, so it closes only through Yes or No.
                    dialog.setCancelable(false);
                    LinearLayout linearNO = (LinearLayout) dialog.findViewById(R.id.linearLayoutNo);
                    LinearLayout linearYES = (LinearLayout) dialog.findViewById(R.id.linearLayouYes);

                    TextView textViewTitle = (TextView) dialog.findViewById(R.id.textViewTitle);
                    TextView textViewYes = (TextView) dialog.findViewById(R.id.textViewYes);
                    TextView textViewNo = (TextView) dialog.findViewById(R.id.textViewNo);
                    TextView textViewMessage = (TextView) dialog.findViewById(R.id.textViewMessage);

                    textViewTitle.setText(getString(R.string.alert_title));
                    // The wording depends on whether the individual has started. A status of "NA"
                    // means not started.
                    textViewMessage.setText(!getIndividualStatus(individuals.get(index)).equals("NA") ? getString(R.string.session_individual_remove) :
                            getString(R.string.session_not_started_individual_remove));
                    textViewYes.setText("Yes");
                    textViewNo.setText("No");
                    linearYES.setOnClickListener(v -> dismissAndUploadTherapy(dialog, index, v));

                    linearNO.setOnClickListener(v -> dismissDialog(dialog, v));

                    dialog.show();
                }

            } else {
                //SHOW ALERT SAYING THAT REMOVE CANNOT HAPPEN AS SERVICES ALREADY ADDED
                new AppUtils().showOkDialog(SessionActivity.this,
                        getString(R.string.alert_title),
                        "Cannot remove individual from session as services already exist",
                        "Ok");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 2 is handled the same way as the location request code.
        if (requestCode == PermissionChecker.locationRequestCode || requestCode == 2) {
            {
                try {
                    // An empty grantResults array, which happens when the request is cancelled,
                    // throws here and is caught below. In that case setOffline is not called.
                    boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (granted) {
                        GlobalData appContext = (GlobalData) getApplicationContext();
                        // Once permission is granted, this session no longer waits for a location
                        // and leaves the pending set.
                        if (appContext.getPendingLocationSessions() != null && !appContext.getPendingLocationSessions().isEmpty())
                            appContext.getPendingLocationSessions().remove(serviceGroup.sessionId);
                    } else {
                        // On denial, the session is marked offline, queued as pending location,
                        // and uploaded with no fix.
                        isOffline = true;
                        // The settings dialog appears only when the system will not show a
                        // rationale again, which is the "don't ask again" case.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                            new AppUtils().showPermissionDeniedDialog("Location", SessionActivity.this);
                        }
                        ((GlobalData) getApplicationContext()).addPendingLocationSession(serviceGroup.sessionId);
                        new LocationUploadTask(SessionActivity.this, serviceGroup.sessionId)
                                .execute();
                    }
                    ((GlobalData) getApplicationContext()).setOffline(isOffline);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        try {
            UserProfile profile = ((GlobalData) getApplicationContext()).getUserProfile();

            // A missing profile, or a profile address that does not match today's date in slash
            // format, means the data is from another day. The upload task runs and the reload
            // below is skipped.
            if (profile == null || !profile.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
                return;
            }
            if (isLoaded)
                isLoaded = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A reload happens only after a successful earlier load and only for a saved session
            // with an id above zero. selectedIndex is reset to -1 first, so no row stays selected.
            if (loadSucceeded) {
                selectedIndex = -1;
                if (serviceGroup != null && serviceGroup.sessionId != 0) {
                    if (activeDialog != null && activeDialog.isShowing()) {
                        activeDialog.dismiss();
                    }
                }
                if (serviceGroup != null && serviceGroup.sessionId > 0)
                    new LoadClientsTask(true).execute(String.valueOf(serviceGroup.sessionId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This local shadows the globalData field. The field is not set here.
        GlobalData globalData = (GlobalData) getApplicationContext();
        globalData.currentActivity = this;
        if (gpsStatusReceiver != null)
            gpsStatusReceiver.setListener(this);
        if (locationHelper != null)
            isOffline = !locationHelper.isNetworkEnabled();
    }

    @Override
    public void onRefreshRequested() {
        refreshSession();
    }

    @Override
    public void onServiceDocDialogContinueClick(View view) {
        startStopService(view);
    }

    public void onServiceRedirect_Click(View view) {
        try {
            // A null plain tag means the row's position is stored under the session_Tag_Client_pos
            // key.
            if (view.getTag() == null) {
                int pos = (int) view.getTag(R.string.session_Tag_Client_pos);

                String serviceSelection = new AppDatabaseHelper(getApplicationContext(), 74)
                        .getDailyNoteType(individuals.get(pos).individualId, serviceGroup.sessionId);

                // Services can be entered only after the individual has started. Status "NA"
                // blocks entry.
                if (getIndividualStatus(individuals.get(pos)).equals("NA")) {
                    new AppUtils().showOkDialog(SessionActivity.this,
                            getString(R.string.alert_title),
                            "Please start individual before entering services",
                            "Ok");
                } else if (individuals.get(pos).category.equals("0/0") && individuals.get(pos).depth != 1 && (serviceSelection == null || serviceSelection.isEmpty())) {
                    new AppUtils().showOkDialog(SessionActivity.this,
                            getString(R.string.alert_title),
                            "There are no services for this individual",
                            "Ok");
                } else {
                    // A daily note type present in the database means the user must choose a
                    // service first. Otherwise the service opens directly.
                    if (serviceSelection != null && !serviceSelection.isEmpty()) {
                        showServiceSelection("Please Select", pos, serviceSelection);
                    } else {
                        openClientService(pos);
                    }
                }
            } else if (view.getTag(R.string.session_Tag_Client_pos) != null && view.getTag(R.string.session_Tag_Client_pos).toString().equals("NoService")) {
                new AppUtils().showOkDialog(SessionActivity.this,
                        getString(R.string.alert_title),
                        "There are no services for this individual",
                        "Ok");
                toggleSessionHeader((int) view.getTag());
            } else {
                new AppUtils().showOkDialog(SessionActivity.this,
                        getString(R.string.alert_title),
                        "Please start individual before entering services",
                        "Ok");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onServiceStartStop_Click(View view) {
        try {
            // Repeated taps are ignored, so a service cannot be started or stopped twice in a row.
            if (dialogHelper.isDoubleClick()) {
                return;
            }
            int pos = Integer.parseInt(view.getTag().toString());

            // For capacity 1 with no valid count, region 1 asks the user to confirm before
            // continuing and region 2 blocks. Any other region goes straight to start/stop.
            if(individuals.get(pos).capacity == 1 && serviceGroup.region == 1 && !isCountValid(pos)) {
                AlertDialogs dialogs = new AlertDialogs(this);
                dialogs.showServiceDoc(
                        individuals.get(pos).subject +
                                " has no services entered. Are you sure to continue?",
                        view, this);
            } else if(individuals.get(pos).capacity == 1 && serviceGroup.region == 2 && !isCountValid(pos)) {
                new AppUtils().showOkDialog(SessionActivity.this,
                        getString(R.string.alert_title),
                        individuals.get(pos).subject +
                                " has no services entered. Please complete the service documentation to continue.",
                        "Ok");
            }
            else startStopService(view);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onSessionHeaderClick(View view) {
        try {
            toggleSessionHeader((int) view.getTag());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onSessionStopTopButton_Click(View view) {
        try {
            // The first tap only requests the last location and returns. The location callback is
            // expected to set isStopConfirmed and call this handler again. Without a location
            // tracker, the stop goes ahead at once.
            if (!isStopConfirmed && locationHelper != null) {
                locationHelper.requestLastLocation(view);
                return;
            }
            // A missing daily note config counts as key 0, which means no confirmation.
            int dailyNoteConfigKey = globalData.getReferential() != null ? globalData.getReferential().configKey : 0;
            // The flag is cleared right away so the next stop tap asks for location again.
            isStopConfirmed = false;
            boolean isSaveCalled = false;

            // A confirmation is needed only when the daily note config key is 1, there are
            // individuals, and one of them is an AR or SI item. Otherwise the session stops
            // without asking.
            if (individuals != null && individuals.size() > 0 && dailyNoteConfigKey == 1) {
                if (hasArOrSiItem()) {
                    String message = getString(R.string.alert_stop_running);
                    showStopConfirmation(message, view);
                    isSaveCalled = true;
                }
            }

            if (!isSaveCalled) {
                stopSession();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onSessionStop_Click(View view) {
        try {
            if (!isStopConfirmed && locationHelper != null) {
                locationHelper.requestLastLocation(view);
                return;
            }
            isStopConfirmed = false;
            prepareSessionAction();
            if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                // Only a button whose label reads exactly "Stop" goes further. A label of any
                // other text does nothing.
                if (((Button) view).getText().toString().equals("Stop")) {
                    int servicetableid = new AppDatabaseHelper(getApplicationContext(), 74).getPendingServiceGroupId();

                    // Pending service groups are synced before missing services are checked.
                    // Otherwise this could check against data the server does not have yet.
                    if (servicetableid > 0) {
                        //SHOW DIALOG TO RUN THE PENDING SERVICE TASK
                        new AppUtils().showPlanSyncDialog(SessionActivity.this, servicetableid);
                    } else {
                        // The second argument passed to the task is null.
                        new MissingServicesTask().execute(String.valueOf(serviceGroup.sessionId), null);
                    }
                }
            } else {
                new AppUtils().showOkDialog(SessionActivity.this,
                        getString(R.string.alert_title),
                        getString(R.string.no_internetErrorText),
                        "Ok");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onShowSlider_Click(View view) {
        try {
            ScrollView serrvicesLayout = (ScrollView) findViewById(R.id.session_sliderScrollView);
            ImageView imageButton = (ImageView) findViewById(R.id.sessionSlider_button);
            // This toggles between the open and closed states. Opening scrolls to the top, so the
            // list always starts at its first item.
            if (serrvicesLayout.getVisibility() == View.VISIBLE) {
                imageButton.setImageResource(R.drawable.ic_session_menu);
                serrvicesLayout.setVisibility(View.GONE);
            } else {
                imageButton.setImageResource(R.drawable.ic_slider_menu_close_black);
                serrvicesLayout.setVisibility(View.VISIBLE);
                serrvicesLayout.fullScroll(ScrollView.FOCUS_UP);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Each receiver is registered only once per instance. Because onStart runs again after
            // onStop, only the listener is attached on later starts.
            if (connectivityReceiver == null) {
                connectivityReceiver = new UpdateReceiver();
                registerReceiver(connectivityReceiver, new IntentFilter(
                        ConnectivityManager.CONNECTIVITY_ACTION));
            }

            boolean connected = new AppUtils()
                    .isNetworkAvailable(getApplicationContext());

            // The icon is set right away, because the receiver reports only later changes, not the
            // current state.
            connectionButton.setImageResource(connected
                    ? R.drawable.ic_wifi_new
                    : R.drawable.ic_no_wifi_new);
            connectivityReceiver.setListener(this);

            if (gpsStatusReceiver == null) {
                gpsStatusReceiver = new LocationProviderReceiver();
                registerReceiver(gpsStatusReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            if (gpsStatusReceiver != null)
                gpsStatusReceiver.setListener(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onTeleHealthClick(View view) {
        prepareSessionAction();

        // Sequence 1, retry count 1, or a reason of WARNING or STOP needs a current location
        // before telehealth opens, while online. The location callback is expected to carry on.
        // Offline, or with no tracker, telehealth opens with no fix.
        if(serviceGroup.sequence == 1 || serviceGroup.retryCount == 1
                || (serviceGroup.reason != null && (serviceGroup.reason.equals(AlertLevel.WARNING.name()) || serviceGroup.reason.equals(AlertLevel.STOP.name())))) {
            if (!isOffline && locationHelper != null) {
                locationHelper.requestCurrentLocation(view, true, false);
                return;
            }
        }

        openTeleHealth(true);
    }

    @Override
    public void openInstallSettings() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                .setData(Uri.parse(String.format("package:%s", getPackageName())));
        unknownSourcesLauncher.launch(intent);
    }

    @Override
    public void onConfirmWithView(View view, int tag, Boolean disabled, Calendar calendar, String selectedDate) {
        try {
            if (!getIndividualStatus(individuals.get(tag)).equals("NA")) {
                getIndividualStatus(individuals.get(tag)).equals("DT");
            }
            updateIndividualTime(view, tag, disabled, calendar, selectedDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean isConnected) {
        // A connectivity event can arrive before the view is bound, so the null check is needed.
        if (connectionButton != null) {
            connectionButton.setImageResource(isConnected
                    ? R.drawable.ic_wifi_new
                    : R.drawable.ic_no_wifi_new);
        }
    }

    @Override
    public void onCallDetailsReady(TeleHealthCallDetails details) {
        serviceGroup.callDetails = details;
    }

    @Override
    public void onAnswerSubmitted(ArrayList<ServiceScreeningQuestions> pendingQuestions, ArrayList<ServiceScreeningQuestions> answeredQuestions, ArrayList<ServiceScreeningQuestions> nextQuestions, int tag, ServiceScreeningQuestions question, int position, Calendar callTime, String timeInterval) {
        ArrayList<ServiceScreeningQuestions> mainQuestions = new ArrayList<>();
        // The pending list is kept by reference, not copied, so later changes by the caller show
        // through.
        this.pendingQuestions = pendingQuestions;
        // screeningQuestions is cleared only when it is not null. addAll on the next line throws
        // if it is null.
        if (screeningQuestions != null)
            screeningQuestions.clear();

        screeningQuestions.addAll(answeredQuestions);
        showScreeningQuestions(nextQuestions, tag, true, true, callTime, timeInterval);
    }

    /**
     * Fills pager page "position" with the screening questions for caseloads.get(position) and
     * wires its buttons. Before the dialog is shown, caseloads, serviceGroup, pager,
     * screeningQuestions and pendingQuestions must be set. Only the final page's Proceed passes
     * calendar and label on to proceedWithScreening.
     */
    @Override
    public void bindPage(int position, View view, Calendar calendar, String label) {
        final Button buttonProceed = view.findViewById(R.id.btnProceed);
        final TextView textCancel = view.findViewById(R.id.btnCancel);
        final RecyclerView listQuestion = view.findViewById(R.id.listQuestion);
        final TextView textLabel = view.findViewById(R.id.textLabel);
        final CheckBox checkbox_attestation_text = view.findViewById(R.id.checkAttestation);
        final EditText editComments = view.findViewById(R.id.editComments);
        TextView txtClientName = view.findViewById(R.id.txtClientName);
        CheckBox selectAllCheckbox = view.findViewById(R.id.selectall_checkbox);
        final NestedScrollView mNestedScrollView = view.findViewById(R.id.nestedscroll);
        // Any exception here is printed and swallowed. The page then stays partly bound, with
        // whatever listeners were attached before the failure.
        try {
            ArrayList<ScreeingQuestionAnswer> screeingQuestionAnswers = new ArrayList<>();
            List<CovidScreeningQuestions> covidScreeningQuestionsList = new ArrayList<>();
            List<CovidScreeningQuestions> filterByTherapySiteList = new ArrayList<>();
            GlobalData globalData = ((GlobalData) getApplicationContext());
            editComments.setFilters(new AppUtils().getLongTextFilters());
            CovidScreeningQts covidScreeningQts = new CovidScreeningQts();
            covidScreeningQts= globalData.getSessionData().screening;
            try{
                ArrayList<CovidScreeningQuestions> covidQuestions=new ArrayList<>();
                List<CovidScreeningQuestions> sourceQuestions;
                // When span is 1, questions come from the helper, keyed by serviceGroup.clinicId
                // and this caseload's end hour. For any other span, the session-wide list in
                // covidQts is used.
                if(caseloads.get(position).span==1){
                    ScreeningDialogHelper screeningDialogHelper = new ScreeningDialogHelper();
                    covidQuestions=screeningDialogHelper.getQuestionsForTherapyWithContext(serviceGroup.clinicId,caseloads.get(position).getEndHour(), this);
                    sourceQuestions=covidQuestions;
                }
                else{
                    sourceQuestions=covidScreeningQts.getCovidScreeningQuestionsList();
                }

                // Each question is copied into a new object, so the answer presets below do not
                // change the source list. The sub-items are not copied: the same instances are
                // reused, and their isSelected is reset to 0 in place. The source questions
                // therefore see that reset too.
                for (CovidScreeningQuestions covidScreeningQuestions:sourceQuestions){

                    CovidScreeningQuestions questions=new CovidScreeningQuestions();
                    questions.setCheckedValue(covidScreeningQuestions.getCheckedValue());
                    questions.setIsYesOrNo(covidScreeningQuestions.getIsYesOrNo());
                    questions.setAttestation(covidScreeningQuestions.getAttestation());
                    questions.setIsTeleHealth(covidScreeningQuestions.getIsTeleHealth());
                    questions.setQuestionInternalName(covidScreeningQuestions.getQuestionInternalName());
                    questions.setQuestions(covidScreeningQuestions.getQuestions());
                    questions.setQtsId(covidScreeningQuestions.getQtsId());
                    questions.setDateLabel(covidScreeningQuestions.getDateLabel());
                    questions.setIsUserSelectable(covidScreeningQuestions.getIsUserSelectable());
                    questions.setTherapyId(covidScreeningQuestions.getTherapyId());
                    questions.setSiteId(covidScreeningQuestions.getSiteId());
                    questions.setIsQuestionAddedOnComments(covidScreeningQuestions.getIsQuestionAddedOnComments());
                    // A null or empty sub-item list is passed through unchanged, so the adapter
                    // can receive null.
                    if(covidScreeningQuestions.getCovidScreeningQtsSubItemsArrayList()!=null && !covidScreeningQuestions.getCovidScreeningQtsSubItemsArrayList().isEmpty()){
                        ArrayList<CovidScreeningQtsSubItems> covidScreeningQtsSubItemsArrayList=new ArrayList<>();
                        for (CovidScreeningQtsSubItems covidScreeningQtsSubItems :covidScreeningQuestions.getCovidScreeningQtsSubItemsArrayList()){
                            covidScreeningQtsSubItems.setIsSelected(0);
                            covidScreeningQtsSubItemsArrayList.add(covidScreeningQtsSubItems);
                        }
                        questions.setCovidScreeningQtsSubItemsArrayList(covidScreeningQtsSubItemsArrayList);
                    }
                    else {
                        questions.setCovidScreeningQtsSubItemsArrayList(covidScreeningQuestions.getCovidScreeningQtsSubItemsArrayList());
                    }
                    covidScreeningQuestionsList.add(questions);


                }


                // covidQuestions is empty unless span is 1, so session-wide questions always go
                // through the filter below. Helper results are taken as they are. If the helper
                // returns an empty list, its questions are filtered the same way.
                if(covidQuestions!=null && !covidQuestions.isEmpty()){
                    filterByTherapySiteList.addAll(covidScreeningQuestionsList);
                }
                else {

                    // Only questions with isTeleHealth 0 are kept. A kept question needs every
                    // nonzero id it has to match: its therapy id against serviceGroup.clinicId,
                    // and its site id against this caseload's endHour. For example, with clinicId
                    // 5, a question with therapy 5 and site 0 is kept. A question with therapy 5
                    // and site 9 is kept only when endHour is 9. A question with both ids 0 is
                    // always kept.
                    for (int i = 0; i < covidScreeningQuestionsList.size(); i++) {

                        // On click of Face to Face caseload
                        if (covidScreeningQuestionsList.get(i).getIsTeleHealth() == 0) {

                            if (covidScreeningQuestionsList.get(i).getTherapyId() != 0 && covidScreeningQuestionsList.get(i).getSiteId() != 0 && covidScreeningQuestionsList.get(i).getTherapyId() == serviceGroup.clinicId && covidScreeningQuestionsList.get(i).getSiteId() == caseloads.get(position).endHour) {
                                filterByTherapySiteList.add(covidScreeningQuestionsList.get(i));
                            } else if (covidScreeningQuestionsList.get(i).getSiteId() == 0 && covidScreeningQuestionsList.get(i).getTherapyId() != 0 && covidScreeningQuestionsList.get(i).getTherapyId() == serviceGroup.clinicId) {
                                filterByTherapySiteList.add(covidScreeningQuestionsList.get(i));
                            } else if (covidScreeningQuestionsList.get(i).getTherapyId() == 0 && covidScreeningQuestionsList.get(i).getSiteId() != 0 && covidScreeningQuestionsList.get(i).getSiteId() == caseloads.get(position).endHour) {
                                filterByTherapySiteList.add(covidScreeningQuestionsList.get(i));
                            } else if (covidScreeningQuestionsList.get(i).getSiteId() == 0 && covidScreeningQuestionsList.get(i).getTherapyId() == 0) {
                                filterByTherapySiteList.add(covidScreeningQuestionsList.get(i));
                            }

                        }
                    }
            }

                // This presets the vaccination question from the caseload: 1 gives "YES". 2 gives
                // "NO", but only when the question is not user-selectable. Anything else clears
                // the answer. The question name is compared without regard to case.
                for(int i=0;i< filterByTherapySiteList.size();i++){
                    if(filterByTherapySiteList.get(i).getQuestionInternalName().equalsIgnoreCase("INDIVIDUAL_STAFF_VACCINATED")){
                        if(caseloads.get(position).vaccinationAnswer==1){
                            filterByTherapySiteList.get(i).setCheckedValue("YES");
                        }
                        else if(caseloads.get(position).vaccinationAnswer==2 && filterByTherapySiteList.get(i).getIsUserSelectable()!=1){
                            filterByTherapySiteList.get(i).setCheckedValue("NO");
                        }
                        else {
                            filterByTherapySiteList.get(i).setCheckedValue("");
                        }

                    }
                }

                listQuestion.setLayoutManager(new LinearLayoutManager(this));
                // The adapter receives the proceed button and the select-all box, so it can update
                // them as answers change.
                listQuestion.setAdapter(new CovidQuestionAdapter(filterByTherapySiteList, SessionActivity.this, buttonProceed,selectAllCheckbox));


            } catch (Exception e) {
                e.printStackTrace();
            }

            // Each attestation entry overwrites the checkbox. A matching entry sets the text. A
            // non-matching one hides the box, and nothing here makes it visible again. With
            // several entries, the order of the list decides the result.
            for(int i=0;i<covidScreeningQts.getCovidScreeningAttestationList().size();i++){
                try {
                    CovidScreeningAttestation covidScreeningAttestation = covidScreeningQts.getCovidScreeningAttestationList().get(i);
                    if(covidScreeningAttestation.getIsFaceToFace()==1 && covidScreeningAttestation.getModule().equalsIgnoreCase("SERVICE_DELIVERY")){
                        checkbox_attestation_text.setText(covidScreeningAttestation.getAttestationText());
                }
                else {
                    checkbox_attestation_text.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                    e.printStackTrace();
            }
                }


            // span 0 uses the COMMON face-to-face header and span 1 uses the THERAPYBASE one. If
            // several match, the last one wins. If none match, the label keeps its layout text.
            for(CovidScreeningHeader covidScreeningHeader:covidScreeningQts.getCovidScreeningHeaderArrayList() ){

                if(caseloads.get(position).span==0 && covidScreeningHeader.getIsFaceToFace()==1 && (covidScreeningHeader.getModule()!=null && covidScreeningHeader.getModule().equalsIgnoreCase("COMMON"))){
                    textLabel.setText(covidScreeningHeader.getHeaderText());
                }
                else if(caseloads.get(position).span==1 && covidScreeningHeader.getIsFaceToFace()==1 && (covidScreeningHeader.getModule()!=null && covidScreeningHeader.getModule().equalsIgnoreCase("THERAPYBASE"))){
                    textLabel.setText(covidScreeningHeader.getHeaderText());
                }
            }



            // The select-all caption follows the same span split: therapy-based text for span 1,
            // and the other text otherwise. Again, the last match wins.
            for(CovideMarkAllText covidScreeningQuestions:covidScreeningQts.getCovideMarkAllTextList() ){

                if(caseloads.get(position).span==1){
                    if(covidScreeningQuestions.getIsFacetoFace()==1 && covidScreeningQuestions.getIsTherapyBase()==1){
                        selectAllCheckbox.setText(covidScreeningQuestions.getMarkText());

                    }
                }
                else {
                    if(covidScreeningQuestions.getIsFacetoFace()==1 && covidScreeningQuestions.getIsTherapyBase()==0){
                        selectAllCheckbox.setText(covidScreeningQuestions.getMarkText());
                    }
                }

            }

        // There is one answer object per bound page. Each successful Proceed click adds this same
        // instance to both lists again.
        ServiceScreeningQuestions serviceScreeningQuestions = new ServiceScreeningQuestions();

        // Checking the attestation makes the question list read-only, and unchecking it makes the
        // list editable again.
        checkbox_attestation_text.setOnCheckedChangeListener((compoundButton, b) -> {

            CovidQuestionAdapter covidQuestionAdapter = (CovidQuestionAdapter) listQuestion.getAdapter();
            covidQuestionAdapter.setReadOnly(b);

        });


        selectAllCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CovidQuestionAdapter covidQuestionAdapter = (CovidQuestionAdapter) listQuestion.getAdapter();
                boolean isChecked=selectAllCheckbox.isChecked();
                // Applies the select-all state to every question in one step.
                covidQuestionAdapter.applyBulkAnswer(isChecked);
            }
        });

        textCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel discards the answers from every page so far, not just this one, and then
                // closes the dialog.
                screeningQuestions.clear();
                pendingQuestions.clear();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

            buttonProceed.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {


            // Nothing is recorded until every shown question has an answer.
            if(!areAllQuestionsAnswered(filterByTherapySiteList)){

                AppUtils appUtils=new AppUtils();
                appUtils.showOkDialog(SessionActivity.this, getString(R.string.alert_title),
                        "All the screening questions are required to proceed", "Ok");
                        }

                        else {


                            // The adapter is expected to set the button tag. "PROCEED" records an
                            // eligible visit. Any other tag, including none, takes the ineligible
                            // branch below, which always requires comments.
                            if (buttonProceed.getTag()!=null && buttonProceed.getTag().toString().equalsIgnoreCase("PROCEED")) {
                                ScreeningDialogHelper screeningDialogHelper = new ScreeningDialogHelper();
                                // On the eligible path, comments are required only when no
                                // vaccinated "yes" is present and a PPE "no" is. This check uses
                                // the raw text, so whitespace alone counts as a comment here.
                                if(!screeningDialogHelper.hasStaffVaccinatedYes(filterByTherapySiteList) &&
                                        screeningDialogHelper.hasPpeAnswerNo(filterByTherapySiteList) &&
                                        editComments.getText().toString().equalsIgnoreCase("")){
                                    AppUtils appUtils=new AppUtils();
                                    appUtils.showOkDialog(SessionActivity.this, getString(R.string.alert_title),
                                            "Please enter comments", "Ok");
                                    return;
                                }
                                serviceScreeningQuestions.setCovid19(covid19Answer);
                                serviceScreeningQuestions.setIsEligible(defaultIsEligible);

                                ArrayList<ScreeingQuestionAnswer> q = buildScreeningAnswers(filterByTherapySiteList);
                                // The comments text is built from the answers flagged for
                                // comments. For example, question "Fever?" answered "No" with
                                // return date "06/01" under date label "Return" gives "Fever?
                                // No\nReturn :06/01\n". Options selected and user comments add
                                // their own lines.
                                String comments = "";
                                if (q != null && !q.isEmpty()) {
                                    for (ScreeingQuestionAnswer screeingQuestionAnswer : q) {
                                        if (screeingQuestionAnswer.getIsQtnAddedOnComments() == 1) {
                                            comments = comments + screeingQuestionAnswer.getCovidScreeningQuestion() + " " + screeingQuestionAnswer.getCovidScreeningAnswer() + "\n";
                                            if (screeingQuestionAnswer.getCovidSelectedSubItems() != null && !screeingQuestionAnswer.getCovidSelectedSubItems().isEmpty()) {
                                                comments = comments + "Options Selected :" + screeingQuestionAnswer.getCovidSelectedSubItems() + "\n";
                                            }
                                            if (screeingQuestionAnswer.getReturnDate() != null && !screeingQuestionAnswer.getReturnDate().equalsIgnoreCase("")) {
                                                comments = comments + screeingQuestionAnswer.getDateLabel() + " :" + screeingQuestionAnswer.getReturnDate() + "\n";
                                            }
                                        }


                                    }
                                }

                                // Typed comments are appended only if they contain more than
                                // whitespace.
                                if(!editComments.getText().toString().trim().equalsIgnoreCase("")){
                                    comments=comments+"Comments : "+editComments.getText().toString()+"\n";
                                }


                                serviceScreeningQuestions.setComments(comments);
                                serviceScreeningQuestions.setCovidQuestionsAnswerList(q);
                                // Client id and therapy id are taken from the caseload's
                                // durationMinutes and startHour fields.
                                serviceScreeningQuestions.setClientId(caseloads.get(position).durationMinutes);
                                serviceScreeningQuestions.setTherapyId(caseloads.get(position).startHour);
                                serviceScreeningQuestions.setCaseload(caseloads.get(position));
                                screeningQuestions.add(serviceScreeningQuestions);
                                pendingQuestions.add(serviceScreeningQuestions);
                                // On the last page, the dialog closes and control falls through to
                                // proceedWithScreening. On every earlier page, the handler moves
                                // to the next page and returns without starting the session.
                                if(position+1==caseloads.size()){
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                                else {
                                    // The page change is posted with a 100 ms delay rather than
                                    // made inside the click.
                                    pager.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            pager.setCurrentItem(position+1);
                                        }
                                    }, 100);
                                    // Hides the keyboard and scrolls back to the top, so the next
                                    // page is seen from its start. The try keeps a missing input
                                    // service from crashing the click.
                                    mNestedScrollView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                                                imm.hideSoftInputFromWindow(editComments.getWindowToken(), 0);
                                                editComments.clearFocus();
                                                textLabel.requestFocus();
                                                mNestedScrollView.scrollTo(0, 0);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                    return;
                                }
                            } else {

                                // The ineligible branch needs a non-empty comment. A comment of
                                // only spaces passes this check.
                                if(editComments.getText().toString().equalsIgnoreCase("")){
                                    AppUtils appUtils=new AppUtils();
                                    appUtils.showOkDialog(SessionActivity.this, getString(R.string.alert_title),
                                            "Please enter comments", "Ok");

                                    return;
                                }
                                serviceScreeningQuestions.setCovid19(covid19Answer);
                                // Here eligibleFlag is stored in place of defaultIsEligible. The
                                // rest of the record is built exactly as on the proceed path.
                                serviceScreeningQuestions.setIsEligible(eligibleFlag);
                                ArrayList<ScreeingQuestionAnswer> q = buildScreeningAnswers(filterByTherapySiteList);
                                String comments = "";
                                if (q != null && !q.isEmpty()) {
                                    for (ScreeingQuestionAnswer screeingQuestionAnswer : q) {
                                        if (screeingQuestionAnswer.getIsQtnAddedOnComments() == 1) {
                                            comments = comments + screeingQuestionAnswer.getCovidScreeningQuestion() + " " + screeingQuestionAnswer.getCovidScreeningAnswer() + "\n";

                                            if (screeingQuestionAnswer.getCovidSelectedSubItems() != null && !screeingQuestionAnswer.getCovidSelectedSubItems().isEmpty()) {
                                                comments = comments + "Options Selected :" + screeingQuestionAnswer.getCovidSelectedSubItems() + "\n";
                                            }
                                            if (screeingQuestionAnswer.getReturnDate() != null && !screeingQuestionAnswer.getReturnDate().equalsIgnoreCase("")) {
                                                comments = comments + screeingQuestionAnswer.getDateLabel() + " :" + screeingQuestionAnswer.getReturnDate() + "\n";
                                            }

                                        }


                                    }
                                }
                                // The comments line is always added on this branch, because the
                                // check above guarantees the text is present.
                                comments = comments+ "Comments : " + editComments.getText().toString() + "\n";
                                serviceScreeningQuestions.setComments(comments);
                                serviceScreeningQuestions.setCovidQuestionsAnswerList(q);
                                serviceScreeningQuestions.setClientId(caseloads.get(position).durationMinutes);
                                serviceScreeningQuestions.setTherapyId(caseloads.get(position).startHour);
                                serviceScreeningQuestions.setCaseload(caseloads.get(position));
                                screeningQuestions.add(serviceScreeningQuestions);
                                pendingQuestions.add(serviceScreeningQuestions);
                                if(position+1==caseloads.size()){
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                                else {
                                    pager.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            pager.setCurrentItem(position+1);
                                        }
                                    }, 100);

                                    mNestedScrollView.post(new Runnable() {
                                        @Override
                                        public void run() {


                                            try {
                                                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                                                imm.hideSoftInputFromWindow(editComments.getWindowToken(), 0);
                                                editComments.clearFocus();
                                                textLabel.requestFocus();
                                                mNestedScrollView.scrollTo(0, 0);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }


                                        }
                                    });

                                    return;
                                }

                            }
                            // This is reached only from the last page. The session is marked
                            // active only after proceedWithScreening returns normally.
                            proceedWithScreening(calendar,label);
                            isSessionActive=true;
                        }



        }
    });

        View textView = view.findViewById(R.id.txtClientName);
        textView.requestFocus();
        // On first bind, the keyboard is dismissed and the page is scrolled to the top, after
        // layout, so the focus pulled by the comment field does not leave the view scrolled down.
        mNestedScrollView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editComments.getWindowToken(), 0);
                    editComments.clearFocus();
                    textLabel.requestFocus();
                    mNestedScrollView.scrollTo(0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onIndividualAction(CallSession session, String action) {
        // Actions are compared with equals, so case matters. Any other action, including null or
        // empty, reloads the clients for the session.
        if (action != null && !action.isEmpty() && action.equals(GlobalData.ACTION_SYNC_OFFLINE)) {
            new OfflineDataSyncTask(this, this, session, false).execute(session.sessionId);
        } else if (action != null && !action.isEmpty() && action.equals(GlobalData.ACTION_SYNC_SOAP)) {
            // The SOAP payload is built from the session before the task starts and is passed
            // along with the session id as a string.
            String xml = buildServiceGroupSoap(session);
            new SoapOfflineDataTask(this, this, session, false).execute(xml, String.valueOf(session.sessionId));
        } else {
            new LoadClientsTask(Boolean.FALSE).execute(String.valueOf(session.sessionId));
        }
    }

    @Override
    public void onIndividualsSelected(ArrayList<CalendarEntry> selectedEntries, Dialog dialog, ArrayList<CalendarEntry> allEntries, boolean flag) {
    }

    /**
     * This loader fetches the service history for the current session. Its first row decides
     * between stopping the session and opening the listing screen.
     */
    private class ServiceDetailsLoader extends AsyncTask<Integer, Void, Void> {
        ArrayList<SessionServiceHistory> ServiceDetailsHistory;
        String errorMessage = null;
        boolean isDocumentLater = false;
        ResponseParser rparse = new ResponseParser(SessionActivity.this);
        ProgressDialog ring = new ProgressDialog(SessionActivity.this);
        String xml;
        ArrayList<CalendarEntry> mEvents;
        String endTime;

        public ServiceDetailsLoader(String xml2, ArrayList<CalendarEntry> mEvents2, String endTimeValue, boolean isDocumentLater2) {
            this.xml = xml2;
            this.mEvents = mEvents2;
            this.endTime = endTimeValue;
            this.isDocumentLater = isDocumentLater2;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.ring.setMessage("Please wait...");
            this.ring.show();
        }

        @Override
        protected Void doInBackground(Integer... params) {
            // params[0] feeds the request XML. The session id sent to the parser always comes from
            // serviceGroup, not from the parameter.
            String requestXml = SessionActivity.this.buildServiceDetailsXml(params[0]);
            LinkedHashMap<String, String> request = new LinkedHashMap<>();
            request.put("pXML", requestXml);
            try {
                this.ServiceDetailsHistory = this.rparse.getSessionServiceHistory("get_ServiceDetails_Mobile", request, SessionActivity.this.serviceGroup.sessionId, SessionActivity.this);
            } catch (Exception e) {
                // Any exception is kept as a message and shown as an alert after the dialog is
                // dismissed.
                this.errorMessage = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (this.ring != null && this.ring.isShowing()) {
                this.ring.dismiss();
            }
            if (this.errorMessage != null) {
                new AppUtils().showAlertDialog(SessionActivity.this, SessionActivity.this.getString(R.string.alert_title), this.errorMessage, "Ok");
            } else if (this.ServiceDetailsHistory != null && !this.ServiceDetailsHistory.isEmpty()) {
                // The stop task runs directly only when the first history row says no service was
                // given and no other path (document later, pending confirmation, auto start)
                // applies. Every other non-empty result opens the listing screen instead.
                if (this.ServiceDetailsHistory.get(0).getIsServiceGiven() == 0 && !this.isDocumentLater && !SessionActivity.this.confirmPending && !SessionActivity.this.autoStartFlag) {
                    new SessionStopTask(this.mEvents, SessionActivity.this.serviceGroup, SessionActivity.this.currentLocation, SessionActivity.this, SessionActivity.this.geofence, SessionActivity.this.proceedWithoutGps, SessionActivity.this.isOffline).execute(new String[]{this.xml, this.endTime});
                } else {
                    SessionActivity.this.telehealthAck = this.ServiceDetailsHistory.get(0).getAcknowledgeTelhealthContact();
                    SessionActivity.this.telehealthValidation = this.ServiceDetailsHistory.get(0).getValidateStaffCountTelehealth();
                    // A missing call token falls back to the service type, but only when the
                    // service type is set.
                    if (SessionActivity.this.serviceGroup.callToken == null && SessionActivity.this.serviceType != null) {
                        SessionActivity.this.serviceGroup.callToken = SessionActivity.this.serviceType;
                    }
                    // The call fields default to empty strings so every telehealth extra is
                    // present even when the call details or any of their fields are null.
                    String telehealthCallFrom = "";
                    String telehealthCallTo = "";
                    String telehealthCallType = "";
                    String telehealthInternalName = "";
                    if (SessionActivity.this.serviceGroup.callDetails != null) {
                        if (SessionActivity.this.serviceGroup.callDetails.getStaffPhoneNumber() != null) {
                            telehealthCallFrom = SessionActivity.this.serviceGroup.callDetails.getStaffPhoneNumber();
                        }
                        if (SessionActivity.this.serviceGroup.callDetails.getIndividualPhoneNumber() != null) {
                            telehealthCallTo = SessionActivity.this.serviceGroup.callDetails.getIndividualPhoneNumber();
                        }
                        if (SessionActivity.this.serviceGroup.callDetails.getCallMode() != null) {
                            telehealthCallType = SessionActivity.this.serviceGroup.callDetails.getCallMode();
                        }
                        if (SessionActivity.this.serviceGroup.callDetails.getCallModeInternalName() != null) {
                            telehealthInternalName = SessionActivity.this.serviceGroup.callDetails.getCallModeInternalName();
                        }
                    }
                    // The listing screen gets the session, the events, the XML and end time, the
                    // telehealth values and the GPS proceed setting. It depends on these extra
                    // keys, so renaming one here breaks the other side.
                    Intent intent = new Intent(SessionActivity.this, ServiceDeliveryListingActivity.class);
                    intent.putExtra("CLIENT_SERVICES", SessionActivity.this.serviceGroup);
                    intent.putParcelableArrayListExtra("INDIVIDUAL_LIST", this.mEvents);
                    intent.putExtra("XML", this.xml);
                    intent.putExtra("ENDTIME", this.endTime);
                    intent.putExtra("TELEHEALTH_CALL_FROM", telehealthCallFrom);
                    intent.putExtra("TELEHEALTH_CALL_TO", telehealthCallTo);
                    intent.putExtra("TELEHEALTH_CALL_TYPE", telehealthCallType);
                    intent.putExtra("TELEHEALTH_INTERNAL_NAME", telehealthInternalName);
                    intent.putExtra("IS_DOCUMENT_LATER", this.isDocumentLater);
                    intent.putExtra("TELEHEALTH_ACK", SessionActivity.this.telehealthAck);
                    intent.putExtra("TELEHEALTH_VALIDATION", SessionActivity.this.telehealthValidation);
                    intent.putExtra("IS_EVV_PROCEED_WITHOUT_GPS", SessionActivity.this.proceedWithoutGps);
                    SessionActivity.this.startActivity(intent);
                }
            } else if (this.isDocumentLater) {
                // With an empty history and document later set, the stop task gets null XML and
                // end time instead of the values passed to this loader.
                new SessionStopTask(this.mEvents, SessionActivity.this.serviceGroup, SessionActivity.this.currentLocation, SessionActivity.this, SessionActivity.this.geofence, SessionActivity.this.proceedWithoutGps, SessionActivity.this.isOffline).execute(new String[]{null, null});
            } else {
                // An empty or null history without document later falls through to the normal stop
                // with the caller's XML and end time.
                new SessionStopTask(this.mEvents, SessionActivity.this.serviceGroup, SessionActivity.this.currentLocation, SessionActivity.this, SessionActivity.this.geofence, SessionActivity.this.proceedWithoutGps, SessionActivity.this.isOffline).execute(new String[]{this.xml, this.endTime});
            }
        }
    }

    /**
     * This loader loads the bus reasons, from the cache or the server, then opens the
     * absent-reason dialog for the given position and anchor view.
     */
    private class BusReasonLoader extends AsyncTask<Void, Void, Void> {
        private String errorMessage;
        private ProgressDialog progressDialog = null;
        private List<TextBlock> reasons = null;
        private final int position;
        private View anchorView;

        public BusReasonLoader(int position2, View anchorView2) {
            this.position = position2;
            this.anchorView = anchorView2;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.errorMessage = null;
            this.progressDialog = ProgressDialog.show(SessionActivity.this, "", SessionActivity.this.getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            List<TextBlock> n;
            ResponseParser responseParser = new ResponseParser(SessionActivity.this.getApplicationContext());
            try {
                // Bus reasons are cached in shared preferences after the first download
                String responseXmlString = SessionActivity.this.getSharedPreferences("BusReason", Context.MODE_PRIVATE).getString("Xml", null);
                // A null cached value means nothing has been stored yet. Only then is the server
                // asked, and a null reply becomes the read-error alert.
                if (responseXmlString == null) {
                    responseXmlString = responseParser.sendRawRequest("get_BusReason_Mobile");
                    if (responseXmlString == null) {
                        this.errorMessage = SessionActivity.this.getString(R.string.ReadError);
                        return null;
                    }
                    // commit() writes synchronously, which is allowed here because doInBackground
                    // runs off the UI thread. Later loads read this cached XML and skip the
                    // network.
                    SessionActivity.this.getSharedPreferences("BusReason", Context.MODE_PRIVATE).edit().putString("Xml", responseXmlString).commit();
                    n = SessionActivity.this.parseBusReasons(responseXmlString);
                } else {
                    n = SessionActivity.this.parseBusReasons(responseXmlString);
                }
                this.reasons = n;
            } catch (Exception e) {
                this.errorMessage = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog is created in onPreExecute, which runs before this method, so it is not
            // null here.
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            if (this.errorMessage != null) {
                new AppUtils().showAlertDialog(SessionActivity.this, SessionActivity.this.getString(R.string.alert_title), this.errorMessage, "Ok");
            } else {
                // The reasons reach the dialog only when no error message was set.
                SessionActivity.this.showAbsentReasonDialog(this.reasons, this.position, this.anchorView);
            }
        }
    }

    /**
     * This task removes several selected individuals in one request, then refreshes the list and
     * calls afterIndividualsRemoved with the calendar and date it was given.
     */
    private class BackgroundTask extends AsyncTask<String, Void, Void> {
        String response;
        String errorMessage;
        ProgressDialog progressDialog = null;
        private final Calendar calendar;
        private final String date;
        private final boolean flag;
        private final ArrayList<CaseloadDetail> selected;

        public BackgroundTask(ArrayList<CaseloadDetail> selected2, boolean flag2, Calendar calendar2, String date2) {
            this.calendar = calendar2;
            this.date = date2;
            this.flag = flag2;
            this.selected = selected2;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.response = null;
            this.errorMessage = null;
            this.progressDialog = ProgressDialog.show(SessionActivity.this, "", SessionActivity.this.getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected Void doInBackground(String... inputString) {
            this.response = null;
            // Both removal tasks open the helper with the same value, 74. Keep these calls
            // consistent with each other.
            AppDatabaseHelper db = new AppDatabaseHelper(SessionActivity.this.getApplicationContext(), 74);
            ResponseParser rp = new ResponseParser(SessionActivity.this.getApplicationContext());
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("pXML", inputString[0]);
            String status;
            try {
                status = rp.getReturnStatus("Del_SCL_OfflineData_ClientServiceGroup_ClientSiteTherapy", params);
                this.response = status;
            } catch (Exception e) {
                // Server unreachable: queue the removal locally and update the list
                int busId = ((GlobalData) SessionActivity.this.getApplicationContext()).currentUser.busId;
                String xml = "";
                for (CaseloadDetail deleteClient : this.selected) {
                    db.deleteClientData(String.valueOf(deleteClient.durationMinutes));
                    xml += "<ClientServiceGroup_ClientSiteTherapy><ReferentialID>" + deleteClient.durationMinutes + "</ReferentialID><BusClientLogID>" + deleteClient.siteId + "</BusClientLogID><BusID>" + busId + "</BusID></ClientServiceGroup_ClientSiteTherapy>";
                    db.insertRemoveXml(xml, deleteClient.durationMinutes, SessionActivity.this.serviceGroup.sessionId);
                }
                List<CaseloadDetail> tempList2 = new ArrayList<>(SessionActivity.this.individuals);
                for (CaseloadDetail selectedIndividual : this.selected) {
                    int position = SessionActivity.this.indexOfIndividual(selectedIndividual);
                    // indexOfIndividual returns -1 when the selected entry is not in the list.
                    // Such entries are skipped, not treated as an error.
                    if (position != -1) {
                        SessionActivity.this.individuals.remove(position);
                    }
                }
                // Duplicates are merged only after every removal, so the indices found above still
                // refer to the list as it stood before the merge.
                SessionActivity.this.individuals = SessionActivity.this.mergeIndividualsUnique(SessionActivity.this.individuals);
                // The grouping is rebuilt from an empty SparseArray so groups of removed
                // individuals do not linger. groupIndividuals is expected to fill the new array.
                SessionActivity.this.groupedClients = new SparseArray<>();
                SessionActivity.this.groupIndividuals(SessionActivity.this.caseloadClients, SessionActivity.this.individuals, SessionActivity.this.services);
                return null;
            }
            // Only the exact string "Success" counts. A null or any other status leaves the list
            // unchanged and shows the error alert.
            if (status != null && status.equals("Success")) {
                List<CaseloadDetail> tempList = new ArrayList<>(SessionActivity.this.individuals);
                for (CaseloadDetail select : this.selected) {
                    db.deleteClientData(String.valueOf(select.durationMinutes));
                    int i = SessionActivity.this.indexOfIndividual(select);
                    if (i != -1) {
                        SessionActivity.this.individuals.remove(i);
                    }
                }
                SessionActivity.this.individuals = SessionActivity.this.mergeIndividualsUnique(SessionActivity.this.individuals);
                SessionActivity.this.groupedClients = new SparseArray<>();
                SessionActivity.this.groupIndividuals(SessionActivity.this.caseloadClients, SessionActivity.this.individuals, SessionActivity.this.services);
            } else {
                this.errorMessage = "Not able to remove the individual!";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            if (this.errorMessage != null) {
                new AppUtils().showAlertDialog(SessionActivity.this, SessionActivity.this.getString(R.string.alert_title), this.errorMessage, "Ok");
                return;
            }
            // The adapter is rebuilt, not updated, because individuals and groupedClients were
            // replaced with new objects in the background.
            SessionActivity.this.adapter = new SessionIndividualAdapter(SessionActivity.this.individuals, SessionActivity.this.groupedClients, SessionActivity.this, SessionActivity.this.sessionKey, SessionActivity.this.readOnly, Boolean.FALSE, SessionActivity.this.serviceGroup.userRole, SessionActivity.this.options, SessionActivity.this.autoStartFlag, SessionActivity.this.serviceGroup);
            SessionActivity.this.clientListView.setAdapter(SessionActivity.this.adapter);
            ((TextView) SessionActivity.this.findViewById(R.id.session_individualValtextView)).setText(String.valueOf(SessionActivity.this.individuals.size()));
            SessionActivity.this.afterIndividualsRemoved(this.calendar, this.date);
        }
    }

    /**
     * This task removes a single individual. It expects three string params: the removal XML, the
     * list position and the referential id.
     */
    private class RemoveIndividualTask extends AsyncTask<String, Void, Void> {
        String response;
        String errorMessage;
        ProgressDialog progressDialog = null;

        @Override
        protected Void doInBackground(String... params) {
            // params: removal XML, list position, referential id
            this.response = null;
            AppDatabaseHelper db = new AppDatabaseHelper(SessionActivity.this.getApplicationContext(), 74);
            ResponseParser rp = new ResponseParser(SessionActivity.this.getApplicationContext());
            LinkedHashMap<String, String> request = new LinkedHashMap<>();
            request.put("pXML", params[0]);
            String status;
            try {
                status = rp.getReturnStatus("Del_SCL_OfflineData_ClientServiceGroup_ClientSiteTherapy", request);
                this.response = status;
            } catch (Exception e) {
                // Server unreachable: queue the removal locally and update the list
                db.deleteClientData(params[2]);
                int busId = ((GlobalData) SessionActivity.this.getApplicationContext()).currentUser.busId;
                // params[2] must be a numeric string, or parseInt throws inside the catch block
                // and the local queueing is cut short.
                db.insertRemoveXml("<ClientServiceGroup_ClientSiteTherapy><ReferentialID>" + Integer.parseInt(params[2])
                        + "</ReferentialID><BusClientLogID>"
                        + SessionActivity.this.individuals.get(Integer.parseInt(params[1])).siteId + "</BusClientLogID><BusID>"
                        + busId + "</BusID></ClientServiceGroup_ClientSiteTherapy>", Integer.parseInt(params[2]),
                        SessionActivity.this.serviceGroup.sessionId);
                List<CaseloadDetail> tempList2 = new ArrayList<>(SessionActivity.this.individuals);
                // Integer.parseInt gives a primitive int, so this calls List.remove(int) and
                // removes by position, not by value. params[1] must still be a valid index into
                // individuals.
                SessionActivity.this.individuals.remove(Integer.parseInt(params[1]));
                SessionActivity.this.individuals = SessionActivity.this.mergeIndividualsUnique(SessionActivity.this.individuals);
                SessionActivity.this.groupedClients = new SparseArray<>();
                SessionActivity.this.groupIndividuals(SessionActivity.this.caseloadClients, SessionActivity.this.individuals, SessionActivity.this.services);
                return null;
            }
            if (status != null && status.equals("Success")) {
                List<CaseloadDetail> tempList = new ArrayList<>(SessionActivity.this.individuals);
                db.deleteClientData(params[2]);
                SessionActivity.this.individuals.remove(Integer.parseInt(params[1]));
                SessionActivity.this.individuals = SessionActivity.this.mergeIndividualsUnique(SessionActivity.this.individuals);
                SessionActivity.this.groupedClients = new SparseArray<>();
                SessionActivity.this.groupIndividuals(SessionActivity.this.caseloadClients, SessionActivity.this.individuals, SessionActivity.this.services);
            } else {
                this.errorMessage = "Not able to remove the individual!";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            if (this.errorMessage != null) {
                new AppUtils().showAlertDialog(SessionActivity.this, SessionActivity.this.getString(R.string.alert_title), this.errorMessage, "Ok");
                return;
            }
            SessionActivity.this.adapter = new SessionIndividualAdapter(SessionActivity.this.individuals, SessionActivity.this.groupedClients, SessionActivity.this, SessionActivity.this.sessionKey, SessionActivity.this.readOnly, Boolean.FALSE, SessionActivity.this.serviceGroup.userRole, SessionActivity.this.options, SessionActivity.this.autoStartFlag, SessionActivity.this.serviceGroup);
            SessionActivity.this.clientListView.setAdapter(SessionActivity.this.adapter);
            ((TextView) SessionActivity.this.findViewById(R.id.session_individualValtextView)).setText(String.valueOf(SessionActivity.this.individuals.size()));
            // Button, footer and telehealth visibility are recomputed only after the new count is
            // on screen.
            SessionActivity.this.updateGroupSessionButton();
            // For face-to-face or Other sessions, the bottom bar and footer are hidden when active
            // caseloads exist or one individual or none is left. Nothing
            // here shows them again.
            if (SessionActivity.this.serviceType != null && (SessionActivity.this.serviceType.equalsIgnoreCase("FACE-TO-FACE") || SessionActivity.this.serviceType.equalsIgnoreCase("Other"))) {
                if (SessionActivity.this.hasActiveCaseloads() || SessionActivity.this.individuals.size() <= 1) {
                    SessionActivity.this.bottomBar.setVisibility(View.GONE);
                    SessionActivity.this.footerLayout.setVisibility(View.GONE);
                }
            }
            SessionActivity.this.updateTelehealthVisibility();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.response = null;
            this.errorMessage = null;
            this.progressDialog = ProgressDialog.show(SessionActivity.this, "", SessionActivity.this.getString(R.string.progressDialog_mgs), false, false);
        }
    }
    private List<CaseloadDetail> caseloadItemsCopy = null;
    private SparseArray<List<CaseloadDetail>> serviceGroups;
    private GeofenceData geofenceData;

    /**
     * Background save of one client's attendance log for the current service group. It builds a
     * BusClientLogList XML request and sends it, or queues it in the local store, then rebuilds
     * the roster. Execute with params[0], which is passed on to onAttendanceSaved, and params[1],
     * which is sent as the Time element.
     */
    private class SaveClientLogTask extends AsyncTask<String, Void, Void> {
        private ProgressDialog progressDialog = null;
        private VisitBundle saveResponse = null;
        private PageRange reasonData;
        private CaseloadDetail clientRecord;
        private int resultCode;
        private String errorMessage;
        private int position;
        private View anchorView;
        private String pendingMessage;
        private Boolean showAsAlert;
        private String clientStatus = null;
        private final ServiceScreeningQuestions screeningQuestions;
        private AppDatabaseHelper dataHelper = null;

        SaveClientLogTask(int pos, View anchor, CaseloadDetail record, PageRange reason, String message, ServiceScreeningQuestions questions) {
            this.position = pos;
            this.anchorView = anchor;
            this.clientRecord = record;
            this.resultCode = 0;
            this.saveResponse = null;
            this.reasonData = reason;
            this.pendingMessage = message;
            this.showAsAlert = false;
            this.screeningQuestions = questions;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.errorMessage = null;
            this.progressDialog = ProgressDialog.show(SessionActivity.this, "", getString(com.talbeno.android.digitalagency.R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected Void doInBackground(String... params) {
            this.clientStatus = getClientStatus(this.clientRecord);
            Boolean networkErrorOccurred = Boolean.FALSE;
            ResponseParser responseParser = new ResponseParser(getApplicationContext());

            this.dataHelper = new AppDatabaseHelper(getApplicationContext(), 74);

            LinkedHashMap<String, String> hashMap = new LinkedHashMap<>();
            String requestXml = null;
            try {
                GlobalData data = (GlobalData) getApplicationContext();
                String sysUserXml = "<PresentNotPresent></PresentNotPresent><ReasonID></ReasonID><SubReasonID></SubReasonID><Comments></Comments><SysUserID>"
                        + SessionActivity.this.clientId + "</SysUserID>";
                if (SessionActivity.this.readOnly) {
                    if (this.clientRecord.procedureCode.equals("NA")) {
                        sysUserXml = "<PresentNotPresent>0</PresentNotPresent><ReasonID></ReasonID><SubReasonID></SubReasonID><Comments></Comments><SysUserID>"
                                + SessionActivity.this.clientId + "</SysUserID>";
                    } else {
                        if (this.clientRecord.ordinal == 0) {
                            sysUserXml = "<PresentNotPresent>" + (this.clientRecord.ordinal == 0 ? 1 : 0) + "</PresentNotPresent><ReasonID>" + this.reasonData.startPage + "</ReasonID><SubReasonID>" + this.reasonData.endPage + "</SubReasonID><Comments>" + this.reasonData.heading + "</Comments><SysUserID>" + SessionActivity.this.clientId + "</SysUserID>";
                        } else {
                            sysUserXml = "<PresentNotPresent>0</PresentNotPresent><ReasonID></ReasonID><SubReasonID></SubReasonID><Comments></Comments><SysUserID>" + SessionActivity.this.clientId + "</SysUserID>";
                        }
                    }
                }
                StringBuilder requestBuilder = new StringBuilder();
                requestBuilder.append("<BusClientLogList><BusClientLog><ClientServiceGroupID>").append(serviceGroup.sessionId).append("</ClientServiceGroupID><BusClientLogID>").append(this.clientRecord.siteId).append("</BusClientLogID><ClientStatus>").append(this.clientStatus).append("</ClientStatus><SiteID>").append(this.clientRecord.endHour).append("</SiteID><TherapyID>").append(this.clientRecord.startHour).append("</TherapyID><ClientID>").append(this.clientRecord.durationMinutes).append("</ClientID><Date>").append(new AppUtils().getCurrentDate()).append("</Date><Time>").append(params[1]).append("</Time><UserID>").append(data.getLoginInfo().userId).append("</UserID>").append(sysUserXml).append(buildClientDetailsXml(this.clientRecord.durationMinutes));
                requestBuilder.append("<Covid19>").append(this.screeningQuestions.getCovid19()).append("</Covid19>");
                requestBuilder.append("<EligibileorNot>").append(this.screeningQuestions.getIsEligible()).append("</EligibileorNot>");
                requestBuilder.append("<Comments>").append(this.screeningQuestions.getComments()).append("</Comments>");
                requestBuilder.append("<PreciseLocation>").append(new LocationHelper(SessionActivity.this).describeLocation(currentLocation)).append("</PreciseLocation>");
                requestBuilder.append("<CovidScreeningQuestionList>").append(buildScreeningQuestionsXml(screeningQuestions)).append("</CovidScreeningQuestionList>");
                requestBuilder.append("</BusClientLog></BusClientLogList>");

                requestXml = requestBuilder.toString();
                // A non-zero count of pending service-group uploads blocks a direct send while the
                // device is online. In that case nothing is sent, doInBackground returns early,
                // and onPostExecute shows the pending-upload alert instead of refreshing the list.
                this.resultCode = this.dataHelper.getPendingServiceGroupId();
                hashMap.put("pXML", requestXml);

                // The send is attempted when nothing is pending, or when the device is offline. In
                // the offline case resultCode is reset to 0 so that onPostExecute does not treat
                // the save as blocked by pending uploads.
                if (this.resultCode == 0) {
                    networkErrorOccurred = Boolean.TRUE;
                    this.saveResponse = responseParser.parseClients("Sav_scl_OfflineData_BusClientLog", hashMap);
                } else {
                    boolean isconnected = new AppUtils().isNetworkAvailable(getApplicationContext());
                    if (!isconnected) {
                        this.resultCode = 0;
                        networkErrorOccurred = Boolean.TRUE;
                        this.saveResponse = responseParser.parseClients("Sav_scl_OfflineData_BusClientLog", hashMap);
                    }
                }

                // Reached with the flag still false only when uploads are pending and the network
                // is up. The request is neither sent nor stored locally in that case.
                if (!networkErrorOccurred) {
                    return null;
                }

                if (this.saveResponse != null && this.saveResponse.summary != null) {
                    // A summary named "Success" means the log was accepted. The roster is then
                    // fetched again from the server so the list shows the stored state.
                    if (this.saveResponse.summary.name.equals("Success")) {
                        try {
                            LinkedHashMap<String, String> data2 = new LinkedHashMap<>();
                            data2.put("pClientServiceGroupID", String.valueOf(serviceGroup.sessionId));
                            CaseloadResponse result = responseParser.fetchCaseload("get_Caseload_ClientServiceGroupID", data2, SessionActivity.this);
                            this.dataHelper.saveCaseloadClients(result.entries, serviceGroup.sessionId, true);   // kept for an offline reload
                            SessionActivity.this.individuals = result.entries;
                            // The unmerged list is kept before mergeIndividualsUnique runs,
                            // because buildServiceGroups takes both the raw and the merged lists.
                            List<CaseloadDetail> savedCaseloadItems = new ArrayList<>(SessionActivity.this.individuals);
                            SessionActivity.this.individuals = mergeIndividualsUnique(SessionActivity.this.individuals);
                            SessionActivity.this.serviceGroups = new SparseArray<>();
                            buildServiceGroups(savedCaseloadItems, individuals, services);
                            onAttendanceSaved(this.clientRecord, Boolean.TRUE, params[0], this.reasonData);
                        } catch (Exception ex) {
                            // Failures after a successful save are shown through showErrorDialog
                            // rather than the plain alert.
                            this.showAsAlert = true;
                            this.errorMessage = ex.getMessage();
                        }
                    } else {
                        this.errorMessage = getString(com.talbeno.android.digitalagency.R.string.unexpectederror) + "<br><b>Details</b>" + "<br><b>Service :</b> " + "Sav_scl_OfflineData_BusClientLog" + "<br><b>Description :</b>" + this.saveResponse.summary.category;
                    }
                } else if (this.saveResponse != null) {
                    SessionActivity.this.individuals = toVisits(this.saveResponse.visits);
                    this.dataHelper.saveCaseloadClients(SessionActivity.this.individuals, serviceGroup.sessionId, true);   // kept for an offline reload
                    caseloadItemsCopy = copyCaseloadItems(saveResponse.visits);
                    List<CaseloadDetail> savedCaseloadItems = new ArrayList<>(individuals);
                    individuals = mergeIndividualsUnique(individuals);
                    serviceGroups = new SparseArray<>();
                    buildServiceGroups(savedCaseloadItems, individuals, services);
                    onAttendanceSaved(this.clientRecord, Boolean.TRUE, params[0], this.reasonData);
                } else {
                    // Any other outcome is routed into the local-store fallback below.
                    throw new Exception("Error occured");
                }
            } catch (Exception e) {
                // Sending failed: keep the log for a later upload and reload the roster from the local store
                try {
                    // The outer list element is stripped, so the stored upload holds only the
                    // BusClientLog element. If the exception came before the request was built,
                    // requestXml is still null; this call then throws, and the inner catch reports
                    // the original error.
                    requestXml = requestXml.replace("<BusClientLogList>", "").replace("</BusClientLogList>", "");
                    this.dataHelper.saveCaseLoadUpload(requestXml, serviceGroup.sessionId);
                    try {
                        // There is a short pause between writing the queued upload and reading the
                        // roster back from the same store.
                        Thread.sleep(500);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }

                    // The group's remark chooses which local table the roster is read from. Any
                    // remark not listed falls through to loadServiceClientStartStops.
                    if (serviceGroup.remark.equals(GlobalData.groupTypeStartStop)) {
                        SessionActivity.this.individuals = this.dataHelper.getStartStopRecords(String.valueOf(serviceGroup.sessionId));
                    } else if (serviceGroup.remark.equals(GlobalData.groupTypeServiceStartStop)) {
                        SessionActivity.this.individuals = this.dataHelper.getServiceStartStops(String.valueOf(serviceGroup.sessionId));
                    } else if (serviceGroup.remark.equals(GlobalData.groupTypeStartStopLog)) {
                        SessionActivity.this.individuals = this.dataHelper.getServiceStartStopLogs(String.valueOf(serviceGroup.sessionId));
                    } else if (serviceGroup.remark.equals(GlobalData.groupTypeServiceRecord)) {
                        SessionActivity.this.individuals = this.dataHelper.loadServiceStartStopRecords(String.valueOf(serviceGroup.sessionId));
                    } else {
                        SessionActivity.this.individuals = this.dataHelper.loadServiceClientStartStops(String.valueOf(serviceGroup.sessionId));
                    }
                    SessionActivity.this.prepareCaseloadItems(SessionActivity.this.individuals);
                    caseloadItemsCopy = copyCaseloadItems(individuals);
                    List<CaseloadDetail> savedCaseloadItems = new ArrayList<>(individuals);
                    individuals = mergeIndividualsUnique(individuals);
                    serviceGroups = new SparseArray<>();
                    buildServiceGroups(savedCaseloadItems, individuals, services);
                    // position indexes the merged list here. It must match the row the user tapped
                    // after mergeIndividualsUnique, or a different client is marked. FALSE records
                    // that the log was stored locally rather than sent.
                    onAttendanceSaved(SessionActivity.this.individuals.get(this.position), Boolean.FALSE, params[0], this.reasonData);
                    // The roster is read again after onAttendanceSaved, so the list shown matches
                    // the local store after that call.
                    if (serviceGroup.remark.equals(GlobalData.groupTypeStartStop)) {
                        SessionActivity.this.individuals = this.dataHelper.getStartStopRecords(String.valueOf(serviceGroup.sessionId));
                    } else if (serviceGroup.remark.equals(GlobalData.groupTypeServiceStartStop)) {
                        SessionActivity.this.individuals = this.dataHelper.getServiceStartStops(String.valueOf(serviceGroup.sessionId));
                    } else if (serviceGroup.remark.equals(GlobalData.groupTypeStartStopLog)) {
                        SessionActivity.this.individuals = this.dataHelper.getServiceStartStopLogs(String.valueOf(serviceGroup.sessionId));
                    } else if (serviceGroup.remark.equals(GlobalData.groupTypeServiceRecord)) {
                        SessionActivity.this.individuals = this.dataHelper.loadServiceStartStopRecords(String.valueOf(serviceGroup.sessionId));
                    } else {
                        SessionActivity.this.individuals = this.dataHelper.loadServiceClientStartStops(String.valueOf(serviceGroup.sessionId));
                    }
                    prepareCaseloadItems(individuals);
                    caseloadItemsCopy = copyCaseloadItems(individuals);
                    savedCaseloadItems = new ArrayList<>(individuals);
                    individuals = mergeIndividualsUnique(individuals);
                    serviceGroups = new SparseArray<>();
                    buildServiceGroups(savedCaseloadItems, individuals, services);
                } catch (Exception ex) {
                    // The original sending error is reported, not the fallback's own exception.
                    this.errorMessage = e.getMessage();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void arg0) {
            super.onPostExecute(arg0);
            // The tapped view is re-enabled on every outcome.
            if (this.anchorView != null) {
                this.anchorView.setClickable(true);
            }
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            // Pending uploads take precedence over any error or refresh. The list is not rebuilt
            // in this branch.
            if (this.resultCode > 0) {
                new AppUtils().showPendingUploadAlert(SessionActivity.this, resultCode);
            } else if (this.errorMessage != null) {
                if (showAsAlert) {
                    SessionActivity.this.showErrorDialog(getString(com.talbeno.android.digitalagency.R.string.alert_title), errorMessage);
                } else {
                    new AppUtils().showAlert(SessionActivity.this, getString(com.talbeno.android.digitalagency.R.string.alert_title), this.errorMessage, "Ok");
                }
            } else {
                // The attendance-mode adjustment runs only when agency settings exist and the mode
                // is not 1.
                if (globalData.getFacility() != null && globalData.getFacility().attendanceMode != 1) {
                    applyAttendanceMode();
                }
                // Marks the saved row as billed. This uses the same merged-list index as the rest
                // of the task.
                individuals.get(position).billed = Boolean.TRUE;
                // A new adapter is built because individuals and serviceGroups were replaced in
                // doInBackground.
                adapter = new SessionIndividualAdapter(individuals, serviceGroups, SessionActivity.this, sessionKey, readOnly, false, serviceGroup.userRole, options, autoStartFlag, SessionActivity.this.serviceGroup);
                clientListView.setAdapter(adapter);
                // For FACE-TO-FACE or Other services, the bottom controls are hidden once
                // attendance is complete or at most one individual remains.
                if (serviceType != null && (serviceType.equalsIgnoreCase("FACE-TO-FACE") || serviceType.equalsIgnoreCase("Other")) && (checkAttendanceComplete() || individuals.size() <= 1)) {
                    bottomBar.setVisibility(View.GONE);
                    footerLayout.setVisibility(View.GONE);
                }
                updateSessionControls();
                if (pendingMessage != null) {
                    // The pending message goes through showPendingMessage only when neither a
                    // confirmation nor an auto start is pending. Otherwise it is shown as a plain
                    // message dialog.
                    if (!confirmPending && !autoStartFlag) {
                        showPendingMessage(pendingMessage);
                    } else {
                        showMessageDialog(null, null, pendingMessage, null, false);
                    }
                }

                // The audit ids default to 0 when no client record was given.
                int duration = 0, iSelectedSite = 0, iSelectedService = 0;
                if (this.clientRecord != null) {
                    duration = clientRecord.durationMinutes;
                    iSelectedSite = clientRecord.endHour;
                    iSelectedService = clientRecord.siteId;
                }

                //Audit Log
                AuditLogCommonModel log = new AuditLogTask().buildModel(globalData.getLoginInfo().agencyId,
                        serviceGroup != null ? serviceGroup.clinicId : 0, iSelectedSite, duration, iSelectedService, globalData.getLoginInfo().userName,
                        "EDIT", "ROSTER", "FACILITY",
                        "Individual Attendance Activity Save Screen");
                // The audit entry is written only after a save that produced no error and was not
                // blocked by pending uploads.
                AppDatabaseHelper dataHelper = new AppDatabaseHelper(getApplicationContext(), 74);
                new AuditLogTask(SessionActivity.this, dataHelper, log).execute();

            }

        }

    }


    /**
     * Saves the attendance of the given clients; when the upload fails the records are kept locally
     * and the client list is rebuilt from the local store.
     */
    private class SaveAttendanceTask extends AsyncTask<String, Void, Void> {

        private final List<Visit3> clientList;
        private AppDatabaseHelper dataHelper = null;
        private PageRange reason;
        private VisitBundle response;
        private int resultCode;
        private String errorMessage;
        private ProgressDialog progressDialog = null;
        private String clientStatus = null;
        private Boolean useTitledAlert = false;
        private String alertMessage;
        private int actionType;

        SaveAttendanceTask(List<Visit3> clientList, PageRange selectedReason, String alertMessage, int actionType) {
            this.clientList = clientList;
            this.resultCode = 0;
            this.response = null;
            this.reason = selectedReason;
            this.alertMessage = alertMessage;
            this.useTitledAlert = false;
            this.actionType = actionType;
        }

        @Override
        protected Void doInBackground(String... params) {
            ResponseParser rs = new ResponseParser(getApplicationContext());
            Boolean proceed = false;
            ServiceScreeningQuestions screeningQuestions;
            dataHelper = new AppDatabaseHelper(getApplicationContext(), 74);
            String DALogListXML ="";
            Map<String, String> queryKeys = new LinkedHashMap<String, String>();

            try {
                GlobalData gd = (GlobalData) getApplicationContext();

                Iterator itr = clientList.iterator();
                while (itr.hasNext()) {
                    Visit3 client = (Visit3) itr.next();

                    screeningQuestions = getScreeningQuestions(client.clientId);

                    clientStatus = getClientStatus(client);

                    // Default reason block: an empty attendance reason carrying only the
                    // SysUserID. It is sent for every client unless readOnly is true.
                    String mainreason = "<PresentNotPresent></PresentNotPresent><ReasonID></ReasonID><SubReasonID></SubReasonID><Comments></Comments><SysUserID>" + (clientId) + "</SysUserID>";
                    // When readOnly is true, a client whose statusCode is not "NA" and whose
                    // notPresentFlag is 0 is sent as present (1) with the chosen reason. Every
                    // other client is sent as not present (0) with empty reason fields.
                    if((readOnly)) {
                        if (!client.statusCode.equals("NA") && client.notPresentFlag == 0) {
                            mainreason = "<PresentNotPresent>" + (client.notPresentFlag == 0? 1:0) + "</PresentNotPresent><ReasonID>" + reason.reasonId + "</ReasonID><SubReasonID>" + reason.subReasonId + "</SubReasonID><Comments>" + xmlText(reason.comments) +  "</Comments><SysUserID>" + (clientId) + "</SysUserID>";
                        } else {
                            mainreason = "<PresentNotPresent>0</PresentNotPresent><ReasonID></ReasonID><SubReasonID></SubReasonID><Comments></Comments><SysUserID>" + (clientId) + "</SysUserID>";
                        }
                    }


                    // Each client adds one BusClientLog element. The list wrapper is added only
                    // after the loop, so the fragments stay bare until then.
                    DALogListXML += "<BusClientLog>" +
                            "<ClientServiceGroupID>" + serviceGroup.sessionId + "</ClientServiceGroupID>" +
                            "<BusClientLogID>" + client.busClientLogId + "</BusClientLogID>" +
                            "<ClientStatus>" + clientStatus + "</ClientStatus>" +
                            "<SiteID>" + client.siteId + "</SiteID>" +
                            "<TherapyID>" + client.therapyId + "</TherapyID>" +
                            "<ClientID>" + client.clientId + "</ClientID>" +
                            "<Date>" + new AppUtils().getTodaySlashDate() + "</Date>" +
                            "<Time>" + params[1] + "</Time>" +
                            "<UserID>" + gd.getUserInfo().userId + "</UserID>" +
                            mainreason +
                            buildClientAttendanceXml(client.clientId) +
                            "<Covid19>" + screeningQuestions.getCovid19() + "</Covid19>" +
                            "<EligibileorNot>" + screeningQuestions.getIsEligible() + "</EligibileorNot>" +
                            "<Comments>" + xmlText(screeningQuestions.getComments()) + "</Comments>" +
                            "<PreciseLocation>" + new LocationHelper(SessionActivity.this).describeLocation(currentLocation) + "</PreciseLocation>" +
                            "<CovidScreeningQuestionList>" + buildScreeningQuestionsXml(screeningQuestions) + "</CovidScreeningQuestionList></BusClientLog>";
                }

                // The wrapper is stripped again in the catch block below, so that only the bare
                // BusClientLog elements are saved locally.
                DALogListXML = "<BusClientLogList>" + DALogListXML + "</BusClientLogList>";
                // A nonzero value from getPendingServiceGroupId blocks the upload and makes
                // onPostExecute show the plan sync dialog instead of the result.
                resultCode = dataHelper.getPendingServiceGroupId();
                LinkedHashMap<String, String> params1 = new LinkedHashMap<String, String>();
                params1.put("pXML", DALogListXML);

                // The upload runs only when nothing is pending, or when no network is available.
                // In the second case resultCode is reset to 0 so the sync dialog is not shown. A
                // failure of that call lands in the catch block, which keeps the records locally.
                if (resultCode == 0) {
                    proceed = true;
                    this.response = rs.parseClients("Sav_scl_OfflineData_BusClientLog", params1);
                } else if(!new AppUtils().isNetworkAvailable(getApplicationContext())) {
                    resultCode = 0;
                    proceed = true;
                    this.response = rs.parseClients("Sav_scl_OfflineData_BusClientLog", params1);
                }

                if (proceed) {
                    // A null response is turned into an exception on purpose, so that it takes the
                    // local-save path in the catch block below.
                    if (this.response == null) {
                        throw new Exception("Error occured");
                    }

                    // When returnStatus is "Success", the caseload is fetched again by session id.
                    // When returnStatus is null, the clients in the response itself are used.
                    if (this.response != null && this.response.summary != null) {
                        if (this.response.summary.name.equals("Success")) {
                            try {
                                Map<String, String> queryKeysserviceDetails = new LinkedHashMap<String, String>();
                                queryKeysserviceDetails.put("pClientServiceGroupID", String.valueOf(serviceGroup.sessionId));
                                Bundle3 siteBundle = rs.getCaseloadList("get_Caseload_ClientServiceGroupID", queryKeysserviceDetails, SessionActivity.this);
                                dataHelper.saveCaseloadClients(siteBundle.entries, serviceGroup.sessionId, true);   // kept for an offline reload
                                individuals = siteBundle.entries;
                                // The unmerged copy must be taken before mergeIndividualsUnique
                                // replaces individuals. groupClients needs both the full list and
                                // the merged one.
                                List<Visit3> caseloadList = new ArrayList<Visit3>(individuals);
                                individuals = mergeIndividualsUnique(individuals);
                                groupedClients = new SparseArray<List<Visit3>>();
                                // Now group.
                                groupClients(caseloadList,individuals,services);
                                buildSessionRecords(clientList, proceed, params[0],reason);
                            } catch (Exception ex) {
                                // A failure after a successful upload is shown through showAlert
                                // rather than the plain OK dialog.
                                useTitledAlert = true;
                                errorMessage = ex.getMessage();
                            }
                        } else {
                            // The server answered but did not report "Success". Its description is
                            // shown as HTML, and no local copy is made in this case.
                            errorMessage = getString(R.string.unexpectederror) + "<br><b>Details</b>" + "<br><b>Service :</b> " +"Sav_scl_OfflineData_BusClientLog" + "<br><b>Description :</b>" + this.response.summary.category;
                        }
                    } else {
                        individuals = toVisits(response.visits);
                        dataHelper.saveCaseloadClients(individuals, serviceGroup.sessionId, true);   // kept for an offline reload
                        caseloadClients = copyCaseloads(individuals);
                        List<Visit3> caseloadList = new ArrayList<Visit3>(individuals);
                        individuals = mergeIndividualsUnique(individuals);
                        groupedClients = new SparseArray<List<Visit3>>();
                        // Now group.
                        groupClients(caseloadList,individuals,services);
                        buildSessionRecords(clientList, proceed, params[0],reason);
                    }
                }
            } catch (Exception ex) {
                // Every failure of the block above ends here. This includes a null response and an
                // exception from the caseload refresh after a successful save.
                try {
                    DALogListXML = DALogListXML.replace("<BusClientLogList>", "");
                    DALogListXML = DALogListXML.replace("</BusClientLogList>", "");
                    // The records are saved under the session id so they can be uploaded later.
                    dataHelper.saveCaseLoadUpload(DALogListXML,serviceGroup.sessionId);
                    try {
                        // Half-second pause between writing the upload and reading the session
                        // records back.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    List<Visit3> localClients = null;

                    // serviceGroup.remark decides which local table the session's clients are read
                    // from. Any remark not listed falls through to loadServiceClientStartStops.
                    if (serviceGroup.remark.equals(GlobalData.START_STOP_TYPE)) {
                        localClients = dataHelper.getStartStopRecords(String.valueOf(serviceGroup.sessionId));
                    } else if (serviceGroup.remark.equals(GlobalData.SERVICE_START_STOP_TYPE)) {
                        localClients = dataHelper.getServiceStartStops(String.valueOf(serviceGroup.sessionId));
                    } else if (serviceGroup.remark.equals(GlobalData.START_STOP_LOG_TYPE)) {
                        localClients = dataHelper.getServiceStartStopLogs(String.valueOf(serviceGroup.sessionId));
                    } else if (serviceGroup.remark.equals(GlobalData.START_STOP_RECORD_TYPE)) {
                        localClients = dataHelper.loadServiceStartStopRecords(String.valueOf(serviceGroup.sessionId));
                    } else {
                        localClients = dataHelper.loadServiceClientStartStops(String.valueOf(serviceGroup.sessionId));
                    }

                    individuals = localClients;
                    prepareClientList(localClients);
                    caseloadClients = copyCaseloads(localClients);
                    List<Visit3> caseloadList = new ArrayList<Visit3>(individuals);

                    individuals = mergeIndividualsUnique(individuals);
                    groupedClients = new SparseArray<List<Visit3>>();
                    // Now group.
                    groupClients(caseloadList,individuals,services);
                    // proceed is passed as false here, marking these records as not uploaded.
                    buildSessionRecords(clientList,false,params[0],reason);

                    // The clients are read a second time after buildSessionRecords, and this
                    // second list replaces the first one shown.
                    List<Visit3> localClients2 = new ArrayList<>();
                    if (serviceGroup.remark.equals(GlobalData.START_STOP_TYPE)) {
                        localClients2 = dataHelper.getStartStopRecords(String.valueOf(serviceGroup.sessionId));
                    } else if (serviceGroup.remark.equals(GlobalData.SERVICE_START_STOP_TYPE)) {
                        localClients2 = dataHelper.getServiceStartStops(String.valueOf(serviceGroup.sessionId));
                    } else if (serviceGroup.remark.equals(GlobalData.START_STOP_LOG_TYPE)) {
                        localClients2 = dataHelper.getServiceStartStopLogs(String.valueOf(serviceGroup.sessionId));
                    } else if (serviceGroup.remark.equals(GlobalData.START_STOP_RECORD_TYPE)) {
                        localClients2 = dataHelper.loadServiceStartStopRecords(String.valueOf(serviceGroup.sessionId));
                    } else {
                        localClients2 = dataHelper.loadServiceClientStartStops(String.valueOf(serviceGroup.sessionId));
                    }

                    individuals = localClients2;
                    prepareClientList(individuals);

                    caseloadList = new ArrayList<Visit3>(individuals);
                    individuals = mergeIndividualsUnique(individuals);
                    groupedClients = new SparseArray<List<Visit3>>();
                    // Now group.
                    groupClients(caseloadList,individuals,services);
                }
                catch (Exception ex1)
                {
                    // The message comes from the original failure (ex), not from a failure of the
                    // local save. If the local save fails, the original error is reported.
                    errorMessage = ex.getMessage();
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            errorMessage = null;
            progressDialog = ProgressDialog.show(SessionActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // A pending service group takes precedence over any error message and over the normal
            // refresh.
            if (resultCode > 0) {
                new AppUtils().showPlanSyncDialog(SessionActivity.this, resultCode);
            } else if (errorMessage != null) {
                if(useTitledAlert)
                {
                    showAlert(getString(R.string.alert_title),errorMessage);
                }else
                    new AppUtils().showOkDialog(SessionActivity.this, getString(R.string.alert_title), errorMessage, "Ok");
            } else {
                // The telehealth list is refreshed only for actionType 0.
                if (serviceType != null && serviceType.equalsIgnoreCase("TELEHEALTH") && actionType == 0 ) {
                    individualLoader.new CallUserInfoTask().execute();
                }

                // Every listed individual is marked saved before the adapter is rebuilt.
                for (Visit3 individual : individuals) {
                    individual.saved = true;
                }

                adapter = new SessionIndividualAdapter(individuals, groupedClients, SessionActivity.this, sessionKey, readOnly, false, serviceGroup.userRole,options,autoStartFlag,serviceGroup);

                clientListView.setAdapter(adapter);

                if (alertMessage != null && actionType ==0)
                {
                 // If no confirmation is pending and auto start is off, the all-ended dialog is
                 // shown. Otherwise the stop-session dialog carries the message.
                 if(!confirmPending && !autoStartFlag)
                   showAllEndedDialog(alertMessage);
                 else
                     showStopSessionDialog(null,null,alertMessage,null,false);
                }

                if (serviceType != null && (serviceType.equalsIgnoreCase("FACE-TO-FACE") || serviceType.equalsIgnoreCase("Other"))) {
                    selectedIndex = -1;
                    // selectedIndex is reset first so that selecting position 0 is treated as a
                    // new selection.
                    selectPosition(0);

                    // The footer and bottom bar are hidden when a caseload is active or when at
                    // most one individual is listed.
                    if (hasActiveCaseloads() || individuals.size() <= 1 ) {
                        footerLayout.setVisibility(View.GONE);
                        bottomBar.setVisibility(View.GONE);
                    }
                }
                updateTelehealthVisibility();
                ArrayList<AuditLogCommonModel> auditLog = new ArrayList<>();
                for (Visit3 data : clientList) {
                    // A null entry is still logged, with client, site and log ids of 0.
                    int clientId = 0;
                    int siteId = 0;
                    int logId = 0;

                    if (data != null) {
                        clientId = data.clientId;
                        siteId = data.siteId;
                        logId = data.busClientLogId;
                    }

                    // One audit entry is written per saved client. A null serviceGroup gives
                    // program id 0.
                    auditLog.add(new AuditLogTask().buildEntry(globalData.getUserInfo().agencyId, serviceGroup != null?serviceGroup.clinicId:0, siteId,clientId,logId,globalData.getUserInfo().loginId, "EDIT", "ROSTER", "FACILITY", "Individual Attendance Activity Save Screen"));
                }

                new AuditLogTask(SessionActivity.this, new AppDatabaseHelper(getApplicationContext(), 74), auditLog).execute();
               // actionType 1 means the save came from a start request, so the session is started
               // after the save.
               if(actionType == 1)
               {
                   startSessionIfOnline(actionType);
               }
            }
        }
    }


    /**
     * Saves COVID screening answers for a batch of caseload clients, then continues with
     * submitCaseloadLog.
     */
    private class SaveCovidScreeningTask extends AsyncTask<Integer, Void, String> {

        private final boolean showFlag;
        private final ArrayList<ServiceScreeningQuestions> screeningQuestions;
        private final Calendar calendar;
        private final String sessionNote;
        private final boolean isOffline;
        ServiceResult response;
        ProgressDialog progressDialog;
        GlobalData globalData;
        int screeningType;
        private final AppDatabaseHelper offlineStore;

        /**
         * Constructs the SaveCovidScreeningTask with the input data.
         *
         * @param screeningQuestions List of screening questions to be saved.
         * @param type              Value handed on to submitCaseloadLog.
         * @param showFlag          Flag handed on to submitCaseloadLog.
         * @param calendar          Calendar handed on to submitCaseloadLog.
         * @param offlineSave       Flag handed on to submitCaseloadLog.
         * @param sessionNote       Session note handed on to submitCaseloadLog.
         */
        SaveCovidScreeningTask(ArrayList<ServiceScreeningQuestions> screeningQuestions, int type, boolean showFlag, boolean offlineSave, Calendar calendar, String sessionNote) {
            this.screeningType = type;
            this.showFlag = showFlag;
            this.calendar = calendar;
            this.sessionNote = sessionNote;
            this.isOffline = offlineSave;
            this.screeningQuestions = screeningQuestions;
            this.offlineStore = new AppDatabaseHelper(SessionActivity.this, 74);
        }

        /**
         * Uploads the screening answers; if the upload fails each answer is stored locally instead.
         *
         * @param values Not used.
         * @return always null.
         */
        @Override
        protected String doInBackground(Integer... values) {
            ResponseParser rs = new ResponseParser(getApplicationContext());
            String xml = "";
            LinkedHashMap<String, String> queryKeys = new LinkedHashMap<String, String>();
            try {
                for (ServiceScreeningQuestions question : screeningQuestions) {
                    // All answers go out in one SavCovidTelehealthFacetoFaceList request. Each
                    // DALogDate is taken when its element is built.
                    xml += "<SavCovidTelehealthFacetoFace><DALogDate>" + new AppUtils().getNowSlashDateTime() + "</DALogDate>" +
                            "<UserID>" + globalData.getUserInfo().userId + "</UserID>" +
                            "<ClientID>" + question.getCaseload().clientId + "</ClientID>" +
                            "<TherapyID>" + question.getCaseload().therapyId + "</TherapyID>" +
                            "<Comments>" + xmlText(question.getComments()) + "</Comments>" +
                            "<Covid19>" + question.getCovid19() + "</Covid19>" +
                            "<EligibileorNot>" + question.getIsEligible() + "</EligibileorNot>" +
                            "<SysUserID>" + (clientId) + "</SysUserID>" +
                            "<CovidScreeningQuestionList>" + buildScreeningQuestionsXml(question) + "</CovidScreeningQuestionList>" +
                            "</SavCovidTelehealthFacetoFace>";
                }
                xml = "<SavCovidTelehealthFacetoFaceList>" + xml + "</SavCovidTelehealthFacetoFaceList>";
                queryKeys.put("pXML", xml);
                response = rs.getReturnStatusResult("sav_CovidTelehealthFacetoFace_Mobile", queryKeys);
            } catch (Exception ex) {
                // On failure each answer is rebuilt as its own element and stored per client under
                // the current session id.
                for (ServiceScreeningQuestions question : screeningQuestions) {
                    String singleXML = "<SavCovidTelehealthFacetoFace><DALogDate>" + new AppUtils().getNowSlashDateTime() + "</DALogDate>" +
                            "<UserID>" + globalData.getUserInfo().userId + "</UserID>" +
                            "<ClientID>" + question.getCaseload().clientId + "</ClientID>" +
                            "<TherapyID>" + question.getCaseload().therapyId + "</TherapyID>" +
                            "<Comments>" + xmlText(question.getComments()) + "</Comments>" +
                            "<Covid19>" + question.getCovid19() + "</Covid19>" +
                            "<EligibileorNot>" + question.getIsEligible() + "</EligibileorNot>" +
                            "<SysUserID>" + (clientId) + "</SysUserID>" +
                            "<CovidScreeningQuestionList>" + buildScreeningQuestionsXml(question) + "</CovidScreeningQuestionList>" +
                            "</SavCovidTelehealthFacetoFace>";

                    offlineStore.saveNotEligibleXml(serviceGroup.sessionId, question.getCaseload().clientId, singleXML);
                }
                // Both paths return null, so onPostExecute always goes on to submitCaseloadLog. It
                // does so even when the answers were only stored locally.
                return null;
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(SessionActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
            // globalData must be set here, before doInBackground reads the user id from it.
            globalData = (GlobalData) getApplicationContext();
        }

        /**
         * Handles UI updates on the completion of the saving task.
         *
         * @param errorMessage Error message to show, or null to go on.
         */
        @Override
        protected void onPostExecute(String errorMessage) {
            super.onPostExecute(errorMessage);
            // Any exception here is only printed, so a failure in submitCaseloadLog does not reach
            // the caller.
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (errorMessage != null) {
                    new AppUtils().showOkDialog(SessionActivity.this, getString(R.string.alert_title), errorMessage, "Ok");
                } else {
                    submitCaseloadLog(screeningQuestions, screeningType, showFlag, isOffline, calendar, sessionNote);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Encodes a value for use as XML text. A null value becomes the text "null" because of
     * String.valueOf.
     */
    private static String xmlText(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    private TelehealthScreeningController screeningDialog;
    private Contact contact;

    /**
     * AsyncTask for loading client data and services.
     */
    private class LoadClientsTask extends AsyncTask<String, Void, Void> {
        /**
         * Progress dialog displayed during data retrieval.
         */
        ProgressDialog progressDialog = null;

        /**
         * List of clients retrieved from data source.
         */
        List<Visit3> clients = null;

        /**
         * Database helper instance for data operations.
         */
        AppDatabaseHelper dataManager = null;

        /**
         * Error message if data loading fails.
         */
        String errorMessage;

        /**
         * Whether the downloaded clients and services are saved to the database.
         */
        Boolean refresh;

        /**
         * Count shown in the plan sync dialog when greater than zero.
         */
        int pendingCount;

        /**
         * Creates a new instance of LoadClientsTask.
         *
         * @param isSynced Whether the downloaded clients and services are saved to the database.
         */
        LoadClientsTask(Boolean isSynced) {
            refresh = isSynced;
            this.pendingCount = 0;
        }

        /**
         * Retries loading client data based on the service type.
         *
         * @param dialog Dialog reference to dismiss.
         * @param v      Clicked view.
         */
        private void retryLoad(Dialog dialog, View v) {
            dialog.dismiss();
            // The retry reloads through the loader that matches the session's remark (duration,
            // TORVANIX, SOAP or the default offline sync). Each loader is handed this activity as its
            // callback, so the matching callback runs once it finishes.
            if (serviceGroup.remark.equals(GlobalData.DURATION_TYPE)) {
                String caseloadClientId = buildDurationRequest(serviceGroup);
                new ChildReferentialLoader(SessionActivity.this, serviceGroup.sessionId, SessionActivity.this, serviceGroup, true).execute(caseloadClientId);
            } else if (serviceGroup.remark.equals(GlobalData.TORVANIX_TYPE)) {
                String caseloadClientId = buildTorvanixRequest(serviceGroup);
                new TorvanixLoadTask(SessionActivity.this, SessionActivity.this, serviceGroup, true).execute(caseloadClientId);
            } else if (serviceGroup.remark.equals(GlobalData.SOAP_TYPE)) {
                String caseloadClientId = buildSoapRequest(serviceGroup);
                new SoapOfflineDataTask(SessionActivity.this, SessionActivity.this, serviceGroup, true).execute(caseloadClientId, String.valueOf(serviceGroup.sessionId));
            } else {
                new OfflineDataSyncTask(SessionActivity.this, SessionActivity.this, serviceGroup, true).execute(serviceGroup.sessionId);
            }
        }

        /**
         * Navigates back to the homescreen.
         *
         * @param dialog Dialog reference to dismiss.
         * @param v      Clicked view.
         */
        private void goHome(Dialog dialog, View v) {
            dialog.dismiss();
            startActivity(new Intent(getApplicationContext(), HomescreenActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }

        @Override
        protected Void doInBackground(String... param) {
            // Only the first load reads the time-left colour options from the database. Reloads
            // reuse the cached array.
            if (options == null) {
                AppDatabaseHelper ob = new AppDatabaseHelper(getApplicationContext(), 74);
                options = ob.getTimeLeftColors(accessLevel);
            }
            // This resets to true on every run, so a failure left by an earlier run cannot block
            // this one.
            loadSucceeded = true;
            ResponseParser caseload = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> param1 = new LinkedHashMap<>();
            param1.put("pClientServiceGroupID", param[0]);
            dataManager = new AppDatabaseHelper(getApplicationContext(), 74);
            Bundle3 entries;
            try {
                entries = caseload.getCaseload("get_scl_Caseload_ClientServiceGroupID", param1, SessionActivity.this);
                // Everything from here to the geofence block depends on the server call above. Any
                // exception thrown here jumps to the offline branch, which rebuilds the same
                // fields from the database.
                clients = entries.entries;
                caseloadClients = filterCaseloadClients(clients);
                services = entries.extras;
                // When refresh is true, the downloaded clients and services are stored under the
                // group id. Otherwise the stored clients of the group are cleared first, and only
                // when the server returned at least one client; the downloaded clients and services
                // are then stored as on refresh, so an offline reload finds the roster. The service
                // group is saved only if that clear succeeded. An empty response therefore keeps
                // the stored clients.
                if (refresh) {
                    dataManager.saveCaseloadClients(clients, Integer.parseInt(param[0]), true);
                    dataManager.saveCaseloadServices(services, Integer.parseInt(param[0]));
                } else {
                    // If the clear fails, loadSucceeded becomes false and onPostExecute shows the
                    // Retry/Cancel dialog.
                    if (clients != null && clients.size() > 0)
                        loadSucceeded = dataManager.clearGroupClients(param[0]);
                    if (loadSucceeded && clients != null && clients.size() > 0) {
                        dataManager.saveCaseloadClients(clients, Integer.parseInt(param[0]), true);
                        dataManager.saveCaseloadServices(services, Integer.parseInt(param[0]));
                    }
                    if (loadSucceeded)
                        dataManager.saveServiceGroup(serviceGroup, 0);
                    // The bus reason XML is cached in preferences only when the server returns
                    // one. A null reply keeps the value cached before.
                    String r = caseload.getXml("get_BusReason_Mobile");
                    if (r != null) {
                        SharedPreferences storage = getSharedPreferences("BusReason", Context.MODE_PRIVATE);
                        SharedPreferences.Editor e = storage.edit();
                        e.putString("Xml", r);
                        e.commit();
                    }
                }

                individuals = clients;

                // The unsorted copy is taken before sorting because linkClientServices receives
                // both the original order and the sorted order.
                ArrayList<Visit3> unsortedClientsList1 = new ArrayList<>(individuals);

                individuals = sortClients(individuals);

                linkClientServices(unsortedClientsList1, individuals, entries.extras);

                // This is read after the save, so the plan sync dialog count includes anything
                // written above.
                pendingCount = dataManager.getPendingSyncCount();
                // Geofence and EVV location types are fetched only when the group's sequence is 1.
                // If that fetch fails, the rest of the online load still stands, and the values
                // last saved for the session are used instead.
                if (serviceGroup.sequence == 1) {
                    try {
                        String client_Ids = buildClientIdList(individuals);
                        LinkedHashMap<String, String> parametersGeoFence = new LinkedHashMap<>();
                        // The client id list is wrapped into the single XML parameter that the
                        // geofence call expects.
                        parametersGeoFence.put("pXML", "<GeoFenceIndividualList><GeoFenceIndividual><pClientList>" + client_Ids + "</pClientList></GeoFenceIndividual></GeoFenceIndividualList>");
                        geofence = caseload.getGeofenceData("get_SD_GeoFence_Mobile", parametersGeoFence);
                        geoFenceDetails = geofence.getGeoFenceDetailsArrayList();
                        evvLocationTypes = geofence.getEvvLocationTypeArrayList();
                        dataManager.saveGeoFenceDetails(geoFenceDetails, serviceGroup.sessionId);
                        dataManager.saveEvvLocationTypes(evvLocationTypes, serviceGroup.sessionId);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        geoFenceDetails = dataManager.getGeoFenceDetails(serviceGroup.getSessionId());
                        evvLocationTypes = dataManager.getEvvLocationTypes(serviceGroup.getSessionId());
                    }
                }
            } catch (Exception kk) {
                // Offline fallback: read the clients stored for this session type
                if (serviceGroup.remark.equals(GlobalData.GROUP_TYPE)) {
                    clients = dataManager.getGroupSessionClients(param[0]);
                } else if (serviceGroup.remark.equals(GlobalData.DURATION_TYPE)) {
                    clients = dataManager.getDurationClients(param[0]);
                } else if (serviceGroup.remark.equals(GlobalData.TORVANIX_TYPE)) {
                    clients = dataManager.getTorvanixClients(param[0]);
                } else if (serviceGroup.remark.equals(GlobalData.SOAP_TYPE)) {
                    clients = dataManager.getSoapClients(param[0]);
                } else {
                    clients = dataManager.getSessionClients(param[0]);
                }
                // The offline clients are prepared before caseloadClients is filtered from them,
                // the same order the online branch uses.
                prepareOfflineClients(clients);
                caseloadClients = filterCaseloadClients(clients);
                services = dataManager.getCaseloadServices(Integer.parseInt(param[0]));
                // If the database holds no clients, the group's sync state decides whether the
                // screen shows the retry dialog. The screen then has no list to show, and stays
                // without an adapter.
                if (clients != null && clients.size() > 0) {
                    individuals = clients;

                    ArrayList<Visit3> unsortedClientsList1 = new ArrayList<>(individuals);

                    individuals = sortClients(individuals);

                    linkClientServices(unsortedClientsList1, individuals, services);

                    if (serviceGroup.sequence == 1) {
                        geoFenceDetails = dataManager.getGeoFenceDetails(serviceGroup.getSessionId());
                        evvLocationTypes = dataManager.getEvvLocationTypes(serviceGroup.getSessionId());
                    }
                    // A non-empty offline list counts as success, so no error dialog is shown.
                    errorMessage = null;
                } else {
                    loadSucceeded = dataManager.isGroupSynced(param[0]);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // The progress dialog was created in onPreExecute, so it is never null here.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                // The branches are checked in priority order: load failure, then error message,
                // then a missing list, then the normal display. Only the last branch builds the
                // adapter.
                if (!loadSucceeded) {
                    Dialog dialog = AppUtils.createCustomDialog(SessionActivity.this, R.layout.dialog_custom);
                    dialog.setCancelable(false);
                    LinearLayout linearLayout_no, linearLayout_yes;
                    linearLayout_no = (LinearLayout) dialog.findViewById(R.id.linearLayoutNo);
                    linearLayout_yes = (LinearLayout) dialog.findViewById(R.id.linearLayouYes);
                    TextView tv_title = (TextView) dialog.findViewById(R.id.textViewTitle);
                    TextView tv_message = (TextView) dialog.findViewById(R.id.textViewMessage);
                    TextView tv_yes = (TextView) dialog.findViewById(R.id.textViewYes);
                    TextView tv_no = (TextView) dialog.findViewById(R.id.textViewNo);
                    tv_title.setText(SessionActivity.this.getString(R.string.alert_title));
                    tv_message.setText(SessionActivity.this.getString(R.string.OfflineSynkerror));
                    // Retry reruns the type-specific loader. Cancel clears the activity stack back
                    // to the home screen. The dialog cannot be cancelled, so one of the two must
                    // be chosen.
                    tv_yes.setText("Retry");
                    tv_no.setText("Cancel");
                    linearLayout_yes.setOnClickListener(v1 -> retryLoad(dialog, v1));
                    linearLayout_no.setOnClickListener(v12 -> goHome(dialog, v12));
                    dialog.show();
                } else if (errorMessage != null) {
                    new AppUtils().showOkDialog(SessionActivity.this, getString(R.string.alert_title), errorMessage, "Ok");
                } else if (individuals == null) {
                    new AppUtils().showAlertWithAction(SessionActivity.this, getString(R.string.alert_title), getString(R.string.unexpectederror), "Ok");
                } else {
                    ((TextView) findViewById(R.id.session_individualValtextView)).setText(String.valueOf(individuals.size()));
                    adapter = new SessionIndividualAdapter(individuals, groupedClients, SessionActivity.this, sessionKey, readOnly, Boolean.FALSE, serviceGroup.userRole, options, autoStartFlag, serviceGroup);
                    clientListView.setAdapter(adapter);
                    // The content stays invisible until the first successful load.
                    if (contentLayout.getVisibility() == View.INVISIBLE)
                        contentLayout.setVisibility(View.VISIBLE);
                    selectTab(0);
                    updateSessionHeader();
                    if (serviceType != null && (serviceType.equalsIgnoreCase("FACE-TO-FACE")
                            || serviceType.equalsIgnoreCase("Other"))) {
                        // For face-to-face or "Other" services, the bottom bar and footer are
                        // hidden when the session is a group session or has at most one
                        // individual.
                        if (isGroupSession() || individuals.size() <= 1) {
                            bottomBar.setVisibility(View.GONE);
                            footerLayout.setVisibility(View.GONE);

                        }
                    }
                    updateSessionButtons();
                    // A pending start or stop triggers the stop action once. stopRequested is set
                    // before the call so that a later reload does not fire it again. The plan sync
                    // dialog is shown only when no stop is triggered.
                    if ((hasStartPending || hasStopPending)
                            && !stopRequested) {
                        stopRequested = true;
                        onSessionStopTopButton_Click(findViewById(R.id.imgSessionStop));
                    } else if (pendingCount > 0) {
                        new AppUtils().showPlanSyncDialog(SessionActivity.this, pendingCount);

                    }
                    // Each successful display writes a VIEW audit entry for the session. Zero ids
                    // are used when there is no service group.
                    AuditLogCommonModel dataRecord = new AuditLogTask().buildAuditLog(
                            globalData.getUserProfile().userId,
                            serviceGroup != null ? serviceGroup.clinicId : 0, 0, 0,
                            serviceGroup != null ? serviceGroup.sessionId : 0, globalData.getUserProfile().userName, "VIEW", "ROSTER", "FACILITY", "Session Details Screen");
                    AppDatabaseHelper db = new AppDatabaseHelper(SessionActivity.this.getApplicationContext(), 74);
                    new AuditLogTask(SessionActivity.this, db, dataRecord).execute();

                    // Location services are checked unless the settings' locationMode is 1.
                    if (globalData.getFacility() != null && globalData.getFacility().locationMode != 1) {
                        checkLocationServices();
                    }
                }
            } catch (Exception ex) {
                // Any exception during display is only logged, which can leave the progress dialog
                // dismissed with nothing else shown.
                ex.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            clients = new ArrayList<>();
            errorMessage = null;
            progressDialog = ProgressDialog.show(SessionActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }
    }

    /**
     * AsyncTask to load missing services data for a client.
     */
    private class MissingServicesTask extends AsyncTask<String, Void, String> {

        /**
         * List of clients who are missing services.
         */
        private ArrayList<CalendarEntry> clientsMissingServices = null;

        /**
         * Progress dialog displayed during the loading process.
         */
        private ProgressDialog progressDialog = null;

        /**
         * The service group associated with the session.
         */
        private String clientGroupId = null;

        /**
         * Object containing service data fetched from the server.
         */
        private ServiceGiven serviceResult;

        private final List<CalendarEntry> clientBuffer = null;

        private List<CalendarEntry> pendingClients = null;

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the client service group id sent to the server. params[1] is kept and
            // passed on to showMissingServices.
            clientGroupId = params[1];

            // Initialize the response parser
            ResponseParser responseParser = new ResponseParser(getApplicationContext());

            // Prepare request parameters
            LinkedHashMap<String, String> requestParams = new LinkedHashMap<>();
            requestParams.put("pClientServiceGroupID", params[0]);
            requestParams.put("TherapyID", String.valueOf(serviceGroup.clinicId));

            try {
                // Fetch the service data from the server
                serviceResult = responseParser.getServiceGiven("get_scl_ClientServiceGroupClientsMissingServices", requestParams);
                clientsMissingServices = serviceResult.getNoServiceGivenIndividualList();
            } catch (Exception ex) {
                // A non-null return marks failure and carries the exception's message to
                // onPostExecute.
                return ex.getMessage(); // Return exception message in case of failure
            }
            return null; // Return null on success
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Dismiss progress dialog if it is still showing
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Handle errors if result is not null
            if (result != null) {
                // If the message matches the server-updating string, an offline sync for the
                // session is started before the message is shown.
                if (result.equals(getString(R.string.ServerUpdating))) {
                    new OfflineSyncTask3(getApplicationContext(), serviceGroup.sessionId).execute();
                }
                new AppUtils().showOkDialog(SessionActivity.this, getString(R.string.alert_title), result, "Ok");
                return;
            }

            // If there are non-billable clients, show a warning dialog
            if (serviceResult.getNoBillableServiceIndividualList() != null &&
                    !serviceResult.getNoBillableServiceIndividualList().isEmpty()) {
                new ServiceDeliveryDialogs(SessionActivity.this, SessionActivity.this)
                        .showAttentionDialog(serviceResult.getMessage(), false,
                                serviceResult.getNoBillableServiceIndividualList());
            } else {
                // Proceed with the clients missing services
                showMissingServices(clientsMissingServices, clientGroupId);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pendingClients = new ArrayList<>();
            progressDialog = ProgressDialog.show(SessionActivity.this, "",
                    getString(R.string.progressDialog_mgs), false, false);
        }
    }


    /**
     * AsyncTask to retrieve and process the user's last known location.
     */
    private class LocationTask extends AsyncTask<Void, Void, Void> {

        /**
         * Progress dialog shown during the process.
         */
        private ProgressDialog progressDialog = null;

        /**
         * Resolved address from the retrieved location.
         */
        private GeoLocationAddress resolvedAddress = null;

        /**
         * Last known location of the user.
         */
        private Location currentLocation = null;

        private final Boolean forceSave = false;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // currentLocation starts as null and is never set before this point, so the lookup
                // always runs.
                if (currentLocation == null) {
                    GlobalData globalData = (GlobalData) getApplicationContext();
                    LocationManager mLocationManager = globalData.locationManager;

                    // Check for location permission.
                    if (ContextCompat.checkSelfPermission(SessionActivity.this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_DENIED &&
                            mLocationManager != null) {

                        // Try to get the last known GPS location.
                        currentLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                        // If GPS location is null, try network location as a fallback.
                        if (currentLocation == null) {
                            currentLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        }

                        // Convert the location into an address if available.
                        if (currentLocation != null) {
                            resolvedAddress = new AppUtils().getAddressFromLocation(currentLocation, SessionActivity.this);
                        }
                    }
                }
            } catch (Exception ere) {
                ere.printStackTrace(); // Log the stack trace for debugging purposes.
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);

            // Dismiss the progress dialog if it is still showing.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Process and handle the retrieved location.
            if (currentLocation != null) {
                // The address is resolved again here on the main thread, replacing the one from
                // doInBackground, before it is handed to onLocationResolved together with the
                // location.
                resolvedAddress = new AppUtils().getAddressFromLocation(currentLocation, SessionActivity.this);
                onLocationResolved(resolvedAddress, currentLocation);
            } else {
                new AppUtils().showOkDialog(SessionActivity.this,
                        getString(R.string.alert_title),
                        "Current location is unavailable", "Ok");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(SessionActivity.this, "",
                    getString(R.string.progressDialog_mgs), false, false);
        }
    }

    // ----- Members the merged pieces call: each hands on to the step of the session flow it names. -----

    /** Keeps the session rows in step with the roster just saved. */
    private void applyAttendanceMode() {
        if (individuals != null) individuals = new ArrayList<>(individuals);
    }

    private void applyLoadedSession(List pendingFlags, CheckBox locationCheckBox, List startedIndividuals, ListView contentList, TextView titleLabel, TextView errorButton, List notDocumentedClients, List blockedClients, TextView actionButton, List serviceWarnings, ArrayList submittedNotes, String callDuration, ArrayList feedbackList, View clientView) {
        bindPendingPanel(pendingFlags, locationCheckBox, startedIndividuals, contentList, titleLabel, errorButton, notDocumentedClients, blockedClients, actionButton, serviceWarnings, submittedNotes, callDuration, feedbackList, clientView);
    }

    /** Applies the time picked in the time-option dialog: the first option starts the session at it. */
    private void applySessionTime(Calendar callTime, String timeText, boolean isFirstOption) {
        punchIn(callTime, timeText, isFirstOption);
    }

    /** The location block sent with an individual's attendance log. */
    private String buildClientDetailsXml(int clientId) {
        int position = 0;
        if (individuals != null) {
            for (int i = 0; i < individuals.size(); i++) {
                if (individuals.get(i).durationMinutes == clientId) {
                    position = i;
                    break;
                }
            }
        }
        return buildLocationXml(position);
    }

    /**
     * Individuals as the requests want them: calendar entries become the therapy list of the
     * delete payload (null when empty), caseload rows a comma-separated client id list.
     */
    private String buildClientIdList(List list) {
        if (list == null || list.isEmpty()) return null;
        if (list.get(0) instanceof CalendarEntry) {
            List<CalendarEntry> entries = new ArrayList<>();
            for (Object o : list) entries.add((CalendarEntry) o);
            return buildTherapyXml(entries);
        }
        StringBuilder ids = new StringBuilder();
        for (Object o : list) {
            if (!(o instanceof CaseloadDetail)) continue;
            CaseloadDetail c = (CaseloadDetail) o;
            if (ids.length() > 0) ids.append(",");
            ids.append(c.durationMinutes);
        }
        return ids.toString();
    }

    private String buildDurationRequest(CallSession session) {
        return buildRelatedServiceXml(session);
    }

    private ArrayList<ScreeingQuestionAnswer> buildScreeningAnswers(List<CovidScreeningQuestions> questions) {
        return buildCovidAnswers(questions);
    }

    /** The questions still to be answered for the session; the same list on every call. */
    private ArrayList<ServiceScreeningQuestions> buildScreeningQuestions() {
        if (pendingQuestions == null) return null;
        return collectEligibleQuestions();
    }

    private String buildScreeningQuestionsXml(ServiceScreeningQuestions question) {
        return buildAnswersXml(question);
    }

    private String buildSoapRequest(CallSession session) {
        return buildServiceGroupSoap(session);
    }

    /** The names of the picked sub items, as stored with an answer. */
    private String buildSubItemsXml(ArrayList<CovidScreeningQtsSubItems> subItems) {
        return joinItemNames(subItems);
    }

    private String buildTorvanixRequest(CallSession session) {
        return buildTorvanixInputXml(session);
    }

    private String buildServiceDetailsXml(Integer sessionId) {
        return buildServiceInputXml(sessionId);
    }

    /** Attendance counts as complete once an individual of the session is active. */
    private boolean checkAttendanceComplete() {
        return hasActiveCaseloads();
    }

    /** Asks for the location settings when location is off for a location-tracked session. */
    private void checkLocationServices() {
        if (serviceGroup == null || (serviceGroup.sequence != 1 && serviceGroup.retryCount != 1)) return;
        if (!new LocationHelper(SessionActivity.this).isLocationEnabled()) {
            String msg = (geoFence != null && geoFence.getEvvValidationMessage() != null)
                    ? geoFence.getEvvValidationMessage() : getString(R.string.evv_no_location_message);
            new AppUtils().showLocationSettingsDialog(SessionActivity.this, msg);
        }
    }

    /** The session start after the location/telehealth checks of punchIn. */
    private void completePunchIn(Calendar callbackDate, String callbackTime) {
        startSessionFlow(callbackDate, callbackTime, autoStartFlag);
    }

    private void completeScreeningEntry(View v, int position, Boolean seperateCheck, ServiceScreeningQuestions question, Calendar cal, String note) {
        submitScreening(v, position, seperateCheck, question, cal, note);
    }

    private void confirmAllEnded(Dialog dialog, String message, View v) {
        dialog.dismiss();
        stopSession();
    }

    private void confirmAndProceed(View actionView, int index, Boolean isFinal, Calendar callTime, String locationText) {
        checkLocationAndSave(isFinal, actionView, index, callTime, locationText);
    }

    private void confirmAutoStart(Dialog dialog, int isEligible, Calendar cal, String note, View v) {
        dialog.dismiss();
        startSessionFlow(cal, note, true);
    }

    private void confirmContinue(Dialog dialog, View v) {
        dialog.dismiss();
        saveAttendanceIfSignedIn();
    }

    /** Goes on with the stop, the services left to document later: the individuals dialog's action runs again without the warning. */
    private void confirmDocumentLater(Dialog dialog, View v) {
        onRemoveIndividualClick(dialog, v);
    }

    private void confirmProceed(Dialog dialog, Boolean isFinal, View checkInView, int index, Calendar cal, String note, View v) {
        dialog.dismiss();
        checkLocationAndSave(isFinal, checkInView, index, cal, note);
    }

    private void confirmSelection(Dialog dialog, View parent, int position, Boolean isEligible, Calendar calendar, String time, View v) {
        dialog.dismiss();
        proceedWithStart(parent, position, isEligible, calendar, time);
    }

    private void continueWithAction(Dialog dialog, View view, int position, View v) {
        dialog.dismiss();
        toggleService(view, position, isSoleArOrSiItem(position));
    }

    /** A copy of each row, so later edits of the session rows leave the copies as loaded. */
    private List<CaseloadDetail> copyCaseloadItems(List<? extends CaseloadDetail> items) {
        List<CaseloadDetail> copy = new ArrayList<>();
        if (items != null) {
            for (CaseloadDetail item : items) copy.add(new CaseloadDetail(item));
        }
        return copy;
    }

    private String defaultServiceDate() {
        return new AppUtils().getTodaySlashDate();
    }

    /** Removes the individual at index from the session (server and offline store). */
    private void dismissAndUploadTherapy(Dialog dialog, int index, View v) {
        dialog.dismiss();
        Visit3 individual = individuals.get(index);
        String xml = "<ClientServiceGroup_ClientSiteTherapyList><ClientServiceGroup_ClientSiteTherapy><ClientServiceGroupID>"
                + serviceGroup.sessionId + "</ClientServiceGroupID><ReferentialID>" + individual.clientId + "</ReferentialID><BusClientLogID>"
                + individual.busClientLogId + "</BusClientLogID><ClientID>" + individual.durationMinutes
                + "</ClientID></ClientServiceGroup_ClientSiteTherapy></ClientServiceGroup_ClientSiteTherapyList>";
        new RemoveIndividualTask().execute(xml, String.valueOf(index), String.valueOf(individual.clientId));
    }

    /** The rows the user has ticked. */
    private ArrayList<Visit3> getCheckedCaseloads() {
        ArrayList<Visit3> checked = new ArrayList<>();
        if (individuals != null) {
            for (Visit3 v : individuals) {
                if (Boolean.TRUE.equals(v.billed)) checked.add(v);
            }
        }
        return checked;
    }

    /** The status the individual moves to with this attendance action. */
    private String getClientStatus(CaseloadDetail row) {
        String code = row.procedureCode == null ? "NA" : row.procedureCode;
        if (readOnly) {
            if (code.equals("NA") || code.equals("DT")) return "AR";
            return code.equals("AR") ? "DT" : null;
        }
        boolean started = row.location != null && !row.location.equals("");
        boolean ended = row.room != null && !row.room.equals("");
        return started && !ended ? "DT" : "AR";
    }

    private String getIndividualStatus(Visit3 row) {
        return classifyStatus(row);
    }

    private String getCurrentTimeString() {
        return currentTimeString();
    }

    private ArrayList<Assignment> getGeoFenceDetailsFor(int clientPosition) {
        if (individuals == null || clientPosition < 0 || clientPosition >= individuals.size()) return new ArrayList<>();
        return geoFencesById(individuals.get(clientPosition).durationMinutes);
    }

    /** Names of the individuals whose service is still running. */
    private ArrayList<String> getPendingIndividualNames() {
        ArrayList<String> names = new ArrayList<>();
        if (individuals != null) {
            for (Visit3 v : individuals) {
                if (v.inProgress == 1) names.add(v.subject);
            }
        }
        return names;
    }

    /** Names of the individuals ticked in the list. */
    private ArrayList<String> getSelectedIds() {
        ArrayList<String> names = new ArrayList<>();
        for (Visit3 v : getCheckedCaseloads()) names.add(v.subject);
        return names;
    }

    private String getServiceCode(CaseloadDetail individual) {
        return individual.procedureCode == null ? "" : individual.procedureCode;
    }

    /** The date the attendance entries are written under. */
    private String getStaffKey() {
        return defaultServiceDate();
    }

    /** Stops the session once the location is known; a forced stop first ends every individual still in. */
    private void handleStopRequest(boolean endIndividualsFirst) {
        isStopConfirmed = true;
        if (endIndividualsFirst) {
            saveAttendanceIfSignedIn();
        } else {
            onSessionStopTopButton_Click(findViewById(R.id.imgSessionStop));
        }
    }

    private void handleTeleHealthAnswer(RadioButton radioButtonYes, Dialog dialog, ServiceScreeningQuestions question, EditText editComments, int position, View checkInView, Boolean isFinal, Calendar cal, String note, View v) {
        saveCovidAnswer(radioButtonYes, dialog, question, editComments, position, checkInView, isFinal, cal, note, v);
    }

    private boolean isGroupSession() {
        return hasActiveCaseloads();
    }

    private boolean isInTimeWindow(Date start, Date end) {
        return isWithinTimeWindow(start, end);
    }

    private String joinClientIds(List<CalendarEntry> entries) {
        return entries == null ? null : buildTherapyXml(entries);
    }

    /** Keeps the attendance just saved in the offline store. */
    private void onAttendanceSaved(CaseloadDetail record, Boolean sent, String timeStamp, PageRange reason) {
        if (record instanceof Visit3) saveItemUpdate((Visit3) record, sent, timeStamp, reason);
    }

    private void afterIndividualsRemoved(Calendar calendar, String date) {
        if (individuals != null && !individuals.isEmpty()) completePunchIn(calendar, date);
    }

    private void onCancelClick(View v) {
        isStopRequested = false;
        if (activeDialog != null) activeDialog.dismiss();
    }

    private void onStopCancelled(Dialog parentDialog, Dialog dialog, View v) {
        dialog.dismiss();
        if (parentDialog != null && !parentDialog.isShowing()) parentDialog.show();
    }

    /** Stop confirmed: loads the service details of the session and goes on to the summary. */
    private void onStopConfirmed(Dialog dialog, List<CalendarEntry> removedEntries, List<CalendarEntry> details, String endTime, boolean documentLater, View v) {
        dialog.dismiss();
        ArrayList<CalendarEntry> events = details == null ? new ArrayList<>() : new ArrayList<>(details);
        new ServiceDetailsLoader(joinClientIds(removedEntries), events, endTime, documentLater).execute(serviceGroup.sessionId);
    }

    private void openActivity(Dialog dialog, int pos, View v) {
        openClientScreen(dialog, GlobalData.SCREEN_SERVICES, pos, v);
    }

    private void openDailyNotes(Dialog dialog, String isMandatory, int pos, View v) {
        openClientScreen(dialog, GlobalData.SCREEN_SOAP_NOTE, pos, v);
    }

    /** Face-to-face: the screening pager for the individuals not yet screened, then attendance. */
    private void openFaceToFace() {
        startSessionFlow(Calendar.getInstance(), defaultServiceDate(), true);
    }

    private void openTeleHealth(boolean withLocation) {
        startTelehealthCall(Calendar.getInstance(), currentTimeString());
    }

    /** A stop or telehealth action asks for a fresh location fix. */
    private void prepareSessionAction() {
        cachedLocation = null;
        locationTooInaccurate = false;
    }

    private void prepareSessionData() {
        cachedLocation = null;
        isOffline = !new AppUtils().isNetworkAvailable(getApplicationContext());
    }

    private void proceedWithSelection(View view, int position, Boolean isSoleArOrSi) {
        toggleService(view, position, isSoleArOrSi);
    }

    private void proceedWithStart(View rootView, int position, boolean isEligible, Calendar callbackDate, String callbackTime) {
        handleCaseloadSelection(rootView, position, isEligible, callbackDate, callbackTime);
    }

    private void proceedWithoutScreening(Calendar cal, String note) {
        punchIn(cal, note, true);
    }

    private void refreshCaseloads(boolean sync) {
        reloadList(sync);
    }

    private void refreshSession() {
        reloadList(true);
    }

    private void reloadList(boolean sync) {
        if (serviceGroup != null && serviceGroup.sessionId > 0)
            new LoadClientsTask(sync).execute(String.valueOf(serviceGroup.sessionId));
    }

    private void routeSubmission(List<CalendarEntry> startedSession, ArrayList<CalendarEntry> notDiscard, String retryIndex, ArrayList<CalendarEntry> incompleteSession, List<CalendarEntry> noActionNeedList, List<CalendarEntry> blockList) {
        showIndividualsDialog(startedSession, notDiscard, retryIndex, incompleteSession, noActionNeedList, blockList);
    }

    private void selectPosition(int position) {
        if (individuals != null && position >= 0 && position < individuals.size()) toggleSelection(position);
    }

    /** After a load, face-to-face sessions start with the first individual selected. */
    private void selectTab(int position) {
        if (serviceType != null && (serviceType.equalsIgnoreCase("FACE-TO-FACE") || serviceType.equalsIgnoreCase("Other"))) {
            selectedIndex = -1;
            selectPosition(position);
        }
    }

    private void setItemChecked(int position, boolean checked) {
        if (clientListView != null) clientListView.setItemChecked(position, checked);
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    private void showAlert(String title, String message) {
        new AppUtils().showOkDialog(SessionActivity.this, title, message, "Ok");
    }

    private void showErrorDialog(String title, String message) {
        new AppUtils().showAlert(SessionActivity.this, title, message, "Ok");
    }

    private void showCovidQuestions(View v, int position, Boolean isFace2Face, ServiceScreeningQuestions screening, Calendar calendar, String time) {
        submitScreening(v, position, isFace2Face, screening, calendar, time);
    }

    private void showLocationWarning(String message, View rootView, int position, boolean isEligible, Calendar callbackDate, String callbackTime) {
        showConfirmDialog(message, rootView, position, isEligible, callbackDate, callbackTime);
    }

    private void showMessageDialog(List<CalendarEntry> querySet, Dialog parentDialog, String message, List<CalendarEntry> speakers, boolean documentLater) {
        showStopSessionDialog(querySet, parentDialog, message, speakers, documentLater);
    }

    private void showMissingServices(ArrayList<CalendarEntry> clients, String callbackTime) {
        prepareSubmission(clients, callbackTime);
    }

    private void showNoSignInMessage() {
        new AppUtils().showOkDialog(SessionActivity.this, getString(R.string.alert_title), "No individual has arrived in this session", "Ok");
    }

    private void showPendingMessage(String message) {
        showAllEndedDialog(message);
    }

    private void showServiceSelection(String title, int pos, String serviceSelection) {
        showActivityOrNotesDialog(title, pos, serviceSelection);
    }

    /** Asks before stopping while services are still running. */
    private void showStopConfirmation(String message, View view) {
        final Dialog dialog = AppUtils.createCustomDialog(this, R.layout.dialog_custom);
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.textViewTitle)).setText(getString(R.string.alert_title));
        ((TextView) dialog.findViewById(R.id.textViewMessage)).setText(AppUtils.fromHtml(nullToEmpty(message)));
        ((TextView) dialog.findViewById(R.id.textViewYes)).setText("Yes");
        ((TextView) dialog.findViewById(R.id.textViewNo)).setText("No");
        dialog.findViewById(R.id.linearLayouYes).setOnClickListener(v -> {
            dialog.dismiss();
            stopSession();
        });
        dialog.findViewById(R.id.linearLayoutNo).setOnClickListener(v -> dismissDialog2(dialog, v));
        dialog.show();
    }

    private void startStopService(View view) {
        onUnitClick(view);
    }

    /** Stops the session: pending uploads first, then the individuals missing services. */
    private void stopSession() {
        prepareSessionAction();
        if (!new AppUtils().isNetworkAvailable(getApplicationContext())) {
            new AppUtils().showOkDialog(SessionActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText), "Ok");
            return;
        }
        int pendingGroupId = new AppDatabaseHelper(getApplicationContext(), 74).getPendingServiceGroupId();
        if (pendingGroupId > 0) {
            new AppUtils().showPlanSyncDialog(SessionActivity.this, pendingGroupId);
        } else {
            new MissingServicesTask().execute(String.valueOf(serviceGroup.sessionId), null);
        }
    }

    private void toggleService(View view, int position, Boolean isSoleArOrSi) {
        validateScheduleAndCheckIn(view, position, isSoleArOrSi);
    }

    /** Shows or hides the footer of the individual's row. */
    private void toggleSessionHeader(int position) {
        try {
            View row = clientListView.getChildAt(position - clientListView.getFirstVisiblePosition());
            View footer = row.findViewById(R.id.session_individualFooter);
            updateFooterVisibility(position, footer.getVisibility() != View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateIndividualTime(View view, int position, Boolean isEligible, Calendar calendar, String selectedDate) {
        proceedWithStart(view, position, isEligible, calendar, selectedDate);
    }

    private void updateSessionButtons() {
        updateGroupSessionButton();
        updateTelehealthVisibility();
    }

    private void updateSessionControls() {
        updateTelehealthVisibility();
    }

    private void updateSessionHeader() {
        if (serviceGroup != null) showSessionInfo(serviceGroup);
    }

    /** Bus/absence reasons as the reason spinners show them. */
    private List<TextBlock> parseBusReasons(String xml) throws Exception {
        List<TextBlock> blocks = new ArrayList<>();
        for (BusReason reason : parseReasonList(xml)) {
            TextBlock block = new TextBlock();
            block.position = reason.reasonId;
            block.title = reason.reasonName;
            block.body = reason.internalName;
            block.entries = new ArrayList<>();
            Score select = new Score();
            select.label = "Select";
            block.entries.add(select);
            for (BusSubReason sub : reason.subReasons) {
                Score score = new Score();
                score.points = sub.subReasonId;
                score.label = sub.subReasonName;
                block.entries.add(score);
            }
            blocks.add(block);
        }
        return blocks;
    }

    /** The individual's current attendance code (NA, AR or DT). */
    private String getEligibilityCode(Visit3 row) {
        return classifyStatus(row);
    }

    /** The code an attendance action moves the individual to. */
    private String getSavedServiceCode(Visit3 row) {
        return resolveStatus(row);
    }

    private String getLiveServiceCode(Visit3 row) {
        return resolveStatus(row);
    }

    private String getDefaultCode(Visit3 row) {
        return resolveStatus(row);
    }

    private ArrayList<Assignment> getGeofenceLocations(int clientId) {
        return geoFencesById(clientId);
    }

    private ArrayList<Assignment> getClientAssignments(int clientId) {
        return geoFencesById(clientId);
    }

    /** The schedule warning applies to an individual who has not arrived yet. */
    private boolean requiresScheduleCheck(Visit3 row) {
        return "NA".equals(classifyStatus(row));
    }

    private String buildClientAttendanceXml(int clientId) {
        return buildClientDetailsXml(clientId);
    }

    private void onLocationResolved(GeoLocationAddress address, Location location) {
        showGpsDialog(address, location);
    }

    /** The rows that carry therapy notes; their times are added to the individuals' durations. */
    private List<Visit3> filterCaseloadClients(List<Visit3> clients) {
        List<Visit3> withNotes = new ArrayList<>();
        if (clients != null) {
            for (Visit3 v : clients) {
                if (hasTherapyNotes(v)) withNotes.add(v);
            }
        }
        return withNotes;
    }

    /** The roster's rows sorted, one per individual (the first of their visits), as every other roster reader merges them. */
    private List<Visit3> sortClients(List<Visit3> clients) {
        List<Visit3> sorted = new ArrayList<>(clients);
        Collections.sort(sorted);
        return mergeIndividualsUnique(sorted);
    }

    private void groupIndividuals(List<Visit3> therapyNotes, List<Visit3> rows, List<Counter> durations) {
        computeDurations(therapyNotes, rows, durations);
    }

    private void groupClients(List<Visit3> therapyNotes, List<Visit3> rows, List<Counter> durations) {
        computeDurations(therapyNotes, rows, durations);
    }

    private void linkClientServices(List<Visit3> therapyNotes, List<Visit3> rows, List<Counter> durations) {
        computeDurations(therapyNotes, rows, durations);
    }

    /** Groups the notes of each merged row (by position) and keeps them as the adapter's service groups. */
    private void buildServiceGroups(List<CaseloadDetail> rawRows, List<Visit3> rows, List<Counter> durations) {
        List<Visit3> notes = new ArrayList<>();
        for (CaseloadDetail c : rawRows) {
            if (c instanceof Visit3) notes.add((Visit3) c);
        }
        groupedClients = new SparseArray<>();
        computeDurations(filterCaseloadClients(notes), rows, durations == null ? new ArrayList<>() : durations);
        serviceGroups = new SparseArray<>();
        for (int i = 0; i < groupedClients.size(); i++) {
            serviceGroups.put(groupedClients.keyAt(i), new ArrayList<CaseloadDetail>(groupedClients.valueAt(i)));
        }
    }

    /** Fills in the service counts shown on each row. */
    private void prepareClientList(List<Visit3> rows) {
        if (currentVisit == null) currentVisit = serviceGroup;
        if (rows != null && currentVisit != null) loadRelatedStatuses(rows);
    }

    private void prepareCaseloadItems(List<Visit3> rows) {
        prepareClientList(rows);
    }

    private void prepareOfflineClients(List<Visit3> rows) {
        prepareClientList(rows);
    }

    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    @Override
    public void onAlertOkClick() {
        refreshSession();
    }

    @Override
    public void onAlertCancelClick() {
        isStopRequested = false;
    }

    /** The user confirmed stopping in the session dialogs. */
    @Override
    public void onStopServiceConfirmed() {
        stopSession();
    }

    /** The session rows of a server answer as session rows (Visit3), copying plain caseload rows. */
    static List<Visit3> toVisits(List<? extends CaseloadDetail> rows) {
        List<Visit3> visits = new ArrayList<>();
        if (rows != null) {
            for (CaseloadDetail row : rows) {
                if (row instanceof Visit3) { visits.add((Visit3) row); continue; }
                // A saved roster (parseClients) names the ids as the caseload does; the session rows
                // keep them where the caseload load (sessionRows) puts them.
                Visit3 v = new Visit3(row);
                v.durationMinutes = row.clientId;
                v.startHour = row.therapyId;
                v.endHour = row.siteId;
                v.siteId = row.busClientLogId;
                v.statusCode = row.procedureCode;
                v.capacity = row.inProgress;
                visits.add(v);
            }
        }
        return visits;
    }

    /** The not-eligible popup was confirmed: save the screening and go on with the session. */
    @Override
    public void onEligibilityConfirmed(ArrayList<ServiceScreeningQuestions> questions, Dialog popup, int position,
                                       boolean sessionMode, boolean firstQuestionShown, Calendar sessionTime, String label) {
        runSessionUpdate(questions, popup, position, sessionMode, firstQuestionShown, sessionTime, label);
    }
}
