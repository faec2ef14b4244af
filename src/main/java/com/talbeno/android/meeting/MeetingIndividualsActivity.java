/*
 * Keeps the list built by DocumentIndividualActivity and replaces only its row click. After the
 * parent's setup, the parent's listener is saved and wrapped by one that opens MeetingListActivity
 * for the tapped client. The client id, the name and the TherapyInfo extra this screen received
 * are passed along.
 */
package com.talbeno.android.meeting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.documents.DocumentIndividualActivity;

import app.db.AppDatabaseHelper;
import app.model.Category3;
import app.model.TherapyInfo;
import app.sync.AppUtils;

/**
 * The individuals list for meetings. It shows the same grouped, searchable list as the documents
 * screen (layout meetingindividuals); a tapped individual opens that client's meetings instead of
 * the document folders. Pending meeting rows still block navigation while online.
 */
public class MeetingIndividualsActivity extends DocumentIndividualActivity {
    @Override
    protected void onCreate(Bundle pSavedState) {
        super.onCreate(pSavedState);
        ListView listView = (ListView) findViewById(R.id.meetingindividual_listview);
        // Leaves the parent's behavior untouched when this layout has no such list or the parent
        // set no listener.
        if (listView == null || listView.getOnItemClickListener() == null) return;
        final AdapterView.OnItemClickListener listClick = listView.getOnItemClickListener();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> pAdapterView, View pView, int pI, long pL) {
                // The list's own handler shows the pending-update dialog when meetings wait to sync.
                if (new AppUtils().isNetworkAvailable(getApplicationContext())
                        && new AppDatabaseHelper(getApplicationContext(), 74).getPendingMeetingId() > 0) {
                    // Hands the tap to the saved parent listener instead of opening the meetings.
                    listClick.onItemClick(pAdapterView, pView, pI, pL);
                    return;
                }
                Category3 cc = (Category3) pAdapterView.getItemAtPosition(pI);
                if (cc.active) return;    // Group header
                // The TherapyInfo extra is keyed by the class's toString text, the same key
                // MeetingListActivity reads it under.
                startActivity(new Intent(MeetingIndividualsActivity.this, MeetingListActivity.class)
                        .putExtra("ClientId", cc.code)
                        .putExtra("ClientName", cc.name)
                        .putExtra(TherapyInfo.class.toString(),
                                getIntent().getSerializableExtra(TherapyInfo.class.toString())));
            }
        });
    }
}
