/*
 * Holds the dashboard screen's state as LiveData. A fetch of the scheduled list runs on an IO
 * coroutine. Loading schedule details and status lists from a local database helper, and saving
 * schedules to it, run on the caller's thread. Database calls take the priority of the visit
 * record from the application, which must be a GlobalData. Coroutine failures go through an
 * exception handler that clears loading and posts to statusMessage or errorMessage, and the
 * launched job is cancelled when the view model is cleared.
 */
package emar.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.db.AppDatabaseHelper
import app.db.insertMedicationSchedule
import app.db.loadMedStatusList
import app.db.loadMedicationScheduledDetails
import app.db.saveEmarMedications
import app.network.NoInternetException
import app.repository.EmarDataSource
import app.repository.EmarScheduleRepository
import com.talbeno.android.data.pojo.EmaRAllMedStatusList
import com.talbeno.android.data.pojo.EmarDashboardResponse
import com.talbeno.android.data.pojo.EmarScheduledResponse
import com.talbeno.android.data.pojo.MedicationScheduledDetailsReslt
import com.talbeno.android.global.GlobalData
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EmarDashboardViewModel(application: Application) : AndroidViewModel(application) {

    private var job: Job? = null
    /**
     * Receives server errors and general coroutine failures; statusMessage receives only
     * NoInternetException messages.
     */
    val errorMessage = MutableLiveData<String>()
    private val dashboardList = MutableLiveData<List<EmarDashboardResponse>>()
    val statusMessage = MutableLiveData<String>()
    val loading = MutableLiveData<Boolean>()
    val scheduledResponse = MutableLiveData<EmarScheduledResponse>()
    val scheduledDetails = MutableLiveData<List<MedicationScheduledDetailsReslt>>()
    private val repository = AppDatabaseHelper(getApplication<Application>().applicationContext,74)

    var medStatusList = MutableLiveData<ArrayList<EmaRAllMedStatusList>>()
        private set


    // Reports coroutine failures: no-connection errors as status messages, the rest as errors
    private val scope = object : CoroutineExceptionHandler, AbstractCoroutineContextElement(
        CoroutineExceptionHandler
    ) {
        // Both branches also post false to loading, so a failed fetch stops the loading state.
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            if (exception is NoInternetException) {
                postStatusError("Exception : ${exception.localizedMessage}")
            } else {
                postError("Exception : ${exception.localizedMessage}")
            }

        }

    }
    private val apiClient = EmarDataSource()
    var scheduleRepository = EmarScheduleRepository()
        private set

    /**
     * postValue lets these helpers run from the IO coroutine as well as from the main thread.
     */
    private fun postError(message: String) {
        loading.postValue(false)
        errorMessage.postValue(message)
    }

    private fun postStatusError(message: String) {
        loading.postValue(false)
        statusMessage.postValue(message)
    }

    /**
     * Runs on the calling thread. A null siteId, an application that is not a GlobalData, or a
     * database failure is swallowed and leaves scheduledDetails unchanged.
     */
    fun loadScheduledDetails(currentDate: String,siteId:Int?){
        try {
            val tc = (getApplication<Application>().applicationContext as GlobalData).getVisitRecord()
            val data = repository.loadMedicationScheduledDetails(siteId!!,currentDate,tc.priority)
            scheduledDetails.postValue(data)
        }catch (e: Exception){

        }

    }
    
    fun loadMedStatus(){
        try {
            val tc = (getApplication<Application>().applicationContext as GlobalData).getVisitRecord()
            val data = repository.loadMedStatusList(tc.priority)
            medStatusList.postValue(data)
        }catch (e: Exception){

        }
    }

    fun loadScheduledList(siteId: String?, selectedDate: String) {
        // Setting value directly requires the main thread, so this method must be called from it.
        if (loading.value != true)
            loading.value = true
        // The field keeps only the latest launch, so onCleared cancels only that one.
        job = CoroutineScope(Dispatchers.IO + scope).launch {
            val result = scheduleRepository.getScheduledList(siteId, selectedDate)
            withContext(Dispatchers.Main) {
                // On success loading is not changed here, and a null body is posted as is.
                if (result.isSuccessful) {
                    scheduledResponse.postValue(result.body())
                } else {
                    // The Main context allows setting value directly; postError then posts false
                    // again.
                    loading.value = false
                    postError("Error : ${result.message()}")
                }
            }
        }
    }

    fun saveScheduledData(response: EmarScheduledResponse?,isSynced: Boolean,siteId: String) {
        try {
            val tc = (getApplication<Application>().applicationContext as GlobalData).getVisitRecord()
            val scheduledList = response!!.eMarMedicationScheduledReslt
            val scheduledDetailsList = ArrayList<MedicationScheduledDetailsReslt>()

            // Flattens each medication's nested details into one list; for example, two
            // medications with 3 and 2 details give 5 rows.
            for (el in scheduledList){
                scheduledDetailsList.addAll(el.medicationScheduledDetailsReslt)
            }

            // Medications are written before their details. If the second write throws, the first
            // write stays saved and the error is only printed.
            repository.saveEmarMedications(scheduledList,tc.priority,isSynced,siteId)

            repository.insertMedicationSchedule(scheduledDetailsList, tc.priority,isSynced , siteId)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onCleared() {
        super.onCleared()
        job?.cancel()
    }
}
