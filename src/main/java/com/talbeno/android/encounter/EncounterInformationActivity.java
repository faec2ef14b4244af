/*
 * Shows and edits one encounter's details: date and time, episode type, type of care, transport,
 * appointment type, MIPS flag, chief complaint and reason for visit. onCreate reads the intent
 * extras and checks the session. It then calls either populateNewEncounter or
 * populateFromEncounter, which fill the three spinner name lists and the date, time and text
 * views. The picker listeners, spinner and radio callbacks and the description popup change those
 * views and fields and make the Done button clickable. That clickability is the unsaved-changes
 * flag that both back handlers read. saveEncounter validates the fields, copies them into the
 * Document3 and returns it with result code 2. docStatus, queueStatus and editEncounter together
 * decide which controls stay editable.
 */
package com.talbeno.android.encounter;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.model.Badge;
import app.model.Checkpoint;
import app.model.Document3;
import app.model.SimpleRecord;
import app.model.Tally;
import app.model.UserSession;

import app.sync.AppUtils;
import app.sync.AutoLogoutActivity2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * One onItemSelected serves all three spinners, told apart by view id. The ConnectivityListener
 * callback only swaps the wifi icon.
 */
public class EncounterInformationActivity extends AutoLogoutActivity2 implements AdapterView.OnItemSelectedListener, UpdateReceiver.ConnectivityListener
{
    /**
     * <h1>EncounterInformationActivity.java</h1>
     * <p> This class deals with encounter information page.</p>
     *
     */
    private boolean isTablet = false;
    /**
     * appointmentType is 0 routine, 1 acute, 2 follow-up, and is saved to pageCount. mipsStatus is
     * 0 for no and 1 for yes, and is saved to wordCount.
     */
    private int appointmentType = 0, mipsStatus = 0;
    /**
     * dateView shows month-day-year joined by dashes and timeView shows hour:minute followed by AM
     * or PM. The picker listeners parse these texts back, and saveEncounter joins them into the
     * encounter title.
     */
    private TextView dateView, timeView, complaintView ,reasonView, menstrualDateView;
    /**
     * Each spinner's adapter lists the current value first, so position 0 is the initial
     * selection.
     */
    private Spinner typeOfCareSpinner, episodeTypeSpinner, transportSpinner;
    /**
     * Clickable means there are unsaved changes. Back handling and the description popup read
     * isClickable() instead of a separate flag.
     */
    private Button doneButton;
    /**
     * encounterId is copied into encounterInfo.charCount on save. synced and episodeId go back in
     * the result only when synced is 1. A parentId above 0 locks the episode type and takes the
     * date picker's minimum from encounterInfo.author.
     */
    public int encounterId = 0, synced = 0, episodeId = 0, parentId = 0;
    /**
     * Item lists come from parcelable intent extras. saveEncounter matches them by name against
     * the selected strings to find the numeric fields.
     */
    private ArrayList<Badge> episodeTypeItems;
    private ArrayList<Tally> typeOfCareItems;
    private ArrayList<SimpleRecord> transportItems;
    /**
     * Name lists are built by the populate methods, with the selected value or "Select" at index
     * 0. onItemSelected reads them by spinner position, so their order must match the adapters.
     */
    private ArrayList<String> episodeTypeNames;
    private ArrayList<String> typeOfCareNames;
    private ArrayList<String> transportNames;
    private Document3 encounterInfo;
    /**
     * "Select" is the placeholder text. saveEncounter rejects an episode type of "Select" and
     * stores an empty string for a type of care or transport of "Select".
     */
    private String selectedEpisodeType ="Select" , selectedTypeOfCare = "", selectedTransport = "";
    /**
     * callSource 2 takes the follow-up path: the episode type and complaint come from extras, and
     * a reason is required instead of a complaint. dateMode makes the shared date listener write
     * the encounter date (1) or the menstrual date (0).
     */
    private int callSource = 0, dateMode = 1;
    /**
     * layoutHeight caches the portrait complaint height for onConfigurationChanged. A document
     * whose docStatus is "Signed" stays editable only when queueStatus is 0 and editEncounter is
     * 1.
     */
    private int layoutHeight = 0, editEncounter = 0, queueStatus = 0;
    /**
     * Read from "Addnewdata", default true. It picks the populate method and whether the date
     * picker's maximum can come from the last sync date.
     */
    private boolean addNew;
    /**
     * Rebuilt on each popup open. applyDescription dismisses whichever dialog was built last.
     */
    private Dialog descriptionDialog;
    /**
     * menstrualDateLayout is visible only for the "Gynecology" episode type. reasonLayout is shown
     * in follow-up mode.
     */
    private LinearLayout menstrualDateLayout, reasonLayout;
    /**
     * When it is true and Done is not clickable, back calls saveEncounter instead of finishing
     * without a result. It is also passed back in the save result.
     */
    public boolean refreshLists = false;
    /**
     * While true, the date listener ignores picks. showDatePicker resets it to false each time it
     * opens a picker.
     */
    private boolean ignoreDateSet = false;
    /**
     * Read from the "ClientSiteDetail" extra. Its note, name and label fill the header fragment
     * and the popup header, so it must be set before addHeaderFragment runs.
     */
    private Checkpoint clientSite;
    /**
     * Date parts are kept as strings and parsed with Integer.parseInt when a picker reopens. After
     * a pick they hold unpadded numbers, so "3" for March. The gyn fields hold the menstrual date,
     * and meridiem holds "AM" or "PM".
     */
    private String month, year, day, hour, minute, gynMonth, gynYear, gynDay, meridiem = "";
    /**
     * Counts every spinner selection callback. The first three are absorbed, one per spinner when
     * its adapter is attached, so only the fourth and later selections enable Done.
     */
    private int selectionCount;
    /**
     * Stays null if onCreate returns early, which is why onConnectionChanged checks for null.
     */
    private ImageButton wifiButton = null;
    private UpdateReceiver updateReceiver = null;
    /**
     * From "ISFROM_RECENTLIST". When true, the program and facility lines are hidden in the header
     * and the popup.
     */
    private boolean fromRecentList = false;

    /**
     * Overwritten from the "DocStatus" extra in onCreate. Only exactly "Draft", or the editable
     * signed case, permits date and time changes.
     */
    private String docStatus = "Draft";

    /**
     * Grey text and not clickable, which marks the screen as having no unsaved changes.
     */
    private void disableDoneButton()
    {
        doneButton.setTextColor(Color.parseColor("#AAA8A8"));
        doneButton.setClickable(false);
    }

    /**
     * Blue text and clickable, called after any user edit so that back asks whether to save.
     */
    private void enableDoneButton()
    {
        doneButton.setTextColor(Color.parseColor("#007AFF"));
        doneButton.setClickable(true);
    }

