/*
 * A dialog with no title and a transparent window background that lists IndividualResponse cue
 * texts and offers a cancel button that dismisses it. onCreate sets up the window features before
 * setContentView, then attaches the inner CueAdapter over the given responses. Each list row is
 * tagged with the cue id and the cue text joined by a slash.
 */
package app.serviceentry;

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

import androidx.core.content.ContextCompat;

import com.talbeno.android.Model.IndividualResponse;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import java.util.ArrayList;

public class ConsumerResponseDialog extends Dialog {

    private Context context = null;
    private ArrayList<IndividualResponse> responses = null;
    public ConsumerResponseDialog(Context context, ArrayList<IndividualResponse> responses)
    {
        super(context, R.style.Theme_appcompat_dialog);
        this.context = context;
        this.responses = responses;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must come before setContentView; Android throws if a window feature is
        // requested after content is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.colorTransparent));
        setContentView(R.layout.consumerresponse_dialog_new);
        // A failure here is only printed, so the dialog stays open without its list or its cancel
        // handler.
        try {
            GlobalData globalData = (GlobalData)this.context.getApplicationContext();
            ListView cueList = (ListView)findViewById(R.id.consumerResponseListView);
            TextView cancel = findViewById(R.id.btnCancel);

            // A resource id of 0 is passed because getView inflates its own layout.
            cueList.setAdapter(new CueAdapter(context, 0, responses));

            cancel.setOnClickListener(v -> onCancel(v));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onCancel(View view) {
        dismiss();
    }

    /**
     * The ArrayAdapter's own storage stays empty, so getCount is overridden to report the size of
     * cues.
     */
    private class CueAdapter extends ArrayAdapter<IndividualResponse> {

        ArrayList<IndividualResponse> cues = null;

        public CueAdapter(Context context, int textViewResourceId, ArrayList<IndividualResponse> cues) {
            super(context, textViewResourceId);

            this.cues = cues;
        }

        @Override
        public int getCount() {

            return cues.size();
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;
            // A recycled convertView is reused; only a null one causes a new inflation.
            if (convertView == null) {
                view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.common_list_item, null);
            }

            TextView text = (TextView) view.findViewById(R.id.consumerResponsetextView);
            text.setText(cues.get(position).getCueText());

            // A cue with id 12 and text "Yes" gets the tag "12/Yes".
            view.setTag(cues.get(position).getMscCheckListCueId()+"/"+cues.get(position).getCueText());

            return view;
        }
    }
}
