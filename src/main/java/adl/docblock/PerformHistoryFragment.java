/*
 * Lists the answered questions of one performance history in a vertical RecyclerView. onCreateView
 * inflates the layout and finds the list. onActivityCreated runs after it, reads the
 * PerformHistory from the arguments and attaches an adapter over its series. Each row shows the
 * question, the recorded answer as bulleted lines formatted by the series answer type, and an
 * optional comment.
 */
package adl.docblock;

import android.app.Fragment;
import android.app.Service;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.Model.PerformHistory;
import com.talbeno.android.digitalagency.R;

import app.sync.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class PerformHistoryFragment extends Fragment {
    RecyclerView recyclerView;
    PerformHistory performHistory;

    /**
     * Relies on recyclerView from onCreateView; any failure, such as missing arguments leaving
     * performHistory null, is logged and leaves the list without an adapter.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            if (getArguments() != null) {
                performHistory = getArguments().getParcelable(PerformHistory.class.getSimpleName());
            }
            RecyclerView.LayoutManager layout=new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layout);
            PerformSeriesAdapter adapter=new PerformSeriesAdapter(performHistory.getPerformSeriesArrayList());
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_preview_performance_history,container,false);
        recyclerView=(RecyclerView)view.findViewById(R.id.adl_historyRecyclerView);
        return view;
    }

    /**
     * Binds each PerformSeries to one row; it keeps the list reference it is given, so changes to
     * that list reach the view only when the adapter is notified.
     */
    private class PerformSeriesAdapter extends RecyclerView.Adapter<PerformSeriesAdapter.PerformSeriesViewHolder> {
        private List<PerformHistory.PerformSeries> series;

        PerformSeriesAdapter(ArrayList<PerformHistory.PerformSeries> series) {
            this.series=series;
        }
        @Override
        public PerformSeriesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PerformSeriesViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adl_preview_recycler_row_fragment,parent,false));
        }

        @Override
        public int getItemCount() {
            return series.size();
        }

        @Override
        public void onBindViewHolder(final PerformSeriesViewHolder holder, int position) {
            try {
                // Inflater for the per-answer rows added to the answer container.
                LayoutInflater inflator= (LayoutInflater) getActivity().getSystemService(Service.LAYOUT_INFLATER_SERVICE);
                holder.rowView.setTag(position);
                int i=position;
                holder.questionTextView.setText(series.get(i).getSeriesQuestion());
                // The answer block appears only when the selected-answer list is non-empty, even
                // for types whose text comes from other fields.
                if(series.get(i).getSeriesSelectedAnswer()!=null && !series.get(i).getSeriesSelectedAnswer().isEmpty())
                {
                    holder.answerLayout.setVisibility(View.VISIBLE);

                    ArrayList<String> answers=new ArrayList<>();
                    String answerType=series.get(i).getSeriesAnswerType();
                    // Staff and Individual match in any case, the other list types only exactly;
                    // all of them show the selected answers unchanged.
                    if(answerType.equalsIgnoreCase("Staff")||answerType.equalsIgnoreCase("Individual")||answerType.equals("Single Answer")||answerType.equals("Single Q&A")||answerType.equals("Multiple Answer")||answerType.equals("Yes/No"))
                    {
                        answers=series.get(i).getSeriesSelectedAnswer();
                    }
                    else if(answerType.equals("Numeric") || answerType.equals("Quantity"))
                    {
                        answers.add(series.get(i).getSeriesResponseNumeric());
                    }
                    else if(answerType.equals("Date"))
                    {
                        // Keeps the text before the first space, the date part of a date-time
                        // value.
                        String[] dates=(series.get(i).getSeriesResponseDateTime()).trim().split(" ");
                        answers.add(dates[0]);
                    }
                    else if(answerType.equals("DateTime"))
                    {
                        answers.add(series.get(i).getSeriesResponseDateTime());
                    }
                    else if(answerType.equals("Time"))
                    {
                        // Skips the first space-separated token and joins the next two, so a value
                        // made of date, time and AM/PM shows only time and AM/PM.
                        String[] times=(series.get(i).getSeriesResponseDateTime()).split(" ");
                        answers.add(times[1]+" "+times[2]);
                    }
                    else if(answerType.equals("Duration"))
                    {
                        // The numeric response is treated as seconds, and any fractional part is
                        // cut off before parsing.
                        String durationValue=series.get(i).getSeriesResponseNumeric();

                        if(durationValue!=null && durationValue.contains("."))
                        {
                            durationValue=durationValue.split("\\.")[0];
                        }
                        int duration = Integer.parseInt(durationValue);

                        // Splits seconds into hours, minutes and seconds: 3725 gives 5 seconds and
                        // 62 minutes, then 2 minutes and 1 hour, shown as 1 Hrs 2 Min 5 Sec.
                        int seconds = (duration % 60);
                        int minutes = (duration / 60);
                        int hours = minutes;
                        minutes = minutes % 60;
                        hours = hours / 60;
                        answers.add(hours+" Hrs "+minutes+" Min "+seconds+" Sec ");
                    }
                    else if(answerType.equals("FreeType"))
                    {
                        answers.add(series.get(i).getSeriesResponseDescription());
                    }
                    else if(answerType.equals("OTHER"))
                    {
                        answers.add(series.get(i).getSeriesResponseOther());
                    }
                    // Clears rows left from this recycled holder's earlier binding before adding
                    // one bulleted row per answer; an unrecognized type adds none.
                    holder.answerLayout.removeAllViews();
                    for(String temp:answers)
                    {
                        View view=inflator.inflate(R.layout.adl_answertextview, holder.answerLayout, false);
                        LinearLayout answerlayout=(LinearLayout)view.findViewById(R.id.answerlayout);
                        TextView answertextview=(TextView)view.findViewById(R.id.answertextview);
                        answertextview.setText(Html.fromHtml("<b>* </b>"+temp));
                        // Adds the inner answerlayout found in the inflated view rather than the
                        // inflated root.
                        holder.answerLayout.addView(answerlayout);
                    }
                }
                else
                {
                    holder.answerLayout.setVisibility(View.GONE);
                }

                // The comment line appears only for a non-empty comment, with a bold label
                // rendered through AppUtils.fromHtml.
                if(series.get(i).getSeriesComment()!=null && !series.get(i).getSeriesComment().isEmpty())
                {
                    holder.commentTextView.setVisibility(View.VISIBLE);
                    holder.commentTextView.setText(AppUtils.fromHtml("<b>Comment : </b>"+series.get(i).getSeriesComment()));
                }
                else
                {
                    holder.commentTextView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Finds the row views once per inflated row, so binding only has to set their content.
         */
        class PerformSeriesViewHolder extends RecyclerView.ViewHolder {
            View rowView;
            TextView questionTextView;
            LinearLayout answerLayout;
            TextView commentTextView;
            public PerformSeriesViewHolder(View itemView) {
                super(itemView);
                try {
                    questionTextView=(TextView)itemView.findViewById(R.id.adl_preview_QuestionTextView);
                    answerLayout=(LinearLayout)itemView.findViewById(R.id.dynamicanswerLayout);
                    commentTextView=(TextView)itemView.findViewById(R.id.adl_preview_CommentTextView);
                    rowView=itemView;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