    /**
     * Called from onWindowFocusChanged on tablets only. In portrait the complaint box gets the
     * space left in the scroll container. In follow-up mode that space is split in half with the
     * reason box, so 700 px becomes 350 each.
     */
    private void resizeComplaintLayout()
    {
        /*
         * This method adjusts the heights of the complaint and reason views.
         */
        try
        {
            // Reset first, so that in landscape layoutHeight stays 0 and a later portrait change
            // falls back to the screen-based estimate.
            layoutHeight = 0;
            int orientation = getResources().getConfiguration().orientation;
            if(orientation==Configuration.ORIENTATION_PORTRAIT)
            {
                layoutHeight = computeComplaintHeight();
                complaintView.requestLayout();
                LinearLayout.LayoutParams complaintParams = (LinearLayout.LayoutParams)complaintView.getLayoutParams();
                LinearLayout.LayoutParams resultParams = (LinearLayout.LayoutParams)reasonView.getLayoutParams();
                // The reason box is visible only in follow-up mode, shown by callSource 2 or a
                // saved pageCount of 2, so only then does it take half the height.
                if(callSource!=2 && encounterInfo.pageCount != 2)
                {
                    complaintParams.height = layoutHeight;
                }
                else
                {
                    complaintParams.height = layoutHeight/2;
                    resultParams.height = complaintParams.height;
                }
                complaintParams.width=LinearLayout.LayoutParams.MATCH_PARENT;
                resultParams.width=LinearLayout.LayoutParams.MATCH_PARENT;
            }
            else
            {
                // In landscape the complaint box gets a fixed 150 dp, converted with dpToPx.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) complaintView.getLayoutParams();
                params.height = dpToPx(150);
                params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns the scroll container's height minus the block above the complaint. It returns 0 if
     * either view is missing, because the exception is caught and the initial value is kept.
     */
    private int computeComplaintHeight()
    {
        int height = 0;
        try
        {
            View container = findViewById(R.id.encinfo_scrollayout);
            View bottomContainer = findViewById(R.id.chiefcomplaint_abovelayout);
            // Heights are 0 until layout has run, so this is only meaningful once the window has
            // focus.
            height = container.getHeight() - bottomContainer.getHeight();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return height;
    }

    /**
     * Fills the screen from the parcelled encounter. The title is split on spaces into date, time
     * and meridiem, the date on "-" and the time on ":". A title with fewer than three
     * space-separated parts throws here.
     */
    private void populateFromEncounter()
    {
        /*
         * This method populates the details of an existing encounter.
         */
        String title = encounterInfo.title;
        String[] encounterTime = title.split(" ");
        String[] date = encounterTime[0].split("-");
        String[] time = encounterTime[1].split(":");
        // Stored parts keep the title's own text. Only the displayed date is zero-padded below.
        meridiem = encounterTime[2];
        month = date[0];
        day = date[1];
        year = date[2];
        hour = time[0];
        minute = time[1];
        // Month 3 and day 7 are displayed as "03" and "07". The month and day fields keep "3" and
        // "7" for the picker.
        int monthInt = Integer.parseInt(month);
        int dayInt = Integer.parseInt(day);
        String monthString;
        if(monthInt<10)
        {
            monthString = "0"+String.valueOf(monthInt);
        }
        else
        {
            monthString = String.valueOf(monthInt);
        }
        String dayString;
        if(dayInt<10)
        {
            dayString = "0"+String.valueOf(dayInt);
        }
        else
        {
            dayString = String.valueOf(dayInt);
        }

        // The time keeps the title's own hour and minute text without re-padding.
        dateView.setText(monthString + "-" + dayString + "-" + year);
        timeView.setText(hour + ":" + minute + " " + encounterTime[2]);

        complaintView.setText(encounterInfo.path);
        reasonView.setText(encounterInfo.checksum);

        // The saved episode type goes first, then every other Badge name, skipping the duplicate.
        // This makes index 0 the initial spinner selection.
        episodeTypeNames.add(encounterInfo.owner);
        selectedEpisodeType = encounterInfo.owner;
        // A Gynecology encounter with a stored summary gets its menstrual date parsed and padded
        // the same way as the title date.
        if(selectedEpisodeType.equals("Gynecology") && encounterInfo.summary!=null && encounterInfo.summary.length()>0)
        {
            String summaryTime[] = encounterInfo.summary.split(" ");
            String summaryDate[] = summaryTime[0].split("-");
            gynMonth = summaryDate[0];
            gynDay = summaryDate[1];
            gynYear = summaryDate[2];
            int monthInt1 = Integer.parseInt(gynMonth);
            int dayInt1 = Integer.parseInt(gynDay);
            String gynMonthString;
            if(monthInt1<10)
            {
                gynMonthString = "0"+String.valueOf(monthInt1);
            }
            else
            {
                gynMonthString = String.valueOf(monthInt1);
            }

            String gynDayString;
            if(dayInt1<10)
            {
                gynDayString = "0"+String.valueOf(dayInt1);
            }
            else
            {
                gynDayString = String.valueOf(dayInt1);
            }

            menstrualDateView.setText(gynMonthString + "-" + gynDayString + "-" + gynYear);
        }
        else
        {
            // Otherwise the menstrual picker's starting date defaults to today, read from a
            // slash-separated now string. The menstrual text view is left as is.
            AppUtils utils = new AppUtils();
            String nowSlashDateTime = utils.getNowSlashDateTimeAmPm();
            String nowSlashDate[] = nowSlashDateTime.split(" ");
            String nowSlashDatearr[] = nowSlashDate[0].split("/");
            gynMonth = nowSlashDatearr[0];
            gynDay = nowSlashDatearr[1];
            gynYear = nowSlashDatearr[2];
        }

        // Names equal to the selected type are skipped so the list has no duplicate.
        for (Badge b : episodeTypeItems)
        {
            if(!selectedEpisodeType.equals(b.name))
            {
                episodeTypeNames.add(b.name);
            }          
        }
        episodeTypeSpinner.setAdapter(new StringSpinnerAdapter(episodeTypeNames, EncounterInformationActivity.this));
        episodeTypeSpinner.setOnItemSelectedListener(this);

        // An empty encoding shows the "Select" placeholder. selectedTypeOfCare then stays at its
        // initial empty string, so every caption is added after it.
        if(encounterInfo.encoding!=null && encounterInfo.encoding.length()>0)
        {
            typeOfCareNames.add(encounterInfo.encoding);
            selectedTypeOfCare = encounterInfo.encoding;
        }
        else
        {
            typeOfCareNames.add("Select");
        }

        for (Tally t : typeOfCareItems)
        {
            if(!selectedTypeOfCare.equals(t.caption))
            {
                typeOfCareNames.add(t.caption);
            }
        }
        typeOfCareSpinner.setAdapter(new StringSpinnerAdapter(typeOfCareNames, EncounterInformationActivity.this));
        typeOfCareSpinner.setOnItemSelectedListener(this);

        // Transport works the same way. selectedTransport is reset to empty when no value is
        // stored.
        if(encounterInfo.mimeType!=null && encounterInfo.mimeType.length()>0)
        {
            transportNames.add(encounterInfo.mimeType);
            selectedTransport = encounterInfo.mimeType;
        }
        else
        {
            transportNames.add("Select");
            selectedTransport="";
        }

        // Every transport text other than the selected one follows index 0.
        for (SimpleRecord transport : transportItems)
        {
            if(!selectedTransport.equals(transport.text))
            {
                transportNames.add(transport.text);
            }
        }
        transportSpinner.setAdapter(new StringSpinnerAdapter(transportNames, EncounterInformationActivity.this));
        transportSpinner.setOnItemSelectedListener(this);

        // pageCount sets the appointment radio. These setChecked calls run before onCreate
        // attaches the radio listeners, so they do not enable Done.
        switch (encounterInfo.pageCount)
        {
        case 0:
            RadioButton routineRadioButton = findViewById(R.id.routine_radiobutton);
            routineRadioButton.setChecked(true);       
            appointmentType = 0;
            // In the editable signed case, routine and acute encounters keep the complaint and
            // episode type greyed and locked.
            if(docStatus.equalsIgnoreCase("Signed") && queueStatus == 0 && editEncounter == 1)
            {
                complaintView.setBackgroundResource(R.drawable.disabled_rounded_corner);
                complaintView.setPadding(5, 5, 5, 5);
                episodeTypeSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
                episodeTypeSpinner.setEnabled(false);
                episodeTypeSpinner.setPadding(0, 0, 25, 0);
            }
            break;
        case 1:
            RadioButton acuteRadioButton = findViewById(R.id.acute_radiobutton);
            acuteRadioButton.setChecked(true);
            appointmentType = 1;
            if(docStatus.equalsIgnoreCase("Signed") && queueStatus == 0 && editEncounter == 1)
            {
                complaintView.setBackgroundResource(R.drawable.disabled_rounded_corner);
                complaintView.setPadding(5, 5, 5, 5);
                episodeTypeSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
                episodeTypeSpinner.setEnabled(false);
                episodeTypeSpinner.setPadding(0, 0, 25, 0);
            }
            break;
        // Follow-up locks the other two appointment types, the complaint and the episode type, and
        // shows the reason box.
        case 2:
            findViewById(R.id.followup_radiobutton).setEnabled(true);
            RadioButton followupRadioButton = findViewById(R.id.followup_radiobutton);
            followupRadioButton.setChecked(true);
            appointmentType = 2;
            findViewById(R.id.acute_radiobutton).setEnabled(false);
            findViewById(R.id.routine_radiobutton).setEnabled(false);
            complaintView.setBackgroundResource(R.drawable.disabled_rounded_corner);
            complaintView.setPadding(5, 5, 5, 5);
            episodeTypeSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
            episodeTypeSpinner.setEnabled(false);
            episodeTypeSpinner.setPadding(0, 0, 25, 0);
            reasonLayout.setVisibility(View.VISIBLE);
            break;
        }

        // A wordCount of 0 leaves the MIPS radios alone. Any other value checks "yes" and sets
        // mipsStatus to 1.
        if(encounterInfo.wordCount == 0)
        {
            mipsStatus = 0;
        }
        else
        {
            RadioButton mipsRadioButton = findViewById(R.id.mipsyes_radiobutton);
            mipsRadioButton.setChecked(true);
            mipsStatus = 1;
        }
    }

    /**
     * Prepares a blank encounter. The follow-up path takes the episode type and complaint from
     * intent extras and forces the follow-up appointment type. Other paths start the episode
     * spinner on "Select".
     */
    private void populateNewEncounter()
    {
        /*
         * This method sets the properties for creating a new encounter.
         */
        if(callSource == 2)
        {
            // Read from the "EpoisodeTypeForFollowUp" extra key as spelled. A missing extra makes
            // the equals calls below throw.
            selectedEpisodeType = getIntent().getStringExtra("EpoisodeTypeForFollowUp");
            complaintView.setText(getIntent().getStringExtra("ChiefComplaint"));
            episodeTypeNames.add(selectedEpisodeType);
            for (Badge b : episodeTypeItems)
            {
                if(!selectedEpisodeType.equals(b.name))
                {
                    episodeTypeNames.add(b.name);
                }
            }
            episodeTypeSpinner.setAdapter(new StringSpinnerAdapter(episodeTypeNames, EncounterInformationActivity.this));
            episodeTypeSpinner.setOnItemSelectedListener(this);
            reasonLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.followup_radiobutton).setEnabled(true);
            RadioButton followupRadioButton = findViewById(R.id.followup_radiobutton);
            followupRadioButton.setChecked(true);
            appointmentType = 2;
            findViewById(R.id.acute_radiobutton).setEnabled(false);
            findViewById(R.id.routine_radiobutton).setEnabled(false);
        }
        else
        {
            // selectedEpisodeType is still "Select" here, so a Badge named "Select" would be
            // skipped rather than duplicated.
            episodeTypeNames.add("Select");
            for (Badge b : episodeTypeItems)
            {
                if(!selectedEpisodeType.equals(b.name))
                {
                    episodeTypeNames.add(b.name);
                }            
            }
            episodeTypeSpinner.setAdapter(new StringSpinnerAdapter(episodeTypeNames, EncounterInformationActivity.this));
            episodeTypeSpinner.setOnItemSelectedListener(this);
        }

        // Type of care and transport always start on the placeholder for a new encounter.
        typeOfCareNames.add("Select");
        transportNames.add("Select");
        AppUtils utils = new AppUtils();
        // The now string is split on spaces into date, time and meridiem, then on "/" and ":". Its
        // parts are shown as they come, without padding.
        String nowSlashDateTime = utils.getNowSlashDateTimeAmPm();
        String nowSlashDatetime[] = nowSlashDateTime.split(" ");
        String nowSlashDate[] = nowSlashDatetime[0].split("/");
        String nowSlashTime[] = nowSlashDatetime[1].split(":");
        meridiem = nowSlashDatetime[2];
        month = nowSlashDate[0];
        day = nowSlashDate[1];
        year = nowSlashDate[2];
        // The menstrual date starts at today so the menstrual picker has a valid starting date.
        gynMonth = month;
        gynDay = day;
        gynYear = year;
        hour = nowSlashTime[0];
        minute = nowSlashTime[1];

        dateView.setText(month + "-" + day + "-" + year);
        timeView.setText(hour + ":" + minute + " " + meridiem);

        // selectedTypeOfCare and selectedTransport are still empty strings, so all captions and
        // texts are listed.
        for (Tally toc : typeOfCareItems)
        {
            if(!selectedTypeOfCare.equals(toc.caption))
            {
                typeOfCareNames.add(toc.caption);
            }           
        }
        typeOfCareSpinner.setAdapter(new StringSpinnerAdapter(typeOfCareNames, EncounterInformationActivity.this));
        typeOfCareSpinner.setOnItemSelectedListener(this);

        for (SimpleRecord transport : transportItems)
        {
            if(!selectedTransport.equals(transport.text))
            {
                transportNames.add(transport.text);
            }

        }
        transportSpinner.setAdapter(new StringSpinnerAdapter(transportNames, EncounterInformationActivity.this));
        transportSpinner.setOnItemSelectedListener(this);
    }

    /**
     * This method sets the max date for the date picker.
     * @param dialog   DatePickerDialog that has to get the max date.
     * @param cal      Calendar holding the max date, used when nowDate is false.
     * @param nowDate  true to use the current date as the max date.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setMaxDate(DatePickerDialog dialog, Calendar cal, boolean nowDate)
    {
        // Any failure is printed and the picker is left without a maximum. With nowDate true the
        // cal argument is ignored and may be null.
        try
        {
            if(nowDate){
                dialog.getDatePicker().setMaxDate(new Date().getTime());
            }else{
                dialog.getDatePicker().setMaxDate(cal.getTimeInMillis());
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shared by both date pickers, with dateMode choosing which fields it writes. It does nothing
     * while ignoreDateSet is true.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth,
                int selectedDay) {
            try
            {
                if(!ignoreDateSet)
                {
                    // Encounter date mode: the picked day is combined with the time shown in
                    // timeView to check that the moment is not in the future.
                    if(dateMode==1)
                    {
                        // Only the hour:minute part before the space is used. The AM or PM comes
                        // from the meridiem field, which the populate methods and the time
                        // listener keep in step with timeView.
                        String time = timeView.getText().toString().trim();
                        time = time.split(" ")[0];
                        String[] timesplit = time.split(":");
                        Calendar cal = Calendar.getInstance();
                        int hour = Integer.parseInt(timesplit[0]);
                        // Converts 12-hour time to 24-hour time for Calendar: "01:15 PM" gives 13,
                        // "12:30 AM" gives 0, and "12:10 PM" stays 12.
                        if(meridiem.equals("PM"))
                        {
                            if (hour != 12)
                            {
                                hour = hour + 12;
                            }
                        }
                        else
                        {
                            if(hour == 12)
                            {
                                hour = 0;
                            }
                        }
                        // The picker's month is 0-based and goes into Calendar unchanged.
                        cal.set(selectedYear, selectedMonth, selectedDay, hour, Integer.parseInt(timesplit[1]));
                        /* if the selected date and time lie in the future, reopen the picker and warn*/
                        if(cal.after(GregorianCalendar.getInstance())){
                            try{
                                // The month, day and year fields are swapped to the rejected pick
                                // only while showDatePicker builds its dialog, so the picker
                                // reopens on that day. They are then restored so the fields keep
                                // the last accepted date.
                                String localMonth= month;
                                String localYear = year;
                                String localDay = day;
                                month=String.valueOf(selectedMonth+1);
                                day=String.valueOf(selectedDay);
                                year=String.valueOf(selectedYear);
                                showDatePicker();
                                month = localMonth;
                                year = localYear;
                                day= localDay;
                                AppUtils appUtils = new AppUtils();
                                appUtils.showTitledAlert(EncounterInformationActivity.this, getString(R.string.alert_title), "Cannot select a future time");
                            }catch(NumberFormatException ee){
                                ee.printStackTrace();
                            }
                        }else{
                            // Converts the picker's 0-based month to 1-based and pads it: 2
                            // becomes 3 and then "03", and day 9 becomes "09".
                            selectedMonth = selectedMonth+1;
                            String monthString;
                            if(selectedMonth<10)
                            {
                                monthString = "0"+String.valueOf(selectedMonth);
                            }
                            else
                            {
                                monthString = String.valueOf(selectedMonth);
                            }

                            String dayString;
                            if(selectedDay<10)
                            {
                                dayString = "0"+String.valueOf(selectedDay);
                            }
                            else
                            {
                                dayString = String.valueOf(selectedDay);
                            }

                            selectedMonth = Integer.parseInt(monthString);

                            enableDoneButton();
                            dateView.setText(monthString+"-"+dayString+"-"+selectedYear);

                            // The fields keep unpadded numbers, so "3", which Integer.parseInt
                            // reads back when the picker reopens.
                            month = String.valueOf(selectedMonth);
                            day = String.valueOf(selectedDay);
                            year = String.valueOf(selectedYear);
                        }

                    }
                    else
                    {
                        // Menstrual mode has no future check here because showDatePicker caps that
                        // picker at today. It pads the same way and writes the gyn fields.
                        selectedMonth = selectedMonth+1;
                        String monthString;
                        if(selectedMonth<10)
                        {
                            monthString = "0"+String.valueOf(selectedMonth);
                        }
                        else
                        {
                            monthString = String.valueOf(selectedMonth);
                        }

                        String dayString;
                        if(selectedDay<10)
                        {
                            dayString = "0"+String.valueOf(selectedDay);
                        }
                        else
                        {
                            dayString = String.valueOf(selectedDay);
                        }

                        selectedMonth = Integer.parseInt(monthString);
                        menstrualDateView.setText(monthString+"-"+dayString+"-"+selectedYear);

                        enableDoneButton();

                        gynMonth = String.valueOf(selectedMonth);
                        gynDay = String.valueOf(selectedDay);
                        gynYear = String.valueOf(selectedYear);
                    }
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

        }
    };

