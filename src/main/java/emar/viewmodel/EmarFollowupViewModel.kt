/*
 * Loads pending eMAR followups for a patient and saves followup details, exposing results, errors
 * and a loading flag as LiveData for observers. Each public call sets loading to true and launches
 * a coroutine on the IO dispatcher that calls EmarFollowupRepository. It then switches to the main
 * dispatcher to clear loading and post either the response body or an error message. Exceptions
 * thrown inside these coroutines go to EmarFollowupExceptionHandler, which routes them by type
 * through the private setters, each of which also clears loading. Both calls store their coroutine
 * in fetchJob, which onCleared cancels.
 */
package emar.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import app.network.NoInternetException
import app.repository.EmarFollowupRepository

import com.talbeno.android.data.model.FollowupSave
import com.talbeno.android.data.pojo.EmarFollowupResponse
import com.talbeno.android.data.pojo.EmarFollowupSaveResponse

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class EmarFollowupViewModel(application: Application) : AndroidViewModel(application) {

    val pendingListError = MutableLiveData<String>()
    val pendingList = MutableLiveData<List<EmarFollowupResponse>>()
    val saveResult = MutableLiveData<EmarFollowupSaveResponse>()
    val loading = MutableLiveData<Boolean>()
    val saveError = MutableLiveData<String>()

    private val repository: EmarFollowupRepository = EmarFollowupRepository()

    private var fetchJob: Job? = null
    /**
     * Installed in both launch contexts; it holds a reference to this view model so it can reach
     * the private error setters.
     */
    private val exceptionHandler: CoroutineExceptionHandler = EmarFollowupExceptionHandler(CoroutineExceptionHandler.Key, this)

    /**
     * Catches exceptions thrown by Coroutines.
     *
     * A [NoInternetException] is posted to [saveError],
     * any other exception to [pendingListError].
     */
    class EmarFollowupExceptionHandler(
        handler: CoroutineExceptionHandler.Key,
        private val viewModel: EmarFollowupViewModel
    ) :
        AbstractCoroutineContextElement(handler),
        CoroutineExceptionHandler {

        // Routing depends only on the exception type, not on which call failed: a
        // NoInternetException raised while fetching the pending list still lands in saveError.
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            if (exception is NoInternetException) {
                viewModel.setSaveError("Exception : ${exception.localizedMessage}")
            } else {
                viewModel.setPendingListError("Exception : ${exception.localizedMessage}")
            }
        }
    }

    /**
     * Fetches the list of pending followups
     * [patientId] id of the patient
     * [status] status of followup
     * [selectedDate] date for which the followups are requested
     * The result is posted to [pendingList].
     */
    fun getEmarFollowPendingList(
        patientId: Int,
        status: String,
        selectedDate: String
    ) {
        loading.postValue(true)
        fetchJob = CoroutineScope(Dispatchers.IO + exceptionHandler).launch {

            // If this call throws, the rest of the block is skipped and exceptionHandler receives
            // the exception, so loading is cleared by one of the setters instead of below.
            val result = repository.getFollowups(patientId, status, selectedDate)

            withContext(Dispatchers.Main) {
                loading.postValue(false)
                if (result.isSuccessful) {
                    // A null body posts null; otherwise null entries are dropped before the list
                    // is posted.
                    pendingList.postValue(result.body()?.filterNotNull())
                } else {
                    setPendingListError("Error : " + result.message())
                }
            }
        }
    }

    /**
     * Saves the followup details
     * [followupSave] followup details to save
     * The response is posted to [saveResult].
     */
    fun saveFollowupDetails(followupSave: FollowupSave) {
        loading.postValue(true)
        fetchJob = CoroutineScope(Dispatchers.IO + exceptionHandler).launch {
            val resultModel = repository.saveFollowup(followupSave)

            withContext(Dispatchers.Main) {
                loading.postValue(false)
                if (resultModel.isSuccessful) {
                    saveResult.postValue(resultModel.body())
                } else {
                    // A non-successful save response is posted through setPendingListError, so
                    // observers see it in pendingListError, not saveError.
                    setPendingListError("Error : " + resultModel.message())
                }
            }
        }
    }


    private fun setPendingListError(message: String) {
        this.loading.postValue(false)
        this.pendingListError.postValue(message)
    }

    private fun setSaveError(message: String) {
        this.loading.postValue(false)
        this.saveError.postValue(message)
    }

    override fun onCleared() {
        super.onCleared()
        // fetchJob holds only the coroutine from the latest call, because each call overwrites it,
        // so earlier launches are not cancelled here.
        fetchJob?.cancel()
    }

}
