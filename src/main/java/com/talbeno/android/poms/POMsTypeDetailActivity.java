/*
 * Lets the user view and edit one POMs entry handed in by the caller as a Visit parcel: an outcome
 * Yes/No with a description and a reason chosen from a theme spinner, plus a support Yes/No with a
 * description. onCreate unpacks the Visit and its StatusFlags, wires the checkbox and spinner
 * listeners, then calls populateForm to fill the widgets from the Template. Every listener sets
 * the shared hasChanges flag, which drives the Done/Home button look and decides whether leaving
 * asks to save. Saving runs validateForm, rebuilds the Template from the widgets through
 * collectForm, and returns a new Visit to the caller as the activity result under "ActivityObj".
 */
package com.talbeno.android.poms;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.db.AppDatabaseHelper;
import app.model.StatusFlags;
import app.model.Template;
import app.model.UserSession;
import app.model.Visit;
import app.poms.PomsHeaderFragment;
import app.sync.AppUtils;
import app.sync.LogoutAlarmActivity;
import app.sync.PomsUploadTask;

import com.talbeno.android.Model.POMSTheme;
import com.talbeno.android.Model.TherapyClientDetails;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.utils.CustomTextView;

import java.util.ArrayList;

/**
 * Also implements UpdateReceiver.ConnectivityListener so that connectivity changes swap the wifi
 * icon on the connection button while the screen is started.
 */
