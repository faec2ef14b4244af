package com.talbeno.android.data.network

import com.talbeno.android.data.model.DocumentAcknowledgeSignInput
import com.talbeno.android.data.model.EmarOrderSave
import com.talbeno.android.data.model.EmarSubmissionOrderSave
import com.talbeno.android.data.model.FollowupSave
import com.talbeno.android.data.model.RecordMedicine
import com.talbeno.android.data.model.SkipMedicineSaveInput
import com.talbeno.android.data.pojo.EmarDashboardResponse
import com.talbeno.android.data.pojo.EmarFacilityResponse
import com.talbeno.android.data.pojo.EmarFollowupResponse
import com.talbeno.android.data.pojo.EmarFollowupSaveResponse
import com.talbeno.android.data.pojo.EmarIndividualImageData
import com.talbeno.android.data.pojo.EmarRecordValidationResponse
import com.talbeno.android.data.pojo.EmarReferntialResponse
import com.talbeno.android.data.pojo.EmarScheduledResponse
import com.talbeno.android.data.pojo.EmarSiteDashboardResponse
import com.talbeno.android.data.pojo.EmarSkipMedicineSaveResponse
import com.talbeno.android.data.pojo.EmarVitalOrderData
import com.talbeno.android.data.pojo.OrderApprovalResponse
import com.talbeno.android.data.pojo.OrderDeleteResponse
import com.talbeno.android.data.pojo.OrderSaveResponse
import com.talbeno.android.data.pojo.SaveEmarRecordResponse
import com.talbeno.android.data.pojo.StaffDocumentResponse
import com.talbeno.android.data.pojo.StaffDocumentSignResponse

import java.util.ArrayList

import retrofit2.Response

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

import app.model.DocumentScanReferential
import app.model.ScanDocument

/**
 * Retrofit interface for the eMAR and document API endpoints.
 */
interface ApiService {



    /**
     * This method is used to get the scanned documents
     */
    @GET("/api/Document/GetDocumentDetailsList")
    suspend fun getScannedDocumentList(
        @Query("pUserId") clientID: Int?,
    ): Response<List<ScanDocument?>?>

    /**
     * This method is used to get the document scan referential data
     */
    @GET("api/Document/GetDocumentsReferentialList")
    suspend fun getDocumentScanReferential(
        @Query("pUserId") userID: Int?,
    ): Response<DocumentScanReferential?>

    /**
     * This method is used to get the Emar referential details
     */
    @GET("/api/Emar/GetEmarReferentialData")
    suspend fun getEmarReferential(): Response<EmarReferntialResponse?>

    /**
     * This method is used to get the Emar facility details
     */
    @GET("/api/Emar/GetEmarFacilityList")
    suspend fun getEmarFacility(): Response<List<EmarFacilityResponse>?>

    /**
     * This method is used to get the Emar Medication list
     */

    @GET("/api/Emar/GetEmarMedicationScheduled")
    suspend fun getEmarScheduledList(
        @Query("SiteID") siteId: String?,
        @Query("AsoNDate") currentDate: String?
    ): Response<EmarScheduledResponse?>



    /**
     * This method is used to get the Emar Dahboard details
     */

    @GET("/api/Emar/GetEmarDashboardList")
    suspend fun getEmarDashboardDetails(
        @Query("ASOnDate") currentDate: String?, @Query("SiteID") siteId: Int?
    ): Response<List<EmarDashboardResponse?>>


    /**
     * This method is used to get the Emar FollowUp details
     */

    @GET("/api/Emar/GetEmarFollowUpStatusDetail")
    suspend fun getEmarFollowUp(
        @Query("SiteID") siteId: Int?,
        @Query("Status") status: String?,
        @Query("AsoNDate") asoNDate: String?
    ): Response<List<EmarFollowupResponse?>>


    /**
     * This method is used to save the Emar record medication
     */
    @POST("/api/Emar/SaveEmarMedicationDispenseRecord")
    suspend fun saveEMarMedicationRecord(@Body recordMedicineList: List<RecordMedicine>): Response<SaveEmarRecordResponse?>