    /**
     * Accepts a picked time only if, on the date shown in dateView, it is not in the future.
     * Otherwise it reopens the picker and warns.
     */
    private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
            try
            {
                // dateView's text is split on "-" into month, day and year, and the month is made
                // 0-based for Calendar.
                String selectedTime = dateView.getText().toString().trim();
                String[] dateArray = selectedTime.split("-");   
                Calendar cal = Calendar.getInstance();
                cal.set(Integer.parseInt(dateArray[2]), Integer.parseInt(dateArray[0])-1, Integer.parseInt(dateArray[1]), selectedHour, selectedMinute);
                if(cal.after(GregorianCalendar.getInstance())){
                    try{
                        showTimePicker(selectedHour, selectedMinute);
                        AppUtils appUtils = new AppUtils();
                        appUtils.showTitledAlert(EncounterInformationActivity.this, getString(R.string.alert_title), "Cannot select a future time");
                    }catch(NumberFormatException ee){
                        ee.printStackTrace();
                    }
                }else{
                    String selectedMinutes;
                    String selecteHours;

                    String dateTime;
                    enableDoneButton();

                    // A calendar set to the picked hour and minute is used only to read the AM/PM
                    // flag and the 12-hour value: hour 0 becomes "12" AM, and hour 13 becomes "1"
                    // PM, padded to "01".
                    Calendar cal1 = Calendar.getInstance();
                    cal1.set(Calendar.HOUR_OF_DAY, selectedHour);
                    cal1.set(Calendar.MINUTE, selectedMinute);

                    if(cal1.get(Calendar.AM_PM) == Calendar.AM){
                        meridiem = "AM";
                    }else if(cal1.get(Calendar.AM_PM) == Calendar.PM){
                        meridiem = "PM";
                    }

                    if(cal1.get(Calendar.HOUR)==0){
                        selecteHours = "12";
                    }else{
                        selecteHours = cal1.get(Calendar.HOUR)+"";
                    }

                    selectedMinutes = String.valueOf(selectedMinute);

                    // Hours and minutes below 10 get a leading zero, matching the "hh:mm AM" form
                    // that onTimeClick parses.
                    if(Integer.parseInt(selecteHours)<10)
                    {
                        selecteHours = "0"+selecteHours;
                    }

                    if(selectedMinute<10)
                    {
                        selectedMinutes = "0"+String.valueOf(selectedMinute);
                    }

                    dateTime=selecteHours+":"+selectedMinutes+" "+meridiem;
                    timeView.setText(dateTime);
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

        }
    };