public class POMsTypeDetailActivity extends LogoutAlarmActivity implements
		UpdateReceiver.ConnectivityListener {

	/**
	 * Static, so every instance of this activity shares it; onCreate overwrites it from the
	 * DISPLAY_NAME extra each time.
	 */
	private static String displayName = "";
	private TextView outcomeText;
	private TextView supportText;
	private CheckBox outcomePresentYes;
	private CheckBox outcomePresentNo;
	private CheckBox supportPresentYes;
	private CheckBox supportPresentNo;
	/**
	 * The Template from the incoming Visit; collectForm writes the edited values back into this
	 * same object, so the returned Visit carries the mutated instance.
	 */
	private Template pomsDetail = null;
	private Spinner reasonSpinner = null;
	/**
	 * Placeholder theme name that populateForm inserts at spinner index 0; isOutcomeReasonRequired
	 * treats a selection still equal to it as no reason chosen.
	 */
	private String selectedTheme = "Select";
	private String selectedThemeName = "Select";
	/**
	 * status and editCount together decide editability: only status "Draft" with editCount 0
	 * leaves the form editable.
	 */
	private String status = "Draft";
	private int selectedThemeId = 0;
	/**
	 * Spinner position captured after populateForm; onItemSelected only counts a different
	 * position as a change, so the initial programmatic selection does not mark the form dirty.
	 */
	private int previousPosition = 0;
	private int editCount = 0;
	/**
	 * Set by every widget listener and reset only in populateForm; drives updateButtonState and
	 * the save prompt on back.
	 */
	private Boolean hasChanges = false;
	private Button doneButton = null;
	private UpdateReceiver updateReceiver = null;
	private ImageButton connectionButton = null;
	/**
	 * Paired flags that keep each Yes/No pair mutually exclusive; each listener reads its own flag
	 * to decide whether to uncheck the partner box, then flips both so the resulting nested
	 * listener call does not uncheck back.
	 */
	private Boolean outcomeYesWasChecked = true;
	private Boolean outcomeNoWasChecked = true;
	private Boolean supportYesWasChecked = true;
	private Boolean supportNoWasChecked = true;
	private Boolean isTablet = false;
	/**
	 * Passed back unchanged as StatusFlags.rank so the caller can tell which entry this result
	 * belongs to.
	 */
	public int pomsIndex = 0;
	private ImageButton homeButton = null;
	private TherapyClientDetails clientDetails = null;
	/**
	 * Read from the incoming StatusFlags.visible; when true the Home button shows disabled and
	 * onHome_Click ignores taps.
	 */
	private Boolean isReadOnly = false;
	/**
	 * Read from the incoming StatusFlags.enabled; when true, leaving without changes still returns
	 * a result instead of just finishing.
	 */
	private Boolean saveOnBack = false;
	private Visit activityData = null;

	/**
	 * Adds the header fragment only when the layout has the poms_header_view container;
	 * clientDetails must already be read from the intent, which onCreate does just before calling
	 * this.
	 */
	private void loadHeaderFragment() {
		if (findViewById(R.id.poms_header_view) != null) {
			try {
				Fragment newFragment = new PomsHeaderFragment();
				Bundle bundle = new Bundle();
				bundle.putString("Therapyname", clientDetails.TherapyType);
				bundle.putString("IndividualName", clientDetails.ClientName);

				newFragment.setArguments(bundle);
				FragmentManager manager = getSupportFragmentManager();
				FragmentTransaction transaction = manager.beginTransaction();
				transaction.add(R.id.poms_header_view, newFragment);
				transaction.commit();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Must run before any listener setup or populateForm, since all later code reads these fields.
	 */
	private void bindViews() {
		try {
			outcomeText = (TextView) findViewById(R.id.poms_outcome_text);
			supportText = (TextView) findViewById(R.id.poms_support_text);
			outcomePresentYes = (CheckBox) findViewById(R.id.poms_outcome_present_yes);
			outcomePresentNo = (CheckBox) findViewById(R.id.poms_outcome_present_no);
			supportPresentYes = (CheckBox) findViewById(R.id.poms_support_present_yes);
			supportPresentNo = (CheckBox) findViewById(R.id.poms_support_present_no);
			doneButton = (Button) findViewById(R.id.poms_done_button_click);
			reasonSpinner = (Spinner) findViewById(R.id.poms_present_reason_spinner);
			connectionButton = (ImageButton) findViewById(R.id.session_POMsLstConnectionImageButton);
			homeButton =(ImageButton)findViewById(R.id.redirect_HomeButton);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps the outcome pair to 1 for Yes, 0 for No and 2 for neither; the same encoding is stored
	 * in Template.columns and populateForm reads it back.
	 */
	private int getOutcomePresentValue() {
		try {
			if (outcomePresentYes.isChecked()) {
				return 1;
			} else if (outcomePresentNo.isChecked()) {
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 2;
	}

	/**
	 * Same 1/0/2 encoding as getOutcomePresentValue, for the support pair; stored in
	 * Template.rows.
	 */
	private int getSupportPresentValue() {
		try {
			if (supportPresentYes.isChecked()) {
				return 1;
			} else if (supportPresentNo.isChecked()) {
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 2;
	}

	/**
	 * Three-way prompt: YES saves only if validation passes, NO discards by finishing without a
	 * result, CANCEL has no listener and just closes the dialog.
	 */
	private void showSaveDialog() {
		try {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					this);
			TextView title = new TextView(POMsTypeDetailActivity.this);
			title.setGravity(Gravity.CENTER_HORIZONTAL);
			title.setText(getString(R.string.alert_title));
			title.setTextSize(20);
			alertDialogBuilder.setCustomTitle(title);

			// set dialog message
			alertDialogBuilder
					.setMessage("Do you wish to save the changes?")
					.setPositiveButton("YES",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int id) {
									try {
										// validateForm returns the bare prefix "Please Fill<br/>"
										// when nothing was appended, so an exact match means the
										// form is valid; any other text is shown as the alert and
										// the screen stays open.
										String message = validateForm();
										if (message.equals("Please Fill<br/>")) {
											returnResult();
										} else {
											AppUtils appUtils = new AppUtils();
											appUtils.showTitledAlert(POMsTypeDetailActivity.this,
													POMsTypeDetailActivity.this
															.getString(R.string.alert_title),
													message);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							})
					.setNegativeButton("NO",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int id) {
									// Finishes without setResult, so the caller receives no edited
									// data.
									finish();
								}
							});

			alertDialogBuilder.setNeutralButton("CANCEL", null);
			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();

			// show it
			alertDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Packs the collected Template into a fresh Visit; count is copied from the incoming Visit,
	 * and StatusFlags carries hasChanges as visible, saveOnBack as enabled and pomsIndex as rank.
	 */
	private Visit buildResultData() {
		Visit activity = null;
		try {
			pomsDetail = collectForm();
			activity = new Visit();
			activity.primarySlot = pomsDetail;
			activity.count = activityData.count;
			StatusFlags tag = new StatusFlags();
			tag.visible = hasChanges;
			tag.enabled = saveOnBack;
			tag.rank = pomsIndex;
			activity.place = tag;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return activity;
	}

	/**
	 * Greys out and disables the reason spinner; the right padding keeps the text clear of the
	 * background's corner, matching the enabled styling in the No listener.
	 */
	private void disableReasonSpinner() {
		try {
			reasonSpinner
					.setBackgroundResource(R.drawable.disabled_rounded_corner);
			reasonSpinner.setEnabled(false);
			reasonSpinner.setClickable(false);
			reasonSpinner.setFocusable(false);
			reasonSpinner.setPadding(0, 0, 25, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dirty and clean states are opposites: with no changes Done is grey and unclickable while
	 * Home looks active; once anything changes Done turns blue and clickable and Home shows
	 * disabled, matching onHome_Click refusing to navigate.
	 */
	private void updateButtonState(Boolean hasChanges) {
		try {
			if (!hasChanges) {
				doneButton.setTextColor(Color.parseColor("#AAA8A8"));
				doneButton.setClickable(false);
				homeButton.setBackgroundResource(R.drawable.ic_home_new);
			} else {
				doneButton.setTextColor(Color.parseColor("#007AFF"));
				doneButton.setClickable(true);
				homeButton.setBackgroundResource(R.drawable.ic_home_disabled_new);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Calling setChecked here fires the checkbox listeners attached in onCreate, which set
	 * hasChanges and toggle the spinner, so the flag is reset to false near the end.
	 */
	private void populateForm() {
		try {
			outcomeText.setText(pomsDetail.title);
			supportText.setText(pomsDetail.footer);
			// columns and rows use the 1/0/2 encoding; 2 or any other value leaves both boxes
			// unchecked.
			if (pomsDetail.columns == 0) {
				outcomePresentNo.setChecked(true);
			} else if (pomsDetail.columns == 1) {
				outcomePresentYes.setChecked(true);
			}
			if (pomsDetail.rows == 0) {
				supportPresentNo.setChecked(true);
			} else if (pomsDetail.rows == 1) {
				supportPresentYes.setChecked(true);
			}
			((TextView) findViewById(R.id.poms_factor_name))
					.setText(pomsDetail.header);
			POMSTheme pomsTheme = new POMSTheme();
			pomsTheme.setPomsThemeName(selectedTheme);

			// Inserts the "Select" placeholder at index 0 unless the first theme already has that
			// name, ignoring case; a null list becomes a new one holding only the placeholder.
			// Example: themes A, B become Select, A, B.
			if (pomsDetail.themes != null
					&& !pomsDetail.themes.get(0).getPomsThemeName()
							.equalsIgnoreCase(selectedTheme))
				pomsDetail.themes.add(0, pomsTheme);
			else if (pomsDetail.themes == null) {
				pomsDetail.themes = new ArrayList<POMSTheme>();
				pomsDetail.themes.add(0, pomsTheme);
			}

			reasonSpinner.setAdapter(new ThemeSpinnerAdapter());
			// Template.width holds the saved theme id; findThemePosition maps it to a list index,
			// falling back to 0, the placeholder.
			reasonSpinner.setSelection(findThemePosition(pomsDetail.width));
			previousPosition = reasonSpinner.getSelectedItemPosition();

			// The empty branch keeps the form editable; any other status or a nonzero editCount
			// locks all four boxes and the spinner and hides Done.
			if (status.equals("Draft") && editCount == 0) {
			} else {
				outcomePresentYes.setEnabled(false);
				outcomePresentNo.setEnabled(false);
				supportPresentYes.setEnabled(false);
				supportPresentNo.setEnabled(false);
				disableReasonSpinner();
				doneButton.setVisibility(View.GONE);
			}
			hasChanges = false;
			updateButtonState(hasChanges);

			// The Home icon is set after updateButtonState, so the read-only state overrides its
			// clean-state icon.
			if(isReadOnly)
			{
				homeButton.setBackgroundResource(R.drawable.ic_home_disabled_new);
			}
			else
			{
				homeButton.setBackgroundResource(R.drawable.ic_home_new);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Linear search for the first theme whose id equals the given id; returns 0 when there is no
	 * match or no list. Example: ids [0, 7, 9] with id 9 gives 2.
	 */
	private int findThemePosition(int id) {
		int themePos = 0;
		try {
			if (pomsDetail.themes != null) {
				int count = pomsDetail.themes.size();
				for (int i = 0; i < count; i++) {
					POMSTheme pomsTheme = pomsDetail.themes.get(i);
					if (pomsTheme.getPomsThemeId() == id) {
						themePos = i;
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return themePos;
	}

	/**
	 * Sets RESULT_OK with the built Visit under "ActivityObj" and closes; callers decide
	 * beforehand whether validation is needed.
	 */
	private void returnResult() {
		try {
			Intent returnIntent = new Intent();
			returnIntent.putExtra("ActivityObj", buildResultData());
			setResult(Activity.RESULT_OK, returnIntent);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the widget state into pomsDetail: columns and rows get the 1/0/2 values, title and
	 * footer the trimmed texts, width and styleName the spinner's theme id and name.
	 */
	private Template collectForm() {
		try {
			pomsDetail.columns = getOutcomePresentValue();
			pomsDetail.styleName = selectedThemeName;
			pomsDetail.rows = getSupportPresentValue();
			pomsDetail.title = outcomeText.getText().toString().trim();
			pomsDetail.footer = supportText.getText().toString().trim();
			pomsDetail.width = selectedThemeId;
			pomsDetail.sortOrder = (pomsDetail != null ? pomsDetail.sortOrder
					: 0);
			// height is always set to 1 on collect, whatever it held before.
			pomsDetail.height = 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pomsDetail;
	}

	/**
	 * Run once in onCreate so the spinner starts disabled; only checking outcome No enables it.
	 */
	private void lockReasonSpinner() {
		try {
			disableReasonSpinner();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a message by appending one "<br/>"-terminated item per missing field to the "Please
	 * Fill<br/>" prefix. Example: outcome No with empty text and spinner on "Select", support
	 * unanswered with empty text, gives "Please Fill<br/>Outcome information<br/>Outcome
	 * reason<br/>".
	 */
	private String validateForm() {
		int outcomePresentVal = 2;
		int supportPresentVal = 2;
		String stringMessage = "Please Fill<br/>";
		String outcomeText = this.outcomeText.getText().toString().trim();
		String supportText = this.supportText.getText().toString().trim();
		boolean hasInvalidField = false;
		outcomePresentVal = getOutcomePresentValue();
		// Text and reason are only required once Yes or No is chosen; a value of 2 means neither
		// box is checked.
		if (outcomePresentVal < 2) {
			if ((outcomeText == null || outcomeText.isEmpty())) {
				stringMessage += "Outcome information" + "<br/>";
			}
			if (isOutcomeReasonRequired()) {
				stringMessage += "Outcome reason" + "<br/>";
			}
		} else {
			// text entered without choosing Yes/No
			if ((outcomeText != null && !outcomeText.isEmpty())) {
				hasInvalidField = true;
			}
		}
		supportPresentVal = getSupportPresentValue();
		if (supportPresentVal < 2) {
			if ((supportText == null || supportText.isEmpty())) {
				stringMessage += "Support information" + "<br/>";
			}
		} else {
			if ((supportText != null && !supportText.isEmpty())) {
				hasInvalidField = true;
			}
		}
		// Text typed while its Yes/No is unanswered replaces the whole list with this single
		// message.
		if (hasInvalidField) {
			return "Please select Outcome present Yes/No";
		}
		return stringMessage;
	}

	/**
	 * True only when outcome No is checked and the spinner still shows the placeholder name.
	 */
	private boolean isOutcomeReasonRequired() {
		try {
			if (outcomePresentNo.isChecked()
					&& selectedThemeName.equals(selectedTheme)) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Offers to upload pending POMs data; the helper is built before the dialog so the positive
	 * button can query it when tapped.
	 */
	public void showRetryDialog() {
		try {
			final AppDatabaseHelper appDatabaseHelper = new AppDatabaseHelper(
					this.getApplicationContext(), 74);
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					this);
			TextView title = new TextView(POMsTypeDetailActivity.this);
			title.setGravity(Gravity.CENTER_HORIZONTAL);
			title.setPadding(8, 8, 8, 8);
			title.setText(this.getString(R.string.alert_title));
			title.setTextSize(20);
			alertDialogBuilder.setCustomTitle(title);

			alertDialogBuilder
					.setMessage(
							Html.fromHtml("There are some data to be updated from the server."))
					.setPositiveButton("Retry data",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									// The pending id is read at click time, not when the dialog
									// opened.
									int pomsId = appDatabaseHelper
											.getMaxPomsId();
									// Starts an upload only if none is already running and there
									// is at least one pending record; otherwise the tap just
									// closes the dialog.
									if (!PomsUploadTask.isRunning) {
										if (pomsId > 0) {
											new PomsUploadTask(
													getApplicationContext())
													.execute();
										}
									}
								}
							})
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							});
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		} catch (Exception e) {
			AppUtils appUtils = new AppUtils();
			appUtils.showTitledAlert(this, this.getString(R.string.alert_title),
					this.getString(R.string.unexpectederror));
			e.printStackTrace();
		}
	}

	/**
	 * Same decision as the on-screen back button: unsaved changes prompt, otherwise saveOnBack
	 * returns the unchanged data or the screen just finishes.
	 */
	@Override
	public void onBackPressed() {
		try {
			if (hasChanges) {
				showSaveDialog();
			} else {
				if (saveOnBack) {
					returnResult();
				} else {
					finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ordering matters: the session check can return early, and the views must be bound before the
	 * intent data is applied and listeners attached, with populateForm last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils appUtils = new AppUtils();
		appUtils.lockPortraitIfNotTablet(this);
		setContentView(R.layout.poms_myself_detail_screen);
		isTablet = getResources().getBoolean(R.bool.isTablet);
		try {
			UserSession userSession = ((GlobalData) getApplicationContext())
					.getUserSession();
			// A missing session, or one whose address differs from today's slash-formatted date,
			// hands off to runUploadTask and skips all setup.
			if (userSession != null) {
				if (!userSession.address.equals(new AppUtils()
						.getTodaySlashDate())) {
					AppUtils utils = new AppUtils();
					utils.runUploadTask(this);
					return;
				}
			} else {
				AppUtils utils = new AppUtils();
				utils.runUploadTask(this);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			bindViews();
			activityData = (Visit) this.getIntent().getParcelableExtra(
					"ActivityObj");
			displayName = this.getIntent().getExtras()
					.getString("DISPLAY_NAME");
			String DeviceIdentifier = ((GlobalData) getApplicationContext())
					.getLoginInfo().userDetails;
			// userDetails is a comma-separated string; element 1 is shown as the customer name, so
			// it must have at least two parts.
			String[] DeviceInfoArray = DeviceIdentifier.split(",");

			pomsDetail = activityData.primarySlot;
			StatusFlags tag = activityData.place;
			status = tag.status;
			editCount = tag.level;
			pomsIndex = tag.rank;
			saveOnBack = tag.enabled;
			// The incoming flags use visible for read-only and enabled for saveOnBack;
			// buildResultData writes hasChanges and saveOnBack back into the same two flags.
			isReadOnly = tag.visible;

			((TextView) findViewById(R.id.poms_head_taxt)).setText(displayName);
			((CustomTextView) findViewById(R.id.logout_CustomerName))
					.setText(DeviceInfoArray[1]);
			((TextView) findViewById(R.id.logout_Date))
					.setText(new AppUtils().getTodayDayMonthYear());
			// The client details extra is keyed by the class's toString() text, so the sender must
			// use that exact key.
			clientDetails = (TherapyClientDetails) this.getIntent()
					.getSerializableExtra(TherapyClientDetails.class.toString());
			loadHeaderFragment();
			lockReasonSpinner();
			// Checking Yes unchecks No only when its flag is true, then clears the reason spinner
			// back to the placeholder because a reason applies only to No.
			outcomePresentYes
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							try {
								if (outcomeYesWasChecked) {
									outcomePresentNo.setChecked(false);
								}
								outcomeYesWasChecked = false;
								outcomeNoWasChecked = true;
								disableReasonSpinner();
								reasonSpinner.setSelection(0);
								hasChanges = true;
								updateButtonState(hasChanges);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

			// Checking No unchecks Yes through the same flag scheme; the spinner is enabled only
			// while No is checked, and unchecking No disables it and resets to the placeholder.
			outcomePresentNo
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							try {
								if (outcomeNoWasChecked) {
									outcomePresentYes.setChecked(false);
								}
								outcomeYesWasChecked = true;
								outcomeNoWasChecked = false;
								if (outcomePresentNo.isChecked()) {
									reasonSpinner
											.setBackgroundResource(R.drawable.spinner_roundedcorner);
									reasonSpinner.setEnabled(true);
									reasonSpinner.setClickable(true);
									reasonSpinner.setFocusable(true);
									reasonSpinner.setPadding(0, 0, 25, 0);
								} else {
									disableReasonSpinner();
									reasonSpinner.setSelection(0);
								}
								hasChanges = true;
								updateButtonState(hasChanges);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

			// Support listeners use the same flag scheme to keep one box of the pair checked,
			// without touching the spinner.
			supportPresentYes
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							try {
								if (supportYesWasChecked) {
									supportPresentNo.setChecked(false);
								}
								supportYesWasChecked = false;
								supportNoWasChecked = true;
								hasChanges = true;
								updateButtonState(hasChanges);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

			supportPresentNo
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							try {
								if (supportNoWasChecked) {
									supportPresentYes.setChecked(false);
								}
								supportYesWasChecked = true;
								supportNoWasChecked = false;
								hasChanges = true;
								updateButtonState(hasChanges);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

			// Keeps selectedThemeName and selectedThemeId in step with the spinner; collectForm
			// and isOutcomeReasonRequired read these, not the spinner itself.
			reasonSpinner
					.setOnItemSelectedListener(new OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int position, long arg3) {
							try {
								selectedThemeName = pomsDetail.themes.get(
										position).getPomsThemeName();
								selectedThemeId = pomsDetail.themes.get(
										position).getPomsThemeId();
								// Compared only against the position captured in populateForm;
								// choosing the original item again after a change does not clear
								// hasChanges.
								if (previousPosition != position) {
									hasChanges = true;
									updateButtonState(hasChanges);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});
			// With no Template in the Visit the widgets keep their layout defaults.
			if (pomsDetail != null) {
				populateForm();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Navigates home only when there are no unsaved changes and the screen is not read-only,
	 * clearing the activities above the home screen.
	 */
	public void onHome_Click(View v) {
		try {
			if ((!hasChanges) && (!isReadOnly)) {
				startActivity(new Intent(this.getApplicationContext(),
						HomescreenActivity.class).addFlags(
						Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onLogout_Click(View v) {
		try {
			final AppUtils appUtils = new AppUtils();
			appUtils.confirmLogout(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the full description editor for the outcome text; locked entries get a warning alert
	 * instead.
	 */
	public void onPOMS_Outcome_Click(View view) {
		if (status.equals("Draft") && editCount == 0) {
			showDescriptionDialog(1);
		} else {
			AppUtils appUtils = new AppUtils();
			appUtils.showTitledAlert(POMsTypeDetailActivity.this, getString(R.string.alert_title),
					getString(R.string.description_entryEdit_WarningMessage));
		}
	}

	/**
	 * Same as onPOMs_Outcome_Click but for the support text, passing 2 to the dialog.
	 */
	public void onPOMsSupport_Click(View view) {
		if (status.equals("Draft") && editCount == 0) {
			showDescriptionDialog(2);
		} else {
			AppUtils appUtils = new AppUtils();
			appUtils.showTitledAlert(POMsTypeDetailActivity.this, getString(R.string.alert_title),
					getString(R.string.description_entryEdit_WarningMessage));
		}
	}

	public void onPOMs_Back_Click(View v) {
		try {
			if (hasChanges) {
				showSaveDialog();
			} else {
				if (saveOnBack) {
					returnResult();
				} else {
					finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Done button handler; while records are pending and the network is up it shows the retry
	 * dialog instead of saving.
	 */
	public void onPOMs_MySelf_Detail_Click(View v) {

		String message = "";

		try {
			final AppDatabaseHelper appDatabaseHelper = new AppDatabaseHelper(
					this.getApplicationContext(), 74);
			int pomsId = appDatabaseHelper.getMaxPomsId();

			AppUtils appUtils = new AppUtils();

			if (pomsId > 0) {
				if (appUtils
						.isNetworkAvailable(getApplicationContext()))
					showRetryDialog();
				else {
					message = validateForm();
					if (message.equals("Please Fill<br/>")) {
						int outcomePresentVal = getOutcomePresentValue();
						int supportPresentVal = getSupportPresentValue();
						// Both pairs unanswered, and validation passed, means nothing was entered,
						// so the screen closes without returning a result.
						if (outcomePresentVal >= 2 && supportPresentVal >= 2) {
							finish();
						} else {
							returnResult();
						}
					} else {

						appUtils.showTitledAlert(POMsTypeDetailActivity.this,
								POMsTypeDetailActivity.this
										.getString(R.string.alert_title),
								message);
					}
				}

			} else {
				message = validateForm();
				if (message.equals("Please Fill<br/>")) {
					int outcomePresentVal = getOutcomePresentValue();
					int supportPresentVal = getSupportPresentValue();
					if (outcomePresentVal >= 2 && supportPresentVal >= 2) {
						finish();
					} else {
						returnResult();
					}
				} else {

					appUtils.showTitledAlert(POMsTypeDetailActivity.this,
							POMsTypeDetailActivity.this
									.getString(R.string.alert_title), message);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();

		}
	}

	/**
	 * Detaches this activity from the receiver so connectivity callbacks stop while it is paused.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (updateReceiver != null)
			updateReceiver.setListener(null);
	}

	/**
	 * Repeats the onCreate session-date check when the user comes back to this screen.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		try {
			UserSession userSession = ((GlobalData) getApplicationContext())
					.getUserSession();
			if (userSession != null) {
				if (!userSession.address.equals(new AppUtils()
						.getTodaySlashDate())) {
					AppUtils utils = new AppUtils();
					utils.runUploadTask(this);
					return;
				}
			} else {
				AppUtils utils = new AppUtils();
				utils.runUploadTask(this);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Records this as the app's current activity, sets the wifi icon from current connectivity and
	 * attaches this as the receiver's listener.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		try {
			((GlobalData) getApplicationContext()).currentActivity = this;
			updateReceiver = new UpdateReceiver();

			boolean isNetworkAvailable = new AppUtils()
					.isNetworkAvailable(getApplicationContext());
			connectionButton
					.setBackgroundResource(isNetworkAvailable == true ? R.drawable.ic_wifi_new
							: R.drawable.ic_no_wifi_new);
			updateReceiver.setListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * connectionButton is null if bindViews has not run, so the check avoids touching it.
	 */
	@Override
	public void onConnectionChanged(Boolean isConnected) {
		if (connectionButton != null) {
			connectionButton
					.setBackgroundResource(isConnected == true ? R.drawable.ic_wifi_new
							: R.drawable.ic_no_wifi_new);
		}
	}

	/**
	 * Adapter reading pomsDetail.themes directly, so it reflects the list populateForm built,
	 * including the placeholder at index 0.
	 */
	public class ThemeSpinnerAdapter extends BaseAdapter {

		private LayoutInflater layoutInflator = null;

		ThemeSpinnerAdapter() {
			layoutInflator = (LayoutInflater) getSystemService("layout_inflater");
		}

		@Override
		public int getCount() {
			return pomsDetail.themes.size();
		}

		@Override
		public Object getItem(int position) {
			return pomsDetail.themes.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position; the theme id is read from the list in onItemSelected.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			try {
				// Reuses the recycled row when given and inflates a new one only otherwise.
				if (convertView == null) {
					view = layoutInflator.inflate(R.layout.msc_spinnertext,
							parent, false);
				} else {
					view = convertView;
				}
				TextView t = (TextView) view
						.findViewById(R.id.msc_cust_view);
				if (pomsDetail.themes.get(position) != null) {
					t.setText(pomsDetail.themes.get(position).getPomsThemeName());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}
	}

	/**
	 * Full-screen editor for one description; selectedView 1 edits the outcome text and any other
	 * value edits the support text.
	 */
	public void showDescriptionDialog(int selectedView) {

		final int selectionId = selectedView;
		final Dialog dialog = new Dialog(POMsTypeDetailActivity.this, R.style.Theme_NoTitle);

		try {
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.poms_fullview_layout);
			((TextView) dialog.findViewById(R.id.customer_nametext_dialog))
					.setText(clientDetails.ClientName);
			if (isTablet == false) {
				((TextView) dialog
						.findViewById(R.id.customer_programtext_mobile))
						.setVisibility(View.VISIBLE);
				((TextView) dialog
						.findViewById(R.id.customer_programtext_mobile))
						.setText(clientDetails.TherapyType);
			} else {
				dialog.findViewById(R.id.description_tablet_layout)
						.setVisibility(View.VISIBLE);
				((TextView) dialog
						.findViewById(R.id.customer_program_tablet))
						.setText(clientDetails.TherapyType);
			}

			final Button saveButton = (Button) dialog
					.findViewById(R.id.save_button);
			final EditText descriptionField = (EditText) dialog
					.findViewById(R.id.descriptionfullEditText);
			descriptionField.setFilters(new AppUtils().getLongTextFilters());
			String descriptionString = "";
			if (selectedView == 1) {
				descriptionString = outcomeText.getText().toString().trim();
			} else {
				descriptionString = supportText.getText().toString().trim();
			}
			descriptionField.setText(descriptionString);
			// Editable entries watch the field; locked ones get a disabled black-text field and no
			// Save button.
			if (status.equals("Draft") && editCount == 0) {
				descriptionField.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
											  int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
												  int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						try {
							// The watcher removes itself on the first edit, so only that edit
							// whitens Save and marks the form changed.
							descriptionField.removeTextChangedListener(this);
							saveButton.setTextColor(Color.WHITE);
							hasChanges = true;
							updateButtonState(hasChanges);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
			} else {
				descriptionField.setEnabled(false);
				saveButton.setVisibility(View.GONE);
				int desriptionColor = Color.BLACK;
				descriptionField.setTextColor(desriptionColor);
				descriptionField.setFocusable(false);
			}

			// Save, the dialog's back button and the hardware back key all copy the trimmed text
			// into the chosen field, so leaving the dialog any of these ways keeps the edit.
			saveButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {

						if (selectionId == 1) {
							outcomeText.setText(descriptionField.getText()
									.toString().trim());
							outcomeText.setPadding(7, 7, 7, 7);
						} else {
							supportText.setText(descriptionField.getText()
									.toString().trim());
							supportText.setPadding(7, 7, 7, 7);
						}
						dialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			View backButton = (View) dialog
					.findViewById(R.id.back_button);
			backButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						if (selectionId == 1) {
							outcomeText.setText(descriptionField.getText()
									.toString().trim());
							outcomeText.setPadding(7, 7, 7, 7);
						} else {
							supportText.setText(descriptionField.getText()
									.toString().trim());
							supportText.setPadding(7, 7, 7, 7);
						}

						dialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			dialog.setOnKeyListener(new Dialog.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
									 KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						try {
							if (selectionId == 1) {
								outcomeText.setText(descriptionField.getText()
										.toString().trim());
								outcomeText.setPadding(7, 7, 7, 7);
							} else {
								supportText.setText(descriptionField.getText()
										.toString().trim());
								supportText.setPadding(7, 7, 7, 7);
							}
							dialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Returning false lets the dialog still run its own key handling after the
					// text is copied.
					return false;
				}
			});
			// Moves the cursor to the end of the loaded text before showing the dialog.
			int length = descriptionField.getText().toString().length();
			descriptionField.setSelection(length);
			dialog.show();
		} catch (Exception e) {
			// Any setup failure closes the half-built dialog and shows a generic error alert.
			dialog.dismiss();
			AppUtils appUtils = new AppUtils();
			appUtils.showOkAlert(POMsTypeDetailActivity.this, getString(R.string.alert_title),
					getString(R.string.unexpectederror));
		}
	}

}
