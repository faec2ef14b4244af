/*
 * Loads facilities and referential data from repositories on IO coroutines and publishes the
 * results, errors and a loading flag through LiveData. Uncaught exceptions go to
 * CoroutineErrorHandler, which calls back into postFacilityError or postReferentialError. Separate
 * save methods write referential and schedule responses into the local database, keyed by the
 * application's billing priority. The launched jobs are held in fields so that onCleared can
 * cancel them.
 */
package emar.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import app.db.AppDatabaseHelper
import app.db.insertEmarReferential
import app.db.insertMedicationSchedule
import app.db.saveEmarMedications
import app.repository.EmarReferentialRepository
import app.repository.EmarFacilityRepository
import app.repository.EmarScheduleRepository

import com.talbeno.android.data.pojo.EmarFacilityResponse
import com.talbeno.android.data.pojo.EmarReferntialResponse
import com.talbeno.android.data.pojo.EmarScheduledResponse
import com.talbeno.android.data.pojo.MedicationScheduledDetailsReslt
import com.talbeno.android.global.GlobalData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import retrofit2.Response

class EmarFacilityViewModel(application: Application) : AndroidViewModel(application) {
    val facilityError = MutableLiveData<String?>()
    /**
     * Uses postValue so it can be called from any thread, including the exception handler's.
     */
    internal fun postFacilityError(error: String?) {
        loading.postValue(false)
        facilityError.postValue(error)
    }

    val referentialError = MutableLiveData<String?>()
    internal fun postReferentialError(error: String?) {
        loading.postValue(false)
        referentialError.postValue(error)
    }

    /**
     * The coroutines run in standalone scopes rather than a lifecycle scope, so these references
     * are the only way to cancel them.
     */
    private var facilitiesJob: Job? = null
    private var scheduledJob: Job? = null
    private var referentialJob: Job? = null
    var facilities =
        MutableLiveData<List<EmarFacilityResponse>>()
    val referentialResponse =
        MutableLiveData<EmarReferntialResponse>()
    val scheduledResponse =
        MutableLiveData<EmarScheduledResponse>()
    val loading = MutableLiveData<Boolean>()

    private val emarRepository =
        AppDatabaseHelper(application.applicationContext, 74)
    private val exceptionHandler =
        CoroutineErrorHandler(this)
    val facilityRepository = EmarFacilityRepository()
    val referentialRepository = EmarReferentialRepository()
    private val medicationRepository = EmarScheduleRepository()

    fun loadEmarFacilities() {
        // Setting value directly requires the main thread, so callers must invoke this from the
        // main thread.
        loading.value = true

        // This catch only covers starting the coroutine; failures inside the coroutine reach
        // exceptionHandler instead.
        try {
            facilitiesJob = CoroutineScope(Dispatchers.IO + exceptionHandler).launch {
                val result: Response<List<EmarFacilityResponse>?> = facilityRepository.getFacilities()
                // Switches to the main thread so that the direct loading.value write is allowed.
                withContext(Dispatchers.Main) {
                    loading.value = false
                    if (result.isSuccessful) {
                        facilities.postValue(result.body())
                    } else {
                        postFacilityError("Error : " + result.message())
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun loadEmarReferential() {
        // Skips the write when loading is already true, for example while a facilities load is
        // still running.
        if (loading.value != true) loading.value = true

        try {
            referentialJob = CoroutineScope(Dispatchers.IO + exceptionHandler).launch {
                val result: Response<EmarReferntialResponse?> = referentialRepository.getReferential()
                withContext(Dispatchers.Main) {
                    loading.value = false
                    if (result.isSuccessful) {
                        referentialResponse.postValue(result.body())
                    } else {
                        // A non-success referential response is reported on the facility error
                        // stream, not on referentialError.
                        postFacilityError("Error : " + result.message())
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun saveReferential(result: EmarReferntialResponse?) {
        try {
            val tcInfo = (getApplication<Application>().applicationContext as GlobalData).billingInfo()
            // A null result throws here and is caught below, so nothing is saved.
            emarRepository.insertEmarReferential(result!!, tcInfo.priority)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun saveScheduled(response: EmarScheduledResponse?, isScheduleVOpened: Boolean) {
        try {
            val tcInfo = (getApplication<Application>().applicationContext as GlobalData).billingInfo()
            // Flattens every schedule entry's details into a single list, so entries with 3 and 2
            // details give 5 rows.
            val mpdList = ArrayList<MedicationScheduledDetailsReslt?>()
            val mData = response!!.eMarMedicationScheduledReslt

            mData.forEach {
                mpdList.addAll(it.medicationScheduledDetailsReslt)
            }

            emarRepository.saveEmarMedications(
                mData!!,
                tcInfo.priority, isScheduleVOpened, ""
            )

            // The details are inserted only after saveEmarMedications returns; if that call
            // throws, the catch below skips this step.
            emarRepository.insertMedicationSchedule(mpdList, tcInfo.priority, isScheduleVOpened, "")

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels whichever jobs exist; a null field means no job was ever started.
        facilitiesJob?.let { it.cancel() }
        scheduledJob?.let { it.cancel() }
        referentialJob?.let { it.cancel() }
    }
}
