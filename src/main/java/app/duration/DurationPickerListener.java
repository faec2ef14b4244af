package app.duration;

import android.widget.TextView;

import com.talbeno.android.Model.ActivityPerformed;

/**
 * Callbacks from DurationPickerDialog; onTimeSet only fires for a duration the dialog has already
 * validated.
 */
public interface DurationPickerListener {
    /**
     *  Sets the duration of a client activity.
     *
     *  @param hours Duration (number of hours).
     *  @param minutes Duration (number of minutes).
     *  @param activity Client activity.
     *  @param durationView Text view to set the duration in.
     */
    void onTimeSet(int hours, int minutes, ActivityPerformed activity, TextView durationView);

    /**
     *  Called when the duration picker dialog is cancelled.
     */
    void onCancel();
}