    /**
     * This method is used to get the Emar individual image details
     */

    @GET("api/Emar/GetEmarIndivigualImage")
    suspend fun getEmarIndividualImage(
        @Query("ClientID") clientID: Int?,
    ): Response<EmarIndividualImageData?>


    /**
     * This method is used to get the Emar record medication Validation
     */
    @GET("/api/Emar/GetEmarRecordValidationReslt")
    suspend fun emarRecordSaveValidation(
        @Query("EMARScheduleID") emarScheduleId: Int?,
        @Query("MedDispenseReason") medDispenseReason: String?,
        @Query("RecordedDateTime") recordedDateTime: String?,
        @Query("EMAROrderID") emarOrderId: Int?,
        @Query("FollowupDatetime") followupDatetime: String?,
        @Query("DateAdded") dateAdded: String?,
        @Query("ActionUserID") actionUserId: Int?,
    ): Response<EmarRecordValidationResponse>


    /**
     * This method is used to get the Emar pending order details
     */

    @GET("api/Emar/GetEmarOrderApprovalListReslt")
    suspend fun getEmarPendingOrderList(
        @Query("AsoNDate") asOnDate: String?,
        @Query("SiteID") siteId : Int?,
        @Query("PendingStatus") pendingStatus : String?
    ): Response<List<OrderApprovalResponse>>


    /**
     * This method is used to save the Emar Pending Order
     */
    @POST("api/Emar/SaveEmarOrderStatusHistory")
    suspend fun saveEmarPendingOrder(@Body emarOrderSave: EmarOrderSave): Response<OrderSaveResponse>

    /**
     * This method is used to save the Emar Submission Order
     */
    @POST("api/Emar/SaveEmarPendingOrderSubmitReject")
    suspend fun saveEmarSubmissionOrder(@Body emarSubmissionOrderSave: EmarSubmissionOrderSave): Response<OrderSaveResponse>


    /**
     * This method is used to delete the Emar Order
     */
    @DELETE("api/Emar/DeleteEmarOrder")
    suspend fun deleteEmarOrder(@Query("EMAROrderID") emarOrderId:Int?, @Query("EMAROrderMasterID") emarMasterOrderId:Int?) : Response<OrderDeleteResponse>?



    /**
     * This method is used to get the Emar site Dashboard Pending Order Count
     */
    @GET("api/Emar/GetEmarDashboardOrderApproveCount")
    suspend fun getEmarSiteDashBoardList(
        @Query("AsoNDate") asOnDate: String?,
        @Query("SiteID") siteId : Int?,
    ): Response<ArrayList<EmarSiteDashboardResponse>>


    /**
     * This method is used to save the Emar Follow up
     */

    @POST("api/Emar/SaveEmarMedFollowUpComplete")
    suspend fun saveEMarFollowup(@Body followupSave: FollowupSave): Response<EmarFollowupSaveResponse>

    /**
     * This method is used to save the Emar Skip medication
     */

    @POST("/api/Emar/SaveEmarMedicationDispenseSkip")
    suspend fun saveEMarMedicationSkip(@Body skipMedicineList: ArrayList<SkipMedicineSaveInput>): Response<EmarSkipMedicineSaveResponse>


    /**
     * This method is used to get the Emar vital order list
     */
    @GET ("/api/Emar/GetEmarVitalOrderList")
    suspend fun getADLVitalOrder(
        @Query("ClientID") clientID: Int?,
    ): Response<ArrayList<EmarVitalOrderData>>


    /**
     * This method is used to get the Document Preview
     */
    @GET("api/AgencyDocument/GetAgencyDocumentStaffPreview")
    suspend fun getAgencyDocumentPreview(@Query("NoteTitle") id: String?): Response<StaffDocumentResponse>?


    /**
     * This method is used to sign the agency document
     */
    @POST("/api/AgencyDocument/GetAgencyDocumentStaffSign")
    suspend fun getAgencyDocumentSign(@Body documentSignInput: DocumentAcknowledgeSignInput?): Response<StaffDocumentSignResponse>?
}
