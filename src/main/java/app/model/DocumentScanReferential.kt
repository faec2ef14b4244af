package app.model

import com.google.gson.annotations.SerializedName

/**
 * Referential data of the document-scan screens (GET api/Document/GetDocumentsReferentialList):
 * the individuals a document can be filed under and the reference entries.
 */
data class DocumentScanReferential(
    @SerializedName("individuals")
    var individuals: List<data.IndividualData>? = null,
    @SerializedName("referenceList")
    var referenceList: List<Any>? = null
)
