/*
 * Suspending pass-throughs for medication records. They cover record validation, the scheduled
 * list for a site and date, and saving a batch of recorded medicines.
 */
package app.repository

import com.talbeno.android.data.model.RecordMedicine
import com.talbeno.android.data.network.ApiService
import app.network.ApiClientHolder

class EmarRecordRepository {
    private val apiService: ApiService =
        ApiClientHolder.getApiClient().create(ApiService::class.java)

    /**
     * All seven values go to the service positionally in the order declared. Only actionUserId is
     * non-null, and the nullable values are forwarded unchanged.
     */
    suspend fun saveRecordValidation(
        emarScheduleId: Int?,
        medDispenseReason: String?,
        recordedDateTime: String?,
        emarOrderId: Int?,
        followupDatetime: String?,
        dateAdded: String?,
        actionUserId: Int
    ) = apiService.emarRecordSaveValidation(
        emarScheduleId, medDispenseReason, recordedDateTime, emarOrderId, followupDatetime, dateAdded, actionUserId
    )

    suspend fun getScheduledList(
        siteId: String?,
        asOnDate: String
    ) = apiService.getEmarScheduledList(
        siteId,
        asOnDate
    )

    /**
     * The whole list is sent in one service call. No splitting or filtering happens here.
     */
    suspend fun saveMedicationRecords(
        recordMedicineList: List<RecordMedicine>
    ) = apiService.saveEMarMedicationRecord(recordMedicineList)
}
