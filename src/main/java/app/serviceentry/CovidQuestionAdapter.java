/*
 * Shows a list of screening questions as RecyclerView rows, each with Yes/No radios, an optional
 * sub-item summary that opens QtsSublistDialog, and an optional date row filled through
 * ReturnDateClickListener and ReturnDateSetListener. Every answer is written back into the
 * question list passed to the constructor, which is shared with the caller rather than copied.
 * Each radio change runs isEligible and rewrites the proceed button's text and tag ("PROCEED" or
 * "NOT_PROCEED"). The dialog reports back through onSelectionConfirmed and onSelectionCancelled,
 * which update the question and rebind its row. applyBulkAnswer sets or clears all ordinary
 * questions at once, and pressing Yes unticks the not-applicable checkbox.
 */
package app.serviceentry;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.Model.CovidScreeningQtsSubItems;
import com.talbeno.android.Model.CovidScreeningQuestions;
import com.talbeno.android.digitalagency.R;

import app.sync.QtsSublistDialog;

import java.util.ArrayList;
import java.util.List;

public class CovidQuestionAdapter extends RecyclerView.Adapter<CovidQuestionAdapter.QuestionViewHolder> implements QtsSublistDialog.SelectionListener {
    /**
     * Package-private so that ReturnDateClickListener can read it to build its DatePickerDialog.
     */
    Context context;
    private LayoutInflater inflater = null;
    private List<CovidScreeningQuestions> questions = null;
    /**
     * isReadOnly is read only by isEligible, where it forces the result to true; it does not
     * change how rows are bound.
     */
    private boolean isReadOnly = false, isBulkAnswering;
    private Button proceedButton;
    private CheckBox notApplicableCheckBox;
    private RecyclerView recyclerView;

    /**
     * The list reference itself is kept, so answers stored here are visible to whoever owns the
     * list.
     */
    public CovidQuestionAdapter(List<CovidScreeningQuestions> questions, Context con, Button proceedButton, CheckBox notApplicableCheckBox) {
        inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.questions = questions;
        this.proceedButton = proceedButton;
        this.notApplicableCheckBox = notApplicableCheckBox;
        context = con;
    }

