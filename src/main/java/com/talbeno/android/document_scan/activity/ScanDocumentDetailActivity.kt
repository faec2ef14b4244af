/*
 * Lets the user crop an image, describe it in a dialog, and append it as a row to an in-memory
 * attachment list shown in a scrolling layout. onCreate either starts an upload task when the
 * session's stored date is not today's, or wires the views and observes the view model's
 * referential, error and loading values. onUploadClick launches the cropper, onImageCropped opens
 * the description dialog, and its confirm button calls saveAttachment, which builds the record,
 * appends it and adds a row. Each row's image is prepared on a worker thread and applied on the
 * main thread through uiHandler.
 */
package com.talbeno.android.document_scan.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.ThumbnailUtils
import android.os.Bundle
import android.os.Handler
import android.util.Base64
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider

import app.databinding.ActivityDocumentScanDetailsBinding
import data.AttachmentData2
import app.model.DocumentScanReferential
import data.IndividualData
import app.dialog.AlertDialogHelper
import app.chat2.LoadingManager
import app.model.VisitRecord
import app.sync.AppUtils
import app.sync.AutoLogoutActivity2
import viewmodel.DocumentScanViewModel

import com.talbeno.android.digitalagency.HomescreenActivity
import com.talbeno.android.digitalagency.R
import com.talbeno.android.global.GlobalData
import com.talbeno.android.imagecrop.CropImage
import com.talbeno.android.imagecrop.CropImageBuilder
import com.talbeno.android.imagecrop.CropImageView
import com.talbeno.android.imagecrop.CustomizedCropImageActivity

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.Locale

import kotlin.math.roundToInt

class ScanDocumentDetailActivity : AutoLogoutActivity2(), CustomizedCropImageActivity.CropListener {

    /**
     * The application object cast in onCreate; being lateinit, any read before that cast throws.
     */
    lateinit var globalData: GlobalData
    private lateinit var binding: ActivityDocumentScanDetailsBinding

    private lateinit var documentScanViewModel: DocumentScanViewModel

    private var scrollView: NestedScrollView? = null
    private var attachmentLayout: LinearLayout? = null
    /**
     * Replaced by a new list on every save rather than mutated; its size numbers the dialog hint
     * and its ids feed getMaxAttachmentId.
     */
    private var attachmentDocumentList: List<AttachmentData2> = emptyList()

    private var doneTextView: AppCompatTextView? = null
    private var homeButton: ImageButton? = null
    /**
     * Created only on the branch of onCreate that wires the views; rows added while it is null
     * never leave their loading state.
     */
    private var uiHandler: Handler? = null

    /**
     * Compared case-insensitively with the action passed to the description dialog: a match picks
     * "Document" wording, anything else "Photo".
     */
    private var documentType = "pdf"
    private lateinit var documentScanReferential: DocumentScanReferential
    private var individualList: List<IndividualData>? = null
    private var referenceItems: List<Any>? = null

    private var userData: VisitRecord? = null

