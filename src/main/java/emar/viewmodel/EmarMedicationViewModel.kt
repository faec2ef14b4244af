/*
 * Loads eMAR data for the UI through LiveData fields, by two routes. Vital orders and an
 * individual image come from repositories on fresh IO coroutines and are published on the main
 * thread. Medication status and schedule are read from a local database helper directly on the
 * calling thread. The loading flag is raised at the start and cleared when a result or an error
 * arrives, and errors go to errorMessage. Uncaught coroutine failures pass through one shared
 * handler that reports them on the main thread.
 */
package emar.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.db.AppDatabaseHelper
import app.network.NoInternetException
import app.repository.EmarImageRepository
import app.repository.AdlVitalOrderRepository
import com.talbeno.android.data.pojo.EMarMedicationScheduledReslt
import com.talbeno.android.data.pojo.EmaRAllMedStatusList
import com.talbeno.android.data.pojo.EmarDashboardResponse
import com.talbeno.android.data.pojo.EmarIndividualImageData
import com.talbeno.android.data.pojo.EmarVitalOrderData
import com.talbeno.android.global.GlobalData
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.db.loadMedStatusList
import app.db.loadMedicationSchedule

class EmarMedicationViewModel(application: Application) : AndroidViewModel(application) {

    private val dashboardData = MutableLiveData<List<EmarDashboardResponse>>()
    val errorMessage = MutableLiveData<String>()
    val statusMessage = MutableLiveData<String>()
    /**
     * Added to each launched IO context, so exceptions thrown by the repository calls end up in
     * handleException instead of crashing the app.
     */
    private val exceptionHandler: CoroutineExceptionHandler = ViewModelExceptionHandler(this)
    var vitalsRepository = AdlVitalOrderRepository()
        private set
    private var vitalsJob: Job? = null
    var vitalOrders = MutableLiveData<ArrayList<EmarVitalOrderData>>()
        private set
    private var vitalsFetchJob: Job? = null
    var imageRepository = EmarImageRepository()
        private set
    private var imageFetchJob: Job? = null
    val loading = MutableLiveData<Boolean>()
    var individualImage = MutableLiveData<EmarIndividualImageData>()
        private set
    private val medicationRepository: AppDatabaseHelper =
        AppDatabaseHelper(getApplication<Application>().applicationContext, 74)
    var medicationSchedule = MutableLiveData<EMarMedicationScheduledReslt>()
        private set
    var medStatusList = MutableLiveData<ArrayList<EmaRAllMedStatusList>>()
        private set

    fun loadEmarVitals(id: Int) {


        // postValue is used here, so loadEmarVitals may be called from any thread.
        loading.postValue(true)

        try {
            vitalsFetchJob =
                CoroutineScope(Dispatchers.IO + exceptionHandler).launch {


                    val resource = vitalsRepository.getAdlVitalOrder(id)


                    // Switching to Main is required because vitalOrders.value and reportError use
                    // setValue, which throws off the main thread.
                    withContext(Dispatchers.Main) {

                        loading.postValue(false)



                        // A non-successful response, such as an HTTP error code, is reported with
                        // its status message. A successful one publishes body(), which may be
                        // null.
                        if (resource.isSuccessful) {
                            vitalOrders.value = (resource.body())
                        } else {
                            reportError("Error : ${resource.message()}")
                        }


                    }

                }

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun loadIndividualImage(id: Int) {


        loading.postValue(true)

        try {
            imageFetchJob =
                CoroutineScope(Dispatchers.IO + exceptionHandler).launch {


                    val resource = imageRepository.getIndividualImage(id)


                    // This block has no else branch, so a non-successful response only clears
                    // loading and shows no error message.
                    withContext(Dispatchers.Main) {

                        loading.postValue(false)

                        /* Checking whether the output of server is 'success' or not */


                        if (resource.isSuccessful) {
                            individualImage.value = (resource.body())
                        }


                    }

                }

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Uses setValue, so callers must already be on the main thread. The message is published
     * before loading is cleared.
     */
    private fun reportError(error: String) {
        errorMessage.value = error
        loading.value = false
    }

    // Same as reportError, but clears the loading flag before publishing the message
    private fun reportErrorInverted(error: String) {
        loading.value = false
        errorMessage.value = error
    }

    private class ViewModelExceptionHandler(private val viewModel: EmarMedicationViewModel) :
        AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

        /**
         * handleException may run on the failing IO thread, so reporting is relaunched on Main.
         * NoInternetException clears loading before the message is published; every other
         * exception publishes the message first.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {

            CoroutineScope(Dispatchers.Main).launch {
                when (exception) {
                    is NoInternetException -> viewModel.reportErrorInverted("Exception: ${exception.localizedMessage}")
                    else -> viewModel.reportError("Exception: ${exception.localizedMessage}")
                }
            }
        }
    }

    fun loadMedStatus() {
        try {
            // loadMedStatus runs synchronously. Because of setValue it must be called on the main
            // thread, and the database read blocks that thread until it returns.
            loading.value = true
            // Requires the application object to be GlobalData. Otherwise the cast throws, and the
            // catch below reports the error.
            val bStudentList = (getApplication<Application>().applicationContext as GlobalData).billingInfo
            // The priority from billingInfo is passed through as the query filter.
            val medStatusListDB = medicationRepository.loadMedStatusList(bStudentList.priority)
            medStatusList.value = medStatusListDB
            loading.value = false
        }catch (e:Exception){
            // Any failure, including a failed cast or a database error, ends here, and loading is
            // reset by reportError.
            reportError("Exception: ${e.localizedMessage}")
        }
    }

    fun loadMedicationSchedule(

        clientId: Int, clientProgramId: Int, currentDate: String, selectedTimeSlotIndex: Int
    ) {
        try {
            loading.value = true
            val bStudentList = (getApplication<Application>().applicationContext as GlobalData).billingInfo
            // The four caller arguments are passed through unchanged, with the priority from
            // billingInfo as the fifth.
            val medicationScheduledReslt =
                medicationRepository.loadMedicationSchedule(clientId, clientProgramId, currentDate, selectedTimeSlotIndex,
                    bStudentList.priority)
            medicationSchedule.value = medicationScheduledReslt
            loading.value = false
        }catch (e:Exception){
            reportError("Exception: ${e.localizedMessage}")
        }
    }
    /**
     * Cancels only the job held in vitalsJob when the view model is discarded.
     */
    override fun onCleared() {
        super.onCleared()
        vitalsJob?.cancel()
    }
}
