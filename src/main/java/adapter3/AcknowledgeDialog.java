/*
 * Shows one staff-acknowledgement entry in a title-less, full-width dialog and lets the user
 * acknowledge it. An item with a non-empty title counts as already acknowledged, so the dialog
 * shows who acknowledged it and hides the acknowledge button. Otherwise the button is shown.
 * Pressing it closes the dialog and starts a StaffAcknowledgeTask with the same listener, item and
 * position, so the result reaches the caller through the listener and not through this dialog.
 */
package adapter3;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.model.ListItem;

import com.talbeno.android.digitalagency.R;

public class AcknowledgeDialog extends Dialog {

    private Context context;
    private StaffAcknowledgeTask.AcknowledgeListener listener;
    private TextView cancelButton, acknowledgeByView, parentCommentView;
    private Button acknowledgeButton;
    private ListItem item;
    /**
     * Row index of the item in the caller's list, handed unchanged to the task and back to the
     * listener.
     */
    int position;

    public AcknowledgeDialog(Context context, StaffAcknowledgeTask.AcknowledgeListener listener, ListItem item, int position) {
        super(context);
        this.context = context;
        this.item = item;
        this.listener = listener;
        this.position = position;
    }

    private void bindViews(){
        cancelButton = findViewById(R.id.cancel_button);
        acknowledgeButton = findViewById(R.id.acknowledge_button);
        acknowledgeByView = findViewById(R.id.acknowledge_by);
        parentCommentView = findViewById(R.id.acknowledge_parent_comment);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.individual_status_review_acknowledege_layout);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Views can be bound only after setContentView, because findViewById searches the layout
        // it installs.
        bindViews();

        int labelSize = context.getResources().getDimensionPixelSize(R.dimen.acknowledialog_textsize);
        int valueSize = context.getResources().getDimensionPixelSize(R.dimen.registrationTextSize);

        if(item.getTitle()!= null && !item.getTitle().isEmpty()){
            acknowledgeByView.setVisibility(View.VISIBLE);
            acknowledgeButton.setVisibility(View.GONE);

            // The title and subtitle are the values StaffAcknowledgeTask fills in on success: the
            // reordered staff name and the acknowledgement time, shown as "name, time".
            String acknowledgedBy = item.getTitle() +", "+ item.getSubtitle();
            SpannableString s1 = new SpannableString("Acknowledged By :");
            // The span covers the whole label: "Acknowledged By :" is 17 characters, so indices 0
            // to 17 resize every character.
            s1.setSpan(new AbsoluteSizeSpan(labelSize), 0, 17, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            SpannableString s2 = new SpannableString(acknowledgedBy);
            s2.setSpan(new AbsoluteSizeSpan(valueSize), 0, acknowledgedBy.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            CharSequence a = TextUtils.concat(s1, " ", s2);
            acknowledgeByView.setText(a);
        }else{
            acknowledgeByView.setVisibility(View.GONE);
            acknowledgeButton.setVisibility(View.VISIBLE);
        }

        String comment = item.getDetail();
        SpannableString s1 = new SpannableString("Comment :");
        // "Comment :" is 9 characters, so 0 to 9 again spans the full label. getDetail must not
        // return null, because comment.length() is called on it.
        s1.setSpan(new AbsoluteSizeSpan(labelSize), 0, 9, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        SpannableString s2 = new SpannableString(comment);
        s2.setSpan(new AbsoluteSizeSpan(valueSize), 0, comment.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        CharSequence r = TextUtils.concat(s1, " ", s2);
        parentCommentView.setText(r);

        acknowledgeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the task starts, so the task's progress dialog is the
                // only one on screen while the request runs.
                dismiss();
                try {
                    new StaffAcknowledgeTask(context, listener, item, position).execute();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
