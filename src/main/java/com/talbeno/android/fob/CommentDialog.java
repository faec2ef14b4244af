/*
 * Collects either a comment or a service location in one reusable dialog and hands the trimmed
 * text back through CommentListener. showCommentDialog preloads the current text, sets the header
 * by mode, and wires Save and Cancel. Save calls onServiceLocationSaved or onCommentSaved with
 * isModified true and closes the dialog, while Cancel closes it without any callback. Only
 * comments are checked against a minimum length.
 */
package com.talbeno.android.fob;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talbeno.android.digitalagency.R;

import app.sync.AppUtils;

public class CommentDialog {

    private Context context;
    private int minLength;
    private CommentListener listener;

    /**
     * Both callbacks get text already trimmed of leading and trailing spaces, and the shown code
     * always passes true for isModified.
     */
    interface CommentListener {
        void onCommentSaved(String comment,boolean isModified);

        void onServiceLocationSaved(String serviceLocation, boolean isModified);
    }

    public CommentDialog(Context context, CommentListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * isServiceLocation is unboxed in the branches, so it must not be null. A null is caught and
     * logged like any other failure while building the dialog, and the dialog does not show.
     */
    void showCommentDialog(String comment, final Boolean isServiceLocation, final int minLength) {
        try {
            this.minLength = minLength;
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.comments_dailog);
            final EditText editText = (EditText) dialog.findViewById(R.id.comments_EditText);
            AppUtils appUtils = new AppUtils();
            // Filters are set before the text, so the preloaded comment passes through the same
            // input limits as typed text.
            editText.setFilters(appUtils.getLongTextFilters());
            editText.setText(comment);
            // Puts the cursor after the last character so the user continues typing at the end.
            editText.setSelection(editText.getText().toString().length());
            if (!isServiceLocation)
                ((TextView) dialog.findViewById(R.id.commentsHead_TextView)).setText("Comments");
            else
                ((TextView) dialog.findViewById(R.id.commentsHead_TextView)).setText("Service Location");
            dialog.findViewById(R.id.commentsSaveButton).setOnClickListener(new View.OnClickListener() {
                                                                                                @Override
                                                                                                public void onClick(View view) {

                                                                                                    // Service locations are saved with no length check,
                                                                                                    // so even an empty string is passed on.
                                                                                                    if (isServiceLocation) {
                                                                                                        listener.onServiceLocationSaved(((EditText) dialog.findViewById(R.id.comments_EditText)).getText().toString().trim(),true);
                                                                                                        dialog.dismiss();
                                                                                                    } else {
                                                                                                        // The check uses the trimmed length and the
                                                                                                        // minLength parameter captured by this listener.
                                                                                                        // Example: with minLength 10, the text "  short  "
                                                                                                        // trims to 5 characters, so a toast appears and the
                                                                                                        // dialog stays open.
                                                                                                        if (editText.getText().toString().trim().length() < minLength) {
                                                                                                            Toast.makeText(context, "Please enter at least " + minLength + " characters in comment", Toast.LENGTH_SHORT).show();
                                                                                                        } else {
                                                                                                            listener.onCommentSaved(((EditText) dialog.findViewById(R.id.comments_EditText)).getText().toString().trim(),true);
                                                                                                            dialog.dismiss();
                                                                                                        }

                                                                                                    }
                                                                                                }
                                                                                            }
            );

            // Cancel discards the edit, and neither callback runs.
            dialog.findViewById(R.id.commentsCancelButton).setOnClickListener(new View.OnClickListener() {
                                                                                                  @Override
                                                                                                  public void onClick(View view) {
                                                                                                      dialog.dismiss();
                                                                                                  }
                                                                                              }
            );
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
