/*
 * Drives the stop-service confirmation flow with list dialogs that share the
 * individualssession_new layout. showForState chooses the first dialog. The warning dialog's OK
 * button chains to the pending-sessions dialog when pending individuals exist, and the stop is
 * confirmed through listener.onStopServiceConfirmed either from that dialog or directly. The
 * context and listener are stored once and used by every dialog.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talbeno.android.Model.SessionPendingIndividual;
import com.talbeno.android.digitalagency.R;

import java.util.ArrayList;

import callbacks.RetryListener;

import app.session.NoServiceAdapter;
import app.session.PendingSessionAdapter;

public class SessionDialogs {

    private Context context;
    private RetryListener listener;

    public SessionDialogs(Context context, RetryListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * A blocking notice listing individuals without a service. Its OK button only dismisses and
     * the cancel button is removed, so this path never confirms the stop.
     */
    public void showNoService(ArrayList<String> individuals) {
        Dialog dialog = new Dialog(context, R.style.Theme_appcompat_dialog);
        // The title feature must be requested before setContentView, otherwise Android throws; the
        // transparent background lets the layout's own shape show.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.colorTransparent));
        dialog.setContentView(R.layout.individualssession_new);
        TextView textViewTitle = dialog.findViewById(R.id.NoserviceIndividualTextView);
        ListView listView = dialog.findViewById(R.id.NoserviceIndividualListView);
        TextView okButton = dialog.findViewById(R.id.individualDeleteButton);
        textViewTitle.setText(context.getString(R.string.session_service_mandatory));
        NoServiceAdapter adapter = new NoServiceAdapter(individuals, context);
        listView.setAdapter(adapter);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        View cancelButton = dialog.findViewById(R.id.individualCancelButton);
        // GONE removes the cancel button from the layout rather than just hiding it.
        cancelButton.setVisibility(View.GONE);
        dialog.show();
    }

    // Warning with pending follow-up
    public void showServiceWarning(ArrayList<String> individuals, ArrayList<SessionPendingIndividual> pendingIndividuals) {
        // Same layout as showNoService, but the title is a warning and both buttons stay active.
        Dialog dialog = new Dialog(context, R.style.Theme_appcompat_dialog);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.colorTransparent));
        dialog.setContentView(R.layout.individualssession_new);
        TextView textViewTitle = dialog.findViewById(R.id.NoserviceIndividualTextView);
        ListView listView = dialog.findViewById(R.id.NoserviceIndividualListView);
        TextView okButton = dialog.findViewById(R.id.individualDeleteButton);
        textViewTitle.setText(context.getString(R.string.session_service_warning));
        NoServiceAdapter adapter = new NoServiceAdapter(individuals, context);
        listView.setAdapter(adapter);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // For example, with two pending individuals OK opens the pending dialog; with none
                // it confirms the stop at once.
                if (!pendingIndividuals.isEmpty()) {
                    showPendingSessions(pendingIndividuals, true);
                } else {
                    listener.onStopServiceConfirmed();
                }
            }
        });
        View cancelButton = dialog.findViewById(R.id.individualCancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses, which abandons the stop with no callback.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // Pending sessions dialog (with < 10 min remaining text)
    public void showPendingSessions(ArrayList<SessionPendingIndividual> pendingIndividuals, final boolean fromClick) {
        // Final confirmation step, reached from showServiceWarning or showForState, listing
        // individuals close to their next unit.
        Dialog dialog = new Dialog(context, R.style.Theme_appcompat_dialog);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.colorTransparent));
        dialog.setContentView(R.layout.individualssession_new);
        TextView textViewTitle = dialog.findViewById(R.id.NoserviceIndividualTextView);
        ListView listView = dialog.findViewById(R.id.NoserviceIndividualListView);
        TextView okButton = dialog.findViewById(R.id.individualDeleteButton);
        // The title is a fixed English string rather than a string resource.
        textViewTitle.setText("Following individuals has less than 10 minutes remaining until the next unit. Are you sure you wish to stop the service?");
        // Rows come from PendingSessionAdapter instead of NoServiceAdapter, so each row is built
        // from a SessionPendingIndividual.
        PendingSessionAdapter adapter = new PendingSessionAdapter(pendingIndividuals, context);
        listView.setAdapter(adapter);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Confirming here always reports the stop, regardless of what earlier dialogs
                // showed.
                listener.onStopServiceConfirmed();
            }
        });
        View cancelButton = dialog.findViewById(R.id.individualCancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // Branching for stop-session flow
    public void showForState(int state, ArrayList<String> nameArray, ArrayList<SessionPendingIndividual> pendingIndividuals) {
        // The first matching branch wins: state 1 with names shows the warning, state 2 with names
        // shows the blocking notice, and any other state or an empty name list falls through to
        // the pending check and then to a direct confirmation. For example, state 2 with an empty
        // nameArray and three pending individuals opens the pending dialog.
        if (state == 1 && !nameArray.isEmpty()) {
            showServiceWarning(nameArray, pendingIndividuals);
        } else if (state == 2 && !nameArray.isEmpty()) {
            showNoService(nameArray);
        } else if (!pendingIndividuals.isEmpty()) {
            showPendingSessions(pendingIndividuals, true);
        } else {
            listener.onStopServiceConfirmed();
        }
    }
}
