/*
 * Fetches an employee's site dashboard for a date on a background coroutine and hands the outcome
 * to the UI through LiveData. getSiteDashboardList sets the loading flag, calls the repository on
 * the IO dispatcher, then switches to the main dispatcher to publish the body or an error text.
 * Exceptions thrown inside the coroutine go to the nested handler, which splits them between the
 * two message streams. The latest job is kept so onCleared can cancel it.
 */
package emar.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.network.NoInternetException
import app.repository.DashboardRepository
import com.talbeno.android.data.pojo.EmarSiteDashboardResponse
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EmarSiteDashboardViewModel(application: Application) : AndroidViewModel(application) {

    private val siteDashboardList = MutableLiveData<ArrayList<EmarSiteDashboardResponse>>()
    private val errorMessage = MutableLiveData<String>()
    private val loading = MutableLiveData<Boolean>()
    private val exceptionMessage = MutableLiveData<String>()
    /**
     * Holds only the most recent launch; a second call replaces it, so onCleared cancels just that
     * one.
     */
    private var job: Job? = null

    private val exceptionHandler = SiteDashboardExceptionHandler(this)

    private val dashboardRepository: DashboardRepository = DashboardRepository()


    /**
     * Loading is cleared before the message is posted. postValue lets this run from whatever
     * thread the exception handler is on.
     */
    private fun postErrorMessage(message: String) {
        loading.postValue(false)
        errorMessage.postValue(message)
    }

    private fun postExceptionMessage(message: String) {
        loading.postValue(false)
        exceptionMessage.postValue(message)
    }

    fun getDashboardList(): MutableLiveData<ArrayList<EmarSiteDashboardResponse>> {
        return siteDashboardList
    }

    fun getErrorMessage(): MutableLiveData<String> {
        return errorMessage
    }

    fun getLoading(): MutableLiveData<Boolean> {
        return loading
    }

    fun getExceptionMessage(): MutableLiveData<String> {
        return exceptionMessage
    }

    fun getSiteDashboardList(employeeId:Int,date:String){
        // Uses setValue, so this method must be called on the main thread.
        loading.value = true
        try {
            // Each call builds a new scope carrying the handler. Failures inside the coroutine
            // reach the handler, not this catch, which only sees errors raised while launching.
            job = CoroutineScope(Dispatchers.IO + exceptionHandler).launch {
                val responseData = dashboardRepository.getSiteDashboard(employeeId,date)
                withContext(Dispatchers.Main) {
                    loading.value = false
                    if (responseData.isSuccessful) {
                        siteDashboardList.postValue(responseData.body())
                    } else {
                        postErrorMessage("Error : ${responseData.message()}")
                    }
                }
            }
        }catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onCleared() {
        super.onCleared()
        job?.cancel()
    }

    private class SiteDashboardExceptionHandler(private val viewModel: EmarSiteDashboardViewModel) :
        CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler) {
        override fun handleException(
            context: CoroutineContext,
            exception: Throwable
        ) {
            // A NoInternetException with message "timeout" becomes "Exception : timeout" on
            // exceptionMessage. Any other throwable gets the same prefix on errorMessage.
            if(exception is NoInternetException){
                viewModel.postExceptionMessage("Exception : ${exception.localizedMessage}")
            }else{
                viewModel.postErrorMessage("Exception : ${exception.localizedMessage}")
            }

        }
    }
}
