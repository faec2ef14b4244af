/*
 * Lets the user pick a start time and a stop time on one TimePicker switched by two tabs, and
 * reports picks to a listener. The last picker value for each tab is kept as an "H:M" string and
 * parsed back into the picker on each tab change, so each tab restores its own time or falls back
 * to the current clock time. Each tab's tag tells the selection handler what to do: "OnLoad" from
 * setInitialTimes only relabels the next button, while any other tag, such as the "OnToggle" set
 * by the next button, also reports the picker's time for the tab being left. setInitialTimes needs
 * the dialog to be created first, since the tabs are bound in onCreate.
 */
package com.talbeno.android.employee.mileage;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TimePicker;

import com.talbeno.android.digitalagency.R;
import com.google.android.material.tabs.TabLayout;

import java.util.Calendar;

public class StartStopTimeDialog extends Dialog implements  View.OnClickListener{
    private TabLayout timeTabs;
    private Button cancelButton, submitButton, nextButton;
    private TimePicker timePicker;
    private String  meridiem= "";
    Context context;
    private StartStopTimeListener listener;
    /**
     * An empty string means no time has been chosen for that tab yet, and both parsers then fall
     * back to the current time.
     */
    private String startTimeValue = "", stopTimeValue = "";
    private String startTag="START",stopTag="STOP";

