/*
 * Turns uncaught coroutine exceptions into error messages on the view model's LiveData streams,
 * with each message prefixed "Exception : ".
 */
package emar.viewmodel

import app.network.NoInternetException

import kotlinx.coroutines.CoroutineExceptionHandler

import kotlin.coroutines.CoroutineContext

// Routes uncaught coroutine failures to the view model's error streams.
class CoroutineErrorHandler(viewModel: EmarFacilityViewModel) : CoroutineExceptionHandler {
    override val key: CoroutineContext.Key<*> = CoroutineExceptionHandler
    val viewModel: EmarFacilityViewModel = viewModel
    /**
     * NoInternetException goes to referentialError and anything else to facilityError; either post
     * method also clears the loading flag.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        when (exception) {
            is NoInternetException -> {
                viewModel.postReferentialError("Exception : " + exception.localizedMessage)
            }
            else -> {
                viewModel.postFacilityError("Exception : " + exception.localizedMessage)
            }
        }
    }
}
