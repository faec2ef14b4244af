/*
 * Shows a dialog where the user picks a new hour-and-minute duration for an activity, limited by
 * the activity's current total plus an allowed extra. The picker opens at the current duration,
 * and Done stays disabled until the picked time differs from it. A valid pick closes the dialog
 * and passes hours, minutes, the activity and the target text view to
 * DurationPickerListener.onTimeSet; Cancel closes it and calls onCancel. The caller's context is
 * used for the alert on an invalid pick and must be an Activity.
 */
package app.duration;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import com.talbeno.android.Model.ActivityPerformed;
import com.talbeno.android.digitalagency.R;

import app.sync.AppUtils;

import java.util.concurrent.TimeUnit;

public class DurationPickerDialog extends Dialog {
    private TextView durationView;
    private DurationPickerListener listener;
    private ActivityPerformed activity;
    private TimePicker timePicker;
    /**
     * Seconds by which the new duration may exceed the activity's current total; 0 means it can
     * only shrink or stay the same.
     */
    private int extraSeconds;
    Context context;

    public DurationPickerDialog(Context context, DurationPickerListener listener,
                                ActivityPerformed activity, TextView durationView, int extraSeconds) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.durationView=durationView;
        this.activity=activity;
        this.extraSeconds=extraSeconds;

    }

    /**
     * Greys out the button and blocks clicks; enableButton below restores the normal style and
     * clickability.
     */
    private void disableButton(Button doneButton)
    {
        doneButton.setBackgroundResource(R.drawable.login_btn_disabled);
        doneButton.setTextColor(Color.GRAY);
        doneButton.setEnabled(false);

    }

    private void enableButton(Button doneButton)
    {
        doneButton.setBackgroundResource(R.drawable.login_button_selector);
        doneButton.setTextColor(Color.WHITE);
        doneButton.setEnabled(true);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.talbeno.android.digitalagency.R.layout.dialog_activity_time_duration);
        getWindow().setLayout( WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        timePicker = findViewById(R.id.timePicker);
        timePicker.setIs24HourView(true);

        // Split the current duration into hours and minutes.
        final int hours = (int) TimeUnit.SECONDS.toHours(activity.getDurationSecondsTotal());
        final int minutes = (int) (TimeUnit.SECONDS.toMinutes(activity.getDurationSecondsTotal()) -
                TimeUnit.SECONDS.toHours(activity.getDurationSecondsTotal()) * 60);

        timePicker.setHour(hours);
        timePicker.setMinute(minutes);
        // Disable the "Done" button until the time is changed.
        final Button doneButton = findViewById(R.id.btnDone);
        disableButton(doneButton);
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                // Comparing with the opening values means moving back to the original time
                // disables Done again.
                if (hourOfDay == hours && minute == minutes) {
                    disableButton(doneButton);
                } else {
                    enableButton(doneButton);
                }
            }
        });

        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                listener.onCancel();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int hours,minutes;
                // TimePicker getHour and getMinute exist from API 23; older versions use the older
                // getters.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ){
                    hours = timePicker.getHour();
                    minutes = timePicker.getMinute();
                }
                else{
                    hours = timePicker.getCurrentHour();
                    minutes = timePicker.getCurrentMinute();
                }
                // Make sure this selected time is positive and not above the current duration plus the allowed extra.
                long selectedSeconds = TimeUnit.HOURS.toSeconds(hours) + TimeUnit.MINUTES.toSeconds(minutes);
                // Accepts picks above zero and up to total plus extraSeconds. With a 5400-second
                // total and 600 extra, 1:40 (6000 s) is accepted and 1:41 (6060 s) is rejected;
                // 0:00 is always rejected and the dialog stays open.
                if (selectedSeconds <= activity.getDurationSecondsTotal()+extraSeconds
                        && selectedSeconds > 0) {
                    cancel();
                    listener.onTimeSet(hours, minutes, activity, durationView);
                } else{
                    Activity currentActivity = (Activity) context;
                    new AppUtils().showAlert(currentActivity,"Time should be less than Total Time");
                }
            }
        });
    }


}
