/*
 * Shows a dialog with no title that lists IndividualResponse entries and reports the one the user
 * taps to the ResponseListener. onCreate sets the layout and attaches a ResponseAdapter over the
 * list given to the constructor. Each row shows its cue text, and a click passes that entry's
 * checklist cue id and cue text back to the listener. The dialog does not dismiss itself after a
 * selection; that is left to the listener or the user.
 */
package com.talbeno.android.fob;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talbeno.android.Model.IndividualResponse;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import app.model.Facility;
import app.model.UserProfile;

import java.util.ArrayList;

public class ResponseDialog extends Dialog {

    private Context context;
    private Facility consumerRequest;

    /**
     * Receives the checklist cue id and the cue text of the tapped response.
     */
    interface ResponseListener {
        void onResponseSelected(String mscCueId, String cueText);
    }

    private ResponseListener listener;

    private ArrayList<IndividualResponse> responses;

    public ResponseDialog(Context context, Facility consumerRequest, ResponseListener listener, ArrayList<IndividualResponse> responses) {
        super(context);

        this.context = context;
        this.consumerRequest = consumerRequest;
        this.listener = listener;
        this.responses = responses;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, so this call has to stay ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.consumerresponse_dialog);

        try {
            GlobalData globalData = ((GlobalData) context
                    .getApplicationContext());

            ListView listView = (ListView) findViewById(R.id.consumerResponseListView);

            // Resource id 0 is passed because getView inflates its own rows and never uses the
            // ArrayAdapter's default text view.
            listView.setAdapter(new ResponseAdapter(context, 0, responses));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The ArrayAdapter's own item store is never filled. getCount and getView read only the
     * separate responses list, so the UserProfile type argument has no effect on what is shown.
     */
    private class ResponseAdapter extends ArrayAdapter<UserProfile> {

        ArrayList<IndividualResponse> responses;

        public ResponseAdapter(Context context, int textViewResourceId, ArrayList<IndividualResponse> responses) {
            super(context, textViewResourceId);
            this.responses = responses;
        }

        @Override
        public int getCount() {
            return responses.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater mInflater = LayoutInflater.from(ResponseDialog.this.context);
                // Inflated with a null parent, so the layout_ attributes on the row's root are not
                // applied against the ListView.
                convertView = (LinearLayout) mInflater.inflate(R.layout.fob_individual_response_list_item, null);
            }

            TextView responseTV = (TextView) convertView.findViewById(R.id.consumerResponsetextView);
            responseTV.setText(responses.get(position).getCueText());

            // The tag joins the cue id and cue text with a slash: id 12 with text "Yes" gives
            // "12/Yes".
            convertView.setTag(responses.get(position).getMscCheckListCueId() + "/" +
                    responses.get(position).getCueText());

            // Set on every bind, so each row, recycled or new, gets the selector background.
            convertView.setBackgroundResource(R.drawable.list_item_selector);

            // Rebuilt on each bind, so a recycled row reports the entry at its current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onResponseSelected(responses.get(position).getMscCheckListCueId(),
                            responses.get(position).getCueText());
                }
            });

            return convertView;
        }

    }
}
