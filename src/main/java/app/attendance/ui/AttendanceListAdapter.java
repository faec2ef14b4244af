/*
 * Binds attendance records to list rows. Each row shows a name, a status color strip, action,
 * lunch and depart buttons whose drawables are picked from the record's fields, a list of history
 * rows and, when a unit length is set, a unit count with a three-segment color bar. getView reuses
 * a recycled row through its ViewHolder and stores that holder and the row's history and duration
 * containers in fields; the private helpers then read those fields, so they rely on state that
 * getView sets. Depending on the record, the row gets either a live countdown to the next unit,
 * started from a parsed start time, or a fixed readout computed from a stored duration in seconds.
 * Live countdowns are kept in an identity map keyed by the row's list of timer segment views, so a
 * newer timer for a recycled row silences the older one.
 */
package app.attendance.ui;

import android.app.Activity;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import app.model.Record;
import app.model.CaseloadDetail;

import app.sync.IntervalTimer;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;

public class AttendanceListAdapter extends BaseAdapter {
    /**
     * Rows to show, indexed by list position; updateData replaces the whole list.
     */
    private List<Record> records;
    /**
     * History entries keyed by list position, looked up with the same index as records; an absent
     * or empty entry selects the no-history layout in getView.
     */
    private SparseArray<List<CaseloadDetail>> historyByPosition;
    private LayoutInflater inflater = null;
    /**
     * Holder of the row currently being bound. getView sets it first, and resolveRowBackground,
     * updateNameColor and the button helpers write through it, so calling them outside getView
     * would touch whichever row was bound last.
     */
    private ViewHolder holder = null;
    /**
     * Status color of the row being bound. getView sets it from the record's end value and
     * addHistoryRow paints each history row with it, so it has to be set before history rows are
     * added.
     */
    private String statusColor = "#d51514";
    /**
     * Containers of the row being bound, set in getView before addHistoryRow and the duration
     * helpers append to them.
     */
    private LinearLayout historyLayout = null;
    private LinearLayout durationLayout = null;
    /**
     * Length of one unit in minutes. When it is zero or below, getView builds no duration rows,
     * which also keeps the unit divisions in the duration helpers from dividing by zero.
     */
    private int unitMinutes = 0;
    private long unitMillis = 0;
    /**
     * Pads clock parts to two digits, for example 5 minutes and 7 seconds become 05:07.
     */
    private DecimalFormat twoDigitFormat = null;
    /**
     * Five color names read by index 0 to 4 in applyTimerColors; a shorter array throws there, the
     * exception is caught and the segment colors stay as they were.
     */
    private String[] statusColorNames;
    /**
     * Most recently created countdown; each startCountdown call overwrites it.
     */
    IntervalTimer countDownTimer = null;
    /**
     * Live countdown per row, keyed by the identity of the row's timer segment list. A recycled
     * row view keeps the same holder and therefore the same list, so a new countdown for that row
     * replaces the entry and the older timer's callbacks find they are no longer current.
     */
    private final Map<List<View>, IntervalTimer> rowTimers = new IdentityHashMap<>();

