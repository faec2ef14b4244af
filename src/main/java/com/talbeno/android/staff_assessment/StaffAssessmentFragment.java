/*
 * Shows a supervisor's assessment screen for one staff member. Goals and their competencies are
 * fetched in the background and laid out as a sectioned list, and each tap on a competency cycles
 * it through unmarked, +1 and -1 while keeping pendingPoints in step with those marks. The staff
 * member comes from the host activity's intent, and the loaded goals are also handed to
 * StaffAssessmentDetailActivity as referentialItems. SaveTask sends either the pending points or a
 * free-text comment as one XML payload and stores it locally when the call throws. It then resets
 * the marks and the save button.
 */
package com.talbeno.android.staff_assessment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.talbeno.android.Model.AuditLogCommonModel;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import app.db.AppDatabaseHelper;
import app.individual.StaffAssessmentHistoryFragment;
import app.model.AssessmentPoint;
import app.model.BillingInfo;
import app.model.Category;
import app.model.NumberedText;
import app.model.ServiceResult;
import app.net.ResponseParser;
import app.sync.AppUtils;

import adapter3.SectionListView;
import adapter3.SectionedBaseAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.audit.AuditLogTask;

/**
 * The mark on each competency (state 0, 1 or 2) and the entries in pendingPoints record the same
 * edits; the child click handler updates both together, and the save and back flows decide what to
 * do from pendingPoints.
 */
public class StaffAssessmentFragment extends Fragment {

    /**
     * Inflated once per view creation; populateList and LoadGoalsTask look up the list container
     * and the date text through it.
     */
    private View rootView = null;

    public TextView customerNameText;
    /**
     * Filled by LoadGoalsTask from the service; each Category carries a goal name and its
     * competencies, and its index order defines both the list sections and skillHeaders.
     */
    public ArrayList<Category> goalCompetencies = null;

    private SectionListView listView = null;
    /**
     * A single shared holder that getChildView reassigns on every row bind, so it only refers to
     * the row being bound during that call.
     */
    private ViewHolder holder = null;
    /**
     * Points waiting to be sent. A non-empty list re-enables save after view recreation, lets the
     * save button start SaveTask, and makes the back button ask before leaving.
     */
    public ArrayList<AssessmentPoint> pendingPoints = new ArrayList<>();

    private Button addCommentButton, saveButton;
    private ImageButton backButton;
    /**
     * Text from the comment dialog. SaveTask treats an empty string as a points save and anything
     * else as a comment save, and resets it to "" after a successful save.
     */
    private String comment = "";
    /**
     * Goal names indexed by section, rebuilt by populateList before the adapter reads them in
     * getHeaderView.
     */
    private String[] skillHeaders;
    /**
     * Read from the intent; text is shown as the name on screen and in the comment dialog, and
     * number is sent as EmployeeID.
     */
    private NumberedText staffInfo = null;

    /**
     * A new dialog is created on every add-comment click; showSaveDialog dismisses it as well.
     */
    private Dialog commentDialog = null;
    private Button dialogSaveButton = null;
    /**
     * Set by the text watcher on any edit and cleared when the save prompt is answered; back only
     * prompts when it is true and the trimmed text is non-empty.
     */
    private boolean commentChanged = false;

    private Activity activity = null;

