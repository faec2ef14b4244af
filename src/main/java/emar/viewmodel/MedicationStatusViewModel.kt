/*
 * Reads medication data for the current visit from the local database and exposes it as LiveData,
 * with a loading flag and error messages held privately. Both load methods run synchronously on
 * the calling thread. Each posts loading true, reads the visit record from the GlobalData
 * application to get its priority, queries AppDatabaseHelper through extension functions, posts
 * the list, then posts loading false. Any exception in these steps is caught and sent to
 * setLoadError. MedicationExceptionHandler routes coroutine exceptions by type to the same private
 * setters.
 */
package emar.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import app.db.AppDatabaseHelper
import app.db.getEmarMedications
import app.db.loadMedStatusList
import app.network.NoInternetException

import com.talbeno.android.data.pojo.EMarMedicationScheduledReslt
import com.talbeno.android.data.pojo.EmaRAllMedStatusList
import com.talbeno.android.global.GlobalData

import kotlinx.coroutines.CoroutineExceptionHandler

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class MedicationStatusViewModel(application: Application) : AndroidViewModel(application) {

    private val loadError = MutableLiveData<String>()
    private val updateError = MutableLiveData<String>()
    private val loadingFlag = MutableLiveData<Boolean>()
    var scheduledMedications = MutableLiveData<MutableList<EMarMedicationScheduledReslt>>()
    var allMedStatus = MutableLiveData<MutableList<EmaRAllMedStatusList>>()

    /**
     * Built from the application context rather than an activity context, so it does not hold a
     * reference to a screen.
     */
    private val medRepository = AppDatabaseHelper(getApplication<Application>().applicationContext, 74)


    private val exceptionHandler: CoroutineExceptionHandler = MedicationExceptionHandler(CoroutineExceptionHandler.Key, this)

    /**
     * Catches exceptions thrown by Coroutines.
     *
     * A [NoInternetException] is posted to [updateError],
     * any other exception to [loadError].
     */
    class MedicationExceptionHandler(
        handler: CoroutineExceptionHandler.Key,
        private val viewModel: MedicationStatusViewModel
    ) : AbstractCoroutineContextElement(handler), CoroutineExceptionHandler {

        // NoInternetException goes to updateError and everything else to loadError, and each
        // setter also clears loadingFlag.
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            if (exception is NoInternetException) {
                viewModel.setUpdateError("Exception : ${exception.localizedMessage}")
            } else {
                viewModel.setLoadError("Exception : ${exception.localizedMessage}")
            }
        }
    }


    /**
     * Both setters clear loadingFlag, so a failed load does not leave the flag set to true.
     */
    private fun setLoadError(message: String) {
        loadError.postValue(message)
        loadingFlag.postValue(false)
    }

    private fun setUpdateError(message: String) {
        loadingFlag.postValue(false)
        updateError.postValue(message)
    }

    fun loadAllMedStatus() {
        try {
            loadingFlag.postValue(true)
            val applicationContext = getApplication<Application>().applicationContext
            // This cast requires the application to be GlobalData; any other Application type
            // throws and ends in the catch, which posts a load error.
            val visitRecord = (applicationContext as GlobalData).getVisitRecord()
            // Status rows are selected by the visit's priority, so a different visit record yields
            // a different list.
            val list = medRepository.loadMedStatusList(visitRecord.priority)
            allMedStatus.postValue(list)
            loadingFlag.postValue(false)
        } catch (ex: Exception) {
            setLoadError("Exception : ${ex.localizedMessage}")

        }
    }

    /**
     * patientId and currentDate go to the query unchanged, together with the visit priority read
     * the same way as in loadAllMedStatus.
     */
    fun loadScheduledMedications(patientId: Int, currentDate: String) {
        try {
            loadingFlag.postValue(true)
            val applicationContext = getApplication<Application>().applicationContext
            val visitRecord = (applicationContext as GlobalData).getVisitRecord()
            val list = medRepository.getEmarMedications(patientId, currentDate, visitRecord.priority)
            // postValue lets this method run off the main thread; the list reaches observers
            // later, on the main thread.
            scheduledMedications.postValue(list)
            loadingFlag.postValue(false)
        } catch (ex: Exception) {
            // Both loads report failures, including a failed GlobalData cast, through the same
            // loadError, so its value alone does not show which load failed.
            setLoadError("Exception : ${ex.localizedMessage}")

        }
    }
}
