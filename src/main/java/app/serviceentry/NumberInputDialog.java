/*
 * Shows a number picker dialog with buttons for 1 to 9, an optional "None" button, and a free
 * entry field for larger values, and reports the choice to a DialogListener. A digit or None
 * button passes the clicked view itself to onDialogDoneClick, so the listener tells the choices
 * apart by view id. The Yes text instead carries the typed text as its tag. The entry field exists
 * only after onCreate, and Yes stays disabled while that field is empty. The mode decides whether
 * None is shown and where the entry field is anchored.
 */
package app.serviceentry;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import com.talbeno.android.digitalagency.R;

import app.model.Event3;

public class NumberInputDialog extends Dialog implements android.view.View.OnClickListener {
    private Context context;
    private final DialogListener listener;
    private final Event3 selection;
    private int mode;
    /**
     * Assigned in onCreate and null before it; read by showValue and by the text watcher.
     */
    private EditText otherInput;

    public NumberInputDialog(Context context, DialogListener listener, Event3 selection, int mode) {
        super(context, R.style.Theme_appcompat_dialog);
        this.context = context;
        this.listener = listener;
        this.selection = selection;
        this.mode = mode;            // MODE = 1, display "None" option
    }

    /**
     * Must run after onCreate has assigned otherInput. Only values above 9 go into the field,
     * because 1 to 9 have buttons: 12 shows "12", while 0 or 5 leave the field as it is.
     */
    public void showValue(int times) {
        if (times == 0)
            return;
        if (times > 9)
            otherInput.setText(String.valueOf(times));
    }

    public void onClick(View view) {

        // Only the ten choice buttons react; the dialog does not close itself, so dismissing it is
        // left to the listener.
        switch (view.getId()) {
            case R.id.btnOne:
            case R.id.btnTwo:
            case R.id.btnThree:
            case R.id.btnFour:
            case R.id.btnFive:
            case R.id.btnSix:
            case R.id.btnSeven:
            case R.id.btnEight:
            case R.id.btnNine:
            case R.id.btnNone:
                listener.onDialogDoneClick(view);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window background is replaced with a transparent color drawable, so only the
        // inflated layout is drawn.
        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this.context, R.color.colorTransparent));
        setContentView(R.layout.serviceentry_staffsupport_dialog_new);
        TextView textViewYes = (TextView) findViewById(R.id.textViewYes);
        TextView textViewCancel = (TextView) findViewById(R.id.textViewCancel);
        otherInput = (EditText) findViewById(R.id.editOther);   // when selection.startHour is greater than 9
        View button1 = findViewById(R.id.btnOne);
        View button2 = findViewById(R.id.btnTwo);
        View button3 = findViewById(R.id.btnThree);
        View button4 = findViewById(R.id.btnFour);
        View button5 = findViewById(R.id.btnFive);
        View button6 = findViewById(R.id.btnSix);
        View button7 = findViewById(R.id.btnSeven);
        View button8 = findViewById(R.id.btnEight);
        View button9 = findViewById(R.id.btnNine);
        View buttonNone= findViewById(R.id.btnNone);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
        button4.setOnClickListener(this);
        button5.setOnClickListener(this);
        button6.setOnClickListener(this);
        button7.setOnClickListener(this);
        button8.setOnClickListener(this);
        button9.setOnClickListener(this);
        buttonNone.setOnClickListener(this);
        // The field is pre-filled only when the given Event3 has startHour above 9. For example,
        // startHour 14 gives "14" and Yes starts enabled, while startHour 3 leaves the field
        // empty.
        if (selection != null) {
            if (selection.startHour > 9)
                otherInput.setText(String.valueOf(selection.startHour));
        }

        float density = context.getResources().getDisplayMetrics().density;

        // This check runs after the pre-fill, so Yes starts disabled only when nothing was
        // pre-filled.
        if (otherInput.getText().toString().equalsIgnoreCase("")) {
            textViewYes.setEnabled(false);
            textViewYes.setTextColor(Color.GRAY);
        }

        // In mode 1 the None button is visible and the entry field's start edge is tied to the
        // guideline. In any other mode None is removed from the layout and the field starts where
        // btnSeven starts.
        if(mode == 1)
        {
            findViewById(R.id.btnNone).setVisibility(View.VISIBLE);
            ConstraintLayout constraintLayout = (ConstraintLayout)findViewById(R.id.constraintLayout);
            ConstraintSet set = new ConstraintSet();
            set.clone(constraintLayout);
            set.connect(R.id.editOther, ConstraintSet.START, R.id.guideline, ConstraintSet.START,0);
            set.applyTo(constraintLayout);
        }
        else
        {
            findViewById(R.id.btnNone).setVisibility(View.GONE);
            ConstraintLayout constraintLayout = (ConstraintLayout)findViewById(R.id.constraintLayout);
            ConstraintSet set = new ConstraintSet();
            set.clone(constraintLayout);
            set.connect(R.id.editOther, ConstraintSet.START, R.id.btnSeven, ConstraintSet.START,0);
            set.applyTo(constraintLayout);
        }

        otherInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // String.matches must match the whole text, so this clears the field only when its
                // entire text is "0". A leading zero typed first is removed, while "10" or "05"
                // stay. The nested change caused by clearing sees empty text and disables Yes.
                if (otherInput.getText().toString().matches("^0")) {
                    otherInput.setText("");
                }
                // Yes is enabled and turned green as soon as the field holds any text, and goes
                // back to disabled and gray when the field is emptied.
                if (charSequence.length() > 0) {
                    textViewYes.setEnabled(true);
                    textViewYes.setTextColor(Color.parseColor("#2F9429"));
                } else {
                    textViewYes.setEnabled(false);
                    textViewYes.setTextColor(Color.GRAY);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        textViewYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The typed value is passed as an unparsed String in the view's tag, so the
                // listener must convert it itself.
                view.setTag(otherInput.getText().toString());
                listener.onDialogDoneClick(view);
            }
        });

        textViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only notifies the listener and does not close the dialog here.
                listener.onCancel();
            }
        });

    }

    /**
     * Callbacks from the dialog: onDialogDoneClick receives either a choice button or the Yes view
     * with its text tag, and onCancel is called for the Cancel text.
     */
    public interface DialogListener {
        void onDialogDoneClick(View view);

        void onCancel();
    }


}
