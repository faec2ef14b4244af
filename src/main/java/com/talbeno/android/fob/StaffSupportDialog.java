/*
 * A number-picker dialog for staff-support counts. It has buttons one to nine, an optional None
 * button, a field for larger counts, and Done and Cancel. Number and None taps are forwarded to
 * the listener with the item key. Done puts the field's text on the clicked view's tag before
 * calling the listener, and Cancel only notifies. The field is pre-filled from the checklist
 * entries only when the prompt count is above 9. A text watcher keeps Done's look, and its enabled
 * state after any edit, in step with whether the field has text.
 */
package com.talbeno.android.fob;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbeno.android.Model.FobSST_ChecklistEntryList;
import com.talbeno.android.digitalagency.R;

public class StaffSupportDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private StaffSupportListener listener;
    private FobSST_ChecklistEntryList checklistEntries;
    private String itemKey;
    /**
     * A value of 1 shows the None button; any other value hides it.
     */
    private int noneMode;
    private EditText editOther;
    public StaffSupportDialog(Context context, StaffSupportListener listener,
                               FobSST_ChecklistEntryList checklistEntries, String itemKey,int noneMode) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.checklistEntries = checklistEntries;
        this.itemKey = itemKey;
        this.noneMode = noneMode;
    }
    /**
     * Call this only after the dialog has been created, because editOther is assigned in onCreate.
     * Only counts above 9 are shown: 12 fills in "12", while 5 leaves the field unchanged.
     */
    public void showPromptCount(int countPrompt){
        if (countPrompt != 0 && countPrompt > 9) {
            editOther.setText(String.valueOf(countPrompt));
        }
    }

    @Override
    public void onClick(View view) {
        // Every digit button and the None button share this handler, so the listener has to tell
        // them apart by the view it receives.
        listener.onNumberClicked(view, itemKey);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        try {
            LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
                    .inflate(R.layout.serviceentry_staffsupport_dialog, null);
            setContentView(layout);
            TextView btnDone = (TextView) findViewById(R.id.btnDone);
            TextView btnCancel = (TextView) findViewById(R.id.btnCancel);
            findViewById(R.id.btnOne).setOnClickListener(this);
            findViewById(R.id.btnTwo).setOnClickListener(this);
            findViewById(R.id.btnThree).setOnClickListener(this);
            findViewById(R.id.btnFour).setOnClickListener(this);
            findViewById(R.id.btnFive).setOnClickListener(this);
            findViewById(R.id.btnSix).setOnClickListener(this);
            findViewById(R.id.btnSeven).setOnClickListener(this);
            findViewById(R.id.btnEight).setOnClickListener(this);
            findViewById(R.id.btnNine).setOnClickListener(this);
            findViewById(R.id.btnNone).setOnClickListener(this);
            editOther = (EditText) findViewById(R.id.editOther);
            // Counts of 9 or less are handled by the digit buttons, so the field stays empty for
            // them.
            if (checklistEntries != null && checklistEntries.getPromptCount() > 9) {
                editOther.setText(String.valueOf(checklistEntries.getPromptCount()));
            }
            // Converts 7dp to pixels, rounded: at density 2.0 this is 14.5, which truncates to 14.
            // Setting a background resource replaces the view's padding with the drawable's, so
            // the padding is set again after every background change.
            int padding = (int) (7 * context.getResources().getDisplayMetrics().density + 0.5f);
            // An empty field starts with Done greyed out.
            if (editOther.getText().toString().equalsIgnoreCase("")) {
                btnDone.setTextColor(Color.GRAY);
                btnDone.setBackgroundResource(R.drawable.dialog_top_grey_button_inactive);
                btnDone.setPadding(padding, padding, padding, padding);
            }
            if (noneMode == 1) {
                findViewById(R.id.btnNone).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.btnNone).setVisibility(View.GONE);
            }
            editOther.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // String.matches needs the whole text to match, so only a lone "0" is cleared,
                    // and "05" is kept. Clearing the text fires this callback again with empty
                    // text, which greys out Done.
                    if (editOther.getText().toString().matches("^0")) {
                        editOther.setText("");
                    }
                    if (s.length() > 0) {
                        btnDone.setEnabled(true);
                        btnDone.setTextColor(Color.WHITE);
                        btnDone.setBackgroundResource(R.drawable.dialog_grey_button_selector);
                        btnDone.setPadding(padding, padding, padding, padding);
                    } else {
                        btnDone.setEnabled(false);
                        btnDone.setTextColor(Color.GRAY);
                        btnDone.setBackgroundResource(R.drawable.dialog_top_grey_button_inactive);
                        btnDone.setPadding(padding, padding, padding, padding);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            btnDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener reads the entered count from the view's tag as a string, which
                    // may be empty.
                    view.setTag(editOther.getText().toString());
                    listener.onDoneClicked(view, itemKey);
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onCancelClicked();
                }
            });

        } catch (Exception e) {
            // Layout or lookup failures are printed, and the dialog stays with whatever content
            // was set before the failure.
            e.printStackTrace();
        }
    }

    /**
     * itemKey is the key given to the constructor; it is passed back with digit, None and Done
     * taps.
     */
    public interface StaffSupportListener {
        void onDoneClicked(View v, String itemKey);

        void onCancelClicked();

        void onNumberClicked(View v, String itemKey);
    }
}
