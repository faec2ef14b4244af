package app.model

/**
 * A scanned document of an individual as GET /api/Document/GetDocumentDetailsList lists it
 * (ApiService.getScannedDocumentList). Its fields are the ones the document-scan screens read.
 */
class ScanDocument
