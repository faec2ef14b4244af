/*
 * Lets the hosting screen react to the Back key while this edit field has focus, by passing it the
 * field and its current text before the input method handles the key.
 */
package com.talbeno.android.adl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

import adl.docblock.BackEditListener;

public class EditTextBackEvent extends AppCompatEditText {

    private BackEditListener listener;

    public EditTextBackEvent(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must implement BackEditListener, or the cast throws during inflation.
        listener = (BackEditListener) context;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (listener != null) {
                listener.onBackEdit(this, this.getText().toString());
            }
        }
        // The key still goes through normal dispatch, whose result is returned.
        return super.dispatchKeyEvent(event);
    }

}
