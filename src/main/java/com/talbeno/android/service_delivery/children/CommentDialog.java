/*
 * Shows a comment editor dialog prefilled with an existing comment and reports the trimmed text to
 * a listener when the user confirms. Cancelling only closes the dialog and reports nothing.
 */
package com.talbeno.android.service_delivery.children;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import app.sync.AppUtils;

public class CommentDialog {

    private Context context;
    private CommentListener callback;

    public CommentDialog(Context context, CommentListener callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * The status argument is always true. Cancelling never calls the listener, so the listener
     * only ever sees saves.
     */
    private void saveComment(Dialog dialog, EditText editDescription, View v) {
        dialog.dismiss();
        callback.onCommentSaved(editDescription.getText().toString().trim(), true);
    }

    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Input length is limited by the long-text filters from AppUtils, and the cursor is placed
     * after the existing text. Any failure while building the dialog is printed and the dialog is
     * not shown.
     */
    void showCommentDialog(String existingComment) {
        try {
            final Dialog dialog = AppUtils.createCustomDialog(context, R.layout.dialog_comment_new);
            final EditText editDescription = dialog.findViewById(R.id.editTextDescription);
            TextView tvOk = dialog.findViewById(R.id.textViewYes);
            TextView tvCancel = dialog.findViewById(R.id.textViewNo);
            editDescription.setFilters(new AppUtils().getLongTextFilters());
            editDescription.setText(existingComment);
            editDescription.setSelection(editDescription.getText().toString().length());
            tvOk.setOnClickListener(v -> saveComment(dialog, editDescription, v));
            tvCancel.setOnClickListener(v -> dismissDialog(dialog, v));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only from the OK action, with text trimmed of leading and trailing whitespace.
     */
    interface CommentListener {
        void onCommentSaved(String comment, boolean status);
    }
}
