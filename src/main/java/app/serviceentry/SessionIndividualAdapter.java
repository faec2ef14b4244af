/*
 * Binds one list row per client on a session screen, and runs live per-unit countdowns for rows
 * whose session is running. The constructor stores the client list, the session lists keyed by row
 * position and the display settings, then builds one pending-session record per client. getView
 * runs on every redraw. It picks one of several row states depending on whether history mode is on
 * and whether the position has sessions. It then applies overrides for service counts, swipe state
 * and a provider-specific database count. Within getView, statusColor and the
 * historyLayout/durationLayout fields must be set before the row-builder helpers run, because
 * those helpers read them. Running countdowns write their remaining-time text into the
 * pending-session record at the same index.
 */
package app.serviceentry;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.db.AppDatabaseHelper;
import app.model.CaseloadDetail;
import app.model.CallSession;
import app.sync.IntervalTimer;

import com.talbeno.android.Model.SessionPendingIndividual;
import com.talbeno.android.digitalagency.R;
import com.google.android.material.button.MaterialButton;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ru.rambler.libs.swipe_layout.SwipeLayout;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseTooltip;

/**
 * BaseAdapter whose rows come from clients. Each row's state comes from the first session stored
 * for that position in sessionsByPosition.
 */
public class SessionIndividualAdapter extends BaseAdapter {
    /**
     * Opened once in the constructor and read only in getView, to get a per-client count when the
     * program's providerName matches.
     */
    private final AppDatabaseHelper serviceCounter;
    private final CallSession program;
    /**
     * Holds one entry per client, in the same order as clients, so a row position indexes both
     * lists. Countdowns update the remaining-time text of these entries.
     */
    private final ArrayList<SessionPendingIndividual> pendingSessions;
    /**
     * Holds colour names read by index 0 to 4 in updateTimerColors. Each name goes through
     * toColorHex, so the names, not hex values, are expected here.
     */
    private final String[] statusColors;
    private LayoutInflater inflater = null;
    private final Activity activity;
    /**
     * Holds the caller string. When it equals "ATTENDANCE", or restricted is set, and
     * program.ordinal is 0, getView hides the session-count layout.
     */
    private String mode = null;
    /**
     * Scratch colour shared across rows: each getView branch assigns it, then addHistoryRow and
     * the status strip read it. A branch that does not assign it leaves the previous row's value
     * in place.
     */
    private String statusColor;
    /**
     * Set from SWIPE_ENABLED. When false, rows get timer bars and history rows. When true, rows
     * show present or absent state instead.
     */
    private Boolean showHistory = Boolean.FALSE;
    private boolean restricted = false;
    /**
     * Point at the containers of the row currently being bound. getView must set them before
     * calling addHistoryRow, addTimerRow or addUnitDurationRow, which add views into them.
     */
    private LinearLayout historyLayout = null, durationLayout = null;
    /**
     * Pads values below ten with a leading zero, so 5 formats as "05" in the remaining-time text.
     */
    private DecimalFormat twoDigitFormat = null;
    /**
     * Session details keyed by list position. Element 0 of each list decides the row's state; a
     * missing key means the row has no sessions.
     */
    private SparseArray<List<CaseloadDetail>> sessionsByPosition;
    /**
     * Keeps only the most recently started countdown; earlier ones keep running on their own
     * objects.
     */
    private IntervalTimer timer;
    private List<CaseloadDetail> clients;

    /**
     * The context must be an Activity, because it is cast to one. buildPendingList runs last,
     * since it reads clients, which must be assigned first.
     */
    public SessionIndividualAdapter(List<? extends CaseloadDetail> clients, SparseArray<? extends List<? extends CaseloadDetail>> sessions, Context context, String caller, Boolean SWIPE_ENABLED, Boolean showTutorials, int unitMinutes, String[] statusColors, boolean restricted, CallSession program) {
        activity = (Activity) context;
        this.clients = (List<CaseloadDetail>) clients;
        mode = caller;
        // The double cast through a raw SparseArray lets the wildcard-typed argument be stored as
        // a concrete type. The adapter then reads the caller's own SparseArray object.
        sessionsByPosition = (SparseArray<List<CaseloadDetail>>) (SparseArray) sessions;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        statusColor = null;
        this.showHistory = SWIPE_ENABLED;
        this.twoDigitFormat = new DecimalFormat("00");
        this.unitMinutes = unitMinutes;
        this.statusColors = statusColors;
        this.restricted = restricted;
        serviceCounter = new AppDatabaseHelper(context, 74);
        this.program = program;
        pendingSessions = new ArrayList<>();
        // Fills pendingSessions now, so countdown ticks can index it by row position from the
        // first getView onward.
        buildPendingList();
    }

    /**
     * Static target for the footer click listener that getView attaches to rows showing the swipe
     * layout. Its body takes no action.
     */
    private static void onFooterClick(View view) {
    }

    /**
     * The row count follows clients, not sessionsByPosition, so a position with no session entry
     * still gets a row.
     */
    public int getCount() {
        return clients.size();
    }