    public StartStopTimeDialog(Context context, StartStopTimeListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    private void bindViews() {
        timeTabs = findViewById(R.id.tabLayoutTime);
        cancelButton = findViewById(R.id.btnCancel);
        submitButton = findViewById(R.id.addnewSubmitButton);
        nextButton=findViewById(R.id.btnNext);
        timePicker=findViewById(R.id.timepicker);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_startstoptime);
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        bindViews();
        // The first tab added becomes selected by itself, so position 0 is Start Time and 1 is
        // Stop Time. The tab listener is attached later, so this first selection does not fire
        // onTabSelected.
        timeTabs.addTab(timeTabs.newTab().setText("Start Time"));
        timeTabs.addTab(timeTabs.newTab().setText("Stop Time"));
        submitButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                // The value is saved under whichever tab is selected when the picker changes,
                // including changes made by applyTimeToPicker after a tab switch.
                if (timeTabs.getSelectedTabPosition() == 0) {
                    // Stores unpadded text, so 9:05 becomes "9:5"; the parsers split on ':' and
                    // parse integers, so the value round-trips.
                    startTimeValue = hourOfDay + ":" + minute;
                } else {
                    stopTimeValue = hourOfDay + ":" + minute;
                }
            }
        });
        timeTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                String[] time;
                String timeValue = "";
                Calendar calendar ;
                int hour=0,minute=0;

                // Read before the picker is reset below, so these hold the time shown for the tab
                // being left.
                int currentHour = timePicker.getCurrentHour();
                int currentMinute = timePicker.getCurrentMinute();

                // An OnLoad tag skips the listener, so loading initial times reports nothing.
                if(tab.getTag()!=null && tab.getTag().toString().equalsIgnoreCase("OnLoad")){


                    if (tab.getPosition() == 0) {

                        nextButton.setText(context.getString(R.string.next));

                    }
                    else{
                        nextButton.setText(context.getString(R.string.previous));

                    }
                }
                else {
                    if (tab.getPosition() == 0) {

                        nextButton.setText(context.getString(R.string.next));
                        // Moving to Start means Stop was just left, so the picker still shows the
                        // stop time being reported; the branch below is the mirror case.
                        listener.onStopTimeSelected(currentHour,currentMinute);

                    } else {
                        nextButton.setText(context.getString(R.string.previous));
                        listener.onStartTimeSelected(currentHour,currentMinute);
                        // If "Stop Time" tab is selected
                    }
                }

                // After the switch, the newly selected tab decides which stored value is loaded.
                if(timeTabs.getSelectedTabPosition()==0){
                    timeValue = startTimeValue;
                }else{
                    timeValue = stopTimeValue;
                }
                if (timeValue != null && timeValue.length() > 0) {
                    // Keeps the part before any space and splits it on ':', so "9:5" gives hour 9
                    // and minute 5; values must have that H:M form.
                    time = timeValue.split(" ")[0].split(":");
                    hour=Integer.parseInt(time[0]);
                    minute=Integer.parseInt(time[1]);

                }
                else {
                    // Fallback to current time if no value is set
                    calendar = Calendar.getInstance();
                    hour = calendar.get(Calendar.HOUR_OF_DAY);
                    minute = calendar.get(Calendar.MINUTE);
                }
                applyTimeToPicker(hour,minute);

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * meridiem starts empty, and the hours passed in usually come from 24-hour sources (hourOfDay
     * or Calendar.HOUR_OF_DAY), so on that path neither branch applies and 15 stays 15.
     */
    private void applyTimeToPicker(int hour, int minute) {
        // 12 AM becomes hour 0, 12 PM stays 12, and a PM hour such as 3 becomes 15, which is the
        // 24-hour form setCurrentHour expects.
        if (meridiem.equals("AM") && hour == 12) {
            hour -= 12; // Convert 12 AM to 00
        } else if (meridiem.equals("PM") && hour != 12) {
            hour += 12; // Convert PM times to 24-hour format
        }
        // The display is set to 12-hour each time, but setCurrentHour still takes 0 to 23.
        timePicker.setIs24HourView(false);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
    }

    /**
     * Selects the other tab tagged OnToggle, so onTabSelected reports the tab being left; from 0
     * it selects 1, and onStartTimeSelected gets the picker's current value.
     */
    private void switchTab(int currentTab) {
        TabLayout.Tab tab;
        if (currentTab == 0) {
            tab=timeTabs.getTabAt(1);
            tab.setTag("OnToggle");
            tab.select();
        } else {
            timeTabs.getTabAt(0).setTag("OnToggle").select();
        }
    }
    /**
     * Call only after the dialog has been created, for example after show(), because timeTabs is
     * bound in onCreate.
     */
    public void setInitialTimes(String callingTag, String startTime, String stopTime) {

        startTimeValue = startTime;
        stopTimeValue = stopTime;
        String[] startTimeParts;
        String timeValue="";
        int hour=0,minute = 0;

        // The picker is loaded from the currently selected tab's value before the requested tab is
        // selected; if that tab differs, onTabSelected then reloads the picker from the other
        // value.
        if(timeTabs.getSelectedTabPosition()==0){
            timeValue = startTime;
        }else{
            timeValue = stopTime;
        }

        Calendar calendar;
        if (timeValue != null && timeValue.length() > 0) {
            startTimeParts = timeValue.split(" ")[0].split(":");
            hour=Integer.parseInt(startTimeParts[0]);
            minute=Integer.parseInt(startTimeParts[1]);

        }
        else {
            // Fallback to current time if no value is set
            calendar = Calendar.getInstance();
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
        }
        applyTimeToPicker(hour,minute);
       // The compare against START ignores case, and any other tag, STOP included, selects tab 1.
       TabLayout.Tab tab= callingTag.equalsIgnoreCase(startTag)? timeTabs.getTabAt(0): timeTabs.getTabAt(1);
       // OnLoad makes the selection handler only relabel the next button; if the tab is already
       // selected, TabLayout fires onTabReselected instead, which does nothing.
       tab.setTag("OnLoad");
       tab.select();

    }
    public interface StartStopTimeListener {
        void onStartTimeSelected(int hour,int minute);
        void onStopTimeSelected(int hour,int minute);
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
          // Submit reports the picker's time for the current tab and then reaches dismiss, Next
          // only switches tabs and returns, Cancel dismisses, and any other id returns.
          if (id == R.id.addnewSubmitButton) {
              int currentHour = timePicker.getCurrentHour();
              int currentMinute = timePicker.getCurrentMinute();

              if (timeTabs.getSelectedTabPosition() == 0) {

                  listener.onStartTimeSelected(currentHour, currentMinute);

              } else {
                  listener.onStopTimeSelected(currentHour, currentMinute);

              }


        } else if(id == R.id.btnNext){
            switchTab(timeTabs.getSelectedTabPosition());
            return;

        }
        else if (id!=R.id.btnCancel) {
            return;
        }
        dismiss();

    }
}
