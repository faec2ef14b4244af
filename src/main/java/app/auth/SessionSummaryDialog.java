/*
 * Shows a follow-up summary popup with the current date and time and its own 60-second countdown,
 * then reports the user's decision to the activity callback. Confirm stops the timer, closes the
 * popup, asks the listener to dismiss its dialog and passes the stored code to
 * onAuthenticationConfirmed. Cancel calls onAuthenticationCancelled instead. If the countdown runs
 * out first, the popup closes and only an expiry message is sent. show() builds the timer that
 * both buttons cancel.
 */
package app.auth;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import app.sync.AppUtils;
import app.sync.IntervalTimer;

import callback.ActivityCallback;

import app.listener.AuthListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SessionSummaryDialog {
    private final ActivityCallback callback;
    private final Context context;
    private final GlobalData globalData;
    private AuthListener listener;
    /**
     * Handed back unchanged through onAuthenticationConfirmed.
     */
    private int code = 0;
    private IntervalTimer timer = null;
    public SessionSummaryDialog(Context context, ActivityCallback callback1, int code, AuthListener listener) {
        this.context = context;
        globalData = (GlobalData) context.getApplicationContext();
        this.callback = callback1;
        this.code = code;
        this.listener = listener;
    }

    private void onCancelClicked(Dialog dialog, View view) {
        try {
            timer.cancel();
            dialog.dismiss();
            callback.onAuthenticationCancelled();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener's dismissDialog runs before the callback, so the earlier popup is closed before
     * the activity is told of the confirmation.
     */
    private void onConfirmClicked(Dialog dialog, View view) {
        timer.cancel();
        dialog.dismiss();
        if (listener != null) {
            listener.dismissDialog();
        }
        callback.onAuthenticationConfirmed(code);
    }

    /**
     * Parses AppUtils's current timestamp in MM/dd/yyyy HH:mm:ss form and re-renders it with
     * weekday, month name and a 12-hour clock; for example, a time of 14:07:09 becomes 02:07:09
     * PM.
     */
    public String getCurrentDateText() throws ParseException {
        SimpleDateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
        Date date = null;
        try {
            AppUtils utilitySet = new AppUtils();
            date = inputFormat.parse(utilitySet.getNowSlashDateTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, d MMM yyyy hh:mm:ss aa", Locale.US);
        return sdf.format(date);
    }

    /**
     * Unlike the auth dialog's timer, this one always starts from a full 60 seconds. dateFormat1
     * is the same object as dateFormat, so the later UTC setting applies to it, and 59000 ms shows
     * Time Remaining : 00:59.
     */
    public void startTimer(TextView timerView, Dialog dialog) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("mm:ss", Locale.US);
            SimpleDateFormat dateFormat1= dateFormat;
            timer = new IntervalTimer(60000, 1000) {
                @Override
                public void onFinish() {
                    timerView.setText(dateFormat1.format(0));
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                    callback.showMessage("Your session expired for authentication");

                }

                @Override
                public void onTick(long millisUntilFinished) {
                    String ms = "Time Remaining : " + dateFormat1.format(millisUntilFinished);
                    timerView.setText(ms);
                }
            };
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            timer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the date label, starts the countdown and wires both buttons before showing a
     * non-cancellable dialog. An exception before show is only logged, and the popup then stays
     * unshown.
     */
    public void show() {
        try {
            Dialog dialog = AppUtils.createCustomDialog(context, R.layout.summary_article_layout);
            TextView currentDatetextview = dialog.findViewById(R.id.summarydayandtime_hint);
            currentDatetextview.setText(getCurrentDateText());
            TextView timerView = dialog.findViewById(R.id.timertextview);
            startTimer(timerView, dialog);

            dialog.findViewById(R.id.authentication_cancel_button)
                    .setOnClickListener(view -> onCancelClicked(dialog, view));

            dialog.findViewById(R.id.autentication_button)
                    .setOnClickListener(view -> onConfirmClicked(dialog, view));

            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
