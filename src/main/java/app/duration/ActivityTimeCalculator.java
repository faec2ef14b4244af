/*
 * Turns timestamp strings in the pattern MM/dd/yyyy hh:mm:ss a into second counts, totals the
 * stored or live durations of activities and their readings, and drives a Chronometer view.
 * secondsBetween is the shared parser: runningTotalSeconds calls it for each reading of a running
 * activity, while activities that are not running add their stored totals. The two chronometer
 * methods differ in that one freezes the view at a fixed elapsed time and the other keeps it
 * ticking from a start timestamp.
 */
package app.duration;

import android.content.Context;
import android.os.SystemClock;
import android.widget.Chronometer;

import com.talbeno.android.Model.ActivityPerformed;
import com.talbeno.android.Model.ActivityPerformedDuration;

import app.sync.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ActivityTimeCalculator {

    private Context context;
    public ActivityTimeCalculator(Context context)
    {
        this.context=context;


    }

    /**
     * Parses both strings with a 12-hour pattern in the US locale and returns stop minus start in
     * whole seconds, truncated toward zero. For example, start 10:00:00 AM and stop 10:01:30 AM on
     * the same day differ by 90000 ms, giving 90. A stop earlier than start yields a negative
     * count, and if either string fails to parse the error is printed and 0 is returned.
     */
    public int secondsBetween(String startTime, String stopTime){
        // Calculate the duration of this reading.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
        int seconds = 0;
        try {
            Date date1 = format.parse(startTime);
            Date date2 = format.parse(stopTime);
            long durationInMilliseconds = date2.getTime() - date1.getTime();// Calculate difference in milliseconds
            seconds = (int)TimeUnit.MILLISECONDS.toSeconds(durationInMilliseconds);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return seconds;
    }

    /**
     * Adds up getDuration() of every reading in order; an empty list gives 0, and the list itself
     * must not be null since it is iterated without a check.
     */
    public long sumDurations(ArrayList<ActivityPerformedDuration> durationArrayList){
        long totalDuration = 0;
        for(ActivityPerformedDuration reading : durationArrayList){
            totalDuration += reading.getDuration();
        }
        return totalDuration;
    }

    /**
     * Sums each activity's stored getDurationSecondsTotal(); a null list is treated like an empty
     * one and gives 0.
     */
    public int sumDurationSecondsTotal(ArrayList<ActivityPerformed> activityPerformedArrayList) {
        int totalDuration = 0;
        if(activityPerformedArrayList!=null){
            for(ActivityPerformed activity : activityPerformedArrayList){

                totalDuration += activity.getDurationSecondsTotal();
            }
        }
        return totalDuration;
    }

    /**
     * Like sumDurationSecondsTotal, except that running activities are recomputed from their
     * readings instead of their stored total. A finished reading counts stop minus start; a
     * reading whose stop time is null or empty is measured up to the string from
     * AppUtils().getNowSlashDateTime12h(), which must parse in the same pattern or that reading
     * adds 0.
     */
    public int runningTotalSeconds(ArrayList<ActivityPerformed> activityPerformedArrayList){
        int totalDuration = 0;
        if(activityPerformedArrayList!=null){
            for(ActivityPerformed activity : activityPerformedArrayList){
                if(activity.isActivityRunning()){
                    for(ActivityPerformedDuration reading : activity.getDurationArrayList()){
                        if(reading.getStopTime() != null && !reading.getStopTime().isEmpty()){
                            int readingDuration = secondsBetween(reading.getStartTime(), reading.getStopTime());
                            totalDuration += readingDuration;
                        }
                        else{
                            int readingDuration = secondsBetween(reading.getStartTime(), new AppUtils().getNowSlashDateTime12h());
                            totalDuration += readingDuration;
                        }
                    }
                }else
                    totalDuration += activity.getDurationSecondsTotal();
            }
        }
        return totalDuration;
    }

    /**
     *  Sets the time elapsed to the chronometer (in seconds).
     *
     *  @param elapsedTime Number of seconds.
     *  @param chronometer Chronometer view.
     */
    public void setChronometerElapsed(long elapsedTime, Chronometer chronometer){
        try {
            // Setting the base elapsedTime seconds before now makes the view display that amount,
            // and stopping right after keeps it frozen there instead of counting on. Any
            // exception, such as from a null view, is printed and swallowed.
            chronometer.setBase(SystemClock.elapsedRealtime() - elapsedTime * 1000);
            chronometer.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *  Starts the chronometer from a specified starting time.
     *
     *  @param startTime Start time string to start the chronometer from in MM/dd/yyyy hh:mm:ss a format.
     *  @param chronometer Chronometer view.
     */
    public void startChronometerFrom(String startTime, Chronometer chronometer){
        SimpleDateFormat sdf = null;
        try {
            int seconds = 0;
            int minutes=0;
            int hours=0;
            int days=0;
            long different=0;
            sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
            // Formatting now and parsing it back drops the milliseconds, so both instants have
            // whole-second precision like the start string.
            String stopTime = sdf.format(new Date(System.currentTimeMillis()));
            Date date1 = sdf.parse(startTime);
            Date date2 = sdf.parse(stopTime);

            different = date2.getTime() - date1.getTime();

            long secondsInMilli = 1000;
            long minutesInMilli = secondsInMilli * 60;
            long hoursInMilli = minutesInMilli * 60;
            long daysInMilli = hoursInMilli * 24;

            // Splits the difference into days, hours, minutes and seconds by successive division
            // and remainder; for example, 93784000 ms gives 1 day, 2 hours, 3 minutes and 4
            // seconds.
            days = (int) (different / daysInMilli);
            different = different % daysInMilli;

            hours = (int) (different / hoursInMilli);
            different = different % hoursInMilli;

            minutes = (int) (different / minutesInMilli);
            different = different % minutesInMilli;

            seconds = (int) (different / secondsInMilli);

            int elapsedTimeInMilliSecond = 0;
            // Days fold into the hour field, so the example above becomes "26:3:4", which has
            // three parts; the three-part branch below turns it back into 26*3600000 + 3*60000 +
            // 4000 = 93784000 ms.
            String strTime = (days * 24 + hours) + ":" + minutes + ":" + seconds;
            chronometer.setText(strTime);
            // Format: "MM:SS" or "HH:MM:SS".
            String[] time = strTime.split(":");
            if (time.length == 2) {
                // Minutes and seconds only.
                elapsedTimeInMilliSecond = Integer.parseInt(time[0]) * 60 * 1000 +
                        Integer.parseInt(time[1]) * 1000;
            } else if (time.length == 3) {
                // Hours, minutes, and seconds.
                elapsedTimeInMilliSecond = Integer.parseInt(time[0]) * 60 * 60 * 1000 +
                        Integer.parseInt(time[1]) * 60 * 1000 +
                        Integer.parseInt(time[2]) * 1000;
            }
            // Setting the base that far before now and starting makes the chronometer keep
            // counting on from the time already elapsed since startTime; any parse or view failure
            // is printed and swallowed.
            chronometer.setBase(SystemClock.elapsedRealtime() - elapsedTimeInMilliSecond);
            chronometer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
