package com.talbeno.android.data.pojo

import com.google.gson.annotations.SerializedName

/** Preview of an agency document for the staff member: the PDF as Base64 text. */
data class StaffDocumentResponse(
    @SerializedName("staffPdfPreviewOutput")
    var staffPdfPreviewOutput: String? = null
)
