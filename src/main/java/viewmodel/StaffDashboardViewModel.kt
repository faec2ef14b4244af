/*
 * Fetches an agency document by title and submits an acknowledgement signature through
 * StaffDocumentRepository, exposing the responses, a loading flag and two error channels as
 * LiveData. Each call posts loading true and launches the repository request on a new IO scope
 * that carries exceptionHandler. On Main it then clears loading and posts either the body or, for
 * a non-successful response, an error text into agencyDocumentTitleLiveData. Thrown exceptions are
 * routed by type: NoInternetException goes to errorMessage, and every other exception goes to
 * agencyDocumentTitleLiveData. Both calls overwrite agencyJob with their latest job.
 */
package viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.network.NoInternetException
import app.repository.StaffDocumentRepository
import com.talbeno.android.data.model.DocumentAcknowledgeSignInput
import com.talbeno.android.data.pojo.StaffDocumentResponse
import com.talbeno.android.data.pojo.StaffDocumentSignResponse
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class StaffDashboardViewModel(application: Application) : AndroidViewModel(application) {
    val repository = StaffDocumentRepository()
    /**
     * Holds only the most recent job from either call, because each call replaces it.
     */
    private var agencyJob: Job? = null
    val agencyDocument = MutableLiveData<StaffDocumentResponse?>()
    val loading = MutableLiveData<Boolean>()

    // Missing connectivity goes to errorMessage, any other failure to the agency error LiveData
    private val exceptionHandler: CoroutineExceptionHandler =
        object : CoroutineExceptionHandler,
            AbstractCoroutineContextElement(CoroutineExceptionHandler) {
            override fun handleException(context: CoroutineContext, exception: Throwable) {

                // Both branches clear loading through their helper, so a thrown exception does not
                // leave loading set to true.
                when (exception) {
                    is NoInternetException ->
                        showSignError("Exception : " + exception.localizedMessage)

                    else -> {
                        showAgencyError("Exception : " + exception.localizedMessage)
                    }
                }
            }
        }

    /**
     * In the shown code this receives only error text: non-successful responses from both calls
     * and any exception other than NoInternetException.
     */
    val agencyDocumentTitleLiveData = MutableLiveData<String?>()
    /**
     * Set only when the request throws NoInternetException.
     */
    val errorMessage = MutableLiveData<String?>()
    val signResponse = MutableLiveData<StaffDocumentSignResponse?>()

    fun getAgencyDocument(noteTitle: String) {
        loading.postValue(true)
        // A new scope is built on every call. Because it carries exceptionHandler, exceptions
        // thrown inside the request reach that handler.
        agencyJob = CoroutineScope(Dispatchers.IO + exceptionHandler).launch {
            val res = repository.fetchAgencyDocument(noteTitle)
            withContext(Dispatchers.Main) {
                loading.postValue(false)
                if (res.isSuccessful) {
                    agencyDocument.postValue(res.body())
                } else {
                    showAgencyError("Error : " + res.message())
                }
            }
        }
    }

    fun getAgencyDocumentSign(documentSignInput: DocumentAcknowledgeSignInput) {
        loading.postValue(true)
        agencyJob = CoroutineScope(Dispatchers.IO + exceptionHandler).launch {
            val res = repository.signAgencyDocument(documentSignInput)
            withContext(Dispatchers.Main) {
                loading.postValue(false)
                if (res.isSuccessful) {
                    signResponse.postValue(res.body())
                } else {
                    // A failed sign request also goes to agencyDocumentTitleLiveData, not to
                    // errorMessage.
                    showAgencyError("Error : " + res.message())
                }
            }
        }
    }

    /**
     * Posts loading false before the message, so observers can see loading cleared before the
     * error text arrives.
     */
    private fun showAgencyError(mesage: String) {
        loading.postValue(false)
        agencyDocumentTitleLiveData.postValue(mesage)
    }

    private fun showSignError(mesage: String) {
        loading.postValue(false)
        errorMessage.postValue(mesage)
    }

}