    /* ------------------------------------------------------------------------ */
    /* Lifecycle                                                                 */
    /* ------------------------------------------------------------------------ */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityDocumentScanDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        try {
            // A failed cast or any other exception in this block is caught below and ignored, so
            // the remaining setup is skipped.
            globalData = applicationContext as GlobalData
            userData = globalData.visitRecord

            // Compares the session's stored date string with today's date as AppUtils formats it;
            // on a mismatch control goes to runUploadTask and none of the views or observers below
            // are set up.
            if (globalData.userSession.address != AppUtils()
                    .todaySlashDate) {
                AppUtils()
                    .runUploadTask(this)
            } else {
                AppUtils()
                    .bindServiceRecord(findViewById(R.id.logout_Date), findViewById(R.id.logout_CustomerName), userData)
                homeButton = binding.bottomLayout.buttonFirst
                doneTextView = binding.includedHeader.saveButton
                scrollView = binding.scrollLayout
                attachmentLayout = binding.layoutRoot
                documentScanViewModel = ViewModelProvider(this).get(DocumentScanViewModel::class.java)
                // Handler() with no looper argument binds to the current thread's looper, the main
                // thread here, so runnables posted from worker threads run on the UI thread.
                uiHandler = Handler()

                documentScanViewModel.fetchScanRefList(globalData.visitRecord.userId)

                // The observers use this activity as lifecycle owner, so their callbacks run on
                // the main thread.
                documentScanViewModel.refResult.observe(this) { onReferentialChanged(it) }
                documentScanViewModel.errorMessage.observe(this) { onErrorMessage(it) }
                documentScanViewModel.loading.observe(this) { onLoadingChanged(it) }
            }
        } catch (ex: Exception) {
        }

    }

    /* ------------------------------------------------------------------------ */
    /* Data I/O                                                                  */
    /* ------------------------------------------------------------------------ */

    private fun onReferentialChanged(referential: DocumentScanReferential) {
        // Each new value replaces the whole referential and the two lists taken from it.
        documentScanReferential = referential
        individualList = documentScanReferential.individuals
        referenceItems = documentScanReferential.referenceList
    }

    private fun onErrorMessage(message: String) {
        AlertDialogHelper().showAlertDialog(this, getString(R.string.alert_title), message, "Ok")

    }



    /**
     * Maps the loading flag onto the shared LoadingManager instance: true shows it for this
     * activity, false hides it.
     */
    private fun onLoadingChanged(isLoading: Boolean) {
        if (isLoading) LoadingManager.getInstance()
            .showLoading(this)
        else LoadingManager.getInstance().hideLoading()
    }


    /* ------------------------------------------------------------------------ */
    /* Attachment Handling                                                       */
    /* ------------------------------------------------------------------------ */

    private fun saveAttachment(bitmap: Bitmap, description: String, filePath: String) {
        try {

            // The new id is one more than the highest existing id: with ids 1, 4 and 2 it is 5,
            // and on an empty list it is 1.
            val id = getMaxAttachmentId(attachmentDocumentList) + 1
            val fullImg = AppUtils().toCompressedJpegBytes(bitmap)
            val thumbnail = AppUtils().toCompressedJpegBytes(bitmap)
            // Creation time in epoch milliseconds, kept as decimal text.
            val timeStr = System.currentTimeMillis().toString()

            val newAttachment = AttachmentData2(
                id,
                0,
                fullImg,
                thumbnail,
                timeStr,
                filePath,
                "",
                description,
                true
            )

            // The previous list object is left unchanged; only the field now points at the longer
            // list.
            attachmentDocumentList = attachmentDocumentList + newAttachment

            // The container shows once there is an attachment.
            attachmentLayout!!.visibility = if (attachmentDocumentList.isNotEmpty()) View.VISIBLE else View.GONE

            // true marks the row as new, so the worker thread skips Base64 decoding and the
            // thumbnail is later read from the file path.
            addAttachmentRow(newAttachment, true)

            // Once an attachment exists, the home button is disabled and the done text becomes
            // clickable.
            updateHomeButtonState()
        } catch (ex: Exception) {
            ex.printStackTrace()

        }
    }

    private fun addAttachmentRow(attachment: AttachmentData2, isNew: Boolean) {
        try {
            (applicationContext as GlobalData).userSession


            val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Inflated without a parent; the row gets its layout params when addView attaches it.
            val rowLayout = inflater.inflate(R.layout.row_attachment_layout, null) as LinearLayout

            val image: ImageView = rowLayout.findViewById(R.id.thumpnailImageView)
            val rowLayoutMain: ConstraintLayout = rowLayout.findViewById(R.id.attachmentrow_layout)
            val progressBar: ProgressBar = rowLayout.findViewById(R.id.progressBar)
            val delete: ImageButton = rowLayout.findViewById(R.id.attachmentdelete_imagebutton)
            val desc: TextView = rowLayout.findViewById(R.id.DescTextView)
            desc.text = attachment.description


            // childCount is read before this row is added, so only the first row hides its divider
            // and dividers appear only between rows.
            if (attachmentLayout != null) {
                if (attachmentLayout!!.childCount == 0) {
                    val divider: View = rowLayout.findViewById(R.id.divider_layout)
                    divider.visibility = View.GONE
                }
            }

            attachmentLayout!!.addView(rowLayout)

            // Thumbnail preparation runs off the main thread; the views are touched only in the
            // runnable posted back through uiHandler.
            Thread {
                loadThumbnailInBackground(isNew, attachment, image, delete, rowLayoutMain, rowLayout, progressBar)
            }.start()

            // post defers the scroll until after the next layout pass, so fullScroll measures
            // content that includes the new row.
            if (isNew) scrollView!!.post { scrollToBottom() }
            if (isNew) updateHomeButtonState()
        } catch (ex: Exception) {
            ex.printStackTrace()

        }
    }

    /**
     * For existing attachments, and only when the network is available, decodes encodedImage from
     * Base64 at half resolution (inSampleSize 2, so 2000x1000 decodes to 1000x500) and writes a
     * thumbnail and a quality-100 JPEG back onto the attachment. New attachments skip that step.
     * In every case the view update is posted to the main thread.
     */
    private fun loadThumbnailInBackground(
        isNew: Boolean, attachment: AttachmentData2,
        image: ImageView, delete: ImageButton,
        rowLayoutMain: ConstraintLayout, rowLayout: LinearLayout, progressBar: ProgressBar
    ) {
        try {

        if (!isNew) {
            try {
                    if (AppUtils().isNetworkAvailable(applicationContext)) {
                        val imageData = Base64.decode(attachment.encodedImage, Base64.DEFAULT)
                        System.gc()

                        val options = BitmapFactory.Options().apply {
                            inSampleSize = 2
                        }

                        val orgImage = BitmapFactory.decodeStream(ByteArrayInputStream(imageData), null, options)

                        attachment.thumpNailImage = AppUtils().toThumbnailBytes(orgImage)
                        // If decodeStream returns null, the !! throws; the catch below absorbs it
                        // and the view update is still posted.
                        attachment.attachmentBytes = bitmapToJpeg(orgImage!!)!!
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            // If uiHandler is null the post is skipped and the row keeps showing its progress bar.
            uiHandler?.post { updateAttachmentView(attachment, isNew, image, delete, rowLayoutMain, rowLayout, progressBar) }
        } catch (ex: Exception) {
            ex.printStackTrace()

        }
    }

    /**
     * Chooses the row image in order: new attachments get a 64x64 thumbnail decoded from the file
     * on disk; existing ones whose file name ends in pdf get the PDF icon; others use stored
     * thumbnail bytes, else a placeholder. It then tags the views and replaces the progress bar
     * with the image.
     */
    private fun updateAttachmentView(
        attachment: AttachmentData2,
        isNew: Boolean, image: ImageView, delete: ImageButton,
        rowLayoutMain: ConstraintLayout, rowLayout: LinearLayout, progressBar: ProgressBar
    ) {

        var pdf = false
        val filepath = attachment.fileName

        if (!isNew && filepath != null && !filepath.equals("", ignoreCase = true)) {
            // Takes the last three characters as the extension, so "scan.pdf" gives "PDF" and
            // "scan.jpg" gives "JPG".
            val extension = filepath.substring(filepath.length - 3).uppercase(Locale.getDefault())
            if (extension.equals("PDF", ignoreCase = true)) pdf = true
        }
        // extractThumbnail scales the decoded file and centre-crops it to exactly 64x64 pixels.
        if (isNew) image.setImageBitmap(
            ThumbnailUtils.extractThumbnail(
                BitmapFactory.decodeFile(attachment.filePath), 64, 64
            )
        )
        else if (pdf) image.setImageResource(R.drawable.pdf_legent)
        else if (attachment.thumpNailImage != null)  image.setImageBitmap(BitmapFactory.decodeByteArray(attachment.thumpNailImage, 0, attachment.thumpNailImage.size))


        else image.setImageResource(R.drawable.no_image)


        // The record is stored as tag on both the delete button and the row, and the delete button
        // also holds the row view under R.string.tagposition, so code given either view can reach
        // the record and the view to remove.
        delete.tag = attachment
        rowLayoutMain.tag = attachment
        delete.setTag(R.string.tagposition, rowLayout)

        image.visibility = View.VISIBLE
        progressBar.visibility = View.GONE
    }

    /**
     * FOCUS_DOWN scrolls to the bottom of the scroll view's content.
     */
    private fun scrollToBottom() = scrollView!!.fullScroll(View.FOCUS_DOWN)



    /**
     * Highlights the done text in blue, swaps in the disabled home icon and makes home unclickable
     * and done clickable; a missing view throws and the failure is ignored.
     */
    private fun updateHomeButtonState() {
        try {

            doneTextView!!.setTextColor(Color.parseColor("#007AFF"))

            homeButton!!.setImageResource(R.drawable.ic_home_disabled_new)
            homeButton!!.isClickable = false
            doneTextView!!.isClickable = true
        } catch (ex: Exception) {
         }
    }

    /* ------------------------------------------------------------------------ */
    /* Description Dialog                                                        */
    /* ------------------------------------------------------------------------ */

    private fun showDescriptionDialog(bitmap: Bitmap?, mCurrentPath: String?, documentType: String?) {
        // The hint numbers the next item, so with two attachments it reads "Photo 3" or "Document
        // 3", and a blank entry later falls back to it.
        try {


            val dialog = AppUtils.createCustomDialog(this, R.layout.dialog_custom_photo_description_new)

            val title: TextView = dialog.findViewById(R.id.textViewTitle)
            val editTextDescription: EditText = dialog.findViewById(R.id.editTextDescription)
            val textViewYes: TextView = dialog.findViewById(R.id.textViewYes)
            val textViewNo: TextView = dialog.findViewById(R.id.textViewNo)

            // Back presses and outside taps do not close the dialog; only the Yes or No buttons
            // do.
            dialog.setCancelable(false)

            // The isTablet resource flag selects the longer titles on tablets.
            val isTablet = resources.getBoolean(R.bool.isTablet)
            val dialogTitle: String

            when {

                // The parameter shadows the field; this.documentType is "pdf", so an action of
                // "PDF" selects document wording, and null or any other value selects photo
                // wording.
                documentType != null && documentType.equals(this.documentType, ignoreCase = true) -> {
                    editTextDescription.hint = "Document ${
                        if (attachmentDocumentList.isNotEmpty()) attachmentDocumentList.size + 1
                        else 1
                    }"
                    dialogTitle = if (isTablet) "Document Description" else "Description"
                }
                else -> {
                    editTextDescription.hint = "Photo ${
                        if (attachmentDocumentList.isNotEmpty()) attachmentDocumentList.size + 1
                        else 1
                    }"
                    dialogTitle = if (isTablet) "Photo Description" else "Description"
                }
            }

            title.text = dialogTitle

            textViewNo.setOnClickListener { dismissDialog(dialog, it) }
            // Yes closes the dialog and saves the attachment with the entered or suggested
            // description.
            textViewYes.setOnClickListener { saveDescription(dialog, editTextDescription, bitmap, mCurrentPath, it) }

            dialog.show()


        } catch (ex: Exception) {
            ex.printStackTrace()

        }
    }

    private fun dismissDialog(dialog: Dialog, view: View) {
        if (dialog.isShowing) dialog.dismiss()
    }

    private fun saveDescription(
        dialog: Dialog,
        editTextDescription: EditText,
        bitmap: Bitmap?,
        mCurrentPath: String?,
        view: View
    ) {
        if (dialog.isShowing) dialog.dismiss()

        val enteredText = editTextDescription.text.toString()
        // Blank input falls back to the suggested hint
        val trimmed = enteredText.trim { it <= ' ' }.ifEmpty { editTextDescription.hint.toString() }

        // Without both a bitmap and a path nothing is saved, so a dialog opened with a null bitmap
        // only closes.
        if (bitmap != null && mCurrentPath != null) {
            saveAttachment(bitmap, trimmed, mCurrentPath)
        }
    }


    /* ------------------------------------------------------------------------ */
    /* Image Cropping (Interface Callbacks)                                      */
    /* ------------------------------------------------------------------------ */

    override fun onImageCropped(bitmap: Bitmap?, filePath: String?, action: String?) {
        // The crop action string becomes the dialog's document type, deciding photo or document
        // wording.
        if (filePath != null) {
            showDescriptionDialog(bitmap, filePath, action)
        } else {
            AlertDialogHelper().showAlertDialog(
                this, getString(R.string.alert_title), resources.getString(R.string.unexpectederror), "Ok")

        }
    }

    override fun onCropError(errorMessage: String) {
        AlertDialogHelper().showAlertDialog(this, getString(R.string.alert_title), errorMessage, "Ok")

    }

    override fun onAddPhotoDescription(strID: String?) {
        // Opens the dialog with no bitmap, a single-space path and the given id as document type.
        showDescriptionDialog(null, " ", strID)
    }

    /* ------------------------------------------------------------------------ */
    /* Misc Utilities                                                            */
    /* ------------------------------------------------------------------------ */

    private fun dpToPx(dp: Int): Int = try {
        // Multiplies by display density and rounds, so at density 2.0, 16 dp becomes 32 px; any
        // failure yields 0.
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics).roundToInt()

    } catch (ex: Exception) {
        ex.printStackTrace()
        0
    }


    fun bitmapToJpeg(image: Bitmap): ByteArray? {
        return try {
            // Quality 100 is the highest JPEG quality; the stream is closed by use and null is
            // returned on failure.
            ByteArrayOutputStream().use { outputStream ->
                image.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                outputStream.toByteArray()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    }

    /**
     * Returns the largest attachmentId, or 0 for an empty list or when every id is zero or
     * negative.
     */
    fun getMaxAttachmentId(list: List<AttachmentData2>): Int {
        var max = 0
        try {
            for (item in list) {
                if (item.attachmentId > max) {
                    max = item.attachmentId
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()

        }
        return max
    }




    /* ------------------------------------------------------------------------ */
    /* Activity Result Handling                                                  */
    /* ------------------------------------------------------------------------ */

    override fun onActivityResult(requestCode: Int, resultCode: Int, attachment: Intent?) {
        super.onActivityResult(requestCode, resultCode, attachment)

        // Only the crop request code is handled here; on the crop error result a long toast shows
        // the error, and any other result does nothing in this method.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            try {
                val cropResultImage = CropImage.getActivityResult(attachment)
                if (resultCode == CustomizedCropImageActivity.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Toast.makeText(this,
                        "Cropping failed: ${cropResultImage.error}",
                        Toast.LENGTH_LONG).show()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /* ------------------------------------------------------------------------ */
    /* UI Actions / Navigation                                                   */
    /* ------------------------------------------------------------------------ */

    fun onBackClick(view: View) = onBackPressed()

    fun onHomeClick(view: View) {
        try {
            // NEW_TASK together with CLEAR_TOP brings back an existing home screen and finishes
            // the activities above it.
            val intent = android.content.Intent(
                applicationContext,
                HomescreenActivity::class.java
            ).addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK or android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)

        } catch (ex: Exception) {
            ex.printStackTrace()

        }
    }

    fun onUploadClick(view: View) {

        try {
            // The dimension is truncated to an Int and passed through dpToPx; the result is the
            // requested width and height, giving a square output.
            val width = dpToPx(resources.getDimension(R.dimen.legentcolumnWidth).toInt())
            // Starts the crop screen with a rectangular shape and guidelines on; its request code
            // is the one onActivityResult checks.
            CropImageBuilder.create().setGuidelines(CropImageView.Guidelines.ON).setActivityTitle("Crop")
                .setCropShape(CropImageView.CropShape.RECTANGLE).setCropButtonTitle("Done").setRequestedSize(width, width)
                .setCropButtonIcon(R.drawable.ic_baseline_crop_24).start(this)
        } catch (ex: Exception) {
            ex.printStackTrace()

        }
    }

    fun onLogoutClick(view: View) {

        try {
            AppUtils().confirmLogout(this)
        } catch (ex: Exception) {
            ex.printStackTrace()

        }
    }

    override fun onConnectionChanged(connection: Boolean?) {
        super.onConnectionChanged(connection)
        // The bottom bar icon follows connectivity; a null connection makes the !! throw.
        binding.bottomLayout.buttonBack.setImageResource(
            if (connection!!) R.drawable.ic_wifi_new
            else R.drawable.ic_no_wifi_new
        )

    }

}
