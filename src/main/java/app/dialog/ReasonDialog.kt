package app.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import app.databinding.DialogAddnoteBinding
import app.dranero.setOnClick
import com.talbeno.android.digitalagency.R

/*
* This class is used to show Reason dialog
* */
class ReasonDialog( context: Context,private val title: String, private val note: String,val onDoneClick: (String) -> Unit) :
    Dialog(context, R.style.Theme_appcompat_dialog) {
    // `override fun onCreate()` is responsible inflating the view and handling done button
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // inflating the view
            val binding = DialogAddnoteBinding.inflate(LayoutInflater.from(context))
            setContentView(binding.root)
            // Clears the window background so only the inflated layout's own shape shows around
            // the content.
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            binding.frameFooter.titleText.text = title
            // The passed note prefills the field, so an existing reason can be edited.
            binding.noteEditText.setText(note)
            /* handling done button click */
            binding.frameFooter.doneText.setOnClick {
                // An empty field keeps the dialog open and shows an alert instead; the text is not
                // trimmed, so whitespace alone passes.
                if (binding.noteEditText.text.isNotEmpty()) {
                    // return note if successfully added
                    onDoneClick(binding.noteEditText.text.toString())
                    dismiss()
                }else {
                    // show reason empty error
                    AlertDialogHelper().showAlertDialog(context,context.getString(R.string.alert_title),"Please enter reason","Ok")
                }
            }
            // handling close button click
            binding.textViewTitle.setOnClick {
                // Closing discards any edited text without calling onDoneClick.
                this.dismiss()
            }
        }
        catch (ex : Exception){

        }
    }

}
