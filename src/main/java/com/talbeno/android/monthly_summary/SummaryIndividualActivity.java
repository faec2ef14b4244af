/*
 * Lists the individuals handed in by the caller and opens the month screen for the one tapped. The
 * header joins the three month names taken from the intent. Rows are the individuals' labels in
 * list order, so the click position indexes the individuals list directly. The caller's
 * TherapyInfo extra is passed on unchanged.
 */
package com.talbeno.android.monthly_summary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import app.model.SectionData;
import app.model.TherapyInfo;
import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;

import java.util.ArrayList;

/**
 * Monthly summary: the site's individuals (get_MonthlySummary_IndividualList, loaded by the
 * facility / manager screen) under the three summary months. An individual opens his months.
 */
public class SummaryIndividualActivity extends AutoLogoutActivity {
    /**
     * Kept as a field so the click listener can map a row position back to its SectionData.
     */
    private ArrayList<SectionData> individuals = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.semp_monthlist);
        GlobalData globalData = (GlobalData) getApplicationContext();
        // Fills the logout bar's date and name views from the signed-in user.
        new AppUtils().bindServiceRecord(findViewById(R.id.logout_Date), findViewById(R.id.logout_CustomerName), globalData.getCurrentUser());
        ((TextView) findViewById(R.id.head_TextView)).setText(getIntent().getStringExtra("SecondLastMonth") + " / "
                + getIntent().getStringExtra("PrevMonth") + " / " + getIntent().getStringExtra("CurrMonth"));
        individuals = getIntent().getParcelableArrayListExtra("lstIndividuals");
        // A missing extra gives an empty list and an empty ListView rather than a null
        // dereference.
        if (individuals == null) individuals = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        for (SectionData individual : individuals) names.add(individual.getLabel());
        ListView listView = (ListView) findViewById(R.id.msc_monthlistview);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            SectionData individual = individuals.get(position);
            // ClientID comes from the individual's getPosition value. The TherapyInfo extra, keyed
            // by its class's toString text, is forwarded as received, so it is null when the
            // caller sent none.
            startActivity(new Intent(getApplicationContext(), SummayMonthActivity.class)
                    .putExtra("ClientID", individual.getPosition()).putExtra("ClientName", individual.getLabel())
                    .putExtra(TherapyInfo.class.toString(), getIntent().getSerializableExtra(TherapyInfo.class.toString())));
        });
    }

    public void onBackClick(View view) {
        finish();
    }

    public void onHomeClick(View view) {
        Intent homeIntent = new Intent(getApplicationContext(), HomescreenActivity.class);
        // CLEAR_TOP returns to a running home screen and drops the activities above it, instead of
        // stacking a second copy.
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeIntent);
    }

    public void onLogoutClick(View view) {
        new AppUtils().confirmLogout(this);
    }
}
