/*
 * Builds and shows modal dialogs: each public method gets a fresh Dialog from AppUtils.getDialog
 * for a layout, looks up its views by id, fills in texts, wires click handlers and calls show
 * last. Confirming clicks always dismiss the dialog before they invoke the caller's callback, so
 * the callback runs with the dialog already closed. The choice dialog reports 0 for the negative
 * button and 1 for the positive one, while the record-validation dialog passes back its okOnly
 * flag. No state is kept between calls.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dranero.adapter.ValidationListAdapter
import app.dranero.setOnClick
import app.dranero.setVisible
import app.sync.AppUtils
import app.sync.DividerDecoration
import com.talbeno.android.data.pojo.EmarRecordValidationListResponse
import com.talbeno.android.digitalagency.R

/*
* This Class helps to show alert Dialog.
* */
class AlertDialogHelper {
    //`private fun dismissDialog()` dismiss dialog On Click
    private fun dismissDialog(alert: Dialog, view: View) {
        // Closes the dialog as the only effect of the single button in showAlertDialog.
        alert.dismiss()
    }

    /*
    * The function `dismissAndRunAction()` is to dismiss the alert dialog and perform action.
    */
    private fun dismissAndRunAction(alert: Dialog, okButtonClick: () -> Unit, view: View) {
        // The dialog is dismissed first, so okButtonClick runs after this dialog has closed.
        alert.dismiss()
        okButtonClick()
    }

    private fun dismissAndReturnNo(alert: Dialog, okButtonClick: (Int) -> Unit, view: View) {
        alert.dismiss()
        // Reports the negative choice of showChoiceDialog to the caller as 0.
        okButtonClick(0)
    }

    private fun dismissAndReturnYes(alert: Dialog, okButtonClick: (Int) -> Unit, view: View) {
        alert.dismiss()
        // Reports the positive choice of showChoiceDialog to the caller as 1.
        okButtonClick(1)
    }


