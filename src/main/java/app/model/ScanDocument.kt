package app.model

/**
 * A scanned document of an individual as GET /api/Document/GetDocumentDetailsList lists it
 * (ApiService.getScannedDocumentList). Its fields are the ones the document-scan screens read.
 */
class ScanDocument(
    var documentId: Int = 0,
    var clientId: Int = 0,
    var clientName: String? = null,
    var documentType: String? = null,
    var description: String? = null,
    var fileName: String? = null,
    var scannedDate: String? = null
)
