/*
 * Shows one row per performed activity, with start/stop and manual duration editing, and writes
 * every change back through the callback. A start adds an open duration entry to that activity. A
 * stop closes the open entry, converts its start and stop timestamps into seconds, and re-totals
 * the activity. A manual edit from the duration picker replaces the total outright and marks the
 * activity as edited, which then blocks restarting it. All row state lives on the shared
 * ActivityPerformed objects, so any change rebinds the whole list and then hands that same list to
 * saveActivities.
 */
package com.talbeno.android.service_delivery.children;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.Model.ActivityPerformed;
import com.talbeno.android.Model.ActivityPerformedDuration;
import com.talbeno.android.digitalagency.R;
import com.google.android.material.button.MaterialButton;

import app.duration.ActivityTimeCalculator;
import app.duration.DurationPickerDialog;
import app.duration.DurationPickerListener;
import app.model.CaseloadDetail;
import app.sync.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class ActivityPerformedAdapter extends RecyclerView.Adapter<ActivityPerformedAdapter.ViewHolder> implements DurationPickerListener {


    private Context context;
    private ArrayList<ActivityPerformed> activities;
    private ActivityCallback callback;
    /**
     * Duration list of the activity most recently started, stopped or edited. It is reassigned on
     * each of those actions and read only within the same call.
     */
    private ArrayList<ActivityPerformedDuration> currentDurations;
    private boolean isRunning;
    /**
     * Seconds per billing unit, used as the divisor when a row shows its unit count.
     */
    private int unitSize;
    private ActivityTimeCalculator durationHelper;
    private CaseloadDetail caseloadDetails;
    /**
     * Unit size fetched from the callback each time a duration picker opens, then passed to that
     * picker.
     */
    private int selectedUnits;

    /**
     * The activities list is kept by reference: toggles and edits mutate these same objects, and
     * this same list is passed back in saveActivities.
     */
    public ActivityPerformedAdapter(Context context, ArrayList<ActivityPerformed> activities, ActivityCallback callback, int unitSize, CaseloadDetail caseloadDetails) {
        this.context = context;
        this.activities = activities;
        this.callback = callback;
        this.unitSize = unitSize;
        this.durationHelper = new ActivityTimeCalculator(context);
        this.caseloadDetails = caseloadDetails;
    }

    /**
     * Dismisses first, so the dialog is gone before the rebind and save that toggleActivity
     * triggers.
     */
    private void onConfirmToggle(Dialog dialog, int position, View v) {
        dialog.dismiss();
        toggleActivity(position);
    }

    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * The prompt wording follows the activity's current state: a running activity is offered
     * "stop", any other is offered "start".
     */
    private void confirmToggle(int position) {
        try {
            String activityName = activities.get(position).getActivity();
            String message = activities.get(position).isActivityRunning()
                    ? "Do you want to stop " + activityName + "?"
                    : "Do you want to start " + activityName + "?";
            showConfirmDialog(message, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stop branch: closes the open duration and recomputes the activity's total from all of its
     * durations. Start branch: appends a new open duration. Both branches then rebind every row
     * and save the full list. Any exception is printed and swallowed, which can leave an activity
     * half updated.
     */
    private void toggleActivity(int position) {
        try {
            if (activities.get(position).isActivityRunning()) {
                currentDurations = activities.get(position).getDurationArrayList();
                int runningIndex = findRunningDurationIndex(currentDurations);
                ActivityPerformedDuration duration = currentDurations.get(runningIndex);
                String stopTime = new AppUtils().getNowSlashDateTime12h();
                duration.setStopTime(stopTime);
                duration.setIsRunning(0);
                int seconds = calculateSeconds(duration.getStartTime(), duration.getStopTime());
                duration.setDuration(seconds);
                activities.get(position).setActivityRunning(false);
                isRunning = false;
                activities.get(position).setDurationArrayList(currentDurations);
                // The total is summed over the whole list, not just the entry that closed. An
                // activity stopped three times therefore reports the sum of all three intervals.
                int total = (int) durationHelper.sumDurations(activities.get(position).getDurationArrayList());
                activities.get(position).setDurationSecondsTotal(total);
            } else {
                // A null list means the activity was never started, so a fresh list is created and
                // attached below.
                currentDurations = activities.get(position).getDurationArrayList() == null
                        ? new ArrayList<>()
                        : activities.get(position).getDurationArrayList();
                ActivityPerformedDuration duration = new ActivityPerformedDuration();
                activities.get(position).setActivityRunning(true);
                isRunning = true;
                String startTime;
                // The stored start time comes from caseloadDetails.tag only for the very first
                // start across all activities, and only when a location is set. Any later start
                // uses the current device time.
                if (noDurationsYet() && caseloadDetails.location != null && !caseloadDetails.location.isEmpty()) {
                    startTime = caseloadDetails.tag;
                } else {
                    startTime = new AppUtils().getNowSlashDateTime12h();
                }
                duration.setStartTime(startTime);
                duration.setIsRunning(1);
                duration.setServiceActivityId(activities.get(position).getServiceActivityId());
                currentDurations.add(duration);
                activities.get(position).setDurationArrayList(currentDurations);
                // Fires only on start. Stopping does not call onActivityStarted.
                callback.onActivityStarted(caseloadDetails.tag);
            }
            // All rows are rebound, not just this one. Start/stop availability in every row
            // depends on whether any activity is running.
            notifyDataSetChanged();
            callback.saveActivities(activities);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The Yes area runs the toggle; the No area only closes the dialog. The message passes through
     * fromHtml, so markup in an activity name would be interpreted.
     */
    private void showConfirmDialog(String message, final int position) {
        final Dialog dialog = AppUtils.createCustomDialog(context, R.layout.dialog_custom);
        LinearLayout linearLayoutNo = dialog.findViewById(R.id.linearLayoutNo);
        LinearLayout linearLayoutYes = dialog.findViewById(R.id.linearLayouYes);
        TextView textViewTitle = dialog.findViewById(R.id.textViewTitle);
        TextView textViewMessage = dialog.findViewById(R.id.textViewMessage);
        TextView textViewYes = dialog.findViewById(R.id.textViewYes);
        TextView textViewNo = dialog.findViewById(R.id.textViewNo);
        ImageView ivNo = dialog.findViewById(R.id.imageViewNo);
        ImageView ivYes = dialog.findViewById(R.id.imageViewYes);
        ivNo.setVisibility(View.VISIBLE);
        ivYes.setVisibility(View.VISIBLE);
        textViewTitle.setText(context.getString(R.string.alert_title));
        textViewMessage.setText(AppUtils.fromHtml(message));
        textViewYes.setText("Yes");
        textViewNo.setText("No");
        linearLayoutYes.setOnClickListener(v -> onConfirmToggle(dialog, position, v));
        linearLayoutNo.setOnClickListener(v -> dismissDialog(dialog, v));
        dialog.show();
    }

    /**
     * Returns the index of the first entry that has a start time but no stop time. If no entry
     * matches, or an exception occurs, it returns 0, so the caller then closes the first entry.
     */
    private int findRunningDurationIndex(ArrayList<ActivityPerformedDuration> durations) {
        int idx = 0;
        try {
            for (int i = 0; i < durations.size(); i++) {
                ActivityPerformedDuration duration = durations.get(i);
                if (duration.getStartTime() != null && !duration.getStartTime().isEmpty()
                        && (duration.getStopTime() == null || duration.getStopTime().isEmpty())) {
                    idx = i;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return idx;
    }

    /**
     * Both strings must match the 12-hour pattern below. For example, 09:00:00 AM to 10:30:15 AM
     * on the same day gives 5415 seconds. If either string fails to parse, the result is 0. If the
     * stop time is earlier than the start, the result is negative.
     */
    private int calculateSeconds(String startTime, String stopTime) {
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
        int durationSeconds = 0;
        try {
            Date d1 = format.parse(startTime);
            Date d2 = format.parse(stopTime);
            long diffInMillis = d2.getTime() - d1.getTime();
            durationSeconds = (int) TimeUnit.MILLISECONDS.toSeconds(diffInMillis);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return durationSeconds;
    }

    /**
     * True when at least one activity is running. Callers use it so that only one activity runs at
     * a time.
     */
    private boolean hasRunningActivity() {
        for (ActivityPerformed activity : activities) {
            if (activity.isActivityRunning()) return true;
        }
        return false;
    }

    /**
     * True only when every activity has a null duration list. An empty but non-null list counts as
     * already having durations.
     */
    private boolean noDurationsYet() {
        for (ActivityPerformed activity : activities) {
            if (activity.getDurationArrayList() != null) return false;
        }
        return true;
    }

    @Override
    public ActivityPerformedAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.row_activity_performed, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ActivityPerformedAdapter.ViewHolder holder, int position) {
        try {
            // The row shows getActivityType, while the confirm prompt uses getActivity.
            holder.activityText.setText(activities.get(position).getActivityType());
            if (activities.get(position).isActivityRunning()) {
                holder.startStopButton.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_stop_activity_performed));
                holder.startStopButton.setText("Stop");
            } else {
                holder.startStopButton.setText("Start");
                holder.startStopButton.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_start_activity_performed));
            }
            // Green marks an activity that has recorded time and is stopped, or one whose duration
            // was edited by hand. A running activity stays black unless it was edited.
            if ((activities.get(position).getDurationArrayList() != null
                    && !activities.get(position).getDurationArrayList().isEmpty()
                    && !activities.get(position).isActivityRunning())
                    || activities.get(position).isDurationEdited()) {
                holder.activityText.setTextColor(Color.parseColor("#088A29"));
            } else {
                holder.activityText.setTextColor(Color.BLACK);
            }
            // A non-empty room shows the time block for every row, even rows with no recorded
            // time. In that case duration can only be entered through the picker.
            if ((activities.get(position).getDurationArrayList() != null
                    && !activities.get(position).getDurationArrayList().isEmpty()
                    && !activities.get(position).isActivityRunning())
                    || !caseloadDetails.room.isEmpty() || activities.get(position).isDurationEdited()) {
                holder.timeLayout.setVisibility(View.VISIBLE);
                int totalSeconds = activities.get(position).getDurationSecondsTotal();
                // Minutes are taken modulo the hour. For example, 5430 seconds gives 90 total
                // minutes minus 60, so the row reads 1Hrs 30Mins.
                long totalMinutes = TimeUnit.SECONDS.toMinutes(totalSeconds) - TimeUnit.SECONDS.toHours(totalSeconds) * 60L;
                long totalHours = TimeUnit.SECONDS.toHours(totalSeconds);
                // Integer division drops any partial unit: 5430 seconds with a unitSize of 900
                // shows 6 units. A unitSize of 0 throws here, and the outer catch swallows it.
                int units = totalSeconds / unitSize;
                holder.dateTimeText.setText(totalHours + "Hrs " + totalMinutes + "Mins");
                holder.unitsText.setText(units + "Unit");
            } else {
                holder.timeLayout.setVisibility(View.GONE);
                holder.dateTimeText.setText("");
            }
            // With a room set, time can only be entered through the duration picker, never by
            // starting or stopping.
            if (!caseloadDetails.room.isEmpty()) {
                holder.startStopButton.setEnabled(false);
            } else {
                holder.startStopButton.setEnabled(true);
            }
            // Tapping the name has three outcomes. It is blocked while another activity runs. It
            // opens the picker for edited rows or when a room is set. Otherwise it goes through
            // the start/stop confirmation.
            holder.activityText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener uses the position captured at bind time. That stays valid
                    // because every change calls notifyDataSetChanged, which rebinds all rows.
                    if (!activities.get(position).isActivityRunning() && hasRunningActivity()) {
                        new AppUtils().showOkDialog((Activity) context, context.getString(R.string.alert_title), "Another activity is running, Please stop to start the new activity", "Ok");
                    } else if (activities.get(position).isDurationEdited() || !caseloadDetails.room.isEmpty()) {
                        selectedUnits = callback.getUnitSize();
                        new DurationPickerDialog(context, ActivityPerformedAdapter.this, activities.get(position), holder.dateTimeText, selectedUnits).show();
                    } else {
                        confirmToggle(position);
                    }
                }
            });
            holder.startStopButton.setOnClickListener(view -> {
                // Once a duration has been edited by hand, the activity can no longer be started
                // or stopped from this button.
                if (activities.get(position).isDurationEdited()) {
                    new AppUtils().showOkDialog((Activity) context, context.getString(R.string.alert_title), "Can't start again, You have already edited this entry", "Ok");
                } else if (!activities.get(position).isActivityRunning() && hasRunningActivity()) {
                    new AppUtils().showOkDialog((Activity) context, context.getString(R.string.alert_title), "Another activity is running, Please stop to start the new activity", "Ok");
                } else {
                    confirmToggle(position);
                }
            });
            // The time block always opens the picker, with none of the running or edited checks
            // applied to the name and button.
            holder.timeLayout.setOnClickListener(v -> {
                selectedUnits = callback.getUnitSize();
                new DurationPickerDialog(context, ActivityPerformedAdapter.this, activities.get(position), holder.dateTimeText, selectedUnits).show();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return activities.size();
    }

    @Override
    public void onTimeSet(int hour, int minute, ActivityPerformed activityPerformed, TextView dateText) {
        try {
            dateText.setText(hour + "Hrs " + minute + "Mts");
            long hourSeconds = TimeUnit.HOURS.toSeconds(hour);
            long minuteSeconds = TimeUnit.MINUTES.toSeconds(minute);
            currentDurations = activityPerformed.getDurationArrayList();
            activityPerformed.setDurationEdited(true);
            activityPerformed.setDurationSecondsTotal((int) (hourSeconds + minuteSeconds));
            activityPerformed.setActivityRunning(false);
            notifyDataSetChanged();
            callback.saveActivities(activities);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancel() {

    }

    /**
     * Implemented by the host. onActivityStarted receives caseloadDetails.tag on each start.
     * saveActivities receives the whole list after every change. getUnitSize is read each time a
     * picker opens.
     */
    public interface ActivityCallback {
        void onActivityStarted(String clientTimer);

        void saveActivities(ArrayList<ActivityPerformed> activities);

        int getUnitSize();
    }

    /**
     * Looks up the row's views once, so that binding only sets text, icons and listeners.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView activityText;
        TextView dateTimeText;
        TextView unitsText;
        ImageView startStopIcon;
        ViewGroup timeLayout;
        MaterialButton startStopButton;
        View rowView;

        public ViewHolder(View itemView) {
            super(itemView);
            activityText = itemView.findViewById(R.id.txtActivity);
            dateTimeText = itemView.findViewById(R.id.txtDateTime);
            unitsText = itemView.findViewById(R.id.txtUnits);
            startStopIcon = itemView.findViewById(R.id.imgStartStop);
            startStopButton = itemView.findViewById(R.id.materialButtonStartStop);
            rowView = itemView;
            timeLayout = itemView.findViewById(R.id.timeLayout);
        }
    }

}
