package com.talbeno.android.medical_history;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.talbeno.android.Model.AuditLogCommonModel;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.audit.AuditLogTask;
import app.medical.MedicalHeaderFragment;
import app.model.CheckTypeItem;
import app.model.Counters;
import app.model.DetailedRecord;
import app.model.TaskGroups;
import app.model.VisitRecord;
import app.model.UserSession;
import app.model.VitalsRecord;

import app.sync.AppUtils;
import app.sync.LogoutAlarmActivity;

import app.net.ResponseParser;

import app.db.AppDatabaseHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Acts as its own focus listener for the range-checked fields, its own spinner selection listener
 * and the connectivity listener of its UpdateReceiver.
 */
public class MedicalVitalDetailsActivity extends LogoutAlarmActivity implements OnFocusChangeListener, UpdateReceiver.ConnectivityListener, AdapterView.OnItemSelectedListener {
	
	/**
	 * The date text is month-day-year joined by "-" and the time text is "hh:mm AM" or "hh:mm PM";
	 * both pickers and SaveVitalTask split these strings by position, so any change to either
	 * format must be made in all of those places.
	 */
	private TextView dateTextView, timeTextView;
	private EditText temperatureEditText;
	private EditText pulseEditText;
	private EditText bpMinEditText;
	private EditText bpMaxEditText;
	private EditText respRateEditText;
	private EditText heightEditText;
	private EditText bmiEditText;
	private EditText weightEditText;
	private EditText oxygenSaturationEditText;
	private EditText painEditText;
	private TextView commentsTextView;
	private Button saveButton;
	/**
	 * Each spinner is filled from one list of referenceData; the list-to-spinner mapping is set in
	 * ReferenceDataLoadTask.onPostExecute.
	 */
	private Spinner respirationSoundSpinner,pulseLocationSpinner,pulseRhythmSpinner,pulseMethodSpinner,pulseStrengthSpinner,pressureMethodSpinner,tempLocationSpinner;
	/**
	 * Parsed in ReferenceDataLoadTask.doInBackground and given a leading "Select" item by
	 * addSelectPlaceholders before any adapter is built from it.
	 */
	private TaskGroups referenceData;
	private ImageView trashImageView;
	private ImageButton homeButton;
	/**
	 * month, year and day are the unpadded date parts stored by setDate; showDatePicker opens on
	 * them, and the date listener briefly swaps them to reopen on a rejected date. hourText and
	 * minuteText are filled only in onCreate.
	 */
	private String month,year,day,hourText,minuteText;
	/**
	 * "AM" or "PM" for the time shown; both pickers use it to turn the 12-hour text back into a
	 * 24-hour hour, so it must change together with timeTextView.
	 */
	private String amPm="";
	private Dialog summaryDialog; 
	private DetailedRecord medicalData;
	/**
	 * Copied from medicalData.selected in onCreate; true means an existing vital is loaded by the
	 * "ClientMedVitalsID" extra and its values are range-highlighted.
	 */
	private boolean isEditMode=true;
	/**
	 * vitalId stays 0 for a vital with no id yet and is later set from the local table, a new
	 * local id or the server reply. hasSavedVital becomes 1 when the loaded vital has saveStatus 1
	 * or after a server save call returns; the save and delete tasks branch on it.
	 */
	public int vitalId=0,hasSavedVital=0;
	/**
	 * The paddings are reapplied after every background change, because changing a view's
	 * background resource can replace its padding with the drawable's own.
	 */
	private int clientId=0,fieldVerticalPadding=0,fieldHorizontalPadding=0;
	/**
	 * Set by the comments dialog when its text changes; it decides whether closing the dialog
	 * enables the screen's save button, and is cleared after a save that keeps the screen open.
	 */
	private boolean dataChanged=false;
	/**
	 * The vital loaded in onCreate in edit mode; it stays null for a new vital or when no row
	 * matches. SaveVitalTask reads its saveStatus to pick the id it sends.
	 */
	private VitalsRecord existingVital=null;
	private Boolean isTablet=false;
	/**
	 * Portrait height for the comments box on tablets, computed once the layout has heights; 0
	 * means not computed yet, and onConfigurationChanged then estimates a height instead.
	 */
	private int summaryHeight=0;
	/**
	 * When 1 in edit mode, SaveVitalTask sends the current vitalId as the record id whatever the
	 * loaded record's saveStatus is.
	 */
	public int forceNewVital=0;
	private ImageButton connectionButton=null;
	private UpdateReceiver updateReceiver=null;
	/**
	 * Name of the placeholder item; a spinner left on it is saved as an empty string, and names
	 * are compared without regard to case.
	 */
	private static String defaultSpinnerText="Select";
	/**
	 * One counter per spinner, used by onItemSelected to tell the adapter's initial selection
	 * callback from a user's choice.
	 */
	private int tempSelectCount=0,respirationSelectCount=0,pulseLocationSelectCount=0,pulseRhythmSelectCount=0,pulseMethodSelectCount=0;
	private int pulseStrengthSelectCount=0,pressureMethodSelectCount=0;
	