    /**
     * Keeps the host activity so onCreateView can read its intent and the tasks and dialogs can
     * use it as their context.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so goalCompetencies and pendingPoints
        // survive and onCreateView takes the rebuild branch instead of fetching again.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.staff_assistance_feedback, container, false);

        customerNameText = (TextView) rootView.findViewById(R.id.staff_assistance_customerNameText);
        addCommentButton = (Button) rootView.findViewById(R.id.staff_assistance_add_comment);

        backButton = (ImageButton) rootView.findViewById(R.id.staff_assistance_back_Button);
        saveButton = (Button) rootView.findViewById(R.id.staff_assistance_save_Button);

        // The extra is keyed by the class's toString() value, such as "class
        // app.model.NumberedText", so the sender must use the same key; the extra must be present
        // because text is read on the next line.
        staffInfo = activity.getIntent().getParcelableExtra(NumberedText.class.toString());
        customerNameText.setText(staffInfo.text);
        // A non-empty list means the goals were already loaded by this retained instance; null or
        // empty starts a fresh fetch.
        if (goalCompetencies != null && goalCompetencies.size() > 0) {
            // Rebuild from the retained goals so marked states and pending points stay in step.
            rootView.findViewById(R.id.staff_assistance_controlsLinearLayout).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.staff_assfeedback_dateTextnew)).setText(new AppUtils().getTodayLongDate());
            populateList();
            ((StaffAssessmentDetailActivity) getActivity()).referentialItems = goalCompetencies;
            // Marks and points survived recreation, so the save button and the locked home button
            // are restored to the unsaved look.
            if (pendingPoints != null && pendingPoints.size() > 0) {
                setSaveEnabled(true);
            }
        } else {
            // The list is built in onPostExecute once the fetch completes.
            new LoadGoalsTask().execute();
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With unsaved points, mode 2 with finish true makes YES save and then close the
                // activity, and NO close it without saving.
                if (pendingPoints != null && pendingPoints.size() > 0) {
                    showSaveDialog(2, true);
                } else {
                    activity.finish();
                }
            }
        });

        addCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Each click builds a fresh dialog, so the edit text always starts empty and
                    // commentChanged keeps its last value until the prompt clears it.
                    commentDialog = new Dialog(activity, R.style.Theme_NoTitle);
                    commentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // Resizing lets the keyboard shrink the dialog instead of covering the save
                    // button.
                    commentDialog.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    commentDialog.setContentView(R.layout.staffactionfullviewlayout);

                    final EditText descriptionEditText = (EditText) commentDialog.findViewById(R.id.descriptionfullEditText);
                    final Button button = (Button) commentDialog.findViewById(R.id.save_button);
                    View titleView = commentDialog.findViewById(R.id.staff_assistance_customerNameText);
                    ((TextView) titleView).setText(staffInfo.text);
                    View dateText = commentDialog.findViewById(R.id.staff_assistance_dateText);
                    ((TextView) dateText).setText(new AppUtils().getTodayLongDate());
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Trimming makes whitespace-only input count as empty, so it shows
                            // "Nothing to save" instead of saving.
                            comment = descriptionEditText.getText().toString().trim();
                            if (comment != null && comment.length() > 0) {
                                // With a non-empty comment SaveTask sends no points, so
                                // pendingPoints and the marks on screen are kept; the screen stays
                                // open since both flags are false.
                                new SaveTask(false, false).execute();
                                commentDialog.dismiss();
                            } else {
                                Toast.makeText(activity, "Nothing to save", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    descriptionEditText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Any edit, including deleting text, switches the button to its save
                            // style and marks the comment as changed.
                            button.setBackgroundResource(R.color.savebtn);
                            button.setTextColor(Color.WHITE);
                            commentChanged = true;
                        }
                    });
                    descriptionEditText.setFilters(new AppUtils().getLongTextFilters());

                    // This button belongs to the dialog layout and shadows the fragment's
                    // backButton field inside this listener.
                    ImageButton backButton = (ImageButton) commentDialog.findViewById(R.id.back_button);

                    backButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                comment = descriptionEditText.getText().toString().trim();
                                // Mode 1 asks whether to save the comment; unchanged or empty text
                                // just closes the dialog.
                                if (commentChanged && comment != null && comment.length() > 0) {
                                    showSaveDialog(1, false);
                                } else {
                                    commentDialog.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    commentDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // Only the key release is handled; returning true consumes back so the
                            // dialog does not cancel itself, and this code decides whether to
                            // prompt or dismiss.
                            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    try {
                                        comment = descriptionEditText.getText().toString().trim();
                                        if (commentChanged && comment != null && comment.length() > 0) {
                                            showSaveDialog(1, false);
                                        } else {
                                            commentDialog.dismiss();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return true;
                                }
                            }
                            return false;
                        }
                    });

                    commentDialog.show();
                } catch (final Exception e) {
                    // Any failure while building the dialog closes it and shows a generic alert
                    // instead of leaving a half-built dialog.
                    commentDialog.dismiss();
                    new AppUtils().showTitledAlert(activity, getString(R.string.alert_title), getString(R.string.unexpectederror));
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Only pending points count here; a comment is saved through the dialog's own
                    // button.
                    if (pendingPoints != null && pendingPoints.size() > 0) {
                        new SaveTask(false, false).execute();
                    } else {
                        Toast.makeText(activity, "Nothing to save", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        return rootView;
    }

    /**
     * Shows a goal's full name in a dialog; the header info button opens it when the name is cut
     * off by ellipsis.
     */
    private void showSkillDialog(final String skillDetails) {
        final Dialog dialog = new Dialog(activity);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dsp_skills_header_dialog);
        Button btn = (Button) dialog
                .findViewById(R.id.CancelButton);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView header = (TextView) dialog.findViewById(R.id.dpsEnlargedSkillsTextView);
        header.setText(skillDetails);
        dialog.show();
    }

    /**
     * Fetches the goals off the main thread and writes goalCompetencies from the background
     * thread; onPostExecute then builds the list and shares it with the host activity.
     */
    private class LoadGoalsTask extends AsyncTask<String, Void, Void> {
        ProgressDialog progressDialog = null;

        String errorMessage;

        @Override
        protected Void doInBackground(String... params) {
            // Cleared on each run so an earlier failure does not leak into this result.
            errorMessage = null;
            ResponseParser parser = new ResponseParser(activity.getApplicationContext());
            try {
                LinkedHashMap<String, String> input = new LinkedHashMap<>();
                // Constructing XML
                String xml = "<pCompetencyparameterList>"
                        + "<pCompetencyparameter><pImageType>ANDROID</pImageType>"
                        + "</pCompetencyparameter></pCompetencyparameterList>";
                // The request is a fixed XML document asking for Android image types, sent under
                // the "pXML" key to the named service procedure.
                input.put("pXML", xml);

                goalCompetencies = parser.getStaffGoals("get_SA_GoalCompetency_Mobile", input);

            } catch (Exception e) {
                // A null exception message leaves errorMessage null, so onPostExecute takes the
                // success path and only the size check guards the list.
                errorMessage = e.getMessage();
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // The dialog is created in onPreExecute; this closes it before any alert or list
                // appears.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (errorMessage != null) {
                    new AppUtils().showFinishAlert(activity, getString(R.string.alert_title), errorMessage);
                } else {
                    // A VIEW audit entry with record id 0 is logged whenever the fetch does not
                    // fail, even when no goals come back.
                    logAudit(0, "VIEW", "Staff Assessment Evaluation List");
                    if (goalCompetencies != null && goalCompetencies.size() > 0) {
                        rootView.findViewById(R.id.staff_assistance_controlsLinearLayout).setVisibility(View.VISIBLE);

                        View dateText = rootView.findViewById(R.id.staff_assfeedback_dateTextnew);
                        ((TextView) dateText).setText(new AppUtils().getTodayLongDate());

                        populateList();
                        // share the loaded goals with the host activity
                        StaffAssessmentDetailActivity pView = (StaffAssessmentDetailActivity) getActivity();
                        // The activity receives the same list object, so marks set here are seen
                        // through referentialItems too.
                        pView.referentialItems = goalCompetencies;
                    }
                }

            } catch (Exception e) {
                // Exceptions while building the UI are swallowed and leave the screen without a
                // list.
                String errormessage = e.getMessage().toString();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // The last two arguments make the progress dialog determinate-off and not
                // cancelable, so the user cannot dismiss it while loading.
                progressDialog = ProgressDialog.show(activity, "", getString(R.string.progressDialog_mgs), false, false);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Cached row views stored in each row's tag, so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        TextView competencyText, pointText;
        ImageView competencyIcon;
        RelativeLayout pointLayout;
    }

    /**
     * removeOnGlobalLayoutListener needs API 16, and the annotation suppresses the lint warning
     * for older targets.
     */
    @SuppressLint("NewApi")
    public static void removeLayoutListener(View v,
                                            ViewTreeObserver.OnGlobalLayoutListener listener) {
        v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    /**
     * A TextView has no Layout until it has been measured, so the check runs from a global layout
     * callback. It shows the icon only when the last line is ellipsized, and then unregisters
     * itself so it runs once per header bind.
     */
    private void toggleEllipsisIcon(final TextView textview, final ImageButton icon) {
        // Get the ViewTreeObserver
        ViewTreeObserver vto = textview.getViewTreeObserver();

        ViewTreeObserver.OnGlobalLayoutListener ellipsisListner = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    Layout layout = textview.getLayout();
                    int ellipsisCount;
                    if (layout != null) {
                        int lines = layout.getLineCount();
                        if (lines > 0) {
                            // Ellipsis is reported on the last laid-out line; for example a header
                            // laid out on 2 lines is checked at index 1.
                            int ellipsisLines = layout.getLineCount() - 1;
                            ellipsisCount = layout.getEllipsisCount(ellipsisLines);
                            Log.e("ellipsisCount", "" + ellipsisCount);
                            if (ellipsisCount > 0) {
                                icon.setVisibility(View.VISIBLE);
                            } else
                                icon.setVisibility(View.GONE);
                        }
                    }

                    // The listener is removed even when the layout is still null, in which case
                    // the icon keeps whatever visibility it had.
                    removeLayoutListener(textview, this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        vto.addOnGlobalLayoutListener(ellipsisListner);
    }

    /**
     * Rebuilds the whole list: the container is cleared and a new SectionListView with a new
     * adapter is added. It runs after the first load, on view recreation, and after a points save
     * resets all marks.
     */
    private void populateList() {
        try {
            LinearLayout mainlayout = (LinearLayout) rootView.findViewById(R.id.staff_assistance_listLinearLayout);
            LayoutInflater inflate = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Header names must be refreshed before the adapter is set, because getHeaderView
            // indexes skillHeaders by section.
            skillHeaders = getGoalNames();
            mainlayout.removeAllViews();
            listView = new SectionListView(activity);
            listView.setAdapter(new SectionedBaseAdapter() {

                @Override
                public Object getChild(int section, int position) {
                    // Rows read their data straight from goalCompetencies by section and position,
                    // so no child object is needed.
                    return null;
                }

                @Override
                public View getChildView(int section, int position,
                                         View convertView, ViewGroup parent) {
                    try {
                        if (convertView == null) {
                            holder = new ViewHolder();
                            convertView = inflate.inflate(R.layout.staff_feedback_list_row, null);
                            holder.competencyText = (TextView) convertView.findViewById(R.id.competency_text);
                            holder.competencyIcon = (ImageView) convertView.findViewById(R.id.competency_imageView);
                            holder.pointLayout = (RelativeLayout) convertView.findViewById(R.id.point_layout);
                            holder.pointText = (TextView) convertView.findViewById(R.id.point_textview);
                            convertView.setTag(holder);
                        } else {
                            holder = (ViewHolder) convertView.getTag();
                        }
                        holder.competencyText.setText(goalCompetencies.get(section).competencies.get(position).competency);

                        // The image bytes are decoded on every bind; with no image, clearing the
                        // bitmap stops a recycled row from showing the previous row's picture
                        // behind the placeholder.
                        if (goalCompetencies.get(section).competencies.get(position).image != null) {
                            holder.competencyIcon.setBackgroundColor(Color.TRANSPARENT);
                            holder.competencyIcon.setImageBitmap(BitmapFactory.decodeByteArray(
                                    goalCompetencies.get(section).competencies.get(position).image,
                                    0, goalCompetencies.get(section).competencies.get(position).image.length));
                        } else {
                            holder.competencyIcon.setImageBitmap(null);
                            holder.competencyIcon.setBackgroundResource(R.drawable.no_image);
                        }

                        // State 0 is unmarked, 1 shows "+1", 2 shows "-1" with wider padding, and
                        // any other value is drawn as unmarked; this matches what onChildClick
                        // sets.
                        if (goalCompetencies.get(section).competencies.get(position).state == 0) {
                            convertView.setBackgroundColor(Color.WHITE);
                            holder.pointText.setPadding(5, 4, 5, 4);
                            holder.pointLayout.setVisibility(View.INVISIBLE);
                            holder.competencyText.setTextColor(Color.BLACK);
                        } else if (goalCompetencies.get(section).competencies.get(position).state == 1) {
                            convertView.setBackgroundColor(Color.parseColor("#1da01c"));
                            holder.pointLayout.setVisibility(View.VISIBLE);
                            holder.pointText.setPadding(5, 4, 5, 4);
                            holder.pointText.setText("+1");
                            holder.competencyText.setTextColor(Color.WHITE);
                        } else if (goalCompetencies.get(section).competencies.get(position).state == 2) {
                            convertView.setBackgroundColor(Color.parseColor("#bf2d2e"));
                            holder.pointLayout.setVisibility(View.VISIBLE);
                            holder.pointText.setPadding(7, 6, 7, 6);
                            holder.pointText.setText("-1");
                            holder.competencyText.setTextColor(Color.WHITE);
                        } else {
                            convertView.setBackgroundColor(Color.WHITE);
                            holder.pointText.setPadding(5, 4, 5, 4);
                            holder.pointLayout.setVisibility(View.INVISIBLE);
                            holder.competencyText.setTextColor(Color.BLACK);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return convertView;
                }

                @Override
                public int getChildTypeCount() {
                    return 2;
                }

                @Override
                public int getSectionCount() {
                    // Each goal is one section; callers only build the adapter once
                    // goalCompetencies is non-empty.
                    return goalCompetencies.size();
                }

                @Override
                public int getSectionItemCount(int section) {

                    return goalCompetencies.get(section).competencies.size();
                }

                @Override
                public View getHeaderView(int section, View convertView, ViewGroup parent) {
                    try {
                        if (convertView == null) {
                            convertView = inflate.inflate(R.layout.dsp_custom_listview_header, null);
                        }

                        // Section n uses skillHeaders[n], which mirrors
                        // goalCompetencies.get(n).goal at the time populateList ran.
                        String goals[] = skillHeaders;
                        TextView textview = (TextView) convertView.findViewById(R.id.dspSkillHeadTextView);
                        textview.setText(goals[section].toString());

                        ImageButton imgButton = (ImageButton) convertView.findViewById(R.id.dsp_skillsImageButton);
                        // The tag carries the full goal name so the click handler can show it
                        // without looking up the section again.
                        imgButton.setTag(goals[section]);
                        // A new one-shot layout listener is registered on every header bind, so
                        // recycled headers are checked again for the new text.
                        toggleEllipsisIcon(textview, imgButton);

                        imgButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                showSkillDialog(v.getTag().toString());
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return (convertView);
                }

                @Override
                public int getHeaderViewType(int section) {
                    // Alternates 0 and 1 by section parity; for example section 3 gives type 1.
                    return section % 2;
                }

                @Override
                public boolean isHeaderSection(int section) {
                    return true;
                }

                // Each tap advances the mark 0 to 1 to 2 and back to 0, updating the model,
                // pendingPoints and the tapped row directly so the list needs no refresh. Unknown
                // states go to 0 without touching pendingPoints.
                @Override
                public void onChildClick(AdapterView<?> parent, View child, int section, int position, long id) {
                    try {
                        super.onChildClick(parent, child, section, position, id);
                        RelativeLayout layout = (RelativeLayout) child.findViewById(R.id.point_layout);
                        TextView textview = (TextView) child.findViewById(R.id.point_textview);
                        TextView competency_text = (TextView) child.findViewById(R.id.competency_text);

                        if (goalCompetencies.get(section).competencies.get(position).state == 0) {
                            child.setBackgroundColor(Color.parseColor("#1da01c"));
                            goalCompetencies.get(section).competencies.get(position).state = 1;

                            // Removing before adding replaces any earlier point for this goal and
                            // competency pair instead of adding a second entry.
                            removePoint(goalCompetencies.get(section).competencies.get(position).goalId, goalCompetencies.get(section).competencies.get(position).competencyId);
                            addPoint(goalCompetencies.get(section).competencies.get(position).goalId, goalCompetencies.get(section).competencies.get(position).competencyId, 1);

                            layout.setVisibility(View.VISIBLE);
                            textview.setPadding(5, 4, 5, 4);
                            textview.setText("+1");
                            competency_text.setTextColor(Color.WHITE);
                        } else if (goalCompetencies.get(section).competencies.get(position).state == 1) {
                            child.setBackgroundColor(Color.parseColor("#bf2d2e"));
                            goalCompetencies.get(section).competencies.get(position).state = 2;

                            removePoint(goalCompetencies.get(section).competencies.get(position).goalId, goalCompetencies.get(section).competencies.get(position).competencyId);
                            addPoint(goalCompetencies.get(section).competencies.get(position).goalId, goalCompetencies.get(section).competencies.get(position).competencyId, -1);

                            layout.setVisibility(View.VISIBLE);
                            textview.setPadding(7, 4, 7, 4);
                            textview.setText("-1");
                            competency_text.setTextColor(Color.WHITE);
                        } else if (goalCompetencies.get(section).competencies.get(position).state == 2) {
                            child.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            goalCompetencies.get(section).competencies.get(position).state = 0;

                            // Going back to unmarked only removes the pair's point, so an unmarked
                            // competency sends nothing.
                            removePoint(goalCompetencies.get(section).competencies.get(position).goalId, goalCompetencies.get(section).competencies.get(position).competencyId);

                            layout.setVisibility(View.INVISIBLE);
                            competency_text.setTextColor(Color.BLACK);
                        } else {
                            child.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            goalCompetencies.get(section).competencies.get(position).state = 0;
                            layout.setVisibility(View.INVISIBLE);
                            competency_text.setTextColor(Color.BLACK);
                        }
                        // Save is styled as enabled after every tap, even when the cycle returns
                        // to unmarked and pendingPoints is empty; the save button itself checks
                        // the list size.
                        setSaveEnabled(true);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            mainlayout.addView(listView);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the section header names in goal order; if goalCompetencies is null, size() throws
     * before assignment and the caught exception leaves an empty array.
     */
    private String[] getGoalNames() {
        String goals[] = {};
        try {
            goals = new String[goalCompetencies.size()];
            for (int i = 0; i < goalCompetencies.size(); i++) {
                goals[i] = goalCompetencies.get(i).goal;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return goals;
    }

    /**
     * Adds one pending entry with the point value; callers pass +1 or -1 and call removePoint
     * first.
     */
    private void addPoint(int goalId, int competencyId, int point) {
        try {
            AssessmentPoint aPoint = new AssessmentPoint();
            aPoint.competencyId = competencyId;
            aPoint.goalId = goalId;
            aPoint.point = point;
            pendingPoints.add(aPoint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unsaved work styles save as active and locks the home button in the activity layout; the
     * disabled state reverses both. A missing home button is caught and logged.
     */
    private void setSaveEnabled(Boolean enabled) {
        try {
            ImageButton homeButton = (ImageButton) activity.findViewById(R.id.staff_HomeButton);
            if (enabled) {
                saveButton.setTextColor(Color.parseColor("#007AFF"));
                saveButton.setClickable(true);
                homeButton.setBackgroundResource(R.drawable.ic_home_disabled_new);
                homeButton.setClickable(false);
            } else {
                saveButton.setTextColor(Color.parseColor("#AAA8A8"));
                saveButton.setClickable(false);
                homeButton.setBackgroundResource(R.drawable.ic_home_new);
                homeButton.setClickable(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches entries by both goalId and competencyId and removes them from pendingPoints.
     */
    private void removePoint(int goalId, int competencyId) {
        try {
            for (int a = 0; a < pendingPoints.size(); a++) {
                if (pendingPoints.get(a).goalId == goalId && pendingPoints.get(a).competencyId == competencyId) {
                    pendingPoints.remove(a);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one assessment to the service. On success finishOnSave closes the activity, and
     * otherwise openHistory swaps in the history fragment.
     */
    public class SaveTask extends AsyncTask<Integer, Void, String> {
        ProgressDialog progressDialog = null;
        ServiceResult response = null;
        private boolean finishOnSave;
        boolean openHistory;

        SaveTask(boolean finish, boolean history) {
            finishOnSave = finish;
            openHistory = history;
        }

        @Override
        protected String doInBackground(Integer... arg0) {
            ResponseParser parser = new ResponseParser(activity.getApplicationContext());
            LinkedHashMap<String, String> input = new LinkedHashMap<>();
            GlobalData ap = ((GlobalData) activity.getApplicationContext());
            LinkedHashMap<String, String> account = new LinkedHashMap<>();
            // Declared outside the try so the catch block can store it offline; it stays null if
            // the exception happens before it is assigned.
            String staffAssessmentXml = null;

            try {
                StringBuilder xmlbuilder = new StringBuilder();

                // Points are written only when the comment is empty, so a comment save sends an
                // empty point list and a points save sends an empty comment; each point gets its
                // own timestamp.
                if (pendingPoints != null && comment != null && comment.equalsIgnoreCase("")) {
                    int len = pendingPoints.size();
                    for (int a = 0; a < len; a++) {
                        xmlbuilder.append(" <savSfAssessmentPointMobile> <GoalID>" + pendingPoints.get(a).goalId + "</GoalID>" +
                                "<CompetencyID>" + pendingPoints.get(a).competencyId + "</CompetencyID>" +
                                "<AssessmentPoint>" + pendingPoints.get(a).point + "</AssessmentPoint>" +
                                "<CompetencyAssessmentDate>" + new AppUtils().getNowSlashDateTime() + "</CompetencyAssessmentDate>" +
                                "</savSfAssessmentPointMobile>");
                    }
                }

                // StaffAssessmentID is 0, SupervisorID comes from the billing info's serviceCode
                // and EmployeeID from staffInfo. htmlEncode escapes characters such as ampersands
                // and angle brackets in the comment so they cannot break the XML.
                String pXml = "<SfAssessmentMobileDetails><StaffAssessmentID>0</StaffAssessmentID>"
                        + "<SupervisorID>" + ap.getBillingInfo().serviceCode + " </SupervisorID>" +
                        "<AssessmentDate>" + new AppUtils().getNowSlashDateTime() + " </AssessmentDate>"
                        + "<EmployeeID>" + staffInfo.number + "</EmployeeID>"
                        + "<Comment>" + (comment == null ? null : TextUtils.htmlEncode(comment)) + "</Comment><SysUserId>"
                        + ((GlobalData) activity.getApplicationContext()).getUserInfo().sysUserId + "</SysUserId>"
                        + "<savSfAssessmentPointMobileList>"
                        + xmlbuilder.toString()
                        + "</savSfAssessmentPointMobileList></SfAssessmentMobileDetails>";
                // The unwrapped details element is what gets stored offline if the call fails.
                staffAssessmentXml = pXml;

                // The details are wrapped in a one-item list element before sending.
                pXml = "<savSfAssessmentMobileList><savSfAssessmentMobile>"
                        + pXml +
                        "</savSfAssessmentMobile></savSfAssessmentMobileList>";

                account.put("pXML ", pXml);

                response = parser.getRecordResult("sav_SA_StaffAssessment_Mobile",
                        account);

                // A reply whose name is not "Success" returns its category as the error text for
                // onPostExecute; a null reply is treated as success.
                if (response != null && !response.name.equals("Success")) {
                    return response.category;
                }
            } catch (Exception e) {
                //Save offline
                AppDatabaseHelper sqLiteDatabase = new AppDatabaseHelper(activity.getApplicationContext(), 74);
                sqLiteDatabase.saveStaffAssessmentXml(staffAssessmentXml);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            try {
                // A non-null result is the service's error text and is shown as an alert; nothing
                // is cleared in that case.
                if (result != null) {
                    new AppUtils().showFinishAlert(activity, getString(R.string.alert_title), result);
                } else {
                    if (response != null) {
                        // The reply's rank is logged as the audit record id; after an offline save
                        // there is no reply and no audit entry.
                        logAudit(response.getRank(), "EDIT", "Staff Assessment Evaluations Save");
                    }

                    // This is the same empty-comment test as in doInBackground. A points save
                    // clears pendingPoints, resets every mark to 0, rebuilds the list and disables
                    // save. A comment save keeps the points and disables save only when none are
                    // pending.
                    if (pendingPoints != null && comment != null && comment.equalsIgnoreCase("")) {
                        pendingPoints.clear();
                        for (int a = 0; a < goalCompetencies.size(); a++) {
                            for (int b = 0; b < goalCompetencies.get(a).competencies.size(); b++) {
                                goalCompetencies.get(a).competencies.get(b).state = 0;
                            }
                        }
                        populateList();
                        setSaveEnabled(false);
                    } else {
                        if (pendingPoints == null || pendingPoints.size() <= 0) {
                            setSaveEnabled(false);
                        }
                    }

                    // Cleared so the next save counts as a points save.
                    comment = "";

                    if (finishOnSave) {
                        activity.finish();
                    } else if (openHistory) {
                        Fragment fragment = new StaffAssessmentHistoryFragment();
                        Bundle bundle = new Bundle();
                        // The goals travel as a parcelable list under "ReferentialData" for the
                        // history fragment to read.
                        bundle.putParcelableArrayList("ReferentialData", goalCompetencies);
                        fragment.setArguments(bundle);

                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        // Replaces the fragment in the activity's fragment_container under the
                        // "History" tag.
                        fragmentTransaction.replace(R.id.fragment_container, fragment, "History");
                        fragmentTransaction.commit();
                    }

                    Toast.makeText(activity.getApplicationContext(), getString(R.string.staff_feedback_save), Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
                new AppUtils().showFinishAlert(activity, getString(R.string.alert_title), getString(R.string.SummarySignApproveError));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before doInBackground starts and dismissed first thing in onPostExecute; it is
            // not cancelable.
            progressDialog = ProgressDialog.show(activity, "", getString(R.string.progressDialog_mgs), false, false);
        }
    }

    /**
     * Mode 1 comes from the comment dialog and mode 2 from the screen's back button. YES saves and
     * passes the finish flag through, NO in mode 1 discards the comment and closes the dialog and
     * in other modes closes the activity, and CANCEL only closes the alert.
     */
    public void showSaveDialog(final int mode, final boolean finish) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            TextView titleText = new TextView(activity);
            titleText.setGravity(Gravity.CENTER_HORIZONTAL);
            titleText.setText(getString(R.string.alert_title));
            titleText.setTextSize(20);
            builder.setCustomTitle(titleText);
            builder.setMessage("Would you like to save your changes ?");
            builder.setPositiveButton("YES",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            try {
                                // Cleared before saving so the comment dialog's back does not
                                // prompt again for the same text.
                                commentChanged = false;
                                new SaveTask(finish, false).execute();
                                commentDialog.dismiss();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
            builder.setNegativeButton("NO",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mode == 1) {
                                comment = "";
                                commentDialog.dismiss();
                                commentChanged = false;
                            } else {
                                activity.finish();
                            }
                        }
                    });
            // Creating Neutral "CANCEL" pushbutton
            builder.setNeutralButton("CANCEL", null);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an audit record from the billing info and hands it with a database helper to
     * AuditLogTask to run in the background; record id 0 is used for views and the save reply's
     * rank for edits, and failures are only logged.
     */
    private void logAudit(int recordId, String activityType, String description) {
        try {
            GlobalData access = (GlobalData) activity.getApplicationContext();
            BillingInfo billinginfo = access.getBillingInfo();
            AuditLogTask auditTask = new AuditLogTask();
            // Module and target are fixed as "STAFF_ASSESSMENT" and "CONSUMER", the patient name
            // comes from billing info, and the unused id slots are 0.
            AuditLogCommonModel auditModel = auditTask.createAuditModel(billinginfo.serviceCode == 0 ? 0 : billinginfo.serviceCode, 0, 0, 0,
                    recordId, billinginfo.patientName, activityType, "STAFF_ASSESSMENT", "CONSUMER",
                    description);
            AppDatabaseHelper sqLiteDatabase = new AppDatabaseHelper(activity.getApplicationContext(), 74);
            new AuditLogTask(activity, sqLiteDatabase, auditModel).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
