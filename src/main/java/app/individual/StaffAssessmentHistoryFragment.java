/*
 * Shows one staff member's assessment history for a chosen period. A spinner picks the period,
 * LoadHistoryTask fetches grouped points and comments in the background, and its onPostExecute
 * adds images from the referential categories, draws a two-slice positive/negative pie and
 * rebuilds a sectioned list. Each section is a date group whose rows are either a +1/-1 point or a
 * comment. Rows entered by the current supervisor in the section titled Today get a delete button;
 * it confirms, runs DeleteHistoryTask, writes an audit entry and reloads the same period.
 * historyGroups is the state that the adapter, the click handlers and the pie all read by section
 * and row index, and it is replaced only in onPostExecute on the UI thread.
 */
package app.individual;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.talbeno.android.Model.AuditLogCommonModel;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.staff_assessment.StaffAssessmentDetailActivity;

import app.model.AssessmentComment;
import app.model.AssessmentPoint;
import app.model.Category;
import app.model.NumberedText;
import app.model.SectionItem;
import app.model.VisitRecord;

import app.sync.AppUtils;

import adapter3.SectionedBaseAdapter;
import adapter3.SectionListView;

import app.db.AppDatabaseHelper;
import app.net.ResponseParser;
import app.audit.AuditLogTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Fragment whose fields hold the loaded history, the selected staff member and period, and the
 * views rebuilt after each load; setRetainInstance keeps these fields across configuration
 * changes.
 */
public class StaffAssessmentHistoryFragment extends Fragment {
    /**
     * Date groups from the last successful load; each SectionItem gives a header text in
     * assessmentDate and a comments list of point or comment rows. Row buttons store section and
     * row indexes into this list and look the entry up again when clicked.
     */
    ArrayList<SectionItem> historyGroups;
    private RelativeLayout.LayoutParams rowLayoutParams;
    private Spinner periodSpinner;
    private LinearLayout percentLayout;
    private LinearLayout chartLayout;
    /**
     * Staff member read from the launching intent; text is shown as the name and number is sent as
     * pEmployeeID.
     */
    private NumberedText selectedStaff;
    /**
     * Taken from the visit record's serviceCode; sent as pSupervisorID and compared with each
     * row's supervisorId to decide whether delete is offered.
     */
    private int supervisorId;
    private Activity activity;
    private ArrayList<String> periodOptions;
    /**
     * Server pType code for the period, not the spinner label; kept so that a reload after a
     * delete asks for the same period. It starts at the code for spinner position 0.
     */
    private String selectedPeriod = "Thisweek";
    private View rootView = null;
    /**
     * Header texts built from historyGroups just before the adapter is set; getHeaderView indexes
     * this array by section, so it has to be refreshed together with historyGroups.
     */
    private String[] groupTitles;
    SectionListView historyList = null;
    SectionListView historyListLayout = null;
    /**
     * Holder of the row most recently bound in getChildView; setDeleteButtonVisible works on this
     * field rather than taking a holder parameter.
     */
    private RowViewHolder holder = null;
    private LinearLayout historyListLayout2 = null;
    private TextView customerNameText = null;
    /**
     * Categories passed in the fragment arguments; searched by competency ID to attach images to
     * loaded rows.
     */
    ArrayList<Category> referentialData = null;
    /**
     * Kept as a field so the close button's listener can dismiss it.
     */
    private Dialog fullViewDialog = null;

    /**
     * Turns each of the first two values into its share of a full circle: value / sum * 360.
     * PercentPieView passes 100 - p and p, so the sum is 100 and each angle is value * 3.6; for p
     * = 75 the array becomes {90, 270}. The array is changed in place and also returned.
     */
    private float[] toPercentAngles(float[] data)
    {
        float total = 0.0f;
        int randLength = 2;
        try {


            for (int i = 0; i < randLength; ++i) {
                total += data[i];
            }
            // The second pass overwrites each entry with its angle, using the total fixed by the
            // first pass.
            for (int i = 0; i < randLength; ++i) {
                float val = data[i];
                data[i] = val / total * 360.0f;
            }
        }
        catch (Exception e)
        {
        e.printStackTrace();
        }    return data;
    }



