/*
 * Drives the medicine-recording screen. Network calls (record validation, fetching the scheduled
 * list and saving records) run in IO coroutines through the repository. Roles, PRN reasons and
 * schedule data are read from or written to a local database helper, keyed by the priority of the
 * visit record held in GlobalData. Results reach the UI through the MutableLiveData fields, with
 * loadingState raised at the start of each operation and cleared when it ends or fails.
 */
package emar.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.db.AppDatabaseHelper
import app.network.NoInternetException
import app.db.getEmarRoles
import app.db.insertMedicationSchedule
import app.db.loadPrnReasons
import app.db.saveEmarMedications
import app.repository.EmarRecordRepository
import com.talbeno.android.data.model.RecordMedicine
import com.talbeno.android.data.pojo.EMarMedicationScheduledReslt
import com.talbeno.android.data.pojo.EmarPRNReasonList
import com.talbeno.android.data.pojo.EmarRecordValidationResponse
import com.talbeno.android.data.pojo.EmarRoleList
import com.talbeno.android.data.pojo.EmarScheduledResponse
import com.talbeno.android.data.pojo.MedicationScheduledDetailsReslt
import com.talbeno.android.data.pojo.SaveEmarRecordResponse
import com.talbeno.android.global.GlobalData
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EmarRecordMedicineViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Receives "Error : ..." when a response is unsuccessful and "Exception: ..." for any uncaught
     * coroutine failure other than NoInternetException.
     */
    val errorMessage = MutableLiveData<String>()
    /**
     * Set only by the exception handler, for NoInternetException.
     */
    val serviceErrorMessage = MutableLiveData<String>()
    val loadingState = MutableLiveData<Boolean>()
    val scheduledListResponse = MutableLiveData<EmarScheduledResponse>()

    // Repository instance for data operations
    val emarDataRepository: EmarRecordRepository = EmarRecordRepository()
    /**
     * Holds the coroutine started by getScheduledList, and each call replaces it.
     */
    private var scheduleJob: Job? = null

    // LiveData for save and validation responses
    val saveRecordResponse = MutableLiveData<SaveEmarRecordResponse>()
    val validationResponse = MutableLiveData<EmarRecordValidationResponse>()
    val recordMedicineList = MutableLiveData<List<RecordMedicine>>()
    val prnReasonList = MutableLiveData<ArrayList<EmarPRNReasonList>>()

    // Coroutine job for validation and save tasks
    private var validationJob: Job? = null
    /**
     * Local store whose extension functions are always passed the visit record's priority.
     */
    private val medicationDataStore: AppDatabaseHelper = AppDatabaseHelper(
        getApplication<Application>().applicationContext,
        74
    )

    // Exception handler for coroutines
    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        if (exception is NoInternetException) {
            // The handler sees only exceptions that escape a launched coroutine. It sends
            // connectivity failures to serviceErrorMessage and everything else to errorMessage,
            // and both paths also clear loadingState.
            postServiceErrorMessage("Exception: ${exception.localizedMessage}")
        } else {
            postErrorMessage("Exception: ${exception.localizedMessage}")
        }
    }

    /**
     * These receiver extensions are private, so only this class can call them. They use postValue,
     * which makes them safe to call from the IO coroutines and from the Main block alike.
     */
    companion object {
        /**
         * Posts a general error message to UI.
         */
        private fun EmarRecordMedicineViewModel.postErrorMessage(message: String) {
            errorMessage.postValue(message)
            loadingState.postValue(false)
        }

        /**
         * Posts a service-specific error message.
         */
        private fun EmarRecordMedicineViewModel.postServiceErrorMessage(message: String) {
            loadingState.postValue(false)
            serviceErrorMessage.postValue(message)
        }
    }

    /**
     * Validates an EMAR record using provided parameters.
     * Executes the validation on an IO thread using coroutines.
     */
    fun validateEmarRecord(
        medicationId: Int?,
        medDispenseReason: String,
        recordedDateTime: String,
        scheduleId: Int?,
        followupDatetime: String,
        status: String?,
        purPrnId: Int
    ) {
        try {
            loadingState.postValue(true)
            // validationJob is shared with saveMedication, so starting either one overwrites the
            // reference to the other's job.
            validationJob =
                CoroutineScope(Dispatchers.IO + exceptionHandler).launch {
                    val result =
                        emarDataRepository.saveRecordValidation(
                            medicationId,
                            medDispenseReason,
                            recordedDateTime,
                            scheduleId,
                            followupDatetime,
                            status,
                            purPrnId,
                        )
                    // Switch to main thread to update LiveData

                    withContext(Dispatchers.Main) {
                        // Inside Dispatchers.Main the value setter is allowed. The body may be
                        // null, and it is posted as is.
                        loadingState.value = false
                        if (result.isSuccessful) {
                            validationResponse.postValue(result.body())
                        } else {
                            postErrorMessage("Error : ${result.message()}")
                        }
                    }
                }
        } catch (_: Exception) {
        }
    }


    /**
     * Runs synchronously on the caller's thread. The cast requires that the application class is
     * GlobalData, otherwise a ClassCastException is thrown here.
     */
    fun getRoles(): ArrayList<EmarRoleList> {
        loadingState.postValue(true)
        val gData = getApplication<Application>().applicationContext as GlobalData
        val record = gData.getVisitRecord()

        val result = medicationDataStore.getEmarRoles(record.priority)

        loadingState.postValue(false)
        return result
    }

    /**
     * Cancels ongoing validation job when ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        // Only the job currently referenced by validationJob is cancelled.
        validationJob?.cancel()
    }

    fun getScheduledList(currentDate: String?, currentTime: String) {
        // The value setter requires this to be called on the main thread. It skips the write when
        // loading is already shown.
        if (loadingState.value != true) {
            loadingState.value = true
        }

        scheduleJob =
            CoroutineScope(Dispatchers.IO + exceptionHandler).launch {
                val result =
                    emarDataRepository.getScheduledList(
                        currentDate,
                        currentTime,
                    )

                // Switch to main thread to update LiveData
                withContext(Dispatchers.Main) {
                    loadingState.value = false
                    if (result.isSuccessful) {
                        scheduledListResponse.postValue(result.body())
                    } else {
                        postErrorMessage("Error : ${result.message()}")
                    }
                }
            }

    }

    /**
     * Synchronous like getRoles. The list is posted, so observers receive it later on the main
     * thread.
     */
    fun loadPrnReasons() {
        loadingState.postValue(true)
        val gData = getApplication<Application>().applicationContext as GlobalData
        val record = gData.getVisitRecord()

        val result = medicationDataStore.loadPrnReasons(record.priority)
        prnReasonList.postValue(result)
        loadingState.postValue(false)
    }

    /**
     * Flattens every medication's detail list into one list, then writes the medications and the
     * flattened schedules using the same priority, isCompleted and siteId. For example, two
     * medications with 3 and 2 details produce a scheduledList of 5 entries.
     */
    fun saveScheduledList(
        response: EmarScheduledResponse?,
        isCompleted: Boolean,
        siteId: String,
    ) {

        try {
            val gData = getApplication<Application>().applicationContext as GlobalData
            val record = gData.getVisitRecord()
            val medicationList: ArrayList<EMarMedicationScheduledReslt> =
                response!!.eMarMedicationScheduledReslt
            val scheduledList = ArrayList<MedicationScheduledDetailsReslt>()
            for (scheduledItem in medicationList) {
                val scheduledDetails: List<MedicationScheduledDetailsReslt?> =
                    scheduledItem.medicationScheduledDetailsReslt
                // The cast does not filter anything, so null detail entries stay in the list.
                scheduledList.addAll(scheduledDetails as Collection<MedicationScheduledDetailsReslt>)
            }
            // If this write throws, insertMedicationSchedule is skipped and only the stack trace
            // is printed.
            medicationDataStore.saveEmarMedications(
                medicationList,
                record.priority,
                isCompleted,
                siteId
            )
            medicationDataStore.insertMedicationSchedule(
                scheduledList,
                record.priority,
                isCompleted,
                siteId
            )

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the whole list in one repository call. A successful body goes to saveRecordResponse,
     * and a failure goes to errorMessage.
     */
    fun saveMedication(recordList: List<RecordMedicine>) {
        try {
            // Show loading indicator and launch coroutine
            loadingState.postValue(true)
            validationJob =
                CoroutineScope(Dispatchers.IO + exceptionHandler).launch {
                    val result =
                        emarDataRepository.saveMedicationRecords(recordList)
                    // Switch to main thread to update LiveData

                    withContext(Dispatchers.Main) {
                        // Loading is cleared before the result is posted, in both the success and
                        // error branches.
                        loadingState.value = false
                        if (result.isSuccessful) {
                            saveRecordResponse.postValue(result.body())
                        } else {
                            postErrorMessage("Error : ${result.message()}")
                        }
                    }
                }
        } catch (_: Exception) {
        }
    }

}