    /**
     * The popup's save button, its back button and the Back key all come here, so every way out
     * keeps the typed text. Done is enabled only when the text differs from what the popup opened
     * with.
     */
    private void applyDescription(int id, String text, String previousText)
    {
        /*
         * This method writes the text entered in the description popup to the matching text view.
         * @param id 0 for the chief complaint, otherwise the reason for visit.
         */
        try
        {
            // id 0 writes the chief complaint and any other id writes the reason for visit.
            TextView view = id==0?complaintView:reasonView;
            view.setText(text);
            if(!previousText.equals(text))
            {
                enableDoneButton();
            }

            // Dismisses the dialog after the text is applied. If any step throws, a generic error
            // alert is shown instead.
            descriptionDialog.dismiss();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            AppUtils utils = new AppUtils();
            utils.showTitledAlert(EncounterInformationActivity.this, getString(R.string.alert_title), getString(R.string.unexpectederror));
        }
    }

    /**
     * Converts dp to pixels.
     * @param dp       dp value to be converted to px.
     * @return         value in px.
     */
    public int dpToPx(int dp)
    {
        // Uses the system display density and truncates the result. At density 2.0, 150 dp gives
        // 300 px, and at 1.5, 25 dp gives 37 px.
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int px = (int) (dp * displayMetrics.density);
        return px;
    }