	/**
	 * Combines the picked date with the time now shown, rejects a result later than now, and
	 * otherwise shows and stores the new date.
	 */
	private OnDateSetListener dateSetListener = new OnDateSetListener()
	{		
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) 
		{
			try
			{
				// Takes the "hh" and "mm" parts of "hh:mm AM" and turns the hour into 24-hour
				// form: with PM, 3 becomes 15 and 12 stays 12; with AM, 12 becomes 0.
				String textTime= timeTextView.getText().toString().trim();
				String[] split=textTime.split(" ");
				String time=split[0];
				String[] timeSplit = time.split(":");
				Calendar cal=Calendar.getInstance();
				int timeInFourDigit = 0;
				timeInFourDigit = Integer.parseInt(timeSplit[0]);
				if(amPm.equals("PM")){
					if(timeInFourDigit != 12)
					   timeInFourDigit = timeInFourDigit + 12;
				} else{
					if(timeInFourDigit == 12)
						timeInFourDigit = 0;
				}
				
				// Seconds and milliseconds keep their values from the moment cal was created,
				// which is before the "now" instance below, so a time in the current minute does
				// not count as future.
				cal.set(year, monthOfYear, dayOfMonth , timeInFourDigit,Integer.parseInt(timeSplit[1]));
				
				if (cal.after(GregorianCalendar.getInstance()))
				{
					try
					{
						// The current date parts are saved, the rejected ones are set so
						// showDatePicker opens on the user's choice, and then the saved parts are
						// put back so the fields still match the date text, which is left
						// unchanged.
						String tMonth=month;
						String tYear=MedicalVitalDetailsActivity.this.year;        
						String tDay=day;
						setDate(String.valueOf(dayOfMonth), String.valueOf(monthOfYear + 1), String.valueOf(year));			
						showDatePicker();
						setDate(tDay, tMonth, tYear);  
						AppUtils appUtil=new AppUtils();
						appUtil.showTitledAlert(MedicalVitalDetailsActivity.this, getString(R.string.alert_title), "Cannot select a future time");
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
				else
				{		
					// Pads the month and day to two digits for display; for monthOfYear 2 and
					// dayOfMonth 5 the text becomes "03-05-" followed by the year.
					int monthOfYr=monthOfYear+1;
					String month="";
					if(monthOfYr<10)
					{
						month="0"+String.valueOf(monthOfYr);
					}
					else
						month=String.valueOf(monthOfYr);
					
					int month1=Integer.parseInt(month);
					String date="";
					if(dayOfMonth<10)
					{
						date="0"+String.valueOf(dayOfMonth);
					}
					else
						date=String.valueOf(dayOfMonth);
					enableSaveButton();
					dateTextView.setText(month+"-"+date+"-"+year);	
					// setDate keeps unpadded values (parsing "03" gives 3), which showDatePicker
					// later parses back to numbers.
					setDate(String.valueOf(dayOfMonth), String.valueOf(month1), String.valueOf(year));
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Combines the date now shown with the picked time; a future result reopens the picker with an
	 * alert, and any other result is shown as 12-hour text.
	 */
	private OnTimeSetListener timeSetListener = new OnTimeSetListener() 
	{
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) 
		{
			try
			{
				String dateText=dateTextView.getText().toString().trim();
				String[] split=dateText.split("-");
				Calendar cal=Calendar.getInstance();
				// The date text is month-day-year, so split[2] is the year, split[0] minus 1 the
				// zero-based month and split[1] the day.
				cal.set(Integer.parseInt(split[2]), (Integer.parseInt(split[0])-1), Integer.parseInt(split[1]) , hourOfDay ,minute);
				if (cal.after(GregorianCalendar.getInstance())  )
				{
					try 
					{
						showTimePicker(hourOfDay,minute);
						AppUtils appUtil=new AppUtils();
						appUtil.showTitledAlert(MedicalVitalDetailsActivity.this, getString(R.string.alert_title), "Cannot select a future time");
					} 
					catch (NumberFormatException e) 
					{
						e.printStackTrace();
					}
				}
				else
				{
					enableSaveButton();
					// A Calendar turns hourOfDay into AM/PM and a 12-hour value, where hour 0 is
					// shown as 12: hourOfDay 0 gives "12 AM" and 13 gives "01 PM".
					Calendar  dateTime = Calendar.getInstance();
					dateTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
				    dateTime.set(Calendar.MINUTE, minute);
				    if (dateTime.get(Calendar.AM_PM) == Calendar.AM)
				    {
				    	amPm="AM";
				    }
				    else if (dateTime.get(Calendar.AM_PM) == Calendar.PM)
				    {
				    	amPm="PM";
				    }
				    String Hour="";
				    if(dateTime.get(Calendar.HOUR) == 0)
				    	Hour="12";
				    else
				    	Hour= dateTime.get(Calendar.HOUR) + "";
				    String Min=minute+"";
			    	// Pads the hour and minute to two digits, so hourOfDay 13 and minute 7 give
			    	// "01:07 PM".
			    	if(Integer.parseInt(Hour)<10)
		    		{
		    			Hour="0"+String.valueOf(Integer.parseInt(Hour));
		    		}
		    		else
		    			Hour=String.valueOf(Integer.parseInt(Hour));
		    		if(minute<10)
		    		{
		    			Min="0"+String.valueOf(minute);
		    		}
		    		else
		    			Min=String.valueOf(minute);
		    		timeTextView.setText(Hour+":"+Min+" "+amPm);
				}
			}
				catch(Exception e){}
		}
	};
	
	/*
	 Procedure	:	addSelectPlaceholders
	 Parameters	:	TaskGroups
	 Purpose	:	Add "Select" choice to all the global lists in taskGroups
	 */
	
	private void addSelectPlaceholders(TaskGroups taskGroups){
		// Puts one shared "Select" item with id 0 in front of each of the seven lists, so position
		// 0 of every spinner means "nothing chosen" and findSpinnerIndex can fall back to 0. A
		// null or empty list is replaced by a list holding only the placeholder.
		try{
			if(taskGroups!=null){
				CheckTypeItem item=new CheckTypeItem();
				item.setName(defaultSpinnerText);
				item.setId(0);
				ArrayList<CheckTypeItem> myList=new ArrayList<CheckTypeItem>();
				myList.add(item);
				// The name check keeps a second placeholder from being added to a list that
				// already starts with one.
				if(taskGroups.getDrafts()!=null && taskGroups.getDrafts().size()>0 && !taskGroups.getDrafts().get(0).getName().equalsIgnoreCase(defaultSpinnerText)){
					taskGroups.getDrafts().add(0, item);
				}else
					taskGroups.setDrafts(myList);
				if(taskGroups.getTrash()!=null && taskGroups.getTrash().size()>0 && !taskGroups.getTrash().get(0).getName().equalsIgnoreCase(defaultSpinnerText)){
					taskGroups.getTrash().add(0, item);
				}else
					taskGroups.setTrash(myList);
				if(taskGroups.getPending()!=null && taskGroups.getPending().size()>0 && !taskGroups.getPending().get(0).getName().equalsIgnoreCase(defaultSpinnerText)){
					taskGroups.getPending().add(0, item);
				}else
					taskGroups.setPending(myList);
				if(taskGroups.getArchived()!=null && taskGroups.getArchived().size()>0 && !taskGroups.getArchived().get(0).getName().equalsIgnoreCase(defaultSpinnerText)){
					taskGroups.getArchived().add(0, item);
				}else
					taskGroups.setArchived(myList);
				if(taskGroups.getCompleted()!=null && taskGroups.getCompleted().size()>0 && !taskGroups.getCompleted().get(0).getName().equalsIgnoreCase(defaultSpinnerText)){
					taskGroups.getCompleted().add(0, item);
				}else
					taskGroups.setCompleted(myList);
				if(taskGroups.getInProgress()!=null && taskGroups.getInProgress().size()>0 && !taskGroups.getInProgress().get(0).getName().equalsIgnoreCase(defaultSpinnerText)){
					taskGroups.getInProgress().add(0, item);
				}else
					taskGroups.setInProgress(myList);
				if(taskGroups.getOverdue()!=null && taskGroups.getOverdue().size()>0 && !taskGroups.getOverdue().get(0).getName().equalsIgnoreCase(defaultSpinnerText)){
					taskGroups.getOverdue().add(0, item);
				}else
					taskGroups.setOverdue(myList);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/*
	 Procedure	:	ConfirmExit
	 Parameters	:	nil
	 Purpose	:	Asks whether unsaved changes should be saved before leaving.
	 				Carries out the required task accordingly.
	 */	
	
	private void confirmExit() 
	{
		try
		{
			// A clickable save button means there are unsaved changes, and only then is the user
			// asked before leaving.
			if(saveButton.isClickable())
			{ 
				final AlertDialog.Builder alert = new AlertDialog.Builder(this);
				TextView myMsg = new TextView(this);
				myMsg.setGravity(Gravity.CENTER_HORIZONTAL);			
				myMsg.setText(getString(R.string.alert_title));
				myMsg.setTextSize(20);
				alert.setCustomTitle(myMsg);	
				alert.setMessage("Do you want to save the changes?");
				alert.setPositiveButton("Yes",new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						// reopenAfterSave is false, so SaveVitalTask finishes the activity after a
						// successful save; a refused save keeps the screen open.
						saveVital(commentsTextView.getText().toString().trim(),false);
					}				
				});
				alert.setNegativeButton("No",new DialogInterface.OnClickListener()
				{					
					public void onClick(DialogInterface dialog, int whichButton)
					{		        		
						finish();
					}
				});
				// Cancel only closes the dialog, keeping the screen and its unsaved values.
				alert.setNeutralButton("Cancel",new DialogInterface.OnClickListener() 
				{	
					public void onClick(DialogInterface dialog, int whichButton) 
					{
					}
				});
				
				alert.show();					
			}
			else
			{				
				finish();			
			}
		}
		
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		
		
	}
	
	/*
	 Procedure	:	BindViews
	 Parameters	:	void
	 Purpose	:	For binding the views
	 */
	
	private void bindViews()
	{

		// Must run before any field is used; onCreate attaches listeners and fills values right
		// after this call.
		dateTextView  = (TextView) findViewById(R.id.medical_datechosen_textview);
		timeTextView  = (TextView) findViewById(R.id.medical_timechosen_textview);
		temperatureEditText = (EditText) findViewById(R.id.vital_temperature__edittext);
		pulseEditText = (EditText) findViewById(R.id.pulse__edittext);
		bpMinEditText = (EditText) findViewById(R.id.bp__edittext_min);
		bpMaxEditText = (EditText) findViewById(R.id.bp__edittext_max);
		respRateEditText=(EditText) findViewById(R.id.resprate_edittext);
		oxygenSaturationEditText=(EditText) findViewById(R.id.oxygensaturate_edittext);
		heightEditText = (EditText) findViewById(R.id.height_edittext);
		homeButton =(ImageButton) findViewById(R.id.logout_HomeButton);
		weightEditText = (EditText) findViewById(R.id.weight_edittext);
		bmiEditText = (EditText) findViewById(R.id.bmi_edittext);
		painEditText = (EditText) findViewById(R.id.pain_edittext);
		commentsTextView = (TextView) findViewById(R.id.vital_comments_textview);
		saveButton = (Button) findViewById(R.id.medical_Save_Button);
		trashImageView = (ImageView) findViewById(R.id.medicalTrash);
		connectionButton=(ImageButton) findViewById(R.id.vital_ConnectionImageButton);
		
		tempLocationSpinner=(Spinner) findViewById(R.id.temp_location_spinner);
		respirationSoundSpinner=(Spinner) findViewById(R.id.respiration_sound_spinner);
		pulseLocationSpinner=(Spinner) findViewById(R.id.pulse_location_edittext);
		pulseRhythmSpinner=(Spinner) findViewById(R.id.pulse_rhythm_spinner);
		pulseMethodSpinner=(Spinner) findViewById(R.id.pulse_method_spinner);
		pulseStrengthSpinner=(Spinner) findViewById(R.id.pulse_strength_spinner);
		pressureMethodSpinner=(Spinner) findViewById(R.id.pressure_method_spinner);
		
	}
	
	/*
	 Procedure	:	ShowUndoOrDeleteDialog
	 Parameters	:	nil
	 Purpose	:	User's confirmation for undoing or deleting unsaved changes. 
	 				Undoing changes is the same as reopening the activity.
	 */	
	
	private void showUndoOrDeleteDialog() 
	{
		try
		{
			// Offered from the delete icon when there are unsaved changes: Undo reloads the vital
			// as stored, Delete removes it, Cancel keeps editing.
			final AlertDialog.Builder confirmAlert = new AlertDialog.Builder(this);
			TextView msgText = new TextView(this);
			msgText.setGravity(Gravity.CENTER_HORIZONTAL);
			msgText.setPadding(8, 8, 8, 8);
			msgText.setText(getString(R.string.alert_title));
			msgText.setTextSize(20);
			confirmAlert.setCustomTitle(msgText);
			confirmAlert.setMessage("Your changes have not been saved. Do you wish to undo your changes or delete the vital data?");
			confirmAlert.setPositiveButton("Undo",new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{	        	
					// Setting selected to true makes the restarted activity open in edit mode and
					// reload the vital by ClientMedVitalsID, which drops the unsaved edits; a new
					// vital with vitalId 0 finds no row and opens with empty fields.
					medicalData.selected=true;
					MedicalVitalDetailsActivity.this.finish();
					Intent intent = new Intent(MedicalVitalDetailsActivity.this,MedicalVitalDetailsActivity.class);
					intent.putExtra("MEDICALDATA", medicalData);
		            intent.putExtra ("ClientMedVitalsID", vitalId);
		            MedicalVitalDetailsActivity.this.startActivity(intent);
				}
			});
			confirmAlert.setNegativeButton("Delete",new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{	        	
					DeleteVitalTask task=new DeleteVitalTask();
					task.execute();
				}
			});
			confirmAlert.setNeutralButton("Cancel",null);  
			confirmAlert.show();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/*
	 Procedure	:	DisableSaveButton
	 Parameters	:	nil
	 Purpose	:	Disabling the save button and making it visually unavailable.
	 				Making the home button available would signify that no changes 
	 				have been made to the data.
	 */		
	
	private void disableSaveButton() 
	{		
		try
		{
			// The save button's clickable state is the screen's "changes pending" flag, and the
			// home button is its opposite: while nothing is pending, home is usable.
			saveButton.setTextColor(Color.parseColor("#AAA8A8"));
			saveButton.setClickable(false);
			homeButton.setBackgroundResource(R.drawable.ic_home_new);
			homeButton.setClickable(true);
		}
		catch(Exception e){e.printStackTrace();}
	}
	
	/*
	 Procedure	:	EnableSaveButton
	 Parameters	:	nil
	 Purpose	:	Enabling the save button and making it visually available.
	 				Making the home button unavailable would signify that 
	 				changes have been made to the data.
	 */	
	
	private void enableSaveButton() 
	{
		try
		{
			// Called by every kind of edit, so this is where the screen becomes "dirty"; home is
			// disabled so the user leaves through the back flow, which asks about saving.
			saveButton.setTextColor(Color.parseColor("#007AFF"));
			saveButton.setClickable(true);	
			homeButton.setBackgroundResource(R.drawable.ic_home_disabled_new);
			homeButton.setClickable(false);
		}
		catch(Exception e){e.printStackTrace();}
	}
	
	/*
	 Procedure	:	findSpinnerIndex
	 Parameters	:	List<CheckTypeItem> , String
	 Output		:	Integer
	 Purpose	:	Finding the index of the string passed within the spinner 
	 				List.
	 */	
	
	private int findSpinnerIndex(List<CheckTypeItem> mySpinnerList, String myString) 
	{
		// Returns the position of the first name equal to the trimmed string, ignoring case; a
		// null list, a null or empty string, or no match all give 0, which is the placeholder
		// position after addSelectPlaceholders.
		int index = 0;
		try
		{
			if(mySpinnerList!=null && myString!=null)
			{
				if(!(myString.equalsIgnoreCase("")))
				{
					for (int i = 0; i < mySpinnerList.size(); i++) 
					{
						if (mySpinnerList.get(i).getName().equalsIgnoreCase(myString.trim()))
						{
							index = i;		
							break;
						}
					}
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return index;
	}
	
	/*
	Procedure	:	AdjustSummaryHeight
	Parameters	:	nil
	Purpose		:	For resizing the height of summary field (Only for tablet)
	 */
	
	private void adjustSummaryHeight() 
	{
		try
		{
			// In portrait the comments box takes the space left in the scroll view; in landscape
			// it is fixed at 150 dp. The result is kept in summaryHeight for
			// onConfigurationChanged.
			summaryHeight=0;
			if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT)
			{
				summaryHeight= computeSummaryHeight();								
				commentsTextView.requestLayout();
				LinearLayout.LayoutParams temp=(LinearLayout.LayoutParams)commentsTextView.getLayoutParams();
				temp.height=summaryHeight;
				temp.width=LayoutParams.MATCH_PARENT;
			}
			else
			{
				LinearLayout.LayoutParams temp=(LinearLayout.LayoutParams)commentsTextView.getLayoutParams();
				temp.height=dpToPx(150);
				temp.width=LayoutParams.MATCH_PARENT;
			}
		}
		
		catch(Exception e)
		{
			e.printStackTrace();
		}
	
	}
	
	/**
	 * Scroll view height minus the date layout height minus 20 px; for a 1200 px scroll view and a
	 * 300 px date layout it returns 880. Any failure returns 0.
	 */
	private int computeSummaryHeight() 
	{
		int scrollHeight=0;
		try
		{
			ScrollView scrollView=(ScrollView)findViewById(R.id.vital_scroll_layout);
			scrollHeight=scrollView.getHeight();
			LinearLayout dateLayout = (LinearLayout) findViewById(R.id.vital_linear_layout);
			int datelayoutHeight=dateLayout.getHeight();	
			scrollHeight= scrollHeight - (datelayoutHeight + 20);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			scrollHeight=0;
		}
		return scrollHeight;	
	}
	
	/*
	 Procedure	:	SetBpMaxHighlight
	 Parameters	:	Integer
	 Purpose	:	highlight the Max BP, if values are not in the specific 
	 				range
	 */		
	
	private void setBpMaxHighlight(int flag) 
	{
		// A nonzero flag paints the field red and zero restores the normal background; the same
		// pattern holds for the other set...Highlight methods below.
		try
		{
			if(flag!=0)
			{
				bpMaxEditText.setBackgroundResource(R.drawable.roundedcorner_red);
				bpMaxEditText.setPadding(fieldHorizontalPadding, fieldVerticalPadding, fieldHorizontalPadding, fieldVerticalPadding);
			}
			else
			{
				bpMaxEditText.setBackgroundResource(R.drawable.roundedcorner);
				bpMaxEditText.setPadding(fieldHorizontalPadding, fieldVerticalPadding, fieldHorizontalPadding, fieldVerticalPadding);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/*
	 Procedure	:	SetBpMinHighlight
	 Parameters	:	Integer
	 Purpose	:	highlight the Min BP, if values are not in the specific 
	 				range
	 */		
	
	private void setBpMinHighlight(int flag) 
	{
		try
		{
			if(flag!=0)
			{
				bpMinEditText.setBackgroundResource(R.drawable.roundedcorner_red);
				bpMinEditText.setPadding(fieldHorizontalPadding, fieldVerticalPadding, fieldHorizontalPadding, fieldVerticalPadding);
			}
			else
			{
				bpMinEditText.setBackgroundResource(R.drawable.roundedcorner);
				bpMinEditText.setPadding(fieldHorizontalPadding, fieldVerticalPadding, fieldHorizontalPadding, fieldVerticalPadding);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/*
	 Procedure	:	SetOxygenHighlight
	 Parameters	:	Integer
	 Purpose	:	highlight the Oxygen saturation, if values are not in 
	 				the specific range
	 */	
	
	private void setOxygenHighlight(int flag) 
	{
		try
		{
			if(flag!=0)
			{
				oxygenSaturationEditText.setBackgroundResource(R.drawable.roundedcorner_red);
				oxygenSaturationEditText.setPadding(fieldHorizontalPadding, fieldVerticalPadding, fieldHorizontalPadding, fieldVerticalPadding);

			}
			else
			{
				oxygenSaturationEditText.setBackgroundResource(R.drawable.roundedcorner);
				oxygenSaturationEditText.setPadding(fieldHorizontalPadding, fieldVerticalPadding, fieldHorizontalPadding, fieldVerticalPadding);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/*
	 Procedure	:	SetPainHighlight
	 Parameters	:	Integer
	 Purpose	:	highlight the Pain rating, if values are not in the 
	 				specific range
	 */	
	
	private void setPainHighlight(int flag) 
	{
		try
		{
			if(flag!=0)
			{
				painEditText.setBackgroundResource(R.drawable.roundedcorner_red);
				painEditText.setPadding(fieldHorizontalPadding, fieldVerticalPadding, fieldHorizontalPadding, fieldVerticalPadding);
			}	
			else
			{
				painEditText.setBackgroundResource(R.drawable.roundedcorner);
				painEditText.setPadding(fieldHorizontalPadding, fieldVerticalPadding, fieldHorizontalPadding, fieldVerticalPadding);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/*
	 Procedure	:	SetPulseHighlight
	 Parameters	:	Integer
	 Purpose	:	highlight the pulse, if values are not in the specific 
	 				range
	 */	
	
	private void setPulseHighlight(int flag) 
	{
		try
		{
			if(flag!=0)
			{
				pulseEditText.setBackgroundResource(R.drawable.roundedcorner_red);
				pulseEditText.setPadding(fieldHorizontalPadding, fieldVerticalPadding, fieldHorizontalPadding, fieldVerticalPadding);
			}
			else
			{
				pulseEditText.setBackgroundResource(R.drawable.roundedcorner);
				pulseEditText.setPadding(fieldHorizontalPadding, fieldVerticalPadding, fieldHorizontalPadding, fieldVerticalPadding);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/*
	 Procedure	:	SetRespRateHighlight
	 Parameters	:	Integer
	 Purpose	:	highlight the respiratory rate, if values are not in the 
	 				specific range
	 */
	private void setRespRateHighlight(int flag) 
	{
		try
		{
			if(flag!=0)
			{
				respRateEditText.setBackgroundResource(R.drawable.roundedcorner_red);
				respRateEditText.setPadding(fieldHorizontalPadding, fieldVerticalPadding, fieldHorizontalPadding, fieldVerticalPadding); 
			}	
			else
			{
				respRateEditText.setBackgroundResource(R.drawable.roundedcorner);
				respRateEditText.setPadding(fieldHorizontalPadding, fieldVerticalPadding, fieldHorizontalPadding, fieldVerticalPadding);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/*
	 Procedure	:	SaveVital
	 Parameters	:	String,boolean
	 Output		:	boolean
	 Purpose	:	Saving the vital for the client.
	 */	
	
	private boolean saveVital(String comments,boolean reopenAfterSave) 
	{
		// Checks come first and the save runs in SaveVitalTask; the return value is false when the
		// save was refused here, which the comments dialog uses to decide whether to disable its
		// own save button.
		boolean save=true;
		try 
		{
			AppUtils appUtil=new AppUtils();
			// While online, any medical records still waiting in the local database block the save
			// with a "server updating" alert, so a new value does not go out ahead of queued ones.
			if(appUtil.isNetworkAvailable(getApplicationContext()))
			{
				AppDatabaseHelper helper = new AppDatabaseHelper(getApplicationContext(), 74);
				int records=helper.countPendingMedicalRecords();
				if(records>0)
				{
					appUtil.showTitledAlert(MedicalVitalDetailsActivity.this, getString(R.string.alert_title), getString(R.string.ServerUpdating));
					return false;
				}
			}
			// Blood pressure must be given as a pair with neither value zero. For min "120" and
			// max empty the message is "Please enter maximum BP"; for min "0" and max "80" the
			// first block sets "Please enter minimum BP" and the second also refuses.
			String bpMin=bpMinEditText.getText().toString().trim();
			String bpMax=bpMaxEditText.getText().toString().trim();
			String msg="";
			if(bpMin!=null && bpMin.length()>0)
			{
				if(Integer.parseInt(bpMin)==0)
				{
					save=false;
					msg="Please enter minimum BP";
				}
				else if(bpMax==null || bpMax.length()<=0)
				{
					save=false;
					msg="Please enter maximum BP";
				}
			}
			if(bpMax!=null && bpMax.length()>0)
			{
				if(Integer.parseInt(bpMax)==0)
				{
					save=false;
					msg="Please enter maximum BP";
				}
				else if(bpMin==null || bpMin.length()<=0)
				{
					save=false;
					msg="Please enter minimum BP";
				}
				else if (Integer.parseInt(bpMin)==0)
				{
					save=false;
				}
			}
			if(save)
			{
				//save details
				SaveVitalTask svTask = new SaveVitalTask(comments,reopenAfterSave);
				svTask.execute();
			}
			else
			{
				appUtil.showTitledAlert(MedicalVitalDetailsActivity.this, getString(R.string.alert_title), msg);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return save;
	}

	/*
	 Procedure	:	SetTempHighlight
	 Parameters	:	Integer
	 Purpose	:	highlight the temperature rate, if values are not in the 
	 				specific range
	 */
	
	private void setTempHighlight(int flag) 
	{
		try
		{
			if(flag!=0)
			{
				temperatureEditText.setBackgroundResource(R.drawable.roundedcorner_red);
				temperatureEditText.setPadding(fieldHorizontalPadding, fieldVerticalPadding, fieldHorizontalPadding, fieldVerticalPadding);
			}
			else
			{
				temperatureEditText.setBackgroundResource(R.drawable.roundedcorner);
				temperatureEditText.setPadding(fieldHorizontalPadding, fieldVerticalPadding, fieldHorizontalPadding, fieldVerticalPadding);
			}
		}
		catch(Exception e){}
	}
	
	/**
	 * setFocusable(false) drops any focus these fields hold, and setFocusableInTouchMode(true)
	 * then makes them focusable again when tapped; called after the comments dialog closes, so no
	 * field keeps focus and the keyboard does not jump back to it.
	 */
	private void lockFields() 
	{
		pulseEditText.setFocusable(false);
		bpMinEditText.setFocusable(false);
		bpMaxEditText.setFocusable(false);
		respRateEditText.setFocusable(false);
		oxygenSaturationEditText.setFocusable(false);
		heightEditText.setFocusable(false);
		homeButton.setFocusable(false);
		weightEditText.setFocusable(false);
		painEditText.setFocusable(false);
		temperatureEditText.setFocusable(false);
		
		pulseEditText.setFocusableInTouchMode(true);
		bpMinEditText.setFocusableInTouchMode(true);
		bpMaxEditText.setFocusableInTouchMode(true);
		respRateEditText.setFocusableInTouchMode(true);
		oxygenSaturationEditText.setFocusableInTouchMode(true);
		heightEditText.setFocusableInTouchMode(true);
		homeButton.setFocusableInTouchMode(true);
		weightEditText.setFocusableInTouchMode(true);
		painEditText.setFocusableInTouchMode(true);
		temperatureEditText.setFocusableInTouchMode(true);
	}
	
	/*
	 Procedure	:	roundTo
	 Parameters	:	double,integer
	 Output		:	double
	 Purpose	:	rounding of the double to the specified number of decimal 
	 				places.
	 */
	
	public static double roundTo(double num, int decimalPlaces)
	{
		// Multiplies by 10^decimalPlaces, rounds half up to a long and divides back;
		// roundTo(24.2167, 2) gives round(2421.67) = 2422, then 24.22. A negative count throws.
		if (decimalPlaces < 0) 
		{
			throw new IllegalArgumentException();
		}
		else
		{
			final double dim = (long) Math.pow(10, decimalPlaces);
			return Math.round(num * dim) / dim;
		}
	}
	
	/**
	 * Builds the audit model from the current visit record and medicalData, then runs AuditLogTask
	 * with a local database helper. Failures are only printed, so a missing visit record does not
	 * stop the caller.
	 */
	private void logAudit(int clientMedicalId, String auditLog, String moduleName)
	{
		try
		{
			final GlobalData appState = (GlobalData) getApplicationContext();
			VisitRecord record = appState.getVisitRecord();
			AuditLogTask auditTask = new AuditLogTask();
			int serviceCode=record.serviceCode;
			if(serviceCode==0)
				serviceCode=0;
			AuditLogCommonModel auditModel = auditTask.buildModel(serviceCode, medicalData.therapyId , medicalData.siteId,
												medicalData.sequence , clientMedicalId,
												record.patientName, auditLog,
												"MY_HEALTH", "CONSUMER", moduleName);	
			AppDatabaseHelper dbHelper=new AppDatabaseHelper(this.getApplicationContext(),74);
			auditTask = new AuditLogTask(this,dbHelper,auditModel);
			auditTask.execute(new String[0]);		
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * The argument order is day, month, year, while the date text is shown as month-day-year.
	 */
	private void setDate(String day,String month,String year)
	{
		this.month=month;
		this.day=day;  
		this.year=year;
	}
	
	/*
	 Procedure	:	ShowValuesFragment
	 Parameters	:	nil
	 Purpose	:	For adding the header fragment.
	 */
	
	private void showValuesFragment()
	{
		// Adds the header fragment only when the layout has its container; it needs medicalData,
		// so it runs after the intent extra is read.
		try
		{
			if (findViewById(R.id.medical_fragment_container) != null) 
			{
				FragmentTransaction txn = getSupportFragmentManager().beginTransaction();
				txn.add(
						R.id.medical_fragment_container,
						MedicalHeaderFragment.newInstance(medicalData.label, medicalData.therapyName,
								medicalData.siteName,isTablet), "Values");
				txn.commit();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses the system display density and drops any fraction: 150 dp at density 2.0 gives 300 px.
	 */
	public int dpToPx(int dp) 
	{
		DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
		int px = (int) (dp * (displayMetrics.density));
		return px;
	}	
	
	/*
	 Procedure	:	ShowDatePicker
	 Parameters	:	nil
	 Purpose	:	To show the date picker dialog.
	 */	
	
	@SuppressLint("NewApi")
	void showDatePicker()
	{
		try
		{
			// The stored month is 1-based and the picker expects 0-based. The maximum date of now
			// stops future days, but a time later today can still be future, which dateSetListener
			// rejects.
			DatePickerDialog datepickerDialog = new DatePickerDialog(this, dateSetListener,Integer.parseInt(year),Integer.parseInt(month)-1,Integer.parseInt(day));
			Date now = new Date();
			datepickerDialog.getDatePicker().setMaxDate(now.getTime());
			datepickerDialog.show();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/*
	 Procedure	:	ShowSummaryDialog
	 Parameters	:	String,boolean
	 Purpose	:	Showing the summary dialog to enter the comments
	 */
	
	void showSummaryDialog(String text, boolean dataChanged)
	{
		try
		{
			// The dialog edits the comments and can save straight away; its header shows the
			// tablet or mobile variant of the label, therapy and site names.
			summaryDialog = new Dialog(MedicalVitalDetailsActivity.this, R.style.Theme_NoTitle);	
			summaryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
			summaryDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			summaryDialog.setContentView(R.layout.medical_allergy_description);
			final EditText descriptionEditText = (EditText) summaryDialog.findViewById(R.id.descriptionfullEditText);   
			final Button saveBtn = (Button) summaryDialog.findViewById(R.id.save_button);
			final TextView toptext=(TextView) summaryDialog.findViewById(R.id.progressupdate_textView);
			toptext.setText("Enter Comments");
			if(!isTablet){
				((RelativeLayout)summaryDialog.findViewById(R.id.medical_proflay_relativelay_tablet)).setVisibility(View.GONE);
				((RelativeLayout)summaryDialog.findViewById(R.id.medical_proflay_relativelay_mobile)).setVisibility(View.VISIBLE);
				((TextView)summaryDialog.findViewById(R.id.medical_name_textview_mobile)).setText(medicalData.label);
				((TextView)summaryDialog.findViewById(R.id.medical_program_textview_mobile)).setText((medicalData.therapyName));
				((TextView)summaryDialog.findViewById(R.id.medical_facility_textview_mobile)).setText((medicalData.siteName));
			}else{
				((RelativeLayout)summaryDialog.findViewById(R.id.medical_proflay_relativelay_tablet)).setVisibility(View.VISIBLE);
				((RelativeLayout)summaryDialog.findViewById(R.id.medical_proflay_relativelay_mobile)).setVisibility(View.GONE);
				((TextView)summaryDialog.findViewById(R.id.medical_name_textview_tablet)).setText(medicalData.label);
				((TextView)summaryDialog.findViewById(R.id.medical_program_textview_tablet)).setText((medicalData.therapyName));
				((TextView)summaryDialog.findViewById(R.id.medical_facility_textview_tablet)).setText((medicalData.siteName));}
				// The dialog's save button calls saveVital with reopenAfterSave true, so the
				// activity stays open after a successful save. The button is greyed only when
				// saveVital did not refuse.
				saveBtn.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{					
						boolean save=saveVital(descriptionEditText.getText().toString().trim(),true);
						if (save)
						{							
							saveBtn.setTextColor(Color.parseColor("#C0C0C0"));
							saveBtn.setBackgroundResource(R.color.savebtnactive);
							saveBtn.setClickable(false);
						}
					}
				});
				descriptionEditText.setText(text);	
				// Any non-empty text turns the dialog's save button on and marks dataChanged;
				// clearing the text does not turn it off.
				descriptionEditText.addTextChangedListener(new TextWatcher() 
				{					
					@Override
					public void afterTextChanged(Editable arg0) {						
					}
					
					@Override
					public void beforeTextChanged(CharSequence textEntered, int start, int before,	int count) {						
					}
					
					@Override
					public void onTextChanged(CharSequence textEntered, int start, int before,int count) 
					{
						if(textEntered.length()!=0)
						{
							saveBtn.setTextColor(Color.WHITE);
							saveBtn.setClickable(true);						
							saveBtn.setBackgroundResource(R.drawable.save_cusbtn_selector);
							MedicalVitalDetailsActivity.this.dataChanged=true;
						}	
					}
				});
				descriptionEditText.setFilters(new AppUtils().getLongTextFilters());	
				ImageButton backBtn = (ImageButton) summaryDialog.findViewById(R.id.back_button);
				// Closing copies the trimmed text to the screen, clears field focus, and enables
				// the screen's save button only if the text differs from what was passed in and
				// was edited in this dialog.
				backBtn.setOnClickListener(new OnClickListener()
				{					
					@Override
					public void onClick(View v) 
					{
						commentsTextView.setText(descriptionEditText.getText().toString().trim());
						lockFields();	
						if(!text.equals(descriptionEditText.getText().toString().trim()))
						{
							if(MedicalVitalDetailsActivity.this.dataChanged)
								enableSaveButton();							
						}
						summaryDialog.dismiss();					
					}
				});
				
				// Repeats the back-button handling for the hardware back key. Returning false
				// leaves the key to the dialog's default handling as well.
				summaryDialog.setOnKeyListener(new Dialog.OnKeyListener() 
				{					
					@Override
					public boolean onKey(DialogInterface arg0, int keyCode,KeyEvent event) 
					{
						if(keyCode==KeyEvent.KEYCODE_BACK)
						{
							commentsTextView.setText(descriptionEditText.getText().toString().trim());
							lockFields();	
							if(!text.equals(descriptionEditText.getText().toString().trim()))
							{
								if(MedicalVitalDetailsActivity.this.dataChanged)
									enableSaveButton();								
							}
							summaryDialog.dismiss();							
						}
						return false;
					}
				});
				
				// The starting state of the dialog's save button follows the dataChanged argument,
				// which callers pass as the screen's save-button state, so pending screen edits
				// can be saved from the dialog.
				if(dataChanged==true)
				{
					saveBtn.setTextColor(Color.WHITE);
					saveBtn.setBackgroundResource(R.drawable.save_cusbtn_selector);
					saveBtn.setClickable(true);
				}
				else
				{
					saveBtn.setTextColor(Color.parseColor("#C0C0C0"));
					saveBtn.setBackgroundResource(R.color.savebtnactive);
					saveBtn.setClickable(false);
				}
				descriptionEditText.setSelection(text.length());
				summaryDialog.show();
		}			
		catch(Exception e)
		{
			// Any failure while building the dialog closes it and shows a generic error alert.
			summaryDialog.dismiss();
			new AppUtils().showTitledAlert(MedicalVitalDetailsActivity.this, getString(R.string.alert_title), getString(R.string.unexpectederror));
		}
	}
	
	/*
	 Procedure	:	ShowTimePicker
	 Parameters	:	integer,integer
	 Purpose	:	Showing TimePicker to fill in the time for the Vital details
	 */	
	
	void showTimePicker(int hour , int minute)
	{
		try 
		{	
			// Turns the 12-hour display hour into the 24-hour hour TimePickerDialog expects: 12 AM
			// becomes 0 and 3 PM becomes 15, while 12 PM and AM hours from 1 to 11 stay as they
			// are.
			if(amPm.equals("AM") && (hour==12))
			{
				hour = hour - 12;
			}
			else if(amPm.equals("PM") && (hour!=12)) 
			{
				hour = hour + 12;
			}
			// The last argument false makes the picker show a 12-hour clock.
			TimePickerDialog timePicker = new TimePickerDialog(this,timeSetListener,hour , minute, false);	
			timePicker.show();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/*
	 Procedure	:	OnBackButton_Click
	 Parameters	:	View
	 Purpose	:	For handling the back button. 
	 				User is prompted for saving changes if back button is clicked
	 */
	
	public void onBackButton_Click(View view) 
	{			
		confirmExit();
	}

	// The layout's save button: saves the vital with the comments shown on the screen.
	public void onSaveButton_Click(View view)
	{
		// reopenAfterSave is false, so a successful save closes the screen.
		saveVital(commentsTextView.getText().toString().trim(), false);
	}
	
	@Override
	public void onBackPressed() 
	{
		confirmExit();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	
		try 
		{
			// Only tablets resize the comments box here: landscape uses 150 dp, and portrait uses
			// summaryHeight once computed.
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) 
			{						
				if(isTablet){
					ViewGroup.LayoutParams temp=commentsTextView.getLayoutParams();
					temp.height=dpToPx(150);
					temp.width=LayoutParams.MATCH_PARENT;
				}
			}
			else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) 
			{
				if (isTablet==true) 
				{
					if (summaryHeight > 0) 
					{
						ViewGroup.LayoutParams temp=commentsTextView.getLayoutParams();
						temp.height=summaryHeight;
						temp.width=LayoutParams.MATCH_PARENT;
					}
					else 
					{
						// Without a computed height, the display height is reduced by twice the
						// sum of the header and home bar heights plus the date layout height: 1920
						// - 2*(100+80) - 300 = 1260 px.
						DisplayMetrics  displayMetrics= new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
						int height = displayMetrics.heightPixels;
						RelativeLayout logoutLayout = (RelativeLayout)findViewById(R.id.medical_about_top_RelativeLayout);
						int logoutLayoutHeight=logoutLayout.getHeight();
						View homeLayout = findViewById(R.id.logout_base);
						int homeLayoutHeight=homeLayout.getHeight();
						LinearLayout dateLayout = (LinearLayout) findViewById(R.id.vital_linear_layout);
						int datelayoutHeight=dateLayout.getHeight();	
						height=(height-(logoutLayoutHeight+homeLayoutHeight)-(logoutLayoutHeight+homeLayoutHeight+datelayoutHeight));
						commentsTextView.requestLayout();
						ViewGroup.LayoutParams temp=commentsTextView.getLayoutParams();
						temp.height=height;
						temp.width=LayoutParams.MATCH_PARENT;
					}
				}
			
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/*
	 Procedure	:	OnCreate
	 Parameters	:	Bundle
	 Purpose	:	Oncreate method of the activity.
	 				Setting the variables.
	 */
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Phones are held in portrait; tablets may rotate, which the summary height handling
		// depends on.
		new AppUtils().lockPortraitIfNotTablet(this);
		setContentView(R.layout.medical_vital_details);
		isTablet=getResources().getBoolean(R.bool.isTablet);
		final GlobalData appState = (GlobalData) getApplicationContext();
        try
        {
			// A missing session, or one whose address is not today's slash date, starts the upload
			// task and returns before any view is bound, so none of the setup below runs; an
			// exception during the check is printed and setup continues.
			UserSession userSession = appState.getUserSession();
	        //checking if logged in date and current date are same. if not upload local data.
	        if(userSession !=null && userSession.address.equals((new AppUtils()).getTodaySlashDate())){}
			else
			{
				(new AppUtils()).runUploadTask(this);
				return;
			}
		}
        catch (Exception e1) 
		{
			e1.printStackTrace();
		}
		try
		{	
			medicalData = new DetailedRecord();			
			medicalData =  (DetailedRecord)getIntent().getSerializableExtra("MEDICALDATA");									
			showValuesFragment();			
			bindViews();
			(new AppUtils()).bindServiceRecord(findViewById(R.id.logout_Date), findViewById(R.id.logout_CustomerName),  appState.getVisitRecord());
			// Read once so the highlight code can restore padding after each background change.
			fieldVerticalPadding=(int) getResources().getDimension(R.dimen.vitalTextHeight);
			fieldHorizontalPadding=(int) getResources().getDimension(R.dimen.medicaleditTextLeftRightPadding);
			clientId=medicalData.sequence;
			// selected decides between loading the stored vital and starting a blank one dated
			// now.
			isEditMode=medicalData.selected;		   
			temperatureEditText.setOnFocusChangeListener(this);
			pulseEditText.setOnFocusChangeListener(this);
			bpMinEditText.setOnFocusChangeListener(this);
			bpMaxEditText.setOnFocusChangeListener(this);
			respRateEditText.setOnFocusChangeListener(this);
			oxygenSaturationEditText.setOnFocusChangeListener(this);
			painEditText.setOnFocusChangeListener(this);
			tempLocationSpinner.setOnItemSelectedListener(this);
			respirationSoundSpinner.setOnItemSelectedListener(this);
			pulseLocationSpinner.setOnItemSelectedListener(this);
			pulseRhythmSpinner.setOnItemSelectedListener(this);
			pulseMethodSpinner.setOnItemSelectedListener(this);
			pulseStrengthSpinner.setOnItemSelectedListener(this);
			pressureMethodSpinner.setOnItemSelectedListener(this);
			//Setting an adapter for spinners after loading data from database.
			ReferenceDataLoadTask refTask=new ReferenceDataLoadTask();
			refTask.execute();
			
			//make the weight field focusable when it is touched or reached from the height field
			weightEditText.setOnTouchListener(new OnTouchListener() {				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					weightEditText.setFocusableInTouchMode(true);
					weightEditText.setFocusable(true);
					return false;
				}
			});
			
			heightEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if(actionId==EditorInfo.IME_ACTION_NEXT)
					{
						weightEditText.setFocusableInTouchMode(true);
						weightEditText.setFocusable(true);
					}
					return false;
			    }
			});
			
			if(isEditMode)
			{
				LinearLayout enteredbyLayout=(LinearLayout)findViewById(R.id.enteredby_layout);
				enteredbyLayout.setVisibility(View.VISIBLE);
				vitalId=0;
				AppDatabaseHelper appDatabaseHelper = new AppDatabaseHelper(this, 74);
				// In edit mode the intent must carry extras with this id; a missing row leaves
				// existingVital null and the fields empty.
				int ClientMedVitalsID = getIntent().getExtras().getInt("ClientMedVitalsID");
				existingVital=appDatabaseHelper.loadMedicalVital(ClientMedVitalsID);
				//setting all editText values which received from database.
				if(existingVital!=null)
				{					
					vitalId=existingVital.id;
					// A stored zero is shown as an empty field, so zero and "not entered" look the
					// same, and saving an empty field sends 0 back.
					temperatureEditText.setText(existingVital.temperature==0.0F?"":String.valueOf(existingVital.temperature));
					((TextView)findViewById(R.id.enterby_text)).setText(existingVital.getEnteredBy());
					pulseEditText.setText(existingVital.pulse==0?"":String.valueOf(existingVital.pulse));
					bpMinEditText.setText(existingVital.bpMin==0?"":String.valueOf(existingVital.bpMin));
					bpMaxEditText.setText(existingVital.bpMax==0?"":String.valueOf(existingVital.bpMax));
					respRateEditText.setText(existingVital.respRate==0?"":String.valueOf(existingVital.respRate));
					heightEditText.setText(existingVital.height==0?"":String.valueOf(existingVital.height));
					weightEditText.setText(existingVital.weight==0?"":String.valueOf(existingVital.weight));
					oxygenSaturationEditText.setText(existingVital.oxygenSaturation==0?"":String.valueOf(existingVital.oxygenSaturation));
					painEditText.setText(existingVital.pain==0?"":String.valueOf(existingVital.pain));
					
					// BMI uses height in inches and weight in pounds converted to metres and
					// kilograms: 70 in and 154 lb give 1.778 m and 69.853 kg, 69.853 / 3.1613 =
					// 22.10, shown as "22.1" with the normal background. Values outside 18.5 to
					// 29.9 are painted red.
					if(existingVital.height>0 && existingVital.weight>0)
					{	double d1 = (existingVital.height); //1 Inch = 0.0254 meters									
						double d2 = (existingVital.weight);  //pounds = 0.453592 kilogram
						if(d1 == 0.0)
						{
							bmiEditText.setText("00.00");	
						}
						else
						{
							d1=0.0254*d1;							
							d2=0.453592*d2;
							double Bmi=roundTo((d2/(d1*d1)),2);	
							bmiEditText.setText(String.valueOf(Bmi));
							if((Bmi >=18.5)&&(Bmi <=29.9))
							{
								bmiEditText.setBackgroundResource(R.drawable.roundedcorner);								
								bmiEditText.setPadding(fieldHorizontalPadding, fieldVerticalPadding, fieldHorizontalPadding, fieldVerticalPadding);
							}
							else
							{
								bmiEditText.setBackgroundResource(R.drawable.roundedcorner_red);											
								bmiEditText.setPadding(fieldHorizontalPadding, fieldVerticalPadding, fieldHorizontalPadding, fieldVerticalPadding);
							}
						}
					}
					else
					{
						bmiEditText.setText("00.00");
						bmiEditText.setBackgroundResource(R.drawable.roundedcorner);
						bmiEditText.setPadding(fieldHorizontalPadding, fieldVerticalPadding, fieldHorizontalPadding, fieldVerticalPadding);
					}

					commentsTextView.setText(existingVital.comments);					
					
					// The stored value looks like "MM-DD-YYYY hh:mm AM": split[0] is the date with
					// month, day, year, split[1] the time and split[2] the AM/PM marker.
					String savedDate = existingVital.visitDateTime; 
					String[] split = savedDate.split(" ");
					String[] split1 = split[0].split("-");
					String[] split2 = split[1].split(":");
					amPm = split[2];
					// The delete icon is offered only for a vital whose date equals
					// AppUtils.getTodayDate().
					if(split[0].equals((new AppUtils().getTodayDate())))
					{
						trashImageView.setVisibility(View.VISIBLE); 
					}
					else
					{
						trashImageView.setVisibility(View.GONE);
					}
					setDate(split1[1], split1[0], split1[2]);
					hourText = split2[0];
					minuteText = split2[1];
					dateTextView.setText(month+"-"+day+"-"+year);
					timeTextView.setText(hourText+":"+minuteText+" "+split[2]);	
					temperatureEditText.setSelection(temperatureEditText.getText().toString().trim().length());
					pulseEditText.setSelection(pulseEditText.getText().toString().trim().length());
					bpMinEditText.setSelection(bpMinEditText.getText().toString().trim().length());
					bpMaxEditText.setSelection(bpMaxEditText.getText().toString().trim().length());
					respRateEditText.setSelection(respRateEditText.getText().toString().trim().length());
					heightEditText.setSelection(heightEditText.getText().toString().trim().length());
					weightEditText.setSelection(weightEditText.getText().toString().trim().length());
					oxygenSaturationEditText.setSelection(oxygenSaturationEditText.getText().toString().trim().length());
					painEditText.setSelection(painEditText.getText().toString().trim().length());
				}
				
				// A saveStatus of 1 marks the vital as already stored on the server, which changes
				// how the save and delete tasks handle it.
				if(existingVital!=null && existingVital.saveStatus==1)
				{
					hasSavedVital=1;
				}
			}

			else
			{
				LinearLayout enteredbyLayout=(LinearLayout)findViewById(R.id.enteredby_layout);
				enteredbyLayout.setVisibility(View.GONE);
				vitalId = 0;
				trashImageView.setVisibility(View.GONE);
				
				AppUtils appUtil=new AppUtils();
				// The current time text looks like "M/D/Y hh:mm AM", so date[0] is the month,
				// date[1] the day and date[2] the year.
				String todayDate = appUtil.getNowSlashDateTimeAmPm();	
				String[] dateTime = todayDate.split(" ");
				String[] date = dateTime[0].split("/");
				String[] time = dateTime[1].split(":");	
				amPm = dateTime[2];
				setDate(date[1], date[0], date[2]);
				hourText = time[0];
				minuteText = time[1];
				dateTextView.setText(month+"-"+day+"-"+year);
				timeTextView.setText(hourText+":"+minuteText+" "+amPm);			
				
			}
			// Watchers are attached only after the fields are filled, so loading the stored values
			// does not mark the screen as changed; disableSaveButton then resets the state.
			heightEditText.addTextChangedListener(new VitalFieldWatcher(heightEditText));
			weightEditText.addTextChangedListener(new VitalFieldWatcher(weightEditText));
			bmiEditText.addTextChangedListener(new VitalFieldWatcher(bmiEditText));
			temperatureEditText.addTextChangedListener(new VitalFieldWatcher(temperatureEditText));
			pulseEditText.addTextChangedListener(new VitalFieldWatcher(pulseEditText));
			bpMinEditText.addTextChangedListener(new VitalFieldWatcher(bpMinEditText));
			bpMaxEditText.addTextChangedListener(new VitalFieldWatcher(bpMaxEditText));
			respRateEditText.addTextChangedListener(new VitalFieldWatcher(respRateEditText));
			oxygenSaturationEditText.addTextChangedListener(new VitalFieldWatcher(oxygenSaturationEditText));
			painEditText.addTextChangedListener(new VitalFieldWatcher(painEditText));
			disableSaveButton();
			
			commentsTextView.setMovementMethod(new ScrollingMovementMethod());
			// When the comments do not fit, the parent scroll view is kept from taking the gesture
			// so the text scrolls itself: a 300 px box with 20 px padding and 40 px lines shows 7
			// lines, so 12 lines of text take over the touch.
			commentsTextView.setOnTouchListener(new View.OnTouchListener()
			{
			    public boolean onTouch(View v, MotionEvent event) 
			    {
		            int textHeight=commentsTextView.getHeight()-commentsTextView.getTotalPaddingTop()-commentsTextView.getTotalPaddingBottom();
			        int visibleLineCount=textHeight/commentsTextView.getLineHeight();
		            if (visibleLineCount!=commentsTextView.getLineCount()) 
		            {
		            	commentsTextView.getParent().requestDisallowInterceptTouchEvent(true);
		            }
			        return false;
			    }
			});
			
			//audit log when opening new page
			logAudit(vitalId, "VIEW", "Vitals Popup");
			//highlight the values which are out of range
			if(isEditMode)
			{
				// Only a loaded vital is checked at start; new entries are checked field by field
				// as focus changes.
				FieldRangeHighlightTask field=new FieldRangeHighlightTask();
				field.execute();
			}
			
		}
		catch(Exception e){e.printStackTrace();}
	}
	
	/*
	 Procedure	:	OnDeleteMedicalClick
	 Parameters	:	View
	 Purpose	:	Asks for confirmation and deletes the vital entry.
	 */
	
	public void onDeleteMedicalClick(View view) 
	{		
		try
		{
			// With unsaved changes the user chooses between undo and delete; otherwise a plain
			// yes/no confirms the delete.
			if(saveButton.isClickable())
			{	
				showUndoOrDeleteDialog();            	
			}
			else
			{
				// Use the Builder class for convenient dialog construction
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				TextView textViewTitle = new TextView(this);
				textViewTitle.setGravity(Gravity.CENTER_HORIZONTAL);		
				textViewTitle.setText(getString(R.string.alert_title));
				textViewTitle.setTextSize(20);
				builder.setCustomTitle(textViewTitle);
				builder.setMessage("Do you want to remove this vital entry?");
				
				builder.setPositiveButton("Yes",new DialogInterface.OnClickListener() 
				{					
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						DeleteVitalTask task=new DeleteVitalTask();
						task.execute();
					}
				});
				builder.setNegativeButton("No",new DialogInterface.OnClickListener() 
				{					
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						
					}
				});
				builder.show();
			}

		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Runs on both gaining and losing focus; each range-checked field maps to one
	 * FieldValidationTask index, from 0 for temperature to 6 for pain.
	 */
	public void onFocusChange(View v, boolean hasFocus) {
		try
		{
			switch(v.getId())
			{
				case R.id.vital_temperature__edittext:
					new FieldValidationTask(0).execute();
					break;
				case R.id.pulse__edittext:
	            	new FieldValidationTask(1).execute();
					break;
				case R.id.bp__edittext_min:
					new FieldValidationTask(2).execute();
					break;
				case R.id.bp__edittext_max:
					new FieldValidationTask(3).execute();
					break;
				case R.id.resprate_edittext:
					new FieldValidationTask(4).execute();
					break;
				case R.id.oxygensaturate_edittext:
					new FieldValidationTask(5).execute();
					break;
				case R.id.pain_edittext:   
					new FieldValidationTask(6).execute();
					break;
			}
			
		}
		catch(Exception e){e.printStackTrace();}
	}

	/*
	 Procedure	:	OnHome_Click
	 Parameters	:	View
	 Purpose	:	Redirecting to the home screen
	 */
	
	public void onHome_Click(View view) 
	{		
		try
		{
			Intent home=new Intent(getApplicationContext(), HomescreenActivity.class);
			// CLEAR_TOP removes the activities above the home screen if it is already in the task,
			// this one included.
			home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(home);      
		}
		catch(Exception e){e.printStackTrace();}
	}
	
	// The first selection of each spinner comes from setting its adapter and does not count as a change.
	@Override
	public void onItemSelected(AdapterView<?> spinner, View v, int position, long id) 
	{
		// The first callback for each spinner is skipped; later ones enable the save button, and
		// ids not listed are ignored.
		switch (spinner.getId()) 
		{
		case R.id.temp_location_spinner:
			tempSelectCount++;
			if(tempSelectCount<=1)
				return; 
			break;
		case R.id.respiration_sound_spinner:
			respirationSelectCount++;
			if(respirationSelectCount<=1)
				return;
			break;
		case R.id.pulse_location_edittext:
			pulseLocationSelectCount++;
			if(pulseLocationSelectCount<=1)
				return;
			break;
		case R.id.pulse_rhythm_spinner:
			pulseRhythmSelectCount++;
			if(pulseRhythmSelectCount<=1)
				return; 
			break;
		case R.id.pulse_method_spinner:
			pulseMethodSelectCount++;
			if(pulseMethodSelectCount<=1)
				return; 
			break;
		case R.id.pulse_strength_spinner:	
			pulseStrengthSelectCount++;
			if(pulseStrengthSelectCount<=1)
				return; 
			break;
		case R.id.pressure_method_spinner:
			pressureMethodSelectCount++;
			if(pressureMethodSelectCount<=1)
				return; 
			break;
		default:
			return;
		}
		enableSaveButton();
	}
		
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
	
	public void onLogout_Click(View view)
	{
		try
		{
			new AppUtils().confirmLogout(this);
		}
		catch(Exception e){e.printStackTrace();}
	}	
	
	/*
	 Procedure	:	OnMedicalDateClick
	 Parameters	:	View
	 Purpose	:	For calling the date picker
	 */
	
	public void onMedicalDateClick(View v)
	{
		try 
		{
			showDatePicker();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/*
	 Procedure	:	OnMedicalSummaryUpdate
	 Parameters	:	View
	 Purpose	:	For calling the summary popup
	 */
	
	public void onMedicalSummaryUpdate(View v) 
	{
		
		showSummaryDialog(commentsTextView.getText().toString().trim(),saveButton.isClickable());
	}
	
	/*
	 Procedure	:	OnMedicalTimeClick
	 Parameters	:	View
	 Purpose	:	For calling the time picker
	 */
	
	public void onMedicalTimeClick(View v) 
	{
		try 
		{
			TextView medical_timechosen_textview =(TextView)findViewById(R.id.medical_timechosen_textview);
			String savedTime= medical_timechosen_textview.getText().toString().trim();
			if (savedTime!=null && savedTime.length()>0)
			{
				String[] time=savedTime.split(" ");
				String[] timeText=time[0].split(":");
				showTimePicker(Integer.parseInt(timeText[0]),Integer.parseInt(timeText[1]));
			}
		} 
		catch(NumberFormatException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows CheckTypeItem names; the item id is the CheckTypeItem id, so the placeholder has id 0.
	 * BaseAdapter uses getView for the drop-down rows as well.
	 */
	public class ReferenceSpinnerAdapter extends BaseAdapter 
	{
		private LayoutInflater Inflater;
		private ArrayList<CheckTypeItem> list=new ArrayList<CheckTypeItem>();

		ReferenceSpinnerAdapter(ArrayList<CheckTypeItem> myList) 
		{
			list = myList;
			Inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount() 
		{			
			return list.size();
		}
		
		@Override
		public Object getItem(int num) 
		{		
			return list.get(num);
		}
		
		@Override
		public long getItemId(int id) 
		{
			return list.get(id).getId();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View row=convertView;
			// Recycled rows are reused and only their text is replaced.
			if(row==null)
			{
				row = Inflater.inflate(R.layout.medical_spinner, parent,false);
			}
			TextView categoryTextView;			
			categoryTextView =(TextView) row.findViewById(R.id.cust_view);
			try
			{	
				categoryTextView.setText(list.get(position).getName()); 
			}
			catch(Exception e){e.printStackTrace();}
			return row;
		}
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		final GlobalData appState = (GlobalData) getApplicationContext();
		// Marks this activity as the app's current one in GlobalData each time it returns to the
		// front.
		appState.currentActivity = MedicalVitalDetailsActivity.this;	   
	}
	/*
	 Procedure	:	OnPause
	 Parameters	:	nil
	 Purpose	:	Overriding the onPause method to do the necessary tasks
	 */ 
	@Override
	protected void onPause() {
		super.onPause();		
		
	    // Detaches the listener so connectivity changes stop updating this screen while it is in
	    // the background; onStart attaches a new receiver.
	    if (updateReceiver != null)
	    	updateReceiver.setListener(null);
	}

	/*
	 Procedure	:	OnRestart 
	 Parameters	:	nil
	 Purpose	:	Overriding the onRestart method to check the session date
	 				and highlight out-of-range values again
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		try
		{
			final GlobalData appState = (GlobalData) getApplicationContext();
			UserSession userSession = appState.getUserSession();
	        if(userSession !=null && userSession.address.equals((new AppUtils()).getTodaySlashDate())){}
			else
			{
				(new AppUtils()).runUploadTask(this);
	        	return;
			}
	
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}
		// After a session check that passes, a loaded vital's out-of-range values are painted
		// again; a stale session returns before that.
		if(isEditMode)
		{
			FieldRangeHighlightTask field=new FieldRangeHighlightTask();
			field.execute();
		}
		
	}
		
	/*
	 Procedure	:	OnStart
	 Parameters	:	nil
	 Purpose	:	Shows the connection state and listens for connectivity 
	 				changes when the activity starts.
	 */
	
	@Override
	protected void onStart() 
	{
		super.onStart();
		try
		{
			// Shows the connection state at once, then listens for changes through
			// onConnectionChanged.
			updateReceiver = new UpdateReceiver();
			boolean isConnected=(new AppUtils()).isNetworkAvailable(getApplicationContext());
			connectionButton.setBackgroundResource(isConnected?R.drawable.ic_wifi_new:R.drawable.ic_no_wifi_new);
			updateReceiver.setListener(this);
		} 
		catch (Exception e) 
		{			
			e.printStackTrace();
		}
	    	    
	}	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
		super.onWindowFocusChanged(hasFocus);
		// On tablets the comments height is set here, because view heights are known only once the
		// window has focus after layout.
		if(isTablet){
			adjustSummaryHeight();
		}
	}
	
		
	@Override
	public void onConnectionChanged(Boolean isConnected) 
	{
		// May be called before the views are bound, hence the null check.
		if(connectionButton!=null)
		{
			connectionButton.setBackgroundResource(isConnected?R.drawable.ic_wifi_new:R.drawable.ic_no_wifi_new);
		}
	}

	/**
	 * One watcher per field: any change marks the screen as changed, height and weight recompute
	 * BMI, and pain is clamped to 1 to 10.
	 */
	private class VitalFieldWatcher implements TextWatcher 
	{
		private View viewWatched;
		
		private VitalFieldWatcher(View viewWatched)
		{
			this.viewWatched = viewWatched;	    	
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			try
			{
				enableSaveButton();
				double d1,d2;
				int idOfViews=viewWatched.getId();
				switch(idOfViews)
				{
					case R.id.height_edittext:
						
							// With either height or weight empty the BMI shows "00.00" with the
							// normal background; otherwise it is recomputed as in onCreate, so 70
							// in and 154 lb give 22.1.
							if ((heightEditText.getText().toString().trim() == null) || (heightEditText.getText().toString().trim().length() <= 0) 
								|| (weightEditText.getText().toString().trim() == null) || (weightEditText.getText().toString().trim().length() <= 0))
							{
								bmiEditText.setText("00.00");
								bmiEditText.setBackgroundResource(R.drawable.roundedcorner);
								bmiEditText.setPadding(fieldHorizontalPadding, fieldVerticalPadding, fieldHorizontalPadding, fieldVerticalPadding);
							}
							else
							{
								 d1 = Double.parseDouble(heightEditText.getText().toString().trim()); //1 Inch = 0.0254 meters
								 d2 = Double.parseDouble(weightEditText.getText().toString().trim()); // pounds =0.453592 kilogram
								// A height of 0 shows "00.00" and avoids dividing by zero, but
								// keeps whatever background the BMI field had.
								if(d1 == 0.0)
								{
									bmiEditText.setText("00.00");						
								}
								else
								{
									d1=0.0254*d1;
									d2=0.453592*d2;								
									double bmi =roundTo((d2/(d1*d1)),2);
									bmiEditText.setText(String.valueOf(bmi));
									if((bmi >=18.5)&&(bmi <=29.9))
									{
										bmiEditText.setBackgroundResource(R.drawable.roundedcorner);
										bmiEditText.setPadding(fieldHorizontalPadding, fieldVerticalPadding, fieldHorizontalPadding, fieldVerticalPadding);
									}
									else
									{
										bmiEditText.setBackgroundResource(R.drawable.roundedcorner_red);	
										bmiEditText.setPadding(fieldHorizontalPadding, fieldVerticalPadding, fieldHorizontalPadding, fieldVerticalPadding);
									}
								}							
							}
						
						break;
					case R.id.weight_edittext:												
							if ((heightEditText.getText().toString().trim() == null) || (heightEditText.getText().toString().trim().length() <= 0) 
								|| (weightEditText.getText().toString().trim() == null) || (weightEditText.getText().toString().trim().length() <= 0))
							{
								bmiEditText.setText("00.00");
								bmiEditText.setBackgroundResource(R.drawable.roundedcorner);
								bmiEditText.setPadding(fieldHorizontalPadding, fieldVerticalPadding, fieldHorizontalPadding, fieldVerticalPadding);
							}
							else
							{
								d1 = Double.parseDouble(heightEditText.getText().toString().trim()); //1 Inch = 0.0254 meters
								d2 = Double.parseDouble(weightEditText.getText().toString().trim()); // pounds =0.453592 kilogram
								if(d1 == 0.0)
								{
									bmiEditText.setText("00.00");						
								}
								else
								{
									d1=0.0254*d1;
									d2=0.453592*d2;								
									double bmi =roundTo((d2/(d1*d1)),2);
									bmiEditText.setText(String.valueOf(bmi));
									if((bmi >=18.5)&&(bmi <=29.9))
									{
										bmiEditText.setBackgroundResource(R.drawable.roundedcorner);
										bmiEditText.setPadding(fieldHorizontalPadding, fieldVerticalPadding, fieldHorizontalPadding, fieldVerticalPadding);
									}
									else
									{
										bmiEditText.setBackgroundResource(R.drawable.roundedcorner_red);	
										bmiEditText.setPadding(fieldHorizontalPadding, fieldVerticalPadding, fieldHorizontalPadding, fieldVerticalPadding);
									}
								}								
							}						
						break;
					case R.id.pain_edittext:   
							// Out-of-range pain is replaced by the nearest bound: "0" becomes "1"
							// and "15" becomes "10". setText fires this watcher again with the
							// clamped value, so the return skips the rest of this call.
							String pain = painEditText.getText().toString().trim();
							if(pain!=null && pain.length()>0)   
							{
								if(Integer.parseInt(pain)<1)
								{
									painEditText.setText("1");
									return;
								}
								if(Integer.parseInt(pain)> 10)
								{
									painEditText.setText("10");
									return;
								}
							}
						break;
				}	
			}
			catch(Exception e){e.printStackTrace();}
		}
				
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}	

	}	
	
	/*
	 Procedure	:	ReferenceDataLoadTask
	 Purpose	:	A Background task to load the serialized referential
	 				 data from the database and populate the spinners
	 Extends	: 	AsyncTask<Void, Void, Void>
	 */	
		
	private class ReferenceDataLoadTask extends AsyncTask<Void, Void, Void>
	{
		/**
		 * existingVital here is the task's own copy, loaded in the background so stored spinner
		 * choices can be selected once the adapters exist.
		 */
		private ProgressDialog progressDialog=null;
		private VitalsRecord existingVital=null;
		@Override
		protected Void doInBackground(Void... arg0) {
			try
			{
				AppDatabaseHelper appDatabaseHelper = new AppDatabaseHelper(getApplicationContext(), 74);
				GlobalData appState = (GlobalData) getApplicationContext();
				// The reference XML is chosen by the visit's service code and parsed into the
				// seven lists.
				String refXml=appDatabaseHelper.getMedicalRefXml(appState.getVisitRecord().serviceCode);
				ResponseParser parser=new ResponseParser(getApplicationContext());
				referenceData=parser.parseVitalSignTypes(refXml);
				if(isEditMode)
				{
					AppDatabaseHelper helper = new AppDatabaseHelper(MedicalVitalDetailsActivity.this, 74);
					int ClientMedVitalsID = getIntent().getExtras().getInt("ClientMedVitalsID");
					existingVital=helper.loadMedicalVital(ClientMedVitalsID);
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			if(progressDialog!=null && progressDialog.isShowing())
				progressDialog.dismiss();
			// The lists map to spinners as follows: trash to temperature location, archived to
			// respiration sounds, in progress to pulse location, completed to pulse rhythm,
			// overdue to pulse method, pending to pulse strength, and drafts to pressure method.
			if(referenceData!=null){
				addSelectPlaceholders(referenceData);
				tempLocationSpinner.setAdapter(new ReferenceSpinnerAdapter(referenceData.getTrash()));
			    respirationSoundSpinner.setAdapter(new ReferenceSpinnerAdapter(referenceData.getArchived()));
			    pulseLocationSpinner.setAdapter(new ReferenceSpinnerAdapter(referenceData.getInProgress()));
			    pulseRhythmSpinner.setAdapter(new ReferenceSpinnerAdapter(referenceData.getCompleted()));
			    pulseMethodSpinner.setAdapter(new ReferenceSpinnerAdapter(referenceData.getOverdue()));
			    pulseStrengthSpinner.setAdapter(new ReferenceSpinnerAdapter(referenceData.getPending()));
			    pressureMethodSpinner.setAdapter(new ReferenceSpinnerAdapter(referenceData.getDrafts()));
			    // Stored choices are found by name; a name not found selects position 0, the
			    // placeholder.
			    if(existingVital!=null && isEditMode){
						    if((referenceData.getDrafts()!=null && referenceData.getDrafts().size()>0)){
						    	pressureMethodSpinner.setSelection(findSpinnerIndex(referenceData.getDrafts(), existingVital.bpMethod));	
						    }
						    if((referenceData.getOverdue()!=null && referenceData.getOverdue().size()>0)){
						    	pulseMethodSpinner.setSelection(findSpinnerIndex(referenceData.getOverdue(), existingVital.pulseMethod));	
						    }
						    if((referenceData.getInProgress()!=null && referenceData.getInProgress().size()>0)){
						    	pulseLocationSpinner.setSelection(findSpinnerIndex(referenceData.getInProgress(), existingVital.pulseLocation));
						    }
						    if((referenceData.getCompleted()!=null && referenceData.getCompleted().size()>0)){
						    	pulseRhythmSpinner.setSelection(findSpinnerIndex(referenceData.getCompleted(), existingVital.pulseRhythm));
						    }
						    if((referenceData.getArchived()!=null && referenceData.getArchived().size()>0)){
						    	respirationSoundSpinner.setSelection(findSpinnerIndex(referenceData.getArchived(), existingVital.respirationSounds));
						    }
						    if((referenceData.getPending()!=null && referenceData.getPending().size()>0)){
						    	pulseStrengthSpinner.setSelection(findSpinnerIndex(referenceData.getPending(), existingVital.pulseStrength));
						    }
						    if((referenceData.getTrash()!=null && referenceData.getTrash().size()>0)){
						    	tempLocationSpinner.setSelection(findSpinnerIndex(referenceData.getTrash(), existingVital.temperatureLocation));
						    }
				  }
				// Resets the screen to "no changes" after the adapters and selections are set.
				disableSaveButton();
			}else{
				AppUtils appUtils=new AppUtils();
				// Without reference data the screen cannot be filled in, so a finishing alert is
				// shown instead.
				appUtils.showFinishAlert(MedicalVitalDetailsActivity.this, getString(R.string.alert_title),"Referential Data missing");
			}
		}
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			try 
			{
				// The progress dialog cannot be cancelled, which blocks input until onPostExecute
				// dismisses it.
				progressDialog = ProgressDialog.show(MedicalVitalDetailsActivity.this, "",getString(R.string.progressDialog_mgs), false, false);			
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	/*
	 Procedure	:	DeleteVitalTask
	 Purpose	:	A Background task to delete the vital of the
	 				 particular patient in server, or locally when offline; a delete
	 				 the server refuses shows its message and keeps the vital.
	 Extends	: 	AsyncTask<Void, Void, String>
	 */	
	
	private class DeleteVitalTask extends AsyncTask<Void, Void, String> 
	{	
		/**
		 * The helper is created when the task is constructed, on the UI thread.
		 */
		AppDatabaseHelper dbHelper=new AppDatabaseHelper(getApplicationContext(),74);
		private String vitalXml=null;
		private ProgressDialog progressDialog=null;
		@Override
		protected String doInBackground(Void... arg0)
		{	
			try
			{
				// Returns null when the server reports "Success" and the server's description
				// otherwise; that description is shown in onPostExecute and the vital is kept.
				String fxnName="Del_ClientMedVitals";
				LinkedHashMap<String, String> reqParams=new LinkedHashMap<String, String>();
				vitalXml="<ClientMedVitalsId>"+vitalId+"</ClientMedVitalsId>";
				reqParams.put("pXML", "<DeleteClientMedVitalList><DeleteClientMedVital>" + vitalXml + "</DeleteClientMedVital></DeleteClientMedVitalList>");
	 			app.model.NamedCount status=(new ResponseParser(getApplicationContext())).getResultStatus(fxnName,reqParams);
	 			return "Success".equals(status.name) ? null : status.description;
			}
			catch(Exception e)
			{
				// When the call throws, a vital already on the server gets the delete XML stored
				// against it locally, and a vital that exists only locally is removed outright.
				if(hasSavedVital==1)
				{
					dbHelper.replaceMedicalVital(vitalId,vitalXml);
				}
				else
				{
					dbHelper.deleteMedicalVitals(vitalId);
				}
			}
			return null;
		}
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			try
			{
				if(progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}			
				// A server refusal shows the service name and description and leaves the screen
				// open.
				if(result!=null)
				{
					new AppUtils().showTitledAlert(MedicalVitalDetailsActivity.this,getString(R.string.alert_title),getString(R.string.unexpectederror) + "<br><b>Details</b><br><b>Service :</b>" + "Del_ClientMedVitals"+ "<br><b>Description :</b>" + result);
					return;
				}
				
				// An audit entry is written only for a vital with an id; the local row is then
				// deleted and the screen closes.
				if(vitalId>0)
				{
					int clientMedicalId=dbHelper.getFirstMedicalId(medicalData.sequence);
					logAudit(clientMedicalId ,"EDIT","Medical Info");
				}	
				dbHelper.deleteMedicalVital(vitalId);				
				Toast.makeText(MedicalVitalDetailsActivity.this,"Vital deleted successfully", Toast.LENGTH_SHORT).show();
				finish();
			}
			catch(Exception e){e.printStackTrace();}
		}
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			try 
			{
				progressDialog = ProgressDialog.show(MedicalVitalDetailsActivity.this, "",getString(R.string.progressDialog_mgs), false, false);			
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}
			
	/*
	 Procedure	:	SaveVitalTask
	 Purpose	:	A Background task to save the vital for the 
	 				particular patient in server, or locally when offline.
	 Extends	: 	AsyncTask<Void, Void, String>
	 */	
	
	private class SaveVitalTask extends AsyncTask<Void, Void, String> {
		
		/**
		 * onPreExecute builds the request from the fields on the UI thread, doInBackground sends
		 * it or stores it locally, and onPostExecute saves the model locally, writes the audit
		 * entry and closes or keeps the screen.
		 */
		private LinkedHashMap<String, String> requestParams;
		private ProgressDialog progressDialog=null;
		private String comments,visitDateTime;	
		private ArrayList<Counters> vitalList=null;
		private VitalsRecord vitalModel=new VitalsRecord();
		private String saveXml=null;
		/**
		 * False closes the screen after a successful save; true keeps it open, as the comments
		 * dialog requests.
		 */
		private boolean reopenAfterSave=false;
		/**
		 * The visit date as month/day/year, compared in onPostExecute with today's slash date to
		 * decide whether the delete icon is offered.
		 */
		private String date1=null;
		AppDatabaseHelper dbHelper=new AppDatabaseHelper(getApplicationContext(),74);
		/**
		 * The ClientMedVitalsID sent to the server; 0 asks for a new record.
		 */
		private int saveId=0;
		private SaveVitalTask(String comments,boolean reopenAfterSave)
		{
			this.comments=comments;
			this.reopenAfterSave=reopenAfterSave;
		}	
		
		@Override
		protected String doInBackground(Void... arg0) 
		{
			// onPreExecute leaves no request when a value other than the temperature is not a
			// whole number: nothing is sent or stored, and the alert asks for whole numbers.
			if(saveXml==null)
				return "Please enter whole numbers (only the temperature may have decimals)";
			try 
			{	
				// Any reply marks the vital as stored on the server, even when the first result
				// carries an error message, which is then returned for display.
				ResponseParser parser=new ResponseParser(getApplicationContext());
				vitalList=parser.parseMedicalResults("sav_MedicalVital_Mobile", requestParams);
				hasSavedVital=1;
				vitalModel.saveStatus=1;
				if(vitalList.get(0).detail!=null && vitalList.get(0).detail.errorMsg!=null)
					return vitalList.get(0).detail.errorMsg;
				else 
					return null;
			} 
			catch (Exception e) 
			{
				try
				{
					// Offline path: a vital with no id gets the next local id from the
					// "Medical_Vital" table, and the XML's MappingID placeholder is replaced with
					// it so the stored request can be tied back to this row.
					if(vitalId==0)
					{
						vitalId=dbHelper.getNextIdForTable("Medical_Vital");
						vitalModel.id=vitalId;
						vitalModel.saveStatus=0;
						saveXml=saveXml.replace("<MappingID>0</MappingID>", "<MappingID>"+vitalId+"</MappingID>");
					}
					else if(isEditMode)
					{
						// A loaded vital never stored on the server keeps saveStatus 0 and gets
						// its MappingID; one already stored keeps saveStatus 1.
						if(existingVital.saveStatus==0)
						{
							saveXml=saveXml.replace("<MappingID>0</MappingID>", "<MappingID>"+vitalId+"</MappingID>");
							vitalModel.saveStatus=0;
						}
						if(hasSavedVital!=0)
						{
							vitalModel.saveStatus=1;
						}
						else
						{
							saveXml=saveXml.replace("<MappingID>0</MappingID>", "<MappingID>"+vitalId+"</MappingID>");
						}
					}
					else
					{
						if(hasSavedVital==0)
						{
							saveXml=saveXml.replace("<MappingID>0</MappingID>", "<MappingID>"+vitalId+"</MappingID>");
						}
					}
					// Stores the request XML under vitalId, and null is returned, so the user sees
					// the same success toast as for an online save.
					dbHelper.saveMedicalVital(vitalId, saveXml);
				}
				catch(Exception err){err.printStackTrace();}
				return null;
			}
		}	
		
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			try
			{
				if(progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}					
				if(result== null)
				{	
					disableSaveButton();	
					Toast.makeText(MedicalVitalDetailsActivity.this, "Vital details updated successfully", Toast.LENGTH_SHORT).show();
																		
					// A server reply supplies the record id in countB and the summary value in
					// countC; local medical records for this client matching countC are then
					// removed before the model is stored.
					if(vitalList!=null && vitalList.size()>0)
					{
						vitalModel.id=vitalList.get(0).countB;						
						vitalId = vitalList.get(0).countB;
						vitalModel.saveStatus=1;	
						vitalModel.setSummary(vitalList.get(0).countC);
						dbHelper.deleteMedicalRecords(medicalData.sequence, String.valueOf(vitalList.get(0).countC));
					}
					ArrayList<VitalsRecord> vitalRecordList=new ArrayList<VitalsRecord>();
					vitalRecordList.add(vitalModel);
					dbHelper.saveVitals(vitalRecordList);
					
					int clientMedicalId=0;
					// The audit entry uses the model's saved id when it has one, otherwise the
					// client's first medical id.
					if(vitalModel.getSavedId()>0)
						 clientMedicalId=vitalModel.getSavedId();
					else
						 clientMedicalId=dbHelper.getFirstMedicalId(medicalData.sequence);
					logAudit(clientMedicalId ,"EDIT","Medical Info");					
					if(reopenAfterSave==false)
					   finish();
					else
					{
						// Staying open after a save resets the dialog's change flag and re-decides
						// the delete icon from the saved date.
						dataChanged=false;
						if(date1.equals((new AppUtils().getTodaySlashDate())))
						{
							trashImageView.setVisibility(View.VISIBLE);
						}
						else
						{
							trashImageView.setVisibility(View.GONE);
						}
					}
				}
				else
				{
					AppUtils appUtils=new AppUtils();
					appUtils.showTitledAlert(MedicalVitalDetailsActivity.this,getString(R.string.alert_title),getString(R.string.unexpectederror) + "<br><b>Details</b><br><b>Service :</b>" + "sav_MedicalVital_Mobile"+ "<br><b>Description :</b>" + result);					
				}			
			}
			catch(Exception e){e.printStackTrace();}
		}
		
		@Override
		protected void onPreExecute() 
		{
			
			try 
			{
				super.onPreExecute();
				progressDialog = ProgressDialog.show(MedicalVitalDetailsActivity.this, "",getString(R.string.progressDialog_mgs), false, false);			
				requestParams = new LinkedHashMap<String, String>();
	 			
	 			String dateTime=dateTextView.getText().toString().trim();
	 			String[] split=dateTime.split("-");
			    // The date text "MM-DD-YYYY" gives visitDateTime "MM-DD-YYYY hh:mm AM" for local
			    // storage, date1 "MM/DD/YYYY", and date2 "YYYY-MM-DD" for the request's
			    // VitalsDate.
			    visitDateTime = split[0]+"-"+split[1]+"-"+split[2]+" "+timeTextView.getText().toString().trim();
				date1=split[0]+"/"+split[1]+"/"+split[2];
				String date2=split[2]+"-"+split[0]+"-"+split[1];
				// Empty fields become 0; every value except temperature is parsed as a whole
				// number, and a decimal such as "70.5" throws here, leaving saveXml null.
				vitalModel.bpMax= bpMaxEditText.getText().toString().trim().equals("") ? 0 : Integer.parseInt(bpMaxEditText.getText().toString().trim());
				vitalModel.bpMin=bpMinEditText.getText().toString().trim().equals("") ? 0 : Integer.parseInt(bpMinEditText.getText().toString().trim());
				vitalModel.height=heightEditText.getText().toString().trim().equals("")? 0 :Integer.parseInt(heightEditText.getText().toString().trim());
				vitalModel.clientId=clientId;
				vitalModel.id=vitalId;
				vitalModel.weight=weightEditText.getText().toString().trim().equals("")? 0 : Integer.parseInt(weightEditText.getText().toString().trim());
				vitalModel.comments=comments;
				vitalModel.oxygenSaturation=oxygenSaturationEditText.getText().toString().trim().equals("") ? 0 : Integer.parseInt(oxygenSaturationEditText.getText().toString().trim());
				vitalModel.pain=painEditText.getText().toString().trim().equals("") ? 0 : Integer.parseInt(painEditText.getText().toString().trim());
				vitalModel.pulse=pulseEditText.getText().toString().trim().equals("") ? 0 : Integer.parseInt(pulseEditText.getText().toString().trim());
				vitalModel.respRate=respRateEditText.getText().toString().trim().equals("") ? 0 : Integer.parseInt(respRateEditText.getText().toString().trim());
				vitalModel.temperature=temperatureEditText.getText().toString().trim().equals("")? (float) 0 : Float.parseFloat(temperatureEditText.getText().toString().trim());
				
				// getSelectedItem needs the adapters from ReferenceDataLoadTask; the placeholder
				// is stored as an empty string.
				CheckTypeItem spinnerItem=(CheckTypeItem) pressureMethodSpinner.getSelectedItem();
				vitalModel.bpMethod = spinnerItem.getName().equalsIgnoreCase(defaultSpinnerText) ?"":spinnerItem.getName();
				spinnerItem=(CheckTypeItem) pulseLocationSpinner.getSelectedItem();
				vitalModel.pulseLocation = spinnerItem.getName().equalsIgnoreCase(defaultSpinnerText) ?"":spinnerItem.getName();
				spinnerItem=(CheckTypeItem) pulseMethodSpinner.getSelectedItem();
				vitalModel.pulseMethod = spinnerItem.getName().equalsIgnoreCase(defaultSpinnerText) ?"":spinnerItem.getName();
				spinnerItem=(CheckTypeItem) pulseRhythmSpinner.getSelectedItem();
				vitalModel.pulseRhythm = spinnerItem.getName().equalsIgnoreCase(defaultSpinnerText) ?"":spinnerItem.getName();
				spinnerItem=(CheckTypeItem) pulseStrengthSpinner.getSelectedItem();
				vitalModel.pulseStrength = spinnerItem.getName().equalsIgnoreCase(defaultSpinnerText) ?"":spinnerItem.getName();
				spinnerItem=(CheckTypeItem) respirationSoundSpinner.getSelectedItem();
				vitalModel.respirationSounds = spinnerItem.getName().equalsIgnoreCase(defaultSpinnerText) ?"":spinnerItem.getName();
				spinnerItem=(CheckTypeItem) tempLocationSpinner.getSelectedItem();
				vitalModel.temperatureLocation = spinnerItem.getName().equalsIgnoreCase(defaultSpinnerText) ?"":spinnerItem.getName();
				vitalModel.setEnteredBy(((GlobalData)getApplicationContext()).getVisitRecord().patientId.replace(",", ""));
				saveId=vitalId;
				// Edit mode: forceNewVital 1 sends vitalId, a vital never stored on the server
				// sends 0, and a stored one keeps vitalId. New vital: 0 until a save has reached
				// the server, after which a later save from the same screen updates that record.
				if(isEditMode)
				{
					if(forceNewVital==1)
					{
						saveId=vitalId;
					}
					else if (existingVital.saveStatus==0)
					{
						saveId=0;
					}
					else
					{
						if(hasSavedVital!=0)
						{
							vitalModel.saveStatus=1;
						}
						else
						{
							saveId=vitalId;
						}
					}
				}
				else
				{
					vitalModel.saveStatus=0;
					if(hasSavedVital==0)
						saveId=0;
				}				
				vitalModel.visitDateTime=visitDateTime;
				// Example summary: temperature 98.6, BP 120/80 and pulse 72 give "Temp: 98.6, BP:
				// 120/80, Pulse: 72".
				vitalModel.summaryText="Temp: "+vitalModel.temperature+", BP: "+vitalModel.bpMin+"/"+vitalModel.bpMax+", Pulse: "+vitalModel.pulse;
				// Only the comments are HTML-encoded; the numbers and spinner names go into the
				// XML as entered. MappingID starts at 0 and is replaced only on the offline path.
				saveXml="<ClientMedVitalsSave><MappingID>0</MappingID><ClientMedVitalsID>"+saveId+"</ClientMedVitalsID><ClientId>"+clientId+"</ClientId><VitalsDate>"+date2+" "+timeTextView.getText().toString().trim()+"</VitalsDate><Temperature>"+temperatureEditText.getText().toString()+"</Temperature><Pulse>"+pulseEditText.getText().toString()+"</Pulse><Respiration>"+respRateEditText.getText().toString()+"</Respiration><BloodPressureSystolic>"+bpMinEditText.getText().toString().trim()+"</BloodPressureSystolic><BloodPressureDiastolic>"+bpMaxEditText.getText().toString().trim()+"</BloodPressureDiastolic><Comments>"+TextUtils.htmlEncode(comments)+"</Comments><OxygenSaturation>"+oxygenSaturationEditText.getText().toString()+"</OxygenSaturation><ClientHeight>"+heightEditText.getText().toString()+"</ClientHeight><ClientWeight>"+weightEditText.getText().toString()+"</ClientWeight><Pain>"+painEditText.getText().toString()+"</Pain><SysUserId>"+((GlobalData)getApplicationContext()).getUserSession().firstName+"</SysUserId><BloodPressureMethod>"+vitalModel.bpMethod+"</BloodPressureMethod><PulseLoc>"+vitalModel.pulseLocation+"</PulseLoc><PulseMethod>"+vitalModel.pulseMethod+"</PulseMethod><PulseRhythm>"+vitalModel.pulseRhythm+"</PulseRhythm><PulseStrength>"+vitalModel.pulseStrength+"</PulseStrength><RespirationSounds>"+vitalModel.respirationSounds+"</RespirationSounds><TemperatureLoc>"+vitalModel.temperatureLocation+"</TemperatureLoc><EnteredBy>"+((GlobalData)getApplicationContext()).getVisitRecord().patientId.replace(",", "")+"</EnteredBy><UserID>"+((GlobalData)getApplicationContext()).getVisitRecord().priority+"</UserID></ClientMedVitalsSave>";
				requestParams.put("pXML", "<SaveMedVitalsList><SaveMedVitals>"+saveXml+"</SaveMedVitals></SaveMedVitalsList>");
			} 
			catch (Exception e) 
			{				
				e.printStackTrace();
			}
		}		
	}

	/*
	 Procedure	:	FieldRangeHighlightTask
	 Purpose	:	A Background task to check the fields for specific range of 
	 				values and highlighting if not in the appropriate range.
	 Extends	: 	AsyncTask<Void, Void, Void>
	 */		
	
	private class FieldRangeHighlightTask extends AsyncTask<Void, Void, Void>
	 {
		/**
		 * Empty fields count as -1 and are never flagged. This task only paints fields red and
		 * does not restore the normal background for values in range.
		 */
		private int tempVal,pulseVal,bpMinVal,bpMaxVal,resprateVal,oxygenVal,painVal;
		private int btm= -1;
		String vitaltemp,vitalpulse,vitalbpmin,vitalbpmax,vitalresprate,vitaloxygen,vitalpainrate;
		@Override
		protected Void doInBackground(Void... arg0)
		{
			try
			{
	        	// Accepted ranges: temperature 97 to 100, pulse 40 to 200, min BP 80 to 200, max
	        	// BP 30 to 140, respiration 10 to 50, oxygen 95 to 99, pain 1 to 10. A pulse of
	        	// "35" is flagged.
	        	float temp = (vitaltemp!=null && vitaltemp.length()>0)?Float.parseFloat(vitaltemp):-1;
		        if(temp== -1 || (temp>=97 && temp<=100))
	        	{
	        		tempVal=0;
	        	}
	        	else
	        		tempVal=1;
	      
	        
	        	////////////////////////////Pulse///////////////////////////////////////////////
	        	int pulse = (vitalpulse!=null && vitalpulse.length()>0)?Integer.parseInt(vitalpulse):-1; 
	        	btm = pulse;
	        	if(btm!=-1 && (btm<40 || btm>200))
	        	{
	        		pulseVal=1;
	        	}
	        	else
	        		pulseVal=0;
		      
		        
		        //////////////////////////BP Min and Max/////////////////////////////////////////////////////
	        	int vbpmin = (vitalbpmin!=null && vitalbpmin.length()>0)?Integer.parseInt(vitalbpmin):-1;
	        	btm=vbpmin;
	        	if(btm!=-1 && (btm<80 || btm>200))
	        	{
	        		bpMinVal=1;
	        	}
	        	else
	        		bpMinVal=0;
		        
	        	int vbpmax = (vitalbpmax!=null && vitalbpmax.length()>0) ? Integer.parseInt(vitalbpmax) : -1;
	        	btm=vbpmax;
	        	if(btm!=-1 && (btm<30 || btm>140))
	        	{
	        		bpMaxVal=1;
	        	}
	        	else
	        		bpMaxVal=0;
		        
		        ////////////////////Respiration rate/////////////////////////////////////////////////////
	        	int vressprate = (vitalresprate!=null && vitalresprate.length()>0)?Integer.parseInt(vitalresprate):-1;
	        	btm=vressprate;
	        	if(btm!=-1 && (btm<10 || btm>50))
	        	{
	        		resprateVal=1;
		        }
		        else
		        	resprateVal=0;
		        ///////////////////Oxygen Saturation rate/////////////////////////////////////////////////
	        	int voxygen = (vitaloxygen!=null && vitaloxygen.length()>0)?Integer.parseInt(vitaloxygen):-1;
	        	btm=voxygen;
	        	if(btm!=-1 && (btm<95 || btm>99))
	        	{
	        		oxygenVal=1;
	        	}
	        	else
	        		oxygenVal=0;
		        ///////////////////Pain rate/////////////////////////////////////////////////
	        	int vpainrate = (vitalpainrate!=null && vitalpainrate.length()>0)?Integer.parseInt(vitalpainrate):-1;
	        	btm=vpainrate;
	        	if(btm!=-1 && (btm<1 || btm>10))
	        	{
	        		painVal=1;
	        	}
	        	else
	        		painVal=0;
			}
			catch(Exception e){e.printStackTrace();}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result); 
			try
			{
				if(tempVal!=0)
				{
					temperatureEditText.setBackgroundResource(R.drawable.roundedcorner_red);
					temperatureEditText.setPadding(fieldHorizontalPadding, fieldVerticalPadding, fieldHorizontalPadding, fieldVerticalPadding);
				}
				if(pulseVal!=0)
				{
					pulseEditText.setBackgroundResource(R.drawable.roundedcorner_red);
					pulseEditText.setPadding(fieldHorizontalPadding, fieldVerticalPadding, fieldHorizontalPadding, fieldVerticalPadding);
				}		
				if(bpMaxVal!=0)
				{
					bpMaxEditText.setBackgroundResource(R.drawable.roundedcorner_red);
					bpMaxEditText.setPadding(fieldHorizontalPadding, fieldVerticalPadding, fieldHorizontalPadding, fieldVerticalPadding);
				}
				if(bpMinVal!=0)
				{
					bpMinEditText.setBackgroundResource(R.drawable.roundedcorner_red);
					bpMinEditText.setPadding(fieldHorizontalPadding, fieldVerticalPadding, fieldHorizontalPadding, fieldVerticalPadding);
				}
				if(resprateVal!=0)
				{
					respRateEditText.setBackgroundResource(R.drawable.roundedcorner_red);
					respRateEditText.setPadding(fieldHorizontalPadding, fieldVerticalPadding, fieldHorizontalPadding, fieldVerticalPadding);
				}
				if(oxygenVal!=0)
				{
					oxygenSaturationEditText.setBackgroundResource(R.drawable.roundedcorner_red);
					oxygenSaturationEditText.setPadding(fieldHorizontalPadding, fieldVerticalPadding, fieldHorizontalPadding, fieldVerticalPadding);
				}
				if(painVal!=0)
				{
					painEditText.setBackgroundResource(R.drawable.roundedcorner_red);
					painEditText.setPadding(fieldHorizontalPadding, fieldVerticalPadding, fieldHorizontalPadding, fieldVerticalPadding);
				}
			}
			catch(Exception e){e.printStackTrace();}
		
		}	
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			// The text is read here on the UI thread, because doInBackground must not touch views.
			vitaltemp = temperatureEditText.getText().toString().trim();
			vitalpulse = pulseEditText.getText().toString().trim();
			vitalbpmin = bpMinEditText.getText().toString().trim();
			vitalbpmax = bpMaxEditText.getText().toString().trim();
			vitalresprate = respRateEditText.getText().toString().trim();
			vitaloxygen = oxygenSaturationEditText.getText().toString().trim();
			vitalpainrate = painEditText.getText().toString().trim();
		}	
	 }
	
	/*
	 Procedure	:	FieldValidationTask
	 Purpose	:	A Background task to check the specific fields for specific 
	 				range of values and highlighting if not in the appropriate
	 				 range.
	 Extends	: 	AsyncTask<Void, Void, Void>
	 */
	
	private class FieldValidationTask extends AsyncTask<Void, Void, Void>
	{
		/**
		 * Checks one field chosen by fieldIndex, from 0 for temperature to 6 for pain; unlike
		 * FieldRangeHighlightTask it also restores the normal background when the value is in
		 * range.
		 */
		private int tempFlag,pulseFlag,bpMaxFlag,bpMinFlag,respRateFlag,oxygenFlag,painFlag;
		String tempText,pulseText,bpMinText,bpMaxText,respRateText,oxygenText,painText;
		private int highlight= -1;
		/**
		 * Marks which field this run checked, so onPostExecute repaints only that field.
		 */
		private int tempChecked=0,pulseChecked=0,bpMinChecked=0,bpMaxChecked=0,respRateChecked=0,oxygenChecked=0,painChecked=0;
		private int fieldIndex;
		private FieldValidationTask(int fieldIndex)
		{
			this.fieldIndex=fieldIndex;
		}
		@Override
		protected Void doInBackground(Void... arg0)
		{
			try 
			{
				switch (fieldIndex) 
				{
				case 0:
					// The checked marker is set before parsing, so text that fails to parse leaves
					// its flag at 0 and the field is shown as normal.
					tempChecked=1;
					float temperature=-1;
					if(tempText!=null && tempText.length()>0)
					{
						temperature=Float.parseFloat(tempText);
					}
					if(temperature==-1 || (temperature>=97 && temperature<=100))
						tempFlag=0;
					else
						tempFlag=1;
					break;
				case 1:
					pulseChecked=1;
					int pulse=-1;
					if(pulseText!=null && pulseText.length()>0)
						pulse=Integer.parseInt(pulseText);
					highlight=pulse;
					if(highlight!=-1 && (highlight<40 || highlight>200))
						pulseFlag=1;
					else
						pulseFlag=0;
					break;
				case 2:
					bpMinChecked=1;
					int bpmin=-1;
					if(bpMinText!=null && bpMinText.length()>0)
						bpmin=Integer.parseInt(bpMinText);
					highlight=bpmin;
					if(highlight!=-1 && (highlight<80 || highlight>200))
						bpMinFlag=1;
					else
						bpMinFlag=0;
					break;
				case 3:
					bpMaxChecked=1;
					int bpmax=-1;
					if(bpMaxText!=null && bpMaxText.length()>0)
						bpmax=Integer.parseInt(bpMaxText);
					highlight=bpmax;
					if(highlight!=-1 && (highlight<30 || highlight>140))
						bpMaxFlag=1;
					else
						bpMaxFlag=0;
					break;
				case 4:
					respRateChecked=1;
					int respr=-1;
					if(respRateText!=null && respRateText.length()>0)
						respr=Integer.parseInt(respRateText);
					highlight=respr;
					if(highlight!=-1 && (highlight<10 || highlight>50))
						respRateFlag=1;
					else
						respRateFlag=0;
					break;
				case 5:
					oxygenChecked=1;
					int oxygenval=-1;
					if(oxygenText!=null && oxygenText.length()>0)
						oxygenval=Integer.parseInt(oxygenText);
					highlight=oxygenval;
					if(highlight!=-1 && (highlight<95 || highlight>99))
						oxygenFlag=1;
					else
						oxygenFlag=0;
					break;
				case 6:
					painChecked=1;
					int painval=-1;
					if(painText!=null && painText.length()>0)
						painval=Integer.parseInt(painText);
					highlight=painval;
					if(highlight!=-1 && (highlight<1 || highlight>10))
						painFlag=1;
					else
						painFlag=0;
					break;	
				default:
					break;
				}
			} 
			catch (NumberFormatException e) 
			{
				e.printStackTrace();
			}
			return null;
		}
		
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);
			try
			{
				if(tempChecked==1)
				{
					setTempHighlight(tempFlag);
				}
				if(pulseChecked==1)
				{
					setPulseHighlight(pulseFlag);
				}
				if(bpMinChecked==1)
				{
					setBpMinHighlight(bpMinFlag);
				}
				if(bpMaxChecked==1)
				{
					setBpMaxHighlight(bpMaxFlag);
				}
				if(respRateChecked==1)
				{
					setRespRateHighlight(respRateFlag);
				}
				if(oxygenChecked==1)
				{
					setOxygenHighlight(oxygenFlag);
				}
				if(painChecked==1)
				{
					setPainHighlight(painFlag);
				}
			}
			catch(Exception e){e.printStackTrace();}
		}	
		/**
		 * All seven texts are read on the UI thread, though only the one matching fieldIndex is
		 * used.
		 */
		@Override
		protected void onPreExecute() 
		{		
			super.onPreExecute();
			tempText=temperatureEditText.getText().toString().trim();
			pulseText=pulseEditText.getText().toString().trim();
			bpMinText=bpMinEditText.getText().toString().trim();
			bpMaxText=bpMaxEditText.getText().toString().trim();
			respRateText=respRateEditText.getText().toString().trim();
			oxygenText=oxygenSaturationEditText.getText().toString().trim();
			painText=painEditText.getText().toString().trim();
		}	
	}

}
