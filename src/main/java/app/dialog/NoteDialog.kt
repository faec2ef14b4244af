package app.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import app.databinding.DialogAddnoteBinding
import app.dranero.setOnClick
import app.dranero.setVisible
import com.talbeno.android.digitalagency.R

/*
* This class is used to show add note dialog and view note dialog
* */
class NoteDialog(context: Context, val note: String, val isAddNote: Boolean, val onDoneClick: (String) -> Unit) :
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
            if (isAddNote) {
                binding.frameFooter.titleText.text = "Add Note"
            } else {
                binding.frameFooter.titleText.text = "View Note"
                // In view mode the field is read-only and the done action is hidden, so this
                // dialog never calls onDoneClick when isAddNote is false.
                binding.noteEditText.isEnabled = false
                if (note.isEmpty()) {
                    // A hint shows only while the field is empty, so it appears only when the
                    // passed note is blank.
                    binding.noteEditText.hint = "No Notes Added"
                }
                binding.frameFooter.doneText.setVisible(false)
            }
            // The note is set in both modes, so add mode starts from the passed text rather than
            // an empty field.
            binding.noteEditText.setText(note)
            /* handling done button click */
            binding.frameFooter.doneText.setOnClick {
                // checks whether note is added or not
                if (isAddNote&& binding.noteEditText.text.isEmpty()){
                   // show note empty error
                    AlertDialogHelper().showAlertDialog(context,context.getString(R.string.alert_title),"Please enter note","Ok")
                    // Returns early so an empty note never reaches the save branch below; the
                    // dialog stays open behind the alert.
                    return@setOnClick
                }
                 if (isAddNote) {
                    if (binding.noteEditText.text.isNotEmpty() && !binding.noteEditText.text.equals(
                            note
                        )
                    ) {
                        // return note if successfully added
                        onDoneClick(binding.noteEditText.text.toString())
                        this.dismiss()
                    }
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
