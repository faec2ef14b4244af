/*
 * Wraps asynchronous Retrofit calls for issue reports (reference data, a list by individual,
 * saving a batch, deleting by id) in LiveData that callers observe. Every method follows the same
 * path: it creates a fresh MutableLiveData, publishes a LOADING ApiResponse synchronously and
 * enqueues the request. When the request finishes, the value becomes either that same ApiResponse
 * filled with SUCCESS, body and HTTP code, or an ApiResponse built by ErrorParser from the error
 * body or the thrown failure. Only the Api proxy is shared, so each call issues its own request
 * and returns its own LiveData.
 */
package app.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.callback.CompletionCallback;
import app.chat2.ResourceStatus;
import app.network.ApiClientHolder;

import com.talbeno.android.data.model.ReportIssueSave;
import com.talbeno.android.data.network.Api;
import com.talbeno.android.data.pojo.ApiResponse;
import com.talbeno.android.data.pojo.ErrorParser;
import com.talbeno.android.data.pojo.ReportIssueDataResponse;
import com.talbeno.android.data.pojo.ReportIssueReferenceResponse;
import com.talbeno.android.data.pojo.ReportIssueSaveResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportIssueRepository {
     /**
      * Retrofit proxy built once per repository instance and reused by every request method; it
      * holds no per-request state.
      */
     private Api api;

    /**
     * Creating the proxy eagerly means every method below can use api without a null check.
     */
    public ReportIssueRepository() {
        this.api = ApiClientHolder.getApiClient().create(Api.class);
    }

    /**
     * Observers see LOADING first, then one terminal value; if an exception inside a callback is
     * caught, no terminal value is set and the value stays at LOADING.
     */
    public LiveData<ApiResponse> getReportIssueData() {
        MutableLiveData<ApiResponse> liveData = new MutableLiveData<>();
        final ApiResponse apiResponse = new ApiResponse();
        apiResponse.setStatus(ResourceStatus.LOADING);
        // setValue is synchronous and allowed only on the main thread, so this method must be
        // called from the main thread. The LOADING value is already held when the LiveData is
        // returned, so an observer attached later still receives it.
        liveData.setValue(apiResponse);

        // enqueue returns at once and runs the request in the background; the callbacks call
        // setValue, which relies on Retrofit delivering them on the Android main thread.
        api.getReportIssueData().enqueue(new Callback<ReportIssueDataResponse>() {
            @Override
            public void onResponse(Call<ReportIssueDataResponse> call, Response<ReportIssueDataResponse> resource) {
                try {
                    if (resource.isSuccessful()) {
                        // The ApiResponse that carried LOADING is mutated and set again, so any
                        // code that kept a reference to the earlier value now sees SUCCESS as
                        // well.
                        apiResponse.setStatus(ResourceStatus.SUCCESS);
                        apiResponse.setData(resource.body());
                        apiResponse.setMessage(null);
                        apiResponse.setStatusCode(resource.code());
                        liveData.setValue(apiResponse);
                    } else {
                        // A non-2xx reply, for example a 404, hands its error body and that code
                        // to ErrorParser, and the new object it returns replaces the LOADING
                        // value; the LOADING object itself is left untouched.
                        ApiResponse apiError = new ErrorParser().parseError(resource.errorBody(), resource.code());
                        liveData.setValue(apiError);
                    }
                } catch (Exception e) {
                    // Any exception, such as one raised while parsing the error body, is only
                    // printed; no further value is set, so observers keep whatever was last
                    // published.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ReportIssueDataResponse> call, Throwable t) {
                try {
                    // Reached when no HTTP response arrived at all, so there is no status code and
                    // ErrorParser works from the Throwable alone.
                    ApiResponse apiError = new ErrorParser().parseFailure(t);
                    liveData.setValue(apiError);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return liveData;
    }

    /**
     * Same flow as getReportIssueData, but IndividualId is passed unchanged to the Api call and
     * the body type is ReportIssueReferenceResponse.
     */
    public LiveData<ApiResponse> getReportIssueList(int IndividualId) {
        MutableLiveData<ApiResponse> liveData = new MutableLiveData<>();
        final ApiResponse apiResponse = new ApiResponse();
        apiResponse.setStatus(ResourceStatus.LOADING);
        liveData.setValue(apiResponse);

        api.getReportIssueList(IndividualId).enqueue(new Callback<ReportIssueReferenceResponse>() {
            @Override
            public void onResponse(Call<ReportIssueReferenceResponse> call, Response<ReportIssueReferenceResponse> resource) {
                try {
                    if (resource.isSuccessful()) {
                        apiResponse.setStatus(ResourceStatus.SUCCESS);
                        apiResponse.setData(resource.body());
                        apiResponse.setMessage(null);
                        apiResponse.setStatusCode(resource.code());
                        liveData.setValue(apiResponse);
                    } else {
                        ApiResponse apiError = new ErrorParser().parseError(resource.errorBody(), resource.code());
                        liveData.setValue(apiError);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ReportIssueReferenceResponse> call, Throwable t) {
                try {
                    ApiResponse apiError = new ErrorParser().parseFailure(t);
                    liveData.setValue(apiError);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return liveData;
    }

    /**
     * Same request as saveReportIssue, but it also reports the outcome through requestCallback;
     * requestCallback must be non-null because it is invoked without a check.
     */
    public LiveData<ApiResponse> saveReportIssueWithCallback(
            List<ReportIssueSave> reportIssueList,
            CompletionCallback requestCallback) {

        MutableLiveData<ApiResponse> liveData = new MutableLiveData<>();
        final ApiResponse apiResponse = new ApiResponse();
        apiResponse.setStatus(ResourceStatus.LOADING);
        liveData.setValue(apiResponse);

        api.saveReportIssue(reportIssueList).enqueue(new Callback<ReportIssueSaveResponse>() {
            @Override
            public void onResponse(Call<ReportIssueSaveResponse> call, Response<ReportIssueSaveResponse> resource) {
                try {
                    if (resource.isSuccessful()) {
                        apiResponse.setStatus(ResourceStatus.SUCCESS);
                        apiResponse.setData(resource.body());
                        apiResponse.setMessage(null);
                        apiResponse.setStatusCode(resource.code());
                        liveData.setValue(apiResponse);
                        // The LiveData is updated before onSuccess runs, so code in the callback
                        // that reads the LiveData already sees SUCCESS.
                        requestCallback.onSuccess();
                    } else {
                        ApiResponse apiError = new ErrorParser().parseError(resource.errorBody(), resource.code());
                        liveData.setValue(apiError);
                        requestCallback.onFailure();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // This catch also covers an exception thrown by requestCallback.onSuccess
                    // itself, in which case onFailure is called after onSuccess.
                    requestCallback.onFailure();
                }
            }

            @Override
            public void onFailure(Call<ReportIssueSaveResponse> call, Throwable t) {
                try {
                    ApiResponse apiError = new ErrorParser().parseFailure(t);
                    liveData.setValue(apiError);
                    // The error value is set before onFailure runs, which keeps the same
                    // LiveData-then-callback order as in onResponse.
                    requestCallback.onFailure();
                } catch (Exception e) {
                    // Unlike the onResponse catch, this one does not call requestCallback, so an
                    // exception from parseFailure or setValue leaves the caller without any
                    // callback.
                    e.printStackTrace();
                }
            }
        });

        return liveData;
    }
    /**
     * Sends the whole list in one request; the LiveData is the only way the outcome is reported.
     */
    public LiveData<ApiResponse> saveReportIssue(List<ReportIssueSave>
                                                       reportIssueList) {
        MutableLiveData<ApiResponse> liveData = new MutableLiveData<>();
        final ApiResponse apiResponse = new ApiResponse();
        apiResponse.setStatus(ResourceStatus.LOADING);
        liveData.setValue(apiResponse);

        api.saveReportIssue(reportIssueList).enqueue(new Callback<ReportIssueSaveResponse>() {
            @Override
            public void onResponse(Call<ReportIssueSaveResponse> call, Response<ReportIssueSaveResponse> reportIssSaveResponseRes) {
                try {
                    if (reportIssSaveResponseRes.isSuccessful()) {
                        apiResponse.setStatus(ResourceStatus.SUCCESS);
                        apiResponse.setData(reportIssSaveResponseRes.body());
                        apiResponse.setMessage(null);
                        apiResponse.setStatusCode(reportIssSaveResponseRes.code());
                        liveData.setValue(apiResponse);
                    } else {
                        ApiResponse apiError = new ErrorParser().parseError(reportIssSaveResponseRes.errorBody(), reportIssSaveResponseRes.code());
                        liveData.setValue(apiError);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ReportIssueSaveResponse> call, Throwable t) {
                try {
                    ApiResponse apiError = new ErrorParser().parseFailure(t);
                    liveData.setValue(apiError);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return liveData;
    }
    /**
     * Deletes one report by issueID; the server's reply is read as a bare Integer.
     */
    public LiveData<ApiResponse> deleteReportIssue(int issueID) {
        MutableLiveData<ApiResponse> liveData = new MutableLiveData<>();
        final ApiResponse apiResponse = new ApiResponse();
        apiResponse.setStatus(ResourceStatus.LOADING);
        liveData.setValue(apiResponse);
        api.deleteReportIssue(issueID).enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> reportIssDeleteRes) {
                try {
                    if (reportIssDeleteRes.isSuccessful()) {
                        apiResponse.setStatus(ResourceStatus.SUCCESS);
                        // The Integer body is stored as the data without being checked or
                        // interpreted here.
                        apiResponse.setData(reportIssDeleteRes.body());
                        apiResponse.setMessage(null);
                        apiResponse.setStatusCode(reportIssDeleteRes.code());
                        liveData.setValue(apiResponse);
                    } else {
                        ApiResponse apiError = new ErrorParser().parseError(reportIssDeleteRes.errorBody(), reportIssDeleteRes.code());
                        liveData.setValue(apiError);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
                try {
                    ApiResponse apiError = new ErrorParser().parseFailure(t);
                    liveData.setValue(apiError);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Returned before the request completes; the terminal value arrives later through the
        // callbacks above.
        return liveData;
    }
}
