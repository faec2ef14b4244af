/*
 * Runs order-approval actions for a screen and reports their outcomes through LiveData fields that
 * observers watch. Each action sets loading, launches a coroutine on the IO dispatcher with the
 * shared exception handler, calls the repository, then switches to Main to clear loading and
 * publish either the response body or an error string. Exceptions thrown inside those coroutines
 * skip the Main block and reach ExceptionHandler instead, which clears loading through the post
 * helpers. Role lookup is different: it reads the local database on the calling thread.
 */
package emar.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.db.AppDatabaseHelper
import app.network.NoInternetException
import app.repository.EmarOrderRepository
import app.db.getEmarRoles
import com.talbeno.android.data.model.EmarOrderSave
import com.talbeno.android.data.model.EmarSubmissionOrderSave
import com.talbeno.android.data.pojo.EmarRoleList
import com.talbeno.android.data.pojo.OrderApprovalResponse
import com.talbeno.android.data.pojo.OrderDeleteResponse
import com.talbeno.android.data.pojo.OrderSaveResponse
import com.talbeno.android.global.GlobalData
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OrderApprovalViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Each launch overwrites this, so it holds only the most recently started Job.
     */
    private var job: Job? = null
    /**
     * Receives non-success responses from delete, save and reject calls, plus any exception other
     * than NoInternetException.
     */
    val generalError = MutableLiveData<String?>()
    /**
     * Set only by fetchOrderList when its response is missing or unsuccessful.
     */
    val orderListError = MutableLiveData<String?>()
    /**
     * Set only when the exception handler sees a NoInternetException.
     */
    val networkError = MutableLiveData<String?>()
    /**
     * Set true when an action starts. Set false on Main before its result or error is published,
     * or by the post helpers if an exception interrupts it.
     */
    val loading: MutableLiveData<Boolean> =
        MutableLiveData<Boolean>()

    val saveOrderResult: MutableLiveData<OrderSaveResponse> = MutableLiveData<OrderSaveResponse>()
    /**
     * Both rejectOrder and rejectSubmissionOrder publish here, so observers cannot tell which one
     * produced a value.
     */
    val rejectOrderResult: MutableLiveData<OrderSaveResponse> =
        MutableLiveData<OrderSaveResponse>()
    val deleteOrderResult = MutableLiveData<OrderDeleteResponse>()
    val orderList: MutableLiveData<List<OrderApprovalResponse>> =
        MutableLiveData<List<OrderApprovalResponse>>()

    private val repository = EmarOrderRepository()

    private val globalDataHelper = AppDatabaseHelper(getApplication<Application>().applicationContext, 74)

    private val exceptionHandler: ExceptionHandler = ExceptionHandler()

    /**
     * Writes through .value, so it must run on the main thread. Every caller reaches it from a
     * Main context.
     */
    private fun postGeneralError(message: String) {
        loading.value = false
        generalError.value = message
    }

    private fun postNetworkError(message: String) {
        loading.value = false
        networkError.value = message
    }

    fun deleteOrder(submissionOrderId: Int,clientId:Int) {
        loading.value = true
        job = CoroutineScope(Dispatchers.IO + exceptionHandler).launch {
            // A null response falls into the else branch. String concatenation turns the null
            // message into the text "Exception : null".
            val response = repository.deleteOrder(submissionOrderId,clientId)
            withContext(Dispatchers.Main) {
                loading.value = false
                if (response?.isSuccessful == true) {
                    deleteOrderResult.value = response.body()
                } else {
                    postGeneralError("Exception : " + response?.message())
                }
            }
        }
    }

    /**
     * The getter runs again on every read: it queries the database on the caller's thread and
     * writes loading through .value, so it must be read on the main thread. The application
     * context must be a GlobalData, or the cast throws. Its billing priority picks which roles are
     * returned.
     */
    val emarRoleList: ArrayList<EmarRoleList>
        get() {
            loading.value = true
            val mClientData = (getApplication<Application>().applicationContext as GlobalData).getBillingInfo()
            val individualList: ArrayList<EmarRoleList> =
                globalDataHelper.getEmarRoles(mClientData.priority)
            loading.value = false
            return individualList
        }

    fun fetchOrderList(employeeId: Int, date: String, status: String) {
        loading.value = true
        job = CoroutineScope(Dispatchers.IO + exceptionHandler).launch {
            val response = repository.getPendingOrders(employeeId, date, status)
            withContext(Dispatchers.Main) {
                loading.value = false
                if (response?.isSuccessful == true) {
                    orderList.value = response.body()
                } else {
                    // Unlike the other actions, this writes the error directly rather than through
                    // postGeneralError. Loading was already cleared on the line above.
                    orderListError.value = "Error : " + response?.message()
                }
            }
        }
    }

    fun rejectOrder(emarOrderSave: EmarOrderSave) {
        loading.value = true
        job = CoroutineScope(Dispatchers.IO + exceptionHandler).launch {
            // This uses the same repository call as saveOrder. The two actions differ only in
            // which LiveData receives the body.
            val response = repository.savePendingOrder(emarOrderSave)
            withContext(Dispatchers.Main) {
                loading.value = false
                if (response?.isSuccessful == true) {
                    rejectOrderResult.value = response.body()
                } else {
                    postGeneralError("Error : " + response?.message())
                }
            }
        }
    }

    fun rejectSubmissionOrder(emarSubmissionOrderSave: EmarSubmissionOrderSave) {
        loading.value = true
        job = CoroutineScope(Dispatchers.IO + exceptionHandler).launch {
            // Shares the repository call with saveSubmissionOrder and publishes to
            // rejectOrderResult instead of saveOrderResult.
            val response = repository.saveSubmissionOrder(emarSubmissionOrderSave)
            withContext(Dispatchers.Main) {
                loading.value = false
                if (response?.isSuccessful == true) {
                    rejectOrderResult.value = response.body()
                } else {
                    postGeneralError("Error : " + response?.message())
                }
            }
        }
    }

    fun saveOrder(emarOrderSave: EmarOrderSave) {
        loading.value = true
        job = CoroutineScope(Dispatchers.IO + exceptionHandler).launch {
            val response = repository.savePendingOrder(emarOrderSave)
            withContext(Dispatchers.Main) {
                loading.value = false
                if (response?.isSuccessful == true) {
                    saveOrderResult.value = response.body()
                } else {
                    postGeneralError("Error : " + response?.message())
                }
            }
        }
    }

    fun saveSubmissionOrder(emarSubmissionOrderSave: EmarSubmissionOrderSave) {
        loading.value = true
        job = CoroutineScope(Dispatchers.IO + exceptionHandler).launch {
            val response = repository.saveSubmissionOrder(emarSubmissionOrderSave)
            withContext(Dispatchers.Main) {
                loading.value = false
                if (response?.isSuccessful == true) {
                    saveOrderResult.value = response.body()
                } else {
                    postGeneralError("Error : " + response?.message())
                }
            }
        }
    }

    // Routes missing-connection failures to networkError, everything else to generalError.
    private inner class ExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler{
        /**
         * This can be called on the IO thread where the coroutine failed. The handler relaunches
         * on Main because the post helpers set LiveData through .value.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            CoroutineScope(Dispatchers.Main).launch {
                if (exception is NoInternetException) postNetworkError("Exception: " + exception.localizedMessage)
                else postGeneralError("Exception: " + exception.localizedMessage)
            }
        }
    }
}