    /**
     * Collects the missing required fields into one message. With none missing, it copies all
     * screen values into encounterInfo and returns it with result code 2. A failed check keeps the
     * screen open.
     */
    public void saveEncounter()
    {
        /*
         * This method checks if the mandatory fields are entered and saves the encounter.
         */
        String reason = "";
        // The complaint is trimmed but the reason is not, so a reason of only spaces passes the
        // length check.
        String complaint = complaintView.getText().toString().trim();
        reason = reasonView.getText().toString();
        String validationmessage = "";

        // Each missing field adds "<br>" plus its label. A missing episode type and complaint
        // produce "Please fill <br>Episode Type<br>Chief Complaint".
        if(selectedEpisodeType.trim().equals("Select"))
        {
            validationmessage = validationmessage + "<br>Episode Type";
        }

        // Follow-up mode requires the reason for visit. Other modes require the chief complaint.
        if(callSource==2)
        {
            if(reason == null || reason.length() <= 0)
            {
                validationmessage = validationmessage + "<br>Reason For Visit";      
            }
        }
        else
        {
            if(complaint == null || complaint.length() <= 0)
            {
                validationmessage = validationmessage + "<br>Chief Complaint";             
            }
        }

        if(validationmessage != null && validationmessage.length() > 0)
        {
            AppUtils utils = new AppUtils();
            utils.showTitledAlert(EncounterInformationActivity.this, getString(R.string.alert_title), "Please fill "+validationmessage);
        }
        else
        {
            // The three loops copy the numeric value of the entry whose name matches the
            // selection. When nothing matches, such as "Select", priority, size and version keep
            // their earlier values.
            encounterInfo.owner = selectedEpisodeType;
            for (Badge b : episodeTypeItems)
            {
                if(selectedEpisodeType.equals(b.name))
                {
                    encounterInfo.priority=b.count;
                    break;
                }          
            }

            for (Tally t : typeOfCareItems)
            {
                if(selectedTypeOfCare.equals(t.caption))
                {
                    encounterInfo.size = t.count;
                    break;
                }          
            }

            for (SimpleRecord t : transportItems)
            {
                if(selectedTransport.equals(t.text))
                {
                    encounterInfo.version = t.priority;
                    break;
                }          
            }

            // charCount carries the encounter id back to the caller. A new encounter keeps id 0.
            encounterInfo.charCount=encounterId;
            encounterInfo.encoding=selectedTypeOfCare.equals("Select")?"":selectedTypeOfCare;
            encounterInfo.mimeType=selectedTransport.equals("Select")?"":selectedTransport;
            String date = dateView.getText().toString();
            String time = timeView.getText().toString();
            // The title is rebuilt in the same "date time meridiem" form that
            // populateFromEncounter splits.
            encounterInfo.title = date+" "+time;
            encounterInfo.pageCount = appointmentType;
            encounterInfo.wordCount = mipsStatus;
            encounterInfo.path = complaint;
            encounterInfo.checksum = reason;

            // summary is written only for Gynecology. Other types leave any earlier summary in
            // place.
            if(selectedEpisodeType.trim().equals("Gynecology"))
            {
                encounterInfo.summary = menstrualDateView.getText().toString().trim();
            }

            // Identifiers go back only for synced encounters.
            Intent i = new Intent();
            if(synced==1)
            {
                i.putExtra("EpisodeId", episodeId);
                i.putExtra("Synked", synced);
                i.putExtra("EncounterId", encounterId);
            }

            // Follow-up encounters take author from the "EncounterMaindate" extra, the same value
            // showDatePicker uses as the minimum date.
            if(callSource == 2){
                encounterInfo.author = getIntent().getStringExtra("EncounterMaindate");
            }

            i.putExtra("EncounterInformation", encounterInfo);
            i.putExtra("RefreshLists", refreshLists);
            i.putExtra("ClickedDoneButton", true);
            // The caller sees code 2 with "ClickedDoneButton" true. confirmExit's "No" path uses
            // code 4 instead.
            setResult(2, i);
            finish();
        }
    }

