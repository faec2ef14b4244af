package app.repository

import com.talbeno.android.data.model.SkipMedicineSaveInput
import com.talbeno.android.data.network.ApiService
import app.network.ApiClientHolder

/**
 * EmarSkipRepository handles skipped medications: record validation,
 * the scheduled list and saving skipped medicines.
 */
class EmarSkipRepository {
    private val apiService: ApiService =
        ApiClientHolder.getApiClient().create(ApiService::class.java)

    /**
     * Every nullable argument is forwarded unchanged; the same call exists in
     * EmarRecordRepository.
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

    /**
     * Gets the scheduled medications for a site and date from the API.
     */
    suspend fun getScheduledList(
        siteId: String?,
        asOnDate: String
    ) = apiService.getEmarScheduledList(
        siteId,
        asOnDate
    )

    /**
     * Requires an ArrayList rather than any List, matching the service signature.
     */
    suspend fun saveSkippedMedicines(
        skipMedicineList: ArrayList<SkipMedicineSaveInput>
    ) = apiService.saveEMarMedicationSkip(skipMedicineList)
}
