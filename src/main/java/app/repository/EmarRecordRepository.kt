package app.repository

import com.talbeno.android.data.model.RecordMedicine
import com.talbeno.android.data.network.ApiService
import app.network.ApiClientHolder

class EmarRecordRepository {
    private val apiService: ApiService =
        ApiClientHolder.getApiClient().create(ApiService::class.java)

    /**
     * Every nullable argument is forwarded unchanged; the same call exists in EmarSkipRepository.
     */
    suspend fun saveRecordValidation(
        clientId: Int?,
        siteId: String?,
        asOnDate: String?,
        scheduleId: Int?,
        value1: String?,
        value2: String?,
        status: Int
    ) = apiService.emarRecordSaveValidation(
        clientId, siteId, asOnDate, scheduleId, value1, value2, status
    )

    /**
     * Same endpoint and argument order as EmarScheduleRepository.getScheduledList.
     */
    suspend fun getScheduledList(
        siteId: String?,
        asOnDate: String
    ) = apiService.getEmarScheduledList(
        siteId,
        asOnDate
    )

    suspend fun saveMedicationRecords(
        recordMedicineList: List<RecordMedicine>
    ) = apiService.saveEMarMedicationRecord(recordMedicineList)
}