    /**
     * Keeps the host activity for the tasks, dialogs, resources and application state used later,
     * which all go through this field.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * If the arguments are missing, the exception is caught and referentialData stays null, so
     * every later image lookup returns null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            setRetainInstance(true);

            referentialData = getArguments().getParcelableArrayList("ReferentialData");


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the screen, records a VIEW audit entry and wires the period spinner. History loads
     * are started only from the spinner listener and after a successful delete.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        try {

            rootView = inflater.inflate(R.layout.staff_assistance_history, container, false);
            periodSpinner = (Spinner) rootView.findViewById(R.id.daytype_spinner);
            periodSpinner.setEnabled(true);
            percentLayout = (LinearLayout) rootView.findViewById(R.id.percentlayout);
            GlobalData appState = ((GlobalData) activity.getApplicationContext());
            VisitRecord ci = appState.getVisitRecord();
            // The visit record's serviceCode serves as the supervisor ID, both for the request and
            // for the delete check.
            supervisorId = ci.serviceCode;
            StaffAssessmentDetailActivity  staffAssessmentDetailActivity = new StaffAssessmentDetailActivity();

            historyListLayout2 = (LinearLayout) rootView.findViewById(R.id.staffassistanceHistorylistLinearLayout);
            customerNameText = (TextView) rootView.findViewById(R.id.staff_assistance_customerNameText);

            // On phones the percentage block is narrowed to its content, made full height and
            // pushed right; tablets keep the XML layout params.
            if (!(this.getResources().getBoolean(R.bool.isTablet))) {
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                param.gravity = Gravity.RIGHT;
                percentLayout.setLayoutParams(param);
            }

            logAudit(0, "VIEW", "Staff Assessment History List");
            // Keyed by NumberedText.class.toString(), so the launching code must use the same key.
            selectedStaff = activity.getIntent().getParcelableExtra(NumberedText.class.toString());
            customerNameText.setText(selectedStaff.text);
            // Labels shown to the user; their order must match the position switch in the
            // listener, which maps each one to the pType code sent to the server.
            periodOptions = new ArrayList<>();
            periodOptions.add("This week");
            periodOptions.add("Today");
            periodOptions.add("Last two week");
            periodOptions.add("This month");
            periodOptions.add("All");
            periodSpinner.setAdapter(new PeriodSpinnerAdapter(periodOptions, activity));
            periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                // Maps the selected position to a pType code and starts a load for it; position 2,
                // for example, sends Lasttwoweek.
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        switch (position) {
                            case 0:
                                selectedPeriod = "Thisweek";
                                break;
                            case 1:
                                selectedPeriod = "Today";
                                break;
                            case 2:
                                selectedPeriod = "Lasttwoweek";
                                break;
                            case 3:
                                selectedPeriod = "Thismonth";
                                break;
                            case 4:
                                selectedPeriod = "All";
                                break;
                            // An unknown position keeps the previous code, so the load repeats the
                            // last period.
                            default:
                                break;
                        }
                        // A new task is created for each selection; if loads overlap, whichever
                        // finishes last leaves its data in historyGroups.
                        new LoadHistoryTask(selectedPeriod).execute();
                    }catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Spinner adapter over the period labels. Since getDropDownView is not overridden, BaseAdapter
     * uses getView for the drop-down rows as well.
     */
    private class PeriodSpinnerAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        private Activity activity;
        private List<String> items;

