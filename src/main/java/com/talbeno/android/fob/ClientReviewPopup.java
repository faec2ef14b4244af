/*
 * Builds and shows a dialog, sized to 90% of the screen width and 60% of its height, that lists
 * plan titles from a bundle and lets the user review them now or later. If any plan has quantity
 * 1, only those plans are listed and the review-later button is hidden; otherwise plans with
 * quantity 0 are listed and review-later is shown. That choice is captured in a flag that the
 * review-now handler reads to decide which goal records go to the listener. Both buttons dismiss
 * the dialog before calling the listener, and any exception while building the dialog is printed
 * so that nothing is shown.
 */
package com.talbeno.android.fob;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.talbeno.android.digitalagency.R;

import app.model.Item;
import app.model.Record2;
import app.model.JobRecord;
import app.model.ServiceBundle2;

import java.util.ArrayList;
import java.util.List;

public class ClientReviewPopup {

    private final Context context;
    private final ClientReviewListener listener;

    public ClientReviewPopup(Context context, ClientReviewListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The bundle must be non-null, because getPlans is read right away; a null bundle throws
     * inside the try, so the dialog is never shown. clientKey is not used here and is handed back
     * to onClientsSelected unchanged.
     */
    public void showPopup(final ServiceBundle2 bundle, ArrayList<JobRecord> jobRecords,
                          final String clientKey) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.staff_dashbaord_session_popup);
            // Sizes are truncated to whole pixels: on a 1080 by 1920 screen the window becomes 972
            // by 1152.
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.90);
            int height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.60);
            dialog.getWindow().setLayout(width, height);
            dialog.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            final ListView clientListView = (ListView) dialog.findViewById(R.id.clientListView);
            final Button reviewLaterButton = (Button) dialog.findViewById(R.id.reviewLaterButton);
            final Button reviewNowButton = (Button) dialog.findViewById(R.id.reviewNowButton);
            Boolean hasLevelOne;
            ArrayList<Item> goals = null;
            ArrayAdapter<String> clientListAdapter;
            hasLevelOne = false;
            // Null or empty plans leave hasLevelOne false, which selects the quantity-0 listing
            // and keeps review-later visible.
            if (bundle.getPlans() != null && bundle.getPlans().size() > 0) {
                for (int goalIndex = 0; goalIndex < bundle.getPlans().size(); goalIndex++) {
                    if (bundle.getPlans().get(goalIndex).getQuantity() == 1) {
                        hasLevelOne = true;
                        break;
                    }
                }
            }
            if (hasLevelOne) {
                reviewLaterButton.setVisibility(View.GONE);
                goals = bundle.getPlans();
                List<String> client = null;
                // A null plan list sets no adapter, so the list view stays empty while the buttons
                // still work.
                if (goals != null) {
                    client = new ArrayList<String>();
                    for (int i = 0; i < goals.size(); i++) {
                        if (goals.get(i).getQuantity() == 1)
                            client.add(goals.get(i).getTitle());
                    }
                    // Only titles that passed the quantity filter reach the adapter, so the row
                    // count can be smaller than the number of plans.
                    String[] clientTitle = client.toArray(new String[client.size()]);
                    clientListAdapter = new ArrayAdapter<String>(context, R.layout.list_row, R.id.TextView, clientTitle);
                    clientListView.setAdapter(clientListAdapter);
                }
            } else {
                reviewLaterButton.setVisibility(View.VISIBLE);
                goals = bundle.getPlans();
                List<String> client = null;
                if (goals != null) {
                    client = new ArrayList<String>();
                    for (int i = 0; i < goals.size(); i++) {
                        if (goals.get(i).getQuantity() == 0)
                            client.add(goals.get(i).getTitle());
                    }
                    String[] clientTitle = client.toArray(new String[client.size()]);
                    clientListAdapter = new ArrayAdapter<String>(context, R.layout.list_row, R.id.TextView, clientTitle);
                    clientListView.setAdapter(clientListAdapter);
                }
            }
            reviewLaterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    listener.onReviewLater();
                }
            });
            // hasLevelOne is reassigned above, so the anonymous listener needs this final copy to
            // read it.
            final Boolean isCheckForClient = hasLevelOne;
            reviewNowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    ArrayList<Record2> activeRecords = new ArrayList<>();
                    // With a quantity-1 plan present, only goals at level 1 are sent; a null or
                    // empty goal list gives an empty list rather than null.
                    if (isCheckForClient) {
                        if (bundle != null && bundle.getGoals() != null && !bundle.getGoals().isEmpty()) {
                            for (int i = 0; i < bundle.getGoals().size(); i++) {
                                if (bundle.getGoals().get(i).getLevel() == 1)
                                    activeRecords.add(bundle.getGoals().get(i));
                            }
                        }
                    } else {
                        // Without a quantity-1 plan, the list returned by getGoals is passed on as
                        // is, with no level filter.
                        activeRecords = bundle.getGoals();
                    }
                    listener.onClientsSelected(activeRecords, clientKey, isCheckForClient);
                }
            });
            dialog.show();
        } catch (Exception ex) {
            // Setup failures, such as a missing view id, end here after show() has been skipped,
            // so the user sees no dialog.
            ex.printStackTrace();
        }
    }

    /**
     * onReviewLater and onClientsSelected both run after the dialog has been dismissed; the
     * boolean tells the receiver whether the records were filtered by level.
     */
    interface ClientReviewListener {
        void onReviewLater();

        void onClientsSelected(ArrayList<Record2> clients, String clientKey, boolean isCheckForClient);
    }
}
