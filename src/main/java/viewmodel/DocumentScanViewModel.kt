/*
 * Loads a document referential and a list of scanned documents through the repository on a
 * background IO scope, and publishes the results, errors and a loading flag as LiveData for the UI
 * to observe. Each fetch sets loading to true and runs the repository call off the main thread. It
 * then switches to Main to post either the body or an error message and to clear loading. A thrown
 * exception skips that step and reaches exceptionHandler, which goes through showError, so loading
 * is still cleared. Both fetches share scanJob, which holds only the latest launched job and is
 * cancelled in onCleared.
 */
package viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.model.DocumentScanReferential
import app.model.ScanDocument
import app.repository.DocumentScanRepository
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class DocumentScanViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Readable from outside, but it can be replaced only inside this class.
     */
    var repository = DocumentScanRepository()
        private set

    private var scanJob: Job? = null

    // Reports failures of the background requests through the error LiveData
    private val exceptionHandler: CoroutineExceptionHandler =
        object : CoroutineExceptionHandler,
            AbstractCoroutineContextElement(CoroutineExceptionHandler) {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                showError("Exception handled: ${exception.localizedMessage}")
            }
        }
    val errorMessage = MutableLiveData<String>()
    val refResult = MutableLiveData<DocumentScanReferential>()
    val scannedDocuments = MutableLiveData<List<ScanDocument?>>()
    val loading = MutableLiveData<Boolean>()

    fun fetchScanRefList(refNo:Int) {
        // This is set with value rather than postValue, so both fetch methods must be called on
        // the main thread.
        loading.value = true
        scanJob = viewModelScope.launch {
            val res = repository.getDocumentReferential(refNo)
            withContext(Dispatchers.Main) {
                if (res.isSuccessful) {
                    refResult.postValue(res.body())
                } else {
                    showError("Error : " + res.message())
                }
                // This runs after either branch, so a non-successful response also ends the
                // loading state.
                loading.value = false
            }
        }
    }

    fun fetchScannedDocumentList(priorityId:Int?) {
        loading.value = true
        scanJob = viewModelScope.launch {
            val res = repository.getScannedDocuments(priorityId)
            withContext(Dispatchers.Main) {
                if (res.isSuccessful) {
                    scannedDocuments.postValue(res.body())
                } else {
                    showError("Error : " + res.message())
                }
                loading.value = false
            }
        }
    }

    /**
     * It uses postValue for both fields, so it works from the IO thread that runs exceptionHandler
     * as well as from Main.
     */
    private fun showError(errorMessage: String) {
        this.errorMessage.postValue(errorMessage)
        loading.postValue(false)
    }

    /**
     * This is declared after exceptionHandler, so the handler is already set when this initializer
     * runs. The launch calls above use this private scope.
     */
    private val viewModelScope =
        CoroutineScope(Dispatchers.IO + exceptionHandler)

    override fun onCleared() {
        super.onCleared()
        scanJob?.cancel()
    }
}