        PeriodSpinnerAdapter(List<String> items, Activity activity) {
            this.items = items;
            this.activity = activity;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the ID; the listener reads only the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are reused and only their text is rebound.
            if (convertView == null)
                convertView = inflater.inflate(R.layout.encounterspinner_items, parent, false);

            TextView text = convertView.findViewById(R.id.cust_view);
            try {
                text.setText(items.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    /**
     * Caches one row's views. A row layout holds both the point block and the comment block, and
     * getChildView shows one of them based on pointsCommentsFlag.
     */
    class RowViewHolder {
        RelativeLayout pointContainer, commentLayout;
        TextView competencyText, goalText, commentText, pointText, timeText, commentTimeText;
        ImageButton trashButton, detailButton, commentTrashButton;
        ImageView userImage;
        RelativeLayout pointCircle;
    }

    /**
     * Fetches the history for one period in the background and replaces historyGroups on the UI
     * thread. The progress dialog is shown in onPreExecute and dismissed at the start of
     * onPostExecute, whether the load failed or not.
     */
    private class LoadHistoryTask extends AsyncTask<Integer, Void, String> {
        ProgressDialog progressDialog = null;
        String period;
        boolean ready = true;
        ArrayList<SectionItem> loadedGroups = null;

        LoadHistoryTask(String period) {
            this.period = period;
        }

        /**
         * Returns null on success, or the exception message as the error text to show; the parsed
         * groups stay in loadedGroups.
         */
        @Override
        protected String doInBackground(Integer... arg0) {
            ResponseParser parser = new ResponseParser(activity.getApplicationContext());
            LinkedHashMap<String, String> dataToSend = new LinkedHashMap<String, String>();
            GlobalData appState = ((GlobalData) activity.getApplicationContext());
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            // The result is kept on the task and only placed in historyGroups on the UI thread.
            // If the call fails, the fragment keeps the previous data.
            loadedGroups = new ArrayList<SectionItem>();
            try {
                // The request XML carries the supervisor ID, the staff member's number and the
                // period code, e.g. pType Thisweek for the first spinner entry.
                params.put("pXML ", "<InputStaffAssementList> <InputStaffAssement>"+
                        "<pSupervisorID>" + supervisorId + "</pSupervisorID>"+
                        "<pEmployeeID>" + selectedStaff.number + "</pEmployeeID>"+
                        "<pType>" + period + "</pType>" + "</InputStaffAssement></InputStaffAssementList>");
                loadedGroups = parser.getStaffAssessments("get_SF_StaffAssement_Mobile", params);
            } catch (Exception e) {
                return e.getMessage() != null ? e.getMessage() : e.toString();
            }
            return null;
        }

        /**
         * On error it shows the message and keeps the current list. On success it swaps in the new
         * groups, attaches images, redraws the pie and rebuilds the list.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                chartLayout = (LinearLayout) rootView.findViewById(R.id.pi_relative);
                if (result != null) {
                    new AppUtils().showFinishAlert(activity, getString(R.string.alert_title), result);
                }

                else {
                    historyGroups = loadedGroups;
                    // A non-empty result shows the chart. An empty one hides the chart and label
                    // and adds one placeholder section, so the list shows a NO DATA FOUND header
                    // instead of nothing.
                    if(historyGroups != null &&  historyGroups.size() > 0  )
                    {
                        chartLayout.setVisibility(View.VISIBLE);
                        if (historyGroups != null && historyGroups.size() > 0) {

                            // Each row's image comes from the referential categories by competency
                            // ID and is null when no category lists that ID.
                            for (SectionItem si : historyGroups) {
                                for (AssessmentComment item : si.comments) {
                                    item.image = findImageBytes(item.competencyId);
                                }
                            }
                        }

                        // The pie and the label use only the first group's positivePercentage.
                        float positiveValue = historyGroups.get(0).positivePercentage;

                                // The old pie is removed so that repeated loads do not stack
                                // charts.
                                chartLayout.removeAllViews();

                            // PercentPieView splits the circle into the negative share (100 minus
                            // the value) and the positive share.
                            PercentPieView percentPie = new PercentPieView(activity,positiveValue);
                            chartLayout.addView(percentPie);
                            TextView percentValue = (TextView) rootView.findViewById(R.id.percent_value);
                            percentValue.setText(String.valueOf(historyGroups.get(0).positivePercentage) + "% Positive");
                    }
                    else
                    {
                        chartLayout.removeAllViews();
                        chartLayout.setVisibility(View.GONE);
                        TextView percentValue = (TextView) rootView.findViewById(R.id.percent_value);
                        percentValue.setVisibility(View.GONE);
                        SectionItem item = new SectionItem();
                        item.assessmentDate = "NO DATA FOUND";
                        historyGroups.add(item);
                    }
                    // Rebuilds the list from historyGroups both when data came back and in the
                    // no-data case.
                    populateHistoryList();
                }

            } catch (Exception e) {
                new AppUtils().showFinishAlert(activity, getString(R.string.alert_title), e.toString());
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is not cancelable, so the user waits until onPostExecute dismisses it.
            progressDialog = ProgressDialog.show(activity, "", getString(R.string.progressDialog_mgs), false, false);
        }
        }

    /**
     * Two-slice pie drawn inside a square of pi_chartwidth at the view's origin: dark red for the
     * negative share first, then dark green for the positive share.
     */
    public class PercentPieView extends View {
        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private float[] sliceAngles;
        /**
         * Index 0 colours the negative slice and index 1 the positive one, matching the order of
         * sliceAngles.
         */
        private int[] sliceColors = new int[] { activity.getResources().getColor(R.color.dark_red), activity.getResources().getColor(R.color.dark_green) };
        int diameter = (int) (activity.getResources().getDimension(R.dimen.pi_chartwidth));
        RectF bounds = new RectF(0, 0, diameter, diameter);
        /**
         * End angle of the first slice in whole degrees; the second slice starts here.
         */
        int sweptAngle = 0;
        /**
         * For positiveValue 62.5 the raw values are {37.5, 62.5} and the angles are {135, 225}.
         */
        public PercentPieView(Context context, float positiveValue) {
            super(context);
            try {
                sliceAngles = new float[2];
                sliceAngles[0] = 100 - positiveValue;
                sliceAngles[1] = positiveValue;
                sliceAngles = toPercentAngles(sliceAngles);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            try {
                for (int i=0; i<2; ++i) {
                    float angle;
                   if(i==0) {
                       paint.setColor(sliceColors[i]);
                       angle = sliceAngles[i];
                       canvas.drawArc(bounds, 0, angle, true, paint);
                       sweptAngle = (int) sliceAngles[i];
                   }

                else {
                       paint.setColor(sliceColors[i]);
                       angle = 360 - sweptAngle;
                       canvas.drawArc(bounds, sweptAngle, angle, true, paint);
                   }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Shows or hides the delete button of the row in holder: pointOrComment 1 selects the point
     * button, any other value the comment button. A hidden point button stays INVISIBLE and keeps
     * its space, while a hidden comment button becomes GONE. It must be called after holder is set
     * for the row being bound.
     */
    private void setDeleteButtonVisible(boolean isVisible, int pointOrComment) {
        if (pointOrComment == 1) {
            if (isVisible) {
                holder.trashButton.setVisibility(View.VISIBLE);
                holder.trashButton.setBackgroundResource(R.drawable.delete_btn_selector);
                holder.trashButton.setClickable(true);
            } else
                holder.trashButton.setVisibility(View.INVISIBLE);
        } else {
            if (isVisible) {
                holder.commentTrashButton.setVisibility(View.VISIBLE);
                holder.commentTrashButton.setBackgroundResource(R.drawable.delete_btn_selector);
                holder.commentTrashButton.setClickable(true);
            } else
                holder.commentTrashButton.setVisibility(View.GONE);
        }
    }

  /**
   * Linear search over every category's competencies. Returns the image bytes of the first point
   * whose competencyId matches, or null when none match or when referentialData is null, since
   * that exception is caught.
   */
  private byte[] findImageBytes(int pointId){
      try {
          for (Category cData : referentialData) {
              ArrayList<AssessmentPoint> points = cData.competencies;

              for (AssessmentPoint point : points) {
                  if (point.competencyId == pointId) {
                      return point.image;
                  }
              }
          }
      }catch (Exception e){
          e.printStackTrace();
      }
        return null;
    }



    /**
     * One header title per group, taken from assessmentDate in list order; if historyGroups is
     * null, the empty array is returned.
     */
    private String[] getGroupTitles() {
        String groups[] = new String[0];
        try {
            groups = new String[historyGroups.size()];
            for (int i = 0; i < groups.length; i++) {
                SectionItem si = historyGroups.get(i);
                groups[i] = si.assessmentDate;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return groups;
    }

    /**
     * Asks for confirmation and, on Yes, starts DeleteHistoryTask with the prepared XML, the
     * server action name and the record ID; isComment only selects the audit module text
     * afterwards. No closes the dialog and sends no request.
     */
    public void confirmDelete(final String pXML, final String actionName, final int historyId, final boolean isComment) {
        try {

            AlertDialog.Builder confirmDialog = new AlertDialog.Builder(activity);
            //	Setting title of the custom dialog
            TextView mDialogTitle = new TextView(activity);
            mDialogTitle.setGravity(Gravity.CENTER_HORIZONTAL);
            mDialogTitle.setText(getString(R.string.alert_title));
            mDialogTitle.setTextSize(20);
            confirmDialog.setCustomTitle(mDialogTitle);
            String confirmMsg = "Do you want to remove this history details?";

            confirmDialog.setMessage(confirmMsg);
            confirmDialog.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            new DeleteHistoryTask(pXML, actionName, historyId, isComment).execute();
                        }
                    }
            );
            confirmDialog.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }
            );
            confirmDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the list inside the container with a new SectionListView and adapter on every call,
     * so no adapter state carries over from the previous load. groupTitles is rebuilt first
     * because getHeaderView reads it.
     */
    private void populateHistoryList() {

        try {
            historyListLayout2 = (LinearLayout) rootView.findViewById(R.id.staffassistanceHistorylistLinearLayout);
            groupTitles = getGroupTitles();
            historyListLayout2.removeAllViews();
            historyList = new SectionListView(activity);
            LayoutInflater inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            historyList.setAdapter(new SectionedBaseAdapter() {

                @Override
                public Object getChild(int section, int position) {
                    return null;
                }

                @Override
                public int getHeaderViewType(int position) {
                    return position % 2;
                }

                @Override
                public int getChildTypeCount() {
                    return 2;
                }

                @Override
                public View getChildView(int section, int position, View convertView, ViewGroup parent) {
                    SectionItem sItem;
                    AssessmentComment rowData;
                    try {
                        sItem = new SectionItem();
                        sItem = historyGroups.get(section);
                        // New rows inflate the layout and cache their views in the holder tag;
                        // recycled rows reuse that holder.
                        if (convertView == null) {
                            holder = new RowViewHolder();
                            convertView = inflater.inflate(R.layout.staffass_historylistrowitem, null);

                            holder.pointContainer = (RelativeLayout) convertView.findViewById(R.id.pointrelativelayout);
                            holder.commentLayout = (RelativeLayout) convertView.findViewById(R.id.commentlayout);

                            holder.competencyText = (TextView) convertView.findViewById(R.id.competency_text);
                            holder.goalText = (TextView) convertView.findViewById(R.id.goal_text);
                            holder.pointText = (TextView) convertView.findViewById(R.id.point_textview);
                            holder.timeText = (TextView) convertView.findViewById(R.id.time_text);
                            holder.trashButton = (ImageButton) convertView.findViewById(R.id.trash_image);
                            holder.detailButton = (ImageButton) convertView.findViewById(R.id.detail_image);
                            holder.userImage = (ImageView) convertView.findViewById(R.id.user_imageView);
                            holder.pointCircle = (RelativeLayout) convertView.findViewById(R.id.point_layout);

                            holder.commentTrashButton = (ImageButton) convertView.findViewById(R.id.comment_trash_image);
                            holder.commentText = (TextView) convertView.findViewById(R.id.comment_text);
                            holder.commentTimeText = (TextView) convertView.findViewById(R.id.commenttime_text);

                            convertView.setTag(holder);
                        } else
                            holder = (RowViewHolder) convertView.getTag();

                            rowData = new AssessmentComment();
                            rowData = sItem.comments.get(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return convertView;
                    }
                            // Flag 1 marks a +1/-1 point; any other value is treated as a comment.
                            if (rowData.pointsCommentsFlag == 1) {
                              try {

                                holder.pointContainer.setVisibility(View.VISIBLE);
                                holder.commentLayout.setVisibility(View.GONE);
                                holder.competencyText.setText(rowData.competency);
                                holder.goalText.setText(rowData.goal);
                                holder.timeText.setText(rowData.pointTime + " by " + rowData.supervisorName);
                                // Any positive assessmentPoint shows +1 on a green circle; zero or
                                // negative shows -1 on red. The side padding differs by one pixel
                                // between the two labels.
                                if (rowData.assessmentPoint > 0) {
                                    holder.pointText.setText("+1");
                                    holder.pointCircle.setBackgroundResource(R.drawable.greencircle);
                                    holder.pointText.setPadding(5, 4, 5, 4);
                                }
                                else {
                                    holder.pointText.setText("-1");
                                    holder.pointCircle.setBackgroundResource(R.drawable.redcircle);
                                    holder.pointText.setPadding(6, 4, 6, 4);
                                }
                                // Only non-empty bytes are decoded; otherwise the bitmap is
                                // cleared so a recycled row does not keep the previous image.
                                if (rowData.image != null && rowData.image.length > 0) {
                                    holder.userImage.setBackgroundColor(Color.WHITE);
                                    holder.userImage.setImageBitmap(BitmapFactory.decodeByteArray(rowData.image, 0, rowData.image.length));
                                } else {
                                    holder.userImage.setImageBitmap(null);
                                        holder.userImage.setBackgroundResource(R.drawable.no_image);
                                }
                                // Section and row are stored on the button and read back when it
                                // is clicked, because the button belongs to a view that gets
                                // recycled for other rows.
                                holder.trashButton.setTag(R.id.pointrelativelayout, section);
                                holder.trashButton.setTag(R.id.commentlayout, position);
                                holder.trashButton.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View arg) {

                                        try {

                                            int sectionVal = (int) arg.getTag(R.id.pointrelativelayout);
                                            int rowVal = (int) arg.getTag(R.id.commentlayout);
                                            AssessmentComment aitems = new AssessmentComment();
                                            aitems = historyGroups.get(sectionVal).comments.get(rowVal);
                                            // The point delete request identifies the record by
                                            // staffAssessmentPointId.
                                            String pXML = "<delSfAssessmentMobileList>" +
                                                    "<delSfAssessmentMobile><StaffAssessmentPointID>" + aitems.staffAssessmentPointId + "</StaffAssessmentPointID>" +
                                                    "</delSfAssessmentMobile></delSfAssessmentMobileList>";
                                            confirmDelete(pXML, "del_SA_StaffAssessment_Mobile", aitems.staffAssessmentPointId, false);
                                        }catch(Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                });
                              } catch (Exception e) {
                                  e.printStackTrace();
                              }

                            } else {
                              try {

                                holder.pointContainer.setVisibility(View.GONE);
                                holder.commentLayout.setVisibility(View.VISIBLE);
                                // The comment is prefixed with a bold label through Html.fromHtml,
                                // so any markup inside the comment text is rendered as well.
                                holder.commentText.setText(Html.fromHtml("<b>Comment : </b>" + rowData.comment));
                                holder.commentTimeText.setText(rowData.commentTime + " by " + rowData.supervisorName);
                                // The detail button's indexes use their own tag keys and are set
                                // only on comment rows.
                                holder.detailButton.setTag(R.id.data_layout, section);
                                holder.detailButton.setTag(R.id.competency_text,position);
                                holder.commentTrashButton.setTag(R.id.pointrelativelayout, section);
                                holder.commentTrashButton.setTag(R.id.commentlayout, position);
                                holder.commentTrashButton.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View arg) {

                                        try {
                                            int sectionVal = (int) arg.getTag(R.id.pointrelativelayout);
                                            int rowVal = (int) arg.getTag(R.id.commentlayout);
                                            AssessmentComment aitems = new AssessmentComment();
                                            aitems = historyGroups.get(sectionVal).comments.get(rowVal);
                                            // The comment delete request sends commentId inside
                                            // the StaffAssessmentID element.
                                            String pXML = "<delSfAssessmentCommentMobileList><delSfAssessmentCommentMobile><StaffAssessmentID>" + aitems.commentId + "</StaffAssessmentID></delSfAssessmentCommentMobile></delSfAssessmentCommentMobileList>";
                                            confirmDelete(pXML, "del_SA_StaffAssesmentComment_Mobile", aitems.commentId, true);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                              } catch (Exception e) {
                                  e.printStackTrace();
                              }
                    }
                    try {
                            // The detail listener is attached on every row but opens the full
                            // comment only when the entry at the stored indexes is not a point.
                            holder.detailButton.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View arg) {
                                    int sectionVal = (int) arg.getTag(R.id.data_layout);
                                    int rowVal = (int) arg.getTag(R.id.competency_text);
                                    if (historyGroups.get(sectionVal).comments.get(rowVal).pointsCommentsFlag != 1) {
                                        String commentText = historyGroups.get(sectionVal).comments.get(rowVal).comment;
                                        showFullComment(commentText);
                                    }
                                }
                            });
                            // Delete is offered only for rows entered by the current supervisor in
                            // the section whose title is the text Today.
                            if (sItem.comments.get(position).supervisorId == supervisorId && (sItem.assessmentDate).equals("Today")) {
                                setDeleteButtonVisible(true, rowData.pointsCommentsFlag);
                            } else {
                                setDeleteButtonVisible(false, rowData.pointsCommentsFlag);
                            }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    return convertView;
                }

                @Override
                public int getSectionCount() {
                    // When a load returned nothing, this count includes the NO DATA FOUND
                    // placeholder.
                    return historyGroups.size();
                }

                @Override
                public int getSectionItemCount(int section) {
                    return historyGroups.get(section).comments.size();
                }

                @Override
                public View getHeaderView(int section, View convertView, ViewGroup parent) {
                    try {
                        if (convertView == null) {
                            LayoutInflater lInflater = activity.getLayoutInflater();

                            convertView = lInflater.inflate(getResources().getLayout(android.R.layout.simple_list_item_1), null);

                        }
                        ((TextView) convertView).setText(" " + groupTitles[section].toString());
                        ((TextView) convertView).setTextColor(Color.WHITE);
                        convertView.setBackgroundColor(getResources().getColor(R.color.listhead_background));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return convertView;
                }

                @Override
                public boolean isHeaderSection(int section) {
                    // Every section has a header.
                    return true;
                }
            });
            historyListLayout2.addView(historyList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends one delete request and, on success, reloads the current period so that the list no
     * longer shows the removed entry.
     */
    private class DeleteHistoryTask extends AsyncTask<Integer, Void, String> {
        String actionName;
        int historyId;
        ProgressDialog progressDialog = null;
        String xml = null;
        String resultMessage = null;
        boolean isComment;

        DeleteHistoryTask(String xml, String actionName, int historyId, boolean isComment) {
            this.xml = xml;
            this.actionName = actionName;
            this.historyId = historyId;
            this.isComment = isComment;
        }

        @Override
        protected String doInBackground(Integer... arg0) {
            try {

                ResponseParser parser = new ResponseParser(activity.getApplicationContext());
                LinkedHashMap<String, String> dataToSend1 = new LinkedHashMap<String, String>();
                LinkedHashMap<String, String> params1 = new LinkedHashMap<String, String>();
                // Uses the same parameter key as the history request.
                params1.put("pXML ", xml);
                resultMessage = parser.getReturnStatus2(actionName, params1);
            } catch (Exception e) {
                return e.getMessage() != null ? e.getMessage() : e.toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    new AppUtils().showFinishAlert(activity, getString(R.string.alert_title), result);
                } else {
                    if (resultMessage != null && resultMessage.equals("Success")) {
                        Toast.makeText(activity, "Deleted successfully", Toast.LENGTH_LONG).show();
                        if (isComment)
                            logAudit(historyId, "DELETE", "Staff Assessment Comment Delete");
                        else
                            logAudit(historyId, "DELETE", "Staff Assessment Evaluations Delete");
                        // execute() runs the new task's onPreExecute straight away, so its
                        // progress dialog opens before this task's dialog is closed below.
                        new LoadHistoryTask(selectedPeriod).execute();
                    }
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }


            } catch (Exception e) {
                // Any failure while handling the result shows a fixed error string instead of the
                // exception text.
                new AppUtils().showFinishAlert(activity, getString(R.string.alert_title), getString(R.string.SummarySignApproveError));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(activity, "", getString(R.string.progressDialog_mgs), false, false);
        }
    }

    /**
     * Opens a read-only full-screen view of one comment with the staff name and a date. The save
     * button is hidden, and the text cannot take focus or long-clicks.
     */
    public void showFullComment(String selectedComment) {

        fullViewDialog = new Dialog(activity, R.style.Theme_NoTitle);
        try {
            fullViewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            fullViewDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            fullViewDialog.setContentView(R.layout.staffactionfullviewlayout);

            EditText commentEditText = (EditText) fullViewDialog.findViewById(R.id.descriptionfullEditText);

            Button saveButton = (Button) fullViewDialog.findViewById(R.id.save_button);
            saveButton.setVisibility(View.INVISIBLE);
            TextView customerText = (TextView) fullViewDialog.findViewById(R.id.staff_assistance_customerNameText);
            customerText.setText(selectedStaff.text);
            TextView completedText = (TextView) fullViewDialog.findViewById(R.id.staff_assistance_dateText);
            // The date shown is the current date from AppUtils, not the comment's own time.
            completedText.setText(new AppUtils().getTodayDate());
            commentEditText.setText(selectedComment.trim());
            commentEditText.setFocusable(false);
            commentEditText.setLongClickable(false);
            ImageButton closeButton = (ImageButton) fullViewDialog.findViewById(R.id.back_button);
            closeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    fullViewDialog.dismiss();
                }
            });
            fullViewDialog.show();
        } catch (Exception e) {
            // On failure the partly built dialog is dismissed before the error alert is shown.
            fullViewDialog.dismiss();
            new AppUtils().showFinishAlert(activity, getString(R.string.alert_title), getString(R.string.unexpectederror));
        }
    }

    /**
     * Builds an audit record for STAFF_ASSESSMENT with the visit's service code, the given record
     * ID and the visit's patientName, then hands it to an AuditLogTask with a database helper to
     * store it. Errors are printed and caught, so a failed audit does not interrupt the caller.
     */
    private void logAudit(int recordId, String oprName, String module) {
        try {
            GlobalData appState = (GlobalData) activity.getApplicationContext();
            VisitRecord visitRecord = appState.getVisitRecord();
            AuditLogTask auditLogTask = new AuditLogTask();
            int serviceCodeId = visitRecord.serviceCode;
            if (serviceCodeId == 0)
                serviceCodeId = 0;
            AuditLogCommonModel auditLogCommonModel = auditLogTask.buildAuditLogModel(serviceCodeId, 0, 0, 0, recordId, visitRecord.patientName, oprName, "STAFF_ASSESSMENT", "CONSUMER", module);
            AppDatabaseHelper mHelper = new AppDatabaseHelper(activity.getApplicationContext(), 74);
            new AuditLogTask(activity, mHelper, auditLogCommonModel).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
