/*
 * Presents an agreement's action dialog and, through its ActivityCallback methods, starts a
 * SignDocumentTask for the stored request. Either initialize or showActionDialog must run first,
 * because they store the request that sendSignDocument and the View PDF button later use. The
 * positive button only notifies the registered SubmitListener. The negative button dismisses the
 * dialog and starts a PdfPreviewTask for the same request. The listener and the approved flag are
 * handed to each SignDocumentTask, which reports back through onPdfReady. Exceptions in these
 * entry points are printed and otherwise swallowed.
 */
package com.talbeno.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.Gravity;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import app.model.AgreementApprovalRequest;

import app.sync.AppUtils;
import app.sync.PdfPreviewTask;
import app.sync.IntervalTimer;

import app.auth.AuthDialog;

import callback.ActivityCallback;

/**
 * Shows the sign/view dialogs for an agreement and kicks off the sign-document service.
 */
public class AgreementSubmitter implements ActivityCallback {
    private Activity activity;
    private GlobalData globalData;
    private Context context;
    private IntervalTimer helper = null;
    /**
     * Boxed flag passed into each SignDocumentTask and returned through onPdfReady; it starts
     * false and no method here assigns it.
     */
    private Boolean approved = false;
    private ActivityCallback callback = null;
    /**
     * Request used by sendSignDocument and the View PDF button; it stays null until initialize or
     * showActionDialog stores one.
     */
    private AgreementApprovalRequest document = null;
    private SubmitListener listener;

    public interface SubmitListener {
        void onSignConfirmed();
        void onPdfReady(boolean approved);
    }

    public AgreementSubmitter(Context context) {
        this.context = context;
        // The context must be an Activity, or this cast throws ClassCastException; the application
        // context must likewise be a GlobalData.
        this.activity = (Activity) context;
        globalData = (GlobalData) activity.getApplicationContext();
    }

    @Override
    public void onClosed() {
    }

    private String orEmpty(String value) {
        return value == null ? "" : value;
    }

    @Override
    public void showError(String message) {
        // orEmpty maps null to "", so both null and empty messages return without an alert.
        if (orEmpty(message).equalsIgnoreCase("")) {
            return;
        }
        try {
            new AppUtils().showTitledAlert(activity, activity.getString(R.string.alert_title), message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendSignDocument(int signType) {
        try {
            // Sends whatever document was stored last, so a call before initialize or
            // showActionDialog passes null to the task.
            new SignDocumentTask(activity, document, listener, approved).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initialize(AgreementApprovalRequest document, ActivityCallback callback) {
        try {
            this.document = document;
            this.callback = callback;
            // The AuthDialog receives the caller's callback rather than this submitter, so its
            // results go to that callback.
            new AuthDialog(context, callback, 0).showAuthDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showActionDialog(Activity activity, AgreementApprovalRequest document,
                                 boolean disablePositive, ActivityCallback callback) {
        try {
            this.document = document;
            this.callback = callback;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            TextView titleView = createTitleView(activity);
            builder.setCustomTitle(titleView);
            builder.setMessage(Html.fromHtml("Please select your action to be performed\n\n"));
            // The button label comes from the request's action text; the click only notifies the
            // listener and does not start the sign task itself.
            builder.setPositiveButton(this.document.getActionText(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onSignConfirmed();
                    }
                }
            });
            builder.setNeutralButton("Cancel", null);
            builder.setNegativeButton("View PDF", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // AgreementSubmitter.this.document is read at click time, so a later
                    // showActionDialog call with another request changes what this button
                    // previews.
                    new PdfPreviewTask(activity, AgreementSubmitter.this.document).execute();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
            // Dialog buttons exist only after show(), so the positive button can be disabled only
            // at this point.
            if (disablePositive) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            }
            // The message view is also only available after show(); if it were missing, the
            // NullPointerException would be caught below.
            TextView messageView = dialog.findViewById(android.R.id.message);
            messageView.setGravity(Gravity.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Centered header used as the custom title of the action dialog.
     */
    private TextView createTitleView(Activity activity) {
        TextView title = new TextView(activity);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setPadding(8, 8, 8, 8);
        title.setText(activity.getString(R.string.alert_title));
        title.setTextSize(20);
        return title;
    }

    /**
     * The listener is read when a button is clicked or a task is created, so it may be set after
     * showActionDialog has run.
     */
    public void setListener(SubmitListener listener) {
        this.listener = listener;
    }
}