    @NonNull
    @Override
    public QuestionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        try {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_telehealth_question, parent, false);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return new QuestionViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull QuestionViewHolder holder, int position) {
        // Numbering is 1-based, so position 0 shows "1.".
        holder.numberTextView.setText((position + 1) + ".");
        holder.questionTextView.setText(questions.get(position).getQuestions());
        // Only a value of exactly 1 enables the controls; a disabled row still shows its stored
        // answer below.
        if (questions.get(position).getIsUserSelectable() == 1) {
            holder.yesRadio.setEnabled(true);
            holder.noRadio.setEnabled(true);
            holder.subItemLayout.setEnabled(true);
            holder.dateLayout.setEnabled(true);
            holder.answerGroup.setEnabled(true);
        } else {
            holder.yesRadio.setEnabled(false);
            holder.noRadio.setEnabled(false);
            holder.subItemLayout.setEnabled(false);
            holder.dateLayout.setEnabled(false);
            holder.answerGroup.setEnabled(false);
        }

        // The comparison ignores case, so the "Yes" stored by onAnswerChanged and an upper-case
        // "YES" both select the Yes radio; null or any other value clears the group.
        if (questions.get(position).getCheckedValue() != null && questions.get(position).getCheckedValue().toUpperCase().equalsIgnoreCase("YES")) {
            holder.answerGroup.check(R.id.radioButtonYes);
        } else if (questions.get(position).getCheckedValue() != null && questions.get(position).getCheckedValue().toUpperCase().equalsIgnoreCase("NO")) {
            holder.answerGroup.check(R.id.radioButtonNo);
        } else {
            holder.answerGroup.clearCheck();
        }

        // The summary lists at most the first four sub-item names, each followed by a comma,
        // because the loop breaks after index 3. For example, five items A to E give "(A,B,C,D,)".
        if (questions.get(position).getCovidScreeningQtsSubItemsArrayList() != null && !questions.get(position).getCovidScreeningQtsSubItemsArrayList().isEmpty()) {
            holder.subItemLayout.setVisibility(View.VISIBLE);
            final StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("(");
            int len = questions.get(position).getCovidScreeningQtsSubItemsArrayList().size();
            for (int i = 0; i < len; i++) {
                stringBuilder.append(questions.get(position).getCovidScreeningQtsSubItemsArrayList().get(i).getItemName());
                stringBuilder.append(",");
                if (i == 3) {
                    break;
                }
            }
            stringBuilder.append(")");
            holder.subItemTextView.setText(stringBuilder);
        } else {
            holder.subItemLayout.setVisibility(View.GONE);
        }

        // This reads the radio state set just above, so the date row appears only for a stored Yes
        // answer with a non-empty label. Otherwise the texts are cleared so that a reused view
        // does not keep another binding's date.
        if (holder.yesRadio.isChecked() && questions.get(position).getDateLabel() != null && !questions.get(position).getDateLabel().equalsIgnoreCase("")) {
            holder.dateLayout.setVisibility(View.VISIBLE);
            holder.dateLabelTextView.setText(questions.get(position).getDateLabel());
            holder.returnDateTextView.setText(questions.get(position).getReturnDate());

        } else {
            holder.dateLayout.setVisibility(View.GONE);
            holder.returnDateTextView.setText("");
            holder.dateLabelTextView.setText("");
        }

        // Tapping the summary reopens the dialog, passing the current radio state ("YES", "NO" or
        // "") as its mode.
        holder.subItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String checkedValue = "";
                if (holder.yesRadio.isChecked()) {
                    checkedValue = "YES";
                } else if (holder.noRadio.isChecked()) {
                    checkedValue = "NO";
                }
                // The position is read at click time rather than taken from the bind argument, so
                // the row's current index is used.
                final int pos = holder.getAbsoluteAdapterPosition();
                if (questions.get(pos).getCovidScreeningQtsSubItemsArrayList() != null && !questions.get(pos).getCovidScreeningQtsSubItemsArrayList().isEmpty()) {
                    // The dialog edits a copy, so the question's own sub-items change only when
                    // onSelectionConfirmed replaces the list.
                    ArrayList<CovidScreeningQtsSubItems> deepCopyList = copySubItems(questions.get(pos).getCovidScreeningQtsSubItemsArrayList());
                    QtsSublistDialog dialog = new QtsSublistDialog(context, CovidQuestionAdapter.this);
                    dialog.showOptionsDialog(deepCopyList, questions.get(pos).getQuestions(), pos, checkedValue);
                }

            }
        });

        // The answer itself is stored by the group's change listener (onAnswerChanged). This
        // handler only unticks not-applicable, opens the dialog in "SELECT" mode when sub-items
        // exist, and shows the date row if the question has a label.
        holder.yesRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notApplicableCheckBox.isChecked()) {
                    notApplicableCheckBox.setChecked(false);
                }
                final int pos = holder.getAbsoluteAdapterPosition();
                if (questions.get(pos).getCovidScreeningQtsSubItemsArrayList() != null && !questions.get(pos).getCovidScreeningQtsSubItemsArrayList().isEmpty()) {
                    ArrayList<CovidScreeningQtsSubItems> deepCopyList = copySubItems(questions.get(pos).getCovidScreeningQtsSubItemsArrayList());
                    QtsSublistDialog dialog = new QtsSublistDialog(context, CovidQuestionAdapter.this);
                    dialog.showOptionsDialog(deepCopyList, questions.get(pos).getQuestions(), pos, "SELECT");
                }

                if (questions.get(pos).getDateLabel() != null && !questions.get(pos).getDateLabel().equalsIgnoreCase("")) {
                    holder.dateLayout.setVisibility(View.VISIBLE);
                    holder.dateLabelTextView.setText(questions.get(pos).getDateLabel());

                } else {
                    holder.dateLayout.setVisibility(View.GONE);
                }
            }
        });

        // Choosing No discards any earlier Yes details: every sub-item flag is reset, the selected
        // list is emptied and the return date is cleared in both the model and the row.
        holder.noRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    final int pos = holder.getAbsoluteAdapterPosition();
                    if (questions.get(pos).getCovidScreeningQtsSubItemsArrayList() != null && !questions.get(pos).getCovidScreeningQtsSubItemsArrayList().isEmpty()) {
                        for (int i = 0; i < questions.get(pos).getCovidScreeningQtsSubItemsArrayList().size(); i++) {
                            questions.get(pos).getCovidScreeningQtsSubItemsArrayList().get(i).setIsSelected(0);
                        }
                        if (questions.get(pos).getSelectedSubItemsArrayList() != null && !questions.get(pos).getSelectedSubItemsArrayList().isEmpty()) {
                            questions.get(pos).getSelectedSubItemsArrayList().clear();
                        }
                    }
                    questions.get(pos).setReturnDate("");
                    holder.dateLayout.setVisibility(View.GONE);
                    holder.returnDateTextView.setText("");
                    holder.dateLabelTextView.setText("");


                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });

        // The listener keeps this holder so the picked date can be written into its
        // returnDateTextView.
        holder.dateLayout.setOnClickListener(new ReturnDateClickListener(this, holder));

        // Every change of the radio group, including clearCheck, goes through onAnswerChanged,
        // which stores the answer and refreshes eligibility.
        holder.answerGroup.setOnCheckedChangeListener((group, checkedId) -> onAnswerChanged(holder, group, checkedId));
    }

    @Override
    public int getItemCount() {
        return questions.size();

    }

    /**
     * Returning the position gives each row its own view type, so RecyclerView only reuses a
     * holder for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Replaces the sub-items with the dialog's edited copy, stores the chosen subset, marks the
     * answer "Yes" and rebinds the row so the radio and summary reflect it.
     */
    @Override
    public void onSelectionConfirmed(ArrayList<CovidScreeningQtsSubItems> covidScreeningQtsSubItems, ArrayList<CovidScreeningQtsSubItems> selectedSubItems, int position) {
        questions.get(position).setCovidScreeningQtsSubItemsArrayList(covidScreeningQtsSubItems);
        questions.get(position).setSelectedSubItemsArrayList(selectedSubItems);
        questions.get(position).setCheckedValue("Yes");
        notifyItemChanged(position);
    }

    /**
     * A cancel undoes the Yes only when nothing was selected before. For example, a first Yes that
     * is cancelled leaves the question unanswered, while an earlier confirmed selection stays in
     * place.
     */
    @Override
    public void onSelectionCancelled(int position) {
        if (questions.get(position).getSelectedSubItemsArrayList() == null || questions.get(position).getSelectedSubItemsArrayList().isEmpty()) {
            questions.get(position).setCheckedValue("");
            notifyItemChanged(position);
        }
    }

    class QuestionViewHolder extends RecyclerView.ViewHolder {
        private TextView numberTextView;
        private TextView questionTextView;
        private TextView subItemTextView;
        private RadioGroup answerGroup;
        private RadioButton yesRadio;
        private RadioButton noRadio;
        private ConstraintLayout subItemLayout;
        private ConstraintLayout dateLayout;
        TextView returnDateTextView;
        private ImageView datePickerImage;
        private TextView dateLabelTextView;
        private View itemView;

        QuestionViewHolder(View view) {
            super(view);
            try {
                this.numberTextView = (TextView) view.findViewById(R.id.textViewNos);
                this.questionTextView = (TextView) view.findViewById(R.id.textViewQuestions);
                this.subItemTextView = (TextView) view.findViewById(R.id.textViewSubItem);
                this.answerGroup = (RadioGroup) view.findViewById(R.id.radioGroupAnswer);
                this.yesRadio = (RadioButton) view.findViewById(R.id.radioButtonYes);
                this.noRadio = (RadioButton) view.findViewById(R.id.radioButtonNo);
                this.subItemLayout = (ConstraintLayout) view.findViewById(R.id.constrainLayoutSubItem);
                this.dateLayout = (ConstraintLayout) view.findViewById(R.id.constrainLayoutDateField);
                this.returnDateTextView = (TextView) view.findViewById(R.id.textViewReturnDate);
                this.datePickerImage = (ImageView) view.findViewById(R.id.imgDatePicker);
                this.dateLabelTextView = (TextView) view.findViewById(R.id.textViewLabelDate);
                this.itemView = view;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


    }

    /**
     * DatePicker months are 0-based, so 1 is added. Month and day are zero-padded into
     * month-day-year form; month index 8 and day 7 become "09-07-" followed by the year. The
     * displayed text is then stored on the question at pos, so the model and the row hold the same
     * string.
     */
    final void setReturnDateText(int year, int month, int day, TextView returnDateTextView, int pos) {
        month = month + 1;
        String monthDate = "";
        String dayDate = "";
        try {
            if (month < 10) {
                monthDate = "0" + String.valueOf(month);
            } else {
                monthDate = String.valueOf(month);
            }
            if (day < 10) {
                dayDate = "0" + String.valueOf(day);
            } else {
                dayDate = String.valueOf(day);
            }
            returnDateTextView.setText(monthDate + "-" + dayDate + "-" + year);
            questions.get(pos).setReturnDate(returnDateTextView.getText().toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Builds new objects carrying only the selection flag, question id, item name and item id. Any
     * other field of the originals is not carried into the copies the dialog edits.
     */
    private ArrayList<CovidScreeningQtsSubItems> copySubItems(ArrayList<CovidScreeningQtsSubItems> covidScreeningQtsSubItems) {
        ArrayList<CovidScreeningQtsSubItems> copiedSubItems = new ArrayList<>();

        for (CovidScreeningQtsSubItems subItem : covidScreeningQtsSubItems) {
            CovidScreeningQtsSubItems copiedItem = new CovidScreeningQtsSubItems();
            copiedItem.setIsSelected(subItem.getIsSelected());
            copiedItem.setCovidScreeningQtsId(subItem.getCovidScreeningQtsId());
            copiedItem.setItemName(subItem.getItemName());
            copiedItem.setItemId(subItem.getItemId());
            copiedSubItems.add(copiedItem);
        }
        return copiedSubItems;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * Refreshes the proceed button immediately, using the same rule as onAnswerChanged. In
     * read-only mode the button always reads "Proceed to Session".
     */
    public void setReadOnly(boolean readOnly) {
        isReadOnly = readOnly;

        if (isEligible(questions)) {
            proceedButton.setText("Proceed to Session");
            proceedButton.setTag("PROCEED");
        } else {
            proceedButton.setText("Not Face-to-Face Eligible");
            proceedButton.setTag("NOT_PROCEED");
        }
    }

    /**
     * If the holder has no position (-1), questions.get throws and the exception is caught, so no
     * answer is stored and the button is left as it was.
     */
    private void onAnswerChanged(QuestionViewHolder holder, RadioGroup group, int checkedId) {
        try {
            int pos = holder.getAbsoluteAdapterPosition();
            if (group.getCheckedRadioButtonId() == R.id.radioButtonYes) {
                questions.get(pos).setCheckedValue("Yes");
            } else if (group.getCheckedRadioButtonId() == R.id.radioButtonNo) {
                questions.get(pos).setCheckedValue("No");
            } else {
                questions.get(pos).setCheckedValue("");
            }

            if (isEligible(questions)) {
                proceedButton.setText("Proceed to Session");
                proceedButton.setTag("PROCEED");
            } else {
                proceedButton.setText("Not Face-to-Face Eligible");
                proceedButton.setTag("NOT_PROCEED");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Eligible when read-only, when PPE or vaccination is confirmed, or when no selectable
    // other question is left unanswered or answered yes.
    private boolean isEligible(List<CovidScreeningQuestions> covidScreeningQuestions) {
        boolean isAnswered = false;
        try {
            if (!isReadOnly) {
                boolean isPpeAnswered = false;
                boolean isVaccinatedAnswered = false;
                boolean isPpeEligible = true;
                boolean isVaccinatedEligible = true;
                boolean isRestEligible = true;
                // If any question's internal name is null, the call below throws, the catch block
                // runs and the result stays false.
                for (CovidScreeningQuestions q : covidScreeningQuestions) {
                    // The PPE question counts as answered whenever it is present. It is eligible
                    // only for a non-null value other than "NO" or empty, for example "Yes".
                    if (q.getQuestionInternalName().toUpperCase().equals("PPE")) {
                        isPpeAnswered = true;
                        if (q.getCheckedValue() != null && !q.getCheckedValue().toUpperCase().equals("NO") && !q.getCheckedValue().toUpperCase().equals("")) {
                            isPpeAnswered = true;
                        } else {
                            isPpeEligible = false;
                        }
                    } else if (q.getQuestionInternalName().toUpperCase().equals("INDIVIDUAL_STAFF_VACCINATED")) {
                        isVaccinatedAnswered = true;
                        if (q.getCheckedValue() != null && !q.getCheckedValue().toUpperCase().equals("NO") && !q.getCheckedValue().toUpperCase().equals("")) {
                            isVaccinatedAnswered = true;
                        } else {
                            isVaccinatedEligible = false;
                        }
                    } else {
                        // An ordinary question fails only when it is selectable and its value is
                        // null, empty or "YES". Questions whose selectable flag is not 1 always
                        // pass.
                        if (!((q.getCheckedValue() != null && !q.getCheckedValue().toUpperCase().equals("YES") && !q.getCheckedValue().equals(""))
                                || q.getIsUserSelectable() != 1)) {
                            isRestEligible = false;
                        }
                    }
                }

                // Any one condition suffices: PPE "Yes" makes the session eligible even if another
                // question is "Yes". An empty list leaves isRestEligible true, so it is eligible
                // too.
                if ((isPpeAnswered && isPpeEligible) || (isVaccinatedAnswered && isVaccinatedEligible) || isRestEligible) {
                    isAnswered = true;
                }
            } else {
                isAnswered = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAnswered;
    }

    /**
     * When checked, each selectable question other than PPE and vaccination becomes "No", with its
     * date, selected list and sub-item flags reset. When unchecked, those same ordinary questions,
     * selectable or not, go back to unanswered, but their cleared details are not restored.
     * notifyDataSetChanged then rebinds every row from the model.
     */
    public void applyBulkAnswer(boolean checked) {
        this.isBulkAnswering = checked;
        try {
            if (checked) {
                for (int i = 0; i < questions.size(); i++) {
                    if (!questions.get(i).getQuestionInternalName().toUpperCase().equalsIgnoreCase("PPE") && !questions.get(i).getQuestionInternalName().toUpperCase().equalsIgnoreCase("INDIVIDUAL_STAFF_VACCINATED")) {
                        if (questions.get(i).getIsUserSelectable() == 1) {
                            try {
                                questions.get(i).setCheckedValue("No");
                                questions.get(i).setReturnDate("");
                                questions.get(i).setSelectedSubItemsArrayList(null);
                                if (questions.get(i).getCovidScreeningQtsSubItemsArrayList() != null && !questions.get(i).getCovidScreeningQtsSubItemsArrayList().isEmpty()) {
                                    for (int j = 0; j < questions.get(i).getCovidScreeningQtsSubItemsArrayList().size(); j++) {
                                        questions.get(i).getCovidScreeningQtsSubItemsArrayList().get(j).setIsSelected(0);
                                    }
                                }
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            } else {
                for (int i = 0; i < questions.size(); i++) {
                    if (!questions.get(i).getQuestionInternalName().toUpperCase().equalsIgnoreCase("PPE") && !questions.get(i).getQuestionInternalName().toUpperCase().equalsIgnoreCase("INDIVIDUAL_STAFF_VACCINATED")) {
                        questions.get(i).setCheckedValue("");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }
}