    /**
     * Shown only when Done is clickable. "Yes" runs saveEncounter, which may keep the screen open
     * with a validation alert. "Cancel" just closes the dialog.
     */
    public void confirmExit()
    {
        /*
         * Confirmation popup when back button is pressed.
         */
        AlertDialog.Builder builder = new AlertDialog.Builder(EncounterInformationActivity.this, AlertDialog.THEME_HOLO_LIGHT);
        TextView myMsg = new TextView(EncounterInformationActivity.this);
        myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
        myMsg.setText(getString(R.string.alert_title));
        myMsg.setTextSize(20);
        builder.setCustomTitle(myMsg);
        builder.setMessage("Do you want to save the changes?");
        builder.setPositiveButton("Yes",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                saveEncounter();
            }
        });  
        // "No" discards edits. When refreshLists is set, it still reports code 4 with an empty
        // intent so the caller can refresh. Otherwise it finishes with no result set here.
        builder.setNegativeButton("No",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialogInterface, int i) 
            {
                boolean doneEnabled = doneButton.isClickable();
                if(doneEnabled && refreshLists)
                {
                    Intent iter = new Intent();
                    setResult(4, iter);
                }
                finish();
            }
        });

        builder.setNeutralButton("Cancel",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialogInterface, int i) 
            {

            }
        });

        builder.show();                   

    }

    /**
     * Opens the date picker for the current dateMode, starting at the stored date. Back and
     * outside touches do not dismiss it. Parse failures are printed and no picker is shown.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    void showDatePicker()
    {
        try
        {
            // Cleared so the listener handles this picker's result.
            ignoreDateSet = false;
            DatePickerDialog dpd;
            // The menstrual date can be any past day up to today.
            if(dateMode == 0){
                dpd = new DatePickerDialog(EncounterInformationActivity.this, dateSetListener, Integer.parseInt(gynYear), Integer.parseInt(gynMonth) - 1,Integer.parseInt(gynDay));
                dpd.setCancelable(false);
                dpd.setCanceledOnTouchOutside(false);
                setMaxDate(dpd, null, true);
            }else{
                dpd = new DatePickerDialog(EncounterInformationActivity.this, dateSetListener, Integer.parseInt(year), Integer.parseInt(month) - 1,Integer.parseInt(day));
                dpd.setCancelable(false);
                dpd.setCanceledOnTouchOutside(false);

                // An existing top-level encounter can't be dated after its last sync day, taken
                // from encounterInfo.language as month-day-year before a space. New or child
                // encounters are capped at today.
                if(addNew==false && parentId==0)
                {
                    String lastSyncTime = encounterInfo.language;
                    if(lastSyncTime!=null && lastSyncTime.length()>0){
                        /* Split and get the last sync date*/
                        String lastSyncSplit[] = lastSyncTime.split(" ");
                        String lastSyncDate[] = lastSyncSplit[0].split("-");

                        // Calendar's maximum hour and minute give 23:59, so the whole last sync
                        // day stays selectable.
                        Calendar cal = Calendar.getInstance();
                        /* Set date to maximum possible */
                        cal.set(Integer.parseInt(lastSyncDate[2]), Integer.parseInt(lastSyncDate[0])-1 , Integer.parseInt(lastSyncDate[1]),cal.getMaximum(Calendar.HOUR_OF_DAY), cal.getMaximum(Calendar.MINUTE));
                        setMaxDate(dpd, cal, false);
                    }else{
                        setMaxDate(dpd, null, true);
                    }
                }else{
                    setMaxDate(dpd, null, true);
                }

                // The minimum date is the main encounter date in follow-up mode, or
                // encounterInfo.author for a child encounter. Only the part before the first space
                // is used, in month-day-year order.
                String minDate = null;
                if(callSource == 2){
                    minDate = getIntent().getStringExtra("EncounterMaindate");
                    minDate = minDate.split(" ")[0];
                }else{
                    if(parentId > 0){
                        minDate = encounterInfo.author;
                        minDate = minDate.split(" ")[0];
                    }
                }

                if(minDate!=null && minDate.length()>0){
                    String minDateSplit[] = minDate.split("-");

                    Calendar cal = Calendar.getInstance();
                    try{
                        // The minimum is midnight of that day. Errors are printed and the picker
                        // still opens without a minimum.
                        cal.set(Integer.parseInt(minDateSplit[2]), Integer.parseInt(minDateSplit[0])-1 , Integer.parseInt(minDateSplit[1]),0,0);
                        dpd.getDatePicker().setMinDate(cal.getTimeInMillis());
                    }catch(IllegalStateException e){
                        e.printStackTrace();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
            dpd.show();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Toast.makeText(getApplicationContext(), "onActivityResult", Toast.LENGTH_LONG).show();
    }

    /**
     * Same logic as onBackPressed for the on-screen back button: ask if there are edits, save if
     * refreshLists is set, otherwise finish.
     */
    public void onBackButton_Click (View view)
    {
        boolean doneEnabled = doneButton.isClickable();
        if(doneEnabled)
        {
            confirmExit();
        }
        else
        {
            if(refreshLists)
            {
                saveEncounter();
            }
            else
            {
                finish();
            }
        }
    }

    /**
     * With no edits and refreshLists set, it saves, and therefore validates, rather than asking.
     */
    @Override
    public void onBackPressed() {
        boolean doneEnabled = doneButton.isClickable();
        if(doneEnabled)
        {
            confirmExit();
        }
        else
        {
            if(refreshLists)
            {
                saveEncounter();
            }
            else
            {
                finish();
            }
        }
    }

    /**
     * Phones are locked to portrait in onCreate, so only tablets adjust here. Landscape gets 150
     * dp. Portrait reuses the measured layoutHeight, or estimates a height from the screen when
     * none was measured.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        /*
         *  Detect screen orientation and adjust the complaint view height accordingly.
         *  Only applies on tablets.
         */
        super.onConfigurationChanged(newConfig);
        try
        {
            if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                if (!isTablet)
                    return;
                ViewGroup.LayoutParams params = complaintView.getLayoutParams();
                params.height = dpToPx(150);
                params.width=ViewGroup.LayoutParams.MATCH_PARENT;
            }
            else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
            {
                if (!isTablet)
                    return;
                // layoutHeight is above 0 only after resizeComplaintLayout measured it in
                // portrait.
                if(layoutHeight>0)
                {
                    ViewGroup.LayoutParams params = complaintView.getLayoutParams();
                    params.height = layoutHeight;
                    params.width=ViewGroup.LayoutParams.MATCH_PARENT;
                }
                else
                {
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                    int screenHeight = displayMetrics.heightPixels;
                    View topLeft = findViewById(R.id.about_top_RelativeLayout);
                    View bottomLeft = findViewById(R.id.logout_base);
                    View topRight = findViewById(R.id.chiefcomplaint_abovelayout);
                    // Subtracts the header and footer heights twice plus the complaint's upper
                    // block. A 1600 px screen with a 100 px header, an 80 px footer and a 400 px
                    // block gives 1600 - 180 - 580 = 840.
                    int height = screenHeight-(topLeft.getHeight()+bottomLeft.getHeight())-(topRight.getHeight()+topLeft.getHeight()+bottomLeft.getHeight());

                    complaintView.requestLayout();
                    ViewGroup.LayoutParams complaintParams = complaintView.getLayoutParams();
                    android.widget.LinearLayout.LayoutParams reasonParams = (android.widget.LinearLayout.LayoutParams) reasonView.getLayoutParams();
                    // Only reached when layoutHeight is 0 or less, so the estimated height is
                    // used instead.
                    if(callSource!=2 && encounterInfo.pageCount != 2)
                    {
                        complaintParams.height = height;
                    }
                    else
                    {
                        complaintParams.height = height/2;
                        reasonParams.height = complaintParams.height;
                    }
                    complaintParams.width=ViewGroup.LayoutParams.MATCH_PARENT;
                    reasonParams.width=ViewGroup.LayoutParams.MATCH_PARENT;
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Checks the session, binds the views, reads the intent extras, fills the screen, applies the
     * edit permissions and only then attaches the radio listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        /*
         * Initialize all required services, data members and listeners.
         * Catches and handles exceptions.
         */
        super.onCreate(savedInstanceState);
        AppUtils appUtils = new AppUtils();
        // Locking phones to portrait is why onConfigurationChanged only acts on tablets.
        appUtils.lockPortraitIfNotTablet(this);
        isTablet = getResources().getBoolean(R.bool.isTablet);
        setContentView(R.layout.encounter_information);
        GlobalData global = (GlobalData)getApplicationContext();
        UserSession userSession = null;
        try {
            userSession = global.getUserSession();
            // With no session, or a session address that doesn't equal today's slash date, it
            // starts the upload task and returns before any view or field below is set.
            if (userSession == null || !userSession.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
                return;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        try
        {
            wifiButton = (ImageButton) findViewById(R.id.session_encounterInfoConnectionImageButton);
            dateView = findViewById(R.id.enc_date_textview);
            timeView = findViewById(R.id.enc_timechosen_textview);
            complaintView = findViewById(R.id.encounter_complaint_textview);
            reasonView = findViewById(R.id.encounter_reason_textview);
            typeOfCareSpinner = findViewById(R.id.enc_typeofcare_spinner);
            episodeTypeSpinner = findViewById(R.id.enc_episodetype_spinner);
            transportSpinner = findViewById(R.id.enc_transportation_spinner);
            doneButton = findViewById(R.id.enc_add_imagebutton);
            ImageButton homeButton = findViewById(R.id.redirect_HomeButton);
            menstrualDateLayout = findViewById(R.id.menustral_date_layout);
            menstrualDateView = findViewById(R.id.menustraldate_textview);
            reasonLayout = findViewById(R.id.reasonLinearLayout);
            // callSource defaults to 2, the follow-up path, when "ActivityCallFrom" is absent.
            addNew = getIntent().getBooleanExtra("Addnewdata", true);
            episodeTypeItems = getIntent().getParcelableArrayListExtra("EpisodeTypesList");
            typeOfCareItems = getIntent().getParcelableArrayListExtra("TypeOfCareList");
            transportItems = getIntent().getParcelableArrayListExtra("TransportationList");
            callSource = getIntent().getIntExtra("ActivityCallFrom", 2);
            clientSite = (Checkpoint) getIntent().getSerializableExtra("ClientSiteDetail");
            // "SaveEnabled" disables the home button so the user can't leave through it.
            boolean saveEnb = getIntent().getBooleanExtra("SaveEnabled", false);
            if(saveEnb)
            {
                homeButton.setBackgroundResource(R.drawable.ic_home_disabled_new);
                homeButton.setClickable(false);
            }
            else
            {
                homeButton.setBackgroundResource(R.drawable.ic_home_new);
                homeButton.setClickable(true);
            }

            fromRecentList = getIntent().getBooleanExtra("ISFROM_RECENTLIST",false);

            // Must run after clientSite is read, because the header fragment is built from its
            // fields.
            addHeaderFragment();
            AppUtils utils = new AppUtils();
            utils.bindServiceRecord(findViewById(R.id.logout_Date),findViewById(R.id.logout_CustomerName),global.getServiceRecord());

            // The name lists must exist before either populate method adds to them.
            episodeTypeNames = new ArrayList<>();
            typeOfCareNames = new ArrayList<>();
            transportNames = new ArrayList<>();
            // A blank document for new encounters. Existing ones replace it with the
            // "EncounterInfo" extra.
            encounterInfo = new Document3();
            parentId = getIntent().getIntExtra("ParentId", 0);
            editEncounter = getIntent().getIntExtra("EditEncounter", 0);
            docStatus = getIntent().getStringExtra("DocStatus");
            queueStatus = getIntent().getIntExtra("QueueStatus", 0);

            // Follow-up and editable signed documents keep the episode type and complaint locked,
            // and read the sync identifiers up front.
            if((callSource == 2) || (docStatus.equalsIgnoreCase("Signed") && queueStatus == 0 && editEncounter == 1))
            {
                synced = getIntent().getIntExtra("Synked", 0);
                episodeId = getIntent().getIntExtra("EpisodeId", 0);
                episodeTypeSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
                complaintView.setBackgroundResource(R.drawable.disabled_rounded_corner);
                complaintView.setPadding(5, 5, 5, 5);
                episodeTypeSpinner.setEnabled(false);
                episodeTypeSpinner.setPadding(0, 0, 25, 0);
            }

            if(addNew)
            {
                populateNewEncounter();
            }
            else
            {
                // An existing encounter's id comes from its charCount, the same field
                // saveEncounter writes back.
                encounterInfo = getIntent().getParcelableExtra("EncounterInfo");
                encounterId = encounterInfo.charCount;
                synced = getIntent().getIntExtra("Synked", 0);
                episodeId = getIntent().getIntExtra("EpisodeId", 0);
                // Child encounters and editable signed documents can't change episode type.
                if(parentId > 0 || (docStatus.equalsIgnoreCase("Signed") && queueStatus == 0 && editEncounter == 1))
                {
                    episodeTypeSpinner.setEnabled(false);
                    episodeTypeSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
                    episodeTypeSpinner.setPadding(0, 0, 25, 0);
                }
                else
                {
                    episodeTypeSpinner.setEnabled(true);
                }

                // The menstrual row is shown before populating so it matches the saved owner.
                if(encounterInfo.owner.equals("Gynecology"))
                {
                    menstrualDateLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    menstrualDateLayout.setVisibility(View.GONE);
                }

                populateFromEncounter();

                // Any status other than "Draft" is read-only unless it is the editable signed
                // case. Spinners, radios and Done are disabled, and onDateClick and onTimeClick
                // show a no-permission alert.
                if(!docStatus.equals("Draft") && (!docStatus.equalsIgnoreCase("Signed") || queueStatus != 0 || editEncounter != 1)){
                    typeOfCareSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
                    episodeTypeSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
                    transportSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
                    typeOfCareSpinner.setEnabled(false);
                    episodeTypeSpinner.setEnabled(false);
                    transportSpinner.setEnabled(false);
                    episodeTypeSpinner.setPadding(0, 0, 25, 0);
                    findViewById(R.id.routine_radiobutton).setEnabled(false);
                    findViewById(R.id.acute_radiobutton).setEnabled(false);
                    findViewById(R.id.followup_radiobutton).setEnabled(false);
                    findViewById(R.id.mipsno_radiobutton).setEnabled(false);
                    findViewById(R.id.mipsyes_radiobutton).setEnabled(false);
                    findViewById(R.id.datechoosenimageBtn).setBackgroundResource(R.drawable.calendar);
                    findViewById(R.id.timechoosenimageBtn).setBackgroundResource(R.drawable.time);
                    disableDoneButton();
                }
            }

            // Attached after populating so that programmatic setChecked calls don't count as
            // edits. Later user choices update appointmentType and enable Done.
            RadioGroup appointmentTypeRadioGroup = findViewById(R.id.appointmenttyperadiogroup);
            appointmentTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    try{
                        if (checkedId == R.id.routine_radiobutton) {
                            appointmentType = 0;
                        }else if (checkedId == R.id.acute_radiobutton) {
                            appointmentType = 1;
                        }else if (checkedId == R.id.followup_radiobutton) {
                            appointmentType = 2;
                        }
                        enableDoneButton();
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                }
            });

            // Maps the no and yes radios to mipsStatus 0 and 1, and enables Done.
            RadioGroup mipsRadioGroup = findViewById(R.id.mipsradiogroup);
            mipsRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    try{
                        if (checkedId == R.id.mipsno_radiobutton) {
                            mipsStatus = 0;
                        }else if (checkedId == R.id.mipsyes_radiobutton) {
                            mipsStatus = 1;
                        }
                        enableDoneButton();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the encounter date picker only under the same permission rule as onTimeClick.
     * Otherwise it shows the no-permission alert.
     */
    public void onDateClick(View view)
    {
        try
        {
            if(docStatus.equals("Draft") || (docStatus.equalsIgnoreCase("Signed") && queueStatus == 0 && editEncounter == 1))
            {
                dateMode = 1;
                showDatePicker();
            }
            else
            {
                AppUtils appUtils = new AppUtils();
                appUtils.showTitledAlert(this, getString(R.string.alert_title), getString(R.string.encounter_nopermission));
            }
        }
        catch(IllegalStateException e)
        {
            e.printStackTrace();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * id 0 opens the popup for the chief complaint.
     */
    public void onEncounterComplaintClick(View view)
    {
        /*
         * Displays encounter complaint description popup. 
         */
        String complaint = complaintView.getText().toString().trim();
        showDescriptionDialog(complaint, 0);
    }

    public void onEncounterInfoDoneClick(View view)
    {
        /*
         * Saves the encounter on Done button click.
         */
        saveEncounter();
    }

    /**
     * id 1 opens the popup for the reason for visit.
     */
    public void onEncounterResultClick(View view)
    {
        /*
         * Displays description popup for reason for visit.
         */
        String result = reasonView.getText().toString().trim();
        showDescriptionDialog(result, 1);
    }

    public void onHome_Click(View view)
    {
        /*
         * Redirects to home screen.
         */
        try
        {
            // Clears activities above the home screen in the task, dropping this screen without a
            // result.
            startActivity(new Intent(getApplicationContext(), HomescreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * position indexes the name list that the populate method built for that spinner. Every call
     * counts toward selectionCount, including the initial selections.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View arg1,
            int position, long arg3) {
        /*
         * Each of the three spinners set different values. Set them based on id.
         */
        Spinner s = (Spinner) adapterView;
        if(s.getId() == R.id.enc_episodetype_spinner)
        {
            selectedEpisodeType = episodeTypeNames.get(position);
            if(selectedEpisodeType.equals("Gynecology"))
            {
                menstrualDateLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                // Leaving Gynecology hides and clears the menstrual date. saveEncounter only
                // stores summary for Gynecology anyway.
                menstrualDateLayout.setVisibility(View.GONE);
                menstrualDateView.setText("");
            }
        }
        else if(s.getId() == R.id.enc_typeofcare_spinner)
        {
            selectedTypeOfCare = typeOfCareNames.get(position);
        }
        else if(s.getId() == R.id.enc_transportation_spinner)
        {
            selectedTransport = transportNames.get(position);
        }
        // Selections after the three initial adapter callbacks mark the screen as edited.
        selectionCount++;
        if(selectionCount>3){
            enableDoneButton();
        }
    }

    public void onLogout_Click(View view)
    {
        /*
         *  Confirm logout.
         */
        try
        {
            AppUtils utils = new AppUtils();
            utils.confirmLogout(EncounterInformationActivity.this);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Switches the shared date listener to menstrual mode. No permission check is made here.
     */
    public void onMenustralDateClck(View view)
    {
        /*
         * Displays date picker to select last date of period for gynecology encounter.
         */
        dateMode = 0;
        showDatePicker();
    }

    /**
     * No selection leaves the current values unchanged.
     */
    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    /**
     * Clears the listener so that connectivity callbacks no longer reach this activity while it is
     * paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (updateReceiver != null) {
            updateReceiver.setListener(null);
        }
    }

    /**
     * Repeats onCreate's session check on return to the screen, but the activity stays open.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try{
            UserSession userSession = ((GlobalData) getApplicationContext()).getUserSession();
            if(userSession == null || !userSession.address.equals(new AppUtils().getTodaySlashDate()))
            {
                new AppUtils().runUploadTask(this);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Registers this screen as the app's current activity.
        super.onResume();
        ((GlobalData) getApplicationContext()).currentActivity = this;
    }

    /**
     * A new receiver is created on each start. The icon is set from the current network state, and
     * later changes arrive through onConnectionChanged.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            updateReceiver = new UpdateReceiver();
            AppUtils appUtils = new AppUtils();
            boolean res = appUtils.isNetworkAvailable(getApplicationContext());
            wifiButton.setBackgroundResource(res ? R.drawable.ic_wifi_new :R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Passes the 12-hour values from timeView to showTimePicker, which converts them using
     * meridiem. An empty time opens nothing.
     */
    public void onTimeClick(View view)
    {
        if(docStatus.equals("Draft") || (docStatus.equalsIgnoreCase("Signed") && queueStatus == 0 && editEncounter == 1))
        {
            String time = timeView.getText().toString().trim();
            if (time!=null && time.length()>0) {
                time = time.split(" ")[0];
                String[] timesplit = time.split(":");
                showTimePicker(Integer.parseInt(timesplit[0]),Integer.parseInt(timesplit[1]));
            }
        }
        else
        {
            AppUtils appUtils = new AppUtils();
            appUtils.showTitledAlert(this, getString(R.string.alert_title), getString(R.string.encounter_nopermission));
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // View heights are only known after layout, so the resize waits for window focus rather
        // than running in onCreate.
        if (isTablet)
            resizeComplaintLayout();
    }

    /**
     * Builds the full-screen text popup for the complaint (id 0) or the reason. The header shows
     * client site details and the text is editable only for drafts. The save button, the back
     * button and the Back key all go through applyDescription.
     */
    void showDescriptionDialog(String oldText, int id) {
        /*
         * Displays custom notes popup for chief complaint or reason for visit.
         * @param oldtext   previously added text
         */
        try {
            descriptionDialog = new Dialog(
                    EncounterInformationActivity.this,
                    R.style.Theme_NoTitle);
            descriptionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            descriptionDialog.setContentView(R.layout.encounter_description);
            descriptionDialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            final EditText descriptionText = (EditText) descriptionDialog
                    .findViewById(R.id.descriptionfullEditText);
            final Button doneButton = (Button) descriptionDialog.findViewById(R.id.save_button);
            TextView titleTextView = (TextView) descriptionDialog.findViewById(R.id.dialog_head_textview);
            doneButton.setText(getResources().getString(R.string.casemanager_Done_Button_text));
            // Tablet and phone header variants are both in the popup layout. Only one is made
            // visible.
            if (isTablet)
            {
                descriptionDialog.findViewById(R.id.encounter_proflay_relativelay_tablet).setVisibility(View.VISIBLE);
                descriptionDialog.findViewById(R.id.encounter_proflay_relativelay_mobile).setVisibility(View.GONE);
                ((TextView)descriptionDialog.findViewById(R.id.encounter_name_textview_tablet)).setText(clientSite.note.toUpperCase(Locale.getDefault()));

                if(!fromRecentList)
                {
                    ((TextView)descriptionDialog.findViewById(R.id.encounter_program_textview_tablet)).setText(clientSite.name.toUpperCase(Locale.getDefault()));
                    ((TextView)descriptionDialog.findViewById(R.id.encounter_facility_textview_tablet)).setText(clientSite.label.toUpperCase(Locale.getDefault()));
                }
                else{
                    ((TextView)descriptionDialog.findViewById(R.id.encounter_program_textview_tablet)).setVisibility(View.GONE);
                    ((TextView)descriptionDialog.findViewById(R.id.encounter_facility_textview_tablet)).setVisibility(View.GONE);
                }
            }
            else
            {
                descriptionDialog.findViewById(R.id.encounter_proflay_relativelay_mobile).setVisibility(View.VISIBLE);
                descriptionDialog.findViewById(R.id.encounter_proflay_relativelay_tablet).setVisibility(View.GONE);
                ((TextView)descriptionDialog.findViewById(R.id.encounter_name_textview_mobile)).setText(clientSite.note.toUpperCase(Locale.getDefault()));

                if(!fromRecentList)
                {
                    ((TextView)descriptionDialog.findViewById(R.id.encounter_program_textview_mobile)).setText(clientSite.name.toUpperCase(Locale.getDefault()));
                    ((TextView)descriptionDialog.findViewById(R.id.encounter_facility_textview_mobile)).setText(clientSite.label.toUpperCase(Locale.getDefault()));
                }
                else{
                    ((TextView)descriptionDialog.findViewById(R.id.encounter_program_textview_mobile)).setVisibility(View.GONE);
                    ((TextView)descriptionDialog.findViewById(R.id.encounter_facility_textview_mobile)).setVisibility(View.GONE);
                }
            }

            // On phones the complaint title uses complaint_text instead of chiefcomplaint_text.
            // The reason title is the same on both.
            titleTextView.setText(id==0?isTablet? getResources().getString(R.string.chiefcomplaint_text):getResources().getString(R.string.complaint_text):getResources().getString(R.string.encounter_reason));
            doneButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    applyDescription(id, descriptionText.getText().toString().trim(), oldText);
                }
            });

            descriptionText.setText(oldText);
            // Any non-empty text makes the save button white and clickable. Emptying the text
            // doesn't turn it off.
            descriptionText.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable s) { }

                public void beforeTextChanged(CharSequence s, int start,int count, int after) { }

                public void onTextChanged(CharSequence s, int start,int before, int count) {

                    try{
                        if (s.length() != 0) {
                            doneButton.setTextColor(Color.parseColor("#ffffff"));
                            doneButton.setClickable(true);
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });

            // The text is read-only for every status except exactly "Draft". The complaint is also
            // read-only in follow-up mode, whether from callSource 2 or a saved pageCount of 2.
            if((docStatus.equalsIgnoreCase("Signed") && queueStatus == 0 && editEncounter == 1) ||
                    !docStatus.equals("Draft") || (id == 0 && encounterInfo.pageCount == 2) || (id == 0 && callSource == 2)){
                doneButton.setVisibility(View.INVISIBLE);
                descriptionText.setFocusable(false);
            }else{
                doneButton.setVisibility(View.VISIBLE);
                descriptionText.setFocusableInTouchMode(true);
            }
            AppUtils utils = new AppUtils();
            // Length limits come from AppUtils.getLongTextFilters.
            descriptionText.setFilters(utils.getLongTextFilters());
            descriptionDialog.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    applyDescription(id, descriptionText.getText().toString().trim(), oldText);
                }
            });
            descriptionDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface arg0, int key, KeyEvent arg2) {
                    if (key == KeyEvent.KEYCODE_BACK) {
                        applyDescription(id, descriptionText.getText().toString().trim(), oldText);
                    }
                    // Returning false leaves the key to the dialog's default handling after the
                    // text is applied.
                    return false;
                }
            });

            // If the screen already has unsaved edits, the save button starts active even before
            // typing.
            if(EncounterInformationActivity.this.doneButton.isClickable()){
                doneButton.setTextColor(Color.WHITE);
                doneButton.setClickable(true);
            }
            // Puts the cursor after the existing text.
            descriptionText.setSelection(oldText.length());
            descriptionDialog.show();
        }
        catch (Exception e)
        {
            // On any failure the dialog is dismissed and a generic error alert is shown.
            descriptionDialog.dismiss();
            AppUtils utils = new AppUtils();
            utils.showTitledAlert(this, getString(R.string.alert_title), getString(R.string.unexpectederror));
        }
    }

    /**
     * Adds the header fragment, tagged "Values", only when the layout has the container. It is
     * called from onCreate alone, so one header is added per creation.
     */
    public void addHeaderFragment()
    {
        try{
            if (findViewById(R.id.encounter_fragment_container) != null) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(R.id.encounter_fragment_container, EncounterHeaderFragment.newInstance(clientSite.note,clientSite.label,clientSite.name,isTablet,fromRecentList), "Values");
                ft.commit();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * wifiButton may be null if onCreate returned before binding views.
     */
    @Override
    public void onConnectionChanged(Boolean connected) {
        if (wifiButton != null) {
            wifiButton.setBackgroundResource(connected ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
        }
    }

    /**
     * Converts the 12-hour value to the 24-hour hour TimePickerDialog expects, using meridiem: 12
     * AM gives 0, 3 PM gives 15, and 12 PM stays 12. The dialog then shows in 12-hour mode.
     */
    void showTimePicker(int hour, int minute)
    {
        try
        {
            int hourns = 0;
            if(meridiem.equals("AM") && hour == 12){
                hourns = hour - 12;
            }else{
                if(meridiem.equals("PM") && hour != 12){
                    hourns = hour + 12;
                }else{
                    hourns = hour;
                }
            }

            TimePickerDialog tpd = new TimePickerDialog(EncounterInformationActivity.this, timeSetListener, hourns, minute, false);
            tpd.show();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