    /*
    * This method shows a record validation dialog depending on the parameters passed
    * */
    fun showRecordValidationDialog(
        context: Context,
        title: String,
        message: String,
        okOnly: Boolean,
        arrayListValidation: ArrayList<EmarRecordValidationListResponse>,
        okButtonClick: (Boolean) -> Unit
    ) {
        // This layout combines a title, a message, a scrolling validation list and a yes/no button
        // row.
        val dialog = AppUtils.getDialog(context, R.layout.dialog_custom_alert_record_validation)
        val textViewTitle = dialog.findViewById<TextView>(R.id.textViewTitle)
        val textViewMessage = dialog.findViewById<TextView>(R.id.textViewMessage)
        val recyclerViewRecordValidation = dialog.findViewById<RecyclerView>(R.id.recyclerViewRecordValidation)
        val linearLayoutNo = dialog.findViewById<LinearLayout>(R.id.linearLayoutNo)
        val linearLayoutYes = dialog.findViewById<LinearLayout>(R.id.linearLayoutYes)
        val imageViewYes = dialog.findViewById<ImageView>(R.id.imageViewYes)
        val textViewYes = dialog.findViewById<TextView>(R.id.textViewYes)
        val textViewNo = dialog.findViewById<TextView>(R.id.textViewNo)
        val view1 = dialog.findViewById<View>(R.id.view1)
        // An empty title hides the view with GONE, so it takes no space in the layout.
        if (title.isEmpty()) {
            textViewTitle.visibility = View.GONE
        } else {
            textViewTitle.text = title
        }
        // When okOnly is true there is a single "OK" button; when it is false there is a YES/NO
        // pair.
        val value = if (okOnly) "OK" else "YES"
        textViewMessage.text = message
        textViewNo.text = "NO"
        textViewYes.text = value
        // In OK-only mode the NO button, the yes icon and view1 are all hidden, leaving just the
        // YES container with the text "OK".
        linearLayoutNo.setVisible(!okOnly)
        imageViewYes.setVisible(!okOnly)
        view1.setVisible(!okOnly)

        // showing Record Validation Recycler View Here
        recyclerViewRecordValidation.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // Adds a divider drawable between rows of the validation list.
        recyclerViewRecordValidation.addItemDecoration(
            DividerDecoration(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.drawable_line_divider_recycler_view
                )
            )
        )
        // Each entry of arrayListValidation becomes one row, and an empty list shows no rows.
        recyclerViewRecordValidation.adapter = ValidationListAdapter(arrayListValidation)
        // NO only closes the dialog and never calls okButtonClick.
        linearLayoutNo.setOnClick { dialog.dismiss() }
        linearLayoutYes.setOnClick {
            dialog.dismiss()
            // The callback receives okOnly, so true means an OK-only dialog was acknowledged and
            // false means YES was chosen in the yes/no form.
            okButtonClick(okOnly)
        }
        dialog.show()
    }


    /*
    * This method shows an alert dialog with some showing details
    * */
    fun showAlertDialog(context: Context, title: String, message: String, textPositive: String) {
        // Uses the same single-button layout as showAlertDialogWithAction, but its button only
        // closes the dialog.
        val dialog = AppUtils.getDialog(context, R.layout.dialog_custom_alert)
        val textViewTitle = dialog.findViewById<TextView>(R.id.textViewTitle)
        val textViewMessage = dialog.findViewById<TextView>(R.id.textViewMessage)
        val textViewYes = dialog.findViewById<TextView>(R.id.textViewYes)

        if (title.isEmpty()) {
            textViewTitle.visibility = View.GONE
        }
        else {
            textViewTitle.text = title
        }

        // An empty message hides the view; otherwise the message is rendered as HTML through
        // AppUtils.fromHtml.
        if (message.isEmpty()){
            textViewMessage.visibility = View.GONE
        }
        else {
            textViewMessage.text = AppUtils.fromHtml(message)
        }
        textViewYes.text = textPositive
        textViewYes.setOnClickListener {
            dismissDialog(dialog, it)
        }
        dialog.show()
    }


    /*
       Show alert having single action
     */
    fun showAlertDialogWithAction(context: Context, title: String, message: String, textPositive: String, okButtonClick: () -> Unit) {
        val dialog = AppUtils.getDialog(context, R.layout.dialog_custom_alert)
        val textViewTitle = dialog.findViewById<TextView>(R.id.textViewTitle)
        val textViewMessage = dialog.findViewById<TextView>(R.id.textViewMessage)
        val textViewYes = dialog.findViewById<TextView>(R.id.textViewYes)

        if (title.isEmpty()) {
            textViewTitle.visibility = View.GONE
        } else {
            textViewTitle.text = title
        }

        if (message.isEmpty()){
            textViewMessage.visibility = View.GONE
        } else {
            textViewMessage.text = AppUtils.fromHtml(message)
        }

        textViewYes.text = textPositive
        // Tapping the button closes the dialog and then runs okButtonClick once.
        textViewYes.setOnClickListener {
            dismissAndRunAction(dialog, okButtonClick, it)
        }
        dialog.show()
    }


    /* if there are two choices in dialog */
    fun showChoiceDialog(
        context: Context,
        title: String,
        message: String,
        textPositive: String,
        textNegative: String,
        okButtonClick: (Int) -> Unit
    ) {
        val dialog = AppUtils.getDialog(context, R.layout.dialog_custom)
        val textViewTitle = dialog.findViewById<TextView>(R.id.textViewTitle)
        val textViewMessage = dialog.findViewById<TextView>(R.id.textViewMessage)
        val textViewYes = dialog.findViewById<TextView>(R.id.textViewYes)
        val textViewNo = dialog.findViewById<TextView>(R.id.textViewNo)
        val linearLayoutNo = dialog.findViewById<LinearLayout>(R.id.linearLayoutNo)
        val linearLayoutYes = dialog.findViewById<LinearLayout>(R.id.linearLayouYes)
        // Unlike the other methods, this one does not hide an empty title or message.
        textViewTitle.text = title
        textViewMessage.text = AppUtils.fromHtml(message)
        textViewYes.text = textPositive
        textViewNo.text = textNegative
        // The whole container of each button is clickable, not just its text.
        linearLayoutNo.setOnClickListener {
            dismissAndReturnNo(dialog, okButtonClick, it)
        }
        linearLayoutYes.setOnClickListener {
            dismissAndReturnYes(dialog, okButtonClick, it)
        }
        dialog.show()
    }

}
