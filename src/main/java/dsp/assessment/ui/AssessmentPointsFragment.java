/*
 * Shows an employee's assessment points for a date range as a sectioned list, with one section per
 * goal and one row per competency, and opens a point history screen when a row is tapped.
 * onCreateView reads the employee Preview and dates from the host intent. It then either starts
 * PointsLoadTask or, for a retained instance with data, rebuilds the list from goalGroups. The
 * task posts an XML request in the background and stores the parsed groups. It then passes the
 * first group's distributionPercentage to DSPAssessmentActivity for its chart and calls
 * populateList, which builds a SectionListView over the shared goalGroups and headerNames.
 */
package dsp.assessment.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.dsp.DSPAssessmentActivity;
import com.talbeno.android.dsp.DSPAssessmentPointHistory;

import app.model.Preview;
import app.model.StaffAssessmentGoalList;

import app.sync.AppUtils;

import app.net.ResponseParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import adapter3.SectionedBaseAdapter;
import adapter3.SectionListView;

public class AssessmentPointsFragment extends Fragment {

    private Activity activity = null;
    private View rootView = null;
    /**
     * Goal groups from the server, each with a goal name and its assessmentPoints. null means not
     * loaded, and the list adapter reads this field directly.
     */
    private ArrayList<StaffAssessmentGoalList> goalGroups;
    /**
     * Section titles in the same order as goalGroups, refreshed by populateList before each new
     * adapter is attached.
     */
    private String[] headerNames;
    /**
     * Container that receives a fresh SectionListView each time populateList runs.
     */
    private LinearLayout pointsListView;
    private Preview staffAssessment = null;       // Employee details; supplies the EmployeeID
    private String startDate, endDate;
    /**
     * Holds whether a view existed at the last setUserVisibleHint call; onCreateView starts a load
     * only while it is false and no groups are stored.
     */
    private Boolean isViewCreated = false;    // to store the state of the view

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dsp_assessment_points, container, false);
        try {
            pointsListView = rootView.findViewById(R.id.points_list_view);
            staffAssessment = activity.getIntent().getParcelableExtra(Preview.class.toString());
            startDate = activity.getIntent().getStringExtra("StartDate");
            endDate = activity.getIntent().getStringExtra("EndDate");
            // A fresh instance with no data starts the request, and a retained one with a
            // non-empty list rebuilds the list without one. With an empty stored list, or with
            // isViewCreated true and no data, neither branch runs and the layout's own visibility
            // stays.
            if (isViewCreated == false && goalGroups == null)
                new PointsLoadTask().execute();
            else if (goalGroups != null && goalGroups.size() > 0) {
                pointsListView.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.points_empty).setVisibility(View.GONE);
                populateList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    //Records whether the view already exists; onCreateView loads only while it does not
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            isViewCreated = getView() != null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class PointsLoadTask extends AsyncTask<Integer, Void, String> {

        private ProgressDialog progressDialog = null;

        /**
         * Before starting background thread Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog = ProgressDialog.show(activity, "", getString(R.string.progressDialog_mgs), false, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Integer... args) {
            ResponseParser responseParser = new ResponseParser(activity);
            LinkedHashMap<String, String> postBodyParams = new LinkedHashMap<String, String>();
            try {
                // Same request shape as the comments page: the Preview's width field as EmployeeID
                // plus the intent's date range, posted under pXML to the points service.
                String SoapRequest = "<InputStaffAssementList>"
                        + "<InputStaffAssement>"
                        + "<EmployeeID>" + staffAssessment.width + "</EmployeeID>"
                        + "<FromDate>" + startDate + "</FromDate>"
                        + "<ToDate>" + endDate + "</ToDate>"
                        + "</InputStaffAssement>"
                        + "</InputStaffAssementList>";
                postBodyParams.put("pXML", SoapRequest);
                goalGroups = responseParser.getStaffAssessmentGoals("get_DSP_StaffAssementPoint_Mobile", postBodyParams);
            } catch (Exception e) {
                // The exception's message becomes the task result, which onPostExecute treats as
                // an error and shows in an alert.
                return e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String errResponse) {
            super.onPostExecute(errResponse);
            try {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                if (errResponse != null) {
                    AppUtils appUtilsObj = new AppUtils();
                    appUtilsObj.showTitledAlert(activity, getString(R.string.alert_title),
                            errResponse);
                } else {
                    TextView emptyTextView = rootView.findViewById(R.id.points_empty);
                    if (goalGroups != null && goalGroups.size() > 0) {
                        ((DSPAssessmentActivity) activity).showPercentChart(goalGroups.get(0).distributionPercentage);
                        pointsListView.setVisibility(View.VISIBLE);
                        emptyTextView.setVisibility(View.GONE);
                        populateList();
                    } else {
                        pointsListView.setVisibility(View.GONE);
                        emptyTextView.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holder of the row most recently created or recycled. getChildView reassigns it before each
     * use, so it is scratch state shared by all rows, not per-row data.
     */
    private GoalRowHolder currentHolder = null;

    /**
     * Rebuilds the whole list from goalGroups. It refreshes headerNames, removes the previous list
     * view and attaches a new SectionListView; its anonymous SectionedBaseAdapter treats each goal
     * group as a section and that group's assessmentPoints as the rows. Runs on the UI thread
     * after goalGroups is set.
     */
    private void populateList() {
        try {
            final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            headerNames = collectGoalNames();

            pointsListView.removeAllViews();
            SectionListView sectionListView = new SectionListView(activity);
            SectionedBaseAdapter sectionedBaseAdapter = new SectionedBaseAdapter() {
                @Override
                public Object getChild(int section, int position) {
                    // No item objects are exposed; the row views read goalGroups directly by
                    // section and position.
                    return null;
                }

                @Override
                public int getSectionCount() {
                    return goalGroups.size();
                }

                @Override
                public int getChildTypeCount() {
                    return 2;
                }

                @Override
                public int getHeaderViewType(int section) {
                    // Even sections report header type 0 and odd ones type 1, so section 3 gives
                    // 1; both types inflate the same header layout.
                    return section % 2;
                }

                @Override
                public View getHeaderView(final int section, View convertView, ViewGroup parent) {
                    try {
                        if (convertView == null) {
                            convertView = inflater.inflate(R.layout.dsp_points_header, parent, false);
                        }
                        String[] gstring_goalNames = headerNames;
                        TextView textView = convertView.findViewById(R.id.dspPointsHeadTextView);
                        // Indexes headerNames by section, which lines up as long as goalGroups has
                        // not changed since populateList built the names.
                        textView.setText(gstring_goalNames[section]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return convertView;
                }

                @Override
                public int getSectionItemCount(int section) {
                    return goalGroups.get(section).assessmentPoints.size();
                }

                @Override
                public View getChildView(final int section, final int position, View convertView, ViewGroup parent) {
                    try {
                        // A new row inflates its layout once and caches its views in a
                        // GoalRowHolder stored as the tag. A recycled row takes that holder back
                        // instead of looking the views up again.
                        if (convertView == null) {
                            currentHolder = new GoalRowHolder();
                            convertView = inflater.inflate(R.layout.dsp_assessment_list_row, parent, false);
                            currentHolder.chartContainer = convertView.findViewById(R.id.dsp_goalsPercentage_list_row_LinearLayout);
                            currentHolder.positiveNegativeText = convertView.findViewById(R.id.positive_negative_text);
                            currentHolder.goalText = convertView.findViewById(R.id.goal_text);
                            currentHolder.pointsRow = convertView.findViewById(R.id.points_list_row);
                            currentHolder.competencyImage = convertView.findViewById(R.id.competency_imageView);
                            convertView.setTag(currentHolder);
                        } else {
                            currentHolder = (GoalRowHolder) convertView.getTag();
                        }

                        // When image bytes are present they are decoded into a bitmap on a
                        // transparent background. Otherwise the bitmap is cleared and a
                        // placeholder background is set, so a recycled row never keeps the
                        // previous point's picture.
                        if (goalGroups.get(section).assessmentPoints.get(position).image != null) {
                            //convert byte array to image
                            currentHolder.competencyImage.setBackgroundColor(Color.TRANSPARENT);
                            currentHolder.competencyImage.setImageBitmap(BitmapFactory.decodeByteArray
                                    (
                                            goalGroups.get(section).assessmentPoints.get(position).image,
                                            0,
                                            goalGroups.get(section).assessmentPoints.get(position).image.length
                                    ));
                        } else {
                            currentHolder.competencyImage.setImageBitmap(null);
                            currentHolder.competencyImage.setBackgroundResource(R.drawable.no_image);
                        }
                        currentHolder.goalText.setText(goalGroups.get(section).assessmentPoints.get(position).competency);
                        // For example, positive 3 and negative 1 read as "Positive : 3 Negative :
                        // 1".
                        currentHolder.positiveNegativeText.setText("Positive : " + goalGroups.get(section).assessmentPoints.get(position).positive + " Negative : " + goalGroups.get(section).assessmentPoints.get(position).negative);
                        // Emptied first because a recycled row may still hold the previous point's
                        // pie.
                        currentHolder.chartContainer.removeAllViews();
                        // A pie is drawn only for a non-empty percentage string whose value is
                        // above 0, so "0" or an empty string leaves the container empty. Inside
                        // this branch the ternary's empty check always passes, and the parsed
                        // value is used.
                        if (goalGroups.get(section).assessmentPoints.get(position).percentage != null &&
                                !goalGroups.get(section).assessmentPoints.get(position).percentage.equals("") &&
                                Float.parseFloat(goalGroups.get(section).assessmentPoints.get(position).percentage) > 0) {
                            // Receives the application context, the percentage and the dimension
                            // resource id that sets its drawn size.
                            PercentagePieView percentagePieView = new PercentagePieView(activity.getApplicationContext(),
                                    !goalGroups.get(section).assessmentPoints.get(position).percentage.equals("") ? Float.parseFloat(goalGroups.get(section).assessmentPoints.get(position).percentage) : 0,
                                    R.dimen.dsp_chartsize);
                            currentHolder.chartContainer.addView(percentagePieView);
                        }

                        // The listener is replaced on each bind, and the captured final section
                        // and position make a tap refer to the point currently shown in that row.
                        currentHolder.pointsRow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The tapped point's goal, competency, percentage as text, goal id
                                // and competency id are written into the fragment's own Preview as
                                // artist, album, genre, year and track. The Preview is then passed
                                // on with the same dates, and these values stay in it after the
                                // screen opens.
                                staffAssessment.artist = goalGroups.get(section).goal;
                                staffAssessment.album = goalGroups.get(section).assessmentPoints.get(position).competency;
                                staffAssessment.genre = String.valueOf(goalGroups.get(section).assessmentPoints.get(position).percentage);
                                staffAssessment.year = goalGroups.get(section).assessmentPoints.get(position).goalId;
                                staffAssessment.track = goalGroups.get(section).assessmentPoints.get(position).competencyId;
                                startActivity(new Intent(activity.getApplicationContext(), DSPAssessmentPointHistory.class)
                                        .putExtra(Preview.class.toString(), staffAssessment)
                                        .putExtra("StartDate", startDate)
                                        .putExtra("EndDate", endDate));
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return convertView;
                }

                @Override
                public boolean isHeaderSection(int section) {
                    return true;
                }
            };
            sectionListView.setAdapter(sectionedBaseAdapter);
            // The new list view is the container's only child, since removeAllViews ran above.
            pointsListView.addView(sectionListView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Row view holder class
    public static class GoalRowHolder {
        TextView goalText;
        TextView positiveNegativeText;
        ImageView competencyImage;
        LinearLayout chartContainer;
        RelativeLayout pointsRow;
    }

    /**
     * Copies each group's goal into an array in list order, so groups with goals A and B give {A,
     * B}. When goalGroups is null, the size call throws and the empty array is returned.
     */
    private String[] collectGoalNames() {
        String[] goalNames = new String[0];
        try {
            goalNames = new String[goalGroups.size()];
            for (int i = 0; i < goalGroups.size(); i++) {
                goalNames[i] = goalGroups.get(i).goal;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return goalNames;
    }
}