    public AttendanceListAdapter(List<Record> records,
                                 SparseArray<List<CaseloadDetail>> historyByPosition,
                                 Activity activity,
                                 int unitMinutes,
                                 String[] colorStatus) {
        // The lists are kept by reference, so changes made to them elsewhere show on the next
        // redraw.
        this.records = records;
        this.inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.historyByPosition = historyByPosition;
        this.unitMinutes = unitMinutes;

        twoDigitFormat = new DecimalFormat("00");

        if (this.unitMinutes > 0) {
            double units = Math.round(Double.parseDouble(String
                    .valueOf(this.unitMinutes)) / (double) 3 * 100.00) / 100.00;
            this.unitMillis = (long) (units * 60);
        }

        statusColorNames = colorStatus;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int index) {
        return index;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    /**
     * Binds one row. A recycled view brings its holder back from the view tag; a fresh view is
     * inflated, its children are looked up once and the holder is stored as the tag. Binding then
     * runs in a fixed order: status color and default button drawables from the end value, then
     * the lunch, depart and action helpers, which override those drawables, then history and
     * duration rows, then the color strip, tags and background. Any exception is caught and the
     * view is returned as bound so far.
     */
    @Override
    public View getView(final int index, View view, ViewGroup viewgroup) {
        try{
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = inflater.inflate(R.layout.pa_individual_listhead,
                    viewgroup, false);

            holder = new ViewHolder();

            holder.nameView = (TextView) view
                    .findViewById(R.id.pa_individualClientName);
            holder.actionButton = (ImageButton) view
                    .findViewById(R.id.pa_IndividualAction);
            holder.lunchButton = (ImageButton) view
                    .findViewById(R.id.pa_IndividualLunch);
            holder.departButton = (ImageButton) view
                    .findViewById(R.id.pa_IndividualDepart);
            holder.statusView = view.findViewById(R.id.pa_individualStatus);
            holder.footerLayout = (RelativeLayout) view
                    .findViewById(R.id.pa_individualFooter);
            holder.historyLayout = (LinearLayout) view
                    .findViewById(R.id.pa_HistoryListView);
            holder.timerBarLayout = (LinearLayout) view
                    .findViewById(R.id.pa_TimerBarLinearLayout);
            holder.durationLayout = (LinearLayout) view
                    .findViewById(R.id.pa_unitDurationLinearLayout);
            holder.infoButton = (ImageView) view
                    .findViewById(R.id.individual_info_btn);
            holder.historyHeadingLayout = (LinearLayout) view
                    .findViewById(R.id.pa_HistoryHeadingLayout);
            // Segments of the timer bar in the order one, two, three; applyTimerColors relies on
            // these indices.
            holder.timerLayouts = new ArrayList<>();
            holder.timerLayouts.add(0, view.findViewById(R.id.pa_TimerOneLayout));
            holder.timerLayouts.add(1, view.findViewById(R.id.pa_TimerTwoLayout));
            holder.timerLayouts.add(2, view.findViewById(R.id.pa_TimerThreeLayout));

            view.setTag(holder);
        }

        // A null record leaves the recycled view showing whatever it last held.
        if (records.get(index) != null) {
            holder.nameView.setText(records.get(index).label);

            // footer layout
            if (records.get(index).active)
                holder.footerLayout.setVisibility(View.VISIBLE);
            else
                holder.footerLayout.setVisibility(View.GONE);

            // The end value picks the status color and the default drawables for the action and
            // depart buttons. An end value other than DT, NA, AR, SI or SO sets nothing here, so
            // statusColor keeps the value from the previously bound row.
            if ( records.get(index).end.equals("DT") ) {
                statusColor = "#f2b800";

                holder.actionButton
                        .setBackgroundResource(R.drawable.signin_button_selector);

                holder.departButton.setBackgroundResource(R.drawable.depart_active);
            } else if ( records.get(index).end.equals("NA") ) {
                statusColor = "#d51514"; // Red

                // visits exist but no sessions: purple
                if (records.get(index).visitCount>0 && (records.get(index).members == null || ( records.get(index).members.size() == 0 ))) {
                    statusColor = "#800080"; // Purple
                }

                holder.actionButton
                        .setBackgroundResource(R.drawable.arrive_button_selector);
                holder.departButton.setBackgroundResource(R.drawable.depart_active);
            } else if ( records.get(index).end.equals("AR") || records.get(index).end.equals("SI") ) {
                statusColor = "#1aa510";

                holder.actionButton
                        .setBackgroundResource(R.drawable.signout_button_selector);

                holder.departButton
                        .setBackgroundResource(R.drawable.depart_button_selector);
            } else if ( records.get(index).end.equals("SO") ) {
                // Within SO, name equal to 1 gives #d51514 and any other value gives #f2b800.
                if ( records.get(index).name == 1 )
                    statusColor = "#d51514";
                else
                    statusColor = "#f2b800";

                holder.actionButton
                        .setBackgroundResource(R.drawable.signin_button_selector);

                // selection changes for depart button
                holder.departButton.setBackgroundResource(R.drawable.depart_button_selector);
            }

            /**
             * Lunch Button
             */
            updateLunchButton(index);

            /**
             * depart button
             */
            updateDepartButton(index);

            /**
             * Action button
             */
            updateActionButton(index);

            // Historical data
            if (historyByPosition.get(index) != null
                    && historyByPosition.get(index).size() > 0) {
                // With history present, the heading shows, both containers are cleared so that a
                // recycled row does not keep old rows, and the padding for the filled layout is
                // applied.
                historyLayout = holder.historyLayout;
                holder.historyHeadingLayout.setVisibility(View.VISIBLE);
                historyLayout.removeAllViews();
                historyLayout.setPadding(0, 0, 0, 10);

                durationLayout = holder.durationLayout;
                durationLayout.removeAllViews();
                durationLayout.setPadding(0, 10, 0, 0);

                int size = historyByPosition.get(index).size();

                CaseloadDetail sr1 = historyByPosition.get(index).get(0);

                // Both branches add every entry as one row, passing its type as the start text and
                // its group as the end text; the single-entry case only skips the loop.
                if (size > 1) {
                    for (int j = 0; j < size; j++)
                        addHistoryRow(historyByPosition.get(index).get(j).type, historyByPosition.get(index).get(j).group);
                } else {
                    addHistoryRow(sr1.type, sr1.group);
                }

                // A duration display needs a positive unit length and a positive stamp. The first
                // matching case wins: departFlag and ordinal both 1 give a fixed readout from
                // stamp, even when the end value is AR or SI; AR or SI otherwise start a live
                // countdown from token; DT, SO or NA give a fixed readout. Any other end value
                // leaves the timer bar visibility as the recycled view had it.
                if (unitMinutes > 0
                        && records.get(index).stamp > 0) {
                    if (records.get(index).departFlag == 1
                            && records.get(index).ordinal == 1) {
                        holder.timerBarLayout.setVisibility(View.VISIBLE);

                        addTotalDurationRow(
                                records.get(index).stamp, index,
                                holder.timerLayouts);
                    } else if (records.get(index).end.equals("AR")
                            || records.get(index).end.equals("SI")) {

                        holder.timerBarLayout.setVisibility(View.VISIBLE);

                        // token is passed as a start time in the MM/dd/yyyy hh:mm:ss a pattern
                        // that startElapsedTimer parses, while stamp on the other paths is read as
                        // seconds.
                        addTimedDurationRow(records.get(index).token, index, holder.timerLayouts,
                                holder.actionButton, holder.departButton);
                    } else if (records.get(index).end.equals("DT")
                            || records.get(index).end.equals("SO")
                            || records.get(index).end.equals("NA") ) {

                        holder.timerBarLayout.setVisibility(View.VISIBLE);

                        addTotalDurationRow(
                                records.get(index).stamp, index,
                                holder.timerLayouts);
                    }
                } else {
                    holder.timerBarLayout.setVisibility(View.INVISIBLE);
                }
            }

            // No history for this position
            else {
                // With no history, the heading is hidden, both containers are cleared and the
                // history padding is reset.
                durationLayout = holder.durationLayout;
                durationLayout.removeAllViews();
                holder.historyHeadingLayout.setVisibility(View.GONE);

                historyLayout = holder.historyLayout;
                historyLayout.removeAllViews();
                historyLayout.setPadding(0, 0, 0, 0);

                // With a unit length set, a record with no visits still gets a fixed readout even
                // when stamp is 0, which shows 0 units and a full unit remaining; records with
                // visits hide the timer bar. This path never makes timerBarLayout visible, so it
                // stays as the recycled view left it.
                if (unitMinutes > 0) {
                    if (records.get(index).visitCount == 0) {
                        durationLayout.setPadding(0, 10, 0, 0);
                        addTotalDurationRow(
                                records.get(index).stamp,
                                index, holder.timerLayouts);
                    } else {
                        holder.timerBarLayout.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.timerBarLayout.setVisibility(View.INVISIBLE);
                }
            }

            // The strip takes the final statusColor, the same value already used for this row's
            // history rows.
            holder.statusView.setBackgroundColor(Color.parseColor(statusColor));

            // The buttons carry the list position so that code handling a click can find the
            // record; the info button carries the record's type instead.
            holder.actionButton.setTag( index );
            holder.lunchButton.setTag( index );
            holder.departButton.setTag( index );
            holder.infoButton.setTag( records.get(index).type );

            // resolveRowBackground also sets the name text color through holder as a side effect.
            view.setBackgroundResource( resolveRowBackground(index) );
        }
    }catch (Exception ex){
        }
        return view;
    }

    /**
     * Picks the row background for the record and sets the name color to match.
     *
     * @param index
     * @return drawable resource id of the row background
     */
    private int resolveRowBackground(int index) {
        try {
            // Checks run in order and the first match wins: disabledFlag, then currentDayFlag,
            // then four combinations of visitCount zero or positive with statusCode inside or
            // outside the set of 0 and 406. Example: not disabled, no current-day flag, visitCount
            // 0, statusCode 406 and end NA give the disabled row with black text. A negative
            // visitCount matches none of the branches and falls through to the default below.
            if (records.get(index).disabledFlag > 0) {
                holder.nameView.setTextColor(Color.parseColor("#000000"));
                return R.drawable.checkbox_disabled_row;
            } else if (records.get(index).currentDayFlag > 0) {
                    // On the current day, NA gets the plain selector with the lunch-aware name
                    // color, and any other end value gets the current-day selector with black
                    // text.
                    if (records.get(index).end.equals("NA")) {
                        updateNameColor(index);
                        return R.drawable.list_item_selector;
                    } else {
                        holder.nameView.setTextColor(Color.parseColor("#000000"));
                        return R.drawable.service_currentday_selector;
                    }
            } else if (records.get(index).visitCount == 0
                    && (records.get(index).statusCode != 0 && records.get(index).statusCode != 406)){
                    if (!records.get(index).end.equals("NA")) {
                        updateNameColor(index);
                        return R.drawable.service_currentday_selector;
                    } else {
                        holder.nameView.setTextColor(Color.parseColor("#000000"));
                        return R.drawable.list_item_selector;
                    }
            } else if (records.get(index).visitCount > 0
                    && (records.get(index).statusCode != 0 && records.get(index).statusCode != 406)) {
                    if (!records.get(index).end.equals("NA")) {
                        updateNameColor(index);
                        return R.drawable.service_currentday_selector;
                    } else {
                        holder.nameView.setTextColor(Color.parseColor("#000000"));
                        return R.drawable.list_item_selector;
                    }
            } else if (records.get(index).visitCount == 0
                    && (records.get(index).statusCode == 0 || records.get(index).statusCode == 406)) {
                    if (records.get(index).end.equals("NA")) {
                        holder.nameView.setTextColor(Color.parseColor("#000000"));
                        return R.drawable.checkbox_disabled_row;
                    } else {
                        updateNameColor(index);
                        return R.drawable.service_currentday_selector;
                    }
            } else if (records.get(index).visitCount > 0
                    && (records.get(index).statusCode == 0 || records.get(index).statusCode == 406)) {
                    if (!records.get(index).end.equals("NA")) {
                        updateNameColor(index);
                        return R.drawable.service_currentday_selector;
                    } else {
                        holder.nameView.setTextColor(Color.parseColor("#000000"));
                        return R.drawable.list_item_selector;
                    }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Reached on an exception or when no branch matched.
        return R.drawable.checkbox_disabled_row;
    }

    private void updateNameColor(final int index){
        try{
            // The name is black unless lunchEnabled and lunchStatus are both 1, which turns it
            // #800080.
            int color = Color.parseColor("#000000");

            if (records.get(index).lunchEnabled==1
                    && records.get(index).lunchStatus==1 ) {
                color = Color.parseColor("#800080"); // Purple
            }

            holder.nameView.setTextColor(color);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void updateLunchButton(int index) {
        try {
            String selector = null;

            // The lunch button is selectable only when lunch is enabled and not blocked,
            // departFlag is not positive, and status (not end) is neither NA nor DT; otherwise it
            // shows lunch_active. Inside, lunchStatus 0 or a positive lunchReturnCount gives the
            // selector, and anything else gives lunch_active. Example: lunchEnabled 1, status AR,
            // lunchBlocked 0, departFlag 0, lunchStatus 1 and lunchReturnCount 0 give
            // lunch_active.
            if (((records.get(index).lunchEnabled != 0))
                    && (!records.get( index ).status.equals("NA")) &&
                    (records.get(index).lunchBlocked <= 0) &&
                    (!records.get( index ).status.equals("DT")) &&
                    (records.get(index).departFlag <= 0)
            ) {
                if ( records.get(index).lunchStatus == 0 && !records.get( index ).status.equals( "NA" ) )
                    selector = "lunch_button_selector";
                else if ( records.get(index).lunchReturnCount > 0 && !records.get( index ).status.equals( "NA" ) )
                    selector = "lunch_button_selector";
                else
                    selector = "lunch_active";

                if ( selector.equalsIgnoreCase( "lunch_active" ) )
                    holder.lunchButton.setBackgroundResource(R.drawable.lunch_active);
                else
                    holder.lunchButton.setBackgroundResource(R.drawable.lunch_button_selector);
            } else
                holder.lunchButton.setBackgroundResource(R.drawable.lunch_active);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void updateDepartButton(int index) {
        try {
            // Runs after the end-value switch in getView and only ever sets depart_active: a
            // positive departFlag or end SO overrides the selector chosen there, otherwise the
            // earlier drawable stays.
            if (records.get(index).departFlag > 0) {
                holder.departButton.setBackgroundResource(R.drawable.depart_active);
            }

            if (records.get(index).end.equals("SO")) {
                holder.departButton.setBackgroundResource(R.drawable.depart_active);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void updateActionButton(int index) {
        try {
            // Overrides the action drawable set by the switch in getView. disabledFlag, and then
            // departFlag, win outright with arrive_active.
            if (records.get(index).disabledFlag > 0) {
                holder.actionButton.setBackgroundResource(R.drawable.arrive_active);
                return;
            }

            if (records.get(index).departFlag > 0) {
                holder.actionButton.setBackgroundResource(R.drawable.arrive_active);
                return;
            }

                // The remaining branches are tried in order. NA with visits and idleFlag 0 gets
                // the arrive selector; AR or SI get the sign-out selector; an end value ending in
                // SO, or DT, gets the sign-in selector, except when idleFlag is nonzero or
                // visitCount is negative, where name 1 gives the arrive selector instead. Example:
                // end NA, visitCount 0 and name 1 give arrive_active, while name 0 falls through
                // to the last NA branch and gets the arrive selector.
                if (records.get(index).end.equals("NA")
                        && records.get(index).visitCount > 0 &&
                        records.get(index).idleFlag == 0 ) {
                        holder.actionButton.setBackgroundResource(R.drawable.arrive_button_selector);
                } else if (records.get(index).end.equals("AR") ||
                        records.get(index).end.equals("SI")) {
                    holder.actionButton.setBackgroundResource(R.drawable.signout_button_selector);
                } else if (records.get(index).end.endsWith("SO") ||
                        records.get(index).end.equals("DT")) {
                    if (records.get(index).visitCount > 0 &&
                            records.get(index).idleFlag == 0) {
                        holder.actionButton.setBackgroundResource(R.drawable.signin_button_selector);
                    } else if (records.get(index).visitCount == 0 &&
                            records.get(index).idleFlag == 0){
                        holder.actionButton.setBackgroundResource(R.drawable.signin_button_selector);
                    } else {
                        if ( records.get( index ).name == 1 )
                            holder.actionButton.setBackgroundResource(R.drawable.arrive_button_selector);
                        else
                            holder.actionButton.setBackgroundResource(R.drawable.signin_button_selector);
                    }
                } else if ( records.get(index).end.equals("NA") &&
                        records.get(index).name == 1 ) {
                    holder.actionButton.setBackgroundResource(R.drawable.arrive_active);
                } else if ( records.get(index).end.equals("NA") ) {

                    if ( records.get(index).visitCount > 0 ) {
                        if ( records.get(index).idleFlag == 0 )
                            holder.actionButton.setBackgroundResource(R.drawable.arrive_active);
                        else
                            holder.actionButton
                                    .setBackgroundResource(R.drawable.arrive_button_selector);
                    } else if ( records.get(index).visitCount == 0 )
                        holder.actionButton
                                .setBackgroundResource(R.drawable.arrive_button_selector);
                    else
                        holder.actionButton
                                .setBackgroundResource(R.drawable.arrive_button_selector);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Appends one row to historyLayout, with the first argument as start text, the second as end
     * text and a strip in the current statusColor; both fields must already refer to the row being
     * bound.
     */
    void addHistoryRow(String startStamp, String stopStamp) {
        try {
            View histView = inflater.inflate(R.layout.history_list_row, null);

            View dstatusView = histView
                    .findViewById(R.id.sessionhistory_individualStatus);
            dstatusView.setBackgroundColor(Color.parseColor(statusColor));

            ((TextView) histView.findViewById(R.id.history_StartTimeTextView))
                    .setText(startStamp);

            View hhdivider = histView.findViewById( R.id.sessionHistory_divider );
            hhdivider.setBackgroundColor(Color.parseColor("#D8D8D8"));

            ((TextView) histView.findViewById(R.id.history_EndTimeTextView))
                    .setText(stopStamp);

            historyLayout.addView(histView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void startElapsedTimer(String startTime, Chronometer timeTextView) {
        try {
            // Starts a chronometer so that it reads the time since startTime. The current time is
            // formatted and parsed with the same pattern, so both ends are cut to whole seconds in
            // the same way; a startTime that does not parse throws, is caught, and leaves the
            // chronometer unstarted.
            int startHours = 0, startMinutes = 0, startSec = 0;
            long millis = 0;
            java.text.SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "MM/dd/yyyy hh:mm:ss a", Locale.US);

            String timeString = dateFormat.format(new Date(System
                    .currentTimeMillis()));

            Date d1 = null;
            Date d2 = null;

            d1 = dateFormat.parse(startTime);
            d2 = dateFormat.parse(timeString);

            // Get msec from each, and subtract.
            long diff = d2.getTime() - d1.getTime();
            // Worked example: a difference of 93,784,000 ms gives 4 seconds, 3 minutes, 2 hours
            // and 1 day, which becomes 26 hours below and the string 26:3:4.
            long diffSeconds = diff / 1000 % 60;
            long diffMinutes = diff / (60 * 1000) % 60;
            long diffHours = diff / (60 * 60 * 1000) % 24;
            long diffDays = diff / (24 * 60 * 60 * 1000);

            String d2mins = null;
            if (diffDays > 0) {
                // Days are folded into hours here. For example, 1 day 2 hours gives 26 here and
                // "26" in the string.
                diffHours = diffHours + (diffDays * 24);
            }

            d2mins = String.valueOf(diffHours) + ":"
                    + String.valueOf(diffMinutes) + ":"
                    + String.valueOf(diffSeconds);

            // Continuing the example, 26:3:4 splits into three parts and gives 93,600,000 +
            // 180,000 + 4,000 = 93,784,000 ms.
            String[] timeStamp = d2mins.split(":");

            if (timeStamp.length == 2) {
                startMinutes = Integer.parseInt(timeStamp[0]);
                startSec = Integer.parseInt(timeStamp[1]);

                millis = (startMinutes * 60 * 1000) + ((startSec) * 1000);
            } else if (timeStamp.length == 3) {
                startHours = Integer.parseInt(timeStamp[0]);
                startMinutes = Integer.parseInt(timeStamp[1]);
                startSec = Integer.parseInt(timeStamp[2]);

                millis = (startHours * 60 * 60 * 1000)
                        + (startMinutes * 60 * 1000) + ((startSec) * 1000);
            }

            // Setting the base that far back makes the chronometer show the elapsed time and count
            // up from it once started.
            timeTextView.setBase(SystemClock.elapsedRealtime()
                    - millis);
            timeTextView.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the live unit row for a record. It starts an elapsed chronometer from startStamp,
     * reads the shown text back as the elapsed time, derives the whole units so far and the time
     * to the next unit, colors the bar, and starts a countdown for the rest. The row replaces
     * anything already in durationLayout.
     */
    void addTimedDurationRow(String startStamp, final int index,
                             final List<View> list,
                             final ImageButton actionButton,
                             final ImageButton departButton) {
        try {
            View timedDurationRow = inflater.inflate(
                    R.layout.pa_unit_duration_row, null);

            Chronometer timeTextView = (Chronometer) timedDurationRow
                    .findViewById(R.id.pa_totalDurationChronometer);

            startElapsedTimer(startStamp, timeTextView);

            // Chronometer text is MM:SS under an hour and H:MM:SS beyond that, so the split yields
            // two or three parts holding the value just set by startElapsedTimer, in whole
            // seconds.
            String[] timeStamp = timeTextView.getText().toString().split(":");

            long startMillis = 0;

            // Convert string to time
            if (timeStamp.length == 2)
                startMillis = Integer.parseInt(timeStamp[0]) * 60 * 1000
                        + (Integer.parseInt(timeStamp[1]) * 1000);
            else if (timeStamp.length == 3)
                startMillis = (Integer.parseInt(timeStamp[0]) * 60) * 60
                        * 1000 + Integer.parseInt(timeStamp[1]) * 60
                        * 1000 + (Integer.parseInt(timeStamp[2]) * 1000);

            if (startMillis >= 0) {
                // Whole units elapsed, by integer division. Example with unitMinutes 15 and 20
                // minutes elapsed (1,200,000 ms): 1200 / 60 / 15 = 1 unit, and the next unit is
                // due at 2 x 15 x 60000 = 1,800,000 ms, which leaves 600,000 ms.
                int units = (int) (startMillis / 1000) / 60 / unitMinutes;

                TextView totalDurationUnitTextView = (TextView) timedDurationRow
                        .findViewById(R.id.pa_totalDurationUnitTextView);

                final TextView timer = (TextView) timedDurationRow
                        .findViewById(R.id.pa_totalDurationTimeRemaningTextView);

                // The countdown view is also attached to both buttons under a keyed tag, so code
                // holding either button can reach this row's timer text.
                actionButton.setTag(R.string.tagpositionTwo, timer);
                departButton.setTag(R.string.tagpositionTwo, timer);

                // The value then passed to applyTimerColors is the seconds remaining plus 900
                // minus one unit in seconds. With 15-minute units it is just the seconds
                // remaining, so 600,000 ms left gives 600 and two colored segments; with 10-minute
                // units and 6 minutes left it is 900 - (600 - 360) = 660, so all three are
                // colored.
                totalDurationUnitTextView.setText(String.valueOf(units));

                // time left to the next billable unit
                long remainingMillis = (units + 1) * unitMinutes * 60000 - startMillis;

                // Traffic-color changes
                applyTimerColors(900 - (unitMinutes * 60 - remainingMillis / 1000), list);

                // The countdown covers only what is left of the current unit; when it ends,
                // startCountdown itself starts full units.
                startCountdown(timer, totalDurationUnitTextView,
                        remainingMillis, index, list);

                // The container is cleared and this row is added right after, so it holds only
                // this duration row.
                durationLayout.removeAllViews();
            } else {
                // A negative elapsed time stops the chronometer, shows 0 and tints the row #FA5858
                // without starting a countdown.
                try {
                    timeTextView.stop();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                timeTextView.setText("0");
                durationLayout.removeAllViews();
                timedDurationRow.setBackgroundColor(Color.parseColor("#FA5858"));
            }

            durationLayout.addView(timedDurationRow);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Counts down the time left to the next billable unit, updating the
     * timer text and the timer dial colors. When the countdown ends for a
     * signed-in record, the unit count goes up and a new countdown starts.
     *
     * @param timer
     *            The text view showing the remaining time.
     * @param unitTextView
     *            The text view showing the number of units.
     * @param millisInFuture
     *            Milliseconds until the countdown is done.
     */
    void startCountdown(final TextView timer,
                        final TextView unitTextView, long millisInFuture,
                        final int index,
                        final List<View> list) {
        // Every call registers its timer for the row's list, so only the newest timer for a row
        // reacts: an older timer for a recycled row keeps running, but its onTick returns early
        // and its onFinish does nothing.
        countDownTimer = new IntervalTimer(millisInFuture, 1000) {
            @Override
            public void onFinish() {
                // The record is checked again by position in the current records list. Only a
                // still-current timer of an AR or SI record resets all segments to the first
                // color, starts a full-unit countdown and adds one to the unit count read from the
                // text view, so 3 becomes 4.
                if (rowTimers.get(list) == this
                        && (records.get(index).end.equals("AR") || records.get(index).end.equals("SI"))) {
                    applyTimerColors(900, list );

                    startCountdown(timer, unitTextView,
                            (long) (unitMinutes * 60 * 1000), index, list );
                    int units = Integer.parseInt( unitTextView.getText().toString() );
                    unitTextView.setText( String.valueOf( ++units ) );
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (rowTimers.get(list) != this)
                    return;
                // The remaining time is split into clock parts with hours wrapping at 24; hours
                // appear only when nonzero, so 1:05:07 shows as 01:05:07 and 5:07 as 05:07.
                long totalSeconds = millisUntilFinished / 1000,
                        seconds = totalSeconds % 60,
                        minutes = millisUntilFinished / (60 * 1000) % 60,
                        hours = millisUntilFinished / (60 * 60 * 1000) % 24;

                if (hours > 0)
                    timer.setText(twoDigitFormat.format(hours) + ":"
                            + twoDigitFormat.format(minutes) + ":"
                            + twoDigitFormat.format(seconds));
                else
                    timer.setText(twoDigitFormat.format(minutes) + ":"
                            + twoDigitFormat.format(seconds));

                if (records.get(index).end.equals("AR") || records.get(index).end.equals("SI") ) {
                    // Colors change only on ticks whose whole-second value equals one of these
                    // marks, so between marks the segments keep their last colors, and a tick that
                    // skips a mark skips that change. Here applyTimerColors gets the raw seconds,
                    // without the unit-length offset the row builders add.
                    if (totalSeconds == 898 || totalSeconds == 600 ||
                            totalSeconds == 300 || totalSeconds == 180 || totalSeconds == 60)
                        applyTimerColors(totalSeconds, list );
                }
            }
        };
        rowTimers.put(list, countDownTimer);
        countDownTimer.start();
    }

    /**
     * Maps a color name to its hex value; green when unknown or empty.
     *
     * @param status
     * @return hex color string
     */
    String colorForStatus(String status){
        try {
            // Null takes the same green default as empty or unknown names.
            if (status != null && !status.isEmpty()) {
                if ( status.equalsIgnoreCase( "GREEN" ) )
                    return "#1aa510";
                else if ( status.equalsIgnoreCase( "YELLOW" ) )
                    return "#ffe400";
                else if ( status.equalsIgnoreCase( "RED" ) )
                    return "#d51514";
                else
                    return "#1aa510";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "#1aa510";
    }

    private void applyTimerColors(long secsLeft, List<View> list) {
        try {
            // Bands of secsLeft fill the segments from the left: above 600 all three take name 0;
            // 301 to 600 the first two take name 1; 181 to 300 only the first takes name 2; 61 to
            // 180 the first takes name 3; 60 or less the first takes name 4. Segments left
            // uncolored turn white.
            if ( secsLeft > 600 ) {
                String priority = colorForStatus(statusColorNames[0]);

                list.get( 0 ).setBackgroundColor( Color.parseColor( priority ) );
                list.get( 1 ).setBackgroundColor( Color.parseColor( priority ) );
                list.get( 2 ).setBackgroundColor( Color.parseColor( priority ) );
            } else if ( secsLeft > 300 ) {
                String priority = colorForStatus( statusColorNames[ 1 ] );

                list.get( 0 ).setBackgroundColor( Color.parseColor( priority ) );
                list.get( 1 ).setBackgroundColor( Color.parseColor( priority ) );
                list.get( 2 ).setBackgroundColor(Color.WHITE);
            } else if ( secsLeft > 180 ) {
                String priority = colorForStatus( statusColorNames[ 2 ] );

                list.get( 0 ).setBackgroundColor( Color.parseColor( priority ) );
                list.get( 1 ).setBackgroundColor(Color.WHITE);
                list.get( 2 ).setBackgroundColor(Color.WHITE);

            } else if ( secsLeft > 60 ) {
                String priority = colorForStatus( statusColorNames[ 3 ] );

                list.get( 0 ).setBackgroundColor( Color.parseColor( priority ) );
                list.get( 1 ).setBackgroundColor(Color.WHITE);
                list.get( 2 ).setBackgroundColor( Color.WHITE );
            } else {
                String priority = colorForStatus( statusColorNames[ 4 ] );

                list.get( 0 ).setBackgroundColor( Color.parseColor( priority ) );
                list.get( 1 ).setBackgroundColor(Color.WHITE);
                list.get( 2 ).setBackgroundColor(Color.WHITE);
            }
        } catch( Exception ex ) {
            ex.printStackTrace();;
        }
    }

    /**
     * Builds a fixed unit row from a stored duration in seconds. The chronometer gets a base that
     * far back and is stopped, so its text shows the duration and never advances. Units and time
     * to the next unit are derived as in addTimedDurationRow, but the remaining time is written
     * once and no countdown starts.
     */
    void addTotalDurationRow(long durationInMillis, final int index,
                             final List<View> list) {
        try {
            View totalDurationRow = inflater.inflate(
                    R.layout.pa_unit_duration_row, null);

            Chronometer totalDurationChronometer = (Chronometer) totalDurationRow
                    .findViewById(R.id.pa_totalDurationChronometer);

            // the stored duration is in seconds
            totalDurationChronometer.setBase(SystemClock.elapsedRealtime()
                    - (durationInMillis * 1000));

            totalDurationChronometer.stop();
            // Example with unitMinutes 15 and 2700 seconds: text 45:00 gives 2,700,000 ms and 3
            // units, and 4 x 900,000 - 2,700,000 = 900,000 ms are left, shown as 15:00 with all
            // three segments colored.
            String[] timeStamp = totalDurationChronometer.getText()
                    .toString().split(":");

            long startMillis = 0;

            if (timeStamp.length == 2) {
                startMillis = Integer.parseInt(timeStamp[0]) * 60 * 1000
                        + (Integer.parseInt(timeStamp[1]) * 1000);
            } else if (timeStamp.length == 3) {
                startMillis = (Integer.parseInt(timeStamp[0]) * 60) * 60
                        * 1000 + Integer.parseInt(timeStamp[1]) * 60
                        * 1000 + (Integer.parseInt(timeStamp[2]) * 1000);
            }

            if (startMillis >= 0) {
                int units = (int) (startMillis / 1000) / 60 / unitMinutes;

                TextView totalDurationUnitTextView = (TextView) totalDurationRow
                        .findViewById(R.id.pa_totalDurationUnitTextView);

                TextView timer = (TextView) totalDurationRow
                        .findViewById(R.id.pa_totalDurationTimeRemaningTextView);

                totalDurationUnitTextView.setText(String.valueOf(units));

                // time left to the next billable unit
                long remainingMillis = (units + 1) * unitMinutes * 60000 - startMillis;

                // Traffic-color changes
                applyTimerColors(900 - (unitMinutes * 60 - remainingMillis / 1000), list);

                long seconds = remainingMillis / 1000 % 60,
                        minutes = remainingMillis / (60 * 1000) % 60,
                        hours = remainingMillis / (60 * 60 * 1000) % 24;

                timer.setText(hours > 0
                        ? twoDigitFormat.format(hours) + ":" + twoDigitFormat.format(minutes) + ":"
                                + twoDigitFormat.format(seconds)
                        : twoDigitFormat.format(minutes) + ":" + twoDigitFormat.format(seconds));
            } else {
                // A negative total shows 0 and tints the row #FA5858.
                totalDurationChronometer.setText("0");
                durationLayout.removeAllViews();
                totalDurationRow.setBackgroundColor(Color.parseColor("#FA5858"));
            }

            // Both getView paths clear durationLayout before calling this, so the row appears
            // alone.
            durationLayout.addView(totalDurationRow);
        } catch( Exception ex ) {
            ex.printStackTrace();
        }
    }

    /**
     * Swaps the references and redraws. Countdowns that are already running keep their row
     * position and look up records.get(index) in the new list on each tick, so a record that moved
     * position is checked through whatever now sits at that position.
     */
    public void updateData( List<Record> data, SparseArray<List<CaseloadDetail>> history){
        this.records = data;
        this.historyByPosition = history;
        notifyDataSetChanged();
    }

    /**
     * Child views of one row, found once at inflation and kept in the view's tag; timerLayouts is
     * also the identity key for that row's countdown in rowTimers.
     */
    class ViewHolder {
        TextView nameView;
        ImageButton actionButton;
        ImageButton lunchButton;
        ImageButton departButton;
        View statusView;
        RelativeLayout footerLayout;
        LinearLayout historyLayout;
        LinearLayout historyHeadingLayout;
        LinearLayout durationLayout;
        LinearLayout timerBarLayout;
        List<View> timerLayouts;
        ImageView infoButton;
    }
}