    /**
     * Length of one unit in minutes. getView only builds unit rows when it is above zero, which
     * also keeps the divisions by it in the row builders from dividing by zero.
     */
    private int unitMinutes = 0;

    /**
     * The row id is the position itself, so ids shift when clients changes.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses the holder stored in a recycled view's tag. It then fills the common fields and picks
     * one of the state branches, applies the service-count and swipe overrides, paints the status
     * strip, applies the provider-specific count, and starts the tutorial for position 0.
     */
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // holder is a field, so it always refers to the row being bound in the current call.
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.session_individual_listhead, parent, false);
            holder.mainLayout = view.findViewById(R.id.linearLayoutMain);
            holder.clientName = (TextView) view.findViewById(R.id.session_individualClientName);
            holder.serviceCount = (TextView) view.findViewById(R.id.session_individualServiceCompletedCount);
            holder.infoButton = view.findViewById(R.id.individual_info_btn);
            holder.startLayout = view.findViewById(R.id.session_IndividualStart);
            holder.startStopImage = view.findViewById(R.id.imageViewStartStop);
            holder.startStopText = view.findViewById(R.id.textViewStartStop);
            holder.serviceImage = view.findViewById(R.id.session_Service);
            holder.sessionCountLayout = view.findViewById(R.id.linearLayoutSessionCount);
            holder.removeImage = view.findViewById(R.id.session_IndividualRemove);
            holder.removeHeaderImage = view.findViewById(R.id.session_IndividualRemoveHeader);
            holder.historyLayout = view.findViewById(R.id.session_HistoryListView);
            holder.statusView = (View) view.findViewById(R.id.session_individualStatus);
            holder.historyHeadingLayout = (ConstraintLayout) view.findViewById(R.id.session_HistoryHeadingLayout);
            holder.unitDurationLayout = view.findViewById(R.id.session_unitDurationLinearLayout);
            holder.timerBarLayout = view.findViewById(R.id.session_TimerBarLinearLayout);
            holder.swipeContainer = view.findViewById(R.id.linearLayoutSwipe);
            holder.swipeLayout = view.findViewById(R.id.swipeLayout);
            holder.swipeLayoutHeader = view.findViewById(R.id.swipeLayoutHeader);
            holder.footerLayout = view.findViewById(R.id.session_individualFooter);
            holder.headerLayout = view.findViewById(R.id.layoutHeader);
            holder.activityImage = view.findViewById(R.id.imageViewActivity);
            // The three timer bars are looked up only in timer mode; in history mode timerLayouts
            // stays null. The list order 0, 1, 2 is the order in which updateTimerColors lights
            // the bars.
            if (!showHistory) {
                holder.timerLayouts = new ArrayList<>();
                holder.timerLayouts.add(0, view.findViewById(R.id.sessionTimerOneLayout));
                holder.timerLayouts.add(1, view.findViewById(R.id.sessionTimerTwoLayout));
                holder.timerLayouts.add(2, view.findViewById(R.id.sessionTimerThreeLayout));
            }
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Clears the countdown tag on the first bar. A countdown still running from this view's
        // previous position then fails its tag check and stops writing into the recycled row,
        // until a new countdown sets the tag again.
        if (holder.timerLayouts != null) holder.timerLayouts.get(0).setTag(R.string.tagpositionTwo, null);
        // Uses Locale.US so the upper-casing does not follow the device's locale-specific case
        // rules.
        holder.clientName.setText(clients.get(position).subject.toUpperCase(Locale.US));
        // These views carry their row position as a tag, so whatever later reads the tag can map
        // the view back to its client.
        holder.removeImage.setTag(position);
        holder.removeHeaderImage.setTag(position);
        holder.startLayout.setTag(position);
        holder.headerLayout.setTag(position);
        holder.serviceCount.setText(clients.get(position).category);
        // The info button is tagged with durationMinutes. buildPendingList also uses that value as
        // the client id.
        holder.infoButton.setTag(clients.get(position).durationMinutes);


        // Only a client level of exactly 1 shows the activity image; any other value hides it.
        if (clients.get(position).level == 1) {
            holder.activityImage.setVisibility(View.VISIBLE);
        } else {
            holder.activityImage.setVisibility(View.GONE);
        }

        // Timer mode with at least one session: the row shows the timer bar, history rows and a
        // start or stop state.
        if (sessionsByPosition.get(position) != null && sessionsByPosition.get(position).size() > 0 && !showHistory) {
            holder.timerBarLayout.setVisibility(View.VISIBLE);
            holder.historyHeadingLayout.setVisibility(View.VISIBLE);
            CaseloadDetail session = sessionsByPosition.get(position).get(0);
            durationLayout = holder.unitDurationLayout;
            historyLayout = holder.historyLayout;
            // Clears the recycled containers first; otherwise rows added for an earlier position
            // would pile up under this one.
            historyLayout.removeAllViews();
            durationLayout.removeAllViews();


            // In timer mode getSessionType works from location and room, so "NA" here means the
            // first session has an empty location.
            if(getSessionType(session).equals("NA")) {
                // Same hex value that toColorHex returns for "RED".
                statusColor = "#d51514";
                holder.startStopImage.setImageResource(R.drawable.ic_start_activity_performed);
                holder.startStopText.setText("Start");

                // program is dereferenced here without a null check, so in these branches it must
                // be non-null.
                if ((mode.equals("ATTENDANCE") || restricted) && program.ordinal == 0) {
                    holder.sessionCountLayout.setVisibility(View.GONE);
                } else {
                    if (!showHistory) {
                        holder.serviceImage.setTag(position);
                        holder.sessionCountLayout.setTag(position);
                        holder.serviceImage.setImageResource(R.drawable.ic_setting_service_disabled);
                        holder.sessionCountLayout.setClickable(false);
                    } else {
                        holder.serviceImage.setTag(R.string.session_Tag_Client_pos, position);
                        holder.sessionCountLayout.setTag(R.string.session_Tag_Client_pos, position);
                        holder.sessionCountLayout.setClickable(true);
                    }
                }


            } else {

                // A capacity of 1 gives the "Stop" label, the green strip and, further down, a
                // live timer row. Any other capacity gives "Start" with the yellow strip and a
                // static unit row.
                if (session.capacity == 1) {
                    holder.startStopImage.setImageResource(R.drawable.ic_stop_activity_performed);
                    holder.startStopText.setText("Stop");
                    statusColor = "#1aa510";
                    if ((mode.equals("ATTENDANCE") || restricted) && program.ordinal == 0) {
                        holder.sessionCountLayout.setVisibility(View.GONE);
                    } else {
                        holder.sessionCountLayout.setTag(null);
                        holder.serviceImage.setTag(R.string.session_Tag_Client_pos, position);
                        holder.sessionCountLayout.setTag(R.string.session_Tag_Client_pos, position);
                        holder.sessionCountLayout.setClickable(true);
                    }
                } else {
                    holder.startStopImage.setImageResource(R.drawable.ic_start_activity_performed);
                    holder.startStopText.setText("Start");
                    statusColor = "#f2b800";
                    if ((mode.equals("ATTENDANCE") || restricted) && program.ordinal == 0) {
                        holder.sessionCountLayout.setVisibility(View.GONE);
                    } else {
                        holder.serviceImage.setTag(R.string.session_Tag_Client_pos, position);
                        holder.sessionCountLayout.setTag(R.string.session_Tag_Client_pos, position);
                        holder.sessionCountLayout.setClickable(true);
                    }
                }

            }





            // With several sessions, each one adds a history row from its location and room. With
            // one session, only that session's row is added, which matches the loop run once.
            int historyCount = sessionsByPosition.get(position).size();
            CaseloadDetail historyDetails = sessionsByPosition.get(position).get(0);
            if (historyCount > 1) {
                for (int s = 0; s < historyCount; s++) {
                    addHistoryRow(sessionsByPosition.get(position).get(s).location, sessionsByPosition.get(position).get(s).room);
                }
            } else {
                addHistoryRow(historyDetails.location, historyDetails.room);
            }
            if (unitMinutes > 0) {

                // With capacity 1, the live timer counts from the client's tag start-time text.
                // Otherwise the row is static and built from updatedAt, read as seconds.
                if (session.capacity == 1) {
                    addTimerRow(clients.get(position).tag, position, holder.timerLayouts, holder.startLayout);
                } else {

                    addUnitDurationRow(clients.get(position).updatedAt, position, holder.timerLayouts, holder.timerBarLayout);
                }


            }
        } else if (sessionsByPosition.get(position) != null && sessionsByPosition.get(position).size() > 0 && showHistory) {
            // History mode with sessions: the timer bar keeps its space but is hidden, and the row
            // shows attendance state instead of timers.
            holder.timerBarLayout.setVisibility(View.INVISIBLE);
            holder.historyHeadingLayout.setVisibility(View.GONE);
            CaseloadDetail session = sessionsByPosition.get(position).get(0);


            // Takes the count text before the first "/", so "0/3" gives "0". The plain delete icon
            // is used only when that is "0" and the session's level and index are both not 1.
            if (holder.serviceCount.getText().toString().split("/")[0].equals("0") && session.level != 1 && session.index != 1) {

                holder.removeImage.setImageResource(R.drawable.ic_delete_new);
                holder.removeHeaderImage.setImageResource(R.drawable.ic_delete_new);

            } else {
                holder.removeImage.setImageResource(R.drawable.ic_delete_mileage);
                holder.removeHeaderImage.setImageResource(R.drawable.ic_delete_mileage);
            }
            // Either procedure code "DT" or "AR" with ordinal 0 gives the "Absent" label and a
            // green strip. Every other combination shows "Present" with yellow.
            if ((session.procedureCode.equals("DT") && session.ordinal == 0) || (session.procedureCode.equals("AR") && session.ordinal == 0)) {


                holder.startStopImage.setImageResource(R.drawable.ic_session_user_absent_enabled);
                holder.startStopText.setText("Absent");
                statusColor = "#1aa510";

            } else {
                holder.startStopImage.setImageResource(R.drawable.ic_session_user_present_enabled);
                holder.startStopText.setText("Present");
                statusColor = "#f2b800";
            }

            // For "DT" with ordinal 1, the history container is rebuilt with a single row from the
            // client's reference, followed by a colon, and label.
            if (session.procedureCode.equals("DT") && session.ordinal == 1) {


                holder.sessionCountLayout.setClickable(true);
                holder.serviceImage.setTag(R.string.session_Tag_Client_pos, position);
                holder.sessionCountLayout.setTag(R.string.session_Tag_Client_pos, position);
                durationLayout = holder.unitDurationLayout;
                historyLayout = holder.historyLayout;
                historyLayout.removeAllViews();
                durationLayout.removeAllViews();
                addHistoryRow(clients.get(position).reference + ":", clients.get(position).label);
            } else {

                holder.sessionCountLayout.setClickable(true);
                holder.serviceImage.setTag(R.string.session_Tag_Client_pos, position);
                holder.sessionCountLayout.setTag(R.string.session_Tag_Client_pos, position);
            }
        } else if (!showHistory) {
            // Timer mode with no sessions: a static unit row is built from updatedAt, and the row
            // starts in the red "Start" state.
            holder.timerBarLayout.setVisibility(View.VISIBLE);
            holder.historyHeadingLayout.setVisibility(View.GONE);
            durationLayout = holder.unitDurationLayout;
            historyLayout = holder.historyLayout;
            historyLayout.removeAllViews();
            durationLayout.removeAllViews();
            if (unitMinutes > 0) {
                addUnitDurationRow(clients.get(position).updatedAt, position, holder.timerLayouts, holder.timerBarLayout);
            }

            statusColor = "#d51514";
            holder.startStopImage.setImageResource(R.drawable.ic_start_activity_performed);
            holder.startStopText.setText("Start");

            if ((mode.equals("ATTENDANCE") || restricted) && program.ordinal == 0) {
                holder.sessionCountLayout.setVisibility(View.GONE);
            } else {
                if (!showHistory) {
                    holder.serviceImage.setTag(position);
                    holder.sessionCountLayout.setTag(position);
                    holder.serviceImage.setImageResource(R.drawable.ic_setting_service_disabled);
                } else {
                    holder.serviceImage.setTag(R.string.session_Tag_Client_pos, position);
                    holder.sessionCountLayout.setTag(R.string.session_Tag_Client_pos, position);
                    holder.sessionCountLayout.setClickable(true);
                }
            }


        } else if (showHistory) {
            // History mode with no sessions: the row defaults to "Present" with the yellow strip
            // and a clickable count layout.
            holder.timerBarLayout.setVisibility(View.INVISIBLE);
            holder.historyHeadingLayout.setVisibility(View.GONE);
            holder.serviceImage.setTag(R.string.session_Tag_Client_pos, position);
            holder.sessionCountLayout.setTag(R.string.session_Tag_Client_pos, position);
            holder.sessionCountLayout.setClickable(true);
            holder.startStopImage.setImageResource(R.drawable.ic_session_user_present_enabled);
            holder.startStopText.setText("Present");
            statusColor = "#f2b800";
        } else {
            holder.historyHeadingLayout.setVisibility(View.GONE);
        }


        // Runs after the state branches and overrides their tags when the count reads exactly
        // "0/0" and billed is not TRUE. Boolean.TRUE.equals treats a null billed as false. The
        // key-specific tag becomes the marker "NoService".
        if (holder.serviceCount.getText().toString().equals("0/0") && !Boolean.TRUE.equals(clients.get(position).billed)) {
            holder.serviceImage.setTag(position);
            holder.sessionCountLayout.setTag(position);
            holder.serviceImage.setTag(R.string.session_Tag_Client_pos, "NoService");
            holder.sessionCountLayout.setTag(R.string.session_Tag_Client_pos, "NoService");
        }
        // A category such as "2/3", which does not start with "0", or a level of 1, switches to
        // the green document icon and the mileage delete icon.
        if (!clients.get(position).category.startsWith("0") || clients.get(position).level == 1) {
            holder.removeImage.setImageResource(R.drawable.ic_delete_mileage);
            holder.removeHeaderImage.setImageResource(R.drawable.ic_delete_mileage);
            holder.serviceImage.setImageResource(R.drawable.ic_service_doc_green);
        } else {
            // For "0/0", unbilled, with program ordinal 0, the count layout is hidden. Otherwise
            // the red document icon marks a client with nothing completed.
            if (holder.serviceCount.getText().toString().equals("0/0") && !Boolean.TRUE.equals(clients.get(position).billed) && program.ordinal == 0) {
                holder.sessionCountLayout.setVisibility(View.GONE);
            }
            else{
                holder.serviceImage.setImageResource(R.drawable.ic_service_doc_red);
            }

        }

        // When showSwipeLayout is set, the swipe layout is shown, the header is reset and its
        // swipe is locked. Otherwise the swipe layout is reset and hidden, and the header can
        // swipe again.
        if (clients.get(position).showSwipeLayout) {
            holder.swipeLayout.setVisibility(View.VISIBLE);
            holder.swipeLayoutHeader.reset();
            holder.swipeLayoutHeader.setSwipeEnabled(false);
            holder.footerLayout.setOnClickListener(view2 -> onFooterClick(view2));
        } else {
            holder.swipeLayout.reset();
            holder.swipeLayoutHeader.setSwipeEnabled(true);
            holder.swipeLayout.setVisibility(View.GONE);
        }
        // Paints whatever statusColor the branches above left. Color.parseColor throws on a null
        // or unparsable string.
        holder.statusView.setBackgroundColor(Color.parseColor(statusColor));
        view.setBackgroundResource(R.drawable.session_listrow_selector);
        // Runs last, so it overrides the visibility choices made above. It applies only when
        // providerName matches, ignoring case, and the adapter is not restricted. A positive
        // database count for the client's durationMinutes, or program ordinal 1, shows the service
        // controls. Otherwise they are hidden and the red icon is set.
        if(program!=null && program.providerName.equalsIgnoreCase("CDPAP") && !restricted) {
            int cdpapCount = serviceCounter.getCdpapServiceCount(clients.get(position).durationMinutes);
            if(cdpapCount>0 || program.ordinal == 1)
            {
                holder.serviceImage.setVisibility(View.VISIBLE);
                holder.sessionCountLayout.setClickable(true);
                holder.timerBarLayout.setVisibility(View.VISIBLE);
                holder.serviceImage.setClickable(true);
            }
            else
            {
                holder.timerBarLayout.setVisibility(View.INVISIBLE);
                holder.serviceImage.setClickable(false);
                holder.sessionCountLayout.setVisibility(View.GONE);
                holder.serviceImage.setImageResource(R.drawable.ic_service_doc_red);
            }
        }
        // The tutorial targets the first row only. It is started again on each redraw of position
        // 0, and its single-use key is the main layout's view id.
        if (position == 0) {
            showSwipeTutorial(holder.mainLayout);
        }
        return view;
    }

    private ViewHolder holder;

    /**
     * Maps "GREEN", "YELLOW" and "RED", ignoring case, to hex strings, so "yellow" gives
     * "#ffe400". Any other name, including null or empty, falls back to the green value.
     */
    String toColorHex(String color)
    {
        try
        {
            if(color!=null && !color.isEmpty())
            {
                if(color.equalsIgnoreCase("GREEN"))
                    return "#1aa510";
                else if(color.equalsIgnoreCase("YELLOW"))
                    return "#ffe400";
                else if(color.equalsIgnoreCase("RED"))
                    return "#d51514";
                else return "#1aa510";
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return "#1aa510";
    }

    /**
     * Builds a live timer row. It starts a chronometer from the start-date text, reads back the
     * elapsed time, and splits it into completed units and time left in the current unit. It then
     * colours the bars and starts a countdown. Example with unitMinutes 15 and 20:30 elapsed:
     * 1,230,000 ms gives unitCompleted 1. timeRemaining is 1,800,000 − 1,230,000 + 1,000 = 571,000
     * ms.
     */
    private void addTimerRow(String start, int position, List<View> viewList, LinearLayout layout1) {
        try {
            View rowView;
            Chronometer timerString;
            String[] separated;
            long timeSeconds;
            int unitCompleted;
            TextView unitDuration;
            TextView remainingTime;
            long timeRemaining;


            rowView = inflater.inflate(R.layout.pa_unit_duration_row_new, null);
            timerString = (Chronometer) rowView.findViewById(R.id.pa_totalDurationChronometer);
            // setBase inside startChronometer refreshes the chronometer text, so reading it right
            // after gives the elapsed time as MM:SS or H:MM:SS.
            startChronometer(start, timerString);
            String timer = timerString.getText().toString();
            separated = timer.split(":");


            timeSeconds = 0L;

            if(separated.length==2)
            {

                // Despite its name, timeSeconds holds milliseconds, which is what the unit
                // division below expects.
                timeSeconds = (Integer.parseInt(separated[0]))*60*1000 + (Integer.parseInt(separated[1]))*1000;
            }
            else if(separated.length==3)
            {
                timeSeconds = (Integer.parseInt(separated[0]))*60*60*1000 + (Integer.parseInt(separated[1]))*60*1000 +  (Integer.parseInt(separated[2]))*1000;
            }
            if(timeSeconds>=0) {
                unitCompleted = (int) (timeSeconds / 1000) / 60 / unitMinutes;
                unitDuration = (TextView) rowView.findViewById(R.id.pa_totalDurationUnitTextView);
                remainingTime = (TextView) rowView.findViewById(R.id.pa_totalDurationTimeRemaningTextView);
                layout1.setTag(R.string.tagpositionTwo, remainingTime);
                unitDuration.setText(String.valueOf(unitCompleted));
                // The extra 1,000 ms gives the countdown one more second than the exact time to
                // the next unit boundary.
                timeRemaining = (((unitCompleted + 1) * unitMinutes) * 60 * 1000) - timeSeconds + 1000;

                // 900 is fixed, so the value passed on equals the seconds remaining only when
                // unitMinutes is 15. With the example above, timeDifferent is 900 − 571 = 329, and
                // 571 is passed, which lights two bars.
                long timeDifferent = ((unitMinutes*60)-(timeRemaining/1000));
                updateTimerColors(900-timeDifferent, viewList);

                // The countdown ticks the remaining-time view, and when it ends it moves
                // unitDuration up by one.
                startCountdown(remainingTime,unitDuration,timeRemaining,position,viewList);

                durationLayout.addView(rowView);
            }
            else {
                try {
                    timerString.stop();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                timerString.setText("0");
                durationLayout.removeAllViews();
                rowView.setBackgroundColor(Color.parseColor("#FA5858"));

                durationLayout.addView(rowView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Starts the chronometer from the time elapsed since the given start date.
    private void startChronometer(String date, Chronometer chronometer) {
        try {
            // A 12-hour pattern with an AM/PM marker. Locale.US keeps the marker parsing
            // independent of the device locale.
            SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
            long milliseconds;

            Date starDate, endDate;
            // Formatting the current time and parsing it back drops the milliseconds, so the
            // difference is in whole seconds, matching the second-resolution start date.
            String currentDate = formatter.format(new Date(System.currentTimeMillis()));
            starDate = formatter.parse(date);
            endDate = formatter.parse(currentDate);
            long different = endDate.getTime() - starDate.getTime();


            long secondsInMilli = 1000;
            long minutesInMilli = secondsInMilli * 60;
            long hoursInMilli = minutesInMilli * 60;
            long daysInMilli = hoursInMilli * 24;
            long elapsedDays = different / daysInMilli;

            long seconds = ((different) / 1000) % 60;
            long minutes = ((different) / (60 * 1000)) % 60;
            long hours = ((different) / (60 * 60 * 1000L)) % 24;
            if (elapsedDays > 0) {
                hours = ((different) / (60 * 60 * 1000L)) % 24 + (24 * elapsedDays);
            }
            // The hour field already includes whole days. Example: 26 hours elapsed makes hours
            // 26, so the text starts with "26".
            String text = hours + ":" + minutes + ":" + seconds;
            milliseconds = 0L;
            // The text always has three parts. For example, "1:5:9" gives 3,600,000 + 300,000 +
            // 9,000 = 3,909,000 ms.
            String[] separated = text.split(":");
            if(separated.length==2)
            {
                milliseconds = ((Integer.parseInt(separated[0]))*60*1000) + (Integer.parseInt(separated[1]))*1000;
            }
            else if(separated.length==3)
            {
                milliseconds = ((Integer.parseInt(separated[0]))*60*60*1000) + ((Integer.parseInt(separated[1]))*60*1000) + (Integer.parseInt(separated[2]))*1000;
            }
            // Setting the base that far before elapsedRealtime makes the chronometer display the
            // elapsed time since the start date and keep counting up.
            chronometer.setBase(SystemClock.elapsedRealtime() - milliseconds);
            chronometer.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a one-step showcase sequence with a rounded tooltip that highlights the given view
     * inside a padded rectangle and dismisses on touch.
     */
    private void showSwipeTutorial(View view) {

        MaterialShowcaseSequence showcase = new MaterialShowcaseSequence(activity);
        ShowcaseTooltip tooltip = ShowcaseTooltip.build(activity).corner(30).textColor(R.color.color_show_case_text).text(activity.getString(R.string.show_case_view_swipe_text));
        MaterialShowcaseView.Builder builder = new MaterialShowcaseView.Builder(activity).setTarget(view).setToolTip(tooltip).withRectangleShape().setShapePadding(12).singleUse(String.valueOf(view.getId())).setDismissOnTouch(true);
        showcase.addSequenceItem(builder.build());
        showcase.start();
    }

    /**
     * Builds a static unit row: endTime is taken as elapsed seconds, and the chronometer only
     * formats it before being stopped, so no countdown starts. Example with unitMinutes 15 and
     * endTime 1230: "20:30" gives unitCompleted 1 and 570,000 ms left, shown as "09:30". That
     * lights two bars.
     */
    private void addUnitDurationRow(long endTime, int position, List<View> viewList, LinearLayout layout1) {
        try {

            View rowView;
            Chronometer timerString;
            String[] separated;
            long timeSeconds;
            int unitCompleted;
            TextView unitDuration;
            TextView remainingTime;
            long timeRemaining;


            rowView = inflater.inflate(R.layout.pa_unit_duration_row_new, null);
            timerString = (Chronometer) rowView.findViewById(R.id.pa_totalDurationChronometer);
            // Multiplying by 1000 converts seconds to milliseconds. The base is set back by that
            // amount so the chronometer text reads as the elapsed time.
            timerString.setBase(SystemClock.elapsedRealtime() - endTime * 1000);
            timerString.stop();
            timerString.stop();
            String timer = timerString.getText().toString();
            separated = timer.split(":");


            timeSeconds = 0L;

            if (separated.length == 2) {

                timeSeconds = (Integer.parseInt(separated[0])) * 60 * 1000 + (Integer.parseInt(separated[1])) * 1000;
            } else if (separated.length == 3) {
                timeSeconds = (Integer.parseInt(separated[0])) * 60 * 60 * 1000 + (Integer.parseInt(separated[1])) * 60 * 1000 + (Integer.parseInt(separated[2])) * 1000;
            }
            if (timeSeconds >= 0l) {
                unitCompleted = (int) (timeSeconds / 1000) / 60 / unitMinutes;
                unitDuration = (TextView) rowView.findViewById(R.id.pa_totalDurationUnitTextView);
                remainingTime = (TextView) rowView.findViewById(R.id.pa_totalDurationTimeRemaningTextView);

                unitDuration.setText(String.valueOf(unitCompleted));

                // Unlike addTimerRow, no extra second is added here, because no countdown follows.
                timeRemaining = (((unitCompleted + 1) * unitMinutes) * 60 * 1000) - timeSeconds;

                long seconds = ((timeRemaining) / 1000) % 60;
                long minutes = ((timeRemaining) / (60 * 1000)) % 60;
                long hours = ((timeRemaining) / (60 * 60 * 1000L)) % 24;
                String text = "";
                if (hours > 0l) {
                    text = twoDigitFormat.format(hours) + ":" + twoDigitFormat.format(minutes) + ":" + twoDigitFormat.format(seconds);
                } else {
                    text = twoDigitFormat.format(minutes) + ":" + twoDigitFormat.format(seconds);
                }
                remainingTime.setText(text);
                // Exactly 900 seconds left means a fresh unit when unitMinutes is 15, for example
                // with endTime 0. In that case the timer bar layout is hidden instead of coloured.
                if (((timeRemaining) / 1000) != 900) {
                    updateTimerColors(((timeRemaining)) / 1000, viewList);
                }
                else
                {
                    layout1.setVisibility(View.INVISIBLE);
                }


                durationLayout.addView(rowView);
            } else {
                timerString.setText("0");
                durationLayout.removeAllViews();
                rowView.setBackgroundColor(Color.parseColor("#FA5858"));

                durationLayout.addView(rowView);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Colors the three timer bars by the seconds left in the current unit.
    private void updateTimerColors(long timeRemaining, List<View> viewList) {
        // Thresholds in seconds: above 600 lights all three bars with colour 0; 301 to 600 lights
        // two with colour 1; 181 to 300 lights one with colour 2; 61 to 180 lights one with colour
        // 3; 60 or less lights one with colour 4. Unlit bars are white. Example: 571 lights two
        // bars.
        try {
            long seconds;
            seconds = timeRemaining;

            if(seconds>600) {
                String color = toColorHex(statusColors[0]);
                viewList.get(0).setBackgroundColor(Color.parseColor(color));
                viewList.get(1).setBackgroundColor(Color.parseColor(color));
                viewList.get(2).setBackgroundColor(Color.parseColor(color));
            }
            else if(seconds>300) {
                String color = toColorHex(statusColors[1]);
                viewList.get(0).setBackgroundColor(Color.parseColor(color));
                viewList.get(1).setBackgroundColor(Color.parseColor(color));
                viewList.get(2).setBackgroundColor(Color.WHITE);
            }
            else if(seconds>180) {
                String color = toColorHex(statusColors[2]);
                viewList.get(0).setBackgroundColor(Color.parseColor(color));
                viewList.get(1).setBackgroundColor(Color.WHITE);
                viewList.get(2).setBackgroundColor(Color.WHITE);
            }
            else if(seconds>60)
            {
                String color = toColorHex(statusColors[3]);
                viewList.get(0).setBackgroundColor(Color.parseColor(color));
                viewList.get(1).setBackgroundColor(Color.WHITE);
                viewList.get(2).setBackgroundColor(Color.WHITE);
            }
            else
            {
                String color = toColorHex(statusColors[4]);
                viewList.get(0).setBackgroundColor(Color.parseColor(color));
                viewList.get(1).setBackgroundColor(Color.WHITE);
                viewList.get(2).setBackgroundColor(Color.WHITE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Counts down from timeLeft in one-second steps. Each tick writes the remaining time into
     * timerText and into pendingSessions at the row's position. At the end it restarts for a full
     * unit and adds one to the unit count.
     */
    private void startCountdown(final TextView timerText, final TextView unitCountText, final long timeLeft, final int position, final List<View> viewList) {
        // Only the latest timer is kept in the field. Earlier countdowns for a redrawn row stop
        // updating once a newer countdown takes over its bar views.
        viewList.get(0).setTag(R.string.tagpositionTwo, timerText);
        timer = new IntervalTimer(timeLeft,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Skips ticks for a countdown whose row has since been rebound. getView clears
                // this tag, and a newer countdown replaces it.
                if (viewList.get(0).getTag(R.string.tagpositionTwo) != timerText) return;
                long finishedSeconds =  (millisUntilFinished / 1000);
                long seconds =  finishedSeconds % 60;
                // Minutes and hours come from the raw milliseconds. For example, 571,000 gives
                // 09:31, and finishedSeconds is 571.
                long minutes =  (millisUntilFinished / (1000 * 60)) % 60;
                long hours =  (millisUntilFinished / (1000 * 60 * 60)) % 24;
                if(hours>0) {
                    timerText.setText(twoDigitFormat.format(hours) + ":" + twoDigitFormat.format(minutes) + ":" + twoDigitFormat.format(seconds));
                }
                else
                {
                    timerText.setText(twoDigitFormat.format(minutes) + ":" + twoDigitFormat.format(seconds));
                }

                // Recolours only at these marks, so bars change as each threshold is crossed. For
                // example, at 600 seconds the value falls outside the "above 600" band and two
                // bars are lit.
                if(finishedSeconds==898 || finishedSeconds==600 || finishedSeconds==300 || finishedSeconds==180 || finishedSeconds==60) {
                    updateTimerColors(finishedSeconds, viewList);
                }
                try {
                    // A position beyond pendingSessions throws here and is only logged.
                    pendingSessions.get(position).setTimeRemaining(timerText.getText().toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                if (viewList.get(0).getTag(R.string.tagpositionTwo) != timerText) return;
                // 900 is above 600, so all three bars return to colour 0 at the start of each new
                // unit.
                updateTimerColors(900, viewList);
                // Starts a full unit's countdown on the same views. That countdown replaces the
                // timer field and passes the tag check because it tags the same timerText.
                startCountdown(timerText,unitCountText,unitMinutes*60*1000,position,viewList);
                // Parses the displayed unit count and adds one, so the text must hold a plain
                // integer.
                unitCountText.setText(String.valueOf(Integer.parseInt(unitCountText.getText().toString())+1));
                try {
                    pendingSessions.get(position).setTimeRemaining(timerText.getText().toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        timer.start();


    }

    @Override
    public CaseloadDetail getItem(int position) {
        try
        {
            if(sessionsByPosition.get(position) != null)
            {
                return sessionsByPosition.get(position).get(0);
            }

        }
        catch (Exception e) {}

        return null;
    }

    /**
     * Returns the adapter's own list, so later remaining-time updates from countdowns show through
     * to the holder of this reference.
     */
    public ArrayList<SessionPendingIndividual> getPendingSessions() {
        return pendingSessions;
    }

    /**
     * Adds one entry per client in list order, so entry i matches row i. Each entry takes its id
     * from durationMinutes and its name from subject.
     */
    private void buildPendingList() {
        for(int i = 0; i < clients.size(); i++) {
            SessionPendingIndividual pendingSessionIndividual = new SessionPendingIndividual();
            pendingSessionIndividual.setClientId(clients.get(i).durationMinutes);
            pendingSessionIndividual.setClientName(clients.get(i).subject);
            pendingSessions.add(pendingSessionIndividual);
        }

    }

    /**
     * Inflates one history row and adds it to the historyLayout field. In timer mode both buttons
     * are outlined with statusColor, so the caller must set that colour first.
     */
    private void addHistoryRow(String startTime, String endTime) {
        View rowView = inflater.inflate(R.layout.history_list_row_new, null);
        MaterialButton endTimeTextView = rowView.findViewById(R.id.history_EndTimeTextView);
        MaterialButton startTimeTextView = rowView.findViewById(R.id.history_StartTimeTextView);
        if (!showHistory) {
            startTimeTextView.setStrokeColor(ColorStateList.valueOf(Color.parseColor(statusColor)));
            endTimeTextView.setStrokeColor(ColorStateList.valueOf(Color.parseColor(statusColor)));
        }
        endTimeTextView.setText(endTime);
        startTimeTextView.setText(startTime);

        historyLayout.addView(rowView);
    }

    /**
     * In timer mode the type is worked out from location and room. Non-empty location with empty
     * room gives "AR", both non-empty gives "DT", and an empty location gives "NA". In history
     * mode it returns the stored procedureCode.
     */
    private String getSessionType(CaseloadDetail session) {
            if (!showHistory) {
                if (!session.location.equals("") && session.room.equals("")) {
                    return "AR";
                } else if (!session.location.equals("") && !session.room.equals("")) {
                    return "DT";
                } else {
                    return "NA";
                }
            }
            else {
                return session.procedureCode;
            }
    }

    /**
     * Caches the row's view lookups and is stored as the row view's tag, so a recycled view skips
     * the findViewById calls.
     */
    class ViewHolder {
        TextView clientName;
        TextView serviceCount;
        android.widget.ImageButton infoButton;
        LinearLayout startLayout;
        ImageView startStopImage;
        TextView startStopText;
        ImageView serviceImage;
        ImageView removeImage, removeHeaderImage;
        LinearLayout historyLayout;
        LinearLayout swipeContainer;
        ConstraintLayout historyHeadingLayout;
        View statusView;
        LinearLayout unitDurationLayout;
        LinearLayout timerBarLayout;
        LinearLayout sessionCountLayout;
        LinearLayout mainLayout;
        /**
         * The three timer bars in lighting order; null when the adapter is in history mode.
         */
        List<View> timerLayouts;
        SwipeLayout swipeLayout;
        SwipeLayout swipeLayoutHeader;
        ConstraintLayout headerLayout,footerLayout;
        ImageView activityImage;
    }
}
