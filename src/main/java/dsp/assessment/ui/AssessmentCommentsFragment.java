/*
 * Shows the assessment comments for one employee and date range in a RecyclerView, loading them
 * from the server when the page becomes visible. onCreateView reads the employee Preview and the
 * StartDate and EndDate extras from the host activity's intent, and CommentsLoadTask later reads
 * those fields to build its request, so the view must exist before the task runs. The task stores
 * the parsed list in the comments field, and onPostExecute then calls showComments. Because the
 * instance is retained, comments survives re-creation of the view, and onCreateView redraws it
 * instead of loading again.
 */
package dsp.assessment.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.digitalagency.R;

import app.model.Country;
import app.model.Preview;

import app.sync.AppUtils;

import app.net.ResponseParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class AssessmentCommentsFragment extends Fragment {

    /**
     * Host activity captured in onAttach. It is the context for the dialog, parser, alert and
     * layout manager, and the source of the intent extras.
     */
    private Activity activity = null;
    private View rootView = null;
    /**
     * Parsed comments. null means nothing is loaded yet, which is what onCreateView and
     * setUserVisibleHint test; an empty list counts as loaded and shows the empty text.
     */
    private ArrayList<Country> comments;
    private String startDate, endDate;
    private Preview staffAssessment = null;       // Employee details; supplies the EmployeeID

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Keeps this instance, and so the comments field, across configuration changes; only
            // the views are rebuilt.
            setRetainInstance(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dsp_assessment_comment, container, false);
        try {
            // The Preview is looked up under the Preview class's toString text, so the sender must
            // put it under the same key.
            staffAssessment = activity.getIntent().getParcelableExtra(Preview.class.toString());
            startDate = activity.getIntent().getStringExtra("StartDate");
            endDate = activity.getIntent().getStringExtra("EndDate");
            // A retained instance that already loaded its comments shows them again.
            if (comments != null) {
                showComments();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    //Enables lazy loading - Not loading if one time-consuming call is done

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser)
        {
            // Loads only on becoming visible and only while nothing is stored, so returning to the
            // page does not repeat the request. A failed load leaves comments as it was, so a
            // later visit tries again.
            if (comments == null) {
                new CommentsLoadTask().execute();
            }
        }
    }

    private class CommentsLoadTask extends AsyncTask<Integer, Void, String> {

        private ProgressDialog progressDialog = null;

        /**
         * Before starting background thread Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Non-cancelable dialog with an empty title, shown on the UI thread before the
                // request starts; onPostExecute dismisses it.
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
                // The EmployeeID element takes the Preview's width field, and the two dates go in
                // as they came from the intent. Only this XML string is posted, under the pXML
                // key.
                String SoapRequest = "<InputStaffAssementList>"
                        + "<InputStaffAssement>"
                        + "<EmployeeID>" + staffAssessment.width + "</EmployeeID>"
                        + "<FromDate>" + startDate + "</FromDate>"
                        + "<ToDate>" + endDate + "</ToDate>"
                        + "</InputStaffAssement>"
                        + "</InputStaffAssementList>";
                postBodyParams.put("pXML", SoapRequest);
                // The result is written to comments on the background thread and read by
                // showComments once onPostExecute runs.
                comments = responseParser.getStaffAssessmentComments("get_DSP_StaffAssementComments_Mobile", postBodyParams);
            } catch (Exception e) {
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

                // On error the alert shows the message and the stored list is left untouched;
                // otherwise the stored comments are bound.
                if (errResponse != null) {
                    AppUtils appUtilsObj = new AppUtils();
                    appUtilsObj.showTitledAlert(activity, getString(R.string.alert_title),
                            errResponse);
                } else {
                    try {
                        showComments();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds the comments field into the layout. A non-empty list gets a vertical
     * LinearLayoutManager, a new CommentAdapter and a visible header row, while null or empty
     * shows only the empty text and hides the list. Called both after a load and when a retained
     * instance rebuilds its view.
     */
    private void showComments() {
        TextView emptyTextView = rootView.findViewById(R.id.comment_recycler_empty);
        RecyclerView recyclerView = rootView.findViewById(R.id.comment_recycler_view);

        if (comments != null && comments.size() > 0) {
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            CommentAdapter mAdapter = new CommentAdapter(comments);
            recyclerView.setAdapter(mAdapter);
            rootView.findViewById(R.id.comment_recycler_head).setVisibility(View.VISIBLE);
            emptyTextView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyTextView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    private class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {
        CommentAdapter(ArrayList<Country> comments) {
            // Assigns the list back into the fragment's comments field; the adapter reads that
            // field rather than keeping a list of its own.
            AssessmentCommentsFragment.this.comments = comments;
        }

        @Override
        public int getItemCount() {
            return comments.size();
        }

        @Override
        public void onBindViewHolder(CommentViewHolder holder, int pos) {
            try {
                // Each Country's countryName is the comment text, placed after a bold label
                // rendered by Html.fromHtml; its countryCode fills the owner line.
                final String htmlContent = "<b>Comment : </b>" + comments.get(pos).countryName;
                // API 24 and later use the flags overload; older versions fall back to the
                // one-argument form.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    holder.commentText.setText(Html.fromHtml(htmlContent, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    holder.commentText.setText(Html.fromHtml(htmlContent));
                }
                holder.ownerText.setText(comments.get(pos).countryCode);
                holder.itemView.setTag(pos);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = null;
            try {
                row = LayoutInflater.from(parent.getContext()).inflate(R.layout.dsp_assessment_comment_list_row, parent, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return new CommentViewHolder(row);
        }

        /**
         * View holder
         */

        class CommentViewHolder extends RecyclerView.ViewHolder {
            TextView commentText;
            TextView ownerText;
            View itemView;

            CommentViewHolder(View itemView) {
                super(itemView);
                try {
                    commentText = itemView.findViewById(R.id.comment_text);
                    ownerText = itemView.findViewById(R.id.comment_owner_text);
                    this.itemView = itemView;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
